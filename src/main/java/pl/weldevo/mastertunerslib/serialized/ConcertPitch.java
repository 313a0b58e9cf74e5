package pl.weldevo.mastertunerslib.serialized;

/**
 * Class holding the {@link Note Note object} representing a concert pitch.
 */
public class ConcertPitch {
    /**
     * baseNote is final and is the only state: the shift is stored as the concert shift of this A4
     * note, so every getter reads through it.
     */
    private final Note baseNote;

    /**
     * Min concert pitch, 410Hz
     */
    private static final double MIN_CENTS = -122.27;
    /**
     * Max concert pitch, 470Hz
     */
    private static final double MAX_CENTS = 114.18;
    /**
     * Transient so Gson neither writes nor restores the listener; after loading settings it is
     * null until setDataChangedListener is called.
     */
    private transient DataChangedListener dataChangedListener;

    ConcertPitch() {
        baseNote = Note.createNoteFromMidiId(69); //default - A4, 440Hz
     }

    /**
     * Set shiftInCents, clamped to the allowed range.
     * @param shiftInCents concert pitch shift in cents
     */
    private void setClampedShift(double shiftInCents) {
        // Inclusive range check; values outside it are not rejected but pinned to the nearer
        // bound, chosen by sign since MIN_CENTS is negative and MAX_CENTS positive.
        if (shiftInCents >= MIN_CENTS && shiftInCents <= MAX_CENTS) {
            baseNote.setConcertShiftInCents(shiftInCents);
        } else {
            if (shiftInCents < 0) {
                baseNote.setConcertShiftInCents(MIN_CENTS);
            } else {
                baseNote.setConcertShiftInCents(MAX_CENTS);
            }
        }
    }

    /**
     * Notify if Concert Pitch has been changed
     */
    private void notifyChanges(){
        // Copied to a local so the null check and the call see the same reference.
        DataChangedListener dataChangedListener = this.dataChangedListener;
        if (dataChangedListener != null) dataChangedListener.notifyDataChanged();
    }
    void setDataChangedListener(DataChangedListener dataChangedListener){
        this.dataChangedListener = dataChangedListener;
    }
    interface DataChangedListener {
        void notifyDataChanged();
    }

    /**
     * Apply current concert pitch shift in cents on the given {@link Note Note object}.
     * @param noteToApplyConcertPitch {@link Note Note object} to apply concert pitch on
     */
    public void applyConcertPitchOnNote(Note noteToApplyConcertPitch) {
        // Copies the combined temperament plus concert shift of the base note; for the default A4
        // the temperament part is zero, so this is the concert shift.
        noteToApplyConcertPitch.setConcertShiftInCents(baseNote.getShiftInCents());
    }
    /**
     * Calculate frequency shifted by concert shift.
     *
     * @return frequency shifted by concert shift
     */
    public double getFrequency() {
        return baseNote.getShiftedFrequencyInHz();
    }

    /**
     * Returns shift in cents of concert pitch.
     * @return shift in cents of concert pitch.
     */
    public double getShiftInCents() {
        return baseNote.getShiftInCents();
    }

    /**
     * Calculate difference between current frequency and 440Hz.
     *
     * @return difference between current frequency and 440Hz.
     */
    public float getShiftInHz() {
        // Base frequency of the A4 note is fixed, so this is the offset from it, e.g. 442Hz gives
        // 2.0.
        return (float) (baseNote.getShiftedFrequencyInHz() - baseNote.getBaseFrequencyInHz());
    }

    /**
     * Set new reference frequency. New values must be in allowed range.
     * @param newFrequencyInHz new concert pitch frequency in Hz
     */
    public void setFrequency(double newFrequencyInHz) {
        // No clamping here, unlike shiftByCents and shiftByHz; the caller must keep the frequency
        // in range.
        baseNote.setConcertShiftInCents(baseNote.getShiftInCents(newFrequencyInHz));
        notifyChanges();
    }

    /**
     * Set shift in Cents. New values must be in allowed range.
     * @param shiftInCents shift of new concert pitch in Cents
     */
    public void setShiftInCents(double shiftInCents) {
        // No clamping here either; out-of-range values are stored as given.
        baseNote.setConcertShiftInCents(shiftInCents);
        notifyChanges();
    }

    /**
     * Shift current frequency by the given values. This method assume that current frequency is
     * shifted to the right note, i.e. A4 in equal temperament.
     *
     * @param shiftInCents difference from current frequency
     */
    public void shiftByCents(double shiftInCents) {
        double newShift = baseNote.getShiftInCents() + shiftInCents;
        // Rounds to two decimals, e.g. 3.456 becomes 3.46, so repeated steps do not accumulate
        // float noise.
        double rounded = Math.round(newShift * 100.0) / 100.0;
        // Unlike the setters, the shiftBy methods do not call notifyChanges, so listeners are not
        // told.
        setClampedShift(rounded);
    }

    /**
     * Shift current frequency by the given values. This method assume that current frequency is
     * shifted to the right note, i.e. A4 in equal temperament. If difference from 440 Hz will be
     * smaller than 0.1, then will be set to 0.
     *
     * @param shiftInHz difference from current frequency
     */
    public void shiftByHz(double shiftInHz) {
        double newFrequency = baseNote.getShiftedFrequencyInHz() + shiftInHz;
        // The shift is reset to zero before computing, so getShiftInCents(newFrequency) below
        // measures from unshifted A4 rather than from the old shift.
        baseNote.setConcertShiftInCents(0.0);
        // Within 0.1Hz of 440 the reset to zero stays, snapping near-440 values back to exactly
        // 440.
        if(439.9 < newFrequency && newFrequency < 440.1){
            return;
        }
        double shiftInCents = baseNote.getShiftInCents(newFrequency);
        double rounded = Math.round(shiftInCents * 100.0) / 100.0;
        setClampedShift(rounded);
    }

    }
