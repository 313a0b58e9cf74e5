package common;

import pl.weldevo.simpleflutetuner.R;

/**
 * Colours of the tuner's views.
 */
public final class ColorRes {
    /**
     * These are colour resource ids, not colour values; resolve them through the resources before
     * drawing.
     */
    public static final int MAIN = R.color.main;
    public static final int DIM = R.color.dim;
    public static final int BASE = R.color.base;
    public static final int ALT_BASE = R.color.alt_base;
    public static final int TONE = R.color.tone;
    public static final int NEUTRAL = R.color.neutral;
    public static final int ALT = R.color.alt;
    public static final int HIGHLIGHT = R.color.highlight;

    private ColorRes() {
    }
}
