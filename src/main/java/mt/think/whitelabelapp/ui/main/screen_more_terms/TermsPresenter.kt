/*
 * Fetches the terms and conditions link in the background, then on the main thread either opens it
 * in the screen's WebView, logs out on an unauthorized error, or shows the first error message.
 * Progress is shown before the fetch and hidden when the result arrives, in every case.
 */
package mt.think.whitelabelapp.ui.main.screen_more_terms

import android.view.View
import android.webkit.WebView

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import mt.think.loyalebasicapp.repository.models.ERROR_CODE_UNAUTH
import mt.think.whitelabelapp.R
import mt.think.whitelabelapp.utils.WhitelabelMainActivityBaseFragmentPresenter

class TermsPresenter(fragment: TermFragment) :
    WhitelabelMainActivityBaseFragmentPresenter(fragment) {


    override fun loadAndDisplayData(view: View) {
        activityPresenter.showProgress()
        job = CoroutineScope(Dispatchers.Default).launch {
            val dataResponseHolder = repository.getTermsConditionsLink()
            withContext(Dispatchers.Main) {
                activityPresenter.hideProgress()
                if (dataResponseHolder.isSucceed) {
                    // JavaScript is turned on before loadUrl, so the page can run scripts from its
                    // first load. On success the payload is asserted non-null.
                    view.findViewById<WebView>(R.id.fragment_term_webview).settings.javaScriptEnabled =
                        true
                    view.findViewById<WebView>(R.id.fragment_term_webview)
                        .loadUrl(dataResponseHolder.payload!!)
                } else {
                    // A null error code never triggers logout; that case falls to the else branch,
                    // which needs at least one entry in errorMessages.
                    if (dataResponseHolder.errorCode != null && (dataResponseHolder.errorCode == ERROR_CODE_UNAUTH)) {
                        activityPresenter.performLogout()
                    } else {
                        activityPresenter.activity.showError(dataResponseHolder.errorMessages!![0])
                    }
                }
            }
        }
    }
}
