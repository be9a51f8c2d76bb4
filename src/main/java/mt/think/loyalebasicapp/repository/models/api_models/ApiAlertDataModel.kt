/*
 * Holds one alert record; title, subtitle, text and image links may be null, the rest never.
 */
package mt.think.loyalebasicapp.repository.models.api_models

data class ApiAlertDataModel(
    val id: String,
    val title: String?,
    val schemeId: String,
    val subTitle: String?,
    val text: String?,
    val imageUrl: String?,
    val thumbnailUrl: String?,
    val updatedDate: String,
    val createdDate: String
)
