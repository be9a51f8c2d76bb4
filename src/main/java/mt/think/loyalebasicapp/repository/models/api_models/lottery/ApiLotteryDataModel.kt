/*
 * Describes one lottery from the API: its name, date strings, integer status and per-ticket
 * purchase limits.
 */
package mt.think.loyalebasicapp.repository.models.api_models.lottery

import java.util.ArrayList

/**
 * tickets is nullable, so readers must handle a missing list as well as an empty one.
 */
data class ApiLotteryDataModel(
    val id: String,
    val name: String,
    val description: String,
    val dateFrom: String,
    val dateTo: String,
    val drawDate: String,
    val tickets: ArrayList<ApiLotteryTicketsDataModel>?,
    val status: Int,
    val purchaseCountPerTicket: Int,
    val purchaseValuePerTicket: Int,
    val maxTicketsPerCustomer: Int
)
