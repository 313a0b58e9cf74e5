/*
 * Round-trips TunerSettings through the app's shared preferences under Robolectric. Defaults are
 * built from the bundled temperaments and instruments assets, then changed, saved and loaded back,
 * and loadSettings is expected to give null when nothing or malformed JSON is stored.
 */
package pl.weldevo.mastertunerslib.serialized;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TunerSettingsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void savedSettingsLoadBack() throws Exception {
        TunerSettings settings = TunerSettings.createDefaultTunerSettings(context,
                Temperament.load(context.getAssets().open("temperaments.json")),
                Instrument.load(context.getAssets().open("instruments.json")));
        // The defaults take the first instrument in instruments.json; index 1 is the alto flute,
        // whose lowest note is G3.
        assertEquals("Flute", settings.getInstrument().getName());
        settings.setInstrument(Instrument.load(context.getAssets().open("instruments.json")).get(1));
        settings.setNoteNaming(Note.NoteNaming.SOLMIZATION);
        settings.setLongLengthSounds(true);
        settings.getConcertPitch().shiftByHz(2);
        settings.save(context);

        TunerSettings loaded = TunerSettings.loadSettings(context);
        assertEquals("Alto flute (G)", loaded.getInstrument().getName());
        assertEquals("G3", loaded.getInstrument().getNote(0).getFullNoteName(Note.NoteNaming.AMERICAN));
        assertEquals(Note.NoteNaming.SOLMIZATION, loaded.getNoteNaming());
        assertEquals(true, loaded.isLongLengthSounds());
        // The 2 Hz shift applied to the default 440 Hz pitch comes back as 442 Hz.
        assertEquals(442.0, loaded.getConcertPitch().getFrequency(), 0.01);
        assertEquals("Equal tempered", loaded.getTemperament().getName());
        assertEquals(1L, loaded.getVersion());
    }

    @Test
    public void nothingSavedOrUnreadableGivesNull() {
        assertNull(TunerSettings.loadSettings(context));
        // A truncated JSON array under the TunerSettings key must make loadSettings give null
        // rather than throw.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("TunerSettings", "{\"instrument\": [").commit();
        assertNull(TunerSettings.loadSettings(context));
    }
}
