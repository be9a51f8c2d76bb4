/*
 * Hosts the main screen. The presenter is built during field initialisation with its own
 * WhiteLabelRepository. onCreate sets the layout and links the bottom navigation to the nav
 * controller through the custom navigation helper. It then lets the presenter route to any
 * notification target in the launch intent. On Android 13 and later it asks for notification
 * permission when that permission is missing. A network-state receiver is registered in onResume
 * and unregistered in onPause.
 */
package mt.think.whitelabelapp.ui.main

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.navigation.Navigation

import com.google.android.material.bottomnavigation.BottomNavigationView

import mt.think.loyalebasicapp.ui.ui_parents.BaseActivity
import mt.think.whitelabelapp.R
import mt.think.whitelabelapp.repository.WhiteLabelRepository
import mt.think.whitelabelapp.utils.WhitelabelCustomNavigationUI
import mt.think.whitelabelapp.utils.offline_utils.NetworkStateChangesReceiver
import mt.think.whitelabelapp.utils.offline_utils.NetworkUtils

class MainActivity : BaseActivity<MainActivityPresenter>() {
    /**
     * This runs before onCreate, so the repository is given the activity before the activity's
     * layout exists.
     */
    override var presenter: MainActivityPresenter = MainActivityPresenter(this, WhiteLabelRepository(this))
    private lateinit var receiver:  NetworkStateChangesReceiver
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // The nav host fragment can only be found after setContentView has inflated activity_main.
        val navController = Navigation.findNavController(this, R.id.nav_host_fragment_main)
        WhitelabelCustomNavigationUI(presenter).setupWithNavController(
            findViewById<BottomNavigationView>(R.id.activity_main_bottom_navigation),
            navController
        )

        //How to handle notification actions
        presenter.showProperScreen(intent.extras, navController)

        // POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU), so older devices
        // skip the request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.POST_NOTIFICATIONS), 101)
            }

        }
    }

    // A notification's deep link creates its screen while activity_main is still being inflated,
    // before the progress bar exists; that screen's first call finds none.
    override fun hideProgress() {
        findViewById<ProgressBar?>(R.id.activity_main_progress)?.visibility = View.INVISIBLE
    }

    override fun showProgress() {
        findViewById<ProgressBar?>(R.id.activity_main_progress)?.visibility = View.VISIBLE
    }

    override fun onResume() {
        super.onResume()
        // A new receiver is stored on every resume, so each onPause unregisters the one from the
        // latest onResume; the lifecycle always calls onResume before onPause, so the lateinit
        // field is set by then.
        receiver = NetworkUtils.listenNetworkStateChanges(this)
    }

    override fun onPause() {
        super.onPause()
        NetworkUtils.unregisterReceiver(this, receiver)
    }
}
