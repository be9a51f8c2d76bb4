/*
 * Immutable coupon record with owner, barcode and favorite flag, plus uses left beside the initial
 * number of uses.
 */
package mt.think.loyalebasicapp.repository.models.api_models

data class ApiResponseCouponDataModel (
    val coupon: Coupon,
    val customerId: String,
    val favorite: Boolean,
    val id: String,
    val barCode: String,
    val usesLeft :Int,
    val initialNumberOfUses: Int
)
