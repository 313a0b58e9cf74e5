package tuner;

import pl.weldevo.mastertunerslib.serialized.Note;

/**
 * Told of each note that the sound player starts.
 */
public interface NoteObserver {
    void onNotePlayed(Note note);
}
