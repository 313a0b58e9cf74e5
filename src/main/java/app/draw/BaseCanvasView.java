package app.draw;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * Basis-View für Canvas-Views, die zeichnen.
 * <p>
 * Diese Klasse stellt sicher, dass Canvas-Größe aktuell ist und
 * nur gezeichnet wird, wenn gültige Maße verfügbar sind.
 */
public abstract class BaseCanvasView extends View {

    private float canvasWidth;
    private float canvasHeight;
    private boolean sizeInvalid;


    /**
     * Konstruktor für Programmgestaltung.
     *
     * @param context Android-Context
     * @param attrs   XML-Attribute
     */
    public BaseCanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);

       // Only at runtime does onInitView run; the layout preview gets initAttributes instead.
       // Either way, this runs before subclass fields are set.
       if  (!isInEditMode()){
        onInitView(null);
       } else {
            initAttributes(attrs);
       }
    }



    /**
     * Initialisiert Attribute des Views.
     *
     * @param attrs XML-Attribute
     */
    protected void initAttributes(AttributeSet attrs) {
        // kann von Subklassen überschrieben werden
    }

    /**
     * Initialisiert View-Elemente vor dem Zeichnen.
     * <p>
     * Nur Code, der keine Spielelemente berechnet. Spiel-Logik gehört in onCanvasSizeChanged().
     *
     * @param attrs Attribute (vom Konstruktor mit {@code null} aufgerufen)
     */
    protected abstract void onInitView(AttributeSet attrs);

    /**
     * Wird aufgerufen, wenn sich die Canvas-Größe auf gültige Werte ändert.
     * <p>
     * Garantiert sind canvasWidth/canvasHeight > 0.
     */
    protected abstract void onCanvasSizeChanged();

    /**
     * Liefert die aktuelle Höhe des Canvas.
     *
     * @return Canvashöhe in Pixeln
     */
    public float getCanvasHeight() {
        return canvasHeight;
    }

    /**
     * Liefert die aktuelle Breite des Canvas.
     *
     * @return Canvasbreite in Pixeln
     */
    public float getCanvasWidth() {
        return canvasWidth;
    }

    /**
     * Zeichnet die korrekte Variante des Views.
     * <p>
     * Im normalen Betrieb wird onDrawCanvas() verwendet.
     * Im XML-Preview (Android-Studio) wird onDrawEditMode() verwendet.
     *
     * @param canvas Canvas zum Zeichnen
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // The size is read from the canvas at draw time, because no onSizeChanged callback is
        // used.
        updateCanvasSize(canvas);

        // Stays true after a zero-sized canvas until a later draw brings a positive size.
        if (sizeInvalid) {
            // Canvas hat ungültige Größe -> nicht zeichnen
            return;
        }

        if (!isInEditMode()) {
            onDrawCanvas(canvas);

        } else {
            onDrawEditMode(canvas);
        }
    }

    /**
     * Zeichnet das Canvas im normalen Betrieb.
     *
     * @param canvas Canvas
     */
    protected abstract void onDrawCanvas(Canvas canvas);


    protected void onDrawEditMode(Canvas canvas) {
        // Standard: leere Implementierung, Subklassen dürfen das überschreiben.
    }

    /**
     * Aktualisiert interne Canvas-Werte, wenn Größe geändert wurde.
     *
     * @param canvas Canvas
     */
    private void updateCanvasSize(Canvas canvas) {
        int newWidth = canvas.getWidth();
        int newHeight = canvas.getHeight();

        // An unchanged size returns here without a re-init, so onCanvasSizeChanged runs only on
        // real changes.
        if (newWidth == canvasWidth && newHeight == canvasHeight) {
            return; // keine Änderung -> kein Re-Init
        }

        canvasWidth = newWidth;
        canvasHeight = newHeight;

        // Both sides must be above zero before the subclass is told of the new size; until then
        // nothing is drawn.
        if ((canvasWidth > 0) && (canvasHeight > 0)) {
            sizeInvalid = false;
            onCanvasSizeChanged();
        } else {
            sizeInvalid = true;
        }
    }
}
