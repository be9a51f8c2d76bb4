/*
 * Shows a list of outlets, each row with its name, address and a logo that Picasso loads from the
 * model's image URL. The list's type string picks which action buttons a row makes visible:
 * booking, menu, or call and email. Book and menu taps navigate through the NavController to the
 * web outlet screen with the outlet's website or menu website. Call and email taps pass the phone
 * number or email address to helpers that start activities from the given FragmentActivity. Every
 * row reads from the same dataSet, whose data list also sets the item count.
 */
package mt.think.whitelabelapp.ui.main.screen_home.bottom_sheets_web

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.navigation.NavController
import androidx.recyclerview.widget.RecyclerView

import com.github.siyamed.shapeimageview.RoundedImageView
import com.squareup.picasso.Picasso

import mt.think.loyalebasicapp.utils.openPhoneCallActivity
import mt.think.loyalebasicapp.utils.openSendEmailActivity
import mt.think.whitelabelapp.R
import mt.think.whitelabelapp.ui.main.screen_location_single_franchaise.UiOutletSingleFranchaiseModelAsList

class WebOutletsRecyclerAdapter(private val dataSet: UiOutletSingleFranchaiseModelAsList, private val activity: FragmentActivity, private val navController: NavController) : RecyclerView.Adapter<WebOutletsRecyclerAdapter.WebOutletViewHolder>() {


    /**
     * The holder keeps only the row's root view, so each bind looks up the child views again with
     * findViewById.
     */
    class WebOutletViewHolder(val view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WebOutletViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val view = layoutInflater.inflate(R.layout.item_web_outlet, parent, false)
        return WebOutletViewHolder(view)
    }

    override fun getItemCount(): Int {
        // An empty data list gives zero rows, and onBindViewHolder is then never called.
        return dataSet.data.size
    }

    override fun onBindViewHolder(holder: WebOutletViewHolder, position: Int) {
        val model = dataSet.data[position]
        holder.view.findViewById<TextView>(R.id.item_web_outlet_title).text = model.outletName
        holder.view.findViewById<TextView>(R.id.item_web_outlet_subtitle).text = model.addressString
        // The image URL is parsed into a Uri, and Picasso loads it into the rounded logo view for
        // this row.
        Picasso.get().load(Uri.parse(model.imageUrl)).into(holder.view.findViewById<RoundedImageView>(R.id.item_web_outlet_logo))

        // the list type decides which action buttons are shown
        when (dataSet.type) {
            "book" -> {
                val bookImageView = holder.view.findViewById<ImageView>(R.id.item_web_outlet_book)
                bookImageView.visibility = View.VISIBLE
            }
            "menu" -> {
                val menuImageView = holder.view.findViewById<ImageView>(R.id.item_web_outlet_menu)
                menuImageView.visibility = View.VISIBLE
            }
            else -> {
                val callImageView = holder.view.findViewById<ImageView>(R.id.item_web_outlet_call)
                callImageView.visibility = View.VISIBLE
                val emailImageView = holder.view.findViewById<ImageView>(R.id.item_web_outlet_email)
                emailImageView.visibility = View.VISIBLE
            }
        }


        // Click listeners are set on all four buttons on every bind, whatever the type, and each
        // captures this position's model.
        holder.view.findViewById<ImageView>(R.id.item_web_outlet_book).setOnClickListener {
            // Both book and menu lead to the same destination and differ only in the URL argument:
            // website here, menuWebsite below.
            val action = WebOutletBottomSheetDirections.actionWebOutletBottomSheetToWebOutletFragment(model.website)
            navController.navigate(action)
        }
        holder.view.findViewById<ImageView>(R.id.item_web_outlet_menu).setOnClickListener {
            val action = WebOutletBottomSheetDirections.actionWebOutletBottomSheetToWebOutletFragment(model.menuWebsite)
            navController.navigate(action)
        }

        holder.view.findViewById<ImageView>(R.id.item_web_outlet_call).setOnClickListener {
            openPhoneCallActivity(model.telephone, activity)
        }
        holder.view.findViewById<ImageView>(R.id.item_web_outlet_email).setOnClickListener {
            // The email helper gets a one-element recipient array built from the outlet's address,
            // followed by two empty strings.
            openSendEmailActivity(arrayOf(model.email), "", "", activity)
        }

    }
}
