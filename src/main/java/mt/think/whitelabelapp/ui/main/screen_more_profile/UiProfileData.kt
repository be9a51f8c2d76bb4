/*
 * Holds one user's profile as shown on screen, with every field non-null. As a data class it gets
 * value equality, copy and toString, and the date of birth stays as text.
 */
package mt.think.whitelabelapp.ui.main.screen_more_profile

import android.net.Uri

import mt.think.loyalebasicapp.utils.Gender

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
)
