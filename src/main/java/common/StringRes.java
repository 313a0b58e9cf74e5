package common;

import pl.weldevo.simpleflutetuner.R;

/**
 * Messages of the settings screen.
 */
public final class StringRes {
    /**
     * String resource ids; pass them to getString or a toast rather than using them as text.
     */
    public static final int RESET_DONE = R.string.reset_done;
    public static final int SAVE_DONE = R.string.save_done;

    private StringRes() {
    }
}
