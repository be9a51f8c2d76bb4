/*
 * Turns loyalty-scheme API responses into the UI models that the white-label screens show. It
 * covers coupons, transactions, alerts, profile, brands, outlets, gift cards and scheme texts, and
 * it also keeps small bits of screen state. Most loaders read the locally saved user id first and
 * return an unauthorized holder when it is absent. They then call WhitelabelApiRequests or
 * ApiRequests, usually inside performWithTokenCheck, which passes a token to the lambda, and copy
 * status, headers and errors into a new ResponseHolder. Screen-level methods chain several loaders
 * one after another and fail as a whole if any part fails. Notification selections and outlet
 * lists live in the in-memory dataCash, while the offline-activity snapshot is written as JSON to
 * shared preferences.
 */
package mt.think.whitelabelapp.repository

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.util.Log
import com.google.gson.Gson
import com.squareup.picasso.Picasso
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import mt.think.loyalebasicapp.repository.Repository
import mt.think.loyalebasicapp.repository.models.ResponseHolder
import mt.think.loyalebasicapp.repository.models.UNEXPECTED_ERROR
import mt.think.loyalebasicapp.repository.models.UNEXPECTED_ERROR_CODE
import mt.think.loyalebasicapp.repository.models.api_models.ApiResponseCouponDataModel
import mt.think.loyalebasicapp.repository.models.api_models.ApiResponseSchemeWithAdditionalsModel
import mt.think.loyalebasicapp.repository.models.api_models.user.ApiDetailsLevel
import mt.think.loyalebasicapp.repository.models.api_models.user.ApiProfileAdditionalField
import mt.think.loyalebasicapp.repository.models.api_models.user.ApiProfileCustomer
import mt.think.loyalebasicapp.repository.models.api_models.user.ApiRegistrationDataModel
import mt.think.loyalebasicapp.repository.models.api_models.user.ApiUserProfileDataModel
import mt.think.loyalebasicapp.repository.network.ApiRequests
import mt.think.loyalebasicapp.utils.convertDateStringToIso8601Format
import mt.think.loyalebasicapp.utils.convertIso8601ToDateFormat
import mt.think.whitelabelapp.R
import mt.think.whitelabelapp.repository.data_models.UiBarcodeScreenModel
import mt.think.whitelabelapp.repository.data_models.UiBasicUserData
import mt.think.whitelabelapp.repository.data_models.WhitelabelUiTransactionDataModel
import mt.think.whitelabelapp.ui.login.screen_registration.UiRegistrationDataModel
import mt.think.whitelabelapp.ui.main.screen_coupons.UiCouponDataModel
import mt.think.whitelabelapp.ui.main.screen_coupons.UiCouponsScreenData
import mt.think.whitelabelapp.ui.main.screen_giftcards.GiftCardWrapper
import mt.think.whitelabelapp.ui.main.screen_home.UiHomeDataModel
import mt.think.whitelabelapp.ui.main.screen_location_single_franchaise.UiOutletSingleFranchaiseModel
import mt.think.whitelabelapp.ui.main.screen_locations.UiBrandDataModel
import mt.think.whitelabelapp.ui.main.screen_more_alerts.UiAlertDataModel
import mt.think.whitelabelapp.ui.main.screen_more_profile.UiProfileData
import mt.think.whitelabelapp.ui.main.screen_more_profile.UiProfileUpdate
import mt.think.whitelabelapp.ui.offline.OfflineActivityModel
import mt.think.whitelabelapp.utils.BASE_URL
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Each request builds a fresh WhitelabelApiRequests or ApiRequests from baseUrl and the activity,
 * so no client object is held between calls.
 */
class WhiteLabelRepository(activity: Activity) :
    Repository<WhiteLabelDataCash>(activity, BASE_URL) {

    /**
     * Holds in-memory state only: outlet data and the coupon, alert and transaction ids picked
     * from notifications. It starts empty for every repository instance.
     */
    override var dataCash: WhiteLabelDataCash = WhiteLabelDataCash()

    /**
     * Shared-preferences key under which saveDataForOfflineActivity writes, and
     * getSavedDataForOfflineActivity reads, the JSON form of the offline model.
     */
    private val KEY_OFFLINE_ACTIVITY_DATA = "keyOfflineActivitySavedData"


    /**
     * Fetches the customer's coupons with a server-side filter and maps them to UI models. On
     * failure the error code and messages are passed on with an empty header map.
     */
    suspend fun getCouponsList(): ResponseHolder<ArrayList<UiCouponDataModel>> {
        val userId = getLocallySavedUserId() ?: return ResponseHolder.createUnautorizeError()
        val response = performWithTokenCheck { token ->
            // only coupons with uses left, still valid today, owned by this customer
            WhitelabelApiRequests(baseUrl, activity).getCouponsList(
                token,
                schemeId,
                "usesLeft!=0,to>${SimpleDateFormat("yyyy-MM-dd").format(Date(System.currentTimeMillis()))},customerId==$userId"
            )
        }
        // payload is force-unwrapped here, so a succeeded response is expected to carry a non-null
        // list.
        if (response.isSucceed) {
            return ResponseHolder.createSucceedResponse(
                convertCouponsApiToUi(
                    response.payload!!
                ), HashMap()
            )
        }
        return ResponseHolder.createFailedResponse(
            response.errorCode,
            response.errorMessages,
            HashMap()
        )
    }

    /**
     * Drops coupons whose usesLeft is 0, even though the request filter already asks for that.
     * Each remaining coupon gets its barcode image as the string form of getBarcodeUri for its own
     * barCode.
     */
    private fun convertCouponsApiToUi(apiCouponsList: ArrayList<ApiResponseCouponDataModel>): ArrayList<UiCouponDataModel> {
        return ArrayList(apiCouponsList.filter { it.usesLeft != 0 }.map {

            // dateString is reset for every coupon, so one coupon's date cannot carry over to the
            // next.
            var dateString = ""
            // A null until, or one holding the 0001-01-01 date, leaves dateString empty so no end
            // date is shown; only a real date gets the "Valid till" text.
            if (it.coupon.until?.contains("0001-01-01") == false)
                dateString = "Valid till ${convertIso8601ToDateFormat(it.coupon.until)}"

            UiCouponDataModel(
                id = it.id,
                title = it.coupon.name,
                subtitle = dateString,
                text = it.coupon.description,
                imageString = it.coupon.imageUrl ?: "",
                barcodeImage = getBarcodeUri(it.barCode).toString()
            )
        })
    }

    /**
     * The two loads run one after the other, not in parallel. If the user data succeeds,
     * loadBasicUserData leaves its errorCode and errorMessages null, so a coupons-only failure is
     * reported with UNEXPECTED_ERROR_CODE and UNEXPECTED_ERROR rather than the coupons response's
     * own error.
     */
    suspend fun getCouponsScreenData(): ResponseHolder<UiCouponsScreenData> {
        val userDataResponse = loadBasicUserData()
        val couponsResponse = getCouponsList()
        if (!userDataResponse.isSucceed || !couponsResponse.isSucceed) {
            return ResponseHolder.createFailedResponse(
                userDataResponse.errorCode ?: UNEXPECTED_ERROR_CODE,
                userDataResponse.errorMessages ?: arrayListOf(UNEXPECTED_ERROR),
                HashMap()
            )
        }
        val result = UiCouponsScreenData(
            userDataResponse.payload!!,
            couponsResponse.payload!!
        )
        return ResponseHolder.createSucceedResponse(
            result,
            HashMap()
        )
    }

    /**
     * Loads every transaction for the saved customer id through the "customerId==<id>" filter. It
     * converts them using the points-per-currency rate and keeps the API's headers and status in
     * both branches.
     */
    suspend fun loadTransactionsFullList(): ResponseHolder<ArrayList<WhitelabelUiTransactionDataModel>> {
        val userId = getLocallySavedUserId() ?: return ResponseHolder.createUnautorizeError()
        val filter = "customerId==$userId"
        val response = performWithTokenCheck {
            ApiRequests(baseUrl, activity).loadAllTransactionsList(
                schemeId,
                filter,
                it
            )
        }
        // The rate is fetched before the success check, so a failed transaction load still costs
        // one rate request. A rate failure gives 0 rather than an error.
        val pointsRate = getPointsRatePerCurrency()
        return if (response.isSucceed) {
            ResponseHolder(
                headers = response.headers,
                status = response.status,
                errorCode = response.errorCode,
                errorMessages = response.errorMessages,
                payload = convertListOfTransactionsApiToUi(response.payload!!, pointsRate, activity)
            )
        } else {
            ResponseHolder(
                headers = response.headers,
                status = response.status,
                errorCode = response.errorCode,
                errorMessages = response.errorMessages,
                payload = null
            )
        }
    }

    /**
     * Does the same as loadTransactionsFullList, but asks loadTransactionsListByPage for page 1
     * only; getDataForHomeScreen uses it.
     */
    suspend fun loadFirstPageOfTransactions(): ResponseHolder<ArrayList<WhitelabelUiTransactionDataModel>> {
        val userId = getLocallySavedUserId() ?: return ResponseHolder.createUnautorizeError()
        val filter = "customerId==$userId"
        // Writes the scheme id to the debug log on every call, under the tag "piing".
        Log.d("piing", "scheme id: ${schemeId}")
        val response = performWithTokenCheck {
            ApiRequests(baseUrl, activity).loadTransactionsListByPage(
                schemeId,
                it,
                filter,
                1
            )
        }
        val pointsRate = getPointsRatePerCurrency()
        return if (response.isSucceed) {
            ResponseHolder(
                headers = response.headers,
                status = response.status,
                errorCode = response.errorCode,
                errorMessages = response.errorMessages,
                payload = convertListOfTransactionsApiToUi(response.payload!!, pointsRate, activity)
            )
        } else {
            ResponseHolder(
                headers = response.headers,
                status = response.status,
                errorCode = response.errorCode,
                errorMessages = response.errorMessages,
                payload = null
            )
        }
    }

    /**
     * Loads user data, then the first transaction page, one after the other. Failure reporting
     * works as in getCouponsScreenData, so only the user-data error, or the generic fallback,
     * reaches the caller.
     */
    suspend fun getDataForHomeScreen(): ResponseHolder<UiHomeDataModel> {
        val userDataResponse = loadBasicUserData()
        val transactionsResponse = loadFirstPageOfTransactions()
        if (!userDataResponse.isSucceed || !transactionsResponse.isSucceed) {
            return ResponseHolder.createFailedResponse(
                userDataResponse.errorCode ?: UNEXPECTED_ERROR_CODE,
                userDataResponse.errorMessages ?: arrayListOf(UNEXPECTED_ERROR),
                HashMap()
            )
        }
        // Offline data is saved only when both the user data and the first transaction page
        // loaded. First and last names are joined with a space between them.
        saveDataForOfflineActivity(
            with(userDataResponse.payload!!) {
                // The fourth constructor argument is always an empty string here.
                OfflineActivityModel(
                    "$userFirstName $userLastName",
                    imageString,
                    barCodeUriString,
                    ""
                )
            }
        )
        val result = UiHomeDataModel(
            userDataResponse.payload!!,
            transactionsResponse.payload!!
        )
        return ResponseHolder.createSucceedResponse(
            result,
            HashMap()
        )
    }

    /**
     * Builds the barcode screen from the basic user data plus the name of the customer's first
     * detailed level. Unlike most loaders it reads the token with getUserToken and calls the API
     * directly, outside performWithTokenCheck.
     */
    suspend fun getDataForBarcode(): ResponseHolder<UiBarcodeScreenModel> {
        val userDataResponse = loadBasicUserData()
        if (!userDataResponse.isSucceed) return ResponseHolder.createFailedResponse(
            userDataResponse.errorCode,
            userDataResponse.errorMessages,
            HashMap()
        )
        val userId = getLocallySavedUserId() ?: return ResponseHolder.createUnautorizeError()
        val token = getUserToken() ?: return ResponseHolder.createUnautorizeError()
        val customerDataResponse = WhitelabelApiRequests(
            baseUrl,
            activity
        ).getCustomerData(token, schemeId, userId)
        if (!customerDataResponse.isSucceed) {
            return ResponseHolder.createFailedResponse(
                customerDataResponse.errorCode,
                customerDataResponse.errorMessages,
                HashMap()
            )
        }

        // The first entry of detailedLevels decides the level. An empty list throws
        // IndexOutOfBoundsException, which is caught, and a null customer or list falls through
        // the elvis; both give "".
        val customerLevelId = try {
            customerDataResponse.payload?.customer?.detailedLevels?.get(0)?.levelId ?: ""
        } catch (e: IndexOutOfBoundsException) {
            ""
        }

        // A customer with no level still succeeds, with an empty level name and no level request.
        if (customerLevelId.isEmpty()) {
            val result = UiBarcodeScreenModel(
                userDataResponse.payload!!,
                ""
            )
            return ResponseHolder.createSucceedResponse(
                result,
                HashMap()
            )
        }
        // Only this path makes a third request, getLevelByid with the first levelId. Its failure
        // fails the whole screen even though the user data loaded.
        val levelResponse = WhitelabelApiRequests(
            baseUrl,
            activity
        ).getLevelByid(schemeId, token, customerLevelId)
        return if (levelResponse.isSucceed) {
            val result = UiBarcodeScreenModel(
                userDataResponse.payload!!,
                levelResponse.payload!!.name
            )
            ResponseHolder.createSucceedResponse(
                result,
                HashMap()
            )
        } else {
            ResponseHolder.createFailedResponse(
                levelResponse.errorCode,
                levelResponse.errorMessages,
                HashMap()
            )
        }
    }

    /**
     * Maps the customer's basic info to UiBasicUserData. On success the errors are set to null
     * explicitly, which the screen-level methods rely on when they fall back to
     * UNEXPECTED_ERROR_CODE.
     */
    suspend fun loadBasicUserData(): ResponseHolder<UiBasicUserData> {
        val userId = getLocallySavedUserId() ?: return ResponseHolder.createUnautorizeError()
        val response = performWithTokenCheck { token ->
            WhitelabelApiRequests(
                baseUrl,
                activity
            ).getCustomerBasicInfo(token, schemeId, userId)
        }
        return if (response.isSucceed) {
            val apiUserModel = response.payload!!
            // A null imageUrl becomes an empty string in imageString and Uri.parse("") in
            // imageUri. The barcode is kept in three forms: raw, as a Uri and as a Uri string.
            val basicCustomerData = UiBasicUserData(
                userId = apiUserModel.customerId,
                userFirstName = apiUserModel.firstName,
                userLastName = apiUserModel.lastName,
                points = apiUserModel.points,
                money = apiUserModel.money,
                currency = apiUserModel.currency,
                imageUri = Uri.parse(apiUserModel.imageUrl ?: ""),
                barCodeUri = getBarcodeUri(apiUserModel.barCode),
                barCode = apiUserModel.barCode,
                imageString = apiUserModel.imageUrl ?: "",
                barCodeUriString = getBarcodeUriString(apiUserModel.barCode)
            )
            ResponseHolder(
                headers = response.headers,
                status = response.status,
                payload = basicCustomerData,
                errorCode = null,
                errorMessages = null
            )
        } else {
            ResponseHolder(
                headers = response.headers,
                status = response.status,
                payload = null,
                errorCode = response.errorCode,
                errorMessages = response.errorMessages
            )
        }
    }

    /**
     * Fetches the alerts for the saved user id and converts them with convertApiToUiAlertModel.
     */
    suspend fun loadAlertsList(): ResponseHolder<ArrayList<UiAlertDataModel>> {
        val userId = getLocallySavedUserId() ?: return ResponseHolder.createUnautorizeError()
        val response = performWithTokenCheck { token ->
            ApiRequests(
                baseUrl,
                activity
            ).getAlertsList(token, schemeId, userId)
        }
        return if (response.isSucceed) {
            ResponseHolder(
                headers = response.headers,
                status = response.status,
                payload = convertApiToUiAlertModel(response.payload!!),
                errorCode = null,
                errorMessages = null
            )
        } else {
            ResponseHolder(
                headers = response.headers,
                status = response.status,
                payload = null,
                errorCode = response.errorCode,
                errorMessages = response.errorMessages
            )
        }
    }

    /**
     * userId is read only so that a logged-out state returns the unauthorized holder. The request
     * itself passes null in the third position, and the result goes through
     * convertApiToUiAlertModelNew instead of convertApiToUiAlertModel.
     */
    suspend fun getAlertsLinked(): ResponseHolder<ArrayList<UiAlertDataModel>> {
        val userId = getLocallySavedUserId() ?: return ResponseHolder.createUnautorizeError()

        val response = performWithTokenCheck { token ->
            ApiRequests(
                baseUrl,
                activity
            ).getAlertsLinked(token, schemeId, null)
        }
        return if (response.isSucceed) {
            ResponseHolder(
                headers = response.headers,
                status = response.status,
                payload = convertApiToUiAlertModelNew(response.payload!!),
                errorCode = null,
                errorMessages = null
            )
        } else {
            ResponseHolder(
                headers = response.headers,
                status = response.status,
                payload = null,
                errorCode = response.errorCode,
                errorMessages = response.errorMessages
            )
        }
    }

    /**
     * Returns the points allocated per currency unit from the scheme's conversion override, using
     * only the first override returned. Any problem yields 0 instead of an error holder, so
     * callers cannot tell a real 0 from a failure.
     */
    suspend fun getPointsRatePerCurrency(): Int {
        // Exceptions thrown during the request, including those from performWithTokenCheck, are
        // swallowed here and return 0.
        val response = try {
            performWithTokenCheck { token ->
                WhitelabelApiRequests(
                    baseUrl,
                    activity
                ).getCurrencyPointConversionOverride(
                    schemeId,
                    token,
                    "overridingId==${schemeId}"
                )
            }
        } catch (e: Exception) {
            return 0
        }
        return try {
            // A null payload gives 0 through the elvis. An empty list makes get(0) throw, which
            // the catch also maps to 0. For a payload of [rate 10, rate 5] the result is 10.
            response.payload?.get(0)?.pointAllocationPerCurrency ?: 0
        } catch (e: Exception) {
            0
        }
    }

    /**
     * Reads the customer's full data with an explicitly fetched token, outside
     * performWithTokenCheck. Before conversion it hands the additional fields to
     * extractAndSaveIdsOfAdditionalFields, but only when the request succeeded.
     */
    suspend fun getProfileData(): ResponseHolder<UiProfileData> {
        val userId = getLocallySavedUserId() ?: return ResponseHolder.createUnautorizeError()
        val token = getUserToken() ?: return ResponseHolder.createUnautorizeError()

        val response =
            WhitelabelApiRequests(baseUrl, activity).getCustomerData(
                token,
                schemeId,
                userId
            )

        if (response.isSucceed) {
            extractAndSaveIdsOfAdditionalFields(response.payload!!.additionalFields)
        }
        return convertApiToUiProfileResponse(response)
    }

    /**
     * Converts the registration form and posts it for this scheme with no token. The raw API
     * response is returned unchanged.
     */
    suspend fun registerUser(profileData: UiRegistrationDataModel): ResponseHolder<ApiRegistrationDataModel> {

        return WhitelabelApiRequests(baseUrl, activity).register(
            transformUiToApiUserRegistration(profileData),
            schemeId
        )
    }

    /**
     * Sends the file as a PNG multipart part named "file" with the fixed file name "somename". A
     * separate text part holds the string "image/png". The updated profile response is converted
     * like getProfileData's.
     */
    suspend fun uploadProfileImage(file: File): ResponseHolder<UiProfileData> {

        val userId = getLocallySavedUserId() ?: return ResponseHolder.createUnautorizeError()
        val requestBody: RequestBody = file.asRequestBody("image/png".toMediaTypeOrNull())
        val imagePart = MultipartBody.Part.createFormData(
            "file",
            "somename",
            requestBody
        )
        val description = "image/png".toRequestBody("multipart/form-data".toMediaTypeOrNull())

        val response = performWithTokenCheck { token ->
            WhitelabelApiRequests(
                baseUrl,
                activity
            ).uploadProfileImage(token, userId, description, imagePart, schemeId)
        }
        return convertApiToUiProfileResponse(response)
    }

    /**
     * Lists the non-hidden franchises, then loads each brand's details concurrently, one async per
     * franchise, through WhiteLabelBrandLoader.
     */
    suspend fun getBrandsList(): ResponseHolder<ArrayList<UiBrandDataModel>> {
        val token = getUserToken() ?: return ResponseHolder.createUnautorizeError()
        val dataResponse = WhitelabelApiRequests(baseUrl, activity).getFranchaise(
            schemeId,
            token,
            "hidden==false"
        )

        // A failed franchise request keeps the API's headers in the returned holder. Other
        // failures in this file usually return an empty map.
        if (!dataResponse.isSucceed) {
            return ResponseHolder.createFailedResponse(
                dataResponse.errorCode,
                dataResponse.errorMessages,
                dataResponse.headers
            )
        }
        val result = ArrayList<UiBrandDataModel>()
        val deferredBrands = ArrayList<Deferred<UiBrandDataModel>>()
        dataResponse.payload!!.forEach {
            deferredBrands.add(
                CoroutineScope(Dispatchers.Default).async {
                    WhiteLabelBrandLoader(this@WhiteLabelRepository, token, it).load()
                }
            )
        }
        // awaitAll returns results in the order the deferreds were added, which keeps brands in
        // the order of the franchise payload. If any loader throws, awaitAll rethrows and the
        // remaining results are dropped.
        deferredBrands.awaitAll().forEach {
            result.add(it)
        }
        return ResponseHolder.createSucceedResponse(
            result,
            HashMap()
        )
    }

    /**
     * Fetches the non-hidden outlets. A missing token is not treated as unauthorized here: an
     * empty string is sent as the token instead.
     */
    suspend fun getOutletsForLocation(): ResponseHolder<ArrayList<UiOutletSingleFranchaiseModel>> {
        val filter = "hidden==false"
        val token = getUserToken() ?: ""
        val dataResponse =
            WhitelabelApiRequests(baseUrl, activity).getOutletsList(
                schemeId,
                token,
                filter
            )
        return if (dataResponse.isSucceed) {
            // The success branch force-unwraps headers, so a succeeded response is expected to
            // carry them.
            ResponseHolder.createSucceedResponse(
                transformApiToUiOutletsList(dataResponse.payload!!),
                dataResponse.headers!!
            )
        } else {
            ResponseHolder(
                errorCode = dataResponse.errorCode,
                errorMessages = dataResponse.errorMessages,
                headers = dataResponse.headers,
                status = dataResponse.status,
                payload = null
            )
        }
    }

    /**
     * Stores the outlets only in memory; getOutletsData returns the last list saved on this
     * repository instance.
     */
    fun saveOutletsData(outlets: ArrayList<UiOutletSingleFranchaiseModel>) {
        dataCash.outletData = outlets
    }

    fun getOutletsData() = dataCash.outletData

    /**
     * Uses the scheme description as the About Us text.
     */
    suspend fun getAboutUsText(): ResponseHolder<String> {
        val response = getSchemeWithDetails()
        return if (response.isSucceed) {
            ResponseHolder.createSucceedResponse(
                response.payload!!.scheme.description,
                HashMap()
            )
        } else {
            ResponseHolder.createFailedResponse(
                response.errorCode,
                response.errorMessages,
                HashMap()
            )
        }
    }

    /**
     * Scans the scheme's additional fields for the key "TermsAndConditionsUrl". The last matching
     * entry wins, and a scheme without the key succeeds with an empty string.
     */
    suspend fun getTermsConditionsLink(): ResponseHolder<String> {
        val response = getSchemeWithDetails()
        return if (response.isSucceed) {
            var termsConditoinsUrl = ""
            response.payload!!.additionalFields.forEach {
                if (it.key == "TermsAndConditionsUrl") {
                    termsConditoinsUrl = it.value
                }
            }
            ResponseHolder.createSucceedResponse(
                termsConditoinsUrl,
                HashMap()
            )
        } else {
            ResponseHolder.createFailedResponse(
                response.errorCode,
                response.errorMessages,
                HashMap()
            )
        }
    }

    /**
     * Requests the scheme with its additional fields. The lambda ignores the token that
     * performWithTokenCheck provides.
     */
    suspend fun getSchemeWithDetails(): ResponseHolder<ApiResponseSchemeWithAdditionalsModel> {
        return performWithTokenCheck {
            ApiRequests(
                baseUrl,
                activity
            ).getSchemeWithAdditionalFields(schemeId)
        }
    }

    /**
     * Read from the string resource on every access, so each request uses the production scheme id
     * from resources.
     */
    override val schemeId: String get() = activity.getString(R.string.scheme_id_prod)

    /**
     * The next three setters record which coupon, alert or transaction a notification pointed to,
     * so a screen can read it later from dataCash.
     */
    fun setNotificationSelectedCouponId(couponId: String) {
        dataCash.couponId = couponId
    }

    fun setNotificationSelectedAlertId(alertId: String) {
        dataCash.alertId = alertId
    }

    fun setNotificationSelectedTransactionId(transactoinId: String) {
        dataCash.transactionId = transactoinId
    }

    /**
     * The getters turn an unset id into an empty string, so callers test isEmpty rather than null.
     */
    fun getNotificationSelectedCouponId(): String = dataCash.couponId ?: ""

    fun getNotificationSelectedAlertId(): String = dataCash.alertId ?: ""

    fun getNotificationSelectedTransactionId(): String = dataCash.transactionId ?: ""

    /**
     * The clean methods reset the ids to null, so a later read returns "" until a new notification
     * sets them again.
     */
    fun cleanNotificationSelectedCouponId() {
        dataCash.couponId = null
    }

    fun cleanNotificationSelectedAlertId() {
        dataCash.alertId = null
    }

    fun cleanNotificationSelectedTransactionId() {
        dataCash.transactionId = null
    }

    /**
     * The token is checked before the user id; either missing yields the unauthorized holder. The
     * profile is sent as a single customer-plus-additional-fields model.
     */
    suspend fun updateProfile(profileData: UiProfileUpdate): ResponseHolder<Any> {
        val token = getUserToken() ?: return ResponseHolder.createUnautorizeError()
        val userId = getLocallySavedUserId() ?: return ResponseHolder.createUnautorizeError()
        return WhitelabelApiRequests(baseUrl, activity).updateCustomersData(
            token,
            schemeId,
            transformUiToApiProfile(profileData, userId, this)
        )
    }

    /**
     * Maps the profile form to the API model. Gender is sent as its indexValue, the date of birth
     * goes through convertDateStringToIso8601Format, and detailedLevels is always an empty list.
     */
    private fun transformUiToApiProfile(
        userData: UiProfileUpdate,
        userId: String,
        whiteLabelRepository: WhiteLabelRepository
    ): ApiUserProfileDataModel {

        val customer = ApiProfileCustomer(
            id = userId,
            firstName = userData.firstName,
            lastName = userData.lastName,
            dob = convertDateStringToIso8601Format(userData.dateOfBirth),
            email = userData.email,
            gender = userData.gender.indexValue,
            marketingSub = userData.enableNotification,
            mobileNumber = userData.mobile,
            addressLine1 = userData.address1,
            addressLine2 = userData.address2,
            town = userData.town,
            country = userData.country,
            postCode = userData.postCode,
            state = userData.state,
            detailedLevels = ArrayList<ApiDetailsLevel>(),
            areaCode = userData.countryCode
        )
        val additionalFields = ArrayList<ApiProfileAdditionalField>()
        // The IdCard field is added only when getProfileAdditionalFieldIdByKey returns a non-null
        // id. A null makes !! throw NullPointerException, the catch skips the field, and the
        // additional fields go out as an empty list.
        try {
            additionalFields.add(
                ApiProfileAdditionalField(
                    customerId = userId,
                    id = whiteLabelRepository.getProfileAdditionalFieldIdByKey("IdCard")!!,
                    key = "IdCard",
                    name = "IdCard",
                    schemeId = whiteLabelRepository.schemeId,
                    value = userData.idNumber
                )
            )
        } catch (e: NullPointerException) {
            // ID field is unknown, no need to add it
        }

        return ApiUserProfileDataModel(
            additionalFields,
            customer
        )
    }

    /**
     * Works like uploadProfileImage, except the caller builds the description and file parts. It
     * returns the raw API model without UI conversion.
     */
    suspend fun performUploadingImage(
        userId: String, description: RequestBody, body: MultipartBody.Part
    ): ResponseHolder<ApiUserProfileDataModel> {
        return performWithTokenCheck { token ->
            WhitelabelApiRequests(baseUrl, activity).uploadProfileImage(
                token, userId, description, body, schemeId
            )
        }
    }

    //---------------Offline activity

    fun saveDataForOfflineActivity(offlineUserData: OfflineActivityModel) {
        // fetch() loads the profile image into Picasso's cache without a target. An empty or null
        // image string skips the load.
        if (offlineUserData.imageUriString.isNullOrEmpty() == false) {
            Picasso.get().load(offlineUserData.imageUriString).fetch()
        }
        if (offlineUserData.barCodeUri != null) {
            try {
                // Picasso throws IllegalArgumentException for an empty barcode uri. That only
                // skips the prefetch; the model is still saved.
                Picasso.get().load(offlineUserData.barCodeUri).fetch()
            } catch (e: IllegalArgumentException) {
                // barcodeUri can be empty, no need to load the image
            }
        }
        // Uses the private preferences file named "sharedPreferenses", the same one
        // getSavedDataForOfflineActivity reads.
        val prefs =
            activity.getSharedPreferences(
                "sharedPreferenses",
                Context.MODE_PRIVATE
            ) ?: return
        val editor = prefs.edit()

        // The whole model is written as one Gson JSON string, replacing any earlier snapshot.
        // apply() writes in the background, so the call returns before the write finishes.
        editor.putString(KEY_OFFLINE_ACTIVITY_DATA, Gson().toJson(offlineUserData))
        editor.apply()
    }

    /**
     * Returns null when no snapshot has been saved yet, for example before the home screen first
     * loads; otherwise it rebuilds the model from the stored JSON.
     */
    fun getSavedDataForOfflineActivity(): OfflineActivityModel? {
        val prefs =
            activity.getSharedPreferences(
                "sharedPreferenses",
                Context.MODE_PRIVATE
            )

        val jsonOfflineUserData = prefs.getString(KEY_OFFLINE_ACTIVITY_DATA, null)

        return if (jsonOfflineUserData != null) Gson().fromJson(
            jsonOfflineUserData,
            OfflineActivityModel::class.java
        ) else null
    }

    //---GIFTCARDS-----------------

    suspend fun getGiftcardsScreenData(): ResponseHolder<GiftCardWrapper> {
        // The user data and linked gift cards load one after the other. As in the other screen
        // methods, a failure of only the gift-card list is reported with UNEXPECTED_ERROR_CODE,
        // because the successful user-data holder carries null errors.
        val userDataResponse = loadBasicUserData()
        val listResponse = getGiftCardsLinked()

        if (!userDataResponse.isSucceed || !listResponse.isSucceed) {
            return ResponseHolder.createFailedResponse(
                userDataResponse.errorCode ?: UNEXPECTED_ERROR_CODE,
                userDataResponse.errorMessages ?: arrayListOf(UNEXPECTED_ERROR),
                HashMap()
            )
        }
        // The wrapper takes the gift-card list first and the user data second, the reverse of the
        // order used by the coupon and home screen models.
        val result = GiftCardWrapper(
            listResponse.payload!!,
            userDataResponse.payload!!
        )
        return ResponseHolder.createSucceedResponse(
            result,
            HashMap()
        )

    }

}
