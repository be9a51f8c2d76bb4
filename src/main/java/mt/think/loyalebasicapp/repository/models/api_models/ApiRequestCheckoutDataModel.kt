/*
 * Checkout request body for one customer and product; outletId and posId are fixed for every
 * instance.
 */
package mt.think.loyalebasicapp.repository.models.api_models

data class ApiRequestCheckoutDataModel(
    val customerId: String,
    val productId: String,
    val address: CheckoutAddressDataModel?,
    val receiveBy: Int
) {
    /**
     * These are body properties, so the data class's equals, hashCode, toString and copy ignore
     * them; nothing here sets processed, so it stays false.
     */
    var processed: Boolean = false
        private set
    /**
     * Typed Void? and never set here, so it is always null.
     */
    var externalTransactionId: Void? = null
        private set
    val outletId = "b9283e9b-b08f-4035-9771-eecbcac8e8fb"
    val posId = "headoffice"
}
