/*
 * Contract for choosing a note by its number.
 */
package tuner;

public interface NoteSelector {
    void selectNote(int noteNumber);
}
