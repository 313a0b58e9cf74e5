/*
 * Represents a pitch as an integer MIDI note number plus two cent offsets, temperament and
 * concert, whose sum shifts the note's frequency. A note is made from a frequency (rounded to the
 * nearest MIDI number, with the remainder kept as temperament cents), from a MIDI id, or from a
 * name such as "A4". Temperament and ConcertPitch then overwrite the two offsets. Frequencies come
 * from converting midi + cents/100 through FrequencyConverter, and names come from FlavoursConst
 * tables indexed by midi % 12.
 */
package pl.weldevo.simpleguitartuner.serialized;

import java.util.Locale;

import pl.weldevo.simpleguitartuner.util.FrequencyConverter;

public class Note {

  private static final double MIN_FREQUENCY_SHIFT_IN_CENTS = -50;
  private static final double MAX_FREQUENCY_SHIFT_IN_CENTS = 50;
  public static final String AMERICAN = "American";
  public static final String EUROPEAN = "European";
  public static final String SOLMIZATION = "Solmization";
  public static final String S_FREQ_1F_MIDI_ID_D = "%s, freq: %.1f, midiId: %d";
  private static final double MAX_DIFF_IN_CENTS_FOR_NOTE_RANGE = 50d;
  private final int midiNoteNumber;
  private double temperamentShiftInCents;
  private double concertShiftInCents;

  /**
   * Rounding keeps the remainder between -50 and 50 cents. For example, 69.3 gives MIDI 69 with
   * +30 cents, and 69.6 gives MIDI 70 with -40 cents.
   */
  private Note(double frequencyInHz) {
    double exactMidiNoteNumber = FrequencyConverter.frequencyToMidi(frequencyInHz);

    this.midiNoteNumber = (int) Math.round(exactMidiNoteNumber);
    this.temperamentShiftInCents = (exactMidiNoteNumber - midiNoteNumber) * 100.0d;
  }

  private Note(int midiNoteNumber) {
    this.midiNoteNumber = midiNoteNumber;
  }

  public static Note createFromFrequencyInHz(double frequencyInHz) {
    if (!isInFrequencyRange(frequencyInHz)) {
      throw new IllegalArgumentException(
          String.format(
              Locale.US, "frequencyInHz must be between %f and %f", 26.0f, 12544.0f));
    }
    return new Note(frequencyInHz);
  }

  /**
   * Subtracts the concert shift before rounding, so a reading is matched to the nearest note in
   * the shifted tuning. With +30 cents, an exact value of 69.6 becomes 69.3 and so MIDI 69. No
   * range check is made here, and the temperament shift stays 0.
   */
  public static Note createFromFrequencyInHz(double frequencyInHz, ConcertPitch concertPitch) {
    double concertShiftInCents = concertPitch.getShiftInCents();

    double midiNumber = FrequencyConverter.frequencyToMidi(frequencyInHz);

    midiNumber -= concertShiftInCents / 100;

    Note note = new Note((int) Math.round(midiNumber));
    note.setConcertShiftInCents(concertShiftInCents);

    return note;
  }

  public static Note createFromString(String stringNote) {
    return parseStringNote(stringNote);
  }

  /**
   * Valid ids run from 21 to 104 inclusive.
   */
  public static Note createNoteFromMidiId(int midiId) {
    if (!isInMidiRange(midiId)) {
      throw new IllegalArgumentException(
          String.format(
              Locale.US, "midiNoteNumber must be in midi note range (from %d to %d", 21, 104));
    }
    return new Note(midiId);
  }

  /**
   * Matching is case-insensitive and uses the American table only, so "eb" is accepted but the
   * European "H" is not.
   */
  private static int getNoteIndex(String noteName) {
    for (int i = 0; i < FlavoursConst.americanSoundNames.length; i++) {
      if (FlavoursConst.americanSoundNames[i].equalsIgnoreCase(noteName)) {
        return i;
      }
    }
    // Unknown names are refused, as a missing octave is.
    throw new IllegalArgumentException("Error parsing argument:" + noteName);
  }

  public static boolean isInFrequencyRange(double frequencyInHz) {
    return 26.0 <= frequencyInHz && frequencyInHz <= 12544.0;
  }

  public static boolean isInMidiRange(int midiId) {
    return midiId >= 21 && midiId <= 104;
  }

  private static Note parseStringNote(String stringNote) throws IllegalArgumentException {
    // Removes every non-digit. "C#4" gives "4", and a minus sign is dropped too, so "C-1" reads as
    // octave 1. A name with no digits gives "", which fails parseInt.
    String noteString = stringNote.replaceAll("\\D+", ""); // digits

    // Only sharps and the flats listed in the American table resolve; other spellings such as "D#"
    // are refused.
    String noteName = stringNote.replaceAll("[0-9]+", ""); // name

    int octave;

    try {
      octave = Integer.parseInt(noteString);
    } catch (NumberFormatException e) {
      throw new IllegalArgumentException("Error parsing argument:" + stringNote);
    }

    int noteIndex = getNoteIndex(noteName);
    // octave -1 starts at midi note 0
    int midiNoteNumber = 12 * (octave + 1);

    // Worked example: "G#3" gives 12 * 4 = 48, plus index 8, so MIDI 56.
    midiNoteNumber += noteIndex;

    return new Note(midiNoteNumber);
  }

  /**
   * True when the frequency lies within ±50 cents of the shifted frequency, not the base
   * frequency.
   */
  public boolean containsFrequency(double frequencyInHz) {
    return isInCentsRange(frequencyInHz, MAX_DIFF_IN_CENTS_FOR_NOTE_RANGE);
  }

  public double getBaseFrequencyInHz() {
    return FrequencyConverter.midiToFrequency(midiNoteNumber);
  }

  public String getBaseNoteName(NoteNaming noteNaming) {
    return getNoteName(noteNaming, midiNoteNumber % 12);
  }

  /**
   * A negative sum gives a negative remainder; for example, -2 % 12 is -2, and the table lookup in
   * getNoteName then throws ArrayIndexOutOfBoundsException.
   */
  public String getBaseNoteName(NoteNaming noteNaming, int transposingShift) {
    int i = (midiNoteNumber + transposingShift) % 12;
    return getNoteName(noteNaming, i);
  }

  /**
   * A null noteNaming makes the switch throw NullPointerException.
   */
  public String getFullNoteName(NoteNaming noteNaming) {
    String result = null;
    int noteNameIndex = midiNoteNumber % 12;
    switch (noteNaming) {

      case AMERICAN:
        result = FlavoursConst.americanSoundNames[noteNameIndex] + getOctaveIndex();
        break;
      case EUROPEAN:
        result = FlavoursConst.europeanSoundNames[noteNameIndex] + getOctaveIndex();
        break;
      case SOLMIZATION:
        result = FlavoursConst.solmizationSoundNames[noteNameIndex] + getOctaveIndex();
        break;
    }
    return result;
  }

  /**
   * The range bound is 50 cents beyond the note's current total shift.
   */
  public double getMaxFrequencyInNoteRange() {
    return getShiftedFrequencyInHz(MAX_FREQUENCY_SHIFT_IN_CENTS);
  }

  public int getMidiNoteNumber() {
    return midiNoteNumber;
  }

  public double getMinFrequencyInNoteRange() {
    return getShiftedFrequencyInHz(MIN_FREQUENCY_SHIFT_IN_CENTS);
  }

  public String getNoteName(NoteNaming noteNaming, int index) {
    String result = null;
    switch (noteNaming) {

      case SOLMIZATION:
        result = FlavoursConst.solmizationSoundNames[index];
        break;
      case AMERICAN:
        result = FlavoursConst.americanSoundNames[index];
        break;
      case EUROPEAN:
        result = FlavoursConst.europeanSoundNames[index];
        break;
    }
    return result;
  }

  /**
   * Uses integer division: MIDI 60 gives octave 4, and MIDI 59 gives octave 3.
   */
  public int getOctaveIndex() {
    return midiNoteNumber / 12 - 1;
  }

  public int getOctaveIndex(int transposingShift) {
    return (midiNoteNumber + transposingShift) / 12 - 1;
  }

  public double getShiftInCents() {
    return temperamentShiftInCents + concertShiftInCents;
  }

  /**
   * The difference is measured from the shifted frequency, so it is taken after the temperament
   * and concert offsets are already applied.
   */
  public double getShiftInCents(double fundamentalFrequency) {
    double baseFreq = getShiftedFrequencyInHz();
    return FrequencyConverter.frequencyToPitchValue(fundamentalFrequency) - FrequencyConverter
        .frequencyToPitchValue(baseFreq);
  }

  public double getShiftedFrequencyInHz() {

    double semitones = midiNoteNumber + getShiftInCents() / 100d;
    return FrequencyConverter.midiToFrequency(semitones);
  }

  /**
   * The argument is added to the current shift. getMinFrequencyInNoteRange passes -50 here.
   */
  public double getShiftedFrequencyInHz(double positiveShiftInCents) {
    double semitones = midiNoteNumber + (positiveShiftInCents + getShiftInCents()) / 100d;
    return FrequencyConverter.midiToFrequency(semitones);
  }

  public boolean isInCentsRange(double frequencyInHz, double diffInCents) {
    double shiftInCents = getShiftInCents(frequencyInHz);
    return Math.abs(shiftInCents) <= diffInCents;
  }

  public void setConcertShiftInCents(double concertShiftInCents) {
    this.concertShiftInCents = concertShiftInCents;
  }

  public void setTemperamentShiftInCents(double temperamentShiftInCents) {
    this.temperamentShiftInCents = temperamentShiftInCents;
  }

  @Override
  public String toString() {
    return String
        .format(Locale.US, S_FREQ_1F_MIDI_ID_D, getFullNoteName(NoteNaming.AMERICAN),
            getShiftedFrequencyInHz(), getMidiNoteNumber());
  }

  /**
   * Each constant's toString returns the same text as the matching String constant at the top of
   * the class.
   */
  public enum NoteNaming {

    AMERICAN {
      @Override
      public String toString() {
        return "American";
      }
    },
    EUROPEAN {
      @Override
      public String toString() {
        return "European";
      }
    },
    SOLMIZATION {
      @Override
      public String toString() {
        return "Solmization";
      }
    };


  }
}
