/*
 * Holds one CurrentUserEmail, a mutable list of InviteEmails and a CallbackUrl string.
 */
package mt.think.loyalebasicapp.repository.models.api_models

data class ApiRequestInviteFriendsByEmailsDataModel(val CurrentUserEmail:String,val InviteEmails:ArrayList<String>,val CallbackUrl:String)
