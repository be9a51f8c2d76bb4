/*
 * One page of transactions; the previous and next page numbers and the list may each be null.
 */
package mt.think.whitelabelapp.repository.data_models

open class WhitelabelTransactionsPageDataModel (
    val pagePrev: Int?,
    val pageNext: Int?,
    val transactions: ArrayList<WhitelabelUiTransactionDataModel>?
)
