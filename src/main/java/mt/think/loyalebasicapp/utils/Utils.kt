/*
 * Helpers for an Android activity: switching the locale, converting dp to pixels, detecting dark
 * mode, formatting names and lists, building device JSON for sign-up, copying a content Uri into
 * the cache, and launching map, dialer, email and share intents. No function keeps state. Each one
 * reads what it needs from the Activity or Context it is given, or from system resources.
 */
package mt.think.loyalebasicapp.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.net.Uri
import android.os.Build
import android.os.ParcelFileDescriptor
import android.util.DisplayMetrics
import android.util.Log
import android.widget.EditText
import com.google.android.gms.maps.model.LatLng
import com.google.gson.Gson
import java.io.File
import java.io.FileDescriptor
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.Locale
import mt.think.loyalebasicapp.repository.models.api_models.ApiSignUpPlatformModel

fun setApplicationLanguage(newLanguage : String, activity : Activity ) {
    val res: Resources = activity.resources
    val conf: Configuration = res.configuration
    val locale = Locale(newLanguage)
    conf.setLocale(locale)
    res.updateConfiguration(conf, res.displayMetrics)
    val context: Context = activity.applicationContext

    // The application context keeps its own resources, so it needs the locale too
    val appResources: Resources = context.resources
    val appConfiguration: Configuration = appResources.configuration
    appConfiguration.setLocale(locale)
    appResources.updateConfiguration(appConfiguration, appResources.displayMetrics)

}

fun convertDpToPixel(dp: Float): Float {
    // Scales by the system display density relative to the 160 dpi baseline, then rounds to a
    // whole pixel. For example, 56 dp on a 480 dpi screen gives 56 × 3 = 168.
    return Math.round(dp * (Resources.getSystem().displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)).toFloat()
}

/**
 * Only the night bits of uiMode are compared, and only UI_MODE_NIGHT_YES counts as dark, so an
 * undefined mode reads as light.
 */
fun isDarkModeActive(context: Context) : Boolean = when (context.getResources().getConfiguration().uiMode and Configuration.UI_MODE_NIGHT_MASK) {
    Configuration.UI_MODE_NIGHT_YES -> true
    Configuration.UI_MODE_NIGHT_NO -> false
    Configuration.UI_MODE_NIGHT_UNDEFINED -> false
    else -> false
}

fun EditText.getCapitalizeInCamelCaseString() = this.text.toString().capitalizeInCamelCaseString()

/**
 * Lowercases the text, splits on single spaces, capitalises each piece and trims the ends, so
 * "hELLO wORLD" becomes "Hello World". Runs of inner spaces are kept.
 */
fun String.capitalizeInCamelCaseString() : String {
    val cameCaseString = StringBuilder()
    this.toLowerCase().split(" ").forEach {
        cameCaseString.append(" ${it.capitalize()}")
    }
    return cameCaseString.toString().trim()
}

/**
 * Uses only the first and last space-separated words, so "ab cd ef" gives "AE", a single word
 * gives one letter and an empty name gives "".
 */
fun getInitialsFromFullName(fullName : String) = if (fullName.isEmpty()) "" else {
    val partsOfName = fullName.split(" ")

    if (partsOfName.size == 1) getInitialsFromFullName(partsOfName.first(), "") else getInitialsFromFullName(partsOfName.first(), partsOfName.last())
}

fun getInitialsFromFullName(firstName : String, lastName : String) = "${if (firstName.isEmpty()) "" else firstName[0].toUpperCase()}${if (lastName.isEmpty()) "" else lastName[0].toUpperCase()}"

/**
 * Returns JSON in which the version field holds the numeric API level and the device field holds
 * the manufacturer and model joined by a space.
 */
fun getSignupPlatformDataForRegistration() : String {
    val deviceManufacturer = Build.MANUFACTURER
    val deviceModel = Build.MODEL
    val androidAPILevel = Build.VERSION.SDK_INT

    val apiSignUpPlatformModel = ApiSignUpPlatformModel(
        version = androidAPILevel.toString(),
        device = "$deviceManufacturer $deviceModel"
    )

    return Gson().toJson(apiSignUpPlatformModel)
}

/**
 * Null and empty entries are dropped before joining, so ["a", null, "", "b"] becomes "a, b". When
 * nothing is left, the helper's null becomes "".
 */
fun getStringWithComasFromStringList(strings : Array<String?>) : String = getComaString(
    ArrayList(strings.toList().filterNotNull().filter { it.length > 0 }), 0
) ?: ""

/**
 * Recurses from the index to the end and returns null past the last element, so the final item
 * gets no trailing comma. Recursion depth equals the list size.
 */
private fun getComaString(stringList : ArrayList<String>, stringIndex : Int) : String? {

    return if (stringIndex >= stringList.size) null else {
        val restOfStringText = getComaString(stringList,stringIndex + 1)

        if (restOfStringText == null) stringList[stringIndex] else "${stringList[stringIndex]}, $restOfStringText"
    }
}

fun showLocationOnGoogleMap(latLng : LatLng, activity : Activity) {
    val googleMapIntentUri = Uri.parse("google.navigation:q=${latLng.latitude},${latLng.longitude}")
    val mapIntent = Intent(Intent.ACTION_VIEW, googleMapIntentUri)
    // Restricting the intent to the Google Maps package means no other app is offered to handle
    // the coordinates.
    mapIntent.setPackage("com.google.android.apps.maps")
    activity.startActivity(mapIntent)
}

fun openPhoneCallActivity(phoneNumber : String, activity : Activity) {
    val dialIntent = Intent(Intent.ACTION_DIAL)
    dialIntent.data = Uri.parse("tel:${phoneNumber}")
    activity.startActivity(dialIntent)
}

fun openSendEmailActivity(emails : Array<String>, subject : String = "", text : String = "", activity : Activity) {
    // SENDTO with a bare mailto: Uri limits handlers to email apps. Recipients, subject and body
    // travel as extras.
    val emailIntent = Intent(Intent.ACTION_SENDTO).apply {
        data = Uri.parse("mailto:")
        putExtra(Intent.EXTRA_EMAIL, emails)
        putExtra(Intent.EXTRA_SUBJECT, subject)
        putExtra(Intent.EXTRA_TEXT, text)
    }

    activity.startActivity(emailIntent)
}

fun openShareIntent(textToShare : String, activity : Activity) {
    val intent = Intent().apply {
        action = Intent.ACTION_SEND
        putExtra(Intent.EXTRA_TEXT, textToShare)
        type = "text/plain"
    }
    activity.startActivity(Intent.createChooser(intent, null))
}

@Throws(IOException::class)
fun getImageFileFromUri(imageUri: Uri, context: Context): File {
    val parcelFileDescriptor: ParcelFileDescriptor = context.contentResolver.openFileDescriptor(imageUri, "r")!!
    val fileDescriptor: FileDescriptor = parcelFileDescriptor.fileDescriptor
    val cacheDir = context.cacheDir
    // Only the last path component of the resolver's file name is kept. The canonical-path check
    // below rejects any name that still resolves outside the cache directory and closes the
    // descriptor before throwing.
    val image = File(cacheDir, File(context.contentResolver.getFileName(imageUri)).name)
    if (!image.canonicalPath.startsWith(cacheDir.canonicalPath + File.separator)) {
        parcelFileDescriptor.close()
        throw IOException("Invalid file name for $imageUri")
    }
    // use closes the descriptor and both streams even if the copy fails. A cached file with the
    // same name is overwritten.
    parcelFileDescriptor.use {
        FileInputStream(fileDescriptor).use { input -> FileOutputStream(image).use { input.copyTo(it) } }
    }
    return image
}

fun callActivity(outlet: String, activity: Activity){
    Log.e("VQPVMPWV", outlet)
    val outletPhone: String
    // The leading space matters: only names containing " City" get the first fixed number, and
    // every other name gets the second.
    if(outlet.contains(" City"))
        outletPhone = "+35600000001"
    else
        outletPhone = "+35600000002"
    mt.think.loyalebasicapp.utils.openPhoneCallActivity(outletPhone, activity)
}

fun emailActivity(outlet: String, activity: Activity){
    val outletEmail: String
    // Applies the same " City" test as callActivity to pick the address, and leaves the subject
    // and body empty.
    if(outlet.contains(" City"))
        outletEmail = "reservations@outlet-city.example"
    else
        outletEmail = "reservations@outlet.example"
    mt.think.loyalebasicapp.utils.openSendEmailActivity(arrayOf(outletEmail), "", "", activity)
}
