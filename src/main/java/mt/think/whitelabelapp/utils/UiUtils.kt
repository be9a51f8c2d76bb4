/*
 * Wraps an HTML fragment in a full page whose head holds the lava.css asset as an inline style
 * block. If the asset cannot be read, the page has no styles.
 */
package mt.think.whitelabelapp.utils

import android.app.Activity
import java.io.IOException

fun getHtmlWithCssString(htmlText: String, activity: Activity): String{
    var cssString = ""
    try {
        val inputStream = activity.assets.open("lava.css")
        val buffer = ByteArray(inputStream.available())
        inputStream.read(buffer)
        inputStream.close()
        // The bytes are decoded with the default charset, which is UTF-8 on Android.
        cssString = String(buffer)
    } catch (e: IOException) {
        // Without the stylesheet the HTML is shown unstyled
    }

    return "<html><head><style type=\"text/css\">$cssString</style></head><body>" +
            htmlText +
            "</body></html>"
}
