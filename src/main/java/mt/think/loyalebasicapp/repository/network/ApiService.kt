/*
 * Declares, as Retrofit suspend functions, each HTTP call the app makes to its backend: schemes,
 * coupons, lotteries, products, customer profiles, levels, points and transactions, alerts, PIN
 * checks, passwords, push tokens, invitations, uploads and contact matching. Retrofit generates
 * the implementation from these annotations and resolves each path against its configured base
 * URL, so no method here holds state or runs logic of its own. Headers are ordinary parameters, so
 * every caller supplies the scheme identifier and, for signed-in calls, the Authorization value on
 * each call. Each method returns a Response, so HTTP error statuses come back as unsuccessful
 * responses for the caller to inspect, while connection failures surface as exceptions thrown from
 * the suspend call.
 */
package mt.think.loyalebasicapp.repository.network

import java.util.ArrayList

import mt.think.loyalebasicapp.repository.models.ApiAlertsLinkedResponseDataModel
import mt.think.loyalebasicapp.repository.models.LoginRequestModel
import mt.think.loyalebasicapp.repository.models.LoginResponseDataModel
import mt.think.loyalebasicapp.repository.models.api_models.ApiAlertDataModel
import mt.think.loyalebasicapp.repository.models.api_models.ApiAreaCodesDataModel
import mt.think.loyalebasicapp.repository.models.api_models.ApiCategoryDataModel
import mt.think.loyalebasicapp.repository.models.api_models.ApiCheckVerificationPinModel
import mt.think.loyalebasicapp.repository.models.api_models.ApiCountryModel
import mt.think.loyalebasicapp.repository.models.api_models.ApiGeneratedQrcodeDataModel
import mt.think.loyalebasicapp.repository.models.api_models.ApiGiftCardsLinkedResponseDataModel
import mt.think.loyalebasicapp.repository.models.api_models.ApiIsFieldExistsModel
import mt.think.loyalebasicapp.repository.models.api_models.ApiLevelDataModel
import mt.think.loyalebasicapp.repository.models.api_models.ApiReferralCodeBody
import mt.think.loyalebasicapp.repository.models.api_models.ApiRequestChangePassDataModel
import mt.think.loyalebasicapp.repository.models.api_models.ApiRequestCheckoutDataModel
import mt.think.loyalebasicapp.repository.models.api_models.ApiRequestDeactivateAccountModel
import mt.think.loyalebasicapp.repository.models.api_models.ApiRequestEmailDataModel
import mt.think.loyalebasicapp.repository.models.api_models.ApiRequestInviteFriendBySms
import mt.think.loyalebasicapp.repository.models.api_models.ApiRequestInviteFriendDataModel
import mt.think.loyalebasicapp.repository.models.api_models.ApiRequestInviteFriendsByEmailsDataModel
import mt.think.loyalebasicapp.repository.models.api_models.ApiRequestMatchContactsDataModel
import mt.think.loyalebasicapp.repository.models.api_models.ApiRequestMessage
import mt.think.loyalebasicapp.repository.models.api_models.ApiRequestNewCard
import mt.think.loyalebasicapp.repository.models.api_models.ApiRequestRegistedPushToken
import mt.think.loyalebasicapp.repository.models.api_models.ApiRequestResetPassswordDataModel
import mt.think.loyalebasicapp.repository.models.api_models.ApiRequestTransationSplit
import mt.think.loyalebasicapp.repository.models.api_models.ApiResponseAddCouponDataModel
import mt.think.loyalebasicapp.repository.models.api_models.ApiResponseBasicUserData
import mt.think.loyalebasicapp.repository.models.api_models.ApiResponseCheckPinDataModel
import mt.think.loyalebasicapp.repository.models.api_models.ApiResponseCouponDataModel
import mt.think.loyalebasicapp.repository.models.api_models.ApiResponseCoversionRate
import mt.think.loyalebasicapp.repository.models.api_models.ApiResponseFranchiseDataModel
import mt.think.loyalebasicapp.repository.models.api_models.ApiResponseMatchContactsDataModel
import mt.think.loyalebasicapp.repository.models.api_models.ApiResponseMessageDataModel
import mt.think.loyalebasicapp.repository.models.api_models.ApiResponsePhotoUpload
import mt.think.loyalebasicapp.repository.models.api_models.ApiResponseProductDataModel
import mt.think.loyalebasicapp.repository.models.api_models.ApiResponseRewardDataModel
import mt.think.loyalebasicapp.repository.models.api_models.ApiResponseSchemeModel
import mt.think.loyalebasicapp.repository.models.api_models.ApiResponseSchemeWithAdditionalsModel
import mt.think.loyalebasicapp.repository.models.api_models.ApiResponseSendPointDataModel
import mt.think.loyalebasicapp.repository.models.api_models.ApiResponseVisitsNumber
import mt.think.loyalebasicapp.repository.models.api_models.ApiTown
import mt.think.loyalebasicapp.repository.models.api_models.Coupon
import mt.think.loyalebasicapp.repository.models.api_models.Outlet
import mt.think.loyalebasicapp.repository.models.api_models.RequestVerifyPhonePinModel
import mt.think.loyalebasicapp.repository.models.api_models.lottery.ApiLotteryDataModel
import mt.think.loyalebasicapp.repository.models.api_models.lottery.ApiLotteryRewardDataModel
import mt.think.loyalebasicapp.repository.models.api_models.transaction.ApiTransactionDataModel
import mt.think.loyalebasicapp.repository.models.api_models.user.ApiRegistrationDataModel
import mt.think.loyalebasicapp.repository.models.api_models.user.ApiUserProfileDataModel

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Paths that start with "/" are resolved from the host root of the base URL and drop any path the
 * base URL has, while paths without it are appended to the base URL's path; both forms appear
 * here, so a base URL that gains a path segment would move only some of the calls. Header names
 * also differ: most calls send "Scheme", but the QR-code and gift-card calls send "X-Scheme".
 */
interface ApiService {

    //----Schemes ---------------------------------------------------------------------------------------------
    @GET("api/Scheme/GetAdditional")
    suspend fun getSchemeWithAdditionalField(@Header("Scheme") schemeId: String): Response<ApiResponseSchemeWithAdditionalsModel>

    /**
     * The Authorization value is sent exactly as given, so the caller builds the whole header
     * value; the same holds for every authHeader parameter in this interface.
     */
    @GET("/api/Category")
    suspend fun getCategoriesList(
        @Header("Scheme") schemeId: String,
        @Header("Authorization") authHeader: String
    ): Response<ArrayList<ApiCategoryDataModel>>

    /**
     * The Filters string is sent verbatim as one query parameter, URL-encoded by Retrofit, so the
     * caller composes the entire filter expression; the same holds for each Filters and Sorts
     * parameter below.
     */
    @GET("api/Outlet")
    suspend fun getOutletsListByFilter(
        @Header("Scheme") schemeId: String,
        @Header("Authorization") authHeader: String,
        @Query("Filters") filter: String): Response<ArrayList<Outlet>>

    /**
     * Needs only the Scheme header and no Authorization, so it can run before sign-in; the Kotlin
     * parameter named locale is sent under the query key countryCode.
     */
    @GET("api/Helpers/Towns")
    suspend fun getTownsByLocale(
        @Header("Scheme") schemeId: String,
        @Query("countryCode") locale: String
    ): Response<ArrayList<ApiTown>>

    /**
     * The Int type is inserted into the path and identifier goes into the query, so type 2 with
     * identifier "abc" requests api/BarCode/generate/2?identifier=abc; the scheme travels in an
     * X-Scheme header here, not Scheme.
     */
    @GET("api/BarCode/generate/{type}")
    suspend fun generateQrcode(
        @Header("Authorization") authHeader: String,
        @Header("X-Scheme") schemeId: String,
        @Path("type") type: Int,
        @Query("identifier") identifier: String
    ): Response<ApiGeneratedQrcodeDataModel>


    //----Coupons---------------------------------------------------------------------------------------------
    @GET("/api/CouponsLinked")
    suspend fun getCouponsList(
        @Header("Authorization") authHeader: String,
        @Header("Scheme") schemeId: String,
        @Query("Filters") filter: String,
        @Query("Sorts") sorts: String
    ): Response<ArrayList<ApiResponseCouponDataModel>>

    /**
     * The coupon id fills the {id} path segment, and the response is the Coupon model rather than
     * the ApiResponseCouponDataModel that the list call returns.
     */
    @GET("/api/Coupon/{id}")
    suspend fun getCouponById(
        @Header("Scheme") schemeId: String,
        @Header("Authorization") authHeader: String,
        @Path("id") couponId: String
    ): Response<Coupon>

    /**
     * A PUT with no body: both ids travel as query parameters, and the response body is typed Any,
     * so callers get no typed result and rely on the status code.
     */
    @PUT("/api/Coupon/UseCoupon")
    suspend fun useCoupon(
        @Header("Scheme") schemeId: String,
        @Header("Authorization") authHeader: String,
        @Query("customerCouponId") couponId: String,
        @Query("outletId") outletId: String
    ): Response<Any>

    /**
     * A POST whose inputs are all query parameters; customerId and couponId go in the URL, and the
     * result is parsed into ApiResponseAddCouponDataModel.
     */
    @POST("/api/CouponQRCode/postcouponqrcode")
    suspend fun addCouponToUserById(
        @Header("Scheme") schemeId: String,
        @Header("Authorization") authHeader: String,
        @Query("customerId") customerId: String,
        @Query("couponId") couponId: String
    ): Response<ApiResponseAddCouponDataModel>

    /**
     * Only the coupon id is sent and no desired state, so the resulting favourite flag depends on
     * its current value on the server.
     */
    @PUT("/api/Coupon/ToggleFavorite")
    suspend fun couponToggleFavotite(
        @Header("Scheme") schemeId: String,
        @Header("Authorization") authHeader: String,
        @Query("customerCouponId") couponId: String
    ): Response<Any>

    //----Lottery---------------------------------------------------------------------------------------------
    @GET("/api/Lottery/ByCustomer")
    suspend fun getLotteriesList(
        @Header("Scheme") schemeId: String,
        @Header("Authorization") authHeader: String
    ): Response<ArrayList<ApiLotteryDataModel>>

    /**
     * Same base route as getLotteriesList with the lottery id appended, returning one
     * ApiLotteryDataModel instead of a list.
     */
    @GET("/api/Lottery/ByCustomer/{id}")
    suspend fun getLotteryById(
        @Header("Scheme") schemeId: String,
        @Header("Authorization") authHeader: String,
        @Path("id") lotteryId: String
    ): Response<ApiLotteryDataModel>

    /**
     * Lottery rewards are narrowed only by the caller's Filters expression; no lottery id
     * parameter exists here.
     */
    @GET("/api/LotteryReward")
    suspend fun getLotterysRewardsList(
        @Header("Scheme") schemeId: String,
        @Header("Authorization") authHeader: String,
        @Query("Filters") filter: String
    ): Response<ArrayList<ApiLotteryRewardDataModel>>

    //----Products & franchise-----------------------------------------------------------------------------------------
    @GET("/api/Product")
    suspend fun getProductsList(
        @Header("Authorization") authHeader: String,
        @Header("Scheme") schemeId: String
    ): Response<ArrayList<ApiResponseProductDataModel>>

    /**
     * Franchises come back as a list even when the filter is meant to match one, so callers pick
     * from the list themselves.
     */
    @GET("api/Franchise")
    suspend fun getFranchise(
        @Header("Scheme") schemeId: String,
        @Header("Authorization") authHeader: String,
        @Query("Filters") filter: String
    ): Response<ArrayList<ApiResponseFranchiseDataModel>>


    //---- Customer  ---------------------------------------------------------------------------------------
    @GET("/api/Customer/GetSchemes")
    suspend fun getCustomersSchemes(
        @Header("Scheme") schemeId: String,
        @Header("Authorization") authHeader: String,
        @Query("id") customerId: String
    ): Response<ArrayList<ApiResponseSchemeModel>>

    // Basic customer data plus available funds.
    @GET("api/Customer/GetStatement")
    suspend fun getCustomerBasicInfo(
        @Header("Scheme") schemeId: String,
        @Header("Authorization") authHeader: String,
        @Query("customerId") customerId: String
    ): Response<ApiResponseBasicUserData>

    /**
     * Sends only the Scheme header, because no Authorization value exists before the account is
     * created; the registration model is serialized into the request body by the configured
     * converter.
     */
    @POST("api/customer/PostAdditional")
    suspend fun registerNewUser(
        @Header("Scheme") schemeId: String,
        @Body profileModel: ApiRegistrationDataModel
    ): Response<Any>

    /**
     * Reading and writing the profile share ApiUserProfileDataModel, so a model fetched here can
     * be edited and sent back through updateProfileData; uploadProfilePicture also returns this
     * type.
     */
    @GET("api/Customer/GetAdditional")
    suspend fun getCustomerData(
        @Header("Authorization") authHeader: String,
        @Header("Scheme") schemeId: String,
        @Query("customerId") customerId: String
    ): Response<ApiUserProfileDataModel>

    /**
     * The whole profile model is the PUT body, so fields left unset in the model are sent as
     * whatever the converter writes for them.
     */
    @PUT("api/customer/PutAdditional")
    suspend fun updateProfileData(
        @Header("Authorization") authHeader: String,
        @Header("Scheme") schemeId: String,
        @Body profileModel: ApiUserProfileDataModel
    ): Response<Any>

    /**
     * The two deactivateCustomer functions are overloads: a call that passes a deactivation body
     * resolves to this older PUT on /api/Customer and raises the deprecation warning.
     */
    @Deprecated(message = "use another call instead, to api/Customer/suspend")
    @PUT("/api/Customer")
    suspend fun deactivateCustomer(
        @Header("Scheme") schemeId: String,
        @Header("Authorization") authHeader: String,
        @Body deactivationModel: ApiRequestDeactivateAccountModel
    ): Response<Any>

    /**
     * The replacement has no body; the customer is identified only by the Authorization value, and
     * the result is checked by status alone.
     */
    @PUT("/api/Customer/suspend")
    suspend fun deactivateCustomer(
        @Header("Scheme") schemeId: String,
        @Header("Authorization") authHeader: String
    ): Response<Any>


    //---- Levels  ---------------------------------------------------------------------------------------
    @GET("/api/Level")
    suspend fun getLevelsList(
        @Header("Authorization") authHeader: String,
        @Header("Scheme") schemeId: String
    ): Response<ArrayList<ApiLevelDataModel>>

    /**
     * Fetches one level by id in the path; the Authorization header comes before Scheme in this
     * group, the reverse of most other calls, which matters only for positional arguments.
     */
    @GET("/api/Level/{id}")
    suspend fun getLevelById(
        @Header("Authorization") authHeader: String,
        @Header("Scheme") schemeId: String,
        @Path("id") levelId: String
    ): Response<ApiLevelDataModel>


    //---- Points  ---------------------------------------------------------------------------------------
    @GET("/api/PointReward")
    suspend fun getRewardsList(
        @Header("Authorization") authHeader: String,
        @Header("Scheme") schemeId: String,
        @Query("Sorts") sorting: String
    ): Response<ArrayList<ApiResponseRewardDataModel>>

    /**
     * Conversion overrides are returned as a list filtered by the caller's expression, so an empty
     * list means no override matched.
     */
    @GET("/api/CurrencyPointConversionOverride")
    suspend fun getCurrencyPointConversionOverride(
        @Header("Scheme") schemeId: String,
        @Header("Authorization") authHeader: String,
        @Query("Filters") filter: String
    ): Response<ArrayList<ApiResponseCoversionRate>>

    /**
     * page and pageSize are nullable and Retrofit omits a query parameter whose value is null, so
     * page 2 with size 20 gives ?page=2&PageSize=20 followed by Filters and Sorts, while null for
     * both leaves paging to the server; Filters and Sorts are non-null and always sent.
     */
    @GET("api/Transaction")
    suspend fun getTransactionsByPage(
        @Header("Scheme") schemeId: String,
        @Header("Authorization") authHeader: String,
        @Query("page") page: Int?,
        @Query("PageSize") pageSize: Int?,
        @Query("Filters") filter: String,
        @Query("Sorts") sorting: String
    ): Response<ArrayList<ApiTransactionDataModel>>

    /**
     * The checkout request travels entirely in the body, and the Any response means success is
     * judged only from the status code.
     */
    @POST("api/Checkout")
    suspend fun checkout(
        @Header("Scheme") schemeId: String,
        @Header("Authorization") authHeader: String,
        @Body checkoutDataModel: ApiRequestCheckoutDataModel
    ): Response<Any>

    /**
     * Splitting is a POST with its own request model; like checkout, it yields no typed result.
     */
    @POST("/api/Transaction/split")
    suspend fun performTransactionSplitting(
        @Header("Scheme") schemeId: String,
        @Header("Authorization") authHeader: String,
        @Body transactionSplitRequestDataModel: ApiRequestTransationSplit
    ): Response<Any>


    //---- Alerts  ---------------------------------------------------------------------------------------
    @GET("/api/Alert/GetCustomerAlerts")
    suspend fun getAlertsList(
        @Header("Authorization") authHeader: String,
        @Header("Scheme") schemeId: String,
        @Query("Sorts") sorting: String,
        @Query("customerId") customerId: String
    ): Response<ArrayList<ApiAlertDataModel>>

    //---- Background 2FA  ---------------------------------------------------------------------------------------
    @POST("/api/CustomerAuthSms/send-pin")
    suspend fun requestSendPin(
        @Header("Scheme") schemeId: String,
        @Header("Authorization") authHeader: String,
        @Body phoneNUmberModel: RequestVerifyPhonePinModel
    ): Response<Any>

    /**
     * Of the two PIN calls, only this check returns a typed model; requestSendPin returns Any, so
     * callers learn nothing from it beyond the status.
     */
    @POST("/api/CustomerAuthSms/check-pin")
    suspend fun checkVerificationPin(
        @Header("Scheme") schemeId: String,
        @Header("Authorization") authHeader: String,
        @Body verificationCheckModel: ApiCheckVerificationPinModel
    ): Response<ApiResponseCheckPinDataModel>


    //----  dynamic initial & checkers --------------------------------------------------------------------------
    @GET("api/Customer/IsAdditionalFieldUnique")
    suspend fun isAdditionalFieldUnique(
        @Header("Scheme") schemeId: String,
        @Query("additionalFieldKey") additionalFieldKey: String,
        @Query("additionalFieldValue") additionalFieldValue: String,
        @Query("excludedCustomerId") excludedCustomerId: String?
    ): Response<ApiIsFieldExistsModel>

    /**
     * Countries and mobile area codes take no parameters and send no headers, so they work without
     * a scheme id or sign-in.
     */
    @GET("/api/Helpers/Countries")
    suspend fun getCountriesList(): Response<ArrayList<ApiCountryModel>>

    /**
     * The path here is lowercase "helpers/mobilecode" while the countries call uses
     * "Helpers/Countries", so both are passed to the server exactly as written.
     */
    @GET("api/helpers/mobilecode")
    suspend fun getAreasCodes(): Response<ArrayList<ApiAreaCodesDataModel>>


    //----  visits  ---------------------------------------------------------------------------------------
    @GET("/api/Customer/GetVisits")
    suspend fun getCustomerVisits(
        @Header("Scheme") schemeId: String,
        @Header("Authorization") authHeader: String,
        @Query("customerId") customerId: String
    ): Response<ApiResponseVisitsNumber>

    //----  Password  ---------------------------------------------------------------------------------------
    @POST("/api/Account/ChangePassword")
    suspend fun changePassword(
        @Header("Scheme") schemeId: String,
        @Header("Authorization") authHeader: String,
        @Body changePassData: ApiRequestChangePassDataModel
    ): Response<Any>

    /**
     * Needs only the Scheme header and the email body, and its response is typed String rather
     * than a model.
     */
    @POST("api/Account/ForgotPassword")
    suspend fun requestRestoringPass(
        @Header("Scheme") schemeId: String,
        @Body email: ApiRequestEmailDataModel
    ): Response<String>

    /**
     * The sign-in call sends only the Scheme header and the credentials model, with no
     * Authorization value, and parses the reply into LoginResponseDataModel.
     */
    @POST("api/token")
    suspend fun authUser(
        @Header("Scheme") schemeId: String,
        @Body loginToPasswordModel: LoginRequestModel
    ): Response<LoginResponseDataModel>

    /**
     * Like the forgot-password request, resetting sends no Authorization header, only the scheme
     * and the reset model.
     */
    @POST("api/Account/ResetPassword")
    suspend fun resetPassword(
        @Header("Scheme") schemeId: String,
        @Body resetPassData: ApiRequestResetPassswordDataModel
    ): Response<Any>

    /**
     * Gift cards use the X-Scheme header, and the Authorization argument comes first in the
     * parameter list.
     */
    @GET("api/GiftCardsLinked")
    suspend fun getGiftCardsLinked(
        @Header("Authorization") authHeader: String,
        @Header("X-Scheme") schemeId: String,
        @Query("Filters") filters: String
    ): Response<ArrayList<ApiGiftCardsLinkedResponseDataModel>>

    /**
     * filter is nullable, so a null filter drops the Filters parameter entirely while Sorts is
     * always sent.
     */
    @GET("api/AlertsLinked")
    suspend fun getAlertsLinked(
        @Header("Authorization") authHeader: String,
        @Header("Scheme") schemeId: String,
        @Query("Filters") filter: String?,
        @Query("Sorts") sort: String
    ): Response<ArrayList<ApiAlertsLinkedResponseDataModel>>

    /**
     * Registering a push token sends no Authorization header, while unsubscribeNotifications does
     * and passes the token as a query parameter on a DELETE.
     */
    @POST("api/PushToken")
    suspend fun registerPushToken(
        @Header("Scheme") schemeId: String,
        @Body pushTokenModel: ApiRequestRegistedPushToken
    ): Response<Any>

    /**
     * The token goes in the query string of a DELETE with no body, so it appears URL-encoded in
     * the request URL.
     */
    @DELETE("/api/PushToken")
    suspend fun unsubscribeNotifications(
        @Header("Scheme") schemeId: String,
        @Header("Authorization") authHeader: String,
        @Query("token") notificationToken: String
    ): Response<Any>

    /**
     * Messages are posted as an ApiRequestMessage body, and the response body is untyped.
     */
    @POST("/api/Message")
    suspend fun sendMessage(
        @Header("Scheme") schemeId: String,
        @Header("Authorization") authHeader: String,
        @Body message: ApiRequestMessage
    ): Response<Any>

    /**
     * The response is typed Unit, so any body is discarded and only the status tells the caller
     * whether the alert was removed.
     */
    @DELETE("/api/Alert/DeleteCustomerAlert")
    suspend fun deleteAlert(
        @Header("Scheme") schemeId: String,
        @Header("Authorization") authHeader: String,
        @Query("customerId") customerId: String,
        @Query("alertId") alertId: String
    ): Response<Unit>

    /**
     * Requesting a card returns Unit as well, so success is judged from the status code alone.
     */
    @POST("api/CardRequest")
    suspend fun requestNewCard(
        @Header("Authorization") authHeader: String,
        @Header("Scheme") schemeId: String,
        @Body requestCardModel: ApiRequestNewCard
    ): Response<Unit>

    /**
     * schemeId here fills the path segment naming the scheme to join, not a header; this request
     * sends no Scheme header at all, only Authorization, the customerId query and the
     * referral-code body.
     */
    @POST("/api/Customer/JoinScheme/{schemeId}")
    suspend fun joinScheme(
        @Header("Authorization") authHeader: String,
        @Path("schemeId") schemeId: String,
        @Query("customerId") customerId: String,
        @Body referralCode: ApiReferralCodeBody
    ): Response<Unit>


    //---- Invite friends  ---------------------------------------------------------------------------------------
    @POST("/api/Account/InviteFriend")
    suspend fun inviteFriend(
        @Header("Authorization") authHeader: String,
        @Header("Scheme") schemeId: String,
        @Body inviteData: ApiRequestInviteFriendDataModel
    ): Response<Any>

    /**
     * Takes the same body and returns the same response type as inviteFriendBySms, so a caller
     * switches to the replacement by changing only the method name.
     */
    @Deprecated(message = "uses old sms call. use other call for this")
    @POST("/api/account/invite/sms")
    suspend fun performInviteFriendBySms(
        @Header("Scheme") schemeId: String,
        @Header("Authorization") authHeader: String,
        @Body body: ApiRequestInviteFriendBySms
    ): Response<ApiResponseMessageDataModel>

    /**
     * The newer SMS invite route takes the same ApiRequestInviteFriendBySms body and returns
     * ApiResponseMessageDataModel.
     */
    @POST("/api/Account/SmsInvite")
    suspend fun inviteFriendBySms(
        @Header("Scheme") schemeId: String,
        @Header("Authorization") authHeader: String,
        @Body body: ApiRequestInviteFriendBySms
    ): Response<ApiResponseMessageDataModel>

    /**
     * One request carries the whole email list in its body, so all invitations go out in a single
     * call and share one response.
     */
    @POST("/api/account/invite/email")
    suspend fun performInviteFriendsByListOfEmails(
        @Header("Scheme") schemeId: String,
        @Header("Authorization") authHeader: String,
        @Body apiRequestInviteFriendsByEmailsDataModel: ApiRequestInviteFriendsByEmailsDataModel
    ): Response<ApiResponseMessageDataModel>

    //---- Send points  ---------------------------------------------------------------------------------------
    @POST("/api/PointBalance/send")
    suspend fun performSendPoints(
        @Header("Scheme") schemeId: String,
        @Header("Authorization") authHeader: String,
        @Body apiResponseSendPointDataModel: ApiResponseSendPointDataModel
    ): Response<Any>

    //---- Photos --------------------------------------------------------------------------------------------
    @Multipart
    @POST("/api/Upload/ProfilePicture")
    suspend fun uploadProfilePicture(
        @Header("Scheme") schemeId: String,
        @Header("Authorization") authHeader: String,
        @Query("customerId") customerId: String,
        @Part("description") description: RequestBody,
        @Part file: MultipartBody.Part
    ): Response<ApiUserProfileDataModel>

    /**
     * Multipart upload: description becomes a form part named "description", while the file part
     * carries its own name, filename and media type from the MultipartBody.Part the caller builds;
     * the profile-picture variant adds a customerId query and returns the profile model instead of
     * ApiResponsePhotoUpload.
     */
    @Multipart
    @POST("/api/Upload")
    suspend fun uploadPhoto(
        @Header("Scheme") schemeId: String,
        @Header("Authorization") authHeader: String,
        @Part("description") description: RequestBody,
        @Part file: MultipartBody.Part
    ): Response<ApiResponsePhotoUpload>


    //---- Match contacts  ---------------------------------------------------------------------------------------
    @POST("/api/Contact/match")
    suspend fun matchContactsWithLavaMembers(
        @Header("Scheme") schemeId: String,
        @Header("Authorization") authHeader: String,
        @Body contacts: ApiRequestMatchContactsDataModel
    ): Response<ApiResponseMatchContactsDataModel>

}
