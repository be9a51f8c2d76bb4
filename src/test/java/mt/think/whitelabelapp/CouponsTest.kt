/*
 * Drives the coupons tab under Robolectric against the API replacement. Each test signs in through
 * UiSteps, taps the tab, and waits until the screen has either bound a list adapter or shown its
 * no-coupons message. The first test checks which seeded coupons are listed, the coupon popup with
 * its barcode, and the header's profile link. The second checks the empty state for a customer
 * whose list is empty.
 */
package mt.think.whitelabelapp

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import mt.think.whitelabelapp.UiSteps.rows
import mt.think.whitelabelapp.UiSteps.texts
import mt.think.whitelabelapp.ui.main.screen_coupons.CouponsFragment
import mt.think.whitelabelapp.ui.main.screen_more_profile.ProfileFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Job 11: the coupons tab of the bottom navigation. */
@RunWith(RobolectricTestRunner::class)
class CouponsTest {

    @Before
    fun setUp() {
        // Clears the server state and any earlier caught crash, so one test's tokens or coupons do
        // not carry into the next.
        AppHost.reset()
    }

    /** Taps the coupons tab and waits for the list or the no-coupons message. */
    private fun openCoupons(email: String, password: String): Pair<android.app.Activity, View> {
        val main = UiSteps.signedInMain(email, password)
        val view = UiSteps.tap(main, R.id.couponsFragment, CouponsFragment::class.java).requireView()
        // Either outcome ends the wait, so the same helper serves customers with coupons and
        // customers without any.
        AppHost.waitUntil {
            view.findViewById<RecyclerView>(R.id.fragment_coupons_rv).adapter != null ||
                view.findViewById<View>(R.id.fragment_coupons_no_coupons).visibility == View.VISIBLE
        }
        return main to view
    }

    @Test
    fun couponsTabShowsValidCouponsAndOpensTheirDetails() {
        val (main, view) = openCoupons(AppHost.EMAIL, AppHost.PASSWORD)
        val rows = rows(view.findViewById(R.id.fragment_coupons_rv))
        // Of the three seeded coupons, the one with no uses left and the expired one stay hidden.
        assertEquals(listOf("Free Coffee"), texts(rows, R.id.item_coupon_title))
        // The screen hides the message with INVISIBLE, not GONE, so that exact value is asserted.
        assertEquals(View.INVISIBLE, view.findViewById<View>(R.id.fragment_coupons_no_coupons).visibility)

        rows[0].performClick()
        // The coupon opens as a PopupWindow rather than a fragment or dialog, so the application
        // shadow's latest popup is polled.
        AppHost.waitUntil { shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow?.isShowing == true }
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
        assertEquals("Free Coffee", popup.findViewById<TextView>(R.id.layout_coupon_layout_title).text.toString())
        assertEquals("One free coffee of any size at any outlet.",
            popup.findViewById<TextView>(R.id.layout_coupon_layout_text).text.toString())
        // The barcode image can arrive after the popup's text, so this polls until the holder has
        // a drawable.
        UiSteps.waitWithClock { popup.findViewById<ImageView>(R.id.layout_coupon_barcode_holder).drawable != null }

        // The header's profile picture opens Profile.
        popup.findViewById<View>(R.id.layout_coupon_close_btn).performClick()
        // The popup is closed first so that the tap reaches the screen beneath it; ProfileFragment
        // is the screen the tap must lead to.
        UiSteps.tap(main, view.findViewById(R.id.fragment_coupons_profile_img), ProfileFragment::class.java)
    }

    @Test
    fun customerWithoutCouponsSeesTheNoCouponsMessage() {
        val (_, view) = openCoupons("sam.example@example.com", "Password2!")
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.fragment_coupons_no_coupons).visibility)
        assertTrue(rows(view.findViewById(R.id.fragment_coupons_rv)).isEmpty())
    }
}
