/*
 * Builds the ApiService implementation for a given base URL on a Retrofit instance backed by a
 * fresh OkHttp client. Full body logging and curl-style request logging are added only when the
 * Ok2Curl tag is enabled at VERBOSE.
 */
package mt.think.loyalebasicapp.repository.network.network_utils

import android.util.Log
import com.moczul.ok2curl.CurlInterceptor
import mt.think.loyalebasicapp.repository.network.ApiService
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

class RetrofitCreator{

    companion object {

        fun getRetrofit(baseUrl: String): ApiService {

            val clientBuilder = OkHttpClient.Builder()
            // Log.isLoggable follows the tag's configured level, so by default both interceptors
            // stay off.
            if (Log.isLoggable("Ok2Curl", Log.VERBOSE)) {
                val loggingInterceptor = HttpLoggingInterceptor()
                loggingInterceptor.level = HttpLoggingInterceptor.Level.BODY
                clientBuilder
                        .addInterceptor(loggingInterceptor)
                        .addInterceptor(CurlInterceptor { message -> Log.v("Ok2Curl", message) })
            }

            val instance = Retrofit
                    .Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(clientBuilder.build())
                    .build()


            return instance.create(ApiService::class.java)
        }
    }

}
