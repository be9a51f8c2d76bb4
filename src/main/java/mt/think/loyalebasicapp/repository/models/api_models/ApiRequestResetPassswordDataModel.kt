/*
 * Holds a code, an email and a password with its confirmation, and nothing here checks that the
 * two match.
 */
package mt.think.loyalebasicapp.repository.models.api_models

data class ApiRequestResetPassswordDataModel(val code: String, val confirmPassword: String, val email: String, val password: String)
