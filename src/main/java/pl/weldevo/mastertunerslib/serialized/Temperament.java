/*
 * Holds a named table of cent offsets and writes them onto notes. Instances are built only by
 * Gson, which fills the fields reflectively: from a built-in JSON array holding one equal-tempered
 * entry, from a single-object string, or from a JSON array read from a stream.
 * setTemperamentOnNote looks up the note's name within the octave and copies the matching offset
 * into the note's temperament shift.
 */
package pl.weldevo.mastertunerslib.serialized;

import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

/**
 * Class containing temperament graph, i.e. Equal temperament or Werckmeister
 */
public class Temperament {

    /**
     * Keys must match the strings in the American note-name table exactly, since lookup uses the
     * name that getBaseNoteName returns for AMERICAN.
     */
    private Map<String, Double> shifts;
    private String name;

    /**
     * Create the default temperaments.
     * @return ArrayList containing all default temperaments.
     */

    public static ArrayList<Temperament> createDefaultTemperaments() {
        Gson gson = new Gson();

        String equalTemperament = "[ { \"name\": \"Equal tempered\", \"shifts\": { \"C\": 0.0, \"C#\": 0.0, \"D\": 0.0, \"D#\": 0.0, \"E\": 0.0, \"F\": 0.0, \"F#\": 0.0, \"G\": 0.0, \"G#\": 0.0, \"A\": 0.0, \"A#\": 0.0, \"B\": 0.0 } }]";
        Temperament[] defaults = gson.fromJson(equalTemperament, Temperament[].class);
        return new ArrayList<>(Arrays.asList(defaults));
    }
    static Temperament createTemperament(String temperamentString){
        Gson gson = new Gson();
        return gson.fromJson(temperamentString, Temperament.class);
    }

    public static ArrayList<Temperament> load(InputStream is) {

        Gson gson = new Gson();
        Temperament[] temperaments = gson.fromJson(new InputStreamReader(is), Temperament[].class);
        return new ArrayList<>(Arrays.asList(temperaments));
    }

    public String getName() {
        return name;
    }

    public void setTemperamentOnNote(Note noteToSet) {
        // Only the pitch class counts here (midi number modulo 12), so every octave of a name gets
        // the same offset.
        String baseNoteString = noteToSet.getBaseNoteName(Note.NoteNaming.AMERICAN);
        if (baseNoteString != null) {
            Double shift = shifts.get(baseNoteString);
            // A name with no entry leaves the note's earlier temperament shift unchanged rather
            // than resetting it to zero.
            if (shift != null) {
                noteToSet.setTemperamentShiftInCents(shift);
            }
        }
    }

    @Override
    public String toString() {
        return name;
    }
}
