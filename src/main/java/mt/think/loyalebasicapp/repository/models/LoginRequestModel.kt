package mt.think.loyalebasicapp.repository.models

/**
 * Body of the token (login) request: the customer's e-mail and password.
 */
data class LoginRequestModel(
    val email: String,
    val password: String
)
