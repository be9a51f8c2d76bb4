/*
 * Maps each transaction type to its localized label. Positive adjustments show the reward label,
 * and negative ones show the adjustment label. Because the when has no else, adding a type to
 * ApiTransactionTypes stops this from compiling until that type gets a branch here.
 */
package mt.think.whitelabelapp.utils

import android.app.Activity
import mt.think.loyalebasicapp.utils.ApiTransactionTypes
import mt.think.whitelabelapp.R

fun getTransactionNameByType(type: ApiTransactionTypes, activity: Activity): String{
    return when(type){
        ApiTransactionTypes.NEGATIVE_ADJUSTMENT -> activity.resources.getString(R.string.adjustment)
        ApiTransactionTypes.POSITIVE_ADJUSTMENT -> activity.resources.getString(R.string.reward)
        ApiTransactionTypes.PURCHASE -> activity.resources.getString(R.string.purchase)
        ApiTransactionTypes.REDEEM -> activity.resources.getString(R.string.redeem)
        ApiTransactionTypes.REFUND -> activity.resources.getString(R.string.refund)
        ApiTransactionTypes.TOP_UP -> activity.resources.getString(R.string.top_up)
        ApiTransactionTypes.UNDEFINED -> activity.resources.getString(R.string.undefined)
    }
}
