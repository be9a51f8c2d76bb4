/*
 * Describes a coupon as the API returns it, with @Keep so shrinking keeps the class.
 */
package mt.think.loyalebasicapp.repository.models.api_models

import androidx.annotation.Keep
import java.util.ArrayList

@Keep
data class Coupon(
    val id: String,
    val additionalFields: List<Any>,
    val createdDate: String,
    val description: String,
    val from: String,
    val imageUrl: String?,
    val initialNumberOfUses: Int,
    val name: String,
    val schemeId: String,
    val until: String?,
    val updatedDate: String,
    val valid: Boolean,
    val value: Int,
    val outletId:ArrayList<String>
){
    companion object{
        /**
         * Fixed date string for comparison with the coupon's from and until values; nothing in
         * this class reads it.
         */
        const val INFINITY_COUPON_VALID_DATE = "0001-01-01"
    }
}
