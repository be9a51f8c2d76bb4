/*
 * Fills transaction list rows from WhitelabelUiTransactionDataModel items. The presenter supplies
 * the activity for the type name and the points suffix string, and it receives the model of any
 * tapped row. Redeem and negative-adjustment rows get the redeem icon and accent colour, and every
 * other type gets the purchase icon and primary colour. setData swaps in a new list and redraws
 * all rows.
 */
package mt.think.whitelabelapp.ui.main.screen_more_statement

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.util.ArrayList
import mt.think.loyalebasicapp.utils.ApiTransactionTypes
import mt.think.loyalebasicapp.utils.formatNumber
import mt.think.whitelabelapp.R
import mt.think.whitelabelapp.repository.data_models.WhitelabelUiTransactionDataModel
import mt.think.whitelabelapp.utils.getTransactionNameByType

class HomeStatementRvAdapter(
    private var dataSet: ArrayList<WhitelabelUiTransactionDataModel>,
    private val presenter: StatementPresenter
) :
    RecyclerView.Adapter<HomeStatementRvAdapter.TransactionViewHolder>() {

    class TransactionViewHolder internal constructor(val view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TransactionViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_transaction, parent, false)

        return TransactionViewHolder(
            view
        )
    }

    override fun getItemCount() = dataSet.size

    /**
     * Stores the given list itself and requests a full rebind, since no per-item change
     * information is tracked.
     */
    fun setData(transactionsList: ArrayList<WhitelabelUiTransactionDataModel>) {
        dataSet = transactionsList
        notifyDataSetChanged()
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(viewHolder: TransactionViewHolder, position: Int) {

        val dataModel = dataSet[position]

        viewHolder.view.findViewById<TextView>(R.id.item_transaction_title).text =
            getTransactionNameByType(
                dataModel.transactionType,
                presenter.getActivity()
            )


        // The town and a trailing space are added only when outlet, address and town are all
        // non-null; otherwise the subtitle is just the transaction date.
        viewHolder.view.findViewById<TextView>(R.id.item_transaction_subtitle).text =
            "${dataModel.outlet?.address?.town?.let { "$it " } ?: ""}${dataModel.transactionDate}"
        viewHolder.view.findViewById<TextView>(R.id.item_transaction_points).text =
            "${formatNumber(dataModel.pointsAmount)}${presenter.getResString(R.string.pts)}"
        // This branch picks the row's icon and also yields the colour resource that is applied
        // below to both the points text and the icon tint.
        val colorId: Int =
            if (dataModel.transactionType == ApiTransactionTypes.REDEEM || dataModel.transactionType == ApiTransactionTypes.NEGATIVE_ADJUSTMENT) {
                viewHolder.view.findViewById<ImageView>(R.id.item_transaction_logo).setImageResource(R.drawable.ic_redeem)
                R.color.colorAccent
            } else {
                viewHolder.view.findViewById<ImageView>(R.id.item_transaction_logo).setImageResource(R.drawable.ic_purchase)
                R.color.colorPrimary
            }

        viewHolder.view.findViewById<TextView>(R.id.item_transaction_points)
            .setTextColor(viewHolder.view.context.resources.getColor(colorId))
        viewHolder.view.findViewById<ImageView>(R.id.item_transaction_logo)
            .backgroundTintList = viewHolder.view.context.resources.getColorStateList(colorId)
        // The listener is set again on every bind, so a recycled row reports the model at its
        // current position.
        viewHolder.view.setOnClickListener { presenter.transactionSelected(dataModel) }
    }
}
