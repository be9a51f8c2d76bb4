package mt.think.whitelabelapp.utils.offline_utils

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import mt.think.loyalebasicapp.repository.network.network_utils.isConnectedToInternet
import mt.think.whitelabelapp.ui.offline.OfflineActivity

/**
 * When the network drops, opens OfflineActivity over the app; when it comes back, the
 * OfflineActivity that listens closes, returning to the app.
 */
class NetworkStateChangesReceiver(private val activity: Activity) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val isConnected = isConnectedToInternet(context)
        // The activity check keeps an OfflineActivity from opening another one over itself.
        if (!isConnected && activity !is OfflineActivity) {
            activity.startActivity(Intent(activity, OfflineActivity::class.java))
        } else if (isConnected && activity is OfflineActivity) {
            // Only an OfflineActivity closes; other activities do nothing on reconnect.
            activity.finish()
        }
    }
}
