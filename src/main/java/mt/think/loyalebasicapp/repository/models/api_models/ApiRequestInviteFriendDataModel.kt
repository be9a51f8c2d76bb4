/*
 * Immutable value holding an invite email plus a given name and surname.
 */
package mt.think.loyalebasicapp.repository.models.api_models

data class ApiRequestInviteFriendDataModel(val inviteEmail:String,val name:String,val surname:String)
