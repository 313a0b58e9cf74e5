/*
 * Contract for consuming pitch samples and reporting a tracked frequency.
 */
package tuner;

import pitch.PitchResult;

public interface PitchTracker {

    void addSample(PitchResult sample);

    float getFrequency();

    void reset();
}
