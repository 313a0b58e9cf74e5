package common;

import pl.weldevo.simpleflutetuner.R;

/**
 * Bitmaps drawn by the tuner's views.
 */
public final class DrawableRes {
    /**
     * Drawable resource ids, not bitmaps; they must be loaded through the resources before
     * drawing.
     */
    public static final int BACKGROUND = R.drawable.instrument_background;
    public static final int TRANSPOSING_ON = R.drawable.transposing_on;
    public static final int TRANSPOSING_OFF = R.drawable.transposing_off;
    public static final int ARROW = R.drawable.arrow;
    public static final int ARROW_EMPTY = R.drawable.arrow_empty;

    private DrawableRes() {
    }
}
