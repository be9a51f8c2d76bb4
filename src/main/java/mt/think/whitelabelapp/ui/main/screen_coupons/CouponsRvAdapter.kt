/*
 * Binds each UiCouponDataModel to an item_coupon row, showing its title, its subtitle and a logo
 * that Picasso loads from imageString parsed as a Uri. Tapping a row passes its coupon to the
 * presenter's shoCouponDetails. setData replaces the whole list and triggers a full rebind.
 */
package mt.think.whitelabelapp.ui.main.screen_coupons

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.github.siyamed.shapeimageview.RoundedImageView
import com.squareup.picasso.Picasso
import mt.think.whitelabelapp.R

class CouponsRvAdapter(
        private var dataSet: ArrayList<UiCouponDataModel>,
        private val presenter: CouponsPresenter
) : RecyclerView.Adapter<CouponsRvAdapter.CouponViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CouponViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_coupon, parent, false)
        return CouponViewHolder(view)
    }

    override fun getItemCount(): Int {
        return dataSet.size
    }

    fun setData(couponsList: ArrayList<UiCouponDataModel>) {
        dataSet = couponsList
        notifyDataSetChanged()
    }

    /**
     * The child views are looked up on every bind because the holder keeps only its root view. The
     * click listener is also reset on each bind, so a recycled row opens the coupon now at its
     * position.
     */
    override fun onBindViewHolder(holder: CouponViewHolder, position: Int) {
        val couponDataModel = dataSet[position]
        holder.view.findViewById<TextView>(R.id.item_coupon_title).text = couponDataModel.title
        holder.view.findViewById<TextView>(R.id.item_coupon_subtitle).text = couponDataModel.subtitle

        Picasso.get()
                .load(Uri.parse(couponDataModel.imageString))
                .into(holder.view.findViewById<RoundedImageView>(R.id.item_coupon_logo))

        holder.view.setOnClickListener {
            presenter.shoCouponDetails(couponDataModel)
        }
    }

    /**
     * Holds only the inflated root view.
     */
    class CouponViewHolder(val view: View) : RecyclerView.ViewHolder(view)
}
