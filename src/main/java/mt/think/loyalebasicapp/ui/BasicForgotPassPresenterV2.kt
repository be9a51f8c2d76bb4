/*
 * Runs the forgot-password flow for a fragment. An empty email is rejected with an error;
 * otherwise a progress indicator is shown and the repository's restore-password request runs in a
 * background coroutine. The deprecated path hides progress itself, then either goes back or shows
 * the first error message. The newer path hands the result to doOnResult, and on success shows an
 * OK dialog whose button returns to the previous screen. The inCustomDialog field carries the
 * chosen dialog style from the request call to the success handler.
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
import mt.think.loyalebasicapp.ui.ui_parents.BaseFragmentPresenterV2
import mt.think.loyalebasicapp.ui.ui_parents.BaseFragmentV2

class BasicForgotPassPresenterV2(fragment: BaseFragmentV2<*>) :
    BaseFragmentPresenterV2<Any>(fragment) {

    /**
     * Both this and the activity field cast fragment.activity with !!, so the presenter must be
     * built while the fragment is attached to a BaseActivity.
     */
    private val activityPresenter = (fragment.activity!! as BaseActivity<*>).presenter
    override fun getActivityPresenter(): BaseActivityPresenter = activityPresenter
    private val repository = activityPresenter.repository
    override fun getRepository(): Repository<out DataCash> = repository
    val activity = fragment.activity!! as BaseActivity<*>
    /**
     * Set by performRestorePassWithSucceedDialog before the request starts and read later in
     * handleSucceedResponse; false selects the standard dialog instead of the custom one.
     */
    private var inCustomDialog: Boolean = false


    @Deprecated("better use restore pass with succeed dialog")
    fun performRestorePass(email: String) {
        if (email.isEmpty()) {
            val errorMsg = activity.getString(R.string.error_email_cant_be_empty)
            activity.showError(errorMsg)
            return
        }
        activity.showProgress()
        CoroutineScope(Dispatchers.Default).launch {
            val holder = repository.requestRestoringPass(email)
            withContext(Dispatchers.Main) {
                activity.hideProgress()
                // On success there is no confirmation; the screen is simply left, and on failure
                // the first error message is shown.
                if (holder.isSucceed) backToPrevScreen()
                else activity.showError(holder.errorMessages!![0])
            }
        }
    }

    fun performRestorePassWithSucceedDialog(email: String, inCustomDialog: Boolean, view: View) {
        if (email.isEmpty()) {
            val errorMsg = activity.getString(R.string.error_email_cant_be_empty)
            activity.showError(errorMsg)
            return
        }
        this.inCustomDialog = inCustomDialog
        activity.showProgress()
        // The job is kept so it can be cancelled, and doOnResult routes the result, so success reaches
        // handleSucceedResponse.
        job = CoroutineScope(Dispatchers.Default).launch {
            val holder = repository.requestRestoringPass(email)
            doOnResult(holder, view)
        }
    }

    override fun handleSucceedResponse(payload: Any, view: View) {
        val title = getResString(R.string.your_password_has_been_successfully_reset)
        val message = getResString(R.string.youll_shortly_receive_an_email_with_code_to_set_up_new_password)
        if (inCustomDialog) activity.showOkToActionDialogCustom(title,message){ backToPrevScreen()}
        else activity.showOkToActionDialog(title,message){ backToPrevScreen()}

    }
}
