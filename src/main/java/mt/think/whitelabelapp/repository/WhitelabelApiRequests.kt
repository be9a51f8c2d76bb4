/*
 * Subclasses the shared ApiRequests client without adding members, passing the base URL and
 * context straight through.
 */
package mt.think.whitelabelapp.repository

import android.content.Context
import mt.think.loyalebasicapp.repository.network.ApiRequests

class WhitelabelApiRequests(baseUrl: String, context: Context) :
    ApiRequests(baseUrl, context)
