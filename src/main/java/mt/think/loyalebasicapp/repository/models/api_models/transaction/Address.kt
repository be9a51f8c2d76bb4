/*
 * Holds a postal address; every part is nullable, so any part may be absent.
 */
package mt.think.loyalebasicapp.repository.models.api_models.transaction

data class Address(
    val addressLine1: String?,
    val addressLine2: String?,
    val countryId: String?,
    val postCode: String?,
    val town: String?,
    val state: String?
)
