/*
 * Holds one yes/no answer saying whether a checked field already exists.
 */
package mt.think.loyalebasicapp.repository.models.api_models

data class ApiIsFieldExistsModel(
    val exists: Boolean
)
