/*
 * Holds one transaction record as plain values: amounts, point totals, dates kept as strings, and
 * optional links to customer, outlet, scheme, line items, coupons, split shares and a send-points
 * source or target. Nothing here computes or checks these values.
 */
package mt.think.loyalebasicapp.repository.models.api_models.transaction

import mt.think.loyalebasicapp.repository.models.api_models.ApiTransactionSplitCutomerDataModel
import mt.think.loyalebasicapp.repository.models.api_models.Coupon

/**
 * As a data class, its equals, hashCode and copy cover every constructor property, including the
 * deprecated value string. Reading value raises a compiler warning that points callers to the
 * Double monetaryValue.
 */
data class ApiTransactionDataModel(
    @Deprecated("use monetaryValue instead") val value: String?,
    val id: String,
    val monetaryValue: Double,
    val saleCurrency: String?,
    val lineItems: List<LineItem>?,
    val couponsUsed: ArrayList<Coupon>?,
    val customerId: String,
    val customer: TransactionCustomer?,
    val transactionType: Int,
    val posId: String?,
    val posType: String?,
    val outletId: String?,
    val outlet: ApiOutletTransaction?,
    val pointValue: Double,
    val allocatedPointValue: Double,
    val cachedResultantPointValue: Double,
    val deleted: Boolean,
    val externalRefId: String?,
    val description: String?,
    val transactionDate: String,
    val createdBy: String?,
    val createdDate: String,
    val updatedBy: String?,
    val updatedDate: String?,
    val schemeId: String?,
    val scheme: Scheme?,
    val isSplitted: Boolean?,
    val splittedBetween: ArrayList<ApiTransactionSplitCutomerDataModel>?,
    val isSendPointsAction: Boolean?,
    val targetTransactionId: String?,
    val sourceTransactionId: String?,
    val sourceCustomer: TransactionCustomer?,
    val targetCustomer: TransactionCustomer?,
)
