/*
 * Holds a named table of cent offsets per pitch class, keyed by American note names and read by
 * Gson from JSON. setTemperamentOnNote finds the note's pitch-class name and writes the matching
 * offset into the note's temperament shift. The built-in default is one equal-tempered table in
 * which every offset is 0.0.
 */
package pl.weldevo.simpleguitartuner.serialized;

import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

public class Temperament {

  private String name;
  private Map<String, Double> shifts;

  public static ArrayList<Temperament> createDefaultTemperaments() {

    // Keys take effect only if they are spelled exactly as in FlavoursConst.americanSoundNames,
    // because lookups use that table's names.
    String sampleTemperamentsJSON = "[ { \"name\": \"Equal tempered\","
        + " \"shifts\": { \"C\": 0.0, \"C#\": 0.0, \"D\": 0.0, \"D#\": 0.0, \"E\": "
        + "0.0, \"F\": 0.0, \"F#\": 0.0, \"G\": 0.0, \"G#\": 0.0, \"A\": 0.0, \"A#\": "
        + "0.0, \"B\": 0.0 } }]";
    Gson gson = new Gson();

    final Temperament[] temperaments = gson.fromJson(sampleTemperamentsJSON, Temperament[].class);

    return new ArrayList<Temperament>(Arrays.asList(temperaments));
  }

  static Temperament createTemperament(String temperamentJSON) {

    Gson gson = new Gson();

    return gson.fromJson(temperamentJSON, Temperament.class);
  }

  public static ArrayList<Temperament> load(InputStream inputStream) {
    Gson gson = new Gson();

    final Temperament[] temperaments = gson
        .fromJson(new InputStreamReader(inputStream), Temperament[].class);

    return new ArrayList<Temperament>(Arrays.asList(temperaments));
  }

  public String getName() {
    return name;
  }

  /**
   * When no key matches, the note keeps its previous temperament shift; it is not reset to 0.
   */
  public void setTemperamentOnNote(Note note) {
    String baseNoteName = note.getBaseNoteName(Note.NoteNaming.AMERICAN);

    if (baseNoteName != null) {

      Double temperamentForNote = shifts.get(baseNoteName);

      if (temperamentForNote != null) {
        note.setTemperamentShiftInCents(temperamentForNote);
      }
    }
  }

  @Override
  public String toString() {
    return name;
  }
}
