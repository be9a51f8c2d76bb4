/*
 * Extends the shared data cache with a transaction id, alert id, coupon id and outlet list;
 * clearFields resets the base fields first and then sets each of these to null.
 */
package mt.think.whitelabelapp.repository

import mt.think.loyalebasicapp.repository.DataCash
import mt.think.whitelabelapp.ui.main.screen_location_single_franchaise.UiOutletSingleFranchaiseModel

class WhiteLabelDataCash : DataCash() {

    var transactionId: String? = null
    var alertId: String? = null
    var couponId: String? = null
    var outletData: ArrayList<UiOutletSingleFranchaiseModel>? = null

    override fun clearFields() {
        super.clearFields()
        transactionId = null
        alertId = null
        couponId = null
        outletData = null
    }
}
