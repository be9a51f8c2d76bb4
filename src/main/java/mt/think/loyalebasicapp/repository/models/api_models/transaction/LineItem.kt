/*
 * Holds one item line of a transaction; unitPrice is a String, so it must be parsed before it can
 * be multiplied by quantity.
 */
package mt.think.loyalebasicapp.repository.models.api_models.transaction

data class LineItem(
    val description: String,
    val groupId: String,
    val id: String,
    val quantity: Int,
    val unitPrice: String
)
