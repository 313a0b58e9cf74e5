/*
 * Drives TunerActivity end to end with a synthetic microphone. start() grants the recording
 * permission, installs a ToneSource, builds the activity, answers the consent dialog, draws the
 * indicator and instrument views once and lets the microphone loop run. The tests then read the
 * shown note and frequency and inspect rendered pixels: the colour of a string's circle and the x
 * position of the indicator's marker. leave() pauses the activity and removes the tone source, so
 * the next test starts without one.
 */
package pl.weldevo.simpleguitartuner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioRecord;

import app.tuning.PlaybackSettings;

import pl.weldevo.mastertunerslib.serialized.Note;
import pl.weldevo.simpleflutetuner.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = LoadingSoundPool.class, qualifiers = "w360dp-h640dp-xhdpi")
public class LiveTuningTest {
    /**
     * The number of notes the tests expect on the flute. stringCentre spaces the circles by this
     * count, so it must match the instrument that is shown.
     */
    private static final int FLUTE_NOTES = 8;
    private ActivityController<TunerActivity> controller;

    private TunerActivity start(double tone) throws InterruptedException {
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The source is installed before the activity exists, so any recording the activity opens
        // reads this tone.
        ShadowAudioRecord.setSource(new ToneSource(tone));
        controller = Robolectric.buildActivity(TunerActivity.class).setup();
        TunerActivity activity = controller.get();
        TunerActivityTest.idle();
        TunerActivityTest.gdprDialog(activity).requireView()
                .findViewById(R.id.gdprPersonalizedBtn).performClick();
        // the views take their canvas size at their first drawing
        TunerLauncher.draw(activity.findViewById(R.id.indicatorView), 1);
        TunerLauncher.draw(activity.findViewById(R.id.instrumentView), 1);
        TunerLauncher.listen();
        return activity;
    }

    @After
    public void leave() {
        if (controller != null) {
            controller.pause();
        }
        ShadowAudioRecord.clearSource();
    }

    /** The colour of string i's circle, below its label. */
    private static int stringColour(View view, Bitmap bitmap, int i) {
        float[] centre = TunerLauncher.stringCentre(view, i, FLUTE_NOTES);
        // Samples 0.8 r below the centre, where r is the hit-area scale times the view width, so
        // the pixel falls below the label drawn at the centre.
        float r = PlaybackSettings.getHitAreaScale() * view.getWidth();
        return bitmap.getPixel((int) centre[0], (int) (centre[1] + 0.8f * r));
    }

    /**
     * The x of the indicator's amber marker, along its top row, once it has moved; in tune, the
     * grey centre marker covers it.
     */
    private static int markerX(View indicator, boolean amber) {
        // Draws SETTLING_FRAMES frames so the eased arrow reaches its resting place before row 3
        // is scanned.
        Bitmap bitmap = TunerLauncher.draw(indicator, TunerLauncher.SETTLING_FRAMES);
        int sum = 0;
        int count = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            int pixel = bitmap.getPixel(x, 3);
            // Pixels with alpha above 128 are split by their blue value: under 100 counts as
            // amber, anything else as the grey centre marker, and the amber flag selects which
            // group is averaged. If no pixel matches, count stays 0 and the integer division
            // throws ArithmeticException, which fails the test.
            if (Color.alpha(pixel) > 128 && (Color.blue(pixel) < 100) == amber) {
                sum += x;
                count++;
            }
        }
        return sum / count;
    }

    @Test
    public void toneAtAStringShowsItsNoteAndHighlightsTheString() throws InterruptedException {
        // 329.63 Hz is E4, the flute's string at index 2. Only that circle should take the main
        // colour, while strings 1 and 3 stay dim, and the grey marker should sit within 3 px of
        // the middle.
        TunerActivity activity = start(329.63);
        Note shown = activity.getShownNote();
        assertEquals("E4", shown.getFullNoteName(Note.NoteNaming.AMERICAN));
        assertEquals(329.63, activity.getShownFrequency(), 1.0);
        View instrument = activity.findViewById(R.id.instrumentView);
        Bitmap bitmap = TunerLauncher.draw(instrument, 1);
        int main = activity.getResources().getColor(R.color.main);
        int dim = activity.getResources().getColor(R.color.dim);
        assertEquals(main, stringColour(instrument, bitmap, 2));
        assertEquals(dim, stringColour(instrument, bitmap, 1));
        assertEquals(dim, stringColour(instrument, bitmap, 3));

        View indicator = activity.findViewById(R.id.indicatorView);
        assertEquals(indicator.getWidth() / 2f, markerX(indicator, false), 3);
    }

    @Test
    public void sharpToneMovesTheIndicatorRight() throws InterruptedException {
        // A4 and 20 cents
        TunerActivity activity = start(440 * Math.pow(2, 20 / 1200.0));
        assertEquals("A4", activity.getShownNote().getFullNoteName(Note.NoteNaming.AMERICAN));
        assertEquals(20, activity.getShownNote().getShiftInCents(activity.getShownFrequency()), 2);
        View indicator = activity.findViewById(R.id.indicatorView);
        int x = markerX(indicator, true);
        assertTrue("marker at " + x, x > indicator.getWidth() * 0.6);
    }

    @Test
    public void tappedStringPlaysItsNote() throws InterruptedException {
        // At 0 Hz, ToneSource writes sin(0) = 0 for every sample, so the input is silent and only
        // the tap decides the shown note.
        TunerActivity activity = start(0);
        View instrument = activity.findViewById(R.id.instrumentView);
        // a touch that the system cancels leaves the next tap a press
        float[] other = TunerLauncher.stringCentre(instrument, 2, FLUTE_NOTES);
        long now = SystemClock.uptimeMillis();
        instrument.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, other[0], other[1], 0));
        instrument.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, other[0], other[1], 0));
        // String 5 of 8 on this flute is A4, and the tap must make it the shown note.
        float[] centre = TunerLauncher.stringCentre(instrument, 5, FLUTE_NOTES);
        TunerLauncher.tap(instrument, centre);
        assertEquals("A4", activity.getShownNote().getFullNoteName(Note.NoteNaming.AMERICAN));
    }
}
