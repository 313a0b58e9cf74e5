/*
 * Callback that receives a pitch estimate along with the audio buffer it came from.
 */
package pitch;

import audio.AudioBuffer;

public interface PitchListener {

    void onPitch(PitchResult result, AudioBuffer buffer);

}
