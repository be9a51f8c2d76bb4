/*
 * Pairs a registration customer with its list of extra registration fields.
 */
package mt.think.loyalebasicapp.repository.models.api_models.user

data class ApiRegistrationDataModel(
    val additionalFields: List<ApiRegistrationAdditionalField>,
    val customer: ApiRegistrationCustomer
)
