package mt.think.loyalebasicapp.repository.models.api_models.user

/**
 * Only value is nullable; every other field must be present for this object to exist.
 */
data class ApiProfileAdditionalField(
    val customerId:String,
    val id:String,
    val key:String,
    val name:String,
    val schemeId:String,
    val value:String?
) {
    companion object {
        // The profile update names the field's id additionalFieldId.
        operator fun invoke(
            customerId: String, additionalFieldId: String, key: String, name: String,
            schemeId: String, value: String?
        ) = ApiProfileAdditionalField(customerId, additionalFieldId, key, name, schemeId, value)
    }
}
