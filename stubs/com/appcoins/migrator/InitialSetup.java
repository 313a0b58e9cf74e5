package com.appcoins.migrator;

import android.app.Application;
import android.content.Context;

/**
 * Stand-in for the AppCoins proof-of-attention setup, which is not served here: no attention is
 * reported; it only records that the setup was started.
 */
public final class InitialSetup {
    private static boolean started;

    private InitialSetup() {
    }

    public static void startPOA(Application application, Context context) {
        started = true;
    }
}
