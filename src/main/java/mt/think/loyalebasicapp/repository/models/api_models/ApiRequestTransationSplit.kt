/*
 * Holds a transaction id and a list of integer amounts, each keyed by a number string.
 */
package mt.think.loyalebasicapp.repository.models.api_models

data class ApiRequestTransationSplit(val transactionId:String,val amountsForUser: List<AmountsForUsers>) {
    /**
     * It is a plain nested class, so instances compare by reference.
     */
    class AmountsForUsers(val number: String, val amount: Int)
}
