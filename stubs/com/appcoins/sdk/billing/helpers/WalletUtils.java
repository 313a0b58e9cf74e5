package com.appcoins.sdk.billing.helpers;

import android.content.Context;

/**
 * Stand-in for the AppCoins billing SDK's wallet helper, which is not served here: it only keeps
 * the application context that the SDK would use.
 */
public final class WalletUtils {
    private static Context context;

    private WalletUtils() {
    }

    public static void setContext(Context context) {
        WalletUtils.context = context;
    }
}
