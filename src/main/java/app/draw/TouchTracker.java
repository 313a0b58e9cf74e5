package app.draw;

import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * {@code TouchTracker}
 * <hr>
 * <p>
 * Erkennt Drücken und Loslassen innerhalb eines Views, auch bei mehreren Fingern.
 * </p>
 * <ul>
 *   <li>{@link TouchState#PRESSED} → erster Finger gedrückt</li>
 *   <li>{@link TouchState#RELEASED} → letzter Finger losgelassen oder aus dem View bewegt</li>
 *   <li>{@link TouchListener#onClick()} → letzter Finger innerhalb des Views losgelassen</li>
 * </ul>
 *
 * <h2>Verwendung</h2>
 * <pre>{@code
 * TouchTracker tracker = new TouchTracker(this);
 * view.setOnTouchListener(tracker);
 *
 * @Override
 * public void onPress(float x, float y) { }
 *
 * @Override
 * public void onRelease(float x, float y) { }
 *
 * @Override
 * public void onClick() { }
 * }</pre>
 *
 * @see TouchListener
 */
public class TouchTracker implements View.OnTouchListener {

    /**
     * PRESSED is set on the first finger down; RELEASED is set once the last tracked finger is
     * gone.
     */
    public enum TouchState {
        PRESSED,
        RELEASED
    }

    private TouchListener listener;
    private TouchState state;
    /**
     * Holds pointer IDs, not indices, and they are removed as objects by value.
     */
    private final List<Integer> pointerIds = new ArrayList<>();


    public TouchTracker(TouchListener listener) {
        this.listener = listener;
    }



    /**
     * Meldet das Loslassen an.
     *
     * @param event   Android-Ereignis
     * @param index  Pointer-Index
     */
    private void notifyRelease(MotionEvent event, int index) {
        if (listener != null) {
            listener.onRelease(
                    event.getX(index),
                    event.getY(index)
            );
        }
        this.state = TouchState.RELEASED;
    }

    /**
     * Zentrale Verarbeitung aller Touch-Ereignisse.
     *
     * @param event Android-Event
     * @param view  Zielview
     * @return {@code true}, wenn konsumiert
     */
    private boolean handleTouch(MotionEvent event, View view) {

        int actionMask = event.getActionMasked();
        int actionIndex = event.getActionIndex();
        // The ID of the pointer that caused this action; the index of that pointer can shift
        // between events.
        int pointerId = event.getPointerId(actionIndex);

        switch (actionMask) {

            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                return handleDown(event, actionIndex, pointerId);

            case MotionEvent.ACTION_MOVE:
                return handleMove(event, view, actionIndex, pointerId);

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                return handleUp(event, view, actionIndex, pointerId);

            case MotionEvent.ACTION_CANCEL:
                // The whole gesture ends: every finger is dropped and a release, but no click, is
                // reported, so the next touch is a press again.
                pointerIds.clear();
                if (state == TouchState.PRESSED) {
                    notifyRelease(event, actionIndex);
                }
                return true;

            default:
                return true;
        }
    }

    /**
     * Verarbeitet Bewegungen während eines Touchs.
     *
     * Wenn der Finger die Grenzen verlässt, wird der Pointer entfernt.
     * Ist danach kein Finger mehr übrig, wird ein RELEASED-Ereignis erzeugt.
     */
    private boolean handleMove(MotionEvent event, View view, int index, Integer pointerId) {

        // Only the action index is checked, which for MOVE is usually 0, so other fingers are not
        // tested one by one.
        if (!HitTest.isInside(event, view, index)) {
            // The boxed Integer picks remove(Object), taking out the ID by value.
            pointerIds.remove(pointerId);

            if ((pointerIds.size() == 0) && (state == TouchState.PRESSED)) {
                // A later UP for the same ID finds the list already empty and the state RELEASED,
                // so it reports nothing.
                notifyRelease(event,index);
            }
        }
        return true;
    }

    /**
     * Wird bei {@link MotionEvent#ACTION_DOWN} und {@link MotionEvent#ACTION_POINTER_DOWN} aufgerufen.
     *
     * Startet den Pressed-Status für diesen Pointer.
     */
    private boolean handleDown(MotionEvent event, int index, int pointerId) {

        // Only the first finger reports onPress; later fingers are just added to the list.
        if (state != TouchState.PRESSED) {
            this.state = TouchState.PRESSED;

            if (listener != null) {
                listener.onPress(
                        event.getX(index),
                        event.getY(index)
                );
            }
        }

        // The same ID can be added twice if an UP was missed, and the list then never empties.
        pointerIds.add(pointerId);
        return true;
    }

    /**
     * Wird bei {@link MotionEvent#ACTION_UP} und {@link MotionEvent#ACTION_POINTER_UP} aufgerufen.
     *
     * Entfernt den Pointer und liefert das Ergebnis.
     * Erzeugt RELEASED, sobald alle Finger gelöst sind.
     * Erzeugt CLICK, wenn der letzte Finger innerhalb des Views losgelassen wurde.
     */
    private boolean handleUp(MotionEvent event, View view, int index, Integer pointerId) {

        // remove(Object) removes by value; removing an ID that is not in the list has no effect.
        pointerIds.remove(pointerId);

        if ((pointerIds.size() == 0) && (state == TouchState.PRESSED)) {

            // Release is always reported before the click.
            notifyRelease(event, index);

            // Lifted inside the view means onClick; outside means release only.
            if (HitTest.isInside(event, view, index)) {
                if (listener != null) {
                    listener.onClick();
                }
            }
        }
        return true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return handleTouch(event, v);
    }

}
