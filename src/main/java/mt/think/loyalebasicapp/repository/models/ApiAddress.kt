/*
 * Postal address record in which every field may be null.
 */
package mt.think.loyalebasicapp.repository.models

data class ApiAddress(
    val addressLine1: String?,
    val addressLine2: String?,
    val countryId: String?,
    val postCode: String?,
    val town: String?,
    val state: String?
)
