/*
 * Sets up the welcome screen and hands its behaviour to a WelcomePresenter. It inflates the
 * layout, creates the presenter and gives it the background video view to configure. It then wires
 * the sign-in and register controls to the presenter. The presenter has to exist before the video
 * setup here and before onStart, where it starts playback.
 */
package mt.think.whitelabelapp.ui.login.screen_welcome

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import mt.think.loyalebasicapp.ui.ui_parents.BaseFragment
import mt.think.loyalebasicapp.utils.useful_classes.MyVideoView
import mt.think.whitelabelapp.R

class WelcomeFragment : BaseFragment<WelcomePresenter>() {


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_welcome, container, false)
        // The presenter's constructor calls requireActivity(), which works here because a fragment
        // is attached to its activity before onCreateView runs.
        presenter = WelcomePresenter(this)
        //get ui elements from container
        val fragmentLoginBgVideo = view.findViewById<MyVideoView>(R.id.fragment_login_bg_video)
        // This only sets the video source and looping; playback begins later in onStart.
        presenter.initVideoView(fragmentLoginBgVideo)

        view.findViewById<ImageView>(R.id.fragment_welcome_card_button).setOnClickListener {
            presenter.signInClicked()
        }
        view.findViewById<TextView>(R.id.fragment_welcome_card_reigster).setOnClickListener {
            presenter.registerClicked()
        }
        return view
    }

    override fun onStart() {
        super.onStart()
        // The presenter finds the video through requireView(), which works here because
        // onCreateView has already returned the view.
        presenter.onStart()
    }


}
