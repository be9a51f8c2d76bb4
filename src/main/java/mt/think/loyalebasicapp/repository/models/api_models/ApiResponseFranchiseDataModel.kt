/*
 * Holds one record as immutable values; ids, dates and the hidden flag are non-null, and every
 * other field may be null.
 */
package mt.think.loyalebasicapp.repository.models.api_models

import java.util.ArrayList

data class ApiResponseFranchiseDataModel (

        val id: String,
        val name: String?,
        val description: String?,
        val schemeId: String,
        val imageUrl: String?,
        val imageGallery: ArrayList<String>?,
        val categories: ArrayList<String>?,
        val updatedDate: String,
        val createdDate: String,
        val hidden: Boolean

)
