/*
 * Wraps a single Int count of visits as a value object.
 */
package mt.think.loyalebasicapp.repository.models.api_models

data class ApiResponseVisitsNumber(
    val visits: Int
)
