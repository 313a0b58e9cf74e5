/*
 * Integer constants holding the resource IDs of the main, detail and item layouts.
 */
package app.res.drawable;

/**
 * Ressourcen-IDs.
 */
public final class LayoutIds {

    public static final int layoutMain = 2131427336;
    public static final int layoutDetail = 2131427366;
    public static final int layoutItem = 2131427392;

}
