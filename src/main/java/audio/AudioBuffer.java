package audio;

/**
 * One frame of microphone samples, scaled to -1..1.
 */
public class AudioBuffer {
    private final float[] samples;

    public AudioBuffer(float[] samples) {
        this.samples = samples;
    }

    public float[] getSamples() {
        return samples;
    }

    /**
     * @return the frame's level in dB: 20 log10 of its RMS (0 dB at full scale)
     */
    public double getLevel() {
        double sum = 0;
        for (float sample : samples) {
            sum += sample * sample;
        }
        // An empty array gives NaN and all-zero samples give negative infinity; an RMS of 0.1
        // gives -20 dB.
        return 20 * Math.log10(Math.sqrt(sum / samples.length));
    }
}
