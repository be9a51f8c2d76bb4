/*
 * Tests sign-in and password reset, starting from the welcome screen. setUp launches through the
 * splash with no saved login and taps the welcome card to reach the login form. Each test then
 * types into the form or feeds activity results to it. Errors are read from the newest
 * AlertDialog's message view, and the dialog record is reset before each click so that an earlier
 * dialog is not taken for the new one. Success is judged by the activity started next and by what
 * the app's repository has saved.
 */
package mt.think.whitelabelapp

import android.app.Activity
import android.content.Intent
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.android.gms.auth.api.credentials.Credential
import kotlinx.coroutines.runBlocking
import mt.think.whitelabelapp.repository.WhiteLabelRepository
import mt.think.whitelabelapp.ui.login.screen_forgot_pass.ForgotPassFragment
import mt.think.whitelabelapp.ui.login.screen_login.LoginFragment
import mt.think.whitelabelapp.ui.login.screen_welcome.WelcomeFragment
import mt.think.whitelabelapp.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Job 3 (sign in) and job 5 (forgot password), from the welcome screen's "sign in". */
@RunWith(RobolectricTestRunner::class)
class LoginTest {
    private lateinit var activity: Activity

    @Before fun setUp() {
        AppHost.reset()
        activity = AppHost.start()
        AppHost.waitUntil { AppHost.screen(activity) is WelcomeFragment }
        activity.findViewById<ImageView>(R.id.fragment_welcome_card_button).performClick()
        AppHost.waitUntil { AppHost.screen(activity) is LoginFragment }
    }

    private fun dialogText(): String? {
        // Returns null when no dialog has been shown, when the newest one is not an AlertDialog,
        // or when it has no message view.
        val dialog = ShadowDialog.getLatestDialog() as? AlertDialog ?: return null
        return dialog.findViewById<TextView>(android.R.id.message)?.text?.toString()
    }

    /** The next dialog's text, once the click has led to one. */
    private fun dialogAfter(button: Int): String {
        ShadowDialog.reset()
        activity.findViewById<Button>(button).performClick()
        // Polls because the dialog can appear only after the server answers, as it does for a
        // wrong password.
        AppHost.waitUntil { dialogText() != null }
        return dialogText()!!
    }

    private fun signIn(email: String, password: String) {
        activity.findViewById<EditText>(R.id.fragment_signin_email).setText(email)
        activity.findViewById<EditText>(R.id.fragment_signin_password).setText(password)
        activity.findViewById<Button>(R.id.fragment_signin_signin_button).performClick()
    }

    private fun repository(of: Activity) = WhiteLabelRepository(of)

    @Test fun signInSavesTheTokenAndOpensMain() {
        signIn(AppHost.EMAIL, AppHost.PASSWORD)
        val main = AppHost.next(activity)
        assertTrue(main is MainActivity)
        val repository = repository(main)
        // The saved user id must equal the fixed id the test expects for EMAIL, which shows the
        // login answer was stored.
        assertEquals("cu000000-0000-4000-8000-000000000001", repository.getLocallySavedUserId())
        // A successful profile request shows that the saved token is one the server accepts.
        assertTrue(runBlocking { repository.getProfileData() }.isSucceed)
    }

    @Test fun emptyFieldsAndAWrongPasswordShowTheirErrors() {
        // Both fields are still empty from setUp, so the first click must give the empty-fields
        // message.
        assertEquals("E-mail and password can't be empty", dialogAfter(R.id.fragment_signin_signin_button))

        activity.findViewById<EditText>(R.id.fragment_signin_email).setText(AppHost.EMAIL)
        activity.findViewById<EditText>(R.id.fragment_signin_password).setText("wrong")
        assertEquals("Wrong e-mail or password", dialogAfter(R.id.fragment_signin_signin_button))
        // A wrong password must neither open another activity nor save a token.
        assertNull(shadowOf(activity).peekNextStartedActivity())
        assertNull(repository(activity).getLocallySavedUserToken())
    }

    @Test fun aCustomerWhoIsNotAMemberJoinsTheSchemeOnSignIn() {
        signIn("sam.example@example.com", "Password2!")
        val main = AppHost.next(activity)
        assertTrue(main is MainActivity)
        val repository = repository(main)
        val schemes = runBlocking { repository.getCustomersSchemes(repository.getLocallySavedUserId()!!) }
        // After signing in, the second customer must belong to exactly one scheme, the app's own.
        assertEquals(listOf(repository.schemeId), schemes.payload!!.map { it.id })
    }

    /** Smart Lock's results reach the sign-in: a chosen saved account (code 2) signs in, the save dialog (code 1) leads on. */
    @Test fun smartLockResultsSignInAndLeadOnToMain() {
        val chosen = Credential.Builder(AppHost.EMAIL).setPassword(AppHost.PASSWORD).build()
        // The chosen credential travels in the result intent under Credential.EXTRA_KEY; started
        // then waits for an intent whose component is MainActivity.
        shadowOf(activity).callOnActivityResult(2, Activity.RESULT_OK, Intent().putExtra(Credential.EXTRA_KEY, chosen))
        UiSteps.started(activity) { it.component?.className == MainActivity::class.java.name }
        assertEquals("cu000000-0000-4000-8000-000000000001", repository(activity).getLocallySavedUserId())

        // RESULT_CANCELED with a null intent is the case checked here: declining the save must
        // still lead to MainActivity.
        shadowOf(activity).callOnActivityResult(1, Activity.RESULT_CANCELED, null)
        UiSteps.started(activity) { it.component?.className == MainActivity::class.java.name }
    }

    @Test fun forgotPasswordSendsTheRequestOrShowsTheEmptyEmailError() {
        activity.findViewById<TextView>(R.id.fragment_signin_forgot_pass_tv).performClick()
        AppHost.waitUntil { AppHost.screen(activity) is ForgotPassFragment }

        // With the e-mail field empty, the send button must show this error.
        assertEquals("E-mail can't be empty", dialogAfter(R.id.fragment_forgot_pass_send_button))

        activity.findViewById<EditText>(R.id.fragment_forgot_pass_email).setText(AppHost.EMAIL)
        // The confirmation names the address that the reset instructions were sent to.
        assertEquals("We have sent the password reset instructions to ${AppHost.EMAIL}",
            dialogAfter(R.id.fragment_forgot_pass_send_button))
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Pressing the dialog's positive button must return to the sign-in form.
        AppHost.waitUntil { AppHost.screen(activity) is LoginFragment }
    }
}
