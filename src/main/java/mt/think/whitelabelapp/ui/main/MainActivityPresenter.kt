/*
 * Extends the shared main-screen presenter with app-specific behaviour. Its init block sets the
 * login activity class. showBarcodeLayout opens a popup at maximum brightness that shows the
 * member's name, tier, profile picture and QR code. It fetches that data from the repository off
 * the main thread, then fills the views on the main thread. Brightness is restored when the popup
 * closes. showProperScreen reads notification extras, stores the target id in the repository and
 * navigates to the matching screen.
 */
package mt.think.whitelabelapp.ui.main

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.navigation.NavController

import com.github.siyamed.shapeimageview.CircularImageView
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import mt.think.loyalebasicapp.repository.models.ERROR_CODE_UNAUTH
import mt.think.loyalebasicapp.repository.models.ResponseHolder
import mt.think.loyalebasicapp.ui.ui_parents.MainActivityPresenterBase
import mt.think.loyalebasicapp.utils.NotificationsDestinations
import mt.think.loyalebasicapp.utils.popup_window_managers.PopupWindowCreator
import mt.think.whitelabelapp.R
import mt.think.whitelabelapp.repository.WhiteLabelRepository
import mt.think.whitelabelapp.repository.data_models.UiBarcodeScreenModel
import mt.think.whitelabelapp.repository.data_models.UiBasicUserData
import mt.think.whitelabelapp.ui.login.LoginActivity

class MainActivityPresenter(override val activity: MainActivity, repository: WhiteLabelRepository) :
    MainActivityPresenterBase(repository) {
    init {
        loginActivityClassName = LoginActivity::class.java
    }

    /**
     * The popup opens straight away with a spinner, and its contents are filled in only after the
     * repository call returns, so a slow fetch shows an empty card rather than a delay before the
     * popup.
     */
    fun showBarcodeLayout() {
        setBrightnessToMaximum()
        val popupWindowCreator = PopupWindowCreator(activity)
        val layout = activity.layoutInflater.inflate(R.layout.layout_barcode, null)
        layout.findViewById<ImageView>(R.id.layout_barcode_close_btn).setOnClickListener {
            popupWindowCreator.dismiss()
        }
        val baseView = activity.findViewById<ConstraintLayout>(R.id.activity_main_base_view)
        popupWindowCreator.createAndShow(layout, baseView)
        // Every way the popup closes restores the brightness, including the failure paths below
        // that call dismiss().
        popupWindowCreator.popupWindow.setOnDismissListener { setBrightnessBackToInitVal() }

        // This spinner belongs to the popup, and only the QR image load callbacks below hide it.
        layout.findViewById<ProgressBar>(R.id.barcode_progress).visibility = View.VISIBLE
        // The repository call runs on GlobalScope's default dispatcher; every view change
        // afterwards happens inside withContext(Dispatchers.Main).
        GlobalScope.launch {
            val holder: ResponseHolder<UiBarcodeScreenModel> =
                (repository as WhiteLabelRepository).getDataForBarcode()
            withContext(Dispatchers.Main) {
                hideProgress()
                // On success, payload is dereferenced with !!, so a succeeded holder must carry a
                // non-null payload or this throws.
                if (holder.isSucceed) {
                    val basicUserDataModel: UiBasicUserData =
                        holder.payload!!.basicUserDataModel
                    layout.findViewById<TextView>(R.id.layout_barcode_name).text =
                        basicUserDataModel.userFirstName + " " + basicUserDataModel.userLastName
                    // An empty tierName hides both the tier title and the tier value; a value such
                    // as "Gold" shows both and puts "Gold" in the tier value.
                    if (holder.payload!!.tierName.isEmpty()) {
                        layout.findViewById<TextView>(R.id.layout_barcode_tier_title).visibility =
                            View.GONE
                        layout.findViewById<TextView>(R.id.layout_barcode_tier).visibility =
                            View.GONE
                    } else {
                        layout.findViewById<TextView>(R.id.layout_barcode_tier_title).visibility =
                            View.VISIBLE
                        layout.findViewById<TextView>(R.id.layout_barcode_tier).visibility =
                            View.VISIBLE
                        layout.findViewById<TextView>(R.id.layout_barcode_tier).text =
                            holder.payload!!.tierName
                    }

                    // If the profile image fails to load, the default profile drawable is shown
                    // instead of leaving the view empty.
                    Picasso.get().load(basicUserDataModel.imageUri)
                        .into(layout.findViewById<CircularImageView>(R.id.fragment_qr_code_profile_img), object : Callback {
                            override fun onSuccess() {}
                            override fun onError(e: Exception?) {
                                layout.findViewById<CircularImageView>(R.id.fragment_qr_code_profile_img)
                                    .setImageResource(R.drawable.ic_default_profile)
                            }
                        })
                    // The repository turns the barcode string into an image URI for Picasso, and
                    // the same barcode string is also shown as text below the image.
                    val uri = repository.getQrCodeUri(basicUserDataModel.barCode)
                    Picasso.get().load(uri).into(
                        layout.findViewById<ImageView>(R.id.layout_barcode_holder),
                        object : Callback {
                            // The spinner is hidden on success and on error alike, so it never
                            // stays up once loading finishes.
                            override fun onSuccess() {
                                layout.findViewById<ProgressBar>(R.id.barcode_progress).visibility =
                                    View.GONE
                            }

                            override fun onError(e: Exception?) {
                                layout.findViewById<ProgressBar>(R.id.barcode_progress).visibility =
                                    View.GONE
                            }

                        })

                    layout.findViewById<TextView>(R.id.layout_barcode_number).text =
                        basicUserDataModel.barCode
                } else {
                    // An unauthorised response closes the popup and logs the user out; any other
                    // failure closes it and shows only the first error message.
                    if (holder.errorCode == ERROR_CODE_UNAUTH) {
                        popupWindowCreator.dismiss()
                        performLogout()
                    } else {
                        //show error
                        popupWindowCreator.dismiss()
                        // This expects a failed holder to carry at least one error message; a null
                        // or empty list would throw here.
                        activity.showError(holder.errorMessages!![0])
                    }
                }
            }
        }
    }

    /**
     * Routes to the screen named by the notification's "type" extra and stores its "id" (empty if
     * absent) for that screen. Null extras or an unknown type leave the start destination as it
     * is.
     * A notification's deep link nests them in its own extras bundle (NavDeepLinkBuilder.setArguments)
     * and has already opened the screen, so it is navigated to only when not already shown.
     */
    fun showProperScreen(extras: Bundle?, navController: NavController) {
        (extras?.getBundle("android-support-nav:controller:deepLinkExtras") ?: extras)?.let {
            // get() is compared with the enum's textValue, so for example type set to the alerts
            // text with no "id" extra stores "" as the alert id and opens alertsFragment.
            if (it.get("type") == NotificationsDestinations.ALERTS.textValue) {
                (repository as WhiteLabelRepository).setNotificationSelectedAlertId(
                    it.getString(
                        "id",
                        ""
                    )
                )
                if (navController.currentDestination?.id != R.id.alertsFragment) navController.navigate(R.id.alertsFragment)
            } else if (it.get("type") == NotificationsDestinations.TRANSACTIONS.textValue) {
                (repository as WhiteLabelRepository).setNotificationSelectedTransactionId(
                    it.getString(
                        "id",
                        ""
                    )
                )
                // Transaction notifications go to the home screen, not to a separate transactions
                // destination.
                if (navController.currentDestination?.id != R.id.homeFragment) navController.navigate(R.id.homeFragment)
            } else if (it.get("type") == NotificationsDestinations.REWARDS.textValue) {
                (repository as WhiteLabelRepository).setNotificationSelectedCouponId(
                    it.getString(
                        "id",
                        ""
                    )
                )
                if (navController.currentDestination?.id != R.id.couponsFragment) navController.navigate(R.id.couponsFragment)

            }
        }
    }

}
