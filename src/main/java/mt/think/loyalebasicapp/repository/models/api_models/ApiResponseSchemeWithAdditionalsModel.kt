/*
 * Pairs a scheme with its additional fields; the ArrayList itself stays mutable.
 */
package mt.think.loyalebasicapp.repository.models.api_models

data class ApiResponseSchemeWithAdditionalsModel(val scheme: ApiResponseSchemeModel,
                                                 val additionalFields: ArrayList<ApiResponseSchemeAdditionalFieldModel>
)
