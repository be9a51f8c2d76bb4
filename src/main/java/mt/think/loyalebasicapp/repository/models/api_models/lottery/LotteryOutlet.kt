/*
 * Identifies an outlet by id and name and ties it to a LotteryFranchaise.
 */
package mt.think.loyalebasicapp.repository.models.api_models.lottery

data class LotteryOutlet(
    val id: String,
    val franchise: LotteryFranchaise,
    val name: String
)
