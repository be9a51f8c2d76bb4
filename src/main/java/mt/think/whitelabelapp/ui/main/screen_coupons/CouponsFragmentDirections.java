/*
 * Holds one argument-free navigation action, from the coupons screen to the profile screen,
 * identified only by its resource action id.
 */
package mt.think.whitelabelapp.ui.main.screen_coupons;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import mt.think.whitelabelapp.R;

public class CouponsFragmentDirections {
    private CouponsFragmentDirections() {
    }

    @NonNull
    public static NavDirections actionCouponsFragmentToProfileFragment() {
        return new ActionOnlyNavDirections(R.id.action_couponsFragment_to_profileFragment);
    }
}
