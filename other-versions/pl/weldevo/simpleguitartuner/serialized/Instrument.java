/*
 * Builds instrument definitions (name, sounds prefix, transposition and note list) from JSON with
 * Gson. The private Wrapper mirrors the JSON shape, and assignValues turns each note string such
 * as "E2" into a Note through Note.createFromString. createDefaultInstruments parses a built-in
 * single-instrument JSON, and load parses a JSON array from a stream. Note lookups compare MIDI
 * numbers only, so any cent shifts on the notes are ignored.
 */
package pl.weldevo.simpleguitartuner.serialized;

import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class Instrument {

  public static final int INVALID_INDEX = -1;

  private String name;
  private String soundsPrefix;
  private ArrayList<Note> noteArrayList;
  /**
   * Overwritten in assignValues. When the JSON omits "transposition", Gson leaves the int at 0.
   */
  private int transposition = 0;

  public Instrument(Wrapper wrapper) {
    assignValues(wrapper);
  }

  private void assignValues(Wrapper wrapper) {
    name = wrapper.name;
    soundsPrefix = wrapper.soundsPrefix;
    noteArrayList = new ArrayList<Note>();

    // A note string that fails to parse throws IllegalArgumentException, which aborts the whole
    // instrument and therefore the whole load. A missing "notes" key leaves the array null, and
    // this loop then throws NullPointerException.
    for (String stringNote : wrapper.notes) {
      Note note = Note.createFromString(stringNote);
      noteArrayList.add(note);
    }

    transposition = wrapper.transposition;
  }

  public static ArrayList<Instrument> createDefaultInstruments() {
    ArrayList<Instrument> defaultInstruments = new ArrayList<Instrument>();

    // No soundsPrefix or transposition is given here, so soundsPrefix stays null and transposition
    // is 0. The six notes parse to MIDI 40, 45, 50, 55, 59 and 64.
    String sampleJSON =
        "{ \"name\": \"Guitar, Standard\","
            + " \"notes\": [ \"E2\", \"A2\", \"D3\", \"G3\", \"B3\", \"E4\" ] }";

    Gson gson = new Gson();
    Wrapper wrapper = gson.fromJson(sampleJSON, Wrapper.class);
    Instrument instrument = createInstrument(wrapper);

    defaultInstruments.add(instrument);

    return defaultInstruments;
  }

  private static Instrument createInstrument(Wrapper wrapper) {
    return new Instrument(wrapper);
  }

  public static ArrayList<Instrument> load(InputStream inputStream) {
    Gson gson = new Gson();

    // The stream must hold a JSON array of instrument objects. It is read with the platform
    // default charset and is not closed here, so the caller keeps ownership of it.
    Wrapper[] wrappers = gson.fromJson(new InputStreamReader(inputStream), Wrapper[].class);

    ArrayList<Instrument> instruments = new ArrayList<>();
    for (Wrapper wrapper : wrappers) {
      Instrument instrument = Instrument.createInstrument(wrapper);

      instruments.add(instrument);
    }

    return instruments;
  }

  public boolean contains(Note note) {
    int index = findNoteIndex(note);
    return index != -1;
  }

  /**
   * Returns the first position whose MIDI number matches, or -1 (the same value as INVALID_INDEX)
   * for a null note or no match.
   */
  public int findNoteIndex(Note note) {
    if (note == null) {
      return -1;
    }

    for (int i = 0; i < noteArrayList.size(); i++) {
      Note n = noteArrayList.get(i);
      if (n.getMidiNoteNumber() == note.getMidiNoteNumber()) {
        return i;
      }
    }

    return -1;
  }

  public String getName() {
    return name;
  }

  /**
   * Returns null instead of throwing when the position is out of range.
   */
  public Note getNote(int position) {
    Note note = null;

    if (noteArrayList != null && position >= 0 && position < noteArrayList.size()) {
      note = noteArrayList.get(position);
    }

    return note;
  }

  /**
   * Returns the live list, so changes a caller makes to it alter this instrument.
   */
  public ArrayList<Note> getNoteArrayList() {
    return noteArrayList;
  }

  public String getSoundsPrefix() {
    return soundsPrefix;
  }

  public int getTransposition() {
    return transposition;
  }

  @Override
  public String toString() {
    return name;
  }

  /**
   * Field names must match the JSON keys, because Gson binds them by name.
   */
  private class Wrapper {

    private String name;
    private int transposition;
    private String soundsPrefix;
    private String[] notes;
  }
}
