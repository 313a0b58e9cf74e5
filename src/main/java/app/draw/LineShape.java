/*
 * Straight line between explicitly set points; the base transform is not applied to them, only the
 * shape's Paint is used.
 */
package app.draw;

import android.graphics.Canvas;

public class LineShape extends BaseShape {

    private float startX;
    private float startY;
    private float endX;
    private float endY;

    public void setStartX (float startX){
        this.startX = startX;
    }

    /**
     * Argument order is startX, endX, startY, endY, not point pairs.
     */
    public void setLine(float startX, float endX, float startY, float endY, float paintWidth){
        this.startX = startX;
        this.endX = endX;
        this.startY = startY;
        this.endY = endY;
        getPaint().setStrokeWidth(paintWidth);
    }
    public void drawLine(Canvas canvas){
        canvas.drawLine(startX,startY,endX,endY,getPaint());
    }

    public void setEndX(float endX){
        this.endX = endX;
    }
}
