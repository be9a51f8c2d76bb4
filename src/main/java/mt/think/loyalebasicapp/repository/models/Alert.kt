/*
 * Immutable record of one alert's texts, image links, deep-link target and timestamps, with every
 * field non-null.
 */
package mt.think.loyalebasicapp.repository.models

data class Alert(
    val createdDate: String,
    val deepLinkId: String,
    val deepLinkType: String,
    val id: String,
    val imageUrl: String,
    val schemeId: String,
    val subTitle: String,
    val text: String,
    val thumbnailUrl: String,
    val title: String,
    val updatedDate: String
)
