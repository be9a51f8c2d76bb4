/*
 * Exercises the locations tab with a signed-in customer. setUp saves a login, launches through the
 * splash into MainActivity, and waits for home's loading to end. Markers are read as the text rows
 * in the map holder, and outlet details and outlet lists are read from the latest PopupWindow. The
 * tests cover brand filtering, a first outlet without coordinates, the current-location button
 * tapped early, and sign-out when the server refuses the token.
 */
package mt.think.whitelabelapp

import android.Manifest
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import mt.think.whitelabelapp.ui.login.LoginActivity
import mt.think.whitelabelapp.ui.main.MainActivity
import mt.think.whitelabelapp.ui.main.screen_locations.LocationsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.api.LoyaltyApiServer

@RunWith(RobolectricTestRunner::class)
class LocationsTest {
    private lateinit var main: Activity

    @Before
    fun setUp() {
        AppHost.reset()
        AppHost.signIn()
        main = AppHost.start()
        // With a login saved, the splash must lead straight to MainActivity rather than to the
        // sign-in screen.
        assertTrue(main is MainActivity)
        // Home's own requests have answered before each test acts.
        AppHost.waitUntil { main.findViewById<View>(R.id.activity_main_progress).visibility != View.VISIBLE }
    }

    private fun openLocationsTab() {
        main.findViewById<View>(R.id.activity_main_bottom_navigation)
            .findViewById<View>(R.id.locationsFragment).performClick()
        // Clicking the tab's item view goes through the bottom bar's listener; the wait ends once
        // the nav host's primary fragment is the locations screen.
        AppHost.waitUntil { AppHost.screen(main) is LocationsFragment }
    }

    /**
     * Collects TextView texts depth first in child order, so the marker list keeps the order in
     * which the rows were added.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The marker rows that the map stand-in shows in the map holder. */
    private fun markers(screen: View) = texts(screen.findViewById(R.id.fragment_location_map_holder))

    /**
     * Only the newest popup is returned, so each read must come right after the popup it is meant
     * to inspect.
     */
    private fun latestPopup(): PopupWindow =
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow

    /**
     * Returns the first TextView, depth first, whose text equals the string exactly, or null when
     * none does.
     */
    private fun findText(view: View, text: String): View? = when {
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findText(view.getChildAt(it), text) }
        else -> null
    }

    /**
     * Each opening-hours entry ends in a newline, so two entries read "Tue-Sun 12:00-22:30\nMon
     * closed\n".
     */
    private fun assertDetails(phone: String, hours: String) {
        val details = latestPopup().contentView
        assertEquals(phone, details.findViewById<TextView>(R.id.layout_outlet_phone_text).text.toString())
        assertEquals(hours, details.findViewById<TextView>(R.id.layout_outlet_working_hours_text).text.toString())
        assertEquals(View.VISIBLE, details.findViewById<View>(R.id.layout_outlet_facebook).visibility)
    }

    @Test
    fun locationsTabShowsBrandsMarkersOutletsAndDetails() {
        openLocationsTab()
        val screen = AppHost.screen(main)!!.requireView()
        AppHost.waitUntil { markers(screen).isNotEmpty() }
        assertEquals(listOf("Harbour Grill Sliema", "Harbour Grill Valletta", "Garden Cafe Mdina",
            "Garden Cafe St Julian's"), markers(screen))

        // The spinner opens with "All outlets" and then each brand.
        val spinner = screen.findViewById<Spinner>(R.id.fragment_map_search)
        spinner.performClick()
        val dropdown = shadowOf(RuntimeEnvironment.getApplication()).latestListPopupWindow
        assertTrue(dropdown.isShowing)
        // Position 0 is "All outlets", so the brands start at 1: Harbour Grill is 1 and Garden
        // Cafe is 2.
        assertEquals(listOf("All outlets", "Harbour Grill", "Garden Cafe"),
            (0 until spinner.adapter.count).map { spinner.adapter.getItem(it).toString() })

        // Tapping a marker opens that outlet's details.
        findText(screen.findViewById(R.id.fragment_location_map_holder), "Harbour Grill Valletta")!!.performClick()
        assertDetails("+356 2000 0002", "Tue-Sun 12:00-22:30\nMon closed\n")
        latestPopup().contentView.findViewById<View>(R.id.layout_outlet_close_btn).performClick()

        // Choosing a brand leaves only its outlets' markers and lists them.
        dropdown.listView!!.performItemClick(null, 2, 2)
        // Picking position 2 keeps the two Garden Cafe markers out of the four.
        AppHost.waitUntil { markers(screen) == listOf("Garden Cafe Mdina", "Garden Cafe St Julian's") }
        val list = latestPopup().contentView.findViewById<RecyclerView>(R.id.layout_outlets_layout_rv)
        // Measuring and laying out by hand gives the RecyclerView a size, so it creates child rows
        // that can be read.
        list.measure(0, 0); list.layout(0, 0, 1000, 1000)
        val row = list.getChildAt(0)
        assertEquals("Garden Cafe Mdina", row.findViewById<TextView>(R.id.item_location_title).text.toString())
        assertEquals(2, list.adapter!!.itemCount)

        // Tapping the list entry opens the outlet's details.
        row.performClick()
        assertDetails("+356 2000 0003", "Daily 08:00-18:00\n")
    }

    @Test
    fun brandWhoseFirstOutletHasNoPlaceStillListsItsOutlets() {
        // The first outlets answer comes with its first outlet's coordinates missing.
        LoyaltyApiServer.changeNext("GET api/outlet") {
            // Only the first coordinate object in the body becomes null, so one outlet has no
            // place and the markers drop from 4 to 3.
            it.setBody(it.getBody()!!.readUtf8().replaceFirst(Regex("\"coordinate\":\\{[^}]*\\}"), "\"coordinate\":null"))
        }
        openLocationsTab()
        val screen = AppHost.screen(main)!!.requireView()
        AppHost.waitUntil { markers(screen).size == 3 }
        // Choosing either brand lists its outlets.
        for ((position, firstOutlet) in listOf(1 to "Harbour Grill Sliema", 2 to "Garden Cafe Mdina")) {
            screen.findViewById<Spinner>(R.id.fragment_map_search).performClick()
            shadowOf(RuntimeEnvironment.getApplication()).latestListPopupWindow.listView!!.performItemClick(null, position, position.toLong())
            // The list is looked up again on every pass because each brand choice opens a new
            // popup that may not exist yet, hence the null-safe calls.
            AppHost.waitUntil {
                val list = latestPopup().contentView.findViewById<RecyclerView>(R.id.layout_outlets_layout_rv)
                list?.measure(0, 0); list?.layout(0, 0, 1000, 1000)
                list?.getChildAt(0)?.findViewById<TextView>(R.id.item_location_title)?.text?.toString() == firstOutlet
            }
        }
    }

    @Test
    fun currentLocationTappedBeforeTheMapLoadsIsSafe() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // Holding back the franchise answer for a second keeps the brands unloaded while the
        // button is tapped.
        AppHost.holdBack("GET api/franchise")
        openLocationsTab()
        val screen = AppHost.screen(main)!!.requireView()
        screen.findViewById<View>(R.id.fragment_map_current_location).performClick()
        // The test passes when all four markers appear and waitUntil has caught no crash.
        AppHost.waitUntil { markers(screen).size == 4 }
    }

    @Test
    fun unauthorisedBrandsListLogsOut() {
        LoyaltyApiServer.reset() // the saved token is no longer known to the server
        main.findViewById<View>(R.id.activity_main_bottom_navigation)
            .findViewById<View>(R.id.locationsFragment).performClick()
        // The refused request must lead to LoginActivity; next waits until the main activity
        // starts it.
        assertTrue(AppHost.next(main) is LoginActivity)
    }
}
