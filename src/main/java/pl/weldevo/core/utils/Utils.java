package pl.weldevo.core.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class Utils {
    private static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=";

    private Utils() {
    }

    /**
     * Opens the store page of the given package, where the app can be rated.
     */
    public static void rateApp(Activity activity, String packageName) {
        // Throws ActivityNotFoundException when no installed app can open the web link.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_PAGE + packageName)));
    }
}
