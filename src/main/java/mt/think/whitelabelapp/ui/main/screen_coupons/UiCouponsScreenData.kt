/*
 * Bundles the user data and the coupon list that the coupons screen loads together.
 */
package mt.think.whitelabelapp.ui.main.screen_coupons

import mt.think.whitelabelapp.repository.data_models.UiBasicUserData

data class UiCouponsScreenData(
        val uerData: UiBasicUserData,
        val couponsList: ArrayList<UiCouponDataModel>
) {
}
