/*
 * Binds each linked gift card to an item_coupon row that shows the card name and its current value
 * in euros. A row tap is passed to the presenter's shoGiftcardDetails together with that row's
 * card, which starts the QR request and navigation. The adapter keeps the list it was given, and
 * getItemCount follows its size.
 */
package mt.think.whitelabelapp.ui.main.screen_giftcards

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.util.ArrayList
import mt.think.loyalebasicapp.repository.models.api_models.ApiGiftCardsLinkedResponseDataModel
import mt.think.loyalebasicapp.utils.formatMoney
import mt.think.whitelabelapp.R

class GiftcardsRvAdapter(
    private var dataSet: ArrayList<ApiGiftCardsLinkedResponseDataModel>,
    private val presenter: GiftcardsPresenter
): RecyclerView.Adapter<GiftcardsRvAdapter.GiftcardViewHolder>() {

    class GiftcardViewHolder(
        val view: View
        ): RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GiftcardViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_coupon, parent, false)
        return GiftcardViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return dataSet.size
    }

    /**
     * The click listener is set on every bind, so a recycled row always refers to the card now
     * bound at its position.
     */
    override fun onBindViewHolder(holder: GiftcardViewHolder, position: Int) {
        val dataAtPosition = dataSet[position]
        holder.view.apply {
            findViewById<TextView>(R.id.item_coupon_title).text = dataAtPosition.giftCard.name
            // For example, a currentValue of 20.0 is shown as "€" + formatMoney(20.0) + " Value".
            findViewById<TextView>(R.id.item_coupon_subtitle).text = "€"+ formatMoney(dataAtPosition.currentValue)+ " Value"
            setOnClickListener { presenter.shoGiftcardDetails(dataAtPosition) }
        }
    }
}
