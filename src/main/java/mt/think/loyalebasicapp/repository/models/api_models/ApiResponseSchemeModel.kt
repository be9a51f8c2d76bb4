/*
 * Immutable data class holding one scheme's fields, all non-null; instances with equal field
 * values are equal, and copy() changes single fields.
 */
package mt.think.loyalebasicapp.repository.models.api_models

data class ApiResponseSchemeModel(
    val id: String,
    val name: String,
    val currency: String,
    val description: String,
    val website: String,
    val color: String,
    val imageUrl: String,
    val pointRedemptionPerCurrency: Double,
    val updatedDate: String,
    val createdDate: String,
    val inPrivero:Boolean,
    val hidden:Boolean,
    val connectionString: String,
    val rounding: Int,
)
