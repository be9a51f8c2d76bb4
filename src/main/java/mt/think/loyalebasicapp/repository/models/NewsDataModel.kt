/*
 * Holds one news item: id, image URI, title, HTML body and timestamp.
 */
package mt.think.loyalebasicapp.repository.models

import android.net.Uri

open class NewsDataModel(
    val id: String,
    val imgUri: Uri,
    val title: String,
    val htmlText: String,
    val timestamp: Long
)
