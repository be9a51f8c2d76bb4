/*
 * Builds the screen model for one franchise's brand by combining the franchise's own data with its
 * outlets, fetched on each load call from the repository's base URL, activity and scheme id under
 * the given user token. The outlet request and the model building run in sequence inside one
 * suspend call.
 */
package mt.think.whitelabelapp.repository

import android.net.Uri
import mt.think.loyalebasicapp.repository.models.api_models.ApiResponseFranchiseDataModel
import mt.think.whitelabelapp.ui.main.screen_locations.UiBrandDataModel
import mt.think.whitelabelapp.ui.main.screen_locations.UiOutletsDataModel

internal class WhiteLabelBrandLoader(
    private val repository: WhiteLabelRepository,
    private val userToken: String,
    private val franchise: ApiResponseFranchiseDataModel
) {

    // Loads the visible outlets of the franchise and builds the brand model from them
    suspend fun load(): UiBrandDataModel {
        val apiReq = WhitelabelApiRequests(repository.baseUrl, repository.activity)
        // The filter keeps only outlets of this franchise that are not hidden; the payload is
        // asserted non-null, so a response without a payload throws here instead of producing a
        // brand.
        val apiOutlets = apiReq.getOutletsList(
            schemeId = repository.schemeId,
            userToken = userToken,
            filter = "franchiseId==${franchise.id},hidden==false"
        ).payload!!

        // A missing franchise name becomes an empty title and missing categories an empty list,
        // while the description is passed through unchanged.
        return UiBrandDataModel(
            brandId = franchise.id,
            imageUri = Uri.parse(franchise.imageUrl),
            title = franchise.name ?: "",
            subtitle = franchise.description,
            categoriesList = franchise.categories ?: arrayListOf(),
            outletsList = UiOutletsDataModel.getUiOutletsListFromApiOnes(apiOutlets)
        )
    }

}
