/*
 * Reads the display name of a content URI by querying the resolver and taking the
 * OpenableColumns.DISPLAY_NAME column from the first row.
 */
package mt.think.loyalebasicapp.utils

import android.content.ContentResolver
import android.database.Cursor
import android.net.Uri
import android.provider.OpenableColumns

fun ContentResolver.getFileName(fileUri: Uri): String {
    var name = ""
    val returnCursor: Cursor? = query(fileUri, null, null, null, null)
    if (returnCursor != null) {
        val nameIndex: Int = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
        returnCursor.moveToFirst()
        name = returnCursor.getString(nameIndex)
        returnCursor.close()
    }
    // An empty string is returned when the query gives no cursor.
    return name
}
