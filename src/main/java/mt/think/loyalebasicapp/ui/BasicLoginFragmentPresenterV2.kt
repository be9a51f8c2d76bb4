/*
 * Signs a user in on a login screen, using credentials saved with Google Play Services or typed
 * in. tryToLoginWithSavedAccount reads a saved credential and passes it to performLogin, or opens
 * a picker whose result comes back through onActivityResult with RC_READ2. A successful repository
 * login goes to handleSucceedResponse, which offers to save the credentials the first time and
 * otherwise calls showScreenAfterLogin. onActivityResult is protected and does not override
 * anything, so a subclass has to call it with the activity's results.
 */
package mt.think.loyalebasicapp.ui

import android.app.Activity
import android.content.Intent
import android.content.IntentSender

import com.google.android.gms.auth.api.credentials.Credential
import com.google.android.gms.auth.api.credentials.CredentialRequest
import com.google.android.gms.auth.api.credentials.Credentials
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.tasks.OnCompleteListener

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import mt.think.loyalebasicapp.R
import mt.think.loyalebasicapp.ui.ui_parents.BaseActivity
import mt.think.loyalebasicapp.ui.ui_parents.BaseFragmentPresenterV2
import mt.think.loyalebasicapp.ui.ui_parents.BaseFragmentV2

/**
 * The two request codes must differ so that the when in onActivityResult can tell a read
 * resolution from a save resolution.
 */
const val RC_READ2 = 2
const val RC_SAVE2 = 1

abstract class BasicLoginFragmentPresenterV2(fragment : BaseFragmentV2<*>) : BaseFragmentPresenterV2<Any>(fragment){
    /**
     * This is read at construction, so the fragment must already be attached to a BaseActivity, or
     * the !! or the cast throws.
     */
    private val activity = fragment.activity!! as BaseActivity<*>
    protected open val errorStringEmailPassEmpty = activity.getString(R.string.error_email_and_pass_cant_be_empty)

    /**
     * Only the first successful login during this presenter's lifetime shows the save prompt.
     * Later logins go straight to showScreenAfterLogin.
     */
    private var shouldOfferUserToSaveLogin = true

    fun tryToLoginWithSavedAccount(){
        Credentials.getClient(getActivityPresenter().activity).request(CredentialRequest.Builder().setPasswordLoginSupported(true).build()).addOnCompleteListener(OnCompleteListener{
            if(it.isSuccessful) {
                // A missing id or password becomes an empty string, which performLogin rejects
                // with errorStringEmailPassEmpty instead of calling the repository.
                this.performLogin(it.result?.credential?.id ?: "", it.result?.credential?.password ?: "")
            }else{
                if(it.exception is ResolvableApiException) {
                // This is most likely the case where the user has multiple saved
                // credentials and needs to pick one. This requires showing UI to
                // resolve the read request.
                    if((it.exception as ResolvableApiException).statusCode == CommonStatusCodes.RESOLUTION_REQUIRED){
                        // If the picker cannot be launched, nothing further happens and the user
                        // stays on the form.
                        try {
                            (it.exception as ResolvableApiException).startResolutionForResult(getActivityPresenter().activity, RC_READ2)
                        } catch (e: IntentSender.SendIntentException) {
                        }
                    }
                } else if(it.exception is ApiException) {
                    // The user must create an account or sign in manually.

                }
            }
        })
    }

    fun performLogin(email: String, pass: String) {
        val activity = fragment.activity!! as BaseActivity<*>
        if(email.isNotEmpty() && pass.isNotEmpty()) {
            activity.showProgress()
            // The repository call runs on the Default dispatcher. The response is handled on Main
            // because it updates progress and error views.
            GlobalScope.launch(Dispatchers.Default) {
                val response = getRepository().performLogin(email, pass)
                withContext(Dispatchers.Main) {
                    getActivityPresenter().hideProgress()
                    if (response.isSucceed) {
                        handleSucceedResponse(email, pass)
                    } else {
                        activity.showError(if (response.isAuthError) {
                            getResString(R.string.error_wrong_email_pass)
                        } else {
                            // Failures other than auth errors show the first server message, so
                            // errorMessages must be non-null and non-empty here.
                            response.errorMessages!![0]
                        })
                    }
                }
            }
        }else{
            activity.showError(errorStringEmailPassEmpty)
        }
    }

    private fun handleSucceedResponse(email: String, pass: String){
        if(shouldOfferUserToSaveLogin) {
            shouldOfferUserToSaveLogin = false
            offerUserToSaveCredentials(email, pass)
        }else{
            showScreenAfterLogin()
        }
    }

    private fun offerUserToSaveCredentials(email: String, pass: String) {
        val cred = Credential.Builder(email).setPassword(pass).build()
        Credentials.getClient(getActivityPresenter().activity).save(cred).addOnCompleteListener(OnCompleteListener {
            if(it.isSuccessful){
                showScreenAfterLogin()
            }else{
                when(it.exception){
                    is ResolvableApiException -> try {
                        (it.exception as ResolvableApiException).startResolutionForResult(getActivityPresenter().activity, RC_SAVE2)
                    }catch (e: IntentSender.SendIntentException){
                        // A save that fails or cannot show its prompt still goes on to
                        // showScreenAfterLogin.
                        showScreenAfterLogin()
                    }
                    else ->{
                        showScreenAfterLogin()
                    }
                }
            }
        })

    }

    abstract fun showScreenAfterLogin()

    protected fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            RC_SAVE2 -> {
                // This runs whatever the resultCode is, so declining the save prompt still moves
                // past the login screen.
                showScreenAfterLogin()
            }
            RC_READ2 ->{
                if (resultCode == Activity.RESULT_OK) {
                    // On RESULT_OK the chosen credential has to be in the intent extra, because a
                    // null intent or extra throws. A cancelled picker does nothing.
                    val credential = data!!.getParcelableExtra<Credential>(Credential.EXTRA_KEY)!!
                    performLogin(credential.id,credential.password?:"")
                }
            }
        }
    }
}
