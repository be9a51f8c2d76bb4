/*
 * Drives a login screen. Credentials come from the form or from the platform's saved-credential
 * store. The repository logs the user in, the customer's schemes are fetched, and the customer is
 * joined to one fixed scheme if it is missing before the subclass's showScreenAfterLogin is
 * called. Each network step runs in a coroutine off the main thread, then switches to
 * Dispatchers.Main to hide progress and show the result or the first error message. The account
 * picker and the save-credentials dialog report back through onActivityResult, which the init
 * block registers on the activity presenter.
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

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import mt.think.loyalebasicapp.R
import mt.think.loyalebasicapp.ui.ui_parents.BaseActivity
import mt.think.loyalebasicapp.ui.ui_parents.BaseFragment
import mt.think.loyalebasicapp.ui.ui_parents.BaseFragmentPresenter

/**
 * Request codes that let onActivityResult tell the saved-account picker (RC_READ) apart from the
 * save-credentials dialog (RC_SAVE).
 */
const val RC_READ = 2

const val RC_SAVE = 1

abstract class BasicLoginFragmentPresenter(fragment: BaseFragment<*>) :
    BaseFragmentPresenter(fragment) {

    /**
     * Cleared on the first successful login, so only that login offers to save credentials; later
     * logins through this presenter go straight to showScreenAfterLogin.
     */
    private var shouldOfferUserToSaveLogin = true
    private val activity = fragment.activity!! as BaseActivity<*>
    /**
     * Registers onActivityResult with the activity presenter, so RC_READ and RC_SAVE results come
     * back to this presenter.
     */
    init { activity.presenter.onActivityResultHandler = ::onActivityResult }
    /**
     * Open so a subclass can supply its own message; it is read from resources when the presenter
     * is built.
     */
    @Suppress("PropertyName")
    protected open val errorStringEmailPassEmpty = activity.getString(R.string.error_email_and_pass_cant_be_empty)

    fun tryToLoginWithSavedAccount() {

        Credentials.getClient(getActivityPresenter().activity)
            .request(
                CredentialRequest
                    .Builder()
                    .setPasswordLoginSupported(true)
                    .build()
            ).addOnCompleteListener {
                if (it.isSuccessful) {
                    // A missing id or password becomes an empty string, which performLogin answers
                    // with the empty-field error instead of sending a request.
                    val email = it.result?.credential?.id ?: ""
                    val pass = it.result?.credential?.password ?: ""
                    performLogin(email, pass)
                } else {
                    when (val exception = it.exception) {
                        is ResolvableApiException -> {
                            // Only RESOLUTION_REQUIRED opens the account picker, whose answer
                            // arrives in onActivityResult under RC_READ; other failures end
                            // without any message.
                            if (exception.statusCode == CommonStatusCodes.RESOLUTION_REQUIRED) {
                                try {
                                    exception.startResolutionForResult(getActivityPresenter().activity, RC_READ)
                                } catch (e: IntentSender.SendIntentException) {
                                    // FAILURE
                                }
                            }
                        }
                        is ApiException -> {
                            // FAILURE
                        }
                    }
                }
            }
    }

    @Suppress("UNUSED_VALUE")
    fun performLogin(email: String, pass: String) {

        val activity = fragment.activity!! as BaseActivity<*>

        if (email.isNotEmpty() && pass.isNotEmpty()) {
            activity.showProgress()

            GlobalScope.launch(Dispatchers.Default) {

                val loginResponse = getRepository().performLogin(email = email, password = pass)

                withContext(Dispatchers.Main) {
                    getActivityPresenter().hideProgress()

                    if (loginResponse.isSucceed) {

                        // An absent userId becomes an empty customer id, which is still passed on
                        // to the scheme lookup.
                        val customerID = loginResponse.payload?.userId ?: ""

                        getCustomerSchemes(customerID, email, pass)
                    } else {

                        var responseMessage = ""

                        // Authentication failures get a fixed wrong-credentials message; any other
                        // failure shows the first message from errorMessages.
                        if (loginResponse.isAuthError) {
                            responseMessage = getResString(R.string.error_wrong_email_pass)
                        } else {
                            responseMessage = loginResponse.errorMessages!![0]
                        }

                        activity.showError(errorMessage = responseMessage)
                    }
                }
            }
        } else {
            activity.showError(errorStringEmailPassEmpty)
        }
    }

    // Joins the customer to the scheme unless it is already among the customer's schemes
    internal fun getCustomerSchemes(customerId:String, email:String, pass: String) {
        getActivityPresenter().showProgress()
        // The literal string "null" means the fixed scheme id was not found; a null payload or no
        // matching id leaves it unchanged and leads to joinScheme.
        var foundSchemeId:String = "null"
        CoroutineScope(Dispatchers.IO).launch {
            val response = getRepository().getCustomersSchemes(customerId)
            withContext(Dispatchers.Main) {
                getActivityPresenter().hideProgress()
                if (response.isSucceed) {
                    response.payload?.let {
                        for (scheme in it) {
                            if (scheme.id == "ffedf493-d3a8-484e-b414-0b621015cfc7")
                                foundSchemeId = scheme.id
                        }
                    }
                    if (foundSchemeId == "null") {
                        joinScheme(email, pass, customerId)
                    } else {
                        handleSucceedResponse(email, pass)
                    }

                } else {

                    getActivityPresenter().activity.showErrorCustom(response.errorMessages!![0])
                }
            }
        }
    }

    /**
     * Reached only when the fixed scheme was missing; success continues to the same
     * handleSucceedResponse as an existing membership does.
     */
    internal fun joinScheme(email: String, pass: String, customerId:String) {
        getActivityPresenter().showProgress()
        CoroutineScope(Dispatchers.IO).launch {
            val response = getRepository().joinScheme(customerId = customerId)
            withContext(Dispatchers.Main) {
                getActivityPresenter().hideProgress()
                if (response.isSucceed) {
                    handleSucceedResponse(email, pass)

                } else {
                    getActivityPresenter().activity.showErrorCustom(response.errorMessages!![0])
                }
            }
        }
    }

    private fun handleSucceedResponse(email: String, pass: String) {
        if (shouldOfferUserToSaveLogin) {
            shouldOfferUserToSaveLogin = false
            offerUserToSaveCredentials(email, pass)
        } else {
           showScreenAfterLogin()
        }
    }

    private fun offerUserToSaveCredentials(email: String, pass: String) {
        val credentials = Credential.Builder(email)
            .setPassword(pass)
            .build()
        // Every outcome ends in showScreenAfterLogin. The resolvable case gets there through
        // onActivityResult with RC_SAVE.
        Credentials.getClient(getActivityPresenter().activity).save(credentials).addOnCompleteListener {
            if (it.isSuccessful) {
                // SUCCESS
                showScreenAfterLogin()
            } else {
                when (val exception = it.exception) {
                    is ResolvableApiException -> {
                        try {
                            exception.startResolutionForResult(getActivityPresenter().activity, RC_SAVE)
                        } catch (e: IntentSender.SendIntentException) {
                            // FAILURE
                            showScreenAfterLogin()
                        }
                    }
                    else -> {
                        // FAILURE
                        showScreenAfterLogin()
                    }
                }
            }
        }
    }

    protected fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        when (requestCode) {
            // RC_SAVE matches the save-credentials resolution started in
            // offerUserToSaveCredentials, and RC_READ matches the saved-account picker started in
            // tryToLoginWithSavedAccount.
            RC_SAVE -> {
                // Save-credentials dialog closed, whatever the user chose
                showScreenAfterLogin()
            }
            RC_READ -> {
                // A cancelled picker is ignored; a chosen credential without a password becomes an
                // empty string, so performLogin shows the empty-field error.
                if (resultCode == Activity.RESULT_OK) {
                    val credential = data!!.getParcelableExtra<Credential>(Credential.EXTRA_KEY)!!
                    val email = credential.id
                    val pass = credential.password ?: ""
                    performLogin(email, pass)
                }
            }
        }
    }

    /**
     * Implemented by the subclass to leave the login screen; it is reached after every
     * save-credentials outcome and directly on logins after the first.
     */
    abstract fun showScreenAfterLogin()
}
