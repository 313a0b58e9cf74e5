package pl.weldevo.mastertunerslib.serialized;

import pitch.PitchMath;

import java.util.Locale;

import app.tuning.PlaybackSettings;

/**
 * Representation of musical note.
 */
public class Note {

    public static final String S_FREQ_1F_MIDI_ID_D = "%s, freq: %.1f, midiId: %d";
    public static final String AMERICAN = "American";
    public static final String EUROPEAN = "European";
    public static final String SOLMIZATION = "Solmization";
    /**
     * Max difference in cents from this note's frequency for which
     * {@link #containsFrequency(double)} returns true.
     */
    private static final double MAX_DIFF_IN_CENTS_FOR_NOTE_RANGE = 50;
    /**
     * Default value of maximum offset from the base note frequency cents offset.
     */
    private static final double MAX_FREQUENCY_SHIFT_IN_CENTS = 50.0;
    /**
     * Default value of minimum offset from the base note frequency cents offset.
     */
    private static final double MIN_FREQUENCY_SHIFT_IN_CENTS = -50.0;
    private final int midiNoteNumber;
    private double concertShiftInCents;
    private double temperamentShiftInCents;

    /**
     * Create a new note using the base frequency value.
     *
     * @param baseFrequencyInHz frequency for this note (without concert pitch shift).
     */
    public static Note createFromFrequencyInHz(double baseFrequencyInHz) {
        // The bounds 26.0 and 12544.0 are inclusive and match the message below.
        if (isInFrequencyRange(baseFrequencyInHz)) {
            return new Note(baseFrequencyInHz);
        } else {
            throw new IllegalArgumentException(String.format(
                    Locale.US, "frequencyInHz must be between %f and %f",
                    26.0f, 12544.0f));
        }
    }

    /**
     * Creates a new note using string notation. The correctness of the string notation is not
     * checked.
     * <p>
     * String notation example:
     * <ul>
     * <li><p>C4 -> midiNoteNumber = 60, frequencyInHz = 261.6256</p></li>
     * <li><p>B2 -> midiNoteNumber = 47, frequencyInHz = 123.4708</p></li>
     * </ul>
     *
     * @param noteString notation in English i.e. "A#4"
     */
    public static Note createFromString(String noteString){

        return parseStringNote(noteString);
    }

    /**
     * Create a note using its midi note number.
     *
     * @param midiNoteNumber note midi number
     */
    public static Note createNoteFromMidiId(int midiNoteNumber) {

        if (isInMidiRange(midiNoteNumber)) {
            return new Note(midiNoteNumber);
        } else {
            throw new IllegalArgumentException(String.format(Locale.US,
                    "midiNoteNumber must be in midi note range (from %d to %d",
                    21, 104));
        }
    }

    /**
     * Create a new note using its base frequency, but also including the specified
     * {@link ConcertPitch Concert Pitch} to properly adjust its frequency.
     * <p></p>
     * Note that note's frequency may be out of allowed range.
     * <p></p>
     * Invariant: note's frequency is as close as possible to the frequency passed as argument.
     *
     * @param baseFrequencyInHz base frequency for this note (without concert pitch shift).
     * @param concertPitch non null {@link ConcertPitch ConcertPitch object}
     *                  with all parameters initialized.
     *
     * @return new Note object.
     */
    public static Note createFromFrequencyInHz(double baseFrequencyInHz, ConcertPitch concertPitch){

        double concertPitchShiftInCents = concertPitch.getShiftInCents();

        // Removes the concert shift before rounding, e.g. 442Hz with a +7.85 cent concert pitch
        // rounds to MIDI 69.
        int midiId = (int) Math.round(PitchMath.frequencyToMidi(baseFrequencyInHz) -
                concertPitchShiftInCents / 100.0);

        // The int constructor skips the MIDI range check, so the note may be outside 21..104 as
        // the Javadoc warns.
        Note createdNote = new Note(midiId);
        createdNote.setConcertShiftInCents(concertPitchShiftInCents);
        return createdNote;
    }

    /**
     * Find and return note index in Note array.
     * @param noteString note name without octave
     * @return note index
     * @throws IllegalArgumentException if the name is not in the American names
     */
    private static int getNoteIndex(String noteString) {
        // Case-insensitive lookup; an unknown name is refused, as a missing octave is.
        for(int i = 0; i < PlaybackSettings.getAmericanNoteNames().length; i++){
            if(PlaybackSettings.getAmericanNoteNames()[i].equalsIgnoreCase(noteString)){
                return i;
            }
        }
        throw new IllegalArgumentException("Error parsing argument:" + noteString);
    }

    /**
     * Checks if given frequency is in range that can be played.
     *
     * @param frequencyInHz frequency to check
     * @return true if frequency is in range, else false
     */
    public static boolean isInFrequencyRange(double frequencyInHz) {
        // Both bounds are inclusive.
        return 26.0 <= frequencyInHz &&
                frequencyInHz <= 12544.0;
    }

    /**
     * Checks if given midiNoteNumber is in range that can be played.
     *
     * @param midiNoteNumber midiNoteNumber to check
     * @return true if midiNoteNumber is in range, else false
     */
    public static boolean isInMidiRange(int midiNoteNumber) {
        // Both bounds are inclusive.
        return midiNoteNumber >= 21 &&
                midiNoteNumber <= 104;
    }

    /**
     * Creates a new note using string notation. The correctness of the string notation is not
     * checked.
     * <p>
     * String notation example:
     * <ul>
     * <li><p>C4 -> midiNoteNumber = 60, frequencyInHz = 261.6256</p></li>
     * <li><p>B2 -> midiNoteNumber = 47, frequencyInHz = 123.4708</p></li>
     * </ul>
     *
     * @param noteString notation in English i.e. "A#4"
     */
    private static Note parseStringNote(String noteString) throws IllegalArgumentException {
        int octave;
        int noteIndex;
        int noteValue;
        // Letters and sign stay in only_string, digits go to only_digit; a string with no digits
        // makes parseInt fail.
        String only_string = noteString.replaceAll("[0-9]+", "");
        String only_digit = noteString.replaceAll("\\D+", "");
        try{
            // A negative octave cannot be parsed because the minus sign is stripped from the
            // digits.
            octave=Integer.parseInt(only_digit);
        }catch (NumberFormatException exception){
                throw new IllegalArgumentException("Error parsing argument:" + noteString);
        }
        noteIndex=getNoteIndex(only_string);
        // Octave -1 starts at MIDI 0, so C4 gives (4+1)*12+0 = 60 and E2 gives 3*12+4 = 40.
        noteValue=(octave+1)*12+noteIndex;

        // No range check on the result, unlike createNoteFromMidiId.
        return new Note(noteValue);
    }

    private Note(double frequencyInHz) {
        double midiNoteNumber = PitchMath.frequencyToMidi(frequencyInHz);
        this.midiNoteNumber = (int) Math.round(midiNoteNumber);
        // Keeps the rounding remainder as temperament shift in cents, e.g. MIDI 69.3 becomes 69
        // with +30 cents.
        this.temperamentShiftInCents = (midiNoteNumber - this.midiNoteNumber) * 100.0;

    }

    private Note(int midiNoteNumber) {
        this.midiNoteNumber = midiNoteNumber;
    }

    /**
     * Check if the frequency is not too far from this note (diff <= {@link #MAX_DIFF_IN_CENTS_FOR_NOTE_RANGE})
     *
     * @param frequencyToCompare frequency to check
     * @return true if the frequency is close enough to this note, else false
     */
    public boolean containsFrequency(double frequencyToCompare) {
        return isInCentsRange(frequencyToCompare, MAX_DIFF_IN_CENTS_FOR_NOTE_RANGE);
    }

    public double getBaseFrequencyInHz() {
        return PitchMath.midiToBaseFrequency(midiNoteNumber);
    }

    /**
     * Returns current note name from 0 octave, according to naming.
     * @param noteNaming  naming system, could be one of: {@link #AMERICAN},{@link #EUROPEAN},{@link #SOLMIZATION}
     * @return Note String in chosen naming system i.e. "A#" for  "American"
     */
    public String getBaseNoteName(NoteNaming noteNaming) {
        // Assumes a non-negative MIDI number; a negative one would give a negative array index.
        return getNoteName(noteNaming, midiNoteNumber % 12);
    }

    /**
     * Returns current note name, according to naming.
     * @param noteNaming naming system, could be one of: {@link #AMERICAN},{@link #EUROPEAN},{@link #SOLMIZATION}
     * @return Full note String name i.e. A4 for "American"
     */
    public String getFullNoteName(NoteNaming noteNaming) {
        switch (noteNaming){
            case AMERICAN:
                return PlaybackSettings.getAmericanNoteNames()[midiNoteNumber%12] + getOctaveIndex();
            case EUROPEAN:
                return PlaybackSettings.getEuropeanNoteNames()[midiNoteNumber%12] + getOctaveIndex();
            case SOLMIZATION:
                return PlaybackSettings.getSolmizationNoteNames()[midiNoteNumber%12] + getOctaveIndex();
        }
            // Only reached when noteNaming is null, since all enum values return above.
            return null;
        }

    public double getMaxFrequencyInNoteRange() {
        return getShiftedFrequencyInHz(MAX_FREQUENCY_SHIFT_IN_CENTS);
    }

    public int getMidiNoteNumber() {
        return midiNoteNumber;
    }

    public double getMinFrequencyInNoteRange() {
        return getShiftedFrequencyInHz(MIN_FREQUENCY_SHIFT_IN_CENTS);
    }

    public String getNoteName(NoteNaming noteNaming, int midiNoteNumber){
        switch (noteNaming){
            case AMERICAN:
                return PlaybackSettings.getAmericanNoteNames()[midiNoteNumber];
            case EUROPEAN:
                return PlaybackSettings.getEuropeanNoteNames()[midiNoteNumber];
            case SOLMIZATION:
                return PlaybackSettings.getSolmizationNoteNames()[midiNoteNumber];
        }
        return null;
    }

    public int getOctaveIndex() {
        // Integer division, e.g. MIDI 60 gives 60/12-1 = 4, so C4.
        return midiNoteNumber / 12 - 1;
    }

    public int getOctaveIndex(int offset) {
        return (midiNoteNumber + offset) / 12 - 1;
    }

    public double getShiftInCents() {
        return temperamentShiftInCents + concertShiftInCents;
    }

    /**
     * Calculates shift in cents of current note relative to the given frequency.
     *
     * @param frequency frequency to count shift from
     * @return shift in cents of current note relative to the given frequency
     */
    public double getShiftInCents(double frequency) {
        // Compares against the shifted frequency, so temperament and concert shift both count.
        double currentNotePitchInCents = PitchMath.frequencyToCents(getShiftedFrequencyInHz());
        double newNotePitchInCents = PitchMath.frequencyToCents(frequency);

        // Positive when the given frequency is above this note.
        return newNotePitchInCents - currentNotePitchInCents;
    }

    /**
     * Calculates frequency shifted by shiftInCents (i.e. shiftInCents=100 will return frequency
     * of one-half higher note than the current one)
     *
     * @param shiftInCents shift by which frequency will be change relative to current note
     * @return frequency shifted by shiftInCents
     */
    public double getShiftedFrequencyInHz(double shiftInCents) {
        // The extra shift adds to the note's own shift, e.g. +50 gives the upper edge of the
        // note's range.
        double midiNoteNumberWithAdditionalShift = midiNoteNumber + (getShiftInCents() + shiftInCents) / 100.0;
        return PitchMath.midiToFrequency(midiNoteNumberWithAdditionalShift);
    }

    public double getShiftedFrequencyInHz() {
        return PitchMath.midiToFrequency(midiNoteNumber + getShiftInCents() / 100.0);
    }

    /**
     * Checks if current note is in range around given frequency (defined as +- diffInCents cents).
     *
     * @param frequencyToCompare frequency to center range at
     * @param diffInCents range half-size
     * @return true if current note contains given frequency in range, else false
     */
    public boolean isInCentsRange(double frequencyToCompare, double diffInCents) {
        return Math.abs(getShiftInCents(frequencyToCompare)) <= diffInCents;
    }

    /**
     * Replaces, not adds to, the previous concert shift.
     */
    public void setConcertShiftInCents(double shift) {
        concertShiftInCents = shift;
    }

    public void setTemperamentShiftInCents(double newShiftInCents) {
        temperamentShiftInCents = newShiftInCents;
    }

    /**
     * Generates text representation of note (in American naming)
     */
    @Override
    public String toString() {
        return String.format(Locale.US, S_FREQ_1F_MIDI_ID_D, getFullNoteName(NoteNaming.AMERICAN), getShiftedFrequencyInHz(), getMidiNoteNumber());
    }
    /**
     * Naming system of musical notes
     */
    @SuppressWarnings("unused")
    public enum NoteNaming {

        /**
         * Naming system that uses the letters C, D, E, F, G, A, and B for the note names
         */

        AMERICAN{
            @Override
            public String toString() {
                return "American";
            }
        },
        /**
         * Naming system that uses alphabet for define the pitch of a note along with the accidental sign
         */
        EUROPEAN{
            @Override
            public String toString(){
                return "European";
            }
        },
        /**
         * Naming system that defines melodic relations within same scale
         */
        SOLMIZATION {
            @Override
            public String toString() {
                return "Solmization";
            }
        }
    }
}
