/*
 * Builds the alerts screen: it inflates the layout, binds a new presenter to this fragment, has
 * that presenter fill the inflated view, and sends back-button taps to the presenter.
 */
package mt.think.whitelabelapp.ui.main.screen_more_alerts

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import mt.think.loyalebasicapp.ui.ui_parents.BaseFragment
import mt.think.whitelabelapp.R

class AlertsFragment : BaseFragment<AlertsPresenter>() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_alerts, container, false)

        // The presenter must be assigned before loadAndDisplayData, which uses it.
        this.presenter = AlertsPresenter(this)

        presenter.loadAndDisplayData(root)

        root.findViewById<ImageView>(R.id.fragment_alerts_back).setOnClickListener { presenter.backToPrevScreen() }

        return root
    }
}
