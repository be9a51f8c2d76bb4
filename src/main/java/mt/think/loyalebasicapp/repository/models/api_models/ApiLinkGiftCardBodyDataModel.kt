/*
 * Request body pairing a linked gift card id with a customer id.
 */
package mt.think.loyalebasicapp.repository.models.api_models

data class ApiLinkGiftCardBodyDataModel(
    val giftCardLinkedId: String,
    val customerId: String

)
