/*
 * Builds the profile screen. It inflates fragment_profile, creates a ProfilePresenter, lets it
 * load data into and set up the inflated view, then wires five clickable views to presenter calls.
 * Every handler passes no arguments, so the behaviour sits in the presenter and the fragment only
 * does layout and wiring.
 */
package mt.think.whitelabelapp.ui.main.screen_more_profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import mt.think.loyalebasicapp.ui.ui_parents.BaseFragmentV2
import mt.think.whitelabelapp.R

class ProfileFragment : BaseFragmentV2<ProfilePresenter>() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_profile, container, false)

        // presenter will load and display data here
        presenter = ProfilePresenter(this)
        // This runs before onCreateView returns, so the presenter gets the inflated view directly
        // rather than through the fragment.
        presenter.loadAndDisplayData(view)

        // setup views
        presenter.initViews(view)

        // set listeners
        view.findViewById<LinearLayout>(R.id.screen_reset_pass).setOnClickListener {
            presenter.resetPassClicked()
        }
        view.findViewById<LinearLayout>(R.id.screen_deactivate_acc).setOnClickListener {
            presenter.deactivateAccountClicked()
        }
        view.findViewById<ImageView>(R.id.fragment_profile_add_photo).setOnClickListener {
            presenter.addPhotoClicked()
        }
        view.findViewById<ImageView>(R.id.fragment_profile_back).setOnClickListener {
            presenter.backToPrevScreen()
        }
        view.findViewById<TextView>(R.id.fragment_profile_update).setOnClickListener {
            presenter.updateButtonClick()
        }

        // Called after the listeners are set, on the same inflated view.
        presenter.initViewsToRemoveErrorsAfterTextChanged(view)

        return view
    }
}
