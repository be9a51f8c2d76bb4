/*
 * Checks the gift cards tab. After sign-in and a tap on the tab, the list must show only the card
 * with money left, and the euro field must show €35.50, which equals that one card's balance.
 * Tapping the card must open its details sheet with the face value, the description and a QR code
 * image.
 */
package mt.think.whitelabelapp

import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import mt.think.whitelabelapp.UiSteps.rows
import mt.think.whitelabelapp.UiSteps.texts
import mt.think.whitelabelapp.ui.main.screen_giftcards.GiftcardDetailsBottomSheet
import mt.think.whitelabelapp.ui.main.screen_giftcards.GiftcardsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 12: the gift cards tab of the bottom navigation. */
@RunWith(RobolectricTestRunner::class)
class GiftcardsTest {

    @Before
    fun setUp() {
        AppHost.reset()
    }

    @Test
    fun giftcardsTabListsCardsWithABalanceAndOpensTheirDetails() {
        val main = UiSteps.signedInMain()
        val view = UiSteps.tap(main, R.id.giftcardsFragment, GiftcardsFragment::class.java).requireView()
        val list = view.findViewById<RecyclerView>(R.id.fragment_giftcards_rv)
        // Rows are read only once an adapter exists, so the checks do not race the gift cards
        // request.
        AppHost.waitUntil { list.adapter != null }

        // The seeded card that has been spent down to zero is not listed.
        val rows = rows(list)
        assertEquals(listOf("Gift Card 50"), texts(rows, R.id.item_coupon_title))
        // The row shows the remaining balance, €35.50, while the sheet below shows the face value,
        // €50.00; the two differ by €14.50.
        assertEquals(listOf("€35.50 Value"), texts(rows, R.id.item_coupon_subtitle))
        assertEquals("€35.50", view.findViewById<TextView>(R.id.fragment_giftcards_euro).text.toString())

        rows[0].performClick()
        // The details open as a bottom sheet fragment in the nav host's child fragment manager,
        // not as a popup, so they are looked for there.
        val host = (main as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<NavHostFragment>().first()
        AppHost.waitUntil {
            // Waits for the sheet's view and not just the fragment, since a fragment can be added
            // before its view exists.
            host.childFragmentManager.fragments.filterIsInstance<GiftcardDetailsBottomSheet>().firstOrNull()?.view != null
        }
        val sheet = host.childFragmentManager.fragments.filterIsInstance<GiftcardDetailsBottomSheet>().first().requireView()
        assertEquals("Gift Card 50", sheet.findViewById<TextView>(R.id.fragment_voucher_details_bs_title).text.toString())
        assertEquals("€50.00", sheet.findViewById<TextView>(R.id.fragment_voucher_details_bs_value).text.toString())
        assertEquals("Spend it at any Harbour Grill or Garden Cafe outlet.",
            sheet.findViewById<TextView>(R.id.fragment_voucher_details_bs_descr).text.toString())
        assertNotNull(sheet.findViewById<ImageView>(R.id.fragment_voucher_details_bs_qrcode).drawable)
    }
}
