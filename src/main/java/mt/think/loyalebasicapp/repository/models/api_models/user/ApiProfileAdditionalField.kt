/*
 * Holds one keyed extra profile field, where only value may be null.
 */
package mt.think.loyalebasicapp.repository.models.api_models.user

data class ApiProfileAdditionalField(
    val customerId:String,
    val id:String,
    val key:String,
    val name:String,
    val schemeId:String,
    val value:String?
)
