/*
 * Helpers for location screens that open links and build opening-hours text.
 */
package mt.think.whitelabelapp.utils

import android.app.Activity
import android.content.Intent
import android.net.Uri

fun openLink(linkToOpen: String, activity: Activity) {
    // If no app handles the URI, startActivity throws ActivityNotFoundException.
    activity.startActivity(Intent(Intent.ACTION_VIEW).apply {
        data = Uri.parse(
            linkToOpen
        )
    })
}

fun getOpeningHours(openingHours: ArrayList<String>): String{
    val builder = StringBuilder()
    openingHours.forEach{
        // A newline follows every entry, including the last: ["Mon 9-5","Tue 9-5"] gives "Mon
        // 9-5\nTue 9-5\n".
        builder.append(it + "\n")
    }
    return builder.toString()
}
