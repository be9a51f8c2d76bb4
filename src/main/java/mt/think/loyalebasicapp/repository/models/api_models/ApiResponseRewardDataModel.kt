/*
 * Holds one reward record as immutable values; only imageUrl may be null, and additionalFields is
 * a non-null list.
 */
package mt.think.loyalebasicapp.repository.models.api_models

import java.util.ArrayList

data class ApiResponseRewardDataModel(
        val id: String,
        val name: String,
        val description: String,
        val initialNumberOfUses: Int,
        val imageUrl: String?,
        val pointsRequired: Int,
        val updatedDate: String,
        val createdDate: String,
        val additionalFields: ArrayList<ApiRewardsAdditionalField>
)
