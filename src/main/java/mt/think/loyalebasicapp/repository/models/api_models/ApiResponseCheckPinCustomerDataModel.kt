/*
 * Immutable pair of flags telling whether email and mobile number are verified.
 */
package mt.think.loyalebasicapp.repository.models.api_models

data class ApiResponseCheckPinCustomerDataModel(
    val emailVerified: Boolean,
    val mobileNumberVerified: Boolean
)
