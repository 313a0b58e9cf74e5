/*
 * Shows one note's name and frequency as two text shapes and colours both by how close a reading
 * is to that note. readColors creates the two shapes, setNote fills their text and setCents
 * recolours them. setNote must come before setCents, which reads the stored note.
 */
package pl.weldevo.simpleguitartuner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;

import graphics.canvas.widgets.shapes.TextShape;
import graphics.canvas.widgets.view.CanvasView;

import pl.weldevo.simpleflutetuner.R;
import pl.weldevo.simpleguitartuner.serialized.Note;

public class NoteView extends CanvasView {

    private int redColor;
    private int whiteColor;
    private int grayColor;
    private NoteRenderer noteView;
    private TextShape frequencyView;
    private Note note;

    public NoteView(Context context) {
        super(context);
    }

    public NoteView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void drawContent(Canvas canvas) {
        noteView.draw(canvas);
        frequencyView.draw(canvas);
    }

    public void setCents(double cents) {
        // Checked from tightest to loosest: within 2 cents is white, within 10 is gray and
        // anything further is red.
        if (note.isInCentsRange(cents, 2)) {
            noteView.setColor(whiteColor);
            frequencyView.setColor(whiteColor);
        } else if (note.isInCentsRange(cents, 10)) {
            noteView.setColor(grayColor);
            frequencyView.setColor(grayColor);
        } else {
            noteView.setColor(redColor);
            frequencyView.setColor(redColor);
        }
        postInvalidate();
    }

    @Override
    protected void drawBackground(Canvas canvas) {
        // The leading alpha byte is 00, so the fill is fully transparent and whatever lies behind
        // the view shows through.
        canvas.drawColor(Color.parseColor("#0000DDAA"));
    }


    public void setNote(Note note, Note.NoteNaming noteNaming) {
        this.note = note;
        noteView.setNote(note, noteNaming);
        // Formats with two decimals in the default locale; for example, 440.0 becomes "440.00 Hz".
        frequencyView.setText(String.format("%.2f Hz", note.getShiftedFrequencyInHz()));
        postInvalidate();
    }

    @Override
    protected void initDrawing() {
        // Skipped in the layout editor preview.
        if (!isInEditMode()) {
            // The name sits at 31% and the frequency at 74% of the height, both near the
            // horizontal centre.
            noteView.setRelativePosition(getCanvasWidth(), getCanvasHeight(), 0.49f, 0.31f);
            noteView.setRelativeTextSize(0.38f);
            frequencyView.setRelativePosition(getCanvasWidth(), getCanvasHeight(), 0.5f, 0.74f);
            frequencyView.setRelativeTextSize(0.28f);
        }
    }

    @Override
    protected void drawForeground(Canvas canvas) {
        drawContent(canvas);
    }

    @Override
    protected void readColors(AttributeSet attrs) {
        redColor = getResources().getColor(R.color.red);
        whiteColor = getResources().getColor(R.color.white);
        grayColor = getResources().getColor(R.color.gray_found_note_color);
        // Both shapes are created here and start red, so setNote, setCents, initDrawing and reset
        // depend on this having run first.
        noteView = new NoteRenderer(Typeface.createFromAsset(getResources().getAssets(), "font.ttf"), redColor);
        frequencyView = new TextShape(Typeface.createFromAsset(getResources().getAssets(), "Roboto-Regular.ttf"), redColor);
    }


    public void reset() {
        noteView.reset();
        frequencyView.reset();
        postInvalidate();
    }
}
