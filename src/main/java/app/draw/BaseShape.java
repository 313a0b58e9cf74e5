/*
 * Base for drawable shapes that each own an anti-aliased Paint and a transform; center positions
 * are x and y multiplied by their scales.
 */
package app.draw;

import android.graphics.Paint;

public abstract class BaseShape {

    private Paint paint = new Paint();
    private float x;
    private float y;
    private float scaleX;
    private float scaleY;

    public BaseShape(){
        paint.setAntiAlias(true);
        paint.setStrokeWidth(1);
        paint.setFilterBitmap(true);
        paint.setDither(true);
    }

    protected float getY() {
        return y;
    }

    public void setTransform(float x, float y, float scaleX, float scaleY){
        this.y = y;
        this.x = x;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    /**
     * Changes this shape's own Paint, so every later draw uses the new color.
     */
    public void setColor(int color){
        getPaint().setColor(color);
    }
    protected float getX() {
        return x;
    }

    /**
     * Example: x 0.5 with scaleX 800 gives 400; before setTransform all four values are 0, so the
     * center is 0.
     */
    protected float getCenterX(){
        return getX() * getScaleX();
    }

    protected float getCenterY(){
        return getY() * getScaleY();
    }

    protected float getScaleX(){
        return scaleX;
    }

    protected float getScaleY(){
        return scaleY;
    }

    protected Paint getPaint(){
        return paint;
    }
}
