@file:JvmName("ResponseHolderKt")

package mt.think.loyalebasicapp.repository.models

/**
 * Codes 0 and 1 sit apart from the HTTP 401 used for auth failures.
 */
const val UNEXPECTED_ERROR = "Unexpected error"
const val UNEXPECTED_ERROR_CODE = 0
const val INTERNET_CONNECTION_ERROR = "Internet connection problem. Please, check you internet connection"
const val INTERNET_CONNECTION_ERROR_CODE = 1
const val ERROR_CODE_UNAUTH = 401
