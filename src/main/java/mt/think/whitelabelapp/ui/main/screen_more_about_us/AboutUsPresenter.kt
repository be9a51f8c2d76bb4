/*
 * Loads the About Us text through the repository on a background coroutine and writes it into the
 * screen's text view on the main thread, with progress shown for the duration. Failures follow the
 * same rule as MorePresenter: the unauthorised code triggers logout, and other codes show the
 * first error message. The version label and the external link handler need no network and run
 * directly on the calling thread.
 */
package mt.think.whitelabelapp.ui.main.screen_more_about_us

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import io.privero.beefbar.BuildConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import mt.think.loyalebasicapp.repository.models.ERROR_CODE_UNAUTH
import mt.think.whitelabelapp.R
import mt.think.whitelabelapp.utils.WhitelabelMainActivityBaseFragmentPresenter

class AboutUsPresenter(fragment: AboutUsFragment) : WhitelabelMainActivityBaseFragmentPresenter(fragment)  {

    override fun loadAndDisplayData(view: View) {
        getActivityPresenter().showProgress()
        job = CoroutineScope(Dispatchers.Default).launch {
            val aboutUsTextHolder = getRepository().getAboutUsText()
            withContext(Dispatchers.Main) {
                getActivityPresenter().hideProgress()
                if (aboutUsTextHolder.isSucceed) {
                    // The payload is forced non-null on success, so a successful result without
                    // text would throw here.
                    view.findViewById<TextView>(R.id.fragment_about_us_text).text = aboutUsTextHolder.payload!!
                } else {
                    if (aboutUsTextHolder.errorCode != null && aboutUsTextHolder.errorCode == ERROR_CODE_UNAUTH) {
                        getActivityPresenter().performLogout()
                    } else {
                        getActivityPresenter().activity.showError(aboutUsTextHolder.errorMessages!![0])
                    }
                }
            }
        }
    }

    //--------------------------------------------------------------
    // project based functions
    //--------------------------------------------------------------

    fun displayVersionCode(view: View) {
        // VERSION_NAME comes from the build configuration, so this reads no repository data and
        // can run before the text load finishes.
        view.findViewById<TextView>(R.id.screen_about_us_version_number).text = BuildConfig.VERSION_NAME
    }

    //--------------------------------------------------------------
    // clicks
    //--------------------------------------------------------------
    fun buildOnClicked() {
        // An ACTION_VIEW intent with a web URI hands the page to whichever app the system resolves
        // for it, started from the hosting activity.
        val openURL = Intent(Intent.ACTION_VIEW)
        openURL.data = Uri.parse("https://platform.example")
        getActivityPresenter().activity.startActivity(openURL)
    }

}
