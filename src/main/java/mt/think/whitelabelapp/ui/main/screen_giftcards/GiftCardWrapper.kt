/*
 * Bundles a list of linked gift card responses with the user's basic data into one value object.
 */
package mt.think.whitelabelapp.ui.main.screen_giftcards

import java.util.ArrayList

import mt.think.loyalebasicapp.repository.models.api_models.ApiGiftCardsLinkedResponseDataModel
import mt.think.whitelabelapp.repository.data_models.UiBasicUserData

data class GiftCardWrapper(
    val giftcards: ArrayList<ApiGiftCardsLinkedResponseDataModel>,
    val uerData: UiBasicUserData
)
