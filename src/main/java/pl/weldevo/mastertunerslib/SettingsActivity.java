/*
 * Screen for editing tuner settings: transposition, reference, octave and, in the large layout,
 * one extra spinner, plus a checkbox stored under the SCREEN_ON preference. The buttons forward
 * fixed steps to a SettingsController, which holds the spinners and the two readout labels, and
 * saving, resetting and leaving with back all go through it. onCreate runs in a set order: layout
 * and font first, then text views, then the controller, which takes its labels from those text
 * views.
 */
package pl.weldevo.mastertunerslib;

import tuner.SettingsController;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.tuning.PlaybackSettings;

import utils.ActivityHelper;
import utils.FontApplier;

import common.BaseActivity;
import common.IdRes;
import common.LayoutRes;
import common.ColorRes;
import common.StringRes;

import pl.weldevo.simpleguitartuner.TunerActivity;

public class SettingsActivity extends BaseActivity {

    private TextView frequencyLabel;
    private TextView centsLabel;
    private SettingsController settingsController;

    /**
     * Finds a spinner and makes the button with buttonId open it.
     */
    private Spinner findSpinner(int spinnerId, int buttonId) {
        Spinner spinner = findViewById(spinnerId);
        bindSpinnerClick(spinner, buttonId);
        return spinner;
    }

    private void styleControls(DisplayMetrics metrics) {
        // Text size is 2.6% of screen height, e.g. 52 px on a 2000 px high screen.
        float baseTextSize = metrics.heightPixels * 0.026f;
        Typeface typeface = Typeface.createFromAsset(getAssets(), "font.ttf");

        Spinner transpositionSpinner = findSpinner(IdRes.SPINNER_TRANSPOSITION, IdRes.BUTTON_TRANSPOSITION);
        settingsController.setBaseTextSize(baseTextSize);
        settingsController.setTypeface(typeface);
        settingsController.setColors(getResources().getColor(ColorRes.MAIN),
                getResources().getColor(ColorRes.DIM));
        settingsController.setTranspositionSpinner(transpositionSpinner);

        Spinner referenceSpinner = findSpinner(IdRes.SPINNER_REFERENCE, IdRes.BUTTON_REFERENCE);
        settingsController.setReferenceSpinner(referenceSpinner);

        Spinner octaveSpinner = findSpinner(IdRes.SPINNER_OCTAVE, IdRes.BUTTON_OCTAVE);
        settingsController.setOctaveSpinner(octaveSpinner);

        // The extra spinner exists only in the large layout, so it is looked up only there.
        if (PlaybackSettings.isLargeLayout()) {
            Spinner extraSpinner = findSpinner(IdRes.SPINNER_EXTRA, IdRes.BUTTON_EXTRA);
            settingsController.setExtraSpinner(extraSpinner);
        }
    }

    private void onSaveClicked(View v) {
        saveSettings();
    }

    private void onResetClicked(View v) {
        resetSettings();
    }

    private static void clickCheckBox(CheckBox checkBox, View v) {
        checkBox.performClick();
    }

    /**
     * Written as soon as the box changes; apply commits the write in the background.
     */
    private void saveScreenOnPreference(CompoundButton c, boolean checked) {
        getSharedPreferences("PREFERENCES_NAME", Context.MODE_PRIVATE)
                .edit()
                .putBoolean("SCREEN_ON", checked)
                .apply();
    }

    private static void openSpinner(Spinner spinner, View view) {
        spinner.performClick();
    }

    /**
     * Transposition moves in steps of 1.0 or 0.1, and the reference in steps of 1.0 (coarse) or
     * 0.1 (fine).
     */
    private void raiseTransposition(View v) {
        settingsController.adjustTransposition(1.0);
    }

    private void lowerTransposition(View v) {
        settingsController.adjustTransposition(-1.0);
    }

    private void lowerReferenceCoarse(View v) {
        settingsController.adjustReference(-1.0);
    }

    private void raiseReferenceCoarse(View v) {
        settingsController.adjustReference(1.0);
    }

    private void raiseReferenceFine(View v) {
        settingsController.adjustReference(0.1);
    }

    private void lowerReferenceFine(View v) {
        settingsController.adjustReference(-0.1);
    }

    private void raiseTranspositionFine(View v) {
        settingsController.adjustTransposition(0.1);
    }

    private void lowerTranspositionFine(View v) {
        settingsController.adjustTransposition(-0.1);
    }

    private void resetSettings() {
        settingsController.reset();
        Toast.makeText(this, getString(StringRes.RESET_DONE), Toast.LENGTH_SHORT).show();
    }

    private void saveSettings() {
        applySettings();
        Toast.makeText(this, getString(StringRes.SAVE_DONE), Toast.LENGTH_SHORT).show();
    }

    /**
     * The unit is pixels taken as a fraction of screen height, so the text follows screen height
     * rather than the user's font scale.
     */
    private void setScaledTextSize(int screenHeight, TextView textView, float scale) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenHeight * scale);
    }

    private void bindSpinnerClick(Spinner spinner, int buttonId) {
        findViewById(buttonId).setOnClickListener(v -> openSpinner(spinner, v));
    }

    /**
     * The controller must exist before styleControls hands it spinners and styling; bindLabels
     * needs initTextViews to have already assigned both labels.
     */
    private void setupControls() {
        settingsController = new SettingsController(this);
        styleControls(getResources().getDisplayMetrics());
        settingsController.bindLabels(frequencyLabel, centsLabel);

        findViewById(IdRes.BUTTON_REF_COARSE_DOWN).setOnClickListener(v -> lowerReferenceCoarse(v));
        findViewById(IdRes.BUTTON_REF_COARSE_UP).setOnClickListener(v -> raiseReferenceCoarse(v));
        findViewById(IdRes.BUTTON_REF_FINE_UP).setOnClickListener(v -> raiseReferenceFine(v));
        findViewById(IdRes.BUTTON_REF_FINE_DOWN).setOnClickListener(v -> lowerReferenceFine(v));
        findViewById(IdRes.BUTTON_TRANS_FINE_UP).setOnClickListener(v -> raiseTranspositionFine(v));
        findViewById(IdRes.BUTTON_TRANS_FINE_DOWN).setOnClickListener(v -> lowerTranspositionFine(v));
        findViewById(IdRes.BUTTON_TRANS_UP).setOnClickListener(v -> raiseTransposition(v));
        findViewById(IdRes.BUTTON_TRANS_DOWN).setOnClickListener(v -> lowerTransposition(v));
    }

    /**
     * Also assigns centsLabel and frequencyLabel for setupControls. Example for a 2000 px high
     * screen: controls 52 px, the two readouts 59 px and fiveText 100 px.
     */
    private void initTextViews(DisplayMetrics metrics) {
        int screenHeight = metrics.heightPixels;
        TextView transpositionText = findViewById(IdRes.TEXT_TRANSPOSITION);
        TextView referenceText = findViewById(IdRes.TEXT_REFERENCE);
        TextView octaveText = findViewById(IdRes.TEXT_OCTAVE);
        TextView oneText = findViewById(IdRes.TEXT_ONE);
        TextView fourText = findViewById(IdRes.TEXT_FOUR);
        TextView fiveText = findViewById(IdRes.TEXT_FIVE);
        centsLabel = findViewById(IdRes.TEXT_CENTS);
        frequencyLabel = findViewById(IdRes.TEXT_FREQUENCY);
        float displaySize = 0.0295f;
        float controlSize = 0.026f;
        if (PlaybackSettings.isLargeLayout()) {
            setScaledTextSize(screenHeight, findViewById(IdRes.TEXT_EXTRA_VALUE), controlSize);
        }
        setScaledTextSize(screenHeight, transpositionText, controlSize);
        setScaledTextSize(screenHeight, referenceText, controlSize);
        setScaledTextSize(screenHeight, octaveText, controlSize);
        setScaledTextSize(screenHeight, fourText, controlSize);
        setScaledTextSize(screenHeight, oneText, controlSize);
        setScaledTextSize(screenHeight, fiveText, 0.05f);
        setScaledTextSize(screenHeight, findViewById(IdRes.RESET_CONTROL), controlSize);
        setScaledTextSize(screenHeight, findViewById(IdRes.TEXT_LAST), controlSize);
        setScaledTextSize(screenHeight, centsLabel, displaySize);
        setScaledTextSize(screenHeight, frequencyLabel, displaySize);
    }

    /**
     * Used by the save button and on back.
     */
    void applySettings() {
        settingsController.save();
    }

    /**
     * Returns to the tuner with a marker extra, saves the settings and closes this screen, so
     * leaving this way saves even without pressing save.
     */
    @Override
    public void handleBack() {
        Intent intent = new Intent(SettingsActivity.this, TunerActivity.class);
        intent.putExtra("from settings", "from settings");
        ActivityHelper.prepareExit(this);
        this.startActivity(intent);
        applySettings();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the large layout has the extra spinner and text ids, which later steps look up only
        // in that case.
        if (PlaybackSettings.isLargeLayout()) {
            setContentView(LayoutRes.LAYOUT_LARGE);
        } else {
            setContentView(LayoutRes.LAYOUT_SMALL);
        }
        new FontApplier(this).apply(this, "font.ttf", true);

        // Text views come before setupControls, which binds the labels they assign.
        initTextViews(getResources().getDisplayMetrics());
        setupControls();

        findViewById(IdRes.SAVE_BUTTON).setOnClickListener(v -> onSaveClicked(v));
        findViewById(IdRes.RESET_CONTROL).setOnClickListener(v -> onResetClicked(v));

        CheckBox screenOnCheckBox = findViewById(IdRes.CHECKBOX_SCREEN_ON);
        // Tapping the whole row toggles the checkbox; performClick fires the same change listener
        // as a direct tap.
        findViewById(IdRes.ROW_SCREEN_ON).setOnClickListener(v -> clickCheckBox(screenOnCheckBox, v));
        // Defaults to checked when nothing is stored. The listener is attached afterward, so
        // setting this initial state does not write it back.
        screenOnCheckBox.setChecked(
                getSharedPreferences("PREFERENCES_NAME", Context.MODE_PRIVATE)
                        .getBoolean("SCREEN_ON", true));
        screenOnCheckBox.setOnCheckedChangeListener((c, checked) -> saveScreenOnPreference(c, checked));
    }
}
