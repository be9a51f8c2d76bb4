/*
 * Links one alert to one customer, with both ids, a deletion flag and an integer status.
 */
package mt.think.loyalebasicapp.repository.models

data class ApiAlertsLinkedResponseDataModel(
    val alert: Alert,
    val alertId: String,
    val createdDate: String,
    val customer: ApiCustomer,
    val customerId: String,
    val id: String,
    val isDeleted: Boolean,
    val status: Int
)
