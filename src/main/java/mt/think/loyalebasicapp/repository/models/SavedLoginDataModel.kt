package mt.think.loyalebasicapp.repository.models

/**
 * The e-mail and password kept in local storage, so that the app can sign in again by itself.
 */
data class SavedLoginDataModel(
    val email: String,
    val password: String
)
