/*
 * Describes a prize that a lottery ticket can hold, with an optional image.
 */
package mt.think.loyalebasicapp.repository.models.api_models.lottery

data class ApiLotteryRewardDataModel(
    val id: String,
    val name: String,
    val description: String,
    val image: String?,
    val order: Int,
    val quantity: Int
)
