/*
 * Category record: id and name required; imageUrl and schemeId nullable.
 */
package mt.think.loyalebasicapp.repository.models.api_models

data class ApiCategoryDataModel(
    val id: String,
    val name: String,
    val imageUrl: String?,
    val schemeId: String?
)
