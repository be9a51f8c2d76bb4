/*
 * Reads the required "website" link back out of the Bundle the web view receives. It throws
 * IllegalArgumentException when the key is absent or its value is null, so getWebsite can return
 * the string without further checks.
 */
package mt.think.whitelabelapp.ui.main.screen_home.bottom_sheets_web.outlet_webview;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

/**
 * Typed access to the single required "website" argument of the outlet web view.
 */
public class WebOutletFragmentArgs implements NavArgs {
    private final HashMap arguments = new HashMap();

    private WebOutletFragmentArgs() {
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public static WebOutletFragmentArgs fromBundle(@NonNull Bundle bundle) {
        WebOutletFragmentArgs args = new WebOutletFragmentArgs();
        bundle.setClassLoader(WebOutletFragmentArgs.class.getClassLoader());
        // The two failures are kept apart: a bundle holding "website" mapped to null reaches the
        // inner check, while a bundle without the key gets the missing-argument message.
        if (bundle.containsKey("website")) {
            String website = bundle.getString("website");
            if (website == null) {
                throw new IllegalArgumentException("Argument \"website\" is marked as non-null but was passed a null value.");
            } else {
                args.arguments.put("website", website);
            }
        } else {
            throw new IllegalArgumentException("Required argument \"website\" is missing and does not have an android:defaultValue");
        }
        return args;
    }

    @NonNull
    public String getWebsite() {
        return (String)this.arguments.get("website");
    }
}
