package mt.think.loyalebasicapp.repository.models.api_models.user

/**
 * Fields without a default value are required at construction; only the nullable ones (dob,
 * gender, address parts, referralCode) may be omitted by passing null.
 */
data class ApiRegistrationCustomer(
    val areaCode: String,
    val dob: String?,
    val email: String,
    val firstName: String,
    val gender: Int?,
    val lastName: String,
    val marketingSub: Boolean,
    val mobileNumber: String,
    val addressLine1: String?,
    val addressLine2: String?,
    val town: String?,
    val state: String?,
    val postCode: String?,
    val country: String?,
    val password:String,
    val referralCode: String?
) {
    companion object {
        // The registration converter calls the referral code referredCode.
        operator fun invoke(
            areaCode: String, dob: String?, email: String, firstName: String, gender: Int?,
            lastName: String, marketingSub: Boolean, mobileNumber: String, addressLine1: String?,
            addressLine2: String?, town: String?, state: String?, postCode: String?,
            country: String?, password: String, referredCode: String?
        ) = ApiRegistrationCustomer(
            areaCode, dob, email, firstName, gender, lastName, marketingSub, mobileNumber,
            addressLine1, addressLine2, town, state, postCode, country, password, referredCode
        )
    }
}
