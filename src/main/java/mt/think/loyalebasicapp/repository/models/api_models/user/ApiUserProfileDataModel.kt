/*
 * Pairs a profile customer with its extra profile fields, which sit in a mutable ArrayList.
 */
package mt.think.loyalebasicapp.repository.models.api_models.user

data class ApiUserProfileDataModel(
    val additionalFields: ArrayList<ApiProfileAdditionalField>,
    val customer: ApiProfileCustomer
)
