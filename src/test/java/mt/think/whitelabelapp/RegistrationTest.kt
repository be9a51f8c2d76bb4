/*
 * Drives the registration form reached from the welcome screen's register link. `setUp` starts the
 * app, taps register, then waits until both the area-code and country dropdowns have adapters,
 * because `fillForm` picks their first items. `fillForm` types the text fields and sets gender and
 * birth date through their dialogs. `signUp` clears the recorded dialogs, taps sign-up and idles
 * the main looper, so errors, dialogs and started activities can be read right after. The tests
 * check the saved profile, the return to Welcome when the token request fails, and the field
 * errors that block registration.
 */
package mt.think.whitelabelapp

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatCheckBox
import com.google.android.material.textfield.TextInputLayout
import kotlinx.coroutines.runBlocking
import mt.think.loyalebasicapp.utils.Gender
import mt.think.whitelabelapp.repository.WhiteLabelRepository
import mt.think.whitelabelapp.ui.login.screen_registration.RegistrationFragment
import mt.think.whitelabelapp.ui.login.screen_welcome.WelcomeFragment
import mt.think.whitelabelapp.ui.main.MainActivity
import okhttp3.mockwebserver.MockResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import stubs.api.LoyaltyApiServer

/** Job 4: the registration form, from the welcome screen's "register". */
@RunWith(RobolectricTestRunner::class)
class RegistrationTest {
    /**
     * Set in `setUp` to the launcher activity, which hosts the welcome and registration screens.
     */
    private lateinit var activity: Activity
    private lateinit var areaCode: AutoCompleteTextView
    private lateinit var country: AutoCompleteTextView

    @Before fun setUp() {
        AppHost.reset()
        activity = AppHost.start()
        AppHost.waitUntil { AppHost.screen(activity) is WelcomeFragment }
        activity.findViewById<TextView>(R.id.fragment_welcome_card_reigster).performClick()
        AppHost.waitUntil { AppHost.screen(activity) is RegistrationFragment }
        areaCode = activity.findViewById(R.id.fragment_registration_area_code)
        country = activity.findViewById(R.id.fragment_registration_country)
        // The code and country lists arrive from the API, so items can be picked only once the
        // adapters exist.
        AppHost.waitUntil { areaCode.adapter != null && country.adapter != null }
    }

    private fun text(id: Int, value: String) = activity.findViewById<EditText>(id).setText(value)
    /**
     * Yields null when the field's layout shows no error.
     */
    private fun error(layout: Int) = activity.findViewById<TextInputLayout>(layout).error?.toString()
    private fun signUp() {
        // Clearing recorded dialogs makes `getLatestDialog` report only what this tap opens; the
        // null check after the second sign-up relies on this.
        ShadowDialog.reset()
        activity.findViewById<Button>(R.id.fragment_registration_signup).performClick()
        // Idling the main looper runs the work the click posted, so its effects are visible when
        // `signUp` returns.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Fills the form as a user does: pickers for gender and birth date, API lists for code and country. */
    private fun fillForm(password: String, confirm: String) {
        text(R.id.fragment_registration_first_name, "Robin")
        text(R.id.fragment_registration_last_name, "New")
        activity.findViewById<EditText>(R.id.fragment_registration_gender).performClick()
        // Item 1 of the gender list is the one the success test expects to read as "Female".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
        activity.findViewById<EditText>(R.id.fragment_registration_dob).performClick()
        val datePicker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // `updateDate` takes a zero-based month, so 1 is February. The field is expected to show
        // day/month/year: 3 February 1991 becomes "3/2/1991".
        datePicker.updateDate(1991, 1, 3)
        datePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The date only reaches the field once the main looper runs the picker's listener.
        shadowOf(Looper.getMainLooper()).idle()
        // Passing false to `setText` sets the text without filtering, so no suggestion popup
        // opens. Item 0 of each list is expected to be "+356" and "Malta" in the saved profile.
        areaCode.setText(areaCode.adapter.getItem(0).toString(), false)
        country.setText(country.adapter.getItem(0).toString(), false)
        text(R.id.fragment_registration_mobile, "79111111")
        text(R.id.fragment_registration_email, "robin.new@example.com")
        text(R.id.fragment_registration_pass, password)
        text(R.id.fragment_registration_pass_conirm, confirm)
    }

    @Test fun aFilledFormRegistersThenSignsIn() {
        fillForm("Secret1!", "Secret1!")
        assertEquals("Female", activity.findViewById<EditText>(R.id.fragment_registration_gender).text.toString())
        assertEquals("3/2/1991", activity.findViewById<EditText>(R.id.fragment_registration_dob).text.toString())
        activity.findViewById<AppCompatCheckBox>(R.id.fragment_registration_terms_checkbox).isChecked = true
        signUp()

        // `AppHost.next` gives the activity that the registration flow started.
        val main = AppHost.next(activity)
        assertTrue(main is MainActivity)
        // The profile is read back from the repository, not from the screen; `payload!!` fails the
        // test if no profile came back.
        val profile = runBlocking { WhiteLabelRepository(main).getProfileData() }.payload!!
        assertEquals(listOf("Robin", "New", "robin.new@example.com", "+356", "79111111", "Malta"),
            listOf(profile.firstName, profile.lastName, profile.email, profile.countryCode, profile.mobile, profile.country))
        // Gender is checked as the enum the profile holds, not as text.
        assertEquals(Gender.FEMALE, profile.gender)
    }

    @Test fun aFailedSignInAfterRegisteringGoesBackWithoutTheSpinner() {
        fillForm("Secret1!", "Secret1!")
        activity.findViewById<AppCompatCheckBox>(R.id.fragment_registration_terms_checkbox).isChecked = true
        // Only the next token request fails with 503, so the registration call itself is
        // unaffected and only the sign-in after it fails.
        LoyaltyApiServer.changeNext("POST api/token") { MockResponse().setResponseCode(503) }
        signUp()
        AppHost.waitUntil { AppHost.screen(activity) is WelcomeFragment }
        // After the failed sign-in the flow is back on Welcome and the progress bar must be
        // hidden, not left spinning.
        assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.login_activity_progress_bar).visibility)
    }

    /**
     * Tapping sign-up on an empty form shows errors for each checked field, in the order of the
     * layouts listed below.
     */
    @Test fun fieldChecksStopTheRegistration() {
        signUp()
        val required = "This field is required"
        // The empty email gets "Invalid e-mail address" rather than the required-field text; the
        // gender and country layouts are not among the checked ones.
        assertEquals(listOf(required, required, "Invalid e-mail address", required, required, required, "Password can't be empty"),
            listOf(R.id.fragment_registration_first_name_layout, R.id.fragment_registration_last_name_layout,
                R.id.fragment_registration_email_layout, R.id.fragment_registration_area_code_layout,
                R.id.fragment_registration_mobile_layout, R.id.fragment_registration_dob_layout,
                R.id.fragment_registration_pass_layout).map { error(it) })
        // The unchecked terms box also raises a dialog alongside the field errors.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Please accept the terms and conditions",
            dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())

        fillForm("Secret1!", "Secret2!")
        // Filling the form clears the earlier required-field error.
        assertNull(error(R.id.fragment_registration_first_name_layout))
        activity.findViewById<AppCompatCheckBox>(R.id.fragment_registration_terms_checkbox).isChecked = true
        signUp()
        assertEquals("Passwords don't match", error(R.id.fragment_registration_pass_layout))
        // With terms accepted, no dialog opens this time; only the password mismatch blocks the
        // sign-up.
        assertNull(ShadowDialog.getLatestDialog())

        // No activity was started by any of the failed attempts.
        assertNull(shadowOf(activity).peekNextStartedActivity())
        // Signing in with the would-be credentials must fail, showing that no account was created.
        assertTrue(!runBlocking { WhiteLabelRepository(activity).performLogin("robin.new@example.com", "Secret1!") }.isSucceed)
    }
}
