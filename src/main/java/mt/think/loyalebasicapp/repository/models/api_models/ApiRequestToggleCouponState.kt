/*
 * Wraps one customerCouponId string as the only value of this data class.
 */
package mt.think.loyalebasicapp.repository.models.api_models

data class ApiRequestToggleCouponState(val customerCouponId:String)
