/*
 * Gathers one transaction's money amount and currency, points, type, optional scheme and outlet,
 * customer, dates and used coupons into a single value.
 */
package mt.think.loyalebasicapp.ui.ui_data_models

import java.util.ArrayList

import mt.think.loyalebasicapp.repository.models.api_models.Coupon
import mt.think.loyalebasicapp.repository.models.api_models.Outlet
import mt.think.loyalebasicapp.repository.models.api_models.transaction.Scheme
import mt.think.loyalebasicapp.utils.ApiTransactionTypes

/**
 * Marked deprecated, so every use triggers a compiler warning. The val properties cannot be
 * reassigned, but couponsUsed is a mutable java.util.ArrayList, so its contents can still change
 * after construction.
 */
@Deprecated(message = "use app-specific class")
data class UiTransactionDataModel(
    val id: String,
    val moneyAmount: Double,
    val saleCurrency: String,
    val pointsAmount: Int,
    val apiTransactionType: ApiTransactionTypes,
    val scheme: Scheme?,
    val outlet: Outlet?,
    val customerId: String,
    val description: String,
    val expiredPointValue: Int,
    val transactionDate: String,
    val couponsUsed: ArrayList<Coupon>
)
