package app.image;

import android.graphics.drawable.PictureDrawable;

/**
 * Callback für Bildladeoperationen.
 *
 * <p>
 * Alle Methoden sind leer; Unterklassen überschreiben nur jene, die sie benötigen.
 * </p>
 */
public class ImageCallback {

    /**
     * All hooks default to no-ops, so a caller may override any subset.
     */
    public void onStart() {}

    public void onSuccess(ImageResult result) {}

    public void onSvgSuccess(PictureDrawable drawable) {}
}
