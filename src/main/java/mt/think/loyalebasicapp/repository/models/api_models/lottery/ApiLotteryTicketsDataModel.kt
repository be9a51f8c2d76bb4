/*
 * Describes one customer's lottery ticket; its transaction and reward may both be null, so readers
 * must check them before use.
 */
package mt.think.loyalebasicapp.repository.models.api_models.lottery

data class ApiLotteryTicketsDataModel(
    val id: String,
    val customerId: String,
    val claimed: Boolean,
    val createdDate: String,
    val transaction: ApiLotteryTransactionDataModel?,
    val reward: ApiLotteryRewardDataModel?,
    val isWinner: Boolean,
    val ticketNumber: String
)
