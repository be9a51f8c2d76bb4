/*
 * Holds one outlet's location, contact details, opening hours and social links.
 */
package mt.think.loyalebasicapp.repository.models.api_models.transaction

/**
 * franchise may be null while franchiseId is declared non-null, so the id is the dependable link.
 * Coordinate is required while address is optional.
 */
data class ApiOutletTransaction(
    val id: String,
    val franchise: ApiFranchiseTransaction?,
    val franchiseId: String,
    val name: String?,
    val coordinate: Coordinate,
    val address: Address?,
    val phoneNumber: String?,
    val openingHours: ArrayList<String>?,
    val imageUrl: String?,
    val updatedDate: String,
    val createdDate: String,
    val facebook: String?,
    val instagram: String?,
    val hidden: Boolean
)
