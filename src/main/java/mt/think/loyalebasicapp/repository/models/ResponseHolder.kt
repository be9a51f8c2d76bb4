/*
 * Wraps a call result as either a succeeded payload or a failure with an error code and messages,
 * plus optional headers. The companion factories set the status and leave the other side's fields
 * null. Callers therefore check isSucceed or isAuthError before reading payload or errorMessages.
 */
package mt.think.loyalebasicapp.repository.models

import com.google.gson.Gson

import java.util.ArrayList
import java.util.HashMap

const val UNEXPECTED_ERROR = "Unexpected error"
const val UNEXPECTED_ERROR_CODE = 0
const val INTERNET_CONNECTION_ERROR = "Internet connection problem. Please, check you internet connection"
const val INTERNET_CONNECTION_ERROR_CODE = 1
const val ERROR_CODE_UNAUTH = 401

class ResponseHolder<T>(
    val headers: HashMap<String, List<String>>?,
    val status: ResponseStatus?,
    val payload: T? = null,
    val errorCode: Int? = null,
    val errorMessages: ArrayList<String>? = null
) {

    enum class ResponseStatus {
        SUCCEED, FAILED
    }

    val isSucceed: Boolean
        get() = status == ResponseStatus.SUCCEED

    /**
     * True only for a FAILED status whose errorCode equals 401, so a SUCCEED holder carrying code
     * 401 still gives false.
     */
    val isAuthError: Boolean
        get() = status == ResponseStatus.FAILED && errorCode != null && errorCode == ERROR_CODE_UNAUTH

    companion object {
        fun <T> createSucceedResponse(payload: T, headers: HashMap<String, List<String>>) =
            ResponseHolder(headers, ResponseStatus.SUCCEED, payload, null, null)

        fun <T> createFailedResponse(
            errorCode: Int?,
            errorMessages: ArrayList<String>?,
            headers: HashMap<String, List<String>>? = null
        ) =
            ResponseHolder<T>(headers, ResponseStatus.FAILED, null, errorCode, errorMessages)

        /**
         * Builds a FAILED holder with code 401 and no headers, so isAuthError on it is true.
         */
        fun <T> createUnautorizeError() =
            ResponseHolder<T>(
                null,
                ResponseStatus.FAILED,
                null,
                ERROR_CODE_UNAUTH,
                arrayListOf("Unauthorized")
            )
    }

    /**
     * Serializes payload, messages and headers with Gson, so a null prints as null and collections
     * print as JSON arrays or objects.
     */
    override fun toString(): String {
        return StringBuilder().apply {
            append("status: ")
            append(status)
            append(" payload: ")
            append(Gson().toJson(payload))
            append(" error code: ")
            append(errorCode)
            append(" error message: ")
            append(Gson().toJson(errorMessages))
            append(" headers: ")
            append(Gson().toJson(headers))
            append(" ")
        }.toString()

    }
}
