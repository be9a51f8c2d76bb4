/*
 * Request body carrying one referral code, which may be null.
 */
package mt.think.loyalebasicapp.repository.models.api_models

data class ApiReferralCodeBody(
    val referralCode: String?
)
