/*
 * Callbacks for a detected frequency and for the nearest-note display values.
 */
package tuner;

import pl.weldevo.mastertunerslib.serialized.Note;

public interface TuningListener {
    void onOffset(double frequency);

    void onNoteDisplay(double hz, double diff, double cents, String direction, Note nearestNote);
}
