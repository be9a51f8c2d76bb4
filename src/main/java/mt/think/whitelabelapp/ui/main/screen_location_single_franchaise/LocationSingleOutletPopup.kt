/*
 * Builds and shows a popup with one outlet's details, laid over MainActivity's base layout. It
 * returns the PopupWindowCreator so the caller can dismiss the popup later. Each optional row
 * (working hours, phone, Facebook) is hidden together with its separator when its model string is
 * empty; otherwise the row gets its text or a click handler. The address text is set only when it
 * is non-empty. The map row stays visible, but it does something only when coordinates exist.
 */
package mt.think.whitelabelapp.ui.main.screen_location_single_franchaise

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation

import mt.think.loyalebasicapp.utils.convertDpToPixel
import mt.think.loyalebasicapp.utils.showLocationOnGoogleMap
import mt.think.loyalebasicapp.utils.popup_window_managers.PopupWindowCreator
import mt.think.whitelabelapp.R
import mt.think.whitelabelapp.ui.main.MainActivity
import mt.think.whitelabelapp.utils.openLink

fun showOutletSingleDetails(outlet: UiOutletSingleFranchaiseModel, activity: MainActivity)
:PopupWindowCreator{
    val popupWindowCreator = PopupWindowCreator(activity)
    // The view is inflated with no parent because the popup window, not a view group, owns it once
    // createAndShow runs.
    val popupView = activity.layoutInflater.inflate(R.layout.layout_outlet_single_details, null)

    // Closing goes through the same creator that is returned, so the caller and the close button
    // dismiss the same window.
    popupView.findViewById<ImageView>(R.id.layout_outlet_single_close_btn)
        .setOnClickListener { popupWindowCreator.dismiss.invoke() }

    popupView.findViewById<TextView>(R.id.layout_outlet_single_title)
        .also {
            it.text = outlet.outletName
        }

    val radius = convertDpToPixel(18F)
    val transformation =
        RoundedCornersTransformation(radius.toInt(), 0, RoundedCornersTransformation.CornerType.ALL)

    outlet.also {
        // The row and its separator are hidden as a pair, so an empty value leaves no stray
        // divider between the remaining rows.
        if (outlet.hours.isEmpty()) {
            popupView.findViewById<LinearLayout>(R.id.layout_outlet_single_working_hours)
                .visibility = View.GONE
            popupView.findViewById<View>(R.id.layout_outlet_single_working_hours_separator)
                .visibility = View.GONE
        } else {
            popupView.findViewById<TextView>(R.id.layout_outlet_single_working_hours_text)
                .text = outlet.hours
        }

        if (outlet.telephone.isEmpty()) {
            popupView.findViewById<LinearLayout>(R.id.layout_outlet_single_phone)
                .visibility = View.GONE
            popupView.findViewById<View>(R.id.layout_outlet_single_phone_separator)
                .visibility = View.GONE
        } else {
            popupView.findViewById<TextView>(R.id.layout_outlet_single_phone_text)
                .text = outlet.telephone
        }

        if (outlet.facebook.isEmpty()) {
            popupView.findViewById<LinearLayout>(R.id.layout_outlet_single_facebook)
                .visibility = View.GONE
            popupView.findViewById<View>(R.id.layout_outlet_single_facebook_separator)
                .visibility = View.GONE
        } else {
            // The Facebook row shows no text of its own; when the string is non-empty the whole
            // row becomes a link opened through openLink.
            popupView.findViewById<LinearLayout>(R.id.layout_outlet_single_facebook)
                .setOnClickListener {
                    openLink(outlet.facebook, activity)
                }
        }

        // When the address is empty, the address TextView keeps whatever text the inflated layout
        // gave it.
        if (outlet.addressString.isNotEmpty()) {
            popupView.findViewById<TextView>(R.id.layout_outlet_single_address_text).text = outlet.addressString
        }

        popupView.findViewById<LinearLayout>(R.id.layout_outlet_single_show_on_map)
            .setOnClickListener {
            // With a null latLng the map row stays on screen, but tapping it does nothing.
            if(outlet.latLng != null) {
                showLocationOnGoogleMap(outlet.latLng, activity)
            }
        }

    }

    // The popup is attached to activity_main_base_view, so the activity's layout must contain that
    // id.
    val baseLayout = activity.findViewById<ConstraintLayout>(R.id.activity_main_base_view)

    popupWindowCreator.createAndShow(popupView, baseLayout)

    return popupWindowCreator
}
