/*
 * Lists transaction types, each with a display label and a numeric index; UNDEFINED carries -1,
 * outside the 0–5 range of the others.
 */
package mt.think.loyalebasicapp.utils

enum class ApiTransactionTypes(
    val textValue: String,
    val indexValue: Int,
) {
   PURCHASE("Purchase", 0),
   POSITIVE_ADJUSTMENT("Reward",1),
   NEGATIVE_ADJUSTMENT("Adjustment",2),
   REDEEM("Redeem",3),
   REFUND("Refund",4),
   TOP_UP("Top Up",5),
   UNDEFINED("Undefined", -1)
}
