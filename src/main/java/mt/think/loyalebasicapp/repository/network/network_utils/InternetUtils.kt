package mt.think.loyalebasicapp.repository.network.network_utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import com.google.gson.Gson
import java.util.ArrayList
import java.util.HashMap
import mt.think.loyalebasicapp.repository.models.ErrorResponse
import mt.think.loyalebasicapp.repository.models.INTERNET_CONNECTION_ERROR
import mt.think.loyalebasicapp.repository.models.INTERNET_CONNECTION_ERROR_CODE
import mt.think.loyalebasicapp.repository.models.ResponseHolder
import mt.think.loyalebasicapp.repository.models.UNEXPECTED_ERROR
import mt.think.loyalebasicapp.repository.models.UNEXPECTED_ERROR_CODE
import retrofit2.Response

/**checks if there is an internet connection*/
fun isConnectedToInternet(context: Context?): Boolean{
    // Stays false unless a connected active network is found, so a null context or a thrown
    // exception reports no connection.
    var internetConnection: Boolean = false

    try {
        val connManager: ConnectivityManager
        val activeNetwork: NetworkInfo?

        connManager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        activeNetwork = connManager.activeNetworkInfo

        // A null activeNetworkInfo (no default network) compares unequal to true and yields false.
        internetConnection = activeNetwork?.isConnected == true

    } catch (e: Exception) {
        //do nothing
    }
    return  internetConnection
}

suspend fun <T> performWithErrorHandling(context: Context?, apiCall:suspend () -> Response<*>): ResponseHolder<T>{

    val response: Response<*>

    /**
     *this block is responsible to wrap network calls with connection checking and exception catching
     * */
    try {
        // Offline is reported as INTERNET_CONNECTION_ERROR_CODE without invoking apiCall, so no request is
        // attempted.
        if (!isConnectedToInternet(context)){
            return ResponseHolder.createFailedResponse( errorCode = INTERNET_CONNECTION_ERROR_CODE,
                                                        errorMessages =  arrayListOf(INTERNET_CONNECTION_ERROR))
        }
        response = apiCall.invoke()
    }catch (e: Exception){
        e.printStackTrace()
        // Any exception from the connectivity check or the call itself maps to UNEXPECTED_ERROR_CODE with a
        // generic message.
        return ResponseHolder.createFailedResponse( errorCode = UNEXPECTED_ERROR_CODE,
                                                    errorMessages =  arrayListOf(UNEXPECTED_ERROR))
    }
    /**
     * Converting retrofit 'Response' object to a 'ResponseHolder' object
     * */
    try {
        return if (response.isSuccessful) {

            // Unchecked cast: the body is not verified to be T here, and a null body passes
            // through as null.
            ResponseHolder.createSucceedResponse( payload = response.body() as T,
                                                  headers = HashMap(response.headers().toMultimap()))

        } else {
            // A missing error body or a body Gson cannot parse keeps the status code, with the
            // generic message.
            ResponseHolder.createFailedResponse(
                errorCode = response.code(),
                errorMessages = runCatching { getErrorMessageFromBodyJsonString( response.errorBody()?.string()!!) }
                    .getOrDefault(arrayListOf(UNEXPECTED_ERROR)),
                headers = HashMap(response.headers().toMultimap()))
        }

    }catch (e: Exception){
        e.printStackTrace()
        return ResponseHolder.createFailedResponse( errorCode = UNEXPECTED_ERROR_CODE,
                                                    errorMessages =  arrayListOf(UNEXPECTED_ERROR))
    }
}

fun getErrorMessageFromBodyJsonString(jsonString: String): ArrayList<String>{
       // Returns the errors list of the parsed ErrorResponse, which may be null if the JSON lacks
       // that field.
       return  Gson().fromJson(jsonString,  ErrorResponse::class.java).errors
}
