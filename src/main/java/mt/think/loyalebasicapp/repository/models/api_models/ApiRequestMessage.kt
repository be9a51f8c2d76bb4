/*
 * Carries a customer id, message text, an integer status and attachment strings.
 */
package mt.think.loyalebasicapp.repository.models.api_models

data class ApiRequestMessage(val customerId: String, val text: String, val status: Int, val attachments: ArrayList<String>)
