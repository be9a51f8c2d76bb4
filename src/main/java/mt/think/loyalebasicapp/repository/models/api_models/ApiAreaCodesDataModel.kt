/*
 * Pairs a code with its country and iso, all non-null.
 */
package mt.think.loyalebasicapp.repository.models.api_models

data class ApiAreaCodesDataModel(
    val code: String,
    val country: String,
    val iso: String
)
