/*
 * Wraps a single non-null qrCode string in a data class.
 */
package mt.think.loyalebasicapp.repository.models.api_models

data class ApiGeneratedQrcodeDataModel(
    val qrCode: String
)
