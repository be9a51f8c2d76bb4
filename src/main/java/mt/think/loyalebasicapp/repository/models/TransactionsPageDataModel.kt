/*
 * Holds one page of UI transaction models with nullable previous and next page numbers; marked
 * deprecated.
 */
package mt.think.loyalebasicapp.repository.models

import java.util.ArrayList

import mt.think.loyalebasicapp.ui.ui_data_models.UiTransactionDataModel

@Deprecated("use app-specific class")
open class TransactionsPageDataModel(
    val pagePrev: Int?,
    val pageNext: Int?,
    val transactions: ArrayList<UiTransactionDataModel>
)
