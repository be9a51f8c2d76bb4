/*
 * Runs a password-restore request for a fragment. It checks the email locally, shows progress on
 * the host activity, and calls the repository's restore request on a background coroutine. The
 * result then either returns to the previous screen or shows an error or a success dialog. The
 * presenter and repository come from the host activity at construction, so the fragment must
 * already be attached.
 */
package mt.think.loyalebasicapp.ui

import android.view.View

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import mt.think.loyalebasicapp.R
import mt.think.loyalebasicapp.repository.DataCash
import mt.think.loyalebasicapp.repository.Repository
import mt.think.loyalebasicapp.ui.ui_parents.BaseActivity
import mt.think.loyalebasicapp.ui.ui_parents.BaseActivityPresenter
import mt.think.loyalebasicapp.ui.ui_parents.BaseFragment
import mt.think.loyalebasicapp.ui.ui_parents.BaseFragmentPresenter

@Deprecated("use BasicForgotPassPresenterV2")
open class BasicForgotPassPresenter(fragment: BaseFragment<*>) : BaseFragmentPresenter(fragment) {

    /**
     * The double-bang throws if the fragment has no activity yet.
     */
    private val activityPresenter: BaseActivityPresenter = (fragment.activity!! as BaseActivity<*>).presenter
    private val repository: Repository<out DataCash> = activityPresenter.repository
    override fun getActivityPresenter() = activityPresenter
    override fun getRepository() = repository
    val activity = fragment.activity!! as BaseActivity<*>

    @Deprecated("Better use with dialog")
    fun performRestorePass(email: String) {
        // Only emptiness is checked here; the error appears without starting any request or
        // progress.
        if (email.isEmpty()) {
            val error = activity.getString(R.string.error_email_cant_be_empty)
            activity.showError(error)
            return
        }
        activity.showProgress()
        CoroutineScope(Dispatchers.Default).launch {
            val holder = repository.requestRestoringPass(email)
            // Progress and error calls touch views, so the result is handled back on the main
            // thread.
            withContext(Dispatchers.Main) {
                activity.hideProgress()
                if (holder.isSucceed) {
                    backToPrevScreen()
                } else {
                    // On failure, errorMessages must be non-null and non-empty; only its first
                    // message is shown.
                    activity.showError(holder.errorMessages!![0])
                }
            }
        }
    }

    fun performRestorePassWithSucceedDialog(email: String, view: View) {
        if (email.isEmpty()) {
            val error = activity.getString(R.string.error_email_cant_be_empty)
            activity.showError(error)
            return
        }
        activity.showProgress()
        // The launched job is kept in the inherited job field, and the result goes to the
        // inherited doOnResult along with the view.
        job = CoroutineScope(Dispatchers.Default).launch {
            val holder = repository.requestRestoringPass(email)
            doOnResult(holder, view)
        }
    }

    override fun handleSucceedResponse(payload: Any, view: View) {
        activity.showOkToActionDialog(
                getResString(R.string.your_password_has_been_successfully_reset),
                getResString(R.string.youll_shortly_receive_an_email_with_code_to_set_up_new_password)
        ) {
            // Navigation waits until the user confirms the dialog.
            backToPrevScreen()
        }
    }
}
