/*
 * Holds one product record as immutable values; only expiryDate, quantity and collectionNote may
 * be null.
 */
package mt.think.loyalebasicapp.repository.models.api_models

/**
 * This is not a data class, so equality compares references.
 */
class ApiResponseProductDataModel(

        val id: String,
        val name: String,
        val description: String,
        val monetaryValue: Double,
        val imageUrl: String,
        val expiryDate: String?,
        val quantity: Int?,
        val purchaseBy: Int,
        val receiveBy: Int,
        val collectionNote: String?,
        val schemeId: String,
        val pointsValue: Int

)
