/*
 * Shows outlets in a RecyclerView list. Each row is inflated from item_location_outlet and filled
 * from the UiOutletsDataModel at its position. Tapping a row passes that model to the
 * LocationsPresenter's outletSelected. getItemCount and onBindViewHolder read the same dataSet, so
 * positions stay valid only while that list is unchanged.
 */
package mt.think.whitelabelapp.ui.main.screen_locations

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.Picasso
import com.squareup.picasso.Transformation

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation

import mt.think.loyalebasicapp.utils.convertDpToPixel
import mt.think.whitelabelapp.R

class OutletsListAdapter(
    private var dataSet: ArrayList<UiOutletsDataModel>,
    private val fragmentPresenter: LocationsPresenter
) :
    RecyclerView.Adapter<OutletsListAdapter.OutletViewHolder>() {

    /**
     * The holder keeps only the root view, so the image and text views are found again with
     * findViewById on every bind.
     */
    class OutletViewHolder(val view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OutletViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_location_outlet, parent, false)
        return OutletViewHolder(view)
    }

    override fun getItemCount(): Int {
        return dataSet.size
    }

    override fun onBindViewHolder(holder: OutletViewHolder, position: Int) {
        val current = dataSet[position]
        // The radius is recomputed on every bind from convertDpToPixel(18f) and truncated to Int;
        // margin 0 and CornerType.ALL round all four corners.
        val curveRadius = convertDpToPixel(18f);
        val imageTransform: Transformation = RoundedCornersTransformation(
            curveRadius.toInt(),
            0,
            RoundedCornersTransformation.CornerType.ALL
        )
        // fit() waits until the ImageView has a size, and centerCrop fills it before the rounding
        // transform runs, so the corners follow the shown bounds.
        Picasso.get().load(current.img)
            .fit().centerCrop().transform(imageTransform).into(
                holder.view.findViewById<ImageView>(
                    R.id.item_location_image
                )
            )
        holder.view.findViewById<TextView>(R.id.item_location_title).text = current.title
        holder.view.findViewById<TextView>(R.id.item_location_subtitle).text = current.address
        // The listener is replaced on each bind and captures the model bound at that moment, so a
        // recycled row reports its newest item.
        holder.view.setOnClickListener {
            fragmentPresenter.outletSelected(current)
        }
    }
}
