/*
 * Holds the concert-pitch offset as a cents shift stored on a reference note at MIDI 69, which is
 * A4 by Note's name parsing, and copies that shift onto other notes. setFrequency and
 * setShiftInCents replace the shift and notify the listener. shiftByCents and shiftByHz adjust the
 * shift relative to its current value, round it to hundredths of a cent and clamp it to
 * MIN_CENTS..MAX_CENTS, but they do not notify. Gson skips the transient listener, so
 * TunerSettings must attach it again through setTunerSettingListener.
 */
package pl.weldevo.simpleguitartuner.serialized;

public class ConcertPitch {

  private static final double MAX_CENTS = 114.18;
  private static final double MIN_CENTS = -122.27;

  private transient DataChangedListener dataChangedListener;
  private Note baseNote;

  ConcertPitch() {
    baseNote = Note.createNoteFromMidiId(69);
  }

  /**
   * Writes the value as well as checking it: values out of range are clamped to the nearer bound,
   * so 130 becomes 114.18 and -200 becomes -122.27.
   */
  private void checkIsInRange(double shiftInCents) {
    if (MIN_CENTS <= shiftInCents && shiftInCents <= MAX_CENTS) {
      baseNote.setConcertShiftInCents(shiftInCents);
    } else if (shiftInCents < 0) {
      baseNote.setConcertShiftInCents(MIN_CENTS);
    } else {
      baseNote.setConcertShiftInCents(MAX_CENTS);
    }
  }

  private void notifyChanges() {
    if (dataChangedListener != null) {
      dataChangedListener.notifyDataChanged();
    }
  }

  /**
   * Copies the reference note's total shift. Nothing here sets that note's temperament shift, so
   * the value is its concert shift.
   */
  public void applyConcertPitchOnNote(Note note) {
    note.setConcertShiftInCents(baseNote.getShiftInCents());
  }

  public double getFrequency() {
    return baseNote.getShiftedFrequencyInHz();
  }

  public double getShiftInCents() {
    return baseNote.getShiftInCents();
  }

  public float getShiftInHz() {
    return (float) (baseNote.getShiftedFrequencyInHz() - baseNote.getBaseFrequencyInHz());
  }

  void setDataChangedListener(DataChangedListener dataChangedListener) {
    this.dataChangedListener = dataChangedListener;
  }

  public void setFrequency(double frequency) {
    baseNote.setConcertShiftInCents(baseNote.getShiftInCents(frequency));
    notifyChanges();
  }

  public void setShiftInCents(double shiftInCents) {
    baseNote.setConcertShiftInCents(shiftInCents);
    notifyChanges();
  }

  /**
   * Worked example: a current shift of 10.0 plus 3.456 gives 13.456; Math.round(1345.6) is 1346,
   * and dividing by 100 gives 13.46, which is then clamped.
   */
  public void shiftByCents(double shiftInCents) {
    shiftInCents += baseNote.getShiftInCents();
    shiftInCents = Math.round(shiftInCents * 100);
    shiftInCents /= 100d;
    checkIsInRange(shiftInCents);
  }

  public void shiftByHz(double shiftInHz) {

    double frequency = baseNote.getShiftedFrequencyInHz();
    frequency += shiftInHz;

    // The concert shift is reset first so that getShiftInCents(frequency) measures from the
    // unshifted reference note. A target within 0.1 Hz of 440 leaves the shift at exactly zero.
    baseNote.setConcertShiftInCents(0);
    if (!(439.9 < frequency && frequency < 440.1)) { // shift
      double calculatedShiftInCents = baseNote.getShiftInCents(frequency);

      calculatedShiftInCents = Math.round(calculatedShiftInCents * 100);

      calculatedShiftInCents /= 100;
      checkIsInRange(calculatedShiftInCents);
    }
  }

  interface DataChangedListener {

    void notifyDataChanged();
  }
}
