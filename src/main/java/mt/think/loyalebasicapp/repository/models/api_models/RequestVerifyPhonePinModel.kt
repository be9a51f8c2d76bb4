/*
 * Wraps the single number value sent when verifying a phone PIN.
 */
package mt.think.loyalebasicapp.repository.models.api_models

data class RequestVerifyPhonePinModel(val number: String)
