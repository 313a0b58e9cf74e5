package common;

import pl.weldevo.simpleflutetuner.R;

/**
 * The settings screen's layouts.
 */
public final class LayoutRes {
    public static final int LAYOUT_LARGE = R.layout.activity_settings_large;
    public static final int LAYOUT_SMALL = R.layout.activity_settings;

    /**
     * Constants only; the private constructor keeps the class from being instantiated.
     */
    private LayoutRes() {
    }
}
