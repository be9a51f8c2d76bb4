/*
 * Holds from and to numbers with an Int amount as one value.
 */
package mt.think.loyalebasicapp.repository.models.api_models

data class ApiResponseSendPointDataModel(
    val fromNumber: String,
    val toNumber: String,
    val amount: Int
)
