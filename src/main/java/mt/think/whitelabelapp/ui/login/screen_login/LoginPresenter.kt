/*
 * Handles the login screen's logic for LoginFragment, using the host LoginActivity's presenter and
 * repository, which are resolved once at construction. Click handlers navigate with nav actions or
 * pass the typed credentials to the inherited performLogin. A focus listener rearranges the layout
 * and the keyboard depending on whether either input field holds focus.
 */
package mt.think.whitelabelapp.ui.login.screen_login

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

import mt.think.loyalebasicapp.ui.BasicLoginFragmentPresenter
import mt.think.whitelabelapp.R
import mt.think.whitelabelapp.repository.WhiteLabelRepository
import mt.think.whitelabelapp.ui.login.LoginActivity
import mt.think.whitelabelapp.ui.login.LoginActivityPresenter

class LoginPresenter(fragment: LoginFragment) :
    BasicLoginFragmentPresenter(fragment) {

    private val activityPresenter: LoginActivityPresenter
    private val repository: WhiteLabelRepository
    init {
        // Throws ClassCastException if the fragment is hosted by any activity other than
        // LoginActivity.
        val activity = fragment.requireActivity() as LoginActivity
        activityPresenter = activity.presenter
        // This must follow the activityPresenter assignment, because getActivityPresenter()
        // returns that field.
        repository = getActivityPresenter().repository as WhiteLabelRepository
    }

    override fun getActivityPresenter(): LoginActivityPresenter {
        return activityPresenter
    }

    override fun getRepository(): WhiteLabelRepository {
        return repository
    }

    fun getEditTextsFocusChangeListener(etEmail : EditText , etPassword : EditText, logoView:ImageView): View.OnFocusChangeListener
    {
        // The v and hasFocus arguments are ignored and both fields are checked directly, so moving
        // focus from email to password takes the else branch rather than hiding the keyboard.
        return View.OnFocusChangeListener{ v: View, hasFocus: Boolean ->
            if(!etEmail.hasFocus() && !etPassword.hasFocus())
            {
                // no field focused: hide the keyboard and pin the data holder to the bottom
                val imm =
                    fragment.requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(fragment.view!!.windowToken, 0)
                val constraintSet = ConstraintSet()
                // Cloning copies all current constraints of the root, so only the data holder's
                // bottom link changes; the root view must be a ConstraintLayout.
                constraintSet.clone(fragment.view!! as ConstraintLayout)
                constraintSet.connect(
                    R.id.fragment_login_data_holder,
                    ConstraintSet.BOTTOM,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.BOTTOM
                )

                constraintSet.applyTo(fragment.view!! as ConstraintLayout)
            }
            else
            {
                // a field is focused: release the data holder's bottom constraint
                val constraintSet = ConstraintSet()
                constraintSet.clone(fragment.requireView() as ConstraintLayout)
                constraintSet.clear(R.id.fragment_login_data_holder, ConstraintSet.BOTTOM)
                constraintSet.applyTo(fragment.requireView() as ConstraintLayout)
            }
        }
    }

    fun onToSignUpClicked(){
        navigator.navigate(R.id.action_loginFragment_to_registrationFragment)
    }

    fun onToForgotPassClicked(){
        navigator.navigate(R.id.action_loginFragment_to_forgotPassFragment)
    }

    /**
     * Reads both texts when called and passes them unchanged, empty or not, to performLogin.
     */
    fun signInClicked(
        etEmail: EditText,
        etPassword: EditText
    ) {
        performLogin(etEmail.text.toString(),etPassword.text.toString())
    }


    /**
     * Delegates to the activity presenter's showMainActivity.
     */
    override fun showScreenAfterLogin() {
        getActivityPresenter().showMainActivity()
    }

}
