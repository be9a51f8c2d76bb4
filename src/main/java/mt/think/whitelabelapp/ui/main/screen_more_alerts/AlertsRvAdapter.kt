/*
 * Shows alert models as RecyclerView rows. Each row is inflated from the item layout. When a row
 * is bound, its three text views take the values of the model at that position. Picasso then loads
 * the model's image, fits it to the logo view, centre-crops it and rounds its corners.
 */
package mt.think.whitelabelapp.ui.main.screen_more_alerts

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso
import jp.wasabeef.picasso.transformations.RoundedCornersTransformation
import mt.think.loyalebasicapp.utils.convertDpToPixel
import mt.think.whitelabelapp.R

class AlertsRvAdapter(
        private var dataSet: ArrayList<UiAlertDataModel>,
        private val presenter: AlertsPresenter
) : RecyclerView.Adapter<AlertsRvAdapter.AlertViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AlertViewHolder {
        return AlertViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_alert, parent, false)
        )
    }

    override fun onBindViewHolder(holder: AlertViewHolder, position: Int) {
        val item = dataSet[position]

        holder.view.findViewById<TextView>(R.id.alert_item_title).text = item.title
        holder.view.findViewById<TextView>(R.id.alert_item_subtitle).text = item.subtitle
        holder.view.findViewById<TextView>(R.id.alert_item_text).text = item.text

        // The 13 dp radius is converted to pixels on every bind so that it follows screen density.
        // The zero margin and CornerType.ALL round all four corners flush to the edge.
        val cornerRadiusPx = convertDpToPixel(13f).toInt()
        val transformation = RoundedCornersTransformation(
                cornerRadiusPx,
                0,
                RoundedCornersTransformation.CornerType.ALL
        )

        Picasso
                .get()
                .load(item.imgUri)
                .fit()
                .centerCrop()
                .transform(transformation)
                .into(holder.view.findViewById<ImageView>(R.id.alert_item_logo))

    }

    /**
     * The row count follows the list size, so an empty list shows no rows.
     */
    override fun getItemCount(): Int = dataSet.size

    class AlertViewHolder(val view: View) : RecyclerView.ViewHolder(view)
}
