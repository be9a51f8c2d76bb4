/*
 * Holds the display data for one outlet on the single-franchise screen; only outletName can be
 * reassigned. Both toString and compareTo use outletName, so adapters print the name, and sorting
 * orders outlets by String.compareTo, which compares case-sensitively, character by character.
 */
package mt.think.whitelabelapp.ui.main.screen_location_single_franchaise

import com.google.android.gms.maps.model.LatLng

class UiOutletSingleFranchaiseModel(
    val outletId: String,
    var outletName: String,
    val imageUrl: String,
    val schemeId: String,
    val latLng: LatLng?,
    val addressString: String,
    val facebook: String,
    val telephone: String,
    val hours: String,
    val email: String,
    val website: String,
    val menuWebsite: String

) : Comparable<UiOutletSingleFranchaiseModel> {
    override fun toString(): String {
        return outletName
    }

    /**
     * Two outlets with equal names compare as 0, whatever their ids.
     */
    override fun compareTo(other: UiOutletSingleFranchaiseModel): Int {
        return  outletName.compareTo(other.outletName)
    }

}
