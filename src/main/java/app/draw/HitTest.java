package app.draw;

import android.view.MotionEvent;
import android.view.View;

public class HitTest {
    /**
     * Prüft, ob sich der aktuelle Pointer innerhalb der View-Grenzen befindet.
     *
     * @param event MotionEvent
     * @param view  Ziel-View
     * @param index Pointer-Index
     * @return true, wenn Finger innerhalb der Grenzen liegt.
     */
    public static boolean isInside(MotionEvent event, View view, int index) {
        float x = event.getX(index);
        float y = event.getY(index);

        // The bounds include both edges, so x equal to the width still counts as inside. The
        // coordinates are local to the view, with the origin at its top left.
        return (x >= 0) && (y >= 0) && (x <= view.getWidth()) && (y <= view.getHeight());
    }
}
