/*
 * Builds the forgot-password screen and its presenter: send passes the typed email to the reset
 * request with a success dialog, and back returns to the previous screen.
 */
package mt.think.whitelabelapp.ui.login.screen_forgot_pass

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import mt.think.loyalebasicapp.ui.ui_parents.BaseFragment
import mt.think.whitelabelapp.R

class ForgotPassFragment : BaseFragment<ForgotPassPresenter>() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_forgot_pass, container, false)
        // The presenter is assigned before the listeners exist, so every click finds it set.
        presenter = ForgotPassPresenter(this)

        view.findViewById<Button>(R.id.fragment_forgot_pass_send_button).setOnClickListener {
            // The email is read at click time, so it holds what the user has typed.
            val email = view.findViewById<EditText>(R.id.fragment_forgot_pass_email).text.toString()
            presenter.performRestorePassWithSucceedDialog(email, view)
        }

        view.findViewById<ImageView>(R.id.fragment_forgot_pass_back).setOnClickListener {
            presenter.backToPrevScreen()
        }
        return view
    }
}
