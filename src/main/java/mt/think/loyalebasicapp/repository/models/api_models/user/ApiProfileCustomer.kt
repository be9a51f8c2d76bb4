package mt.think.loyalebasicapp.repository.models.api_models.user

/**
 * Nullable fields may be absent; detailedLevels null differs from an empty list, so callers must
 * handle both.
 */
data class ApiProfileCustomer (
    val id:String,
    val profileImageUrl:String?,
    val firstName:String,
    val lastName:String,
    val dob:String?,
    val email:String,
    val gender:Int?,
    val areaCode:String,
    val mobileNumber:String,
    val addressLine1:String?,
    val addressLine2:String?,
    val town:String?,
    val state:String?,
    val postCode:String?,
    val country:String?,
    val marketingSub:Boolean,
    val detailedLevels:ArrayList<ApiDetailsLevel>?,
    val mobileNumberVerified:Boolean
) {
    companion object {
        // The profile update passes the editable fields under the screen's names; the picture and
        // the verified flag are not sent from there.
        operator fun invoke(
            id: String, firstName: String, lastName: String, dateOfBirth: String?, email: String,
            gender: Int?, enableNotifications: Boolean, mobileNumber: String, addressLine1: String?,
            addressLine2: String?, city: String?, country: String?, postCode: String?, state: String?,
            detailedLevels: ArrayList<ApiDetailsLevel>?, countryCode: String
        ) = ApiProfileCustomer(
            id, null, firstName, lastName, dateOfBirth, email, gender, countryCode, mobileNumber,
            addressLine1, addressLine2, city, state, postCode, country, enableNotifications,
            detailedLevels, false
        )
    }
}
