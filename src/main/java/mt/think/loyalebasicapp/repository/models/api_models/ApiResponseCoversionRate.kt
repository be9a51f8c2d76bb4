/*
 * Immutable record of one point-allocation rate with its ids, creators and updaters, keeping dates
 * as plain strings.
 */
package mt.think.loyalebasicapp.repository.models.api_models

data class ApiResponseCoversionRate(
    val id: String,
    val overridingId: String,
    val levelId: String,
    val pointAllocationPerCurrency: Int,
    val createdDate : String,
    val createdBy: String,
    val updatedDate : String,
    val updatedBy: String
)
