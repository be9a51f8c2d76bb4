/*
 * Carries one entry of a profile's detailedLevels list, with dates kept as unparsed strings.
 */
package mt.think.loyalebasicapp.repository.models.api_models.user

data class ApiDetailsLevel (
    val levelId:String,
    val tierId:String,
    val schemeId:String,
    val createdDate:String,
    val updatedDate:String
)
