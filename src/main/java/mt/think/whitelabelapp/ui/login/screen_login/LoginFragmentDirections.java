/*
 * Navigation actions from the login screen to the forgot-password and registration screens, each
 * an argument-free NavDirections holding only a fixed action id from the resources.
 */
package mt.think.whitelabelapp.ui.login.screen_login;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import mt.think.whitelabelapp.R;

public class LoginFragmentDirections {
    private LoginFragmentDirections() {
    }

    @NonNull
    public static NavDirections actionLoginFragmentToForgotPassFragment() {
        return new ActionOnlyNavDirections(R.id.action_loginFragment_to_forgotPassFragment);
    }

    @NonNull
    public static NavDirections actionLoginFragmentToRegistrationFragment() {
        return new ActionOnlyNavDirections(R.id.action_loginFragment_to_registrationFragment);
    }
}
