/*
 * Request body for a password change: account id, current password, and the new password entered
 * twice.
 */
package mt.think.loyalebasicapp.repository.models.api_models

data class ApiRequestChangePassDataModel(
    val id: String,
    val currentPassword: String,
    val newPassword: String,
    val confirmNewPassword: String
)
