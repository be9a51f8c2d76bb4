/*
 * Holds one additional field entry as immutable values; every field, including the internal flag,
 * is non-null.
 */
package mt.think.loyalebasicapp.repository.models.api_models

data class ApiResponseSchemeAdditionalFieldModel (
        val id: String,
        val schemeId: String,
        val name: String,
        val key: String,
        val value: String,
        val updatedDate: String,
        val createdDate: String,
        val internal: Boolean
)
