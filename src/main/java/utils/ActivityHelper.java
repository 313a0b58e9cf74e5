package utils;

import android.app.Activity;

public final class ActivityHelper {

    private ActivityHelper() {
    }

    /**
     * Readies an activity that is about to leave for another screen: its window closes without an
     * animation.
     */
    public static void prepareExit(Activity activity) {
        activity.getWindow().setWindowAnimations(0);
    }
}
