/*
 * Builds and shows detail popups for a coupon or a transaction. Each function inflates its own
 * layout and fills its views. It then passes the layout to a new PopupWindowCreator, anchored on
 * activity_main_base_view, so that view must be in the activity's current layout. The coupon popup
 * loads two images through Picasso and closes from its own button. The transaction popup sets its
 * amount titles by transaction type.
 */
package mt.think.whitelabelapp.utils

import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.github.siyamed.shapeimageview.RoundedImageView
import com.squareup.picasso.Picasso
import mt.think.loyalebasicapp.utils.ApiTransactionTypes
import mt.think.loyalebasicapp.utils.formatMoney
import mt.think.loyalebasicapp.utils.formatNumber
import mt.think.loyalebasicapp.utils.popup_window_managers.PopupWindowCreator
import mt.think.whitelabelapp.R
import mt.think.whitelabelapp.repository.data_models.WhitelabelUiTransactionDataModel
import mt.think.whitelabelapp.ui.main.screen_coupons.UiCouponDataModel

fun showCouponDetails(activity: FragmentActivity, coupon: UiCouponDataModel){
    val popupWindowCreator = PopupWindowCreator(activity)

    val inflater = activity.layoutInflater
    // With no parent passed, the layout is built on its own, and the popup window decides where it
    // appears.
    val rootView = inflater.inflate(R.layout.layout_coupon_details, null)

    // Picasso loads both images in the background, so they may appear after the popup is already
    // showing.
    Picasso.get().load(Uri.parse(coupon.imageString)).into(rootView.findViewById<RoundedImageView>(R.id.layout_coupon_img))
    Picasso.get().load(Uri.parse(coupon.barcodeImage)).into(rootView.findViewById<ImageView>(R.id.layout_coupon_barcode_holder))
    rootView.findViewById<TextView>(R.id.layout_coupon_layout_title).text = coupon.title
    rootView.findViewById<TextView>(R.id.layout_coupon_layout_valid).text = coupon.subtitle
    rootView.findViewById<TextView>(R.id.layout_coupon_layout_text).text = coupon.text
    // The button dismisses the same creator instance that shows this popup.
    rootView.findViewById<ImageView>(R.id.layout_coupon_close_btn).setOnClickListener {
        popupWindowCreator.dismiss()
    }

    val rootLayout = activity.findViewById<ConstraintLayout>(R.id.activity_main_base_view)

    popupWindowCreator.createAndShow(rootView, rootLayout)
}

fun showTransactionDetails(activity: FragmentActivity, transaction: WhitelabelUiTransactionDataModel){
    val popupWindowCreator = PopupWindowCreator(activity)

    val inflater = activity.layoutInflater
    val rootView = inflater.inflate(R.layout.layout_transaction_details, null)

    rootView.findViewById<TextView>(R.id.layout_transaction_title).text = getTransactionNameByType(transaction.transactionType, activity)
    rootView.findViewById<TextView>(R.id.layout_transaction_time).text = transaction.transactionDate

    // Only PURCHASE, POSITIVE_ADJUSTMENT and TOP_UP get the earned and spent titles. Every other
    // type, such as REDEEM, REFUND or UNDEFINED, gets the deducted and redeemed titles.
    if(transaction.transactionType != ApiTransactionTypes.PURCHASE && transaction.transactionType != ApiTransactionTypes.POSITIVE_ADJUSTMENT && transaction.transactionType != ApiTransactionTypes.TOP_UP){
        rootView.findViewById<TextView>(R.id.layout_transaction_points_title).text = activity.resources.getString(R.string.points_deducted)
        rootView.findViewById<TextView>(R.id.layout_transaction_money_title).text = activity.resources.getString(R.string.money_redeemed)
    }else{
        rootView.findViewById<TextView>(R.id.layout_transaction_points_title).text = activity.resources.getString(R.string.points_earned)
        rootView.findViewById<TextView>(R.id.layout_transaction_money_title).text = activity.resources.getString(R.string.money_spent)
    }


    // The amount always gets a euro sign before it, whatever the transaction type.
    rootView.findViewById<TextView>(R.id.layout_transaction_money).text = "€" + formatMoney(transaction.moneyAmount)
    rootView.findViewById<TextView>(R.id.layout_transaction_points).text = formatNumber(transaction.pointsAmount) + " " + activity.resources.getString(R.string.pts)
    rootView.findViewById<TextView>(R.id.layout_transaction_redemption_rate).text = transaction.redemptionRate
    // If the outlet, its address or its town is null, the field is left blank.
    rootView.findViewById<TextView>(R.id.layout_transaction_outlet_name).text = transaction.outlet?.address?.town ?: ""

    val rootLayout = activity.findViewById<ConstraintLayout>(R.id.activity_main_base_view)

    popupWindowCreator.createAndShow(rootView, rootLayout)
}
