/*
 * Loads a URL into the WebView found in the fragment's view, with JavaScript enabled, and takes
 * its other behaviour from the parent presenter.
 */
package mt.think.whitelabelapp.ui.main.screen_home.bottom_sheets_web.outlet_webview

import android.view.View
import android.webkit.WebView

import mt.think.whitelabelapp.R
import mt.think.whitelabelapp.utils.WhitelabelMainActivityBaseFragmentPresenter

class WebOutletPresenter(fragment: WebOutletFragment) : WhitelabelMainActivityBaseFragmentPresenter(fragment){

    fun openWebView(view: View, website: String) {
        val webView = view.findViewById<WebView>(R.id.fragment_web_outlet_webview)
        webView.settings.javaScriptEnabled = true
        webView.loadUrl(website)
    }
}
