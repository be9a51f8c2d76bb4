package mt.think.whitelabelapp.utils

import android.view.Menu
import android.view.MenuItem

import androidx.navigation.NavController
import androidx.navigation.NavOptions

import mt.think.loyalebasicapp.utils.CustomNavigationUI
import mt.think.whitelabelapp.R
import mt.think.whitelabelapp.ui.main.MainActivityPresenter

/**
 * The main screen's bottom bar: each tab navigates to the destination with its id, and the
 * barcode item opens the member barcode popup instead.
 */
class WhitelabelCustomNavigationUI(private val presenter: MainActivityPresenter) : CustomNavigationUI() {

    override fun onNavDestinationSelected(item: MenuItem, navController: NavController): Boolean {
        if (item.itemId == R.id.barcodeLayout) {
            presenter.showBarcodeLayout()
            // Not a destination, so the tapped item is left unselected.
            return false
        }
        // Single top, so tapping the current tab does not stack a second copy.
        val builder = NavOptions.Builder().setLaunchSingleTop(true)
        // Items outside the secondary category pop back to the start destination, which stays, so
        // Back from any tab leads there.
        if ((item.order and Menu.CATEGORY_SECONDARY) == 0) {
            builder.setPopUpTo(findStartDestination(navController.graph).id, false)
        }
        return try {
            navController.navigate(item.itemId, null, builder.build())
            true
        } catch (e: IllegalArgumentException) {
            false
        }
    }
}
