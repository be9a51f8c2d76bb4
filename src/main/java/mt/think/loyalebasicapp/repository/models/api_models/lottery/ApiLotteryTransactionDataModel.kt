/*
 * Records a transaction id, its outlet and its date as a string.
 */
package mt.think.loyalebasicapp.repository.models.api_models.lottery

data class ApiLotteryTransactionDataModel(
    val id: String,
    val outlet: LotteryOutlet,
    val transactionDate: String
)
