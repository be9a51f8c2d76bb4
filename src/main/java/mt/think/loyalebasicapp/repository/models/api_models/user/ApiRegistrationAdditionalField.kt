/*
 * Carries a key, a name and a nullable value, with no customer or scheme ids.
 */
package mt.think.loyalebasicapp.repository.models.api_models.user

data class ApiRegistrationAdditionalField(
    val key:String,
    val name:String,
    val value:String?
)
