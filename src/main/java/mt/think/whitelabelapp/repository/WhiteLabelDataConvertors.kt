/*
 * Converts between network models and screen models in both directions: profile responses, alerts,
 * transactions and outlets go from API to UI, and the registration form goes from UI to API. All
 * functions are top-level and keep no state. Nullable API strings are mostly replaced with empty
 * strings, and ISO 8601 dates are reformatted through the shared date helpers. The id card
 * constant links both directions: registration writes the id number under it as an additional
 * field, and the profile converter reads it back by the same key.
 */
package mt.think.whitelabelapp.repository

import android.content.Context
import android.net.Uri
import com.google.android.gms.maps.model.LatLng
import mt.think.loyalebasicapp.repository.models.ApiAlertsLinkedResponseDataModel
import mt.think.loyalebasicapp.repository.models.ResponseHolder
import mt.think.loyalebasicapp.repository.models.api_models.ApiAlertDataModel
import mt.think.loyalebasicapp.repository.models.api_models.Outlet
import mt.think.loyalebasicapp.repository.models.api_models.transaction.ApiTransactionDataModel
import mt.think.loyalebasicapp.repository.models.api_models.user.ApiProfileAdditionalField
import mt.think.loyalebasicapp.repository.models.api_models.user.ApiRegistrationAdditionalField
import mt.think.loyalebasicapp.repository.models.api_models.user.ApiRegistrationCustomer
import mt.think.loyalebasicapp.repository.models.api_models.user.ApiRegistrationDataModel
import mt.think.loyalebasicapp.repository.models.api_models.user.ApiUserProfileDataModel
import mt.think.loyalebasicapp.utils.ApiTransactionTypes
import mt.think.loyalebasicapp.utils.Gender
import mt.think.loyalebasicapp.utils.convertDateStringToIso8601Format
import mt.think.loyalebasicapp.utils.convertIso8601ToDateFormat
import mt.think.loyalebasicapp.utils.getStringWithComasFromStringList
import mt.think.whitelabelapp.R
import mt.think.whitelabelapp.repository.data_models.WhitelabelUiTransactionDataModel
import mt.think.whitelabelapp.ui.login.screen_registration.UiRegistrationDataModel
import mt.think.whitelabelapp.ui.main.screen_location_single_franchaise.UiOutletSingleFranchaiseModel
import mt.think.whitelabelapp.ui.main.screen_more_alerts.UiAlertDataModel
import mt.think.whitelabelapp.ui.main.screen_more_profile.UiProfileData

/**
 * Key of the additional field that carries the customer's id card number.
 */
const val ADDITIONAL_FIELD_ID_CARD = "IdCard"

/**
 * Keeps the success or failure shape of the response: on success the payload and headers are
 * asserted non-null and mapped into a UI profile; on failure only the error code, messages and
 * headers are carried over.
 */
fun convertApiToUiProfileResponse(apiResponseProfileData: ResponseHolder<ApiUserProfileDataModel>): ResponseHolder<UiProfileData> {
    return if (apiResponseProfileData.isSucceed) {
        val data = apiResponseProfileData.payload!!

        // A missing gender defaults to female, unknown values map to non-binary
        val gender = if (data.customer.gender == null) {
            Gender.FEMALE
        } else {
            // The raw value is compared with each enum's indexValue, so a value equal to
            // Gender.MALE.indexValue gives MALE.
            when (data.customer.gender) {
                Gender.FEMALE.indexValue -> Gender.FEMALE
                Gender.MALE.indexValue -> Gender.MALE
                else -> Gender.NON_BINARY

            }
        }

        // Date of birth is reformatted from ISO 8601 only when present and is otherwise empty;
        // optional address parts default to empty strings, while the other customer fields are
        // passed through as they are.
        ResponseHolder.createSucceedResponse(
            payload = UiProfileData(
                id = data.customer.id,
                imageUri = Uri.parse(data.customer.profileImageUrl ?: ""),
                firstName = data.customer.firstName,
                lastName = data.customer.lastName,
                idNumber = getAdditionalFieldValueByKey(
                    ADDITIONAL_FIELD_ID_CARD,
                    data.additionalFields
                ),
                dateOfBirth = data.customer.dob?.let { convertIso8601ToDateFormat(it) } ?: "",
                gender = gender,
                countryCode = data.customer.areaCode,
                mobile = data.customer.mobileNumber,
                email = data.customer.email,
                enableNotification = data.customer.marketingSub,
                address1 = data.customer.addressLine1 ?: "",
                address2 = data.customer.addressLine2 ?: "",
                town = data.customer.town ?: "",
                state = data.customer.state ?: "",
                postCode = data.customer.postCode ?: "",
                country = data.customer.country ?: ""
            ),
            headers = apiResponseProfileData.headers!!
        )
    } else {
        // Unlike the success branch, this branch does not assert the headers, so null headers are
        // allowed here.
        ResponseHolder.createFailedResponse(
            errorCode = apiResponseProfileData.errorCode,
            errorMessages = apiResponseProfileData.errorMessages,
            headers = apiResponseProfileData.headers
        )
    }
}

/**
 * Scans in order and returns the value of the first field whose key matches. A matching field with
 * a null value and no match at all both give an empty string; for example, fields [(IdCard, null),
 * (IdCard, "123")] give an empty string because the first match wins.
 */
fun getAdditionalFieldValueByKey(
    key: String,
    additionalFieldsData: ArrayList<ApiProfileAdditionalField>
): String {
    for (item in additionalFieldsData) {
        if (item.key == key) {
            return item.value ?: ""
        }
    }

    return ""
}

/**
 * Maps each alert to a UI alert in input order; a missing image URL, title or text becomes an
 * empty string, and the creation date becomes the subtitle after going through the ISO 8601
 * formatter.
 */
fun convertApiToUiAlertModel(apiAlertsList: ArrayList<ApiAlertDataModel>): ArrayList<UiAlertDataModel> {
    val resultAlertModels = arrayListOf<UiAlertDataModel>()

    apiAlertsList.forEach { item ->
        resultAlertModels.add(
            UiAlertDataModel(
                id = item.id,
                imgUri = Uri.parse(item.imageUrl ?: ""),
                title = item.title ?: "",
                subtitle = convertIso8601ToDateFormat(item.createdDate),
                text = item.text ?: ""
            )
        )
    }

    return resultAlertModels
}

/**
 * Same mapping as convertApiToUiAlertModel, but each alert is read from the alert property of the
 * linked response wrapper.
 */
fun convertApiToUiAlertModelNew(apiAlertsList: ArrayList<ApiAlertsLinkedResponseDataModel>): ArrayList<UiAlertDataModel> {
    val resultAlertModels = arrayListOf<UiAlertDataModel>()

    apiAlertsList.forEach { item ->
        resultAlertModels.add(
            UiAlertDataModel(
                id = item.alert.id,
                imgUri = Uri.parse(item.alert.imageUrl ?: ""),
                title = item.alert.title ?: "",
                subtitle = convertIso8601ToDateFormat(item.alert.createdDate),
                text = item.alert.text ?: ""
            )
        )
    }

    return resultAlertModels
}

/**
 * A null input gives null, not an empty list, while an empty input gives an empty list; every
 * transaction is converted with the same points rate and context.
 */
fun convertListOfTransactionsApiToUi(
    apiTransactions: ArrayList<ApiTransactionDataModel>?,
    pointsPerCurrency: Int,
    context: Context
): ArrayList<WhitelabelUiTransactionDataModel>? {
    if (null == apiTransactions) {
        return null
    }

    return ArrayList<WhitelabelUiTransactionDataModel>(
        apiTransactions.map { transaction ->
            convertTransactionApiToUi(transaction, pointsPerCurrency, context)
        }
    )
}

fun convertTransactionApiToUi(
    apiTransaction: ApiTransactionDataModel,
    pointsPerCurrency: Int,
    context: Context
): WhitelabelUiTransactionDataModel {
    // The numeric type is matched against each enum's indexValue, and any code not listed falls
    // back to UNDEFINED instead of failing.
    val transactionTypeEnum = when (apiTransaction.transactionType) {
        ApiTransactionTypes.PURCHASE.indexValue -> ApiTransactionTypes.PURCHASE
        ApiTransactionTypes.POSITIVE_ADJUSTMENT.indexValue -> ApiTransactionTypes.POSITIVE_ADJUSTMENT
        ApiTransactionTypes.NEGATIVE_ADJUSTMENT.indexValue -> ApiTransactionTypes.NEGATIVE_ADJUSTMENT
        ApiTransactionTypes.REDEEM.indexValue -> ApiTransactionTypes.REDEEM
        ApiTransactionTypes.TOP_UP.indexValue -> ApiTransactionTypes.TOP_UP
        else -> ApiTransactionTypes.UNDEFINED
    }

    // The redemption label is built from pointsPerCurrency and the localized points string; for
    // example, pointsPerCurrency 10 gives "1€ = 10 " followed by that string. The euro sign is
    // fixed whatever the saleCurrency is, and the point value is narrowed with toInt.
    return WhitelabelUiTransactionDataModel(
        id = apiTransaction.id,
        moneyAmount = apiTransaction.monetaryValue,
        saleCurrency = apiTransaction.saleCurrency ?: "",
        pointsAmount = apiTransaction.pointValue.toInt(),
        transactionType = transactionTypeEnum,
        redemptionRate = "1€ = $pointsPerCurrency ${context.resources.getString(R.string.pts)}",
        scheme = apiTransaction.scheme,
        outlet = apiTransaction.outlet,
        customerId = apiTransaction.customerId,
        description = apiTransaction.description ?: "",
        transactionDate = convertIso8601ToDateFormat(apiTransaction.transactionDate),
        couponsUsed = apiTransaction.couponsUsed
    )
}

/**
 * Reverses the profile mapping for registration: the date of birth goes back to ISO 8601 and the
 * gender to its index value, and the referral code is always sent as an empty string.
 */
fun transformUiToApiUserRegistration(profileData: UiRegistrationDataModel): ApiRegistrationDataModel {
    val registrationCustomer = ApiRegistrationCustomer(
        areaCode = profileData.countryCode,
        dob = convertDateStringToIso8601Format(profileData.dateOfBirth),
        email = profileData.email,
        firstName = profileData.firstName,
        gender = profileData.gender.indexValue,
        lastName = profileData.lastName,
        marketingSub = profileData.enableNotification,
        mobileNumber = profileData.mobile,
        addressLine1 = profileData.address1,
        addressLine2 = profileData.address2,
        town = profileData.town,
        state = profileData.state,
        postCode = profileData.postCode,
        country = profileData.country,
        password = profileData.password,
        referralCode = ""
    )

    // The id card number travels as an additional field whose key and name are both the id card
    // constant, the same key the profile converter reads back.
    val registrationAdditionalFields = arrayListOf<ApiRegistrationAdditionalField>()
    registrationAdditionalFields.add(
        ApiRegistrationAdditionalField(
            key = ADDITIONAL_FIELD_ID_CARD,
            name = ADDITIONAL_FIELD_ID_CARD,
            value = profileData.idNumber
        )
    )

    return ApiRegistrationDataModel(
        additionalFields = registrationAdditionalFields,
        customer = registrationCustomer
    )
}

/**
 * Maps each outlet in input order to the single-franchise UI model; note that the outlet's
 * franchise id is stored in the model's schemeId field.
 */
fun transformApiToUiOutletsList(apiOutletsList: ArrayList<Outlet>): ArrayList<UiOutletSingleFranchaiseModel> =
    ArrayList<UiOutletSingleFranchaiseModel>(
        apiOutletsList.map { outlet ->
            val stringBuilder = StringBuilder()
            // Every opening-hours entry is followed by a newline, so ["Mon 9-5", "Tue 9-5"] gives
            // "Mon 9-5\nTue 9-5\n" with a trailing newline, and an empty list gives an empty
            // string.
            for (item in outlet.openingHours) {
                stringBuilder.append(item + "\n")
            }
            UiOutletSingleFranchaiseModel(

                outletId = outlet.id,

                outletName = outlet.name,

                imageUrl = outlet.imageUrl,

                schemeId = outlet.franchiseId,

                latLng = outlet.coordinate?.let {
                    // A map LatLng is created only when the outlet has a coordinate; otherwise
                    // latLng stays null.
                    LatLng(
                        it.latitude,
                        it.longitude
                    )
                },

                addressString = getStringWithComasFromStringList(
                    arrayOf(
                        outlet.address?.addressLine1,
                        outlet.address?.addressLine2,
                        outlet.address?.town
                    )
                ),

                facebook = outlet.facebook ?: "",

                telephone = outlet.phoneNumber ?: "",

                hours = stringBuilder.toString(),

                email = outlet.contactEmail ?: "",

                website = outlet.website ?: "",

                menuWebsite = outlet.menuWebsite ?: ""
            )
        }
    )
