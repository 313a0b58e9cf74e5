package pl.weldevo.gms.payments;

import android.app.Activity;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the store's billing service, which cannot be reached here: every purchase is
 * answered unpaid. Only a test's own call to {@link #setOwned} marks a product as owned.
 */
public final class BillingStandIn {
    private static final Set<String> owned = new HashSet<>();

    private BillingStandIn() {
    }

    /**
     * @return whether the product is owned after the purchase: here, only if it already was
     */
    public static boolean purchase(Activity activity, String sku) {
        return isOwned(sku);
    }

    public static boolean isOwned(String sku) {
        return owned.contains(sku);
    }

    /**
     * For tests only.
     */
    public static void setOwned(String sku, boolean isOwned) {
        if (isOwned) {
            owned.add(sku);
        } else {
            owned.remove(sku);
        }
    }
}
