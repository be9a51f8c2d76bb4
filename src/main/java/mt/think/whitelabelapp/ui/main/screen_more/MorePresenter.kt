/*
 * Drives the More screen. loadAndDisplayData fetches the terms-and-conditions link in the
 * background and shows or hides the terms row. initClicks binds each row to a navigation action or
 * to the logout dialog. The progress indicator is shown before the fetch and hidden first thing on
 * the main thread, so it is dismissed whether the fetch succeeds or fails. A failed fetch with the
 * unauthorised code logs the user out, and any other failure shows the first error message.
 */
package mt.think.whitelabelapp.ui.main.screen_more

import android.view.View
import android.widget.LinearLayout
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import mt.think.loyalebasicapp.repository.models.ERROR_CODE_UNAUTH
import mt.think.whitelabelapp.R
import mt.think.whitelabelapp.utils.WhitelabelMainActivityBaseFragmentPresenter

class MorePresenter(fragment: MoreFragment) : WhitelabelMainActivityBaseFragmentPresenter(fragment) {

    override fun loadAndDisplayData(view: View) {
        getActivityPresenter().showProgress()
        // The link is fetched on Dispatchers.Default and the view is touched only inside
        // withContext(Dispatchers.Main); the job is kept so it can be cancelled.
        job = CoroutineScope(Dispatchers.Default).launch {
            val termsLinkHolder = getRepository().getTermsConditionsLink()
            withContext(Dispatchers.Main) {
                getActivityPresenter().hideProgress()
                if (termsLinkHolder.isSucceed) {
                    // A successful holder is expected to carry a non-null payload, because the !!
                    // throws otherwise. An empty string counts as no link configured.
                    val link: String = termsLinkHolder.payload!!
                    // the terms entry is only shown when a link is configured
                    if (link.isEmpty()) {
                        // The separator is hidden along with the row so that no divider is left
                        // standing between the neighbouring rows.
                        view.findViewById<LinearLayout>(R.id.screen_more_terms).visibility = View.GONE
                        view.findViewById<View>(R.id.screen_more_terms_separator).visibility = View.GONE
                    } else {
                        // Setting VISIBLE explicitly brings the row and separator back if an
                        // earlier load on the same view had hidden them.
                        view.findViewById<LinearLayout>(R.id.screen_more_terms).visibility = View.VISIBLE
                        view.findViewById<View>(R.id.screen_more_terms_separator).visibility = View.VISIBLE
                    }
                } else {
                    // An unauthorised result ends the session instead of showing a message, so the
                    // user is not left on a screen whose data cannot load.
                    if (termsLinkHolder.errorCode != null && termsLinkHolder.errorCode == ERROR_CODE_UNAUTH) {
                        getActivityPresenter().performLogout()
                    } else {
                        // A failed holder is expected to carry at least one message, and only the
                        // first is shown.
                        getActivityPresenter().activity.showError(termsLinkHolder.errorMessages!![0])
                    }
                }
            }
        }
    }

    /**
     * The terms row gets its listener even when loadAndDisplayData later hides it. A GONE view
     * receives no clicks, so the listener stays inert until the row is shown.
     */
    fun initClicks(view: View) {
        view.findViewById<LinearLayout>(R.id.screen_more_profile).setOnClickListener{ profileClicked() }
        view.findViewById<LinearLayout>(R.id.screen_more_statement).setOnClickListener{ statementClicked() }
        view.findViewById<LinearLayout>(R.id.screen_more_alerts).setOnClickListener{ alertsClicked() }
        view.findViewById<LinearLayout>(R.id.screen_more_about_us).setOnClickListener{ aboutUsClicked() }
        view.findViewById<LinearLayout>(R.id.screen_more_terms).setOnClickListener{ termsClicked() }
        view.findViewById<LinearLayout>(R.id.screen_more_logout).setOnClickListener{ clickedLogOut() }
        view.findViewById<LinearLayout>(R.id.screen_more_gallery).setOnClickListener{ galleryClicked() }
    }

    //--------------------------------------------------------------
    // clicks
    //--------------------------------------------------------------
    private fun clickedLogOut() {
        // A user-initiated logout goes through showLogoutDialog rather than calling performLogout
        // directly, unlike the unauthorised-error path.
        getActivityPresenter().showLogoutDialog()
    }

    private fun profileClicked() {
        navigator.navigate(R.id.action_moreFragment_to_profileFragment)
    }

    private fun statementClicked() {
        navigator.navigate(R.id.action_moreFragment_to_statementFragment)
    }

    private fun alertsClicked() {
        navigator.navigate(R.id.action_moreFragment_to_alertsFragment)
    }

    private fun aboutUsClicked() {
        navigator.navigate(R.id.action_moreFragment_to_aboutUsFragment)
    }

    private fun galleryClicked() {
        navigator.navigate(R.id.action_moreFragment_to_galleryFragment)
    }

    private fun faqClicked() {
        navigator.navigate(R.id.action_moreFragment_to_faqFragment)
    }

    private fun termsClicked() {
        navigator.navigate(R.id.action_moreFragment_to_termFragment)
    }
}
