/*
 * Request body for an SMS invite, holding the inviteTo value plus a first and last name.
 */
package mt.think.loyalebasicapp.repository.models.api_models

class ApiRequestInviteFriendBySms(
    val inviteTo: String,
    val firstName: String,
    val lastName: String
)
