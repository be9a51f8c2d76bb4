/*
 * Fills the offline screen from data read through WhiteLabelRepository: a name, a profile image, a
 * barcode image and an optional tier. Missing data gives an empty name, the default profile
 * drawable, no barcode and hidden tier views.
 */
package mt.think.whitelabelapp.ui.offline

import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.github.siyamed.shapeimageview.CircularImageView
import com.squareup.picasso.Picasso

import mt.think.whitelabelapp.R
import mt.think.whitelabelapp.repository.WhiteLabelRepository

class OfflinePresenter(private val offlineActivity: OfflineActivity) {

    fun displayInfo() {
        val repository = WhiteLabelRepository(offlineActivity)
        val savedDataForOfflineActivity = repository.getSavedDataForOfflineActivity()
        offlineActivity.findViewById<TextView>(R.id.activity_offline_name).text = savedDataForOfflineActivity?.name ?: ""

        // Uri.parse throws when imageUriString is null, and the catch then shows the default
        // profile drawable; the error drawable covers loads that fail later.
        try {
            Picasso.get()
                .load(Uri.parse(savedDataForOfflineActivity?.imageUriString))
                .placeholder(R.drawable.ic_default_profile)
                .error(R.drawable.ic_default_profile)
                .into(offlineActivity.findViewById<CircularImageView>(R.id.activity_offline_profile_img))
        } catch (e: Exception) {
            offlineActivity.findViewById<CircularImageView>(R.id.activity_offline_profile_img).setImageResource(R.drawable.ic_default_profile)
        }

        // A null barcode Uri makes Picasso skip the request, and with no placeholder set the
        // holder shows no barcode.
        Picasso.get()
            .load(savedDataForOfflineActivity?.barCodeUri?.let { Uri.parse(it) })
            .into(offlineActivity.findViewById<ImageView>(R.id.activity_offline_holder))

        // The tier title and value are hidden or shown together. They are hidden when there is no
        // saved data or tierName is "".
        if (savedDataForOfflineActivity?.tierName==null||savedDataForOfflineActivity.tierName.isEmpty()) {
            offlineActivity.findViewById<TextView>(R.id.activity_offline_tier_title).visibility = View.GONE
            offlineActivity.findViewById<TextView>(R.id.activity_offline_tier).visibility = View.GONE
        } else {
            offlineActivity.findViewById<TextView>(R.id.activity_offline_tier_title).visibility = View.VISIBLE
            offlineActivity.findViewById<TextView>(R.id.activity_offline_tier).visibility = View.VISIBLE
            offlineActivity.findViewById<TextView>(R.id.activity_offline_tier).text =  savedDataForOfflineActivity.tierName
        }
    }

}
