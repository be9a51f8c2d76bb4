/*
 * Immutable value holding one coupon's id, display texts and image strings.
 */
package mt.think.whitelabelapp.ui.main.screen_coupons

data class UiCouponDataModel(
        val id: String,
        val title: String,
        val subtitle: String,
        val text: String,
        val imageString: String,
        val barcodeImage: String
) {

}
