/*
 * Robolectric tests that drive the signed-in main screen through its real views: Home's balance
 * and transactions, the member barcode popup and the brightness change it makes, the bottom tabs,
 * logout on 401 answers, the no-network dialog, the book-online outlet sheet and the Statement
 * list. Each test starts from AppHost.reset(), and most reach Home through openHome, which signs
 * in, launches from the launcher and waits until the transaction list has laid-out rows. The
 * private helpers then read views from three places: RecyclerView children, popup windows found
 * through WindowManagerGlobal, and the web-outlet bottom sheet found among child fragments. The
 * expected texts are those of the data the LoyaltyApiServer stub serves.
 */
package mt.think.whitelabelapp

import android.app.Activity
import android.net.ConnectivityManager
import android.view.View
import android.view.WindowManagerGlobal
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import com.google.android.material.bottomnavigation.BottomNavigationView
import mt.think.whitelabelapp.ui.login.LoginActivity
import mt.think.whitelabelapp.ui.main.MainActivity
import mt.think.whitelabelapp.ui.main.screen_coupons.CouponsFragment
import mt.think.whitelabelapp.ui.main.screen_giftcards.GiftcardsFragment
import mt.think.whitelabelapp.ui.main.screen_home.HomeFragment
import mt.think.whitelabelapp.ui.main.screen_home.bottom_sheets_web.WebOutletBottomSheet
import mt.think.whitelabelapp.ui.main.screen_home.bottom_sheets_web.outlet_webview.WebOutletFragment
import mt.think.whitelabelapp.ui.main.screen_locations.LocationsFragment
import mt.think.whitelabelapp.ui.main.screen_more.MoreFragment
import mt.think.whitelabelapp.ui.main.screen_more_statement.StatementFragment
import okhttp3.mockwebserver.MockResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.Shadows.shadowOf
import stubs.api.LoyaltyApiServer

/** Main screen (jobs 6-10): bottom navigation, member barcode, Home, web outlets, Statement. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1500dp") // tall enough for every transaction row
class MainTest {

    @Before
    fun setUp() {
        // Runs before every test, so the stub server's data is reloaded and each test begins from
        // the same seeded state.
        AppHost.reset()
    }

    /** Signs in, opens the app from the launcher and waits for Home's transactions. */
    private fun openHome(): MainActivity {
        AppHost.signIn()
        val main = AppHost.start() as MainActivity
        // The wait is on childCount, not on the adapter's item count, because rows() can only read
        // children that have been laid out. The `?: 0` counts a missing fragment, view or list as
        // no rows yet, so polling can start before Home exists.
        AppHost.waitUntil { (AppHost.screen(main)?.view?.findViewById<RecyclerView>(R.id.fragment_home_rv)?.childCount ?: 0) > 0 }
        return main
    }

    @Test
    fun launcherOpensHomeWithBalanceAndTransactions_transactionOpensDetails() {
        // openHome has already waited for Home's rows, so the view lookups below find filled
        // views.
        val main = openHome()
        val home = AppHost.screen(main)!!
        assertTrue(home is HomeFragment)
        // Expects grouped digits and a space before "pts", as the balance is formatted on screen.
        assertEquals("1,250 pts", home.requireView().findViewById<TextView>(R.id.fragment_home_points).text.toString())
        assertEquals("€12.50", home.requireView().findViewById<TextView>(R.id.fragment_home_euro).text.toString())
        val rv = home.requireView().findViewById<RecyclerView>(R.id.fragment_home_rv)
        // The five seeded transactions and the "view statement" row.
        assertEquals(6, rv.adapter!!.itemCount)
        // The "view statement" row has no points view, so it adds a null to this list; containsAll
        // only checks that the five values are present, in any order.
        val points = rows(rv).map { it.findViewById<TextView>(R.id.item_transaction_points)?.text?.toString() }
        // The list is passed as the message so a failure prints what the rows actually showed.
        assertTrue(points.toString(), points.containsAll(listOf("500pts", "400pts", "200pts", "-100pts", "250pts")))

        // The row is chosen by its text because the test makes no assumption about the order of
        // the rows.
        val purchase = rows(rv).first { it.findViewById<TextView>(R.id.item_transaction_points)?.text == "500pts" }
        purchase.performClick()
        // Transaction details open in a separate popup window rather than in the activity's view
        // tree, which is why popup() is used instead of main.findViewById.
        AppHost.waitUntil { popup(R.id.layout_transaction_details) != null }
        val details = popup(R.id.layout_transaction_details)!!
        assertEquals(main.getString(R.string.purchase), details.text(R.id.layout_transaction_title))
        assertEquals("500 pts", details.text(R.id.layout_transaction_points))
        assertEquals("€50.00", details.text(R.id.layout_transaction_money))
        assertEquals("Sliema", details.text(R.id.layout_transaction_outlet_name))
    }

    @Test
    fun barcodeItemShowsMemberPopupWithFullBrightness_tabsReachTheirScreens() {
        val main = openHome()
        val nav = main.findViewById<BottomNavigationView>(R.id.activity_main_bottom_navigation)
        // Six menu items are expected, while the loop below visits five destinations.
        assertEquals(6, nav.menu.size())
        // Recorded so that, once the popup closes, the test can check the window's brightness is
        // back to this value.
        val before = main.window.attributes.screenBrightness

        nav.findViewById<View>(R.id.barcodeLayout).performClick()
        // The wait requires a non-empty member number because the popup can be showing before the
        // member data has filled it; when no popup exists, the safe calls give null and the check
        // stays false.
        AppHost.waitUntil { popup(R.id.layout_barcode_layout)?.text(R.id.layout_barcode_number)?.isNotEmpty() == true }
        val barcode = popup(R.id.layout_barcode_layout)!!
        assertEquals("Alex Sample", barcode.text(R.id.layout_barcode_name))
        assertEquals("2000000000017", barcode.text(R.id.layout_barcode_number))
        assertEquals("Gold", barcode.text(R.id.layout_barcode_tier))
        // In window attributes 1.0f is full brightness; the popup sets it while the barcode shows.
        assertEquals(1.0f, main.window.attributes.screenBrightness)
        // Opening the barcode is a popup over Home, not a navigation, so the current screen stays
        // Home.
        assertTrue(AppHost.screen(main) is HomeFragment)

        barcode.findViewById<View>(R.id.layout_barcode_close_btn).performClick()
        // Waits until no window root contains the barcode layout, meaning the popup has been
        // dismissed.
        AppHost.waitUntil { popup(R.id.layout_barcode_layout) == null }
        assertEquals(before, main.window.attributes.screenBrightness)

        // Each pair is a menu item and the fragment class it must show; Home comes last so the
        // loop ends on the screen it started from.
        for ((item, screen) in listOf(
            R.id.couponsFragment to CouponsFragment::class.java,
            R.id.giftcardsFragment to GiftcardsFragment::class.java,
            R.id.locationsFragment to LocationsFragment::class.java,
            R.id.moreFragment to MoreFragment::class.java,
            R.id.homeFragment to HomeFragment::class.java
        )) {
            nav.findViewById<View>(item).performClick()
            AppHost.waitUntil { screen.isInstance(AppHost.screen(main)) }
            // The bottom bar's selection must follow the item tapped, not only the screen.
            assertEquals(item, nav.selectedItemId)
        }
    }

    @Test
    fun unauthorizedOnHomeLogsOut() {
        AppHost.signIn()
        // The server forgets the saved token, so Home's requests answer 401.
        LoyaltyApiServer.reset()
        // With the token unknown to the server, Home's first requests are answered 401, and the
        // next activity after main must be the login screen.
        val main = AppHost.start()
        val login = AppHost.next(main)
        assertTrue(login is LoginActivity)

        // A 401 whose body is empty logs out as well.
        AppHost.signIn()
        // changeNext replaces only the next statement answer with a bare 401, so the second
        // sign-in's token is still valid everywhere else.
        LoyaltyApiServer.changeNext("GET api/customer/getstatement") { MockResponse().setResponseCode(401) }
        assertTrue(AppHost.next(AppHost.start()) is LoginActivity)
    }

    @Test
    fun aPauseWhileHomeLoadsStillShowsTheBalance() {
        AppHost.signIn()
        // The statement answer is held back so that the pause and resume below happen while Home
        // is still waiting for it.
        AppHost.holdBack("GET api/customer/getstatement")
        val main = AppHost.start()
        // Waits for Home's view to exist, so the fragment has started its loading before the
        // pause.
        AppHost.waitUntil { AppHost.screen(main)?.view != null }
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main)
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main)
        // The balance appearing after resume shows the answer held during the pause still reached
        // Home's views.
        AppHost.waitUntil { main.findViewById<TextView>(R.id.fragment_home_points).text.toString() == "1,250 pts" }
    }

    @Test
    fun homeWithoutNetworkShowsConnectionError() {
        AppHost.signIn()
        // A null active network makes the shadow ConnectivityManager report no connection before
        // the app starts.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        val main = AppHost.start()
        AppHost.waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        // The app stays on MainActivity and reports the problem in a dialog instead of moving to
        // another screen.
        assertTrue(main is MainActivity)
        assertEquals("Internet connection problem. Please, check you internet connection",
            ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString())
    }

    @Test
    fun bookOnlineOpensOutletsAndBookOpensOutletWebsite() {
        val main = openHome()
        AppHost.screen(main)!!.requireView().findViewById<View>(R.id.fragment_home_book_online).performClick()
        // sheetRows returns an empty list until the sheet and its rows exist, so this polls until
        // the outlets have arrived.
        AppHost.waitUntil { sheetRows(main).isNotEmpty() }
        val rows = sheetRows(main)
        val titles = rows.map { it.findViewById<TextView>(R.id.item_web_outlet_title).text.toString() }
        assertTrue(titles.toString(), titles.contains("Harbour Grill Sliema"))
        val sliema = rows.first { it.findViewById<TextView>(R.id.item_web_outlet_title).text == "Harbour Grill Sliema" }
        val book = sliema.findViewById<View>(R.id.item_web_outlet_book)
        // For this outlet the row shows Book and hides Call; the tap below depends on Book being
        // visible.
        assertEquals(View.VISIBLE, book.visibility)
        assertEquals(View.GONE, sliema.findViewById<View>(R.id.item_web_outlet_call).visibility)

        book.performClick()
        AppHost.waitUntil { AppHost.screen(main) is WebOutletFragment }
        val web = AppHost.screen(main)!!.requireView().findViewById<WebView>(R.id.fragment_web_outlet_webview)
        // The WebView shadow records the last URL passed to loadUrl, so this checks what the
        // outlet screen asked to load.
        assertEquals("https://grill.example.com/book/sliema", shadowOf(web).lastLoadedUrl)
    }

    @Test
    fun bookOnlineSheetClosedBeforeItsOutletsArriveIsSafe() {
        val main = openHome()
        // Held back before the tap, so the sheet opens while its outlet request is still pending.
        AppHost.holdBack("GET api/outlet")
        AppHost.screen(main)!!.requireView().findViewById<View>(R.id.fragment_home_book_online).performClick()
        AppHost.waitUntil { sheet(main) != null }
        // The sheet is dismissed while the outlets are still held back, so their answer arrives
        // after the sheet is gone.
        sheet(main)!!.dismiss()
        // The test has no assertion after this: it passes if nothing throws while the app keeps
        // running and the held answer comes in.
        AppHost.runFor(2000)
    }

    @Test
    fun statementListsAllTransactions() {
        val main = openHome()
        val home = AppHost.screen(main)!!.requireView().findViewById<RecyclerView>(R.id.fragment_home_rv)
        // The last laid-out child of Home's list is the "view statement" row; the tall screen
        // qualifier lets every row be laid out, so last() reaches it.
        rows(home).last().performClick()
        AppHost.waitUntil { AppHost.screen(main) is StatementFragment }
        val rv = AppHost.screen(main)!!.requireView().findViewById<RecyclerView>(R.id.fragment_statement_rv)
        AppHost.waitUntil { rv.adapter != null && rv.childCount > 0 }
        // Five items here: the Statement list has no extra row, unlike Home's six.
        assertEquals(5, rv.adapter!!.itemCount)
        // Both lists are sorted so row order does not matter; the transaction Home shows as
        // "-100pts" is expected here as "100pts".
        assertEquals(listOf("500pts", "400pts", "200pts", "100pts", "250pts").sorted(),
            rows(rv).map { it.findViewById<TextView>(R.id.item_transaction_points).text.toString() }.sorted())

        rows(rv).first { it.findViewById<TextView>(R.id.item_transaction_points).text == "400pts" }.performClick()
        AppHost.waitUntil { popup(R.id.layout_transaction_details) != null }
        // The Statement rows open the same details popup as Home's rows.
        assertEquals("€40.00", popup(R.id.layout_transaction_details)!!.text(R.id.layout_transaction_money))
    }

    /**
     * Only children currently attached to the RecyclerView are returned; rows scrolled out of view
     * would be missing.
     */
    private fun rows(rv: RecyclerView): List<View> = (0 until rv.childCount).map { rv.getChildAt(it) }

    /**
     * The bottom sheet is a child fragment of a top-level fragment, so the search goes one level
     * into each child fragment manager; returns null when no sheet is open.
     */
    private fun sheet(main: Activity) = (main as FragmentActivity).supportFragmentManager.fragments
        .flatMap { it.childFragmentManager.fragments }.filterIsInstance<WebOutletBottomSheet>().firstOrNull()

    private fun sheetRows(main: Activity): List<View> {
        // Returns an empty list while the sheet, its view or its list is absent, so callers can
        // poll without null checks.
        val rv = sheet(main)?.view?.findViewById<RecyclerView>(R.id.book_online_bottom_sheet_recycler) ?: return emptyList()
        return rows(rv)
    }

    /** The popup window's view with [id], if such a popup is showing. */
    private fun popup(id: Int): View? = WindowManagerGlobal.getInstance().windowViews.firstNotNullOfOrNull { it.findViewById<View>(id) }

    /**
     * The view must contain a TextView with this id; the lookup is not null-checked.
     */
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
}
