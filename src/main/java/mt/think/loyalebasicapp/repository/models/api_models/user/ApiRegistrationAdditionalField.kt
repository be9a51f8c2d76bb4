package mt.think.loyalebasicapp.repository.models.api_models.user

/**
 * Carries only key, name and value, without the customer and scheme ids of the profile field.
 */
data class ApiRegistrationAdditionalField(
    val key:String,
    val name:String,
    val value:String?
) {
    companion object {
        // The registration converter calls the name its label.
        operator fun invoke(key: String, label: String, value: String?) =
            ApiRegistrationAdditionalField(key, label, value)
    }
}
