/*
 * Shows one web page inside the app. The layout it inflates holds a WebView and a back button.
 * Once the view exists, a WebOutletPresenter loads the URL given as the website navigation
 * argument, and taps on the back button go to the presenter's backToPrevScreen.
 */
package mt.think.whitelabelapp.ui.main.screen_home.bottom_sheets_web.outlet_webview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.navigation.fragment.navArgs

import mt.think.loyalebasicapp.ui.ui_parents.BaseFragment
import mt.think.whitelabelapp.R

class WebOutletFragment : BaseFragment<WebOutletPresenter>() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_web_outlet, container, false)
    }

    /**
     * The arguments are read lazily from the fragment's arguments, so they are first touched in
     * onViewCreated.
     */
    private val args: WebOutletFragmentArgs by navArgs()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The presenter is set here, before the two uses that follow.
        presenter = WebOutletPresenter(this)
        presenter.openWebView(view, args.website)

        view.findViewById<ImageView>(R.id.fragment_web_outlet_back).setOnClickListener {
            presenter.backToPrevScreen()
        }
    }
}
