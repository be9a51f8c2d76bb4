/*
 * Base repository that runs the app's backend calls and keeps the login session in memory and on
 * the device. Each call builds a new ApiRequests from baseUrl and activity. Authenticated calls go
 * through performWithTokenCheck, which gets a token from getUserToken. getUserToken looks in
 * dataCash, then LocalStorage, has the server validate the token, and logs in again with saved
 * credentials when needed. performLogin writes the user id and token to both dataCash and
 * LocalStorage, so later calls can find them, and logout clears both stores.
 */
package mt.think.loyalebasicapp.repository

import android.app.Activity
import android.net.Uri
import android.util.Log
import android.webkit.MimeTypeMap
import com.google.firebase.iid.FirebaseInstanceId
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import mt.think.loyalebasicapp.repository.local_storage.LocalStorage
import mt.think.loyalebasicapp.repository.models.LoginResponseDataModel
import mt.think.loyalebasicapp.repository.models.ResponseHolder
import mt.think.loyalebasicapp.repository.models.SavedLoginDataModel
import mt.think.loyalebasicapp.repository.models.UserIdAuthTokenLocalStorageDataModel
import mt.think.loyalebasicapp.repository.models.api_models.ApiAreaCodesDataModel
import mt.think.loyalebasicapp.repository.models.api_models.ApiCountryModel
import mt.think.loyalebasicapp.repository.models.api_models.ApiGeneratedQrcodeDataModel
import mt.think.loyalebasicapp.repository.models.api_models.ApiGiftCardsLinkedResponseDataModel
import mt.think.loyalebasicapp.repository.models.api_models.ApiRequestChangePassDataModel
import mt.think.loyalebasicapp.repository.models.api_models.ApiResponseAddCouponDataModel
import mt.think.loyalebasicapp.repository.models.api_models.ApiResponseSchemeModel
import mt.think.loyalebasicapp.repository.models.api_models.ApiTown
import mt.think.loyalebasicapp.repository.models.api_models.transaction.ApiTransactionDataModel
import mt.think.loyalebasicapp.repository.models.api_models.user.ApiProfileAdditionalField
import mt.think.loyalebasicapp.repository.network.ApiRequests
import mt.think.loyalebasicapp.ui.ui_data_models.UiChangePassDataModel

/**
 * Subclasses supply schemeId and the DataCash instance; every method here reads session data from
 * dataCash before falling back to LocalStorage.
 */
abstract class Repository<T : DataCash>(
    val activity : Activity,
    val baseUrl: String
    ) {

    /**
     * Sent with almost every backend request made below.
     */
    abstract val schemeId: String

    abstract val dataCash : T

    /**
     * On failure the response is returned untouched and nothing is stored. On success the push
     * token is registered asynchronously, then the id, token and credentials are saved so
     * tryToLoginWithSavedUserData can log in again later.
     */
    suspend fun performLogin(
        email: String,
        password: String
    ): ResponseHolder<LoginResponseDataModel> {
        val response = ApiRequests(baseUrl, activity).login(schemeId, email, password)
        if (!response.isSucceed) return response
        registerPushToken(response)
        // The payload is assumed present once isSucceed is true; a succeeded response without
        // payload would throw here.
        saveUserIdAndAuthToken(response.payload!!.userId, response.payload!!.token)
        saveUserLoginData(SavedLoginDataModel(email, password))
        return response
    }

    suspend fun requestRestoringPass(email: String): ResponseHolder<String> {
        return ApiRequests(baseUrl, activity).requestRestoringPass(
            schemeId,
            email
        )
    }

    suspend fun getAreasCodes(): ResponseHolder<ArrayList<ApiAreaCodesDataModel>> {
        return ApiRequests(baseUrl, activity).getAreasCodes()
    }

    suspend fun getCountriesList(): ResponseHolder<ArrayList<ApiCountryModel>> {
        return ApiRequests(baseUrl, activity).getCountriesList()
    }

    suspend fun addCouponToUserById(couponId: String): ResponseHolder<ApiResponseAddCouponDataModel> {
        // The user id is resolved before any token work, so with no saved id the unauthorized
        // result returns without any network call.
        val userId = getLocallySavedUserId() ?: return ResponseHolder.createUnautorizeError()
        return performWithTokenCheck { token ->
            ApiRequests(baseUrl, activity).addCouponToUserById(
                schemeId,
                token,
                userId,
                couponId
            )
        }
    }

    /**
     * A cached token still costs a validation request on every call. If there is no token or it is
     * rejected, the result comes from a fresh login, which is null when no credentials are saved
     * or that login fails.
     */
    suspend fun getUserToken(): String? {
        val savedToken = getLocallySavedUserToken()
        return if (savedToken != null && isTokenValid(savedToken)) {
            savedToken
        } else {
            tryToLoginWithSavedUserData()
        }
    }

    /**
     * Replaces the whole map rather than merging; when two fields share a key, the later one in
     * the list wins.
     */
    fun extractAndSaveIdsOfAdditionalFields(
        additionalFields: ArrayList<ApiProfileAdditionalField>
    ) {
        val addFieldIdMap = HashMap<String, String>()
        additionalFields.forEach {
            addFieldIdMap[it.key] = it.id
        }
        dataCash.additionalFieldKeyToIdMap = addFieldIdMap
    }

    /**
     * Null both when no fields were ever extracted and when the key is unknown.
     */
    fun getProfileAdditionalFieldIdByKey(key: String): String? {
        return dataCash.additionalFieldKeyToIdMap?.get(key)
    }

    /**
     * The value read from LocalStorage is not copied into dataCash, so storage is read again on
     * each call until a login fills the cache.
     */
    fun getLocallySavedUserToken(): String? {
        return if (dataCash.userToken == null) {
            LocalStorage(activity).getSavedTokenUserId()?.authToken
        } else dataCash.userToken
    }

    fun getLocallySavedUserId(): String? {
        return if (dataCash.userId == null) {
            LocalStorage(activity).getSavedTokenUserId()?.userId
        } else dataCash.userId
    }

    /**
     * The return type is whatever ApiRequests.deactivateAccount returns, wrapped by
     * performWithTokenCheck.
     */
    suspend fun deactivateAccount()  = performWithTokenCheck { token ->
        ApiRequests(baseUrl, activity).deactivateAccount(schemeId, token)
    }

    suspend fun requestCard(): ResponseHolder<Unit> {
        val userId = getLocallySavedUserId() ?: return ResponseHolder.createUnautorizeError()
        return performWithTokenCheck { token ->
            ApiRequests(baseUrl, activity).requestNewCard(
                token,
                schemeId,
                userId
            )
        }
    }

    suspend fun performChangePass(changePassData: UiChangePassDataModel): ResponseHolder<Any> {
        val userId = getLocallySavedUserId() ?: return ResponseHolder.createUnautorizeError()
        // newPassword fills both of the last two constructor arguments.
        return performWithTokenCheck { token ->
            val changePassDataModel = ApiRequestChangePassDataModel(
                userId,
                changePassData.currentPassword,
                changePassData.newPassword,
                changePassData.newPassword
            )
            ApiRequests(baseUrl, activity).changePassword(
                schemeId,
                changePassDataModel,
                token
            )
        }
    }

    /**
     * The server unsubscribe and logout run only when a token exists, and their results are
     * ignored. Local data is cleared in every case.
     */
    open suspend fun logout() {
        val token = getLocallySavedUserToken()
        if (token != null) {
            // Unsubscribing runs before the logout call, while the token is still usable.
            ApiRequests(baseUrl, activity).unsubscribeNotifications(
                schemeId,
                token,
                getSavedNotificationToken()
            )

            ApiRequests(baseUrl, activity).logout(token)
        }
        dataCash.clearFields()
        LocalStorage(activity).clearAllLocalData()
    }

    protected suspend fun getApiTransactionsResponse(
    ): ResponseHolder<ArrayList<ApiTransactionDataModel>> {
        val userId = getLocallySavedUserId() ?: return ResponseHolder.createUnautorizeError()
        // For a user id of "42" the filter becomes "customerId==42".
        val filterQuery = "customerId==${userId}"
        return performWithTokenCheck { token ->
            ApiRequests(baseUrl, activity).loadAllTransactionsList(
                schemeId,
                filterQuery,
                token
            )
        }
    }

    suspend fun deleteAlertById(alertId: String): ResponseHolder<Unit> {
        val userId = getLocallySavedUserId() ?: return ResponseHolder.createUnautorizeError()
        return performWithTokenCheck { token ->
            ApiRequests(baseUrl, activity).deleteAlert(
                schemeId,
                token,
                userId,
                alertId
            )
        }
    }

    /**
     * The extension is taken from the URL and looked up in the platform MIME table; for example
     * "photo.png" gives "png" and then "image/png". The result is null when no mapping is known.
     */
    fun getMimeType(url: String): String? {
        var type: String? = null
        val extension = MimeTypeMap.getFileExtensionFromUrl(url)
        if (extension != null) {
            val mime = MimeTypeMap.getSingleton()
            type = mime.getMimeTypeFromExtension(extension)
        }
        return type
    }

    protected suspend fun isTokenValid(token: String): Boolean {
        return ApiRequests(baseUrl, activity).isTokenValid(token)
    }

    protected fun getSavedUserLoginInfo(): SavedLoginDataModel? {
        return LocalStorage(activity).getSavedUser()
    }

    /**
     * Returns the new token, or null when there are no saved credentials.
     */
    protected suspend fun tryToLoginWithSavedUserData(): String? {
        val savedLoginDataModel = getSavedUserLoginInfo() ?: return null
        val email = savedLoginDataModel.email
        val pass = savedLoginDataModel.password
        val response = performLogin(
            email,
            pass
        )
        // On a FAILED login all local data is cleared, including the saved credentials, so later
        // token checks stop retrying the login.
        return if (response.status == ResponseHolder.ResponseStatus.FAILED) {
            LocalStorage(activity).clearAllLocalData()
            null
        } else {
            val userToken = response.payload!!.token
            saveUserIdAndAuthToken(response.payload!!.userId, userToken)
            userToken
        }
    }

    /**
     * Its T is a separate type parameter from the class's T. The callback runs only with a usable
     * token; otherwise an unauthorized holder is returned without calling it.
     */
    protected suspend fun <T> performWithTokenCheck(
        methodToCall: suspend (String) -> ResponseHolder<T>
    ): ResponseHolder<T> {
        val userToken = getUserToken()
        return if (userToken != null) {
            methodToCall.invoke(userToken)
        } else {
            ResponseHolder.createUnautorizeError()
        }
    }

    /**
     * Uses the cached token first, then the one stored on the device.
     */
    private fun getSavedNotificationToken(): String {
        return if (dataCash.notificationToken != null) {
            dataCash.notificationToken!!
        } else {
            LocalStorage(activity).getSavedNotificationToken()
        }
    }

    /**
     * Kept both in memory and on the device so logout can unsubscribe later.
     */
    private fun saveNotificationToken(notificationToken: String) {
        dataCash.notificationToken = notificationToken
        LocalStorage(activity).savedNotificationToken(notificationToken)
    }

    /**
     * Writes to memory and to the device, so getLocallySavedUserId and getLocallySavedUserToken
     * find the values either way.
     */
    private fun saveUserIdAndAuthToken(userId: String, token: String) {
        dataCash.userToken = token
        dataCash.userId = userId
        val userIdAndToken = UserIdAuthTokenLocalStorageDataModel(userId, token)
        LocalStorage(activity).saveUserIdAndAuthToken(userIdAndToken)
    }

    private fun saveUserLoginData(userLoginData: SavedLoginDataModel) {
        LocalStorage(activity).saveUserLoginData(userLoginData)
    }

    // Stores the Firebase push token and sends it to the backend once it is available
    private suspend fun registerPushToken(responseHolder: ResponseHolder<LoginResponseDataModel>) {
        // The listener runs later, so this method returns before the token arrives. The try only
        // covers setting up the listener, not code inside it.
        try {
            FirebaseInstanceId.getInstance().instanceId
                .addOnCompleteListener { task ->
                    if (!task.isSuccessful) {
                        // When the task fails, nothing is saved or sent to the backend.
                        return@addOnCompleteListener
                    }
                    val token = task.result?.token
                    // A null token is saved and sent as an empty string.
                    saveNotificationToken(token ?: "")
                    // A new Default-dispatcher scope is used because the completion listener is
                    // not a suspend context, and the network call cannot run inside it directly.
                    CoroutineScope(Dispatchers.Default).launch {
                        ApiRequests(baseUrl, activity).registerPushToken(
                            schemeId,
                            token ?: "",
                            responseHolder.payload!!.userId
                        )
                    }
                }
        } catch (e: Exception) {
            val message = e.message!!
            Log.e("error: ", message)
        }
    }

    fun getNightmodeState(): Int {
        return LocalStorage(activity).getNightmodeState()
    }

    fun saveNightmodeState(nightModeState: Int) {
        LocalStorage(activity).saveNightmodeState(nightModeState)
    }

    fun saveLocale(localeStr: String) {
        LocalStorage(activity).saveLocaleStr(localeStr)
    }

    fun getLocale(): String? {
        return LocalStorage(activity).getLocaleStr()
    }

    suspend fun getTownsList(locale: String): ResponseHolder<ArrayList<ApiTown>> {
        return ApiRequests(baseUrl, activity).getTownsByLocale(schemeId, locale)
    }

    fun getResString(resId: Int): String {
        return activity.getString(resId)
    }

    /**
     * The code is appended without encoding, and baseUrl must end with a slash. For example, "123"
     * yields baseUrl followed by "api/BarCode/barcode?barcode=123".
     */
    fun getBarcodeUri(barCode: String): Uri {
        return Uri.parse("${baseUrl}api/BarCode/barcode?barcode=$barCode")
    }

    /**
     * Builds the same text as getBarcodeUri, but returns it unparsed.
     */
    fun getBarcodeUriString(barCode: String): String {
        return "${baseUrl}api/BarCode/barcode?barcode=$barCode"
    }

    fun getQrCodeUri(qrCode: String): Uri {
        return Uri.parse("${baseUrl}api/BarCode/qrcode?qrcode=$qrCode")
    }

    /**
     * Uses the userId passed in, not the locally saved one.
     */
    suspend fun getCustomersSchemes(userId: String): ResponseHolder<ArrayList<ApiResponseSchemeModel>> {
        return performWithTokenCheck { token ->
            ApiRequests(baseUrl, activity).getCustomersSchemes(
                token,
                schemeId,
                userId
            )
        }
    }

    suspend fun joinScheme(customerId: String): ResponseHolder<Any> {
        return performWithTokenCheck { token ->
            ApiRequests(baseUrl, activity).joinScheme(
                token,
                schemeId,
                customerId
            )
        }
    }

    /**
     * Subclasses override this to return true when the label should appear.
     */
    open fun shouldShowDevLabel() = false

    suspend fun getGiftCardsLinked(): ResponseHolder<ArrayList<ApiGiftCardsLinkedResponseDataModel>> {
        val userId = getLocallySavedUserId() ?: return ResponseHolder.createUnautorizeError()
        // The date is formatted as yyyy-MM-dd in the device's default time zone, so the expiry
        // cut-off follows local time.
        val sdf = SimpleDateFormat("yyyy-MM-dd");
        val currentTimeMillis = System.currentTimeMillis()
        val date = Date(currentTimeMillis)
        // Only cards with a balance that are not expired (or have no expiry date)
        val query = "currentValue!=0,to>=${sdf.format(date)}|null,customerId==${userId}"
        val response = performWithTokenCheck { token ->
            ApiRequests(baseUrl, activity).getGiftCardsLinked(token, schemeId, query)
        }
        // Rebuilds the holder: on success it copies headers, status and the payload; on failure it
        // copies the error code and messages instead.
        return if (response.isSucceed) {
            ResponseHolder(
                response.headers,
                response.status,
                response.payload!!
            )
        } else {
            ResponseHolder(
                response.headers,
                response.status,
                errorCode = response.errorCode,
                errorMessages = response.errorMessages
            )
        }
    }

    /**
     * type and identifier are passed through unchanged, and the response is rebuilt the same way
     * as in getGiftCardsLinked.
     */
    suspend fun generateQrcode(
        type: Int,
        identifier: String
    ): ResponseHolder<ApiGeneratedQrcodeDataModel> {
        val response = performWithTokenCheck { token ->
            ApiRequests(baseUrl, activity).generateQrcode(
                token,
                schemeId,
                type,
                identifier
            )
        }
        return if (response.isSucceed) {
            ResponseHolder(
                response.headers,
                response.status,
                response.payload!!
            )
        } else {
            ResponseHolder(
                response.headers,
                response.status,
                errorCode = response.errorCode,
                errorMessages = response.errorMessages
            )
        }
    }
}
