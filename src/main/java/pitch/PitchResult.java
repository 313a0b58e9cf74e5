/*
 * Mutable holder for one pitch estimate: frequency, clarity, timestamp and level. Until they are
 * set, these read -1, -1, 0 and -1000.
 */
package pitch;

import java.util.Locale;

public class PitchResult {

    private float frequency = -1, clarity = -1;
    private long time = 0;
    private float level = -1000;

    public PitchResult() {
    }

    public float getFrequency() {
        return frequency;
    }

    public void setFrequency(float frequency) {
        this.frequency = frequency;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public float getClarity() {
        return clarity;
    }

    public void setClarity(float clarity) {
        this.clarity = clarity;
    }

    public float getLevel() {
        return level;
    }

    public void setLevel(float level) {
        this.level = level;
    }

    /**
     * Copies through the private constructor rather than Object.clone, so the copy has its own
     * values for all four fields.
     */
    @Override
    public PitchResult clone(){
        return new PitchResult(this);
    }

    private PitchResult(PitchResult src){
        this.frequency = src.frequency;
        this.clarity = src.clarity;
        this.time = src.time;
        this.level = src.level;
    }

    public long getTime() {
        return time;
    }

    @Override
    public String toString() {
        // Frequency and level get one decimal and clarity gets three. The US locale keeps the
        // decimal separator a dot, and the time is not printed.
        return String.format(Locale.US, " |%.1f|%.3f|%.1f| ", getFrequency(), getClarity(), getLevel());
    }
}
