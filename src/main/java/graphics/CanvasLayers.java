/*
 * Static pass-through to Canvas.saveLayerAlpha that returns the save count a later restoreToCount
 * can use.
 */
package graphics;

import android.graphics.Canvas;

public class CanvasLayers {

    public static int saveLayerAlpha(Canvas canvas, float left, float top, float right, float bottom, int alpha){
        return canvas.saveLayerAlpha(left, top, right, bottom, alpha);
    }

}
