package mt.think.whitelabelapp.ui.main.screen_more_profile

import android.net.Uri

import mt.think.loyalebasicapp.utils.Gender

/**
 * Full profile as shown on screen; unlike the update model it carries the ID and photo URI.
 */
data class UiProfileData(
    val id: String,
    val imageUri: Uri,
    val firstName: String,
    val lastName: String,
    val idNumber: String,
    val dateOfBirth: String,
    val gender: Gender,
    val countryCode: String,
    val mobile: String,
    val email: String,
    val enableNotification: Boolean,
    val address1: String,
    val address2: String,
    val town: String,
    val state: String,
    val postCode: String,
    val country: String
) {
    companion object {
        // The same model, for the callers that name the fields after the API's customer.
        operator fun invoke(
            accountId: String,
            imageUrl: Uri,
            firstName: String,
            lastName: String,
            idCardNumber: String,
            birthDate: String,
            gender: Gender,
            areaCode: String,
            mobileNumber: String,
            email: String,
            isSubscribed: Boolean,
            line1: String,
            line2: String,
            town: String,
            state: String,
            postCode: String,
            country: String
        ) = UiProfileData(
            accountId, imageUrl, firstName, lastName, idCardNumber, birthDate, gender, areaCode,
            mobileNumber, email, isSubscribed, line1, line2, town, state, postCode, country
        )
    }
}
