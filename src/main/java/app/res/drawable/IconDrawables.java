/*
 * Integer constants holding the resource IDs of the home, search, close and menu icon drawables.
 */
package app.res.drawable;

/**
 * Ressourcen-IDs.
 */
public final class IconDrawables {

    public static final int iconHome = 2130837532;
    public static final int iconSearch = 2130837533;
    public static final int iconClose = 2130837534;
    public static final int iconMenu = 2130837535;
}
