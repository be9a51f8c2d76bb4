/*
 * Holds a customer profile as strings, numbers and flags, plus an optional list of ApiDetailsLevel
 * entries.
 */
package mt.think.loyalebasicapp.repository.models.api_models.user

/**
 * Only profileImageUrl and mobileNumberVerified default to null, so every other argument, even a
 * nullable one, must be supplied.
 */
data class ApiProfileCustomer (
    val id:String,
    val profileImageUrl:String? = null,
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
    val mobileNumberVerified:Boolean? = null
)
