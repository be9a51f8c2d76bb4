/*
 * Stand-in for Google Play services' Smart Lock for Passwords (the Credentials API of
 * play-services-auth), which can't run under Robolectric here: its tasks never complete. It holds
 * only the members the app calls. Reading and saving a credential both fail with an ApiException,
 * as on a device without Smart Lock, so the app's own failure path goes on (manual sign-in, then
 * the next screen after saving is refused).
 */
package com.google.android.gms.auth.api.credentials

import android.app.Activity
import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

object Credentials {
    @JvmStatic
    fun getClient(activity: Activity) = CredentialsClient()
}

class CredentialsClient {
    fun request(request: CredentialRequest): Task<CredentialRequestResponse> = Tasks.forException(unavailable())

    fun save(credential: Credential): Task<Void> = Tasks.forException(unavailable())

    private fun unavailable() =
        ApiException(Status(CommonStatusCodes.API_NOT_CONNECTED, "Smart Lock is not available here"))
}

class CredentialRequest private constructor() {
    class Builder {
        /**
         * The flag is ignored in this stub; the real builder keeps it in the request.
         */
        fun setPasswordLoginSupported(supported: Boolean) = this

        fun build() = CredentialRequest()
    }
}

class CredentialRequestResponse(val credential: Credential?)

class Credential private constructor(val id: String, val password: String?) : Parcelable {
    class Builder(private val id: String) {
        private var password: String? = null

        fun setPassword(password: String?) = apply { this.password = password }

        fun build() = Credential(id, password)
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(password)
    }

    companion object {
        const val EXTRA_KEY = "com.google.android.gms.credentials.Credential"
    }
}
