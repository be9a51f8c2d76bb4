/*
 * Tests of offline mode: network() changes the active network reported by Robolectric's
 * ConnectivityManager shadow and then broadcasts CONNECTIVITY_ACTION so the app's receivers react.
 * The first test loads Home, drops the network, checks the offline screen shows the name Home
 * stored and no tier, then restores the network and checks only the offline screen finishes. The
 * second launches the offline screen directly and expects an empty name. setUp signs in before
 * each test.
 */
package mt.think.whitelabelapp

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import mt.think.whitelabelapp.ui.offline.OfflineActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo

/** Offline mode (job 23): losing the network shows what Home saved; getting it back returns to the app. */
@RunWith(RobolectricTestRunner::class)
class OfflineTest {

    @Before
    fun setUp() {
        AppHost.reset()
        AppHost.signIn()
    }

    private fun network(connected: Boolean) {
        val app = RuntimeEnvironment.getApplication()
        // State and detailed state are chosen together, so the reported network is either fully
        // connected or fully disconnected.
        val state = if (connected) NetworkInfo.State.CONNECTED else NetworkInfo.State.DISCONNECTED
        val detailed = if (connected) NetworkInfo.DetailedState.CONNECTED else NetworkInfo.DetailedState.DISCONNECTED
        shadowOf(app.getSystemService(ConnectivityManager::class.java))
            .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(detailed, ConnectivityManager.TYPE_WIFI, 0, true, state))
        // Changing the shadow alone notifies nobody; the broadcast is what lets the app notice the
        // change.
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        AppHost.waitUntil { true }
    }

    @Test
    fun losingNetworkOpensOfflineScreenWithSavedData_regainingItClosesIt() {
        val main = AppHost.start()
        // Waiting for Home's adapter means Home has loaded and stored its data before the network
        // goes down.
        AppHost.waitUntil { AppHost.screen(main)?.view?.findViewById<RecyclerView>(R.id.fragment_home_rv)?.adapter != null }

        network(connected = false)
        // The activity opened after main must be the offline screen.
        val offline = AppHost.next(main)
        assertTrue(offline is OfflineActivity)
        val name = offline.findViewById<TextView>(R.id.activity_offline_name).text.toString()
        assertEquals("Alex Sample", name)
        // Home saves no tier, so none is shown.
        assertEquals(View.GONE, offline.findViewById<View>(R.id.activity_offline_tier).visibility)
        assertEquals(View.GONE, offline.findViewById<View>(R.id.activity_offline_tier_title).visibility)

        network(connected = true)
        // Regaining the network finishes the offline screen while main stays open underneath.
        assertTrue(offline.isFinishing)
        assertTrue(!main.isFinishing)
    }

    @Test
    fun offlineScreenWithNothingSavedShowsNoName() {
        // Launched directly, without loading Home in this test, so nothing has been stored and the
        // name stays empty.
        val offline = AppHost.launch(OfflineActivity::class.java)
        assertEquals("", offline.findViewById<TextView>(R.id.activity_offline_name).text.toString())
    }
}
