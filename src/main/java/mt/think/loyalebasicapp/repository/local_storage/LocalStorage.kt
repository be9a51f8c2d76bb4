/*
 * Persists login data, the user id and token, the notification token, night mode and locale in one
 * private SharedPreferences file, fetched from the given Activity on every call. Whole objects are
 * stored as Gson JSON strings and parsed back on read, while simple values use putString or
 * putInt. Each save goes through an editor and apply, which changes the in-memory preferences at
 * once and writes to disk later.
 */
package mt.think.loyalebasicapp.repository.local_storage

import android.app.Activity
import android.app.Service
import android.content.SharedPreferences

import com.google.gson.Gson

import mt.think.loyalebasicapp.repository.models.SavedLoginDataModel
import mt.think.loyalebasicapp.repository.models.UserIdAuthTokenLocalStorageDataModel

/**
 * Every method here opens this same file, so all the keys below share one namespace that
 * clearAllLocalData empties together.
 */
const val SHARED_PREF = "sharedPreferenses"
const val KEY_USER_LOGIN = "keyUserLoginPass"
/**
 * This key holds the whole UserIdAuthTokenLocalStorageDataModel as JSON, not only a token string.
 */
const val KEY_AUTH_TOKEN_USER_ID = "keyAuthToken"
const val KEY_NIGHTMODE_STATE = "keyNightmodeState"
const val KEY_NOTIFICATION_TOKEN = "keyNotificationToken"
const val KEY_LOCALE = "keyLocale"

open class LocalStorage (val activity: Activity) {

    fun getSavedNotificationToken(): String {
        val sharedPreferences: SharedPreferences = activity.getSharedPreferences(SHARED_PREF, Service.MODE_PRIVATE)
        // Returns an empty string when no token was ever saved, so callers cannot tell a missing
        // token from a saved empty one.
        return sharedPreferences.getString(KEY_NOTIFICATION_TOKEN, "") ?: ""
    }

    fun savedNotificationToken(notificationsToken: String) {
        val sharedPreferences: SharedPreferences = activity.getSharedPreferences(SHARED_PREF, Service.MODE_PRIVATE) ?: return
        val editor = sharedPreferences.edit()
        editor.putString(KEY_NOTIFICATION_TOKEN, notificationsToken)
        editor.apply()
    }

    fun clearAllLocalData() {
        val sharedPreferences: SharedPreferences = activity.getSharedPreferences(SHARED_PREF, Service.MODE_PRIVATE) ?: return
        val editor = sharedPreferences.edit()
        // clear drops every key in the file, including night mode, locale and the notification
        // token, not only the user's login data.
        editor.clear()
        editor.apply()
    }

    fun saveUserIdAndAuthToken(userData: UserIdAuthTokenLocalStorageDataModel) {
        val sharedPreferences: SharedPreferences = activity.getSharedPreferences(SHARED_PREF, Service.MODE_PRIVATE) ?: return
        val editor = sharedPreferences.edit()
        editor.putString(KEY_AUTH_TOKEN_USER_ID, Gson().toJson(userData))
        editor.apply()
    }

    fun getSavedTokenUserId() : UserIdAuthTokenLocalStorageDataModel?{
        val sharedPreferences: SharedPreferences = activity.getSharedPreferences(SHARED_PREF, Service.MODE_PRIVATE)
        // A missing key ends the method with null before Gson is called.
        val json = sharedPreferences.getString(KEY_AUTH_TOKEN_USER_ID, null) ?: return null
        return Gson().fromJson(json, UserIdAuthTokenLocalStorageDataModel::class.java)
    }

    fun getSavedUser(): SavedLoginDataModel? {
        val sharedPreferences: SharedPreferences =
            activity.getSharedPreferences(SHARED_PREF, Service.MODE_PRIVATE)
        val json = sharedPreferences.getString(KEY_USER_LOGIN, null) ?: return null
        return Gson().fromJson(json, SavedLoginDataModel::class.java)
    }

    fun saveUserLoginData(loginData: SavedLoginDataModel) {
        val sharedPreferences: SharedPreferences = activity.getSharedPreferences(SHARED_PREF, Service.MODE_PRIVATE) ?: return
        val editor = sharedPreferences.edit()
        editor.putString(KEY_USER_LOGIN, Gson().toJson(loginData))
        editor.apply()
    }

    fun saveNightmodeState(nightModeState: Int) {
        val sharedPreferences: SharedPreferences = activity.getSharedPreferences(SHARED_PREF, Service.MODE_PRIVATE) ?: return
        val editor = sharedPreferences.edit()
        editor.putInt(KEY_NIGHTMODE_STATE, nightModeState)
        editor.apply()
    }

    fun getNightmodeState(): Int {
        val sharedPreferences: SharedPreferences = activity.getSharedPreferences(SHARED_PREF, Service.MODE_PRIVATE)
        // Returns -1 when no night mode value has been saved yet.
        return sharedPreferences.getInt(KEY_NIGHTMODE_STATE, -1)
    }

    fun saveLocaleStr(localeStr: String) {
        val sharedPreferences: SharedPreferences = activity.getSharedPreferences(SHARED_PREF, Service.MODE_PRIVATE) ?: return
        val editor = sharedPreferences.edit()
        editor.putString(KEY_LOCALE, localeStr)
        editor.apply()
    }

    fun getLocaleStr(): String? {
        val sharedPreferences: SharedPreferences = activity.getSharedPreferences(SHARED_PREF, Service.MODE_PRIVATE)
        // Null means no locale has been saved yet.
        return sharedPreferences.getString(KEY_LOCALE, null)
    }

}
