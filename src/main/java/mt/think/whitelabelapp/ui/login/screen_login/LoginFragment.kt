/*
 * Builds the login screen's view and sends each user action to a LoginPresenter: the sign-up and
 * forgot-password links and the sign-in button. The presenter is created on every view creation,
 * before any listener is set, so each click handler reaches a live presenter.
 */
package mt.think.whitelabelapp.ui.login.screen_login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import mt.think.loyalebasicapp.ui.ui_parents.BaseFragment
import mt.think.whitelabelapp.R

class LoginFragment : BaseFragment<LoginPresenter>() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_login, container, false)
        // LoginPresenter's constructor calls requireActivity(), so this must run while the
        // fragment is attached, as it is during onCreateView.
        presenter = LoginPresenter(this)

        val toSignUp = view.findViewById<TextView>(
            R.id.fragment_signin_to_sign_up
        )
        toSignUp.setOnClickListener {
            presenter.onToSignUpClicked()
        }

        val toForgotPass = view.findViewById<TextView>(
            R.id.fragment_signin_forgot_pass_tv
        )
        toForgotPass.setOnClickListener {
            presenter.onToForgotPassClicked()
        }

        val loginButton = view.findViewById<Button>(R.id.fragment_signin_signin_button)
        loginButton.setOnClickListener {
            // The fields are looked up inside the click handler, so the presenter gets whatever
            // the user has typed at the moment of the tap.
            val etEmail = view.findViewById<EditText>(R.id.fragment_signin_email)
            val etPassword = view.findViewById<EditText>(R.id.fragment_signin_password)
            presenter.signInClicked(etEmail,etPassword)
        }

        return view
    }

}
