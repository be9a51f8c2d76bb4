package mt.think.loyalebasicapp.repository.models

import com.google.gson.Gson

import java.util.ArrayList
import java.util.HashMap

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

    // Java-style accessors, for the callers that read the fields that way.
    @JvmName("isSucceedCall")
    fun isSucceed() = isSucceed

    @JvmName("payloadCall")
    fun getPayload() = payload

    @JvmName("errorCodeCall")
    fun getErrorCode() = errorCode

    @JvmName("errorMessagesCall")
    fun getErrorMessages() = errorMessages

    val isAuthError: Boolean
        get() = status == ResponseStatus.FAILED && errorCode != null && errorCode == ERROR_CODE_UNAUTH

    companion object {
        /**
         * Success sets errorCode and errorMessages to null, so isAuthError is always false for it.
         */
        fun <T> createSucceedResponse(payload: T, headers: HashMap<String, List<String>>) =
            ResponseHolder(headers, ResponseStatus.SUCCEED, payload, null, null)

        /**
         * Payload is always null here; callers read errorCode and errorMessages instead.
         */
        fun <T> createFailedResponse(
            errorCode: Int?,
            errorMessages: ArrayList<String>?,
            headers: HashMap<String, List<String>>? = null
        ) =
            ResponseHolder<T>(headers, ResponseStatus.FAILED, null, errorCode, errorMessages)

        /**
         * Builds a 401 failure with no headers, so isAuthError is true for it without any server
         * reply.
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

    override fun toString(): String {
        return StringBuilder().apply {
            append("status: ")
            append(status)
            append(" payload: ")
            // A new Gson is built per field; a null payload, error list or headers prints as
            // "null".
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
