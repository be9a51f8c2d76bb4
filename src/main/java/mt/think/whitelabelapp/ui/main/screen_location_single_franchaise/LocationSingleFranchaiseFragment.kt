/*
 * Screen for a single franchise's location. onCreateView inflates the layout, creates the
 * presenter, has it load and show data into that view, and wires the current-location button to
 * it, all before returning the view. onPause is passed to the presenter before the base class's
 * own pause runs.
 */
package mt.think.whitelabelapp.ui.main.screen_location_single_franchaise

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import mt.think.loyalebasicapp.ui.ui_parents.BaseFragment
import mt.think.whitelabelapp.R

class LocationSingleFranchaiseFragment : BaseFragment<LocationSingleFranchaisePresenter>() {


    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        val rootView = inflater.inflate(R.layout.fragment_screen_location_single_franchaise, container, false)

        // The presenter has to exist before loadAndDisplayData and the click listener below use
        // it.
        presenter = LocationSingleFranchaisePresenter(this)

        presenter.loadAndDisplayData(rootView)

        rootView.findViewById<ImageView>(R.id.fragment_map_single_current_location).setOnClickListener {
            presenter.currentLocationClicked()
        }

        return rootView
    }

    override fun onPause() {
        // The presenter is told first, and the base class pause runs after it.
        presenter.onPause()
        super.onPause()
    }
}
