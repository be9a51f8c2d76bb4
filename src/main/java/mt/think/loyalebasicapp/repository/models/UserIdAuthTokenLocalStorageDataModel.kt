/*
 * Pairs a user id with an auth token as a data class, giving value equality.
 */
package mt.think.loyalebasicapp.repository.models

data class UserIdAuthTokenLocalStorageDataModel(
        val userId: String,
        val authToken: String)
