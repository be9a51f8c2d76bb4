package mt.think.whitelabelapp.ui.main.screen_more

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import mt.think.loyalebasicapp.ui.ui_parents.BaseFragment
import mt.think.whitelabelapp.R

/**
 * The More tab.
 */
class MoreFragment : BaseFragment<MorePresenter>() {

    /**
     * The rows are bound before loading starts, which only decides whether the terms row shows.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_more, container, false)
        // A new presenter for each new view, set before the two calls below use it.
        presenter = MorePresenter(this)
        presenter.initClicks(view)
        presenter.loadAndDisplayData(view)
        return view
    }
}
