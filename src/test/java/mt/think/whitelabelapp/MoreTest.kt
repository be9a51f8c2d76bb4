/*
 * Tests of the More tab: setUp signs in and opens More, then the tests tap its rows and check the
 * screen each opens, the terms row hiding when the scheme has no terms link, logout after
 * confirmation, logout after an unauthorized answer, and the contents of Alerts, About us, Terms
 * and Gallery. UiSteps.tap taps a menu item or view and returns the fragment of the given class
 * once it shows; openRow wraps it for More's rows. Going back to More builds a new view, so the
 * field more is reassigned each time. heldScheme uses reflection to edit the scheme the stub
 * server serves, relying on AppHost.reset() to reload it before the next test.
 */
package mt.think.whitelabelapp

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import kotlinx.coroutines.runBlocking
import mt.think.loyalebasicapp.repository.local_storage.LocalStorage
import mt.think.whitelabelapp.UiSteps.rows
import mt.think.whitelabelapp.UiSteps.tap
import mt.think.whitelabelapp.UiSteps.texts
import mt.think.whitelabelapp.repository.WhiteLabelRepository
import mt.think.whitelabelapp.ui.login.LoginActivity
import mt.think.whitelabelapp.ui.main.screen_more.MoreFragment
import mt.think.whitelabelapp.ui.main.screen_more_about_us.AboutUsFragment
import mt.think.whitelabelapp.ui.main.screen_more_alerts.AlertsFragment
import mt.think.whitelabelapp.ui.main.screen_more_gallery.GalleryFragment
import mt.think.whitelabelapp.ui.main.screen_more_profile.ProfileFragment
import mt.think.whitelabelapp.ui.main.screen_more_statement.StatementFragment
import mt.think.whitelabelapp.ui.main.screen_more_terms.TermFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.api.LoyaltyApiServer

/** Jobs 14 and 17 to 21: the More tab, its rows and their screens, and logout. */
@RunWith(RobolectricTestRunner::class)
class MoreTest {

    /**
     * Set in setUp to the signed-in main activity; every tap and check goes through it.
     */
    private lateinit var main: Activity
    /**
     * The current More view; it is replaced whenever More is shown again, since an older reference
     * would point at a view no longer on screen.
     */
    private lateinit var more: View

    @Before
    fun setUp() {
        AppHost.reset()
        main = UiSteps.signedInMain()
        more = openMore()
    }

    /** Taps the More tab and waits until the terms row shows, once the scheme's terms link has come. */
    private fun openMore(): View {
        val view = tap(main, R.id.moreFragment, MoreFragment::class.java).requireView()
        // The terms row shows only after the terms link has come, so this wait makes every test
        // start from a fully loaded More screen.
        AppHost.waitUntil { view.findViewById<View>(R.id.screen_more_terms).visibility == View.VISIBLE }
        return view
    }

    /**
     * Taps a row of the current More view and returns the view of the screen of class [screen]
     * that opens.
     */
    private fun <T : Fragment> openRow(row: Int, screen: Class<T>): View =
        tap(main, more.findViewById(row), screen).requireView()

    @Test
    fun eachRowOpensItsScreen() {
        val rows = listOf(
            Triple(R.id.screen_more_profile, ProfileFragment::class.java, R.id.fragment_profile_back),
            Triple(R.id.screen_more_statement, StatementFragment::class.java, R.id.fragment_statement_back),
            Triple(R.id.screen_more_alerts, AlertsFragment::class.java, R.id.fragment_alerts_back),
            Triple(R.id.screen_more_about_us, AboutUsFragment::class.java, R.id.fragment_about_us_back),
            Triple(R.id.screen_more_gallery, GalleryFragment::class.java, R.id.fragment_gallery_back),
            Triple(R.id.screen_more_terms, TermFragment::class.java, R.id.fragment_terms_back))
        // Each Triple is the More row, the fragment it must open and that screen's back button.
        for ((row, screen, back) in rows) {
            val view = openRow(row, screen)
            // The back button must return to More, and the new More view becomes the one the next
            // row is tapped on.
            more = tap(main, view.findViewById(back), MoreFragment::class.java).requireView()
            // Back on More, the terms row shows again once the scheme's terms link has come.
            AppHost.waitUntil { more.findViewById<View>(R.id.screen_more_terms).visibility == View.VISIBLE }
        }
    }

    @Test
    fun termsRowHidesWhenTheSchemeHasNoTermsLink() {
        // With additionalFields removed from the held scheme, the terms link is gone from what the
        // server serves from now on.
        heldScheme().remove("additionalFields")
        // About us and back makes More be built again, so it asks for the scheme anew and sees the
        // edited data; waiting for About us's text lets its own load finish first.
        val aboutUs = openRow(R.id.screen_more_about_us, AboutUsFragment::class.java)
        AppHost.waitUntil { aboutUs.findViewById<TextView>(R.id.fragment_about_us_text).text.isNotEmpty() }
        more = tap(main, aboutUs.findViewById(R.id.fragment_about_us_back), MoreFragment::class.java).requireView()
        // The More screen asks for the link again; the progress indicator goes once the answer is in.
        AppHost.waitUntil { main.findViewById<View>(R.id.activity_main_progress).visibility != View.VISIBLE }
        assertEquals(View.GONE, more.findViewById<View>(R.id.screen_more_terms).visibility)
        assertEquals(View.GONE, more.findViewById<View>(R.id.screen_more_terms_separator).visibility)
    }

    @Test
    fun logoutConfirmedReturnsToLoginWithTheSavedTokenGone() {
        more.findViewById<View>(R.id.screen_more_logout).performClick()
        val dialog = UiSteps.dialog()
        assertEquals("Are you sure you want to log out?", UiSteps.message(dialog))
        // The positive button confirms the logout.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        UiSteps.opened(main, LoginActivity::class.java)
        // The saved token is checked with a fresh LocalStorage; waiting allows it to be cleared
        // after the login screen has opened.
        AppHost.waitUntil { LocalStorage(main).getSavedTokenUserId() == null }
    }

    @Test
    fun anUnauthorizedAnswerLogsOut() {
        // The account is closed from elsewhere: its tokens stop working and signing in again fails.
        val elsewhere = Robolectric.buildActivity(Activity::class.java).setup().get()
        // runBlocking is needed because deactivateAccount suspends; the call must succeed for the
        // rest of the test to mean anything.
        assertTrue(runBlocking { WhiteLabelRepository(elsewhere).deactivateAccount() }.isSucceed)
        // Opening Alerts sends a request with the now useless token, and its unauthorized answer
        // must log the app out.
        more.findViewById<View>(R.id.screen_more_alerts).performClick()
        UiSteps.opened(main, LoginActivity::class.java)
        AppHost.waitUntil { LocalStorage(main).getSavedTokenUserId() == null }
    }

    @Test
    fun alertsListsTheCustomersAlerts() {
        val list = openRow(R.id.screen_more_alerts, AlertsFragment::class.java)
            .findViewById<RecyclerView>(R.id.fragment_alerts_recycler)
        // Rows are read once the adapter is set; titles are compared sorted, so order does not
        // matter.
        AppHost.waitUntil { list.adapter != null }
        assertEquals(listOf("Welcome to Sample Rewards", "Summer menu", "Double points weekend").sorted(),
            texts(rows(list), R.id.alert_item_title).sorted())
    }

    @Test
    fun aboutUsShowsTheSchemesDescriptionAndTheVersion() {
        val view = openRow(R.id.screen_more_about_us, AboutUsFragment::class.java)
        val text = view.findViewById<TextView>(R.id.fragment_about_us_text)
        AppHost.waitUntil { text.text.isNotEmpty() }
        // Compared with the held scheme's description rather than a fixed string, so the check
        // follows whatever the server serves.
        assertEquals(heldScheme().get("description").asString, text.text.toString())
        assertEquals("1.0.6", view.findViewById<TextView>(R.id.screen_about_us_version_number).text.toString())

        view.findViewById<View>(R.id.screen_about_us_build_on).performClick()
        // started finds the intent main launched that matches the condition; its data must be the
        // platform's link.
        assertEquals("https://platform.example", UiSteps.started(main) { it.action == Intent.ACTION_VIEW }.dataString)
    }

    @Test
    fun termsLoadsTheSchemesTermsLink() {
        val web = openRow(R.id.screen_more_terms, TermFragment::class.java).findViewById<WebView>(R.id.fragment_term_webview)
        // Waits for any load first, then checks it was the terms link.
        AppHost.waitUntil { shadowOf(web).lastLoadedUrl != null }
        assertEquals("https://www.example.com/terms", shadowOf(web).lastLoadedUrl)
    }

    @Test
    fun galleryShowsItsPictures() {
        val list = openRow(R.id.screen_more_gallery, GalleryFragment::class.java)
            .findViewById<RecyclerView>(R.id.fragment_gallery_recycler)
        // The adapter is expected to be set as soon as the Gallery screen opens, with 20 pictures.
        assertEquals(20, list.adapter!!.itemCount)
        val pictures = rows(list).map { it.findViewById<ImageView>(R.id.item_gallery_photo_itself) }
        // Pictures load over time, so the wait advances the clock until every laid-out row has a
        // drawable.
        UiSteps.waitWithClock { pictures.all { it.drawable != null } }
    }

    /**
     * The scheme as the replacement server holds it. The server offers no call to change it and reads
     * its seed once per start, while the app keeps the server's address for the whole run, so the test
     * edits the held data; AppHost.reset() loads the seed again for the next test.
     */
    private fun heldScheme(): JsonObject {
        // Reads a field declared on exactly the given class, with access forced on; owner is null
        // for a static field. Fields inherited from a superclass are not found this way.
        fun field(owner: Any?, type: Class<*>, name: String) =
            type.getDeclaredField(name).apply { isAccessible = true }.get(owner)
        // Read with a null owner, so "shared" must be a static field of LoyaltyApiServer.
        val server = field(null, LoyaltyApiServer::class.java, "shared")
        // The store's class is taken at run time, as its type is not referenced here.
        val store = field(server, LoyaltyApiServer::class.java, "store")!!
        @Suppress("UNCHECKED_CAST")
        return (field(store, store.javaClass, "schemes") as List<JsonObject>).first()
    }
}
