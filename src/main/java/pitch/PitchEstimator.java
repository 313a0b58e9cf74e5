package pitch;

import audio.AudioBuffer;

interface PitchEstimator {

    /**
     * Performs pitch detection on a single frame of audio
     * data and returns a PitchResult object.
     *
     * @param audioBuffer the current buffer
     * @return   the result of this estimation
     */
    PitchResult estimate(AudioBuffer audioBuffer);

}
