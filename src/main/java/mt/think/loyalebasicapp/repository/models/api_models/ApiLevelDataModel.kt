/*
 * Carries one level's ids, thresholds and periods; every value, even numeric and date ones, is a
 * String that callers must parse.
 */
package mt.think.loyalebasicapp.repository.models.api_models

data class ApiLevelDataModel(
    val id: String,
    val tierId: String,
    val schemeId: String,
    val name: String,
    val pointAllocationPerCurrency: String,
    val threshold: String,
    val pointExpiryPeriod: String,
    val pointRetentionPeriod: String,
    val guaranteedPeriod: String,
    val updatedDate: String,
    val createdDate: String

)
