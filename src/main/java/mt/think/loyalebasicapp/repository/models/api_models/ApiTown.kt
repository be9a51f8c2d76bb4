/*
 * Data class of a town's id, name and country code.
 */
package mt.think.loyalebasicapp.repository.models.api_models

data class ApiTown(
    val id: String,
    val name: String,
    val countryCode: String
)
