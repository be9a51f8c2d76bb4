/*
 * Holds one customer's registration details as an immutable value, combining required contact and
 * password fields with optional ones.
 */
package mt.think.loyalebasicapp.repository.models.api_models.user

/**
 * The nullable properties (dob, gender, address parts, country, referralCode) may be null; every
 * other one must be given.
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
)
