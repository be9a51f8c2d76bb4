/*
 * Drives the welcome screen on top of BasicLoginFragmentPresenter. It borrows the hosting
 * LoginActivity's presenter and that presenter's repository, and supplies both through the base
 * class's getters. After login it opens the main activity. It loads a looping background video
 * from the app's raw resources and starts it each time the fragment starts. Clicks navigate to the
 * login or registration screen.
 */
package mt.think.whitelabelapp.ui.login.screen_welcome

import android.net.Uri

import mt.think.loyalebasicapp.ui.BasicLoginFragmentPresenter
import mt.think.loyalebasicapp.utils.useful_classes.MyVideoView
import mt.think.whitelabelapp.R
import mt.think.whitelabelapp.repository.WhiteLabelRepository
import mt.think.whitelabelapp.ui.login.LoginActivity
import mt.think.whitelabelapp.ui.login.LoginActivityPresenter

class WelcomePresenter(fragment: WelcomeFragment) : BasicLoginFragmentPresenter(fragment) {
    /**
     * This cast throws if the fragment is hosted by anything other than LoginActivity, and
     * requireActivity() throws if it is not yet attached.
     */
    private val activityPresenter: LoginActivityPresenter =
        (fragment.requireActivity() as LoginActivity).presenter
    private val repository: WhiteLabelRepository =
        activityPresenter.repository as WhiteLabelRepository
    override fun getActivityPresenter() = activityPresenter
    override fun getRepository() = repository

    override fun showScreenAfterLogin() {
        activityPresenter.showMainActivity()
    }

    fun initVideoView(videoView: MyVideoView) {
        videoView.setVideoURI(Uri.parse("android.resource://" + fragment.requireActivity().packageName + "/" + R.raw.beefbar_welcome_animation))
        // Looping is set once the player is prepared, so the background video repeats instead of
        // stopping after one pass.
        videoView.setOnPreparedListener { mp ->
            mp.isLooping = true
        }
    }

    fun onStart() {
        // The video view is looked up again each time rather than kept in a field, and playback
        // restarts on every onStart after the fragment returns to the foreground.
        fragment.requireView().findViewById<MyVideoView>(R.id.fragment_login_bg_video).start()
    }

    fun signInClicked() {
        navigator.navigate(R.id.action_welcomeFragment_to_loginFragment)
    }

    fun registerClicked() {
        navigator.navigate(R.id.action_welcomeFragment_to_registrationFragment)
    }

}
