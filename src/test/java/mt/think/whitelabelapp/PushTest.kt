/*
 * Checks that a push message handled by the app's messaging service, or the same extras on a
 * launcher intent, opens the main activity on the screen the message names and shows the item with
 * its id. `push` feeds a data-only `RemoteMessage` into a Robolectric-built service, takes the one
 * notification the shadow notification manager recorded and returns the intent its tap would send.
 * `open` starts `MainActivity` with that intent. Each test polls with `AppHost.waitUntil` for a
 * popup's text view or a fragment. Results are read from the window roots of `WindowManagerGlobal`
 * and from the nav controller's back stack.
 */
package mt.think.whitelabelapp

import android.app.NotificationManager
import android.content.Intent
import android.view.View
import android.view.WindowManagerGlobal
import android.widget.TextView
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.messaging.RemoteMessage
import mt.think.whitelabelapp.ui.main.MainActivity
import mt.think.whitelabelapp.ui.main.screen_coupons.CouponsFragment
import mt.think.whitelabelapp.ui.main.screen_home.HomeFragment
import mt.think.whitelabelapp.ui.main.screen_more_alerts.AlertsFragment
import mt.think.whitelabelapp.utils.WhitelabelFirebaseMessagingService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Push notifications (job 22): a message's notification, and launcher extras, open the screen and item it names. */
@RunWith(RobolectricTestRunner::class)
class PushTest {

    @Before
    fun setUp() {
        // Reset comes first and sign-in second, so every test starts from the same signed-in state
        // whatever an earlier test left.
        AppHost.reset()
        AppHost.signIn()
    }

    /** Delivers a data message to the app's messaging service; returns the posted notification's tap intent. */
    private fun push(type: String, id: String): Intent {
        // `setupService` creates the service and runs its `onCreate`, as the system would before
        // delivering a message.
        val service = Robolectric.setupService(WhitelabelFirebaseMessagingService::class.java)
        // Only the data keys `type` and `id` are set, with no notification payload, so any
        // notification that appears is one the service built itself from the data.
        service.onMessageReceived(RemoteMessage.Builder("x").addData("type", type).addData("id", id).build())
        val manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java)
        // `single()` fails the test unless exactly one notification is recorded at this moment,
        // covering both a missing and a duplicated post.
        val notification = shadowOf(manager).allNotifications.single()
        // `savedIntent` is the intent wrapped by the notification's `PendingIntent`, which is what
        // tapping it would deliver.
        return shadowOf(notification.contentIntent).savedIntent
    }

    /**
     * The tap intent is handed straight to `MainActivity` rather than sent through the
     * `PendingIntent`.
     */
    private fun open(intent: Intent) = AppHost.launch(MainActivity::class.java, intent)

    @Test
    fun rewardsMessageOpensCouponsWithThatCoupon() {
        val main = open(push("coupons", "cc000000-0000-4000-8000-000000000001"))
        // The coupon popup shows only once its data has arrived, so the asserts wait for it.
        AppHost.waitUntil { popup(R.id.layout_coupon_layout_title) != null }
        assertTrue(AppHost.screen(main) is CouponsFragment)
        // Exactly one coupons entry on the back stack means the push navigated once and did not
        // stack a duplicate screen.
        assertEquals(1, onBackStack(main, R.id.couponsFragment))
        assertEquals("Free Coffee", popup(R.id.layout_coupon_layout_title)!!.text.toString())
    }

    @Test
    fun transactionsMessageOpensThatTransaction_unknownTypeOpensHome() {
        // An unknown type ("news") carrying a transaction id must still land on Home without
        // opening that transaction.
        val other = open(push("news", "tr000000-0000-4000-8000-000000000002"))
        AppHost.waitUntil { homeLoaded(other) }
        // The check runs only after Home's list has an adapter, so a missing popup is not just a
        // popup that has not shown yet.
        assertNull(popup(R.id.layout_transaction_points))

        // The same id with type "transactions" must open the transaction popup over Home.
        val main = open(push("transactions", "tr000000-0000-4000-8000-000000000002"))
        AppHost.waitUntil { popup(R.id.layout_transaction_points) != null }
        assertTrue(AppHost.screen(main) is HomeFragment)
        assertEquals(1, onBackStack(main, R.id.homeFragment))
        // The popup shows points with a " pts" suffix and money in euros with two decimals.
        assertEquals("400 pts", popup(R.id.layout_transaction_points)!!.text.toString())
        assertEquals("€40.00", popup(R.id.layout_transaction_money)!!.text.toString())
    }

    @Test
    fun alertsLauncherExtrasLeadThroughSplashToAlerts() {
        // Here the extras ride on a launcher `ACTION_MAIN` intent, so they must pass through the
        // splash before reaching the main activity.
        val main = AppHost.start(Intent(Intent.ACTION_MAIN).putExtra("type", "alerts").putExtra("id", "al000000-0000-4000-8000-000000000002"))
        assertTrue(main is MainActivity)
        AppHost.waitUntil { AppHost.screen(main) is AlertsFragment }
        val list = AppHost.screen(main)!!.requireView().findViewById<RecyclerView>(R.id.fragment_alerts_recycler)
        // Waits for three rows to be bound, because the alert list is filled asynchronously.
        AppHost.waitUntil { list.childCount == 3 }
        val titles = (0 until 3).map { list.getChildAt(it).findViewById<TextView>(R.id.alert_item_title).text.toString() }
        // The collected titles are the failure message, so a failing run shows what the list held.
        assertTrue(titles.toString(), titles.contains("Summer menu"))
    }

    /** How often the screen [id] stands on the main graph's back stack. */
    private fun onBackStack(main: MainActivity, id: Int) =
        Navigation.findNavController(main, R.id.nav_host_fragment_main).backStack.count { it.destination.id == id }

    /**
     * Home counts as loaded only once the fragment has a view and its recycler view has an
     * adapter.
     */
    private fun homeLoaded(main: MainActivity): Boolean {
        val screen = AppHost.screen(main)
        return screen is HomeFragment &&
            screen.view?.findViewById<RecyclerView>(R.id.fragment_home_rv)?.adapter != null
    }

    /** The text view with [id] in a showing popup window, if any. */
    private fun popup(id: Int): TextView? = WindowManagerGlobal.getInstance().windowViews
        .firstNotNullOfOrNull { it.findViewById<View>(id) as TextView? }
}
