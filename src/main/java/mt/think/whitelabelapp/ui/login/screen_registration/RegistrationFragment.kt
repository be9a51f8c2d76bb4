/*
 * Builds the registration screen and hands its work to a RegistrationPresenter: loading and
 * displaying data, going back, signing up, and clearing errors after text changes. The presenter
 * is created first, then it fills the fresh view before the listeners are wired.
 */
package mt.think.whitelabelapp.ui.login.screen_registration

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView

import mt.think.loyalebasicapp.ui.ui_parents.BaseFragmentV2
import mt.think.whitelabelapp.R

class RegistrationFragment : BaseFragmentV2<RegistrationPresenter>() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_registration, container, false)
        presenter = RegistrationPresenter(this)
        presenter.loadAndDisplayData(view)

        val back = view.findViewById<ImageView>(R.id.fragment_registration_back)
        back.setOnClickListener{presenter.backToPrevScreen()}

        val signup = view.findViewById<Button>(R.id.fragment_registration_signup)
        signup.setOnClickListener { presenter.signUpPressed() }

        // Runs after the data is loaded into the view, so the text-change hooks are added to
        // fields that already hold their values.
        presenter.initViewsToRemoveErrorsAfterTextChanged(view)

        return view
    }
}
