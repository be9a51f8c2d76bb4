/*
 * Holds the saved user details the offline screen shows; only tierName cannot be null.
 */
package mt.think.whitelabelapp.ui.offline

data class OfflineActivityModel(
    val name : String?,
    val imageUriString : String?,
    val barCodeUri : String?,
    val tierName : String,
)
