/*
 * Immutable record pairing a Coupon with its customer id, uses left, favorite flag and used dates.
 */
package mt.think.loyalebasicapp.repository.models.api_models

data class ApiResponseAddCouponDataModel (
    val coupon: Coupon,
    val id: String,
    val customerId: String,
    val usesLeft : Int,
    val favorite: Boolean,
    val usedDates: ArrayList<Any>
)
