package pl.weldevo.simpleguitartuner;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import pl.weldevo.mastertunerslib.SettingsActivity;
import pl.weldevo.mastertunerslib.serialized.Note;
import pl.weldevo.mastertunerslib.serialized.TunerSettings;
import pl.weldevo.simpleflutetuner.R;
import tuner.SettingsController;

/**
 * The start of the program in its host: builds TunerActivity as Android would, answers the consent
 * dialog, and shows the screen named by -Dscreen (tuner, menu, about, moreapps, settings),
 * printing what it shows and writing its screenshot to target/screen-NAME.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TunerLauncher {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void run() throws IOException {
        String screen = System.getProperty("screen", "tuner");
        TunerActivity activity = Robolectric.buildActivity(TunerActivity.class).setup().get();
        idle();

        Fragment consent = activity.getSupportFragmentManager().findFragmentByTag("GDPR_POP_UP");
        if (consent != null) {
            print("consent", ((DialogFragment) consent).getDialog().getWindow());
            consent.requireView().findViewById(R.id.gdprPersonalizedBtn).performClick();
            System.out.println("answered: personalised ads");
            idle();
        }
        TunerSettings settings = SettingsController.loadSettings(activity);
        StringBuilder notes = new StringBuilder();
        for (Note note : settings.getInstrument().getNoteArrayList()) {
            notes.append(' ').append(note.getFullNoteName(settings.getNoteNaming()));
        }
        System.out.println("instrument: " + settings.getInstrument().getName() + ", notes:" + notes
                + ", concert pitch " + settings.getConcertPitch().getFrequency() + " Hz");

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
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next != null && next.getComponent().getClassName().equals(SettingsActivity.class.getName())) {
            shown = Robolectric.buildActivity(SettingsActivity.class, next).setup().get();
            idle();
        }
        print(screen, shown.getWindow());
    }

    /**
     * Prints the window's texts and writes its screenshot, rendered as the device's hardware
     * renderer would: each view draws on a canvas of its own size.
     */
    private static void print(String name, Window window) throws IOException {
        View root = window.getDecorView();
        System.out.println("== screen: " + name);
        printTexts(root);
        System.setProperty("robolectric.pixelCopyRenderMode", "hardware");
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        PixelCopy.request(window, bitmap, result -> { }, new Handler(Looper.getMainLooper()));
        idle();
        File file = new File("target/screen-" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getAbsolutePath());
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
