/*
 * Feeds a RecyclerView from a list of drawable resource IDs. Each row inflates item_gallery_photo,
 * and binding has Picasso load the ID at that position into the row's rounded image view.
 */
package mt.think.whitelabelapp.ui.main.screen_more_gallery

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.github.siyamed.shapeimageview.RoundedImageView
import com.squareup.picasso.Picasso

import mt.think.whitelabelapp.R

/**
 * Items are drawable resource IDs.
 */
class GalleryRvAdapter(private var dataSet: ArrayList<Int>) : RecyclerView.Adapter<GalleryRvAdapter.GalleryViewHolder>() {

    class GalleryViewHolder(val view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GalleryViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_gallery_photo, parent, false)
        return GalleryViewHolder(view)
    }

    /**
     * The row count follows the list size, so an empty list shows no rows.
     */
    override fun getItemCount(): Int {
        return dataSet.size
    }

    override fun onBindViewHolder(holder: GalleryViewHolder, position: Int) {
        val drawableResId = dataSet[position]
        // The image view is looked up again on every bind rather than kept in the holder.
        Picasso.get().load(drawableResId).into(holder.view.findViewById<RoundedImageView>(R.id.item_gallery_photo_itself))
    }

}
