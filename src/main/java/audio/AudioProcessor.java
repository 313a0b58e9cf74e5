package audio;

/**
 * A step of the microphone loop, given each frame in turn.
 */
public interface AudioProcessor {

    /**
     * @return true to hand the frame on to the next processor
     */
    boolean process(AudioBuffer audioBuffer);

    /**
     * Called once when the loop stops.
     */
    void processingFinished();
}
