package common;

import android.graphics.Canvas;
import android.graphics.Typeface;

import app.draw.TextShape;

import pl.weldevo.mastertunerslib.serialized.Note;

/**
 * Text shape that shows a note's full name (name and octave) in a naming system.
 */
public class NoteLabel extends TextShape {

    public NoteLabel(Typeface typeface, int textColor) {
        super(typeface, textColor);
    }

    public void setNote(Note note, Note.NoteNaming naming) {
        setText(note.getFullNoteName(naming));
    }

    /**
     * Shows the note as written for a transposing instrument, transposition semitones from the
     * sounding note, when transposing notation is on.
     */
    public void updateNote(Note note, Note.NoteNaming naming, int transposition, boolean isTransposingOn) {
        if (!isTransposingOn || transposition == 0) {
            setNote(note, naming);
            return;
        }
        // floorMod keeps the pitch class in 0..11 for negative sums: MIDI 1 with transposition -3
        // gives 10, where % would give -2.
        int pitchClass = Math.floorMod(note.getMidiNoteNumber() + transposition, 12);
        // The octave comes from the transposition, so a shift across a C boundary changes the
        // octave shown.
        setText(note.getNoteName(naming, pitchClass) + note.getOctaveIndex(transposition));
    }

    /**
     * Centres the label at (x, y), given as fractions of the canvas width and height.
     */
    public void setPosition(float canvasWidth, float canvasHeight, float x, float y) {
        // The transform is set first so that the layout update uses the new position.
        setTransform(canvasWidth, canvasHeight, x, y);
        updateLayout();
    }

    /**
     * @param relativeSize text size as a fraction of the canvas height
     */
    public void setTextSize(float relativeSize) {
        setScaledTextSize(relativeSize);
    }

    /**
     * @param textSize text size in pixels, which sets the label's width around its centre
     */
    public void setTextX(float textSize) {
        setPixelTextSize(textSize);
    }

    public void draw(Canvas canvas) {
        drawText(canvas);
    }

    public void clear() {
        clearText();
    }
}
