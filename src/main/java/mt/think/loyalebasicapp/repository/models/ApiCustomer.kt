/*
 * Immutable data classes describing a customer and its nested records: loyalty schemes with their
 * franchises, outlets and plan, per-scheme level entries, and key/value additional fields. The
 * only behaviour is a lookup that pulls one additional field's value by key, falling back to an
 * empty string.
 */
package mt.think.loyalebasicapp.repository.models

import mt.think.loyalebasicapp.repository.models.api_models.transaction.Coordinate

/**
 * Only id, createdDate, updatedDate, signUpPlatform and alerts are non-null references; every list
 * except alerts may be null, so callers must handle absent collections.
 */
data class ApiCustomer(
    val id: String,
    val email: String?,
    val firstName: String?,
    val name: String?,
    val lastName: String?,
    val dob: String?,
    val areaCode: String?,
    val mobileNumber: String?,
    val addressLine1: String?,
    val addressLine2: String?,
    val town: String?,
    val state: String?,
    val postCode: String?,
    val country: String?,
    val barCode: String?,
    val createdDate: String,
    val updatedDate: String,
    val lastConnectedDate: String?,
    val lastTransactionDate: String?,
    val profileImageUrl: String?,
    val signUpPlatform: String,
    val onHold: Boolean,
    val deleted: Boolean,
    val emailVerified: Boolean,
    val mobileNumberVerified: Boolean,
    val marketingSub: Boolean,
    val gender: Int,
    val detailedLevels: ArrayList<DetailedLevel>?,
    val additionalCustomerFields: ArrayList<AdditionalField>?,
    val alerts: ArrayList<String>,
    val schemes: ArrayList<Scheme>?,
    val externalRefId: String?
) {
    /**
     * Ties a customer to a level and tier within one scheme, referenced purely by id strings.
     */
    data class DetailedLevel(
        val levelId: String,
        val tierId: String,
        val schemeId: String,
        val createdDate: String,
        val updatedDate: String
    )

    /**
     * A scheme owns its franchises, which own their outlets, so walking scheme to franchise to
     * outlet reaches every location.
     */
    data class Scheme(
        val id: String,
        val name: String?,
        val currency: String?,
        val description: String?,
        val website: String?,
        val color: String?,
        val imageUrl: String?,
        val pointRedemptionPerCurrency: Double,
        val updatedDate: String,
        val createdDate: String,
        val inPrivero: Boolean,
        val hidden: Boolean,
        val franchises: ArrayList<Franchise>,
        val rounding: Int,
        val billingStatus: Int,
        val plan: Plan
    ) {

        /**
         * Integer constants 0 through 3 grouped by the billingStatus and rounding field names;
         * those fields are plain Int, so nothing restricts them to these values.
         */
        companion object {
            const val BILLING_STATUS_0 = 0
            const val BILLING_STATUS_1 = 1
            const val BILLING_STATUS_2 = 2
            const val BILLING_STATUS_3 = 3

            const val ROUNDING_0 = 0
            const val ROUNDING_1 = 1
            const val ROUNDING_2 = 2
            const val ROUNDING_3 = 3
        }

        /**
         * categories and outlets are non-null lists, while imageGallery may be null.
         */
        data class Franchise(
            val id: String,
            val name: String?,
            val description: String?,
            val schemeId: String,
            val imageUrl: String?,
            val updatedDate: String,
            val createdDate: String,
            val hidden: Boolean,
            val imageGallery: ArrayList<String>?,
            val categories: ArrayList<String>,
            val outlets: ArrayList<Outlet>
        ) {
            /**
             * coordinate and address are required, so every outlet carries a location.
             */
            data class Outlet(
                val id: String,
                val name: String?,
                val coordinate: Coordinate,
                val address: ApiAddress,
                val phoneNumber: String?,
                val openingHours: ArrayList<String>?,
                val imageUrl: String?,
                val updatedDate: String,
                val createdDate: String,
                val facebook: String?,
                val instagram: String?,
                val hidden: Boolean
            )
        }

        /**
         * Numeric limits are Int counts and feature switches are Booleans.
         */
        data class Plan(
            val id: String,
            val name: String?,
            val monthlyBasePrice: Int,
            val yearlyBasePrice: Int,
            val agents: Int,
            val customers: Int,
            val pushNotifications: Int,
            val points: Boolean,
            val referrals: Boolean,
            val coupons: Boolean,
            val pointsExpiry: Boolean,
            val hidden: Boolean,
            val multipleTiers: Boolean,
            val multipleLevels: Boolean,
            val multipleFranchises: Boolean,
            val multipleOutlets: Boolean,
            val api: Boolean,
            val createdDate: String,
            val updatedDate: String
        )
    }

    /**
     * key is nullable, so an entry with a null key never matches a lookup by a non-null key.
     */
    data class AdditionalField(
        val customerId: String,
        val id: String,
        val schemeId: String?,
        val name: String?,
        val key: String?,
        val value: String?,
        val updatedDate: String,
        val createdDate: String,
        val internal: Boolean
    )

    /**
     * find returns the first entry whose key matches, so duplicates after it are ignored. The
     * result is "" when the list is null, nothing matches, or the match has a null value; for
     * entries (key "a", value null) then (key "a", value "x"), lookup of "a" gives "".
     */
    fun getAdditionalFieldValueByKey(key: String): String {
        return additionalCustomerFields?.find { it.key == key }?.value ?: ""
    }
}
