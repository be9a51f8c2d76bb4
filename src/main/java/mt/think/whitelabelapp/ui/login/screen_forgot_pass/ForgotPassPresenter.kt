/*
 * Sends a password-reset request through the repository of the hosting activity's presenter,
 * showing progress while it runs. performRestorePass handles the result itself, going back on
 * success or showing the first error. performRestorePassWithSucceedDialog stores the email and
 * passes the result to doOnResult, which may call handleSucceedResponse to show a dialog naming
 * that email. Both stop with an error before any request when the email is empty.
 */
package mt.think.whitelabelapp.ui.login.screen_forgot_pass

import android.view.View
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import mt.think.loyalebasicapp.repository.DataCash
import mt.think.loyalebasicapp.repository.Repository
import mt.think.loyalebasicapp.ui.ui_parents.BaseActivity
import mt.think.loyalebasicapp.ui.ui_parents.BaseActivityPresenter
import mt.think.loyalebasicapp.ui.ui_parents.BaseFragment
import mt.think.loyalebasicapp.ui.ui_parents.BaseFragmentPresenter
import mt.think.whitelabelapp.R

open class ForgotPassPresenter(fragment: BaseFragment<*>) : BaseFragmentPresenter(fragment) {
    /**
     * The fragment must be attached to a BaseActivity when the presenter is built, or this cast
     * and the !! throw.
     */
    private val activityPresenter: BaseActivityPresenter = (fragment.activity!! as BaseActivity<*>).presenter
    /**
     * Set only by performRestorePassWithSucceedDialog and read when the success dialog is built.
     */
    private lateinit var email: String
    private val repository: Repository<out DataCash> = activityPresenter.repository
    override fun getActivityPresenter() = activityPresenter
    override fun getRepository() = repository
    val activity = fragment.activity!! as BaseActivity<*>

    fun performRestorePass(email: String) {
        if (email.isEmpty()) {
            activity.showError(activity.getString(R.string.error_email_cant_be_empty))
            return
        }

        activity.showProgress()
        // The request runs on Dispatchers.Default, and its view updates are switched back to
        // Dispatchers.Main.
        CoroutineScope(Dispatchers.Default).launch {
            val holder = repository.requestRestoringPass(email)
            withContext(Dispatchers.Main) {
                activity.hideProgress()
                if (holder.isSucceed) {
                    backToPrevScreen()
                } else {
                    activity.showError(holder.errorMessages!![0])
                }
            }
        }
    }

    fun performRestorePassWithSucceedDialog(email: String, view: View) {
        if (email.isEmpty()) {
            activity.showError(activity.getString(R.string.error_email_cant_be_empty))
            return
        }

        this.email = email

        activity.showProgress()
        // The job is kept so it can be cancelled, and the result is routed through doOnResult, which
        // may call handleSucceedResponse.
        job = CoroutineScope(Dispatchers.Default).launch {
            val holder = repository.requestRestoringPass(email)
            doOnResult(holder,view)
        }
    }

    override fun handleSucceedResponse(payload: Any, view: View) {
        // OK closes the dialog and returns to the previous screen.
        activity.showOkToActionDialog("Your password has been successfully reset", "${getResString(R.string.reset_pass_message)} $email") {
            backToPrevScreen()
        }
    }
}
