package mt.think.whitelabelapp.ui.login.screen_registration

import mt.think.loyalebasicapp.utils.Gender

/**
 * Every field is a non-null String, so blank input must be an empty string, never null.
 */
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
{
    // The registration form builds the model under these names (company is sent as the id number).
    constructor(
        receiveMarketingEmailsAgreement: Boolean, firsName: String, lastName: String, dob: String,
        gender: Gender, areaCode: String, mobile: String, email: String, password: String, company: String,
        addressLine1: String, addressLine2: String, town: String, state: String, postcode: String, country: String
    ) : this(
        firsName, lastName, dob, gender, areaCode, mobile, email, password, receiveMarketingEmailsAgreement,
        company, addressLine1, addressLine2, town, state, postcode, country
    )
}
