/*
 * Holds, as plain strings except for gender and the notification flag, every value the
 * registration form collects.
 */
package mt.think.whitelabelapp.ui.login.screen_registration

import mt.think.loyalebasicapp.utils.Gender

data class UiRegistrationDataModel(

    val firstName: String,
    val lastName: String,
    val dateOfBirth: String,
    val gender: Gender,
    val countryCode: String,
    val mobile: String,
    val email: String,
    val password: String,
    val enableNotification: Boolean,
    val idNumber:String,
    val address1:String,
    val address2:String,
    val town:String,
    val state:String,
    val postCode:String,
    val country:String

)
