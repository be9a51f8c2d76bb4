/*
 * Holds the display data for one outlet and builds it from API Outlet objects. The companion
 * mapper walks the API list in order and makes one UI model per outlet. It turns coordinates into
 * a LatLng and fills missing text fields with empty strings.
 */
package mt.think.whitelabelapp.ui.main.screen_locations

import android.net.Uri

import com.google.android.gms.maps.model.LatLng

import mt.think.loyalebasicapp.repository.models.api_models.Outlet

data class UiOutletsDataModel(
    val id: String,
    val img: Uri,
    val title: String,
    val latLng: LatLng?,
    val openingHours: ArrayList<String>,
    val address: String,
    val phoneNumber: String,
    val facebook: String
) {
    companion object {
        fun getUiOutletsListFromApiOnes(apiList: ArrayList<Outlet>): ArrayList<UiOutletsDataModel> {
            var result: ArrayList<UiOutletsDataModel> = arrayListOf()
            for (currOutlet in apiList) {
                // A null coordinate gives a null latLng, so code reading this model must handle
                // outlets with no position.
                var latLng = if (currOutlet.coordinate == null) {
                    null
                } else {
                    LatLng(
                        currOutlet.coordinate.latitude,
                        currOutlet.coordinate.longitude
                    )
                }
                // Only addressLine1 is kept; a null address, line, phone or facebook becomes "",
                // so these fields are never null. openingHours is the same list object as the API
                // outlet's.
                result.add(
                    UiOutletsDataModel(
                        currOutlet.id,
                        Uri.parse(currOutlet.imageUrl),
                        currOutlet.name,
                        latLng,
                        currOutlet.openingHours,
                        currOutlet.address?.addressLine1 ?: "",
                        currOutlet.phoneNumber ?: "",
                        currOutlet.facebook ?: ""
                    )
                )
            }
            // An empty apiList gives an empty list, and the result keeps the input order.
            return result
        }
    }
}
