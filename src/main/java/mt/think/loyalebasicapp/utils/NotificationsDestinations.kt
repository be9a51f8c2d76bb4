/*
 * Maps each notification destination to its identifying text; REWARDS uses "coupons" rather than
 * its own name.
 */
package mt.think.loyalebasicapp.utils

enum class NotificationsDestinations(val textValue: String) {
    ALERTS(textValue = "alerts"),
    TRANSACTIONS(textValue = "transactions"),
    NEWS(textValue = "news"),
    REWARDS(textValue = "coupons"),
    WELCOME_BONUS(textValue = "welcomeBonus"),
    DEFAULT(textValue = "default")
}
