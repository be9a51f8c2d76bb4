/*
 * Carries a checkout postal address; state, declared in the body, is left out of equals, hashCode
 * and copy.
 */
package mt.think.loyalebasicapp.repository.models.api_models

data class CheckoutAddressDataModel (
    val addressLine1: String,
    val addressLine2: String,
    val town: String,
    val postCode: String,
    val countryId: String
) {
    val state: Void? = null
}
