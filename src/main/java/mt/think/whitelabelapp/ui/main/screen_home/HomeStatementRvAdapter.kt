/*
 * Feeds the home screen's recent-transactions list and adds one final row that opens the full
 * statement. Each data set gets a placeholder model with UNDEFINED type appended at the end.
 * getItemViewType recognises that last item, onCreateViewHolder picks the matching layout, and
 * onBindViewHolder either wires the statement link or fills a transaction row. Clicks on either
 * kind of row are passed to the presenter.
 */
package mt.think.whitelabelapp.ui.main.screen_home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import mt.think.loyalebasicapp.utils.ApiTransactionTypes
import mt.think.loyalebasicapp.utils.formatNumber
import mt.think.whitelabelapp.R
import mt.think.whitelabelapp.repository.data_models.WhitelabelUiTransactionDataModel
import mt.think.whitelabelapp.utils.getTransactionNameByType

const val TYPE_TRANSACTION = 0
const val TYPE_VIEW_STATEMENT = 1

class HomeStatementRvAdapter(
    dataSet: ArrayList<WhitelabelUiTransactionDataModel>,
    private val presenter: HomePresenter
) :
    RecyclerView.Adapter<HomeStatementRvAdapter.TransactionViewHolder>() {

    /**
     * Holds the list with the placeholder already appended, so getItemCount counts the statement
     * row too: 3 transactions give 4 items.
     */
    private var dataSet = addViewStatementItem(dataSet)

    /**
     * Adds the placeholder to the given list itself and returns that same list, so the caller's
     * list also gains the extra item. Its UNDEFINED type and its last position are what
     * getItemViewType tests.
     */
    private fun addViewStatementItem(dataSet: ArrayList<WhitelabelUiTransactionDataModel>): ArrayList<WhitelabelUiTransactionDataModel> {
        dataSet.add(
            WhitelabelUiTransactionDataModel(
                id = "",
                moneyAmount = 0.0,
                transactionDate = "",
                saleCurrency = "",
                transactionType = ApiTransactionTypes.UNDEFINED,
                redemptionRate = "",
                scheme = null,
                outlet = null,
                pointsAmount = 0,
                customerId = "",
                description = "",
                couponsUsed = null
            )
        )
        return dataSet
    }

    class TransactionViewHolder(val view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TransactionViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        /**
         * Any view type other than TYPE_TRANSACTION gets the statement layout.
         */
        val view = when (viewType) {
            TYPE_TRANSACTION -> inflater.inflate(R.layout.item_transaction, parent, false)
            else -> inflater.inflate(R.layout.item_transaction_view_statement, parent, false)
        }
        return TransactionViewHolder(view)
    }

    override fun getItemViewType(position: Int): Int {
        // Both checks are needed. An UNDEFINED transaction elsewhere in the list stays a
        // transaction row, and the last item counts only if it carries UNDEFINED. With 4 items,
        // position 3 holding the placeholder gives TYPE_VIEW_STATEMENT.
        return if (position == dataSet.size - 1 && dataSet[position].transactionType == ApiTransactionTypes.UNDEFINED) {
            TYPE_VIEW_STATEMENT
        } else {
            TYPE_TRANSACTION
        }
    }

    override fun getItemCount(): Int {
        return dataSet.size
    }

    fun setData(transactionsList: ArrayList<WhitelabelUiTransactionDataModel>) {
        // Replaces the whole list and redraws every row; the new list gets its own placeholder
        // first.
        dataSet = addViewStatementItem(transactionsList)
        this.notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: TransactionViewHolder, position: Int) {
        val model = dataSet[position]
        // Only the row that getItemViewType marks as the statement link binds as one.
        if (getItemViewType(position) == TYPE_VIEW_STATEMENT) {
            holder.view.setOnClickListener {
                presenter.showStatementPage()
            }
        } else {
            val txtTitle = holder.view.findViewById<TextView>(R.id.item_transaction_title)
            txtTitle.text =
                getTransactionNameByType(model.transactionType, presenter.getActivity())
            val txtSubTitle = holder.view.findViewById<TextView>(R.id.item_transaction_subtitle)
            val subtitle = StringBuilder()
            // The subtitle is the town, a space and the date when outlet, address and town are all
            // present; otherwise it is the date alone.
            model.outlet.let {
                it?.address?.town?.let { town -> subtitle.append(town).append(" ") }
            }
            txtSubTitle.text = subtitle.append(model.transactionDate).toString()
            val txtPoint = holder.view.findViewById<TextView>(R.id.item_transaction_points)
            txtPoint.text = "${formatNumber(model.pointsAmount)}${presenter.getResString(R.string.pts)}"

            when (model.transactionType) {
                // These three types show the redeem icon and a minus sign, so 50 points reads as
                // "-50" followed by the pts string.
                ApiTransactionTypes.REDEEM, ApiTransactionTypes.NEGATIVE_ADJUSTMENT, ApiTransactionTypes.REFUND -> {
                    //set redeem icon
                    val imgLogo = holder.view.findViewById<ImageView>(R.id.item_transaction_logo)
                    imgLogo.setImageResource(R.drawable.ic_redeem)
                    txtPoint.text =
                        "-${formatNumber(model.pointsAmount)}${presenter.getResString(R.string.pts)}"
                }
                else -> {
                    //set purchase icon
                    val imgLogo = holder.view.findViewById<ImageView>(R.id.item_transaction_logo)
                    // Both branches set the icon so a recycled row never keeps the image from its
                    // previous item.
                    imgLogo.setImageResource(R.drawable.ic_purchase)
                }
            }

            // Replaces any listener left from an earlier bind, so the row reports the model it
            // currently shows.
            holder.view.setOnClickListener {
                presenter.transactionSelected(model)
            }
        }
    }
}
