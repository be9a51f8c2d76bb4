/*
 * The API base address comes from a system property, or from the built-in default when the
 * property is not set.
 */
package mt.think.whitelabelapp.utils

val BASE_URL: String = System.getProperty("loyalty.api.url") ?: "https://api.privero.io/"
const val WHITELABEL_NOTIFICATION_CHANNEL_ID_MAIN = "main_channel_id"
const val WHITE_LABEL_SCHEME_ID = "YOUR_SCHEME_ID"
const val REQUEST_CODE_PERMISSION_LOCATION = 32
