package mt.think.whitelabelapp.utils.offline_utils

import android.app.Activity
import android.content.IntentFilter
import android.net.ConnectivityManager

/**
 * Pairs the connectivity receiver's registration with its removal.
 */
object NetworkUtils {

    /**
     * Registers a receiver of connectivity changes for the activity and returns it, so the caller
     * can unregister it.
     */
    fun listenNetworkStateChanges(activity: Activity): NetworkStateChangesReceiver {
        val receiver = NetworkStateChangesReceiver(activity)
        // The receiver holds the activity, so the caller must unregister it before the activity is
        // gone.
        activity.registerReceiver(receiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
        return receiver
    }

    fun unregisterReceiver(activity: Activity, receiver: NetworkStateChangesReceiver) {
        // Throws IllegalArgumentException if this receiver is not registered with this activity.
        activity.unregisterReceiver(receiver)
    }
}
