/*
 * Immutable value holding a scheme's display, social-link, currency and point redemption details.
 */
package mt.think.loyalebasicapp.repository.models.api_models.transaction

/**
 * Every property is non-null with no default, so each must be given when constructed.
 */
data class Scheme(
    val categories: List<Any>,
    val color: String,
    val currency: String,
    val description: String,
    val facebook: String,
    val id: String,
    val imageUrl: String,
    val instagram: String,
    val name: String,
    val pointRedemptionPerCurrency: Int,
    val twitter: String,
    val website: String
)
