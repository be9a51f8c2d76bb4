/*
 * Pairs a customer id with a token string as an immutable value.
 */
package mt.think.loyalebasicapp.repository.models.api_models

data class ApiRequestRegistedPushToken(val customerId: String, val token:String)
