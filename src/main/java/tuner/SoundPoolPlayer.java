/*
 * Plays instrument notes from a SoundPool. setInstrument or load releases any previous pool,
 * builds a new one and queues one raw resource per note. play refuses until enough load callbacks
 * have arrived and a NoteObserver is set. Each play reports the note, changes the sample's rate by
 * the ratio of shifted to base frequency and, if a completion listener is set, posts a timed
 * completion. SoundPool itself gives no end-of-sound event.
 */
package tuner;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Handler;

import app.tuning.PlaybackSettings;

import pl.weldevo.mastertunerslib.serialized.Instrument;
import pl.weldevo.mastertunerslib.serialized.Note;

public class SoundPoolPlayer extends BaseSoundPlayer {

    private int[] soundIds;
    private SoundPool soundPool;
    private int streamId;
    private int loadedCount;
    private boolean ready;
    private MediaPlayer.OnCompletionListener completionListener;
    private NoteObserver noteListener;

    public SoundPoolPlayer(Context context) {
        super(context);
    }

    /**
     * ready turns true once the count of load callbacks reaches the note count; the load status is
     * not checked.
     */
    private void countLoadedSound(int totalSounds) {
        loadedCount++;
        if (loadedCount >= totalSounds) {
            ready = true;
        }
    }

    private void onSoundLoaded(int totalSounds, SoundPool src, int sound, int status) {
        countLoadedSound(totalSounds);
    }

    private void loadSounds(Instrument instrument) {
        unloadSounds();
        loadedCount = 0;
        ready = false;
        final int totalSounds = instrument.getNoteArrayList().size();
        soundIds = new int[totalSounds];
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
        for (int i = 0; i < totalSounds; i++) {
            soundIds[i] = soundPool.load(context, getSoundResId(instrument, i), 1);
            // Each pass replaces the previous listener, and every one captures the same
            // totalSounds.
            soundPool.setOnLoadCompleteListener((src, sound, status) ->
                    onSoundLoaded(totalSounds, src, sound, status));
        }
    }

    private void notifyCompletion() {
        this.completionListener.onCompletion(null);
    }

    private void unloadSounds() {
        // After the pool is released both fields are nulled, so play returns false until a new
        // load.
        if (soundPool != null && soundIds != null) {
            for (int id : soundIds) {
                soundPool.unload(id);
            }
            soundPool.release();
            soundPool = null;
            soundIds = null;
        }
    }

    public void setInstrument(Instrument instrument) {
        super.setInstrument(instrument);
        loadSounds(instrument);
    }

    public boolean play(Instrument instrument, int noteNumber) {
        if (soundPool != null && ready && noteListener != null) {
            final Note note = instrument.getNote(noteNumber);
            noteListener.onNotePlayed(note);
            // For example, a shifted 442 Hz over a base 440 Hz plays at a rate of about 1.0045,
            // and SoundPool limits rates to 0.5 to 2.0.
            final float relativeRate = (float) (note.getShiftedFrequencyInHz() / note.getBaseFrequencyInHz());
            // Only the latest stream id is kept, so pause stops just the most recent note.
            streamId = soundPool.play(soundIds[noteNumber], 1.0f, 1.0f, 0, 0, relativeRate);
            if (this.completionListener != null) {
                // Handler() binds to the calling thread's Looper, so play must run on a thread
                // that has one. The listener then receives null instead of a MediaPlayer.
                new Handler().postDelayed(this::notifyCompletion, getCompletionDelay());
            }
            return true;
        }
        return false;
    }

    public void pause() {
        if (soundPool != null) {
            soundPool.pause(streamId);
        }
    }

    public void setNoteListener(NoteObserver noteListener) {
        this.noteListener = noteListener;
    }

    public int getCompletionDelay() {
        if (isLongVariant()) {
            return PlaybackSettings.getLongNoteDuration();
        }
        return PlaybackSettings.getNoteDuration();
    }

    public void release() {
        unloadSounds();
    }

    @Override
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener onCompletionListener) {
        this.completionListener = onCompletionListener;

    }

    @Override
    public void load() {
        if (instrument != null) {
            loadSounds(instrument);
        }
    }
}
