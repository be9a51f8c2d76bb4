/*
 * Runs a fragment's password-change request on a background coroutine, then handles the result on
 * the main thread. On success it runs an overridable handler, on an unauthorized code it logs out
 * through the activity presenter, and otherwise it shows every error message. The repository and
 * activity presenter come from the hosting activity when the presenter is built.
 */
package mt.think.loyalebasicapp.ui

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import mt.think.loyalebasicapp.repository.DataCash
import mt.think.loyalebasicapp.repository.Repository
import mt.think.loyalebasicapp.repository.models.ERROR_CODE_UNAUTH
import mt.think.loyalebasicapp.ui.ui_data_models.UiChangePassDataModel
import mt.think.loyalebasicapp.ui.ui_parents.BaseActivity
import mt.think.loyalebasicapp.ui.ui_parents.BaseFragment
import mt.think.loyalebasicapp.ui.ui_parents.BaseFragmentPresenter
import mt.think.loyalebasicapp.ui.ui_parents.MainActivityPresenterBase

open class BasicChangePassPresenter(fragment: BaseFragment<*>): BaseFragmentPresenter(fragment) {

    /**
     * The fragment must already be attached to a BaseActivity whose presenter is a
     * MainActivityPresenterBase, or construction throws.
     */
    private val activityPresenter: MainActivityPresenterBase =
        (fragment.activity!! as BaseActivity<*>).presenter as MainActivityPresenterBase
    private val repository: Repository<out DataCash> = activityPresenter.repository
    override fun getActivityPresenter() = activityPresenter
    override fun getRepository() = repository


    /**override this handler in a subclass to change what happens after a successful password change*/
    open val onSuccessHandler: () -> Unit = {backToPrevScreen()}


    fun performResetPassword(changePassData: UiChangePassDataModel){
        job = GlobalScope.launch {
            val holder = repository.performChangePass(changePassData)
            withContext(Dispatchers.Main){
                if (holder.isSucceed){
                    onSuccessHandler()
                } else {
                    when(holder.errorCode){
                        ERROR_CODE_UNAUTH -> activityPresenter.performLogout()
                        else ->{
                            // Each message is followed by a newline, so ["a", "b"] is shown as
                            // "a\nb\n".
                            val messageBuilder = StringBuilder()
                            holder.errorMessages!!.onEach { error ->
                                messageBuilder.append("$error\n")
                            }
                            activityPresenter.activity.showError(messageBuilder.toString())
                        }
                    }
                }
            }
        }
    }

}
