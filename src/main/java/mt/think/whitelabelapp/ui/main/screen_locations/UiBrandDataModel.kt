/*
 * Holds one brand for the locations screen with its categories and outlets; converting it to a
 * string gives only its title.
 */
package mt.think.whitelabelapp.ui.main.screen_locations

import android.net.Uri

data class UiBrandDataModel(
    val brandId: String,
    val imageUri: Uri,
    var title: String,
    val subtitle: String?,
    val categoriesList: ArrayList<String>,
    val outletsList: ArrayList<UiOutletsDataModel>
) {
    override fun toString(): String = title
}
