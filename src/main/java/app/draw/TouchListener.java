package app.draw;

/**
 * Callbacks from TouchTracker; coordinates are local to the view.
 */
public interface TouchListener {

    /**
     *
     * @param x Position des finger Press (X)
     * @param y Position des finger Press (Y)
     */
    void onPress(float x, float y);


    /**
     * Meldet das Loslassen an.
     *
     * @param x   X Position des finger
     * @param y   Y Position des finger
     */
    void onRelease(float x, float y);


    /**
     * Wird aufgerufen, sobald ein echtes Click-Event erzeugt wurde.
     * <p>
     * Click = Finger wurde gedrückt und innerhalb des Views wieder losgelassen.
     */
    void onClick();
}
