/*
 * Shows the selected note's name and frequency, and colors both by how close the measured pitch is
 * to the note in cents. setNote fills the texts, updateCentsColor recolors them and
 * onCanvasSizeChanged places them by canvas fractions; each change requests a redraw.
 */
package pl.weldevo.mastertunerslib;

import app.draw.BaseCanvasView;
import app.draw.TextShape;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;

import common.ColorRes;
import common.NoteLabel;

import pl.weldevo.mastertunerslib.serialized.Note;

public class NoteView extends BaseCanvasView {

    private NoteLabel noteLabel;
    private TextShape frequencyText;

    private Note note;
    private int defaultColor;
    private int inTuneColor;
    private int closeColor;

    public NoteView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void drawContent(Canvas canvas) {
        noteLabel.draw(canvas);
        frequencyText.drawText(canvas);
    }

    /**
     * Needs setNote first. The 2.0 tolerance is tested before 10.0, so it decides the in-tune
     * color; anything outside both gets the default color.
     */
    public void updateCentsColor(double cents) {
        if (note.isInCentsRange(cents, 2.0)) {
            noteLabel.setColor(inTuneColor);
            frequencyText.setColor(inTuneColor);
        } else if (note.isInCentsRange(cents, 10.0)) {
            noteLabel.setColor(closeColor);
            frequencyText.setColor(closeColor);
        } else {
            noteLabel.setColor(defaultColor);
            frequencyText.setColor(defaultColor);
        }
        postInvalidate();
    }

    @Override
    protected void onCanvasSizeChanged() {
        // In the layout editor placement is skipped, and onDrawEditMode paints a flat color
        // instead.
        if (!isInEditMode()) {
            noteLabel.setPosition(getCanvasWidth(), getCanvasHeight(), 0.49f, 0.31f);
            noteLabel.setTextSize(0.38f);
            frequencyText.setTransform(getCanvasWidth(), getCanvasHeight(), 0.5f, 0.74f);
            frequencyText.setScaledTextSize(0.28f);
        }
    }

    @Override
    protected void onDrawEditMode(Canvas canvas) {
        canvas.drawColor(Color.parseColor("#0000DDAA"));
    }

    @Override
    protected void onInitView(AttributeSet attrs) {
        Resources res = getResources();
        defaultColor = res.getColor(ColorRes.DIM);
        inTuneColor = res.getColor(ColorRes.MAIN);
        closeColor = res.getColor(ColorRes.ALT);

        Typeface typefaceLabel = Typeface.createFromAsset(getResources().getAssets(), "font.ttf");
        Typeface typefaceRoboto = Typeface.createFromAsset(getResources().getAssets(), "Roboto-Regular.ttf");

        noteLabel = new NoteLabel(typefaceLabel, defaultColor);
        frequencyText = new TextShape(typefaceRoboto, defaultColor);
    }

    @Override
    protected void onDrawCanvas(Canvas canvas) {
        drawContent(canvas);
    }

    public void setNote(Note note, Note.NoteNaming naming) {
        this.note = note;
        noteLabel.setNote(note, naming);
        // Uses two decimals, so 440 becomes "440.00 Hz"; String.format follows the default locale,
        // so the decimal mark can differ.
        frequencyText.setText(String.format("%.2f Hz", note.getShiftedFrequencyInHz()));
        postInvalidate();
    }

    /**
     * Empties both texts; the colors stay as last set.
     */
    public void clear() {
        noteLabel.clear();
        frequencyText.clearText();
        postInvalidate();
    }
}
