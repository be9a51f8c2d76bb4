/*
 * Checks the three password fields and, when they pass, sends the current and new password to the
 * repository on a coroutine. It then returns to the main thread to hide progress and either go
 * back, log out, or show the first error message. Validation and model building both read the
 * EditTexts through fragment.view, so they rely on the fragment's view being present.
 */
package mt.think.whitelabelapp.ui.main.screen_more_profile_reset_pass

import android.widget.EditText
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import mt.think.loyalebasicapp.repository.models.ERROR_CODE_UNAUTH
import mt.think.loyalebasicapp.ui.ui_data_models.UiChangePassDataModel
import mt.think.whitelabelapp.R
import mt.think.whitelabelapp.utils.WhitelabelMainActivityBaseFragmentPresenter

class ResetPassPresenter internal constructor(fragment: ResetPassFragment) :
    WhitelabelMainActivityBaseFragmentPresenter(fragment) {

    fun resetPassClicked() {
        // An empty string means no check failed. Each failed check appends its own message, so one
        // tap can report both the empty-field error and the mismatch error.
        val errString = validateFields()
        if (errString.isEmpty()) {
            activityPresenter.showProgress()

            // The fields are read here on the calling thread, so the coroutine carries only plain
            // strings and never touches views.
            val changePassDataModel = getChangePassModelFromFields()
            // The launched job is kept in the inherited job field.
            job = GlobalScope.launch {
                val changePassDataModelHolder = repository.performChangePass(changePassDataModel)
                // Progress, navigation and error display switch back to the main thread, because
                // the repository call ran on GlobalScope's background dispatcher.
                withContext(Dispatchers.Main) {
                    activityPresenter.hideProgress()
                    if (changePassDataModelHolder.isSucceed) {
                        backToPrevScreen()
                    } else {
                        // An unauthorized error logs the user out and returns early, so no error
                        // message is shown for it.
                        if (changePassDataModelHolder.errorCode == ERROR_CODE_UNAUTH) {
                            activityPresenter.performLogout()
                            return@withContext
                        }
                        activityPresenter.activity.showError(changePassDataModelHolder.errorMessages!![0])
                    }
                }
            }
        } else {
            activityPresenter.activity.showError(errString)
        }
    }

    private fun getChangePassModelFromFields(): UiChangePassDataModel {
        val curPass =
            fragment.view!!.findViewById<EditText>(R.id.fragment_reset_pass_password_current).text.toString()
        val pass = fragment.view!!.findViewById<EditText>(R.id.fragment_reset_pass_password).text.toString()
        return UiChangePassDataModel(curPass, pass)
    }

    private fun validateFields(): String {
        var errString = ""

        if (fragment.view!!.findViewById<EditText>(R.id.fragment_reset_pass_password_current).text.isEmpty() || fragment.view!!.findViewById<EditText>(
                R.id.fragment_reset_pass_password
            ).text.isEmpty() || fragment.view!!.findViewById<EditText>(R.id.fragment_reset_pass_password_conirm).text.isEmpty()
        ) {
            errString += getResString(R.string.error_empty_password)
        }

        val pass = fragment.view!!.findViewById<EditText>(R.id.fragment_reset_pass_password).text.toString()
        val confirmPass =
            fragment.view!!.findViewById<EditText>(R.id.fragment_reset_pass_password_conirm).text.toString()

        // This check runs even when fields are empty. If all three are empty, both sides are ""
        // and only the empty-password message is added.
        if (pass != confirmPass) {
            errString += getResString(R.string.error_passwords_doesnt_match)
        }

        return errString
    }
}
