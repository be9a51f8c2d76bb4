/*
 * Builds the navigation action from the web outlets sheet to the outlet web view. The static
 * factory checks the required website string and stores it in a private map. NavController takes
 * the destination from getActionId and a new Bundle holding the link from getArguments. The link
 * passes through unchanged, and nothing here checks that it is a well-formed URL.
 */
package mt.think.whitelabelapp.ui.main.screen_home.bottom_sheets_web;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import java.util.HashMap;

import mt.think.whitelabelapp.R;

/**
 * Navigation actions out of the web outlets sheet.
 */
public class WebOutletBottomSheetDirections {
    private WebOutletBottomSheetDirections() {
    }

    @NonNull
    public static WebOutletBottomSheetDirections.ActionWebOutletBottomSheetToWebOutletFragment
    actionWebOutletBottomSheetToWebOutletFragment(@NonNull String website) {
        return new ActionWebOutletBottomSheetToWebOutletFragment(website);
    }

    /**
     * Action to the outlet web view carrying the required "website" link, read back by
     * WebOutletFragmentArgs.fromBundle.
     */
    public static class ActionWebOutletBottomSheetToWebOutletFragment implements NavDirections {

        private final HashMap arguments;

        @SuppressWarnings("unchecked")
        private ActionWebOutletBottomSheetToWebOutletFragment(@NonNull String website) {
            this.arguments = new HashMap();
            // A null link fails at the call site, so a missing value never reaches the web view's
            // fromBundle by this path.
            if (website == null) {
                throw new IllegalArgumentException("Argument \"website\" is marked as non-null but was passed a null value.");
            } else {
                this.arguments.put("website", website);
            }
        }

        @SuppressWarnings("unchecked")
        @NonNull
        public Bundle getArguments() {
            Bundle bundle = new Bundle();
            if (this.arguments.containsKey("website")) {
                String website = (String)this.arguments.get("website");
                bundle.putString("website", website);
            }
            return bundle;
        }

        /**
         * Must match an action in the navigation graph; NavController throws
         * IllegalArgumentException for an id that the current destination does not have.
         */
        public int getActionId() {
            return R.id.action_webOutletBottomSheet_to_webOutletFragment;
        }

        @SuppressWarnings("unchecked")
        @NonNull
        public String getWebsite() {
            return (String)this.arguments.get("website");
        }
    }
}
