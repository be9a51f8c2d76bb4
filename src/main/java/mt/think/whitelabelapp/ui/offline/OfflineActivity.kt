/*
 * Shows a screen built only from data saved on the device, which OfflinePresenter fills once in
 * onCreate. The activity listens for network state changes only while in the foreground,
 * registering the receiver in onResume and unregistering it in onPause.
 */
package mt.think.whitelabelapp.ui.offline

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import mt.think.whitelabelapp.R
import mt.think.whitelabelapp.utils.offline_utils.NetworkStateChangesReceiver
import mt.think.whitelabelapp.utils.offline_utils.NetworkUtils

class OfflineActivity : AppCompatActivity() {

    private lateinit var receiver: NetworkStateChangesReceiver

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_offline)
        OfflinePresenter(this).displayInfo()
    }

    override fun onResume() {
        super.onResume()
        receiver = NetworkUtils.listenNetworkStateChanges(this)
    }

    override fun onPause() {
        super.onPause()
        // onPause follows onResume in the lifecycle, so the lateinit receiver has been set here.
        NetworkUtils.unregisterReceiver(this, receiver)
    }
}
