/*
 * Shows an instrument's notes as glowing circles in a row across the lower part of the view and
 * lights up each note whose frequency range holds the detected pitch. setInstrument builds
 * parallel arrays of renderers, rings, glows and hit areas, indexed by each note's position in the
 * instrument's list. layoutNote places each entry, and initDrawing repeats that layout when the
 * canvas is set up. onFrequency recolours every entry, and onTouchAt reports taps inside a hit
 * area to the click listener by index. onFrequency, onTouchAt and hasNoteFor read notes and
 * hitAreas, so setInstrument has to come before them.
 */
package pl.weldevo.simpleguitartuner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.ImageView;

import graphics.canvas.widgets.shapes.CircleShape;
import graphics.canvas.widgets.shapes.LineShape;
import graphics.canvas.widgets.view.CanvasTouchListener;
import graphics.canvas.widgets.view.CanvasView;
import graphics.canvas.widgets.view.TouchHandler;
import graphics.canvas.widgets.view.TouchRect;

import java.util.ArrayList;

import pl.weldevo.core.utils.BitmapUtils;
import pl.weldevo.simpleflutetuner.R;
import pl.weldevo.simpleguitartuner.listener.FrequencyListener;
import pl.weldevo.simpleguitartuner.listener.NoteClickListener;
import pl.weldevo.simpleguitartuner.serialized.Instrument;
import pl.weldevo.simpleguitartuner.serialized.Note;

public class InstrumentView extends CanvasView implements FrequencyListener, TouchHandler {


    /**
     * These arrays share one index per note and are replaced together in createNoteViews.
     */
    private CircleShape[] glowViews;
    private Bitmap backgroundBitmap;
    private Typeface typeface;

    private int activeColor;
    private int mutedColor;
    private int inactiveColor;
    private int foundColor;
    private TouchRect[] hitAreas;
    private NoteRenderer[] noteViews;
    private ArrayList<Note> notes;
    private LineShape[] ringViews;
    private NoteClickListener noteClickListener;

    public InstrumentView(Context context) {
        super(context);
    }


    public InstrumentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void reset() {
    }

    @Override
    public void onNoteInfo(double frequency, double pitchDelta, double soundLevel, String noteName, Note note) {

    }

    @Override
    public void onFrequency(double frequencyHz) {
        // Each note is checked on its own, so where ranges overlap more than one note can be
        // marked found.
        for (int i = 0; i < notes.size(); i++) {
            Note note = notes.get(i);
            boolean stringFound = note.containsFrequency(frequencyHz);
            setNoteFound(i, stringFound);
        }
        postInvalidate();
    }

    @Override
    public void onPosition(float frequency, float amplitude) {

    }


    protected void setNoteFound(int i, boolean stringFound) {
        // Found notes get the active text colour and the found colour on ring and glow; the rest
        // revert to inactive and muted, so a note stays lit only while the current frequency is
        // inside it.
        if (stringFound) {
            noteViews[i].setColor(activeColor);
            ringViews[i].setColor(foundColor);
            glowViews[i].setColor(foundColor);
        } else {
            noteViews[i].setColor(inactiveColor);
            ringViews[i].setColor(mutedColor);
            glowViews[i].setColor(mutedColor);
        }
    }

    void setInstrument(Instrument instrument, Note.NoteNaming noteNaming, boolean showNotesFrames, final ImageView refImage) {
        createNoteViews(instrument, noteNaming);

        postInvalidate();
    }

    private void createNoteViews(Instrument instrument, Note.NoteNaming noteNaming) {
        // The arrays are sized from this list; hitAreas is filled only by layoutNote, which the
        // loop below calls for every index.
        notes = instrument.getNoteArrayList();
        int notesCount = notes.size();

        noteViews = new NoteRenderer[notesCount];
        ringViews = new LineShape[noteViews.length];
        glowViews = new CircleShape[noteViews.length];
        hitAreas = new TouchRect[noteViews.length];

        for (int i = 0; i < noteViews.length; i++) {
            Note note = notes.get(i);
            // The renderer starts in the inactive colour, matching the not-found state of
            // setNoteFound.
            NoteRenderer view = new NoteRenderer(typeface, inactiveColor);
            noteViews[i] = view;
            ringViews[i] = new LineShape();
            glowViews[i] = new CircleShape();
            view.setColor(inactiveColor);
            view.setNote(note, noteNaming);
            // Lays out with the current canvas size; initDrawing lays out again when the canvas is
            // initialised.
            layoutNote(view, ringViews[i], glowViews[i], i, noteViews.length);
        }
    }

    // Notes are spread between 37% and 63% of the width; a single note is centered.
    private void layoutNote(NoteRenderer noteRenderer, LineShape ringView, CircleShape glowView, int index,
                            int count) {
        float border = 0.37f;
        float width = 0.26f;
        // With 4 notes, delta is 0.26/3 ≈ 0.087, so relX is 0.37, 0.457, 0.543 and 0.63. With one
        // note the float division by zero yields infinity, but relX takes 0.5, so that delta is
        // never used.
        float delta = width / (notes.size() - 1);
        float relX = count > 1 ? border + index * delta : 0.5f;
        float r = 0.07f * getCanvasWidth();
        // A square of side 2r = 0.14 of the width, centred on the note at 75% of the height; with
        // 4 notes the centres are 0.087 of the width apart, so neighbouring squares overlap.
        hitAreas[index] = new TouchRect(
                getCanvasWidth() * (relX) - r,
                getCanvasHeight() * (0.75f) - r,
                getCanvasWidth() * (relX) + r,
                getCanvasHeight() * (0.75f) + r);
        noteRenderer.setRelativePosition(getCanvasWidth(), getCanvasHeight(), relX - 0.01f, 0.75f);
        float rt = 0.11f;
        // Longer labels get smaller text: one character gives 0.095 of the width, two give 0.08.
        noteRenderer.setTextSize((rt - noteRenderer.getText().length() * 0.015f) * getCanvasWidth());
        glowView.setRelativePosition(getCanvasWidth(), getCanvasHeight(), relX, 0.755f);
        glowView.setRadius(r);
        float strokeWidth = 0.01f;
        // A vertical line at the note's x across the full height, 1% of the width thick.
        ringView.setLine(getCanvasWidth() * (relX), getCanvasWidth() * (relX), 0, getCanvasHeight(), strokeWidth * getCanvasWidth());
    }

    @Override
    protected void initDrawing() {
        // noteViews is null before setInstrument, so there is nothing to lay out yet.
        if (noteViews != null) {
            for (int i = 0; i < noteViews.length; i++) {
                layoutNote(noteViews[i], ringViews[i], glowViews[i], i, noteViews.length);
            }
        }

        float h = getCanvasHeight();
        float w = getCanvasWidth();
        // Scaled by width/1080 so the background fills the canvas width.
        backgroundBitmap = BitmapUtils.decodeScaledBitmap(R.drawable.instrument_background, w / 1080.0f, getResources());
        // Crops the scaled background vertically to the canvas height, keeping it centered.
        int startY = (int) ((backgroundBitmap.getHeight() - h) / 2);
        // Example: a scaled height of 2000 and a canvas of 1600 give startY 200 and keep rows 200
        // to 1799; a bitmap no taller than the canvas is left uncropped.
        if (startY > 0 && (int) h <= backgroundBitmap.getHeight())
            backgroundBitmap = Bitmap.createBitmap(backgroundBitmap, 0, startY, backgroundBitmap.getWidth(), (int) h);
    }

    @Override
    public void onTouchAt(float x, float y) {
        // Every area containing the point fires, so a tap in an overlap reports each matching
        // index; noteClickListener must be set before taps arrive.
        for (int i = 0; i < hitAreas.length; i++) {
            if (hitAreas[i].contains(x, y)) {
                noteClickListener.onNoteClicked(i);
            }

        }
    }

    @Override
    protected void drawForeground(Canvas canvas) {
        if (backgroundBitmap != null)
            canvas.drawBitmap(backgroundBitmap, 0, 0, null);

        // Before setInstrument there are no notes, and only the background is drawn.
        if (notes == null)
            return;

        for (int i = 0; i < notes.size(); i++) {
            // The glow is drawn first so the note text lies on top of it.
            glowViews[i].draw(canvas);
            noteViews[i].draw(canvas);
        }
    }

    @Override
    protected void readColors(AttributeSet attrs) {
        typeface = Typeface.createFromAsset(getResources().getAssets(), "font.ttf");
        activeColor = getResources().getColor(R.color.granat);
        inactiveColor = getResources().getColor(R.color.yellow_light);
        foundColor = getResources().getColor(R.color.white);
        mutedColor = getResources().getColor(R.color.red);
        // The touch listener routes taps to onTouchAt through the TouchHandler interface.
        setOnTouchListener(new CanvasTouchListener(this));
    }


    public boolean hasNoteFor(double frequency) {
        // Returns on the first note whose range contains the frequency, and false when none does.
        for (int i = 0; i < notes.size(); i++) {
            if (notes.get(i).containsFrequency(frequency)) {
                return true;
            }
        }
        return false;
    }

    public void setNoteClickedListener(NoteClickListener noteClickListener) {
        this.noteClickListener = noteClickListener;
    }


}
