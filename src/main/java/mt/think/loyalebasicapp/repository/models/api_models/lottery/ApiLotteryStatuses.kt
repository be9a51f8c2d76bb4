/*
 * Maps four lottery states to integer indices 0 to 3, in declaration order.
 */
package mt.think.loyalebasicapp.repository.models.api_models.lottery

enum class ApiLotteryStatuses(val statusIndex: Int) {
    UPCOMING(0),
    ONGOING(1),
    CLOSED(2),
    DRAWN(3)
}
