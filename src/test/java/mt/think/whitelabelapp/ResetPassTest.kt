/*
 * Checks the reset-password screen, reached from the signed-in main screen through More, then
 * Profile, then the reset row. Each step goes through `UiSteps.tap`, which waits for the target
 * fragment's view. `submit` fills the three fields on the kept view and taps the button. One test
 * checks the dialogs for mismatched, empty and wrong current passwords. The other checks that a
 * valid change returns to Profile and that the new password then signs in.
 */
package mt.think.whitelabelapp

import android.app.Activity
import android.view.View
import android.widget.EditText
import mt.think.whitelabelapp.UiSteps.tap
import mt.think.whitelabelapp.ui.main.screen_more.MoreFragment
import mt.think.whitelabelapp.ui.main.screen_more_profile.ProfileFragment
import mt.think.whitelabelapp.ui.main.screen_more_profile_reset_pass.ResetPassFragment
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 16: Reset password, reached from Profile. */
@RunWith(RobolectricTestRunner::class)
class ResetPassTest {

    private lateinit var main: Activity
    /**
     * The reset screen's root view, kept from `setUp` so `submit` can reach its fields.
     */
    private lateinit var reset: View

    @Before
    fun setUp() {
        AppHost.reset()
        main = UiSteps.signedInMain()
        // The More tab is tapped through its menu item id in the main activity's view tree.
        val more = tap(main, R.id.moreFragment, MoreFragment::class.java).requireView()
        val profile = tap(main, more.findViewById(R.id.screen_more_profile), ProfileFragment::class.java).requireView()
        reset = tap(main, profile.findViewById(R.id.screen_reset_pass), ResetPassFragment::class.java).requireView()
    }

    /** Fills the three fields and taps the button. */
    private fun submit(current: String, new: String, confirm: String) {
        reset.findViewById<EditText>(R.id.fragment_reset_pass_password_current).setText(current)
        reset.findViewById<EditText>(R.id.fragment_reset_pass_password).setText(new)
        reset.findViewById<EditText>(R.id.fragment_reset_pass_password_conirm).setText(confirm)
        reset.findViewById<View>(R.id.fragment_reset_pass_btn).performClick()
    }

    @Test
    fun refusedChangesShowTheirErrors() {
        submit(AppHost.PASSWORD, "NewPass1!", "OtherPass1!")
        // Each dialog is dismissed because `UiSteps.dialog` waits for the latest dialog to be
        // showing; a dialog left open would satisfy the next check before the new one appears.
        UiSteps.dialog().let { assertEquals("Passwords don't match", UiSteps.message(it)); it.dismiss() }

        submit(AppHost.PASSWORD, "", "")
        UiSteps.dialog().let { assertEquals(main.getString(R.string.error_empty_password), UiSteps.message(it)); it.dismiss() }

        submit("WrongPass1!", "NewPass1!", "NewPass1!")
        // A wrong current password passes the local checks and is refused with its own message.
        assertEquals("Current password is incorrect", UiSteps.message(UiSteps.dialog()))
    }

    @Test
    fun theRightFieldsChangeThePassword() {
        submit(AppHost.PASSWORD, "NewPass1!", "NewPass1!")
        // A successful change leaves the reset screen and goes back to Profile.
        AppHost.waitUntil { AppHost.screen(main) is ProfileFragment }
        // Signing in with the new password is the final step of the check that the change took
        // effect.
        AppHost.signIn(AppHost.EMAIL, "NewPass1!")
    }
}
