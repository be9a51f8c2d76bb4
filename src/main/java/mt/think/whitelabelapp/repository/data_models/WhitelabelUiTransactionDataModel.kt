/*
 * Holds one transaction's money and points amounts, type, customer, description and date as a
 * string, plus a nullable scheme, outlet and list of used coupons.
 */
package mt.think.whitelabelapp.repository.data_models

import mt.think.loyalebasicapp.repository.models.api_models.Coupon
import mt.think.loyalebasicapp.repository.models.api_models.transaction.ApiOutletTransaction
import mt.think.loyalebasicapp.repository.models.api_models.transaction.Scheme
import mt.think.loyalebasicapp.utils.ApiTransactionTypes

/**
 * As a data class it compares by all twelve fields, so a shared id alone does not make two
 * instances equal.
 */
data class WhitelabelUiTransactionDataModel (
        val id: String,
        val moneyAmount: Double,
        val saleCurrency: String,
        val pointsAmount: Int,
        val transactionType: ApiTransactionTypes,
        val redemptionRate: String,
        val scheme: Scheme?,
        val outlet: ApiOutletTransaction?,
        val customerId: String,
        val description: String,
        val transactionDate: String,
        val couponsUsed: ArrayList<Coupon>?
)
