/*
 * Carries edited profile values: the fields of UiProfileData minus id and imageUri. As a plain
 * class it has reference equality and no copy.
 */
package mt.think.whitelabelapp.ui.main.screen_more_profile

import mt.think.loyalebasicapp.utils.Gender

class UiProfileUpdate(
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
)
