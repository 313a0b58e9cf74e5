/*
 * Steps through an instrument's notes on a SoundPlayer and reports each played note to a
 * NoteChangeListener. Playback advances from the player's completion callback, which the
 * constructor registers on this object. playCount counts plays, and dividing it by cycleLength
 * makes each note sound cycleLength times before the next one. setInstrument must be called before
 * anything plays, because playNextNote reads the instrument and cycleLength.
 */
package tuner;

import android.media.MediaPlayer;

import app.tuning.PlaybackSettings;

import pl.weldevo.mastertunerslib.serialized.ConcertPitch;
import pl.weldevo.mastertunerslib.serialized.Instrument;
import pl.weldevo.mastertunerslib.serialized.Note;
import pl.weldevo.mastertunerslib.serialized.Temperament;

/**
 * Plays the notes of an instrument one after another while playback is running.
 */
public class NoteSequencer implements NotePlayer, MediaPlayer.OnCompletionListener {
    private final SoundPlayer player;
    private NoteChangeListener noteListener;
    private boolean playing;
    private int playCount, cycleLength;
    private Instrument instrument;
    private long lastPlayTime;

    public NoteSequencer(SoundPlayer player, NoteChangeListener noteListener) {
        this.player = player;
        this.noteListener = noteListener;
        player.setOnCompletionListener(this);
    }

    private void playNote(int noteIndex){
        player.play(instrument, noteIndex);
        if (noteListener != null) {
            noteListener.onNoteSelected(noteIndex, instrument.getNoteArrayList().get(noteIndex));
        }
    }

    private void playNextNote() {
        int noteCount = instrument.getNoteArrayList().size();
        // Example with cycleLength 2 and six notes: playCount 0 and 1 give note 0, 2 and 3 give
        // note 1, and 12 wraps back to note 0.
        int noteIndex = (this.playCount / cycleLength) % noteCount;
        // With repeat enabled or only one note, playCount is not advanced, so the same note plays
        // again on every completion.
        if (PlaybackSettings.isRepeatNoteEnabled() || noteCount == 1) {
            playNote(noteIndex);
        } else {
            playNote(noteIndex);
            this.playCount++;
        }
    }

    private void continuePlayback() {
        playNextNote();
    }

    private void startPlayback() {
        playing = true;
        playNextNote();
    }

    private void stopPlayback() {
        playing = false;
        player.pause();
    }

    @Override
    public void selectNote(int noteNumber) {
        // Scaled by cycleLength, so that playNextNote lands on noteNumber.
        playCount = noteNumber * cycleLength;
        if (playing) {
            playNextNote();
        } else {
            playNote(noteNumber);
        }
    }

    @Override
    public void onNoteChanged(Note note) {

    }

    public void setNoteListener(NoteChangeListener noteListener) {
        this.noteListener = noteListener;
    }

    @Override
    public void onConcertPitchChanged(ConcertPitch concertPitch) {
    }

    @Override
    public void onTemperamentChanged(Temperament temperament) {

    }

    /**
     * @return false if playback was paused, otherwise true
     */
    public boolean togglePlayback() {
        if (playing) {
            stopPlayback();
        } else {
            startPlayback();
        }
        return playing;
    }

    public void stopIfPlaying() {
        if(playing) {
            stopPlayback();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Completions that arrive sooner than the note duration after the last accepted one are
        // ignored. lastPlayTime starts at 0, so the first one passes.
        if (playing && System.currentTimeMillis() - lastPlayTime >= PlaybackSettings.getNoteDuration()) {
            lastPlayTime = System.currentTimeMillis();
            playNextNote();
        }
    }

    @Override
    public void refresh() {
        if (playing) {
            continuePlayback();
        } else {
            // When stopped, refresh reloads the player's sounds instead of playing a note.
            player.load();
        }
    }

    @Override
    public void release() {
        player.release();
        playing = false;
    }

    @Override
    public void setInstrument(Instrument instrument) {
        this.instrument = instrument;
        // The repetition count is read only here, so a changed setting takes effect on the next
        // setInstrument.
        this.cycleLength = PlaybackSettings.getRepetitions(instrument);
        player.setInstrument(instrument);
    }

    @Override
    public void setLongVariant(boolean longVariant) {
        player.setLongVariant(longVariant);
    }


}
