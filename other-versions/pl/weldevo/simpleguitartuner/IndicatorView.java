/*
 * Draws a horizontal tuning meter: a filled arrow slides along a scale of 51 ticks to show how far
 * the current pitch is from the selected note, with an optional hollow arrow marking the centre.
 * setCents and setNote both feed updateShift, which turns the note's shift into a target x through
 * centsToX and requests a redraw. drawForeground then eases the displayed x toward that target by
 * one step per frame. initDrawing has to load the arrow bitmaps and compute the offsets before
 * positions mean anything, and drawing is skipped until the bitmap exists.
 */
package pl.weldevo.simpleguitartuner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import graphics.canvas.widgets.motion.Smoothing;
import graphics.canvas.widgets.shapes.LineShape;
import graphics.canvas.widgets.view.CanvasView;

import pl.weldevo.core.utils.BitmapUtils;
import pl.weldevo.simpleflutetuner.R;
import pl.weldevo.simpleguitartuner.serialized.Note;

public class IndicatorView extends CanvasView {
    private Note note;
    private Paint paint;
    private int whiteColor;
    private int redColor;
    private int blueColor;
    /**
     * The last reading, kept so setNote can reposition the arrow for a new note without a fresh
     * reading.
     */
    private double cents;
    private float leftOffset;
    private float markerSpacing;
    private float strokeWidth;
    private Bitmap arrowBitmap;
    private Bitmap arrowEmptyBitmap;
    /**
     * displayX is where the arrow is drawn now and targetX is where it is heading; they differ
     * only while animateTo is easing.
     */
    private float displayX;
    private float targetX;
    private float targetCenterX;
    private float drawWidth;
    private boolean targetVisible;
    private int arrowHeight;

    LineShape centerLine = new LineShape();
    LineShape tickMarks = new LineShape();
    LineShape majorTickMarks = new LineShape();


    public IndicatorView(Context context) {
        super(context);
        paint = new Paint();
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();

    }

    // Maps a cents offset (clamped to +-50) to the arrow's left x position; offsets below 2 cents snap to the center.
    private float centsToX(float cents) {
        // Subtracting half the arrow width centres the bitmap on the scale point; before the
        // bitmap loads the offset stays 0.
        float arrowXOffset = 0f;
        if (arrowBitmap != null) {
            arrowXOffset = arrowBitmap.getWidth() / 2f;
        }
        cents = Math.min(50f, Math.max(-50f, cents));
        if (Math.abs(cents) < 2f) {
            cents = 0f;
        }
        // Example with leftOffset 30, drawWidth 900 and a 40 px arrow: 25 cents gives 30 +
        // 900*75/100 - 20 = 685; 1.5 cents snaps to 0 and gives 460; 80 cents clamps to 50 and
        // gives 910.
        return leftOffset + drawWidth * (cents + 50) / 100f - arrowXOffset;
    }

    private void drawTick(Canvas canvas, LineShape tickMark, int i) {
        // markerSpacing is drawWidth/50, so indices 0 to 50 span the scale and index 25 sits at
        // the 0-cent point; each tick step is 2 cents.
        tickMark.setStartX(leftOffset + markerSpacing * (float) i);
        tickMark.setEndX(leftOffset + markerSpacing * (float) i);
        tickMark.draw(canvas);
    }

    private void animateTo(float x) {
        displayX = Smoothing.step(displayX, x, 0.66f, getCanvasWidth() / 8f, 0.07f);
        // Once the arrow is within a pixel it snaps to the target and stops requesting frames;
        // otherwise postInvalidate keeps the animation going.
        if (Math.abs(displayX - x) < 1f) // quantum of display
        {
            displayX = x;
        } else {
            postInvalidate();
        }
    }

    // Gives the ticks at a few fixed positions their own color and length.
    private void setMarkers(int cents) {
        // The shared shapes keep the last style set, so the bands follow from the loop order.
        // Indices 0-9 stay red (from initDrawing or the previous frame's index 41), 10-19 are
        // blue, 20-30 white and tallest, 31-40 blue and 41-50 red. At 2 cents per tick, the white
        // band covers -10 to +10 cents.
        if (cents == 10) {
            setMarkersColors(blueColor);
            tickMarks.setLine(10, 10, arrowHeight, getCanvasHeight() * 0.85f * 0.9f, strokeWidth);
            majorTickMarks.setLine(0, 0, arrowHeight, getCanvasHeight() * 0.9f, strokeWidth);
        } else if (cents == 20) {
            setMarkersColors(whiteColor);
            tickMarks.setLine(10, 10, arrowHeight, getCanvasHeight() * 0.85f * 1f, strokeWidth);
            majorTickMarks.setLine(0, 0, arrowHeight, getCanvasHeight() * 1f, strokeWidth);
        } else if (cents == 31) {
            setMarkersColors(blueColor);
            tickMarks.setLine(10, 10, arrowHeight, getCanvasHeight() * 0.85f * 0.9f, strokeWidth);
            majorTickMarks.setLine(0, 0, arrowHeight, getCanvasHeight() * 0.9f, strokeWidth);
        } else if (cents == 41) {
            setMarkersColors(redColor);
            tickMarks.setLine(10, 10, arrowHeight, getCanvasHeight() * 0.85f * 0.85f, strokeWidth);
            majorTickMarks.setLine(0, 0, arrowHeight, getCanvasHeight() * 0.85f, strokeWidth);
        }
    }

    private void setMarkersColors(int color) {

        tickMarks.setColor(color);
        majorTickMarks.setColor(color);
    }

    public void setCents(double cents) {
        this.cents = cents;
        updateShift(cents);
    }

    /**
     * @param note note to calculate indicator movement
     */
    public void setNote(Note note) {
        this.note = note;
        // Re-runs updateShift with the stored reading so the arrow moves to match the new note.
        updateShift(cents);
    }

    @Override
    protected void initDrawing() {
        float w = getCanvasWidth();
        float h = getCanvasHeight();
        paint.setFilterBitmap(true);
        paint.setDither(true);
        paint.setColor(whiteColor);
        // Stroke width, arrow scale (h/133) and tick lengths all derive from the view height, so
        // the meter scales with its size.
        strokeWidth = h * 0.045f;
        paint.setStrokeWidth(strokeWidth);


        arrowBitmap = BitmapUtils.loadScaledBitmap(R.drawable.arrow, h / 133f, getResources());
        arrowEmptyBitmap = BitmapUtils.loadScaledBitmap(R.drawable.arrow_empty, h / 133f, getResources());
        // arrowHeight is the y where the centre line and the tops of the ticks sit, just below the
        // arrow.
        arrowHeight = arrowBitmap.getHeight();

        centerLine.setLine(0, getCanvasWidth(), arrowHeight, arrowHeight, strokeWidth);
        centerLine.setColor(whiteColor);

        tickMarks.setLine(10, 10, arrowHeight, getCanvasHeight() * 0.85f * 0.85f, strokeWidth);
        majorTickMarks.setLine(0, 0, arrowHeight, getCanvasHeight() * 0.85f, strokeWidth);

        setMarkersColors(redColor);

        leftOffset = 3 * strokeWidth;
        drawWidth = w - 2 * leftOffset;
        markerSpacing = drawWidth / 50f;
        // leftOffset, drawWidth and the arrow bitmap must be ready before this call; starting
        // displayX equal to targetX avoids an opening slide from x 0.
        displayX = targetX = centsToX(0);
        targetCenterX = centsToX(0);
    }

    /**
     * Recalculates the target indicator position for the current note.
     *
     * @param cents value passed to the note to get its shift in cents
     */
    protected void updateShift(double cents) {
        // With no note yet the target stays where it is, though setCents still stores the reading.
        if (note != null) {
            targetX = centsToX((float) note.getShiftInCents(cents));
            postInvalidate();
        }
    }

    @Override
    protected void drawForeground(Canvas canvas) {
        if (arrowBitmap != null) {
            // Advances the easing one step per drawn frame, so the arrow only moves as frames are
            // drawn.
            animateTo(targetX);
            canvas.drawBitmap(arrowBitmap, displayX, 0, paint);
            if (targetVisible)
                canvas.drawBitmap(arrowEmptyBitmap, targetCenterX, 0, paint);
            for (int i = 0; i < 51; i++) {
                setMarkers(i);
                // Every fifth index is a major tick, giving 11 major ticks spaced 10 cents apart.
                if (i % 5 == 0) {
                    drawTick(canvas, majorTickMarks, i);
                } else {
                    drawTick(canvas, tickMarks, i);
                }
            }

            // Drawn last so the centre line lies over the tick tops.
            centerLine.draw(canvas);
        }
    }


    @Override
    protected void readColors(AttributeSet attrs) {
        whiteColor = getResources().getColor(R.color.white);
        redColor = getResources().getColor(R.color.red);
        blueColor = getResources().getColor(R.color.blue);
    }

    public void setTargetCenter(boolean visible) {
        // Only read in drawForeground; takes effect at the next redraw because no invalidate is
        // posted here.
        targetVisible = visible;
    }

}
