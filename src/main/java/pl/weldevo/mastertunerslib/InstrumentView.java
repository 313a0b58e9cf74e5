/*
 * Draws the instrument's notes as tappable markers over a background image. Each note gets a
 * label, a vertical line, a decoration circle and a square hit area, placed from fractions of the
 * canvas size read from PlaybackSettings. setInstrument builds the per-note arrays, which share
 * indices with the instrument's note list, and layoutNote places them again on each resize or
 * label change. Pitch updates arrive through onOffset, which recolors the notes whose range holds
 * the frequency, and presses become selectNote calls on the registered NoteSelector. In
 * double-strings mode notes work in pairs, and only the even index of each pair is drawn in full
 * and can be tapped.
 */
package pl.weldevo.mastertunerslib;

import app.draw.BaseCanvasView;
import app.draw.CircleShape;
import app.draw.HitArea;
import app.draw.LineShape;
import app.draw.TouchListener;
import app.draw.TouchTracker;

import tuner.NoteSelector;
import tuner.TuningListener;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import common.ColorRes;
import common.DrawableRes;
import common.NoteLabel;

import utils.BitmapLoader;

import app.tuning.PlaybackSettings;

import pl.weldevo.mastertunerslib.serialized.Instrument;
import pl.weldevo.mastertunerslib.serialized.Note;

public class InstrumentView extends BaseCanvasView implements TuningListener, TouchListener {

    /**
     * These four arrays and notes share indices and length, and populateNotes rebuilds them
     * together.
     */
    private HitArea[] hitAreas;

    private LineShape[] noteLines;
    private CircleShape[] noteDecorations;
    private NoteLabel[] noteLabels;
    private ArrayList<Note> notes;

    private Typeface typeface;
    private int normalColor;
    private int normalAccent;
    private int selectedColor;
    private int selectedAccent;
    private Bitmap backgroundBitmap;

    private Instrument instrument;
    /**
     * True only when the double-strings setting is on and there are exactly eight notes.
     */
    private boolean doubleStringsMode;
    private Note.NoteNaming namingStyle;

    private NoteSelector noteClickListener;
    private ImageView transposingImage;

    public InstrumentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Works out one note's position as fractions of the canvas (x from the left, y from the top),
     * then converts them to pixels for the hit area, label, circle and line. idx is the note's
     * index and total the note count; the interval comes from notes.size(), which equals total in
     * every call here.
     */
    private void layoutNote(NoteLabel label, LineShape line, CircleShape decorationCircle, int idx, int total) {
        float startXPartFromLeftEdge = PlaybackSettings.getNoteHorizontalStart();
        float letterSpaceMultiplier = PlaybackSettings.getNoteHorizontalScale();
        float maxLine = PlaybackSettings.getEdgeRowY();
        float minLine = PlaybackSettings.getInnerRowY();

        float firstNotePartFromLeftEdge = PlaybackSettings.getFirstSpacing();
        float altFirstNotePartFromLeftEdge = PlaybackSettings.getAltFirstSpacing();
        float lastNotePartFromLeftEdge = PlaybackSettings.getLastSpacing();
        float altLastNotePartFromLeftEdge = PlaybackSettings.getAltLastSpacing();

        float decorationCircleScaleRatio = PlaybackSettings.getDecorationScale();
        float hitAreaScaleRatio = PlaybackSettings.getHitAreaScale();

        // By default every second note goes on the edge row and the rest on the inner row; in
        // double-strings mode it is every fourth note, so pairs starting at 0 and 4 use the edge
        // row. The alternating-rows setting overrides this: with edge trimming only the first and
        // last notes use the edge row, otherwise all notes do.
        float ypartFromTopEdge = (idx % (doubleStringsMode ? 4 : 2) == 0) ? maxLine : minLine;
        if (PlaybackSettings.isAlternatingRows(getContext())) {
            if (PlaybackSettings.isEdgeTrimmed(getContext())) {
                ypartFromTopEdge = (idx == 0 || idx == total - 1) ? maxLine : minLine;
            } else {
                ypartFromTopEdge = maxLine;
            }
        }

        // Wide spacing swaps in the alternate first and last positions, but only for more than two
        // notes.
        if (PlaybackSettings.isWideSpacing(getContext()) && total > 2) {
            lastNotePartFromLeftEdge = altLastNotePartFromLeftEdge;
        }

        if (PlaybackSettings.isWideSpacing(getContext()) && total > 2) {
            firstNotePartFromLeftEdge = altFirstNotePartFromLeftEdge;
        }

        // Spacing divides by notes.size() - 1; a single note has no interval and sits at the first
        // position, or at 0.5 in the centered layout below.
        float intervalWidth = notes.size() > 1
                ? (lastNotePartFromLeftEdge - firstNotePartFromLeftEdge) / (notes.size() - 1) : 0;
        // Notes are spread evenly between the first and last positions. Example: first 0.1, last
        // 0.9 and five notes give an interval of 0.2, so note 2 sits at 0.5. In double-strings
        // mode each note then moves half an interval to the right.
        float centralPartFromLeftEdge = firstNotePartFromLeftEdge + idx * intervalWidth;
        float xpartFromLeftEdge = doubleStringsMode ? centralPartFromLeftEdge + intervalWidth / 2 : centralPartFromLeftEdge;

        // In the centered layout, staggered notes shift by a third of an interval, even indices to
        // the right and odd ones to the left. Otherwise the half-interval double-strings shift is
        // dropped, and a lone note goes to the middle at 0.5.
        if (PlaybackSettings.isCentered(getContext())) {
            if (PlaybackSettings.isStaggered(getContext())) {
                if (idx % 2 == 0)
                    xpartFromLeftEdge += intervalWidth / 3f;
                else
                    xpartFromLeftEdge -= intervalWidth / 3f;
            } else {
                if (total <= 1)
                    xpartFromLeftEdge = 0.5f;
                else
                    xpartFromLeftEdge = centralPartFromLeftEdge;
            }
        }

        // r is taken from the canvas width for both axes, so the hit area is a square of half-side
        // r around the note point on any aspect ratio.
        float r = getCanvasWidth() * hitAreaScaleRatio;
        hitAreas[idx] = new HitArea(
                getCanvasWidth() * xpartFromLeftEdge - r,
                getCanvasHeight() * ypartFromTopEdge - r,
                getCanvasWidth() * xpartFromLeftEdge + r,
                getCanvasHeight() * ypartFromTopEdge + r);

        // The label anchor sits 0.01 left of the note, while its text x depends on the text
        // length: longer names start further left.
        label.setPosition(getCanvasWidth(), getCanvasHeight(), xpartFromLeftEdge - 0.01f, ypartFromTopEdge);
        label.setTextX((startXPartFromLeftEdge - letterSpaceMultiplier * label.getText().length()) * getCanvasWidth());

        decorationCircle.setTransform(getCanvasWidth(), getCanvasHeight(),
                xpartFromLeftEdge, ypartFromTopEdge + 0.005f);
        decorationCircle.setRadius(r);

        float lineX = getCanvasWidth() * xpartFromLeftEdge;
        float lineWidth = getCanvasWidth() * decorationCircleScaleRatio;

        // In double-strings mode lines are 60% as wide. The even note's line moves two widths
        // left. The odd note's line moves two widths right and then back one interval in pixels;
        // since the odd note lies one interval right of its partner, the pair's two lines end up
        // on either side of the even note's x, unless centering shifted the notes.
        if (doubleStringsMode) {
            lineWidth *= 0.6f;
            if (idx % 2 == 0)
                lineX -= lineWidth * 2;
            else
                lineX = lineX + lineWidth * 2 - intervalWidth * getCanvasWidth();
        }

        line.setLine(lineX, lineX, 0, getCanvasHeight(), lineWidth);
    }

    /**
     * notes, the arrays and doubleStringsMode must all be set before the loop, because layoutNote
     * writes into hitAreas and reads notes.size() and the mode.
     */
    private void populateNotes(Instrument instrument, Note.NoteNaming naming) {
        notes = instrument.getNoteArrayList();
        namingStyle = naming;
        int count = notes.size();
        noteLabels = new NoteLabel[count];
        noteLines = new LineShape[count];
        noteDecorations = new CircleShape[count];
        hitAreas = new HitArea[count];
        setupDoubleStringsMode(count);
        for (int i = 0; i < count; i++) {
            Note note = notes.get(i);
            NoteLabel label = new NoteLabel(typeface, normalColor);
            noteLabels[i] = label;
            noteLines[i] = new LineShape();
            noteDecorations[i] = new CircleShape();

            label.setColor(normalColor);
            label.setNote(note, naming);

            layoutNote(label, noteLines[i], noteDecorations[i], i, noteLabels.length);
        }
    }

    /**
     * Picks label and accent colors for the selected and unselected states by theme; the dark and
     * light themes use one label color for both states and differ only in accents.
     */
    private void loadColors() {
        if (PlaybackSettings.isDarkTheme(getContext())) {
            selectedColor = getResources().getColor(ColorRes.MAIN);
            normalColor = getResources().getColor(ColorRes.MAIN);
            selectedAccent = getResources().getColor(ColorRes.DIM);
            normalAccent = getResources().getColor(ColorRes.BASE);
        } else if (PlaybackSettings.isLightTheme(getContext())) {
            selectedColor = getResources().getColor(ColorRes.MAIN);
            normalColor = getResources().getColor(ColorRes.MAIN);
            selectedAccent = getResources().getColor(ColorRes.TONE);
            normalAccent = getResources().getColor(ColorRes.ALT_BASE);
        } else {
            selectedColor = getResources().getColor(ColorRes.BASE);
            normalColor = getResources().getColor(ColorRes.NEUTRAL);
            selectedAccent = getResources().getColor(ColorRes.MAIN);
            normalAccent = getResources().getColor(ColorRes.DIM);
        }
    }

    /**
     * Any count other than eight keeps normal mode, even with the setting on.
     */
    private void setupDoubleStringsMode(int count) {
        doubleStringsMode = PlaybackSettings.isDoubleStrings(getContext())
                ? count == 8
                : false;
    }

    @Override
    public void onClick() {
    }

    @Override
    public void onNoteDisplay(double hz, double diff, double cents, String direction, Note nearestNote) {
    }

    /**
     * Requires setInstrument and setNoteClickedListener to have run. In double-strings mode only
     * even hit areas are tested, so a press selects the pair's first index. Every area that holds
     * the point is reported, so overlapping areas select more than one note.
     */
    @Override
    public void onPress(float x, float y) {
        if (doubleStringsMode) {
            for (int i = 0; i < hitAreas.length; i += 2) {
                if (hitAreas[i].contains(x, y)) {
                    noteClickListener.selectNote(i);
                }
            }
        } else {
            for (int i = 0; i < hitAreas.length; i++) {
                if (hitAreas[i].contains(x, y)) {
                    noteClickListener.selectNote(i);
                }
            }
        }
    }

    @Override
    public void onRelease(float x, float y) {
    }

    @Override
    protected void onCanvasSizeChanged() {
        // Positions are stored in pixels, so a size change lays out every note again; before
        // setInstrument there are none.
        if (noteLabels != null) {
            for (int i = 0; i < noteLabels.length; i++)
                layoutNote(noteLabels[i], noteLines[i], noteDecorations[i], i, noteLabels.length);
        }

        if (PlaybackSettings.isTablet(getContext())) {
            int margin = 30;
            // The background is scaled by canvas width, then cropped to canvas height around its
            // vertical middle; on tablets the crop window moves down by 30 px times the scale.
            // Example: a bitmap 2000 px high, a 1600 px canvas and scale 1 give top 200, or 230 on
            // a tablet. If the window does not fit inside the bitmap, it is kept uncropped and
            // drawn from the top.
            float scale = getCanvasWidth() / 1080f;
            backgroundBitmap = BitmapLoader.loadBackground(DrawableRes.BACKGROUND, scale, getResources());
            float targetHeight = getCanvasHeight();
            float srcHeight = backgroundBitmap.getHeight();
            int top = (int) ((srcHeight - targetHeight) / 2 + (margin * scale));
            int height = (int) targetHeight;
            if (top > 0 && top + height <= backgroundBitmap.getHeight()) {
                backgroundBitmap = Bitmap.createBitmap(backgroundBitmap, 0, top, backgroundBitmap.getWidth(), height);
            }
        } else {
            float scale = getCanvasWidth() / 1080f;
            backgroundBitmap = BitmapLoader.loadBackground(DrawableRes.BACKGROUND, scale, getResources());
            float targetHeight = getCanvasHeight();

            // Cropping
            float srcHeight = backgroundBitmap.getHeight();
            int top = (int) ((srcHeight - targetHeight) / 2);
            int height = (int) targetHeight;
            if (top > 0 && height <= backgroundBitmap.getHeight()) {
                backgroundBitmap = Bitmap.createBitmap(backgroundBitmap, 0, top, backgroundBitmap.getWidth(), height);
            }
        }
    }

    @Override
    protected void onInitView(AttributeSet attrs) {
        Resources res = getResources();
        typeface = Typeface.createFromAsset(res.getAssets(), "font.ttf");
        loadColors();
        setOnTouchListener(new TouchTracker(this));
    }

    @Override
    protected void onDrawCanvas(Canvas canvas) {
        if (backgroundBitmap != null) {
            canvas.drawBitmap(backgroundBitmap, 0, 0, null);
        }

        // Requires setInstrument first, since notes is read here.
        for (int i = 0; i < notes.size(); i++) {
            // The even index draws both lines of its pair plus its own circle and label, and odd
            // indices draw nothing. This relies on an even count, which the eight-note rule
            // ensures.
            if (doubleStringsMode) {
                if (i % 2 == 0) {
                    noteLines[i].drawLine(canvas);
                    noteLines[i + 1].drawLine(canvas);
                    noteDecorations[i].drawShape(canvas);
                    noteLabels[i].draw(canvas);
                }
            } else {
                // The staggered layout also draws lines from even indices, including the next
                // note's line when there is one; otherwise each note draws its own line unless the
                // label-hidden setting is on.
                if (PlaybackSettings.isStaggered(getContext())) {
                    if (i % 2 == 0) {
                        noteLines[i].drawLine(canvas);
                        if (i + 1 < notes.size()) {
                            noteLines[i + 1].drawLine(canvas);
                        }
                    }
                } else {
                    if (!PlaybackSettings.isLabelHidden(getContext())) {
                        noteLines[i].drawLine(canvas);
                    }
                }
            }

            if (!doubleStringsMode) {
                noteDecorations[i].drawShape(canvas);
                noteLabels[i].draw(canvas);
            }
        }
    }

    /**
     * On tablets line colors are left unchanged; labels and circles are still recolored.
     */
    protected void updateNoteColor(int i, boolean selected) {
        if (selected) {
            noteLabels[i].setColor(selectedColor);
            if (!PlaybackSettings.isTablet(getContext())) {
                noteLines[i].setColor(selectedAccent);
            }
            noteDecorations[i].setColor(selectedAccent);
        } else {
            noteLabels[i].setColor(normalColor);
            if (!PlaybackSettings.isTablet(getContext())) {
                noteLines[i].setColor(normalAccent);
            }
            noteDecorations[i].setColor(normalAccent);
        }
    }

    /**
     * The transposing image is sized before populateNotes. refreshNotes, which needs both the note
     * arrays and that image, runs only when an image is passed; without one, labels keep the names
     * set by populateNotes.
     */
    public void setInstrument(Instrument instrument, Note.NoteNaming naming, boolean isTransposingOn, ImageView transposing) {
        this.instrument = instrument;
        if (transposing != null) {
            transposingImage = transposing;
            setUpTransposingImage(transposingImage);
        }
        populateNotes(instrument, naming);
        if (transposing != null)
            refreshNotes(isTransposingOn);
        postInvalidate();
    }

    /**
     * Relabels every note for the instrument's transposition and lays it out again, because the
     * label's x depends on its text length. Needs transposingImage to be set, since that image is
     * reloaded at its layout size.
     */
    public void refreshNotes(boolean isTransposingOn) {
        for (int i = 0; i < noteLabels.length; i++) {
            Note currNote = this.notes.get(i);
            noteLabels[i].updateNote(currNote, namingStyle, instrument.getTransposition(), isTransposingOn);
            layoutNote(noteLabels[i], noteLines[i], noteDecorations[i], i, noteLabels.length);
        }
        updateTransposingImage(isTransposingOn, transposingImage);
        postInvalidate();
    }

    /**
     * Loads the on or off image at the layout width and height set by setUpTransposingImage.
     */
    public void updateTransposingImage(boolean isTransposingOn, ImageView transposing) {
        Bitmap bit = BitmapLoader.loadSized(
                isTransposingOn ? DrawableRes.TRANSPOSING_ON : DrawableRes.TRANSPOSING_OFF,
                transposing.getLayoutParams().width,
                transposing.getLayoutParams().height,
                getResources());
        transposing.setImageBitmap(bit);
    }

    @Override
    public void onOffset(double frequency) {
        // Every note whose range holds the frequency is highlighted and all others are reset, so
        // several notes, or none, may be lit at once.
        for (int i = 0; i < notes.size(); i++)
            updateNoteColor(i, notes.get(i).containsFrequency(frequency));
        postInvalidate();
    }

    /**
     * Uses the same test as onOffset but stops at the first match.
     */
    public boolean hasNoteFor(double frequency) {
        for (int i = 0; i < notes.size(); i++)
            if (notes.get(i).containsFrequency(frequency))
                return true;
        return false;
    }

    public void setNoteClickedListener(NoteSelector listener) {
        noteClickListener = listener;
    }

    /**
     * The image must sit in a RelativeLayout, because its params are cast to that type. Width is a
     * fixed fraction of screen width (542 px on a 1080 px screen), and height is a fixed fraction
     * of that width.
     */
    public void setUpTransposingImage(ImageView transposing) {
        transposingImage = transposing;
        DisplayMetrics metrics = getResources().getDisplayMetrics();

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) transposing.getLayoutParams();
        layoutParams.width = (int) (metrics.widthPixels * 0.50185186f);
        layoutParams.height = (int) (layoutParams.width * 0.23800738f);
        transposing.setLayoutParams(layoutParams);
    }
}
