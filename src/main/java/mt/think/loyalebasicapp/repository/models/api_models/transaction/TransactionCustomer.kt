/*
 * Immutable value holding a customer's identity, contact, address, barcode and marketing-consent
 * details.
 */
package mt.think.loyalebasicapp.repository.models.api_models.transaction

/**
 * Gender is a plain Int and dob a plain String, so neither is checked here; every field is
 * required and non-null.
 */
data class TransactionCustomer(
    val id: String,
    val email: String,
    val firstName: String,
    val lastName: String,
    val dob: String,
    val gender: Int,
    val areaCode: String,
    val mobileNumber: String,
    val addressLine1: String,
    val addressLine2: String,
    val town: String,
    val state: String,
    val postCode: String,
    val country: String,
    val marketingSub: Boolean,
    val barCode: String,
    val profileImageUrl: String
)
