/*
 * Provides one suspend function per backend call for a scheme-based service: sign-in,
 * registration, profile, coupons, rewards, lotteries, levels, transactions, points, alerts,
 * invitations and photo uploads. Each method that reaches the service follows the same path.
 * Inside a block handed to performWithErrorHandling with the stored applicationContext, it asks
 * RetrofitCreator.getRetrofit for a service built on baseUrl and calls exactly one service method.
 * performWithErrorHandling then produces the ResponseHolder result. Authenticated calls turn the
 * raw token into the text "Bearer " plus the token before passing it on, while sign-in,
 * registration, password reset and lookup calls send no bearer text. The class keeps only two
 * read-only values, so instances hold no changing state between calls.
 */
package mt.think.loyalebasicapp.repository.network

import android.content.Context

import java.util.ArrayList

import mt.think.loyalebasicapp.repository.models.ApiAlertsLinkedResponseDataModel
import mt.think.loyalebasicapp.repository.models.LoginRequestModel
import mt.think.loyalebasicapp.repository.models.LoginResponseDataModel
import mt.think.loyalebasicapp.repository.models.ResponseHolder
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
import mt.think.loyalebasicapp.repository.network.network_utils.RetrofitCreator
import mt.think.loyalebasicapp.repository.network.network_utils.performWithErrorHandling

import okhttp3.MultipartBody
import okhttp3.RequestBody

const val KEY_SCHEME_TERMS = "TermsAndConditionsUrl"
/**
 * Sent as the size argument by loadTransactionsListByPage, so every paged transaction request asks
 * the service for pages of 10 items.
 */
const val DEFAULT_PAGE_SIZE = 10
/**
 * Holds the same text that the methods build inline with "Bearer $token", including the space that
 * separates the word from the token.
 */
const val BEARER = "Bearer "
/**
 * Same text as the sort argument that loadAllTransactionsList and loadTransactionsListByPage pass
 * inline.
 */
const val SORT_TRANSACTIONS_DATE = "-transactionDate"
/**
 * Same text as the sort argument that getAlertsList and getAlertsLinked pass inline.
 */
const val SORT_ALERT_DATE = "-createdDate"
/**
 * Equal to SORT_ALERT_DATE; getCouponsList and getRewardsList pass this same text inline.
 */
const val SORT_REWARDS = "-createdDate"

/**
 * Keeps only its two constructor values. baseUrl feeds RetrofitCreator.getRetrofit on every call,
 * and applicationContext is handed to performWithErrorHandling on every call. The class is open,
 * but its methods are final by Kotlin default, so a subclass can add calls but cannot override
 * these ones.
 */
open class ApiRequests(val baseUrl : String, val applicationContext: Context) {

    /**
     * Both lottery calls place schemeId before the bearer text, unlike the level and invitation
     * calls, which put the bearer text first. Every argument is a String, so the order must match
     * the service method exactly; a swap would still compile.
     */
    suspend fun getLotteriesList(token: String, schemeId: String): ResponseHolder<ArrayList<ApiLotteryDataModel>>{

        return performWithErrorHandling(applicationContext){
            // The service is requested inside the block rather than once per instance, so the
            // build step runs on every call and within the block given to
            // performWithErrorHandling.
            val apiService = RetrofitCreator.getRetrofit(baseUrl)
            apiService.getLotteriesList(schemeId, "Bearer $token")
        }

    }

    /**
     * filter is forwarded unchanged as the third service argument; its syntax is whatever the
     * service accepts, and nothing here checks it.
     */
    suspend fun getLotterysRewarsList(token: String, schemeId: String, filter: String):ResponseHolder<ArrayList<ApiLotteryRewardDataModel>>{
        return performWithErrorHandling(applicationContext){
            val apiService = RetrofitCreator.getRetrofit(baseUrl)
            apiService.getLotterysRewardsList(schemeId, "Bearer $token", filter)
        }
    }

    /**
     * Sends the caller-built ApiRequestInviteFriendDataModel as it is; the result is typed
     * ResponseHolder<Any>, so callers receive no typed body from this call.
     */
    suspend fun performInviteFriends(token: String, schemeId : String, apiRequestInviteFriendDataModel: ApiRequestInviteFriendDataModel) : ResponseHolder<Any>{
        return performWithErrorHandling(applicationContext){
            val apiService = RetrofitCreator.getRetrofit(baseUrl)
            apiService.inviteFriend("Bearer $token", schemeId, apiRequestInviteFriendDataModel)
        }
    }

    /**
     * Parameters arrive as schemeId, token, levelId, but the service takes the bearer text first
     * and then schemeId. A caller that swaps the first two still compiles, because all three are
     * String.
     */
    suspend fun getLevelByid(schemeId: String, token: String, levelId : String) : ResponseHolder<ApiLevelDataModel>{
        return performWithErrorHandling(applicationContext) {
            val apiService = RetrofitCreator.getRetrofit(baseUrl)
            apiService.getLevelById("Bearer $token", schemeId, levelId)
        }
    }

    /**
     * Uses the same service argument order as getLevelByid, without the level id, and returns the
     * whole list in one response.
     */
    suspend fun getLevelsList(token: String, schemeId: String) : ResponseHolder<ArrayList<ApiLevelDataModel>>{
        return performWithErrorHandling(applicationContext) {
            val apiService = RetrofitCreator.getRetrofit(baseUrl)
            apiService.getLevelsList("Bearer $token", schemeId)
        }
    }

    /**
     * Takes the scheme id first and the token second, the reverse of getLevelsList; the service
     * call puts schemeId before the bearer text.
     */
    suspend fun getCategories(shemeId: String, userToken: String) : ResponseHolder<ArrayList<ApiCategoryDataModel>>{
        return performWithErrorHandling(applicationContext) {
            val apiService = RetrofitCreator.getRetrofit(baseUrl)
            apiService.getCategoriesList(shemeId, "Bearer $userToken")
        }
    }

    /**
     * The service receives scheme id, bearer text and user id in that order, while this method's
     * own parameters start with the token.
     */
    suspend fun getCustomerBasicInfo(token: String, schemeId: String, userId: String): ResponseHolder<ApiResponseBasicUserData>{
        return performWithErrorHandling(applicationContext) {
            val apiService = RetrofitCreator.getRetrofit(baseUrl)
            apiService.getCustomerBasicInfo(schemeId, "Bearer $token", userId)
        }
    }

    /**
     * Shares getCustomerBasicInfo's argument order and parameters; only the service method and the
     * result type differ.
     */
    suspend fun getVisitsNumber(token: String, schemeId: String, userId: String): ResponseHolder<ApiResponseVisitsNumber>{
        return performWithErrorHandling(applicationContext){
            val apiService = RetrofitCreator.getRetrofit(baseUrl)
            apiService.getCustomerVisits(schemeId, "Bearer $token", userId)
        }
    }

    /**
     * Needs no token or scheme id; the only input that shapes the request is baseUrl.
     */
    suspend fun getAreasCodes() : ResponseHolder<ArrayList<ApiAreaCodesDataModel>>{
        return performWithErrorHandling(applicationContext) {
            val apiService = RetrofitCreator.getRetrofit(baseUrl)
            apiService.getAreasCodes()
        }
    }

    /**
     * Like getAreasCodes, sends no credentials or scheme id, so it can be called before any
     * sign-in.
     */
    suspend fun getCountriesList() : ResponseHolder<ArrayList<ApiCountryModel>> {
        return performWithErrorHandling(applicationContext) {
            val apiService = RetrofitCreator.getRetrofit(baseUrl)
            apiService.getCountriesList()
        }
    }

    /**
     * The sort is fixed to "-createdDate" and cannot be changed by callers; userId goes last,
     * after the sort text.
     */
    suspend fun getAlertsList(token: String, schemeId: String, userId: String) : ResponseHolder<ArrayList<ApiAlertDataModel>>{
        return performWithErrorHandling(applicationContext) {
            val apiService = RetrofitCreator.getRetrofit(baseUrl)
            apiService.getAlertsList("Bearer $token", schemeId, "-createdDate", userId)
        }
    }

    /**
     * The only method here whose filter may be null; a null is forwarded as it is, followed by the
     * fixed "-createdDate" sort.
     */
    suspend fun getAlertsLinked(token: String, schemeId: String, filter: String?) : ResponseHolder<ArrayList<ApiAlertsLinkedResponseDataModel>>{
        return performWithErrorHandling(applicationContext) {
            val apiService = RetrofitCreator.getRetrofit(baseUrl)
            apiService.getAlertsLinked("Bearer $token", schemeId, filter, "-createdDate")
        }
    }

    /**
     * The result type Unit means a success carries no body; both userId and alertId are sent,
     * after the bearer text.
     */
    suspend fun deleteAlert(schemeId: String, token: String, userId: String, alertId: String) : ResponseHolder<Unit> {
        return performWithErrorHandling(applicationContext) {
            val apiService = RetrofitCreator.getRetrofit(baseUrl)
            apiService.deleteAlert(schemeId, "Bearer $token", userId, alertId)
        }
    }

    /**
     * Parameter order is scheme id, token, coupon id, and the service call keeps that order with
     * the token turned into bearer text.
     */
    suspend fun getCouponByid(schemeId: String, token: String, couponId : String) : ResponseHolder<Coupon>{
        return performWithErrorHandling(applicationContext) {
            val apiService = RetrofitCreator.getRetrofit(baseUrl)
            apiService.getCouponById(schemeId,"Bearer $token", couponId)
        }
    }

    /**
     * filter is forwarded unchanged, and the sort is always "-createdDate"; the bearer text comes
     * first in the service call.
     */
    suspend fun getCouponsList(token: String, schemeId: String, filter: String) : ResponseHolder<ArrayList<ApiResponseCouponDataModel>> {
        return performWithErrorHandling(applicationContext) {
            val apiService = RetrofitCreator.getRetrofit(baseUrl)
            apiService.getCouponsList("Bearer $token", schemeId, filter,"-createdDate")
        }
    }

    /**
     * Takes no filter, so the request is shaped only by the scheme id and the fixed "-createdDate"
     * sort.
     */
    suspend fun getRewardsList(token: String, schemeId: String) : ResponseHolder<ArrayList<ApiResponseRewardDataModel>> {
        return performWithErrorHandling(applicationContext) {
            val apiService = RetrofitCreator.getRetrofit(baseUrl)
            apiService.getRewardsList("Bearer $token",schemeId,"-createdDate")
        }
    }

    /**
     * The coupon is attached to the given userId rather than one taken from the token; both ids
     * are forwarded unchecked.
     */
    suspend fun addCouponToUserById(schemeId : String, token : String, userId: String, couponId: String): ResponseHolder<ApiResponseAddCouponDataModel>{
        return performWithErrorHandling(applicationContext) {
            val apiService = RetrofitCreator.getRetrofit(baseUrl)
            apiService.addCouponToUserById(schemeId, "Bearer $token", userId, couponId)
        }
    }

    /**
     * outletId is sent with the coupon id, so the use is tied to one outlet; the response body is
     * untyped.
     */
    suspend fun useCoupon(schemeId: String, token: String, couponId: String, outletId: String) : ResponseHolder<Any>{
        return performWithErrorHandling(applicationContext) {
            val apiService = RetrofitCreator.getRetrofit(baseUrl)
            apiService.useCoupon(schemeId, "Bearer $token", couponId, outletId)
        }
    }

    /**
     * Sends no target state, only the coupon id, so the call itself does not say which state is
     * set.
     */
    suspend fun toggeleStateOfCoupon(schemeId: String, token: String, couponId: String) : ResponseHolder<Any>{
        return performWithErrorHandling(applicationContext) {
            val apiService = RetrofitCreator.getRetrofit(baseUrl)
            apiService.couponToggleFavotite(schemeId, "Bearer $token", couponId)
        }
    }

    /**
     * Sends no bearer text; the credentials travel in a LoginRequestModel body built from login
     * and pass, in that order.
     */
    suspend fun login(schemeId: String, login: String, pass: String): ResponseHolder<LoginResponseDataModel>{
        return performWithErrorHandling(applicationContext) {
            val apiService = RetrofitCreator.getRetrofit(baseUrl)
            val dataModel =
                LoginRequestModel(login, pass)
            apiService.authUser(schemeId, dataModel)
        }
    }

    /**
     * Also sends userId inside an ApiRequestDeactivateAccountModel body. Calls with three
     * arguments still bind to this overload, and the two-argument overload below is the one named
     * by ReplaceWith.
     */
    @Deprecated("Use ", ReplaceWith("deactivateAccount(schemeId, token)"))
    suspend fun deactivateAccount(schemeId: String, token: String, userId: String) : ResponseHolder<Any>{
        return performWithErrorHandling(applicationContext) {
            val apiService = RetrofitCreator.getRetrofit(baseUrl)
            val dataModel =
                ApiRequestDeactivateAccountModel(userId)
            apiService.deactivateCustomer(schemeId,"Bearer $token",dataModel)
        }
    }

    /**
     * Calls the same service method name with no body, so the request names no customer beyond
     * what the bearer text carries.
     */
    suspend fun deactivateAccount(schemeId: String, token: String) : ResponseHolder<Any>{
        return performWithErrorHandling(applicationContext) {
            val apiService = RetrofitCreator.getRetrofit(baseUrl)
            apiService.deactivateCustomer(schemeId,"Bearer $token")
        }
    }

    /**
     * Here token is not turned into bearer text. It is placed unchanged in the
     * ApiRequestRegistedPushToken body next to userId, and the call carries no bearer text.
     */
    suspend fun registerPushToken(schemeId: String, token: String, userId: String) : ResponseHolder<Any>{
        return performWithErrorHandling(applicationContext) {
            val apiService = RetrofitCreator.getRetrofit(baseUrl)
            apiService.registerPushToken(schemeId, ApiRequestRegistedPushToken(userId, token))
        }
    }

    /**
     * Passes null for both paging arguments, while loadTransactionsListByPage passes a page and
     * DEFAULT_PAGE_SIZE; both use the fixed "-transactionDate" sort. This method takes filter
     * before token, unlike its paged sibling.
     */
    suspend fun loadAllTransactionsList(schemeId: String, filter: String, token: String) : ResponseHolder<ArrayList<ApiTransactionDataModel>>{
        return performWithErrorHandling(applicationContext) {
            val apiService = RetrofitCreator.getRetrofit(baseUrl)
            apiService.getTransactionsByPage(schemeId, "Bearer $token", null,null, filter,  "-transactionDate")
        }
    }

    /**
     * For pageToDownload 2, the service receives page 2 and size 10. The page value is forwarded
     * without range checks, so zero or negative values reach the service unchanged.
     */
    suspend fun loadTransactionsListByPage(schemeId: String, token: String, filter: String, pageToDownload: Int): ResponseHolder<ArrayList<ApiTransactionDataModel>>{
        return performWithErrorHandling(applicationContext) {
            val apiService = RetrofitCreator.getRetrofit(baseUrl)
            apiService.getTransactionsByPage(schemeId, "Bearer $token", pageToDownload, DEFAULT_PAGE_SIZE, filter,"-transactionDate")
        }
    }

    suspend fun requestNewCard(token: String, schemeId: String, customerId: String): ResponseHolder<Unit>{
        return performWithErrorHandling(applicationContext) {
            val apiService = RetrofitCreator.getRetrofit(baseUrl)
            // schemeId is sent twice: as a call argument and inside the ApiRequestNewCard body
            // alongside customerId.
            val card = ApiRequestNewCard(
                schemeId,
                customerId
            )
            apiService.requestNewCard("Bearer $token", schemeId, card)
        }
    }

    /**
     * Sends no bearer text; the email is wrapped in ApiRequestEmailDataModel, and a success is
     * typed as a String body.
     */
    suspend fun requestRestoringPass(schemeId: String, email: String): ResponseHolder<String>{
        return performWithErrorHandling(applicationContext) {
            val apiService = RetrofitCreator.getRetrofit(baseUrl)
            val dataModel =
                ApiRequestEmailDataModel(email)
            apiService.requestRestoringPass(schemeId, dataModel)
        }
    }

    /**
     * Sends no bearer text; the caller builds the whole ApiRequestResetPassswordDataModel, and it
     * is forwarded untouched.
     */
    suspend fun resetPassword(schemeId: String, resetPassData: ApiRequestResetPassswordDataModel): ResponseHolder<Any>{
        return performWithErrorHandling(applicationContext) {
            val apiService = RetrofitCreator.getRetrofit(baseUrl)
            apiService.resetPassword(schemeId, resetPassData)
        }
    }

    /**
     * The token is the last parameter here but becomes the second service argument, after
     * schemeId.
     */
    suspend fun changePassword(schemeId: String, changePassDataModel: ApiRequestChangePassDataModel, token: String): ResponseHolder<Any>{
        return performWithErrorHandling(applicationContext) {
            val apiService = RetrofitCreator.getRetrofit(baseUrl)
            apiService.changePassword(schemeId, "Bearer $token", changePassDataModel)
        }
    }

    /**
     * Named userToken here, but it gets the same "Bearer " prefix as token elsewhere; filter is
     * forwarded unchanged.
     */
    suspend fun getOutletsList(schemeId: String, userToken: String, filter: String): ResponseHolder<ArrayList<Outlet>>{
        return performWithErrorHandling(applicationContext) {
            val apiService = RetrofitCreator.getRetrofit(baseUrl)
            apiService.getOutletsListByFilter(schemeId, "Bearer $userToken", filter)
        }
    }

    /**
     * filter is forwarded unchanged, and the result is a list even when a single entry is
     * expected.
     */
    suspend fun getFranchaise(schemeId: String, token: String, filter: String): ResponseHolder<ArrayList<ApiResponseFranchiseDataModel>>{
        return performWithErrorHandling(applicationContext) {
            val apiService = RetrofitCreator.getRetrofit(baseUrl)
            apiService.getFranchise(schemeId, "Bearer $token", filter)
        }
    }

    /**
     * Sends no bearer text, and the result is typed as the same ApiRegistrationDataModel class
     * that was sent.
     */
    suspend fun register(registrationDataModel: ApiRegistrationDataModel, schemeId: String): ResponseHolder<ApiRegistrationDataModel> {
        return performWithErrorHandling(applicationContext) {
            val apiService = RetrofitCreator.getRetrofit(baseUrl)
            apiService.registerNewUser(schemeId, registrationDataModel)
        }
    }

    /**
     * The profile model is sent whole; the response is untyped, so callers who need the stored
     * profile call getCustomerData.
     */
    suspend fun updateCustomersData(token: String, schemeId: String, updatedUserData: ApiUserProfileDataModel) : ResponseHolder<Any>{
        return performWithErrorHandling(applicationContext) {
            val apiService = RetrofitCreator.getRetrofit(baseUrl)
            apiService.updateProfileData("Bearer $token", schemeId, updatedUserData)
        }
    }

    /**
     * Needs no token. All four strings are forwarded in their declared order, including
     * excludedCustomerId, with no checks on empty values.
     */
    suspend fun isAdditionalFieldUnique(schemeId: String,
                                        additionalFieldKey: String,
                                        additionalFieldValue: String,
                                        excludedCustomerId: String): ResponseHolder<ApiIsFieldExistsModel>{
        return performWithErrorHandling(applicationContext) {
            val apiService = RetrofitCreator.getRetrofit(baseUrl)
            apiService.isAdditionalFieldUnique(schemeId, additionalFieldKey, additionalFieldValue, excludedCustomerId)
        }
    }

    /**
     * The bearer text comes first and customerId last; the profile comes back as the same model
     * type that updateCustomersData sends.
     */
    suspend fun getCustomerData(token: String, schemeId: String, customerId: String): ResponseHolder<ApiUserProfileDataModel> {
        return performWithErrorHandling(applicationContext) {
            val apiService = RetrofitCreator.getRetrofit(baseUrl)
            apiService.getCustomerData("Bearer $token", schemeId, customerId)
        }
    }

    /**
     * description and file arrive as prebuilt OkHttp multipart pieces and are forwarded untouched.
     * schemeId is the last parameter here but the first service argument, followed by the bearer
     * text and customerId.
     */
    suspend fun uploadProfileImage(token: String,
                                   customerId: String,
                                   description: RequestBody,
                                   file: MultipartBody.Part,
                                   schemeId: String): ResponseHolder<ApiUserProfileDataModel>{
        return performWithErrorHandling(applicationContext) {
            val apiService = RetrofitCreator.getRetrofit(baseUrl)
            apiService.uploadProfilePicture(schemeId, "Bearer $token", customerId, description, file)
        }
    }

    /**
     * Same multipart forwarding as uploadProfileImage, but no customer id is sent, and the result
     * is ApiResponsePhotoUpload rather than a profile.
     */
    suspend fun uploadPhoto(token: String,
                                   description: RequestBody,
                                   file: MultipartBody.Part,
                                   schemeId: String): ResponseHolder<ApiResponsePhotoUpload>{
        return performWithErrorHandling(applicationContext) {
            val apiService = RetrofitCreator.getRetrofit(baseUrl)
            apiService.uploadPhoto(schemeId, "Bearer $token", description, file)
        }
    }

    /**
     * Takes no filter or paging, so one call returns the whole product list that the service
     * sends.
     */
    suspend fun getProductsList(token: String, schemeId: String): ResponseHolder<ArrayList<ApiResponseProductDataModel>>{
        return performWithErrorHandling(applicationContext) {
            val apiService = RetrofitCreator.getRetrofit(baseUrl)
            apiService.getProductsList("Bearer $token", schemeId)
        }
    }

    /**
     * The caller-built checkout model is sent as it is, after schemeId and the bearer text; the
     * result is untyped.
     */
    suspend fun checkoutProduct(token: String, schemeId: String, checkoutDataModel: ApiRequestCheckoutDataModel): ResponseHolder<Any>{
        return performWithErrorHandling(applicationContext) {
            val apiService = RetrofitCreator.getRetrofit(baseUrl)
            apiService.checkout(schemeId,"Bearer $token", checkoutDataModel)
        }
    }

    suspend fun logout(token: String){

    }

    /**
     * notificationToken is forwarded as a separate argument next to the bearer text, so two
     * different token strings are in play here.
     */
    suspend fun unsubscribeNotifications(schemeId: String, token: String, notificationToken: String): ResponseHolder<Any>
    {
        return performWithErrorHandling(applicationContext) {
            val apiService = RetrofitCreator.getRetrofit(baseUrl)
            apiService.unsubscribeNotifications(schemeId, "Bearer $token", notificationToken)
        }
    }

    suspend fun isTokenValid(token: String): Boolean{
        return true
    }

    /**
     * The phone numbers are wrapped in ApiRequestMatchContactsDataModel without filtering or
     * deduplication; an empty list is sent as an empty list.
     */
    suspend fun matchContactsWithLavaMembers(schemeId: String, token: String, phoneNumbers: ArrayList<String>): ResponseHolder<ApiResponseMatchContactsDataModel> {
        return performWithErrorHandling(applicationContext) {
            val apiService = RetrofitCreator.getRetrofit(baseUrl)
            val requestModel = ApiRequestMatchContactsDataModel(phoneNumbers)
            apiService.matchContactsWithLavaMembers(schemeId, "Bearer $token", requestModel)
        }
    }

    /**
     * filter is forwarded unchanged, and the result is a list of ApiResponseCoversionRate entries.
     */
    suspend fun getCurrencyPointConversionOverride(schemeId: String, token: String, filter: String): ResponseHolder<ArrayList<ApiResponseCoversionRate>>{
        return performWithErrorHandling(applicationContext) {
            val apiService = RetrofitCreator.getRetrofit(baseUrl)
            apiService.getCurrencyPointConversionOverride(schemeId, "Bearer $token", filter)
        }
    }

    /**
     * The email list model is sent as it is; the result carries an ApiResponseMessageDataModel
     * rather than an untyped body.
     */
    suspend fun performInviteFriendsByListOfEmails(userToken: String, schemeId: String, apiRequestInviteFriendsByEmailsDataModel: ApiRequestInviteFriendsByEmailsDataModel): ResponseHolder<ApiResponseMessageDataModel>{
        return performWithErrorHandling(applicationContext) {
            val apiService = RetrofitCreator.getRetrofit(baseUrl)
            apiService.performInviteFriendsByListOfEmails(schemeId, "Bearer $userToken", apiRequestInviteFriendsByEmailsDataModel)
        }
    }

    /**
     * Same shape as performInviteFriendsByListOfEmails, with an ApiRequestInviteFriendBySms body
     * and the same message result type.
     */
    suspend fun inviteFriendBySms (userToken: String, schemeId: String, inviteFriendData: ApiRequestInviteFriendBySms): ResponseHolder<ApiResponseMessageDataModel>{
        return performWithErrorHandling(applicationContext) {
            val apiService = RetrofitCreator.getRetrofit(baseUrl)
            apiService.inviteFriendBySms(schemeId, "Bearer $userToken", inviteFriendData)
        }
    }

    /**
     * The split request model is forwarded untouched; the bearer text is built from userToken, and
     * the result is untyped.
     */
    suspend fun splitTransaction(userToken: String, schemeId: String, transactionSplitRequestDataModel: ApiRequestTransationSplit): ResponseHolder<Any>{
        return performWithErrorHandling(applicationContext) {
            val apiService = RetrofitCreator.getRetrofit(baseUrl)
            apiService.performTransactionSplitting(schemeId, "Bearer $userToken", transactionSplitRequestDataModel)
        }
    }

    /**
     * The ApiResponseSendPointDataModel argument is used as the request body, even though its name
     * says response.
     */
    suspend fun sendPoints(userToken: String, schemeId: String, apiResponseSendPointDataModel: ApiResponseSendPointDataModel): ResponseHolder<Any>{
        return performWithErrorHandling(applicationContext) {
            val apiService = RetrofitCreator.getRetrofit(baseUrl)
            apiService.performSendPoints(schemeId, "Bearer $userToken",apiResponseSendPointDataModel)
        }
    }

    /**
     * The phone number is wrapped in RequestVerifyPhonePinModel unchanged; no formatting or
     * validation happens here.
     */
    suspend fun requestSendPin(userToken: String, schemeId: String, phoneNUmber: String): ResponseHolder<Any>{
        return performWithErrorHandling(applicationContext) {
            val apiService = RetrofitCreator.getRetrofit(baseUrl)
            val phoneNumberObject =  RequestVerifyPhonePinModel(phoneNUmber)
            apiService.requestSendPin(schemeId, "Bearer $userToken", phoneNumberObject)
        }
    }

    /**
     * Submits a caller-built ApiCheckVerificationPinModel and returns the check result as
     * ApiResponseCheckPinDataModel.
     */
    suspend fun checkVerificationPin(userToken: String, schemeId: String, verificationCheckModel: ApiCheckVerificationPinModel): ResponseHolder<ApiResponseCheckPinDataModel>{
        return performWithErrorHandling(applicationContext) {
            val apiService = RetrofitCreator.getRetrofit(baseUrl)
            apiService.checkVerificationPin(schemeId, "Bearer $userToken",verificationCheckModel )
        }
    }

    /**
     * The message model is sent after schemeId and the bearer text, with no checks on its content.
     */
    suspend fun sendMessage(token: String, schemeId: String, message :ApiRequestMessage): ResponseHolder<Any>{
        return performWithErrorHandling(applicationContext) {
            val apiService = RetrofitCreator.getRetrofit(baseUrl)
            apiService.sendMessage(schemeId, "Bearer $token", message)
        }
    }

    /**
     * Needs only the scheme id, with no token, so it can run before sign-in.
     */
    suspend fun getSchemeWithAdditionalFields(schemeId: String): ResponseHolder<ApiResponseSchemeWithAdditionalsModel>{
        return performWithErrorHandling(applicationContext) {
            val apiService = RetrofitCreator.getRetrofit(baseUrl)
            apiService.getSchemeWithAdditionalField(schemeId)
        }
    }

    /**
     * Needs no token; locale is forwarded unchanged, so its format is whatever the service
     * expects.
     */
    suspend fun getTownsByLocale(schemeId: String, locale: String): ResponseHolder<ArrayList<ApiTown>>{
        return performWithErrorHandling(applicationContext) {
            val apiService = RetrofitCreator.getRetrofit(baseUrl)
            apiService.getTownsByLocale(schemeId, locale)
        }
    }

    /**
     * The scheme id goes into the call alongside userId; the result lists schemes as
     * ApiResponseSchemeModel entries.
     */
    suspend fun getCustomersSchemes(token: String, schemeId: String, userId: String): ResponseHolder<ArrayList<ApiResponseSchemeModel>>{
        return performWithErrorHandling(applicationContext) {
            val apiService = RetrofitCreator.getRetrofit(baseUrl)
            apiService.getCustomersSchemes(schemeId,"Bearer $token", userId)
        }
    }

    /**
     * The body is always ApiReferralCodeBody(null), so no referral code is ever sent from here;
     * customerId follows schemeId.
     */
    suspend fun joinScheme(token: String, schemeId:String, customerId: String):ResponseHolder<Any>{
        return performWithErrorHandling(applicationContext){
            val apiService = RetrofitCreator.getRetrofit(baseUrl)
            apiService.joinScheme("Bearer $token", schemeId, customerId, ApiReferralCodeBody(null))
        }
    }

    /**
     * filters is forwarded unchanged after the bearer text and schemeId.
     */
    suspend fun getGiftCardsLinked(token: String, schemeId: String, filters: String) : ResponseHolder<ArrayList<ApiGiftCardsLinkedResponseDataModel>>{
        return performWithErrorHandling(applicationContext){
            val apiService = RetrofitCreator.getRetrofit(baseUrl)
            apiService.getGiftCardsLinked("Bearer $token", schemeId, filters)
        }
    }
    /**
     * type is forwarded unchanged as an Int. Its allowed values are set by the server.
     */
    suspend fun generateQrcode(token: String, schemeId: String, type:Int, identifier: String) : ResponseHolder<ApiGeneratedQrcodeDataModel>{
        // identifier is forwarded after type without checks, so an empty identifier reaches the
        // service as it is.
        return performWithErrorHandling(applicationContext){
            val apiService = RetrofitCreator.getRetrofit(baseUrl)
            apiService.generateQrcode("Bearer $token", schemeId, type, identifier)
        }
    }

}
