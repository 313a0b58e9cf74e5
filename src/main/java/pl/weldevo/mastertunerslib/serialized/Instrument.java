package pl.weldevo.mastertunerslib.serialized;

import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Class representing the instrument sound and transposition.
 */
public class Instrument {

    /**
     * Index returned if the note is not found
     */
    public static final int INVALID_INDEX = -1;

    /**
     * Fields are filled from Wrapper, not by Gson directly on this class.
     */
    private String name;
    private int transposition = 0;
    private String soundsPrefix;
    private ArrayList<Note> noteArrayList;

    /**
     * Constructs Instrument class with assigned String values.
     * @param wrapper Wrapper class with name, soundPrefix,  transposition, and note array
     */
    public Instrument(Wrapper wrapper) {
        assignValues(wrapper);
    }
    private void assignValues (Wrapper wrapper){

        name = wrapper.name;
        soundsPrefix = wrapper.soundsPrefix;

        noteArrayList = new ArrayList<>();

        // A null notes array in the JSON would throw here; each string goes through
        // Note.createFromString, which refuses an unknown note name.
        for (String noteString : wrapper.notes) {
            noteArrayList.add(Note.createFromString(noteString));
        }
        // A missing transposition in the JSON leaves the Wrapper default of 0.
        transposition = wrapper.transposition;
    }

    /**
     * Returns ArrayList with the default instrument.
     * @return ArrayList with the default instrument.
     */
    public static ArrayList<Instrument> createDefaultInstruments() {
        // Only one default instrument is built; transposition and soundsPrefix are absent, so they
        // end up 0 and null.
        String defaultInstrumentsJson = "{ \"name\": \"Guitar, Standard\", \"notes\": [ \"E2\", \"A2\", \"D3\", \"G3\", \"B3\", \"E4\" ] }";


        ArrayList<Instrument> instruments = new ArrayList<>();

        Gson gson = new Gson();
        instruments.add(createInstrument(gson.fromJson(defaultInstrumentsJson, Wrapper.class)));

        return instruments;
    }
    private static Instrument createInstrument(Wrapper wrapper){
        return new Instrument(wrapper);
    }

    /**
     * Read the instruments from inputStream.
     *
     * @param inputStream {@link InputStream} containing an array of json representations of
     *                                       instruments.
     * @return List of Instrument objects parsed from inputStream.
     */
    public static ArrayList<Instrument> load(InputStream inputStream) {

        Gson gson = new Gson();
        // Expects a JSON array at the top level; the reader uses the platform default charset.
        Wrapper[] instrumentsArray = gson.fromJson(new InputStreamReader(inputStream),
                Wrapper[].class);

        ArrayList<Instrument> instruments = new ArrayList<>();

        // An empty JSON array gives an empty list; Gson returns null for empty input, which would
        // throw here.
        for (Wrapper wrapper : instrumentsArray) {
            instruments.add(createInstrument(wrapper));
        }

        return instruments;
    }

    /**
     * Returns true if instrument contains the given note.
     *
     * @param searchedNote note to find
     * @return true if instrument contains the given note, else false
     */
    public boolean contains(Note searchedNote) {
        return findNoteIndex(searchedNote) != INVALID_INDEX;
    }

    /**
     * Returns note index in instrument.
     *
     * @param searchedNote note to find
     * @return note index in instrument
     */
    public int findNoteIndex(Note searchedNote) {

        if (null == searchedNote) return INVALID_INDEX;
            for (int i = 0; i < noteArrayList.size(); i++) {
                // Matches by MIDI number only, so shifts are ignored and the first matching string
                // wins on duplicates.
                if (noteArrayList.get(i).getMidiNoteNumber() == searchedNote.getMidiNoteNumber()) {
                    return i;
                }
            }
        return INVALID_INDEX;
    }

    public String getName() {
        return name;
    }

    public Note getNote(int index) {
        // Returns null instead of throwing for any index outside the list.
        if (noteArrayList == null) return null;
        if (index < 0 || index >= noteArrayList.size()) return null;
        return noteArrayList.get(index);
    }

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
     * Internal structure for parsing json data
     */
    @SuppressWarnings("unused")
   private class Wrapper {
        /**
         * Field names must match the JSON keys exactly for Gson to fill them.
         */
        private String name;
        private String soundsPrefix;
        private String[] notes;
        private int transposition;
    }
}
