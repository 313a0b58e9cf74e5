/*
 * Checks NoteSequencer's playback order and timing against a recording SoundPlayer, and
 * SoundPoolPlayer's readiness rules with the LoadingSoundPool shadow. The sequencer is driven by
 * hand: togglePlayback starts or stops it, and each onCompletion that comes after the shadow clock
 * has advanced past a note's length moves on to the next play. Instruments are built from inline
 * JSON in the format Instrument.load reads.
 */
package tuner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Looper;

import java.io.ByteArrayInputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import pl.weldevo.mastertunerslib.serialized.Instrument;
import pl.weldevo.mastertunerslib.serialized.Note;
import pl.weldevo.simpleguitartuner.LoadingSoundPool;

@RunWith(RobolectricTestRunner.class)
// instrumented, so that the sequencer reads the host's clock
@Config(shadows = LoadingSoundPool.class, instrumentedPackages = "tuner")
public class NoteSequencerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** Records what it is asked to play. */
    private static class RecordingPlayer implements SoundPlayer {
        /**
         * Note numbers in call order. play always reports success, so the sequencer never sees a
         * refusal.
         */
        final List<Integer> played = new ArrayList<>();

        @Override
        public boolean play(Instrument instrument, int noteNumber) {
            played.add(noteNumber);
            return true;
        }

        @Override
        public void pause() {
        }

        @Override
        public void setLongVariant(boolean longVariant) {
        }

        @Override
        public void load() {
        }

        @Override
        public void release() {
        }

        @Override
        public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        }

        @Override
        public void setInstrument(Instrument instrument) {
        }
    }

    private static Instrument instrument(String notes) {
        // Wraps the notes in a one-element JSON array with a name and a sounds prefix and returns
        // that instrument; the notes are passed as names already in quotes.
        return Instrument.load(new ByteArrayInputStream(
                ("[{\"name\": \"Test\", \"soundsPrefix\": \"flute\", \"notes\": [" + notes + "]}]").getBytes())).get(0);
    }

    private static void completeAfterTheNote(NoteSequencer sequencer) {
        // Advancing 2200 ms is taken as longer than a note, so the completion is accepted.
        ShadowSystemClock.advanceBy(Duration.ofMillis(2200));
        sequencer.onCompletion(null);
    }

    @Test
    public void playbackPlaysEachNoteTwiceInTurnAndWraps() {
        RecordingPlayer player = new RecordingPlayer();
        List<Integer> shown = new ArrayList<>();
        NoteSequencer sequencer = new NoteSequencer(player, (index, note) -> shown.add(index));
        sequencer.setInstrument(instrument("\"C4\", \"D4\""));
        // Starting plays note 0 at once. Each accepted completion then plays the next, every note
        // twice before moving on and wrapping to 0 after the last, giving 0, 0, 1, 1, 0; the
        // listener receives the same indices.
        assertTrue(sequencer.togglePlayback());
        for (int i = 0; i < 4; i++) {
            completeAfterTheNote(sequencer);
        }
        // a completion that comes sooner than a note's length is ignored
        sequencer.onCompletion(null);
        assertEquals(List.of(0, 0, 1, 1, 0), player.played);
        assertEquals(player.played, shown);

        // Selecting note 1 plays it at once. Toggling then stops playback, so a later completion
        // plays nothing.
        sequencer.selectNote(1);
        assertEquals(1, (int) player.played.get(5));
        assertFalse(sequencer.togglePlayback());
        completeAfterTheNote(sequencer);
        assertEquals(6, player.played.size());
    }

    @Test
    public void singleNoteRepeats() {
        RecordingPlayer player = new RecordingPlayer();
        // A null listener is allowed, and a single note keeps repeating.
        NoteSequencer sequencer = new NoteSequencer(player, null);
        sequencer.setInstrument(instrument("\"A4\""));
        sequencer.togglePlayback();
        completeAfterTheNote(sequencer);
        completeAfterTheNote(sequencer);
        assertEquals(List.of(0, 0, 0), player.played);
    }

    @Test
    public void playerRefusesUntilItsSoundsAreLoaded() {
        SoundPoolPlayer player = new SoundPoolPlayer(context);
        List<Note> played = new ArrayList<>();
        player.setNoteListener(played::add);
        Instrument flute = instrument("\"C4\", \"F#4\"");
        player.setInstrument(flute);
        // play is refused until the load notice that LoadingSoundPool posts runs on the main
        // looper. After idle(), note 1 plays and F#4 reaches the note listener; after release,
        // play is refused again.
        assertFalse(player.play(flute, 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.play(flute, 1));
        assertEquals("F#4", played.get(0).getFullNoteName(Note.NoteNaming.AMERICAN));
        player.release();
        assertFalse(player.play(flute, 1));
    }
}
