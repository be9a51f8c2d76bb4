/*
 * Immutable customer profile record with names, barcode, balances and tier color, where imageUrl
 * alone may be null.
 */
package mt.think.loyalebasicapp.repository.models.api_models

data class ApiResponseBasicUserData(
    val barCode: String,
    val currency: String,
    val customerId: String,
    val firstName: String,
    val imageUrl: String?,
    val lastName: String,
    val money: Double,
    val points: Int,
    val tierColor: String
)
