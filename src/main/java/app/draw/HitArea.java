/*
 * Rectangular hit region; contains follows RectF rules, counting left and top edges but not right
 * and bottom.
 */
package app.draw;

import android.graphics.RectF;

public class HitArea {

    private RectF bounds = new RectF();

    public HitArea(float left, float top, float right, float bottom) {
        bounds.set(left, top, right, bottom);
    }

    public boolean contains(float x, float y) {
        return bounds.contains(x, y);
    }
}
