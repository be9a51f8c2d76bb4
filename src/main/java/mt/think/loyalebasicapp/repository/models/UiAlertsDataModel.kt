/*
 * Holds display data for one alert: id, image and thumbnail URIs, title, text, date and validity
 * string; marked deprecated.
 */
package mt.think.loyalebasicapp.repository.models

import android.net.Uri

@Deprecated("remove this class if using somewhere")
open class UiAlertsDataModel(
    val id: String,
    val imgUri: Uri,
    val thumbnailUrl: Uri,
    val title: String,
    val text: String,
    val date: String,
    val validString: String
)
