package app.tuning;

import android.content.Context;

import pl.weldevo.mastertunerslib.serialized.Instrument;
import pl.weldevo.simpleflutetuner.R;
import pl.weldevo.simpleguitartuner.serialized.FlavoursConst;

/**
 * The flavour's tuning and layout settings: constants are handed on from FlavoursConst, the
 * layout flags are read from res/values/bools.xml.
 */
public final class PlaybackSettings {

    /**
     * Static holder only; never instantiated.
     */
    private PlaybackSettings() {
    }

    /**
     * Returns the FlavoursConst array itself, so a caller's writes change it for every later
     * caller.
     */
    public static String[] getAmericanNoteNames() {
        return FlavoursConst.americanSoundNames;
    }

    public static String[] getEuropeanNoteNames() {
        return FlavoursConst.europeanSoundNames;
    }

    public static String[] getSolmizationNoteNames() {
        return FlavoursConst.solmizationSoundNames;
    }

    public static int getDefaultInstrumentIndex() {
        return FlavoursConst.DEFAULT_INSTRUMENT_INDEX;
    }

    /**
     * The version written into newly created settings.
     */
    public static long getCurrentVersion() {
        return FlavoursConst.SERIALIZED_VERSION;
    }

    public static int getNoteDuration() {
        return FlavoursConst.SOUND_LENGTH_SHORT;
    }

    public static int getLongNoteDuration() {
        return FlavoursConst.SOUND_LENGTH_LONG;
    }

    /**
     * Loop mode plays the notes in turn; without it the selected note repeats.
     */
    public static boolean isRepeatNoteEnabled() {
        return !FlavoursConst.LOOP_MODE;
    }

    public static int getRepetitions(Instrument instrument) {
        return FlavoursConst.getPlayEachSoundManagerRepeatsCount(instrument);
    }

    public static boolean isLargeLayout() {
        return FlavoursConst.SETTINGS_LAYOUT_LONG;
    }

    // InstrumentView layout, as fractions of the canvas width and height

    /** Label text size for a one-character name. */
    public static float getNoteHorizontalStart() {
        return 0.11f;
    }

    /** Label text size taken off for each character. */
    public static float getNoteHorizontalScale() {
        return 0.015f;
    }

    public static float getEdgeRowY() {
        // The inner row is 0.15 of the height above this row.
        return 0.75f;
    }

    /** Every second note sits a row higher, so that neighbouring labels do not overlap. */
    public static float getInnerRowY() {
        return 0.6f;
    }

    /**
     * Together with the last spacing this is symmetric about the centre: 0.5 minus and plus 0.13.
     */
    public static float getFirstSpacing() {
        return 0.37f;
    }

    /** First note's x with wide spacing, for instruments of more than two notes. */
    public static float getAltFirstSpacing() {
        // Paired with 0.9, symmetric about the centre at 0.5 minus and plus 0.4.
        return 0.1f;
    }

    public static float getLastSpacing() {
        return 0.63f;
    }

    public static float getAltLastSpacing() {
        return 0.9f;
    }

    /** String line width. */
    public static float getDecorationScale() {
        return 0.01f;
    }

    /** Hit area half side and decoration circle radius. */
    public static float getHitAreaScale() {
        // A value of 0.07 gives a square hit area whose side is 0.14 of the canvas.
        return 0.07f;
    }

    // Flavour flags

    public static boolean isAlternatingRows(Context context) {
        // Flags are read from resources on each call, so they follow any resource qualifiers.
        return context.getResources().getBoolean(R.bool.alternating_rows);
    }

    public static boolean isEdgeTrimmed(Context context) {
        return context.getResources().getBoolean(R.bool.edge_trimmed);
    }

    public static boolean isWideSpacing(Context context) {
        return context.getResources().getBoolean(R.bool.wide_spacing);
    }

    public static boolean isCentered(Context context) {
        return context.getResources().getBoolean(R.bool.centered);
    }

    public static boolean isStaggered(Context context) {
        return context.getResources().getBoolean(R.bool.staggered);
    }

    public static boolean isDarkTheme(Context context) {
        return context.getResources().getBoolean(R.bool.dark_theme);
    }

    public static boolean isLightTheme(Context context) {
        // Separate resources; nothing here keeps the dark and light flags exclusive.
        return context.getResources().getBoolean(R.bool.light_theme);
    }

    public static boolean isDoubleStrings(Context context) {
        return context.getResources().getBoolean(R.bool.double_strings);
    }

    public static boolean isLabelHidden(Context context) {
        return context.getResources().getBoolean(R.bool.label_hidden);
    }

    public static boolean isTablet(Context context) {
        // Smallest width does not change on rotation, so the result is the same in both
        // orientations.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }
}
