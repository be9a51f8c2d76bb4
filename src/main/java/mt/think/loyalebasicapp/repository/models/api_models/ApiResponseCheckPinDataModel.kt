/*
 * Wrapper record whose single field carries the customer's two verification flags.
 */
package mt.think.loyalebasicapp.repository.models.api_models

data class ApiResponseCheckPinDataModel(
    val customer: ApiResponseCheckPinCustomerDataModel
)
