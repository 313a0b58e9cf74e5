package tuner;

import android.media.MediaPlayer;

import pl.weldevo.mastertunerslib.serialized.Instrument;

public interface SoundPlayer {

    /**
     * Plays the sound associated with the provided noteNumber
     *
     * @param instrument the instrument, cached from setInstrument
     * @param noteNumber the number associated with a musical note
     * @return true if playback has been started
     */
    boolean play(Instrument instrument, int noteNumber);

    /**
     * Pause the sound if it's playing.
     */
    public void pause();

    /**
     * Set if the sound played will be the long variant, so it can be a different length of sound
     * @param longVariant should play the long version of the sound files?
     */
    public void setLongVariant(boolean longVariant);

    /**
     * Reloads the sounds of the current instrument, if one has been set.
     */
    public void load();

    /**
     * Releases existing memory and resources.
     * After this method is called the instrument should no longer be playable.
     */
    public void release();

    /**
     * Sets the listener that is called whenever a sound comes to an end (completes)
     *
     * @param onCompletionListener the listener which is called when a sound completes
     */
    void setOnCompletionListener(MediaPlayer.OnCompletionListener onCompletionListener);
    /**
     * Implementations may reload their sounds here.
     */
    void setInstrument(Instrument instrument);
}
