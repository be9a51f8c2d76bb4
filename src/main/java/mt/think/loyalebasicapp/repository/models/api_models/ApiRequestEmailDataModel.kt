package mt.think.loyalebasicapp.repository.models.api_models

/**
 * Body of the forgot password request: the e-mail to send the reset link to.
 */
data class ApiRequestEmailDataModel(val email: String)
