/*
 * Integer constants holding resource IDs for the small, medium and large spacing values.
 */
package app.res.ids;

/**
 * Ressourcen-IDs.
 */
public final class SpacingIds {

    public static final int smallSpacingId = 2131165464;
    public static final int mediumSpacingId = 2131165465;
    public static final int largeSpacingId = 2131165466;
}
