/*
 * Groups an auth token with a user id and user name.
 */
package mt.think.loyalebasicapp.repository.models

open class LoginResponseDataModel(
    val token: String,
    val userId: String,
    val userName: String
)
