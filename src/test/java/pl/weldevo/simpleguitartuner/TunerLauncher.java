/*
 * A runnable Robolectric test that works as a command-line front end to the app. run() reads
 * system properties, optionally feeds a tone, starts TunerActivity and answers consent, then
 * prints the instrument. It listens or taps when asked, opens the requested screen through the
 * menu, and prints that screen's texts and writes a PNG screenshot. Its static helpers (idle,
 * draw, stringCentre, tap, listen) are shared with LiveTuningTest.
 */
package pl.weldevo.simpleguitartuner;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.Manifest;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.PixelCopy;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceFragmentCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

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

import pl.weldevo.mastertunerslib.SettingsActivity;
import pl.weldevo.mastertunerslib.serialized.Note;
import pl.weldevo.mastertunerslib.serialized.TunerSettings;
import pl.weldevo.simpleflutetuner.R;
import tuner.SettingsController;

/**
 * The start of the program in its host: builds TunerActivity as Android would, answers the consent
 * dialog, and shows the screen named by -Dscreen (tuner, menu, about, moreapps, settings),
 * printing what it shows and writing its screenshot to target/screen-NAME.png. On the tuner
 * screen, -Dtone=HZ feeds that sine wave as the microphone, and -Dtap=N taps string N.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = LoadingSoundPool.class, qualifiers = "w360dp-h640dp-xhdpi")
public class TunerLauncher {

    /** Frames for IndicatorView's arrow to ease across the whole scale and settle. */
    static final int SETTLING_FRAMES = 200;

    static void idle() {
        // Drains the main looper's queued tasks, the same as TunerActivityTest.idle.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Draws the view on a canvas of its own size, as the device does; returns the picture. */
    static Bitmap draw(View view, int times) {
        // Each frame erases the bitmap to transparent first so frames do not stack. Repeated
        // view.draw calls are how SETTLING_FRAMES gives an easing view its frames.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < times; i++) {
            bitmap.eraseColor(Color.TRANSPARENT);
            view.draw(new Canvas(bitmap));
        }
        return bitmap;
    }

    /** Where the instrument view draws string i of count: x and y in pixels. */
    static float[] stringCentre(View view, int i, int count) {
        float first = PlaybackSettings.getAltFirstSpacing();
        float last = PlaybackSettings.getAltLastSpacing();
        // x is interpolated linearly between the first and last spacing fractions. With 8 strings,
        // i = 0 gives first, i = 7 gives last, and each step adds (last − first)/7. Even strings
        // sit on the edge row and odd ones on the inner row, and both fractions are scaled to the
        // view's pixel size.
        float x = first + i * (last - first) / (count - 1);
        float y = i % 2 == 0 ? PlaybackSettings.getEdgeRowY() : PlaybackSettings.getInnerRowY();
        return new float[] {x * view.getWidth(), y * view.getHeight()};
    }

    static void tap(View view, float[] point) {
        long now = SystemClock.uptimeMillis();
        // A DOWN and an UP at the same instant and point make a tap with no movement.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, point[0], point[1], 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, point[0], point[1], 0));
    }

    /** Lets the microphone loop run for about a second, showing what it finds. */
    static void listen() throws InterruptedException {
        // Runs 40 rounds of a 25 ms sleep followed by draining the main looper, so anything the
        // microphone loop posts to the main thread gets handled.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(25);
            idle();
        }
    }

    @Test
    public void run() throws IOException, InterruptedException {
        // An unset screen property means the tuner; tone and tap stay null when not given, which
        // skips their steps.
        String screen = System.getProperty("screen", "tuner");
        String tone = System.getProperty("tone");
        if (tone != null) {
            // The permission and the source are set before the activity is built, as in
            // LiveTuningTest.start.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
            ShadowAudioRecord.setSource(new ToneSource(Double.parseDouble(tone)));
        }
        ActivityController<TunerActivity> controller = Robolectric.buildActivity(TunerActivity.class).setup();
        TunerActivity activity = controller.get();
        idle();

        Fragment consent = activity.getSupportFragmentManager().findFragmentByTag("GDPR_POP_UP");
        // The dialog appears only while consent is unanswered. Its window is captured first, and
        // then it is answered with personalised ads.
        if (consent != null) {
            Window dialog = ((DialogFragment) consent).getDialog().getWindow();
            print("consent", dialog, dialog.getDecorView());
            consent.requireView().findViewById(R.id.gdprPersonalizedBtn).performClick();
            System.out.println("answered: personalised ads");
            idle();
        }
        TunerSettings settings = SettingsController.loadSettings(activity);
        StringBuilder notes = new StringBuilder();
        // Builds a string of each note's full name in the chosen naming, for example " C4 D4" for
        // two notes, printed with the instrument and the concert pitch.
        for (Note note : settings.getInstrument().getNoteArrayList()) {
            notes.append(' ').append(note.getFullNoteName(settings.getNoteNaming()));
        }
        System.out.println("instrument: " + settings.getInstrument().getName() + ", notes:" + notes
                + ", concert pitch " + settings.getConcertPitch().getFrequency() + " Hz");
        View instrumentView = activity.findViewById(R.id.instrumentView);
        View indicatorView = activity.findViewById(R.id.indicatorView);
        draw(indicatorView, 1);
        draw(instrumentView, 1);
        if (tone != null) {
            listen();
            // frames keep coming on a device: the arrow eases to where it settles
            draw(indicatorView, SETTLING_FRAMES);
            Note note = activity.getShownNote();
            double frequency = activity.getShownFrequency();
            // A negative shown frequency means no pitch was found. Otherwise a 445.11 Hz tone
            // prints roughly "note A4, frequency 445.11 Hz, +20.0 cents"; Locale.US keeps the
            // decimal point as a dot.
            System.out.println(frequency < 0 ? "tone " + tone + " Hz: no pitch found" : String.format(Locale.US,
                    "tone %s Hz: note %s, frequency %.2f Hz, %+.1f cents", tone,
                    note.getFullNoteName(settings.getNoteNaming()), frequency, note.getShiftInCents(frequency)));
        }
        String string = System.getProperty("tap");
        if (string != null) {
            // The tap property is a zero-based string index; the count used for spacing comes from
            // the loaded instrument.
            int count = settings.getInstrument().getNoteArrayList().size();
            tap(instrumentView, stringCentre(instrumentView, Integer.parseInt(string), count));
            System.out.println("tapped string " + string + ": plays "
                    + activity.getShownNote().getFullNoteName(settings.getNoteNaming()));
        }

        // Every screen except tuner opens the menu first. The name menu, or any unknown name,
        // stops there because no entry matches it.
        if (!screen.equals("tuner")) {
            activity.findViewById(R.id.menuButton).performClick();
            idle();
        }
        String entry = screen.equals("about") ? "about_us"
                : screen.equals("moreapps") ? "more_apps"
                : screen.equals("settings") ? "settings" : null;
        if (entry != null) {
            PreferenceFragmentCompat preferences = (PreferenceFragmentCompat) activity
                    .getSupportFragmentManager().findFragmentById(R.id.fragmentContainer)
                    .getChildFragmentManager().findFragmentById(R.id.preferencesContainer);
            preferences.findPreference(entry).performClick();
            idle();
        }
        Activity shown = activity;
        // Only a started SettingsActivity is built and shown; any other started intent leaves the
        // tuner activity as the one printed.
        Intent next = shadowOf(activity).getNextStartedActivity();
        // the microphone permission's request has no component
        if (next != null && next.getComponent() != null
                && next.getComponent().getClassName().equals(SettingsActivity.class.getName())) {
            shown = Robolectric.buildActivity(SettingsActivity.class, next).setup().get();
            idle();
        }
        // a screen opened over the tuner covers it
        Fragment over = activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        // When a fragment is laid over the tuner, only its view's texts are printed, while the
        // screenshot still covers the whole window.
        print(screen, shown.getWindow(), shown == activity && over != null
                ? over.requireView() : shown.getWindow().getDecorView());
        controller.pause();
    }

    /**
     * Prints the window's texts and writes its screenshot, rendered as the device's hardware
     * renderer would: each view draws on a canvas of its own size.
     */
    private static void print(String name, Window window, View content) throws IOException {
        View root = window.getDecorView();
        System.out.println("== screen: " + name);
        printTexts(content);
        // Set before the request, so the copy renders each view as the device's hardware renderer
        // would.
        System.setProperty("robolectric.pixelCopyRenderMode", "hardware");
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // The result callback ignores the outcome; idle() then drains the handler's queue before
        // the bitmap is written.
        PixelCopy.request(window, bitmap, result -> { }, new Handler(Looper.getMainLooper()));
        idle();
        // The path is relative to the working directory, and FileOutputStream throws if target
        // does not exist; PNG is lossless, so the quality of 100 has no effect.
        File file = new File("target/screen-" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // Hidden views and their children are skipped. A TextView with text prints that text;
        // otherwise a content description prints in brackets and stops the descent, so a group
        // with a description hides its children's texts. Only groups without a description are
        // walked.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view.getContentDescription() != null) {
            System.out.println("  [" + view.getContentDescription() + "]");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
