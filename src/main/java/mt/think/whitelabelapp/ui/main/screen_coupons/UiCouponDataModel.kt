package mt.think.whitelabelapp.ui.main.screen_coupons

/**
 * The id is matched against the coupon id selected from a notification.
 */
data class UiCouponDataModel(
        val id: String,
        val title: String,
        val subtitle: String,
        val text: String,
        val imageString: String,
        val barcodeImage: String
) {

    companion object {
        // The same model, for the callers that name the fields after the API's coupon.
        operator fun invoke(
                couponId: String,
                couponName: String,
                validUntil: String,
                couponDescription: String,
                couponImageUrl: String,
                couponBarCodeUri: String
        ) = UiCouponDataModel(couponId, couponName, validUntil, couponDescription, couponImageUrl, couponBarCodeUri)
    }
}
