package common;

import pl.weldevo.simpleflutetuner.R;

/**
 * Views of the settings screen's layouts.
 */
public final class IdRes {
    /**
     * Ids come from the simpleflutetuner R class; a view absent from the inflated layout makes
     * findViewById return null.
     */
    public static final int SPINNER_TRANSPOSITION = R.id.spinnerTransposition;
    public static final int BUTTON_TRANSPOSITION = R.id.buttonTransposition;
    public static final int SPINNER_REFERENCE = R.id.spinnerReference;
    public static final int BUTTON_REFERENCE = R.id.buttonReference;
    public static final int SPINNER_OCTAVE = R.id.spinnerOctave;
    public static final int BUTTON_OCTAVE = R.id.buttonOctave;
    public static final int SPINNER_EXTRA = R.id.spinnerExtra;
    public static final int BUTTON_EXTRA = R.id.buttonExtra;
    /**
     * The reference pitch has coarse and fine steps, and each has its own up and down button.
     */
    public static final int BUTTON_REF_COARSE_DOWN = R.id.buttonRefCoarseDown;
    public static final int BUTTON_REF_COARSE_UP = R.id.buttonRefCoarseUp;
    public static final int BUTTON_REF_FINE_UP = R.id.buttonRefFineUp;
    public static final int BUTTON_REF_FINE_DOWN = R.id.buttonRefFineDown;
    /**
     * Transposition has fine and whole steps, each with its own pair of buttons.
     */
    public static final int BUTTON_TRANS_FINE_UP = R.id.buttonTransFineUp;
    public static final int BUTTON_TRANS_FINE_DOWN = R.id.buttonTransFineDown;
    public static final int BUTTON_TRANS_UP = R.id.buttonTransUp;
    public static final int BUTTON_TRANS_DOWN = R.id.buttonTransDown;
    public static final int TEXT_TRANSPOSITION = R.id.textTransposition;
    public static final int TEXT_REFERENCE = R.id.textReference;
    public static final int TEXT_OCTAVE = R.id.textOctave;
    public static final int TEXT_ONE = R.id.textOne;
    public static final int TEXT_FOUR = R.id.textFour;
    public static final int TEXT_FIVE = R.id.textFive;
    public static final int TEXT_CENTS = R.id.textCents;
    public static final int TEXT_FREQUENCY = R.id.textFrequency;
    public static final int TEXT_EXTRA_VALUE = R.id.textExtraValue;
    public static final int TEXT_LAST = R.id.textLast;
    public static final int RESET_CONTROL = R.id.resetControl;
    public static final int SAVE_BUTTON = R.id.saveButton;
    public static final int ROW_SCREEN_ON = R.id.rowScreenOn;
    public static final int CHECKBOX_SCREEN_ON = R.id.checkboxScreenOn;

    /**
     * Constants only; the private constructor keeps the class from being instantiated.
     */
    private IdRes() {
    }
}
