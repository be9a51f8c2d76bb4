/*
 * Rebuilds the sheet's "type" argument from the Bundle that navigation delivers and keeps it in a
 * private map for getType. A bundle without the key, or with a null value under it, throws
 * IllegalArgumentException instead.
 */
package mt.think.whitelabelapp.ui.main.screen_home.bottom_sheets_web;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

/**
 * Typed access to the single required "type" argument of the web outlets sheet.
 */
public class WebOutletBottomSheetArgs implements NavArgs {
    private final HashMap arguments = new HashMap();

    private WebOutletBottomSheetArgs() {
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public static WebOutletBottomSheetArgs fromBundle(@NonNull Bundle bundle) {
        WebOutletBottomSheetArgs args = new WebOutletBottomSheetArgs();
        // The bundle gets this class's class loader before any value is read from it.
        bundle.setClassLoader(WebOutletBottomSheetArgs.class.getClassLoader());
        if (bundle.containsKey("type")) {
            String type = bundle.getString("type");
            if (type == null) {
                throw new IllegalArgumentException("Argument \"type\" is marked as non-null but was passed a null value.");
            } else {
                args.arguments.put("type", type);
            }
        } else {
            throw new IllegalArgumentException("Required argument \"type\" is missing and does not have an android:defaultValue");
        }
        return args;
    }

    @NonNull
    public String getType() {
        // Never null once fromBundle has returned, since both failing cases throw.
        return (String)this.arguments.get("type");
    }
}
