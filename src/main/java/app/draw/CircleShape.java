/*
 * Filled circle centered on the base transform's center; radius is used in pixels exactly as set,
 * without scaling.
 */
package app.draw;

import android.graphics.Canvas;
import android.graphics.Paint;

public class CircleShape extends BaseShape {


    private float radius;

    public CircleShape(){
        // Overrides the base stroke width of 1.
        getPaint().setStrokeWidth(0);
        getPaint().setStyle(Paint.Style.FILL);
    }
    public void setRadius(float radius) { this.radius = radius; }

    public void drawShape(Canvas canvas){
        canvas.drawCircle(getCenterX(),getCenterY(),radius,getPaint());
    }
}
