/*
 * Builds the home screen's navigation action to the web outlets sheet. The static factory checks
 * the required type string and stores it in a private map. NavController then reads the
 * destination from getActionId and the arguments from getArguments. getArguments copies the value
 * into a new Bundle on every call, so changing a returned bundle leaves the action unchanged.
 */
package mt.think.whitelabelapp.ui.main.screen_home;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import java.util.HashMap;

import mt.think.whitelabelapp.R;

/**
 * Navigation actions out of the home screen.
 */
public class HomeFragmentDirections {
    private HomeFragmentDirections() {
    }

    @NonNull
    public static HomeFragmentDirections.ActionHomeFragmentToWebOutletBottomSheet
    actionHomeFragmentToWebOutletBottomSheet(@NonNull String type) {
        return new ActionHomeFragmentToWebOutletBottomSheet(type);
    }

    /**
     * Action to the web outlets sheet carrying the required "type" ("book", "contact" or "menu"),
     * read back by WebOutletBottomSheetArgs.fromBundle.
     */
    public static class ActionHomeFragmentToWebOutletBottomSheet implements NavDirections {

        private final HashMap arguments;

        @SuppressWarnings("unchecked")
        private ActionHomeFragmentToWebOutletBottomSheet(@NonNull String type) {
            this.arguments = new HashMap();
            // A null that gets past the annotation, for example from Java code, fails here rather
            // than later when the sheet reads its arguments.
            if (type == null) {
                throw new IllegalArgumentException("Argument \"type\" is marked as non-null but was passed a null value.");
            } else {
                this.arguments.put("type", type);
            }
        }

        @SuppressWarnings("unchecked")
        @NonNull
        public Bundle getArguments() {
            Bundle bundle = new Bundle();
            // The constructor always stores the key, so this check never skips the copy; a value
            // such as "menu" passes through unchanged.
            if (this.arguments.containsKey("type")) {
                String type = (String)this.arguments.get("type");
                bundle.putString("type", type);
            }
            return bundle;
        }

        public int getActionId() {
            return R.id.action_homeFragment_to_webOutletBottomSheet;
        }

        @SuppressWarnings("unchecked")
        @NonNull
        public String getType() {
            return (String)this.arguments.get("type");
        }
    }
}
