/*
 * Holds a franchise's display data as plain fields, with required identifiers.
 */
package mt.think.loyalebasicapp.repository.models.api_models.transaction

/**
 * The two dates are kept as raw strings, not parsed date types.
 */
data class ApiFranchiseTransaction(
    val id: String,
    val name: String?,
    val description: String?,
    val schemeId: String,
    val imageUrl: String?,
    val imageGallery: ArrayList<String>?,
    val categories: ArrayList<String>?,
    val updatedDate: String,
    val createdDate: String,
    val hidden: Boolean
)
