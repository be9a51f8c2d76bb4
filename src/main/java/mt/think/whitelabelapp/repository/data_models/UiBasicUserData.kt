/*
 * Holds a user's id, names, points, money with its currency, and image and barcode references as
 * Uri values and separate strings.
 */
package mt.think.whitelabelapp.repository.data_models

import android.net.Uri

class UiBasicUserData (
    val userId: String,
    val userFirstName: String,
    val userLastName: String,
    val points: Int,
    val money: Double,
    val currency: String,
    val imageUri: Uri,
    val barCodeUri: Uri,
    val barCode: String,
    val imageString: String,
    val barCodeUriString: String,
)
