package pitch;

/**
 * Conversions between frequencies, MIDI note numbers and cents: MIDI 69 is A4 at 440 Hz, and a
 * semitone is 100 cents.
 */
public final class PitchMath {
    private static final double A4_FREQUENCY = 440.0;
    private static final int A4_MIDI = 69;

    private PitchMath() {
    }

    public static double frequencyToMidi(double frequencyInHz) {
        // 880 Hz gives 69 + 12 = 81; 0 Hz gives negative infinity.
        return A4_MIDI + 12 * Math.log(frequencyInHz / A4_FREQUENCY) / Math.log(2);
    }

    public static double midiToFrequency(double midiNoteNumber) {
        return A4_FREQUENCY * Math.pow(2, (midiNoteNumber - A4_MIDI) / 12.0);
    }

    /**
     * Same result as midiToFrequency for whole note numbers, e.g. 57 gives 220 Hz.
     */
    public static double midiToBaseFrequency(int midiNoteNumber) {
        return midiToFrequency(midiNoteNumber);
    }

    /**
     * @return the frequency's pitch in cents above MIDI note 0
     */
    public static double frequencyToCents(double frequencyInHz) {
        // 440 Hz gives 6900 cents; the cents of two frequencies differ by the interval between
        // them.
        return frequencyToMidi(frequencyInHz) * 100;
    }
}
