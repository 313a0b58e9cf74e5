/*
 * Draws a horizontal tuning meter: an arrow bitmap slides along a scale of 51 ticks to show how
 * far the current frequency is from the selected note, in cents. setNote and setFrequency both go
 * through updateOffset, which turns the note's cent shift into a target x and requests a redraw.
 * Each draw then eases the shown arrow toward that target. Bitmaps, stroke width and scale
 * geometry all come from the canvas size in onCanvasSizeChanged, so nothing is drawn until that
 * has run.
 */
package pl.weldevo.mastertunerslib;

import app.draw.BaseCanvasView;
import app.draw.LineShape;
import app.draw.Smoother;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import utils.BitmapLoader;

import common.ColorRes;
import common.DrawableRes;

import pl.weldevo.mastertunerslib.serialized.Note;

public class IndicatorView extends BaseCanvasView {

    /**
     * centerLine is the horizontal base line. minorTicks and majorTicks are reused for every tick,
     * so the color and length set last stay in effect for the ticks that follow.
     */
    LineShape centerLine = new LineShape();
    LineShape minorTicks = new LineShape();
    LineShape majorTicks = new LineShape();

    private Bitmap arrowBitmap;
    private Bitmap arrowEmptyBitmap;

    private final Paint paint = new Paint();

    private float strokeWidth;
    private int centerColor;
    private int edgeColor;
    private int nearColor;

    /**
     * displayX is where the arrow is drawn now and targetX is where it is heading; both are the
     * bitmap's left edge, not its middle.
     */
    private float displayX;
    private float targetX;
    private float targetCenterX;
    /**
     * Kept so that setNote can recompute the offset from the last frequency received.
     */
    private double frequency;
    private float leftOffset;
    private int markerHeight;
    private Note note;
    private float tickSpacing;
    private float scaleWidth;
    private boolean targetCentered;

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Maps -50..+50 cents onto leftOffset..leftOffset+scaleWidth, then subtracts half the arrow
     * width so the arrow's middle sits on that point. Example: leftOffset 10, scaleWidth 400, an
     * arrow 40 px wide and 25 cents give 10 + 400*75/100 - 20 = 290.
     */
    private float centsToX(float cents) {
        float markerWidth = (arrowBitmap != null) ? arrowBitmap.getWidth() / 2f : 0f;

        // Limit range: -50 to +50 cents
        float clampedCents = Math.min(50, Math.max(-50, cents));

        // Extra correction if close to center (within 2 cents)
        if (Math.abs(clampedCents) < 2) {
            clampedCents = 0;
        }

        return leftOffset + scaleWidth * (clampedCents + 50f) / 100f - markerWidth;
    }

    /**
     * Tick k sits k*tickSpacing from leftOffset. With 50 spacings per scale width, tick 0 is -50
     * cents, tick 25 is the center and tick 50 is +50 cents, so ticks are two cents apart.
     */
    private void drawTick(Canvas canvas, LineShape line, int k) {
        line.setStartX(leftOffset + tickSpacing * k);
        line.setEndX(leftOffset + tickSpacing * k);
        line.drawLine(canvas);
    }

    private void animateTo(float targetX) {
        // Eases displayX toward the target; the screen is redrawn until the gap drops under one
        // pixel.
        displayX = Smoother.smoothDamp(displayX, targetX, 0.66f, getCanvasWidth() / 8f, 0.07f);
        // This runs from onDrawCanvas, so each postInvalidate schedules the next frame; snapping
        // on the last step ends that loop.
        if (Math.abs(displayX - targetX) >= 1) {
            postInvalidate();
        } else {
            displayX = targetX;
        }
    }

    /**
     * Changes the style only at indices 10, 20, 31 and 41; every other index keeps the style set
     * before it. That gives near-colored bands for ticks 10-19 and 31-40, full-length center ticks
     * for 20-30, and edge style for 41-50. Ticks 0-9 keep the edge style left by index 41 in the
     * previous frame, or by onCanvasSizeChanged on the first frame.
     */
    private void setMarkers(int j) {
        if (j == 10) {
            setMarkersColors(nearColor);
            minorTicks.setLine(10f, 10f, markerHeight, getCanvasHeight() * 0.85f * 0.90f, strokeWidth);
            majorTicks.setLine(0f, 0f, markerHeight, getCanvasHeight() * 0.90f, strokeWidth);
        } else if (j == 20) {
            setMarkersColors(centerColor);
            minorTicks.setLine(10, 10, markerHeight, getCanvasHeight() * 0.85f * 1f, strokeWidth);
            majorTicks.setLine(0, 0, markerHeight, getCanvasHeight(), strokeWidth);
        } else if (j == 31) {
            setMarkersColors(nearColor);
            minorTicks.setLine(10f, 10f, markerHeight, getCanvasHeight() * 0.85f * 0.90f, strokeWidth);
            majorTicks.setLine(0f, 0f, markerHeight, getCanvasHeight() * 0.90f, strokeWidth);
        } else if (j == 41) {
            setMarkersColors(edgeColor);
            minorTicks.setLine(10, 10, markerHeight, getCanvasHeight() * 0.85f * 0.85f, strokeWidth);
            majorTicks.setLine(0, 0, markerHeight, getCanvasHeight() * 0.85f, strokeWidth);
        }
    }

    private void setMarkersColors(int color) {
        minorTicks.setColor(color);
        majorTicks.setColor(color);
    }

    /**
     * Stores the value even when no note is set, so a later setNote can use it.
     */
    public void setFrequency(double frequency) {
        this.frequency = frequency;
        updateOffset(frequency);
    }

    @Override
    protected void onCanvasSizeChanged() {
        final float width = getCanvasWidth();
        final float height = getCanvasHeight();

        paint.setFilterBitmap(true);
        paint.setDither(true);
        paint.setColor(centerColor);
        strokeWidth = 0.045f * height;
        paint.setStrokeWidth(strokeWidth);

        final float scale = (height / 133f);
        arrowBitmap = BitmapLoader.loadScaled(DrawableRes.ARROW, scale, getResources());
        arrowEmptyBitmap = BitmapLoader.loadScaled(DrawableRes.ARROW_EMPTY, scale, getResources());

        // Ticks start at the arrow's bottom edge, and the center line is drawn at that same
        // height.
        markerHeight = arrowBitmap.getHeight();

        centerLine.setLine(0f, getCanvasWidth(), markerHeight, markerHeight, strokeWidth);
        centerLine.setColor(centerColor);

        minorTicks.setLine(10, 10, markerHeight, getCanvasHeight() * 0.85f * 0.85f, strokeWidth);
        majorTicks.setLine(0, 0, markerHeight, getCanvasHeight() * 0.85f, strokeWidth);

        setMarkersColors(edgeColor);

        // The side margin is three strokes and the scale has 50 spacings. Example: on a 500x100
        // canvas the stroke is 4.5, leftOffset 13.5, scaleWidth 473 and tickSpacing 9.46.
        leftOffset = strokeWidth * 3f;
        scaleWidth = width - leftOffset * 2f;
        tickSpacing = scaleWidth / 50f;
        // Must follow the leftOffset and scaleWidth assignments because centsToX reads them;
        // resetting displayX also drops any animation in progress.
        displayX = centsToX(0);
        targetX = displayX;
        targetCenterX = centsToX(0);
    }

    @Override
    protected void onInitView(AttributeSet attrs) {
        Resources res = getResources();
        centerColor = res.getColor(ColorRes.MAIN);
        edgeColor = res.getColor(ColorRes.DIM);
        nearColor = res.getColor(ColorRes.HIGHLIGHT);
    }

    @Override
    protected void onDrawCanvas(Canvas canvas) {
        // arrowBitmap is only loaded on the first size change, and until then there is no geometry
        // to draw with.
        if (arrowBitmap == null)
            return;

        animateTo(targetX);
        canvas.drawBitmap(arrowBitmap, displayX, 0, paint);

        // When enabled through setTargetCenter, the hollow arrow marks the zero-cent position.
        if (targetCentered) {
            canvas.drawBitmap(arrowEmptyBitmap, targetCenterX, 0, paint);
        }

        for (int k = 0; k < 51; k++) {
            setMarkers(k);
            if (k % 5 == 0) {
                drawTick(canvas, majorTicks, k);
            } else {
                drawTick(canvas, minorTicks, k);
            }
        }

        centerLine.drawLine(canvas);
    }

    protected void updateOffset(double frequency) {
        // Without a note, the target stays where it was.
        if (note != null) {
            float cents = (float) note.getShiftInCents(frequency);
            targetX = centsToX(cents);
            postInvalidate();
        }
    }

    public void setNote(Note note) {
        this.note = note;
        updateOffset(frequency);
    }

    public void setTargetCenter(boolean active) {
        targetCentered = active;
    }
}
