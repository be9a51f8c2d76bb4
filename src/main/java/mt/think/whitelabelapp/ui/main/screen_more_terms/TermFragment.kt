/*
 * Inflates the terms screen, creates its presenter and starts the load before returning the view;
 * the back icon asks the presenter to return to the previous screen.
 */
package mt.think.whitelabelapp.ui.main.screen_more_terms

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import mt.think.loyalebasicapp.ui.ui_parents.BaseFragment
import mt.think.whitelabelapp.R

class TermFragment : BaseFragment<TermsPresenter>() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.fragment_term, container, false)
        // The presenter must be assigned before loadAndDisplayData runs. That call gets the root
        // view, which is not yet attached, and later finds the WebView inside it.
        presenter = TermsPresenter(this)
        presenter.loadAndDisplayData(root)
        root.findViewById<ImageView>(R.id.fragment_terms_back)
            .setOnClickListener { presenter.backToPrevScreen() }
        return root
    }
}
