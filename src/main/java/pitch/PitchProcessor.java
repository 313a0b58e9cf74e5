/*
 * Audio processing stage that runs a DifferencePitchEstimator on every buffer it is given and
 * passes each result straight to the listener.
 */
package pitch;

import audio.AudioBuffer;
import audio.AudioProcessor;

public class PitchProcessor implements AudioProcessor {
    private final PitchEstimator estimator;
    private final PitchListener listener;

    public PitchProcessor(float sampleRate, int bufferSize, double threshold, PitchListener listener) {
        estimator = new DifferencePitchEstimator(sampleRate, bufferSize, threshold);
        this.listener = listener;
    }

    @Override
    public boolean process(AudioBuffer audioBuffer) {
        // The estimator returns the same PitchResult object on every call, so a listener that
        // keeps it must clone it.
        PitchResult result = estimator.estimate(audioBuffer);
        listener.onPitch(result, audioBuffer);

        return true;
    }

    @Override
    public void processingFinished() {

    }
}
