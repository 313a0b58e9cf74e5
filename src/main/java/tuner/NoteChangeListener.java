/*
 * Callback told the index and Note of a selected note.
 */
package tuner;

import pl.weldevo.mastertunerslib.serialized.Note;

public interface NoteChangeListener {
    void onNoteSelected(int index, Note note);
}
