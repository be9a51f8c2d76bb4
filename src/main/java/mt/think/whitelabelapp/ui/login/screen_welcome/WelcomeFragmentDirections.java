/*
 * Navigation actions from the welcome screen to the login and registration screens; each returns
 * an argument-free NavDirections holding only its action id from the resources.
 */
package mt.think.whitelabelapp.ui.login.screen_welcome;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import mt.think.whitelabelapp.R;

public class WelcomeFragmentDirections {
    private WelcomeFragmentDirections() {
    }

    @NonNull
    public static NavDirections actionWelcomeFragmentToLoginFragment() {
        return new ActionOnlyNavDirections(R.id.action_welcomeFragment_to_loginFragment);
    }

    @NonNull
    public static NavDirections actionWelcomeFragmentToRegistrationFragment() {
        return new ActionOnlyNavDirections(R.id.action_welcomeFragment_to_registrationFragment);
    }
}
