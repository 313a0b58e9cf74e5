/*
 * Robolectric tests of the settings screen: spinner choices, concert-pitch steps, reset and save,
 * the keep-screen-on row, and how the tuner started after back reads what was saved. Views are
 * found through the ids in IdRes, and the main looper is idled wherever posted work must run
 * before the next check.
 */
package pl.weldevo.mastertunerslib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import common.IdRes;
import pl.weldevo.mastertunerslib.serialized.Note;
import pl.weldevo.mastertunerslib.serialized.TunerSettings;
import pl.weldevo.simpleguitartuner.TunerActivity;
import tuner.SettingsController;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private static SettingsActivity open() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void click(SettingsActivity activity, int id, int times) {
        for (int i = 0; i < times; i++) {
            activity.findViewById(id).performClick();
        }
    }

    private static String text(SettingsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void backSavesAndTheTunerShowsTheNewSettings() {
        SettingsActivity activity = open();
        ((Spinner) activity.findViewById(IdRes.SPINNER_TRANSPOSITION)).setSelection(1);
        ((Spinner) activity.findViewById(IdRes.SPINNER_OCTAVE)).setSelection(2);
        // Delivers the spinner selection callbacks, so the choices reach the settings before the
        // pitch steps and back.
        shadowOf(Looper.getMainLooper()).idle();
        // Thirty coarse steps up from 440 Hz leave the pitch at the 470 Hz ceiling that the note
        // check below relies on.
        click(activity, IdRes.BUTTON_REF_COARSE_UP, 30);
        activity.onBackPressed();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TunerActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        TunerSettings saved = TunerSettings.loadSettings(activity);
        // Position 1 of the instrument spinner is this instrument, and position 2 of the naming
        // spinner is solmization.
        assertEquals("Alto flute (G)", saved.getInstrument().getName());
        assertEquals(Note.NoteNaming.SOLMIZATION, saved.getNoteNaming());

        TunerActivity tuner = Robolectric.buildActivity(TunerActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(tuner.getSupportFragmentManager().findFragmentByTag("GDPR_POP_UP"));
        InstrumentView instrumentView = tuner.findViewById(pl.weldevo.simpleflutetuner.R.id.instrumentView);
        // G3 at a concert pitch of 470 Hz instead of 440
        assertTrue(instrumentView.hasNoteFor(196.0 * 470 / 440));
        // The unshifted 196 Hz note is absent, so the view uses the saved pitch: 196 × 470 / 440 ≈
        // 209.36 Hz.
        assertFalse(instrumentView.hasNoteFor(196.0));
    }

    @Test
    public void concertPitchStepsStopAtTheLimits() {
        SettingsActivity activity = open();
        assertEquals("440.0 Hz", text(activity, IdRes.TEXT_FREQUENCY));
        // Three fine steps give 440.3 Hz, so a fine step is 0.1 Hz; forty coarse steps down then
        // stop at the 410 Hz floor.
        click(activity, IdRes.BUTTON_REF_FINE_UP, 3);
        assertEquals("440.3 Hz", text(activity, IdRes.TEXT_FREQUENCY));
        click(activity, IdRes.BUTTON_REF_COARSE_DOWN, 40);
        assertEquals("410.0 Hz", text(activity, IdRes.TEXT_FREQUENCY));
        // -122.27 cents is 1200 × log2(410 / 440); 300 cent steps up stop at 114.18 cents, which
        // is 1200 × log2(470 / 440), the same 470 Hz ceiling.
        assertEquals("-122.27 cents", text(activity, IdRes.TEXT_CENTS));
        click(activity, IdRes.BUTTON_TRANS_UP, 300);
        assertEquals("114.18 cents", text(activity, IdRes.TEXT_CENTS));
        // Two fine steps take 0.20 cents off, so a fine cent step is 0.1.
        click(activity, IdRes.BUTTON_TRANS_FINE_DOWN, 2);
        assertEquals("113.98 cents", text(activity, IdRes.TEXT_CENTS));
    }

    @Test
    public void resetReturnsToTheDefaultsAndSaveStores() {
        SettingsActivity activity = open();
        Spinner instruments = activity.findViewById(IdRes.SPINNER_TRANSPOSITION);
        instruments.setSelection(1);
        click(activity, IdRes.BUTTON_TRANS_DOWN, 5);
        click(activity, IdRes.RESET_CONTROL, 1);
        assertEquals("Settings reset to defaults", ShadowToast.getTextOfLatestToast());
        assertEquals(0, instruments.getSelectedItemPosition());
        assertEquals("0.00 cents", text(activity, IdRes.TEXT_CENTS));

        click(activity, IdRes.BUTTON_TRANS_UP, 2);
        click(activity, IdRes.SAVE_BUTTON, 1);
        assertEquals("Settings saved", ShadowToast.getTextOfLatestToast());
        // Two cent steps up from the reset pitch give a stored shift of 2.0, so each step is one
        // cent and save wrote it where loadSettings reads.
        assertEquals(2.0, SettingsController.loadSettings(activity).getConcertPitch().getShiftInCents(), 1e-9);
    }

    @Test
    public void keepScreenOnRowTogglesTheStoredChoice() {
        SettingsActivity activity = open();
        CheckBox screenOn = activity.findViewById(IdRes.CHECKBOX_SCREEN_ON);
        // Keep-screen-on starts checked; a click on the row, not on the checkbox, flips it.
        assertTrue(screenOn.isChecked());
        click(activity, IdRes.ROW_SCREEN_ON, 1);
        assertFalse(screenOn.isChecked());

        // Each new TunerActivity reads the stored choice at setup and sets or clears
        // FLAG_KEEP_SCREEN_ON to match.
        TunerActivity tuner = Robolectric.buildActivity(TunerActivity.class).setup().get();
        assertEquals(0, tuner.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        click(activity, IdRes.ROW_SCREEN_ON, 1);
        tuner = Robolectric.buildActivity(TunerActivity.class).setup().get();
        assertTrue((tuner.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }
}
