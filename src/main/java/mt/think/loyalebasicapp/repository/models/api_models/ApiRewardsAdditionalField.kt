/*
 * Plain class of one key/value field with ids and dates; equality is by identity, not by value.
 */
package mt.think.loyalebasicapp.repository.models.api_models

class ApiRewardsAdditionalField(
    val pointRewardId: String,
    val id: String,
    val schemeId: String,
    val name: String,
    val key: String,
    val value: String,
    val updatedDate: String,
    val createdDate: String
)
