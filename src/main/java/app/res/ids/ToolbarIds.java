/*
 * Holds one integer resource ID for the toolbar style.
 */
package app.res.ids;

/**
 * Ressourcen-IDs.
 */
public final class ToolbarIds {

    public static final int toolbarStyleId = 2130969550;
}
