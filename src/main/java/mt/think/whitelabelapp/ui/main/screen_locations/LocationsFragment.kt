/*
 * Locations screen fragment that hands its work to LocationsPresenter. onCreateView inflates the
 * layout, creates a new presenter and has it load and display data into the root view before
 * returning it. The current-location button forwards taps to the presenter, and onPause informs
 * the presenter before the superclass pauses.
 */
package mt.think.whitelabelapp.ui.main.screen_locations

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import mt.think.loyalebasicapp.ui.ui_parents.BaseFragment
import mt.think.whitelabelapp.R

class LocationsFragment : BaseFragment<LocationsPresenter>() {


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.fragment_locations, container, false)
        // The presenter must be assigned here, before loadAndDisplayData, the click handler and
        // onPause use it; a new presenter is made every time the view is recreated.
        presenter = LocationsPresenter(this)
        presenter.loadAndDisplayData(root)


        root.findViewById<ImageView>(R.id.fragment_map_current_location).setOnClickListener {
            presenter.currentLocationClicked()
        }

        return root
    }

    override fun onPause() {
        // The presenter is notified first, while the fragment is still in its resumed state.
        presenter.onPause()
        super.onPause()
    }

}
