package app.events;

/**
 * Generischer Listener für Events.
 *
 * @param <T> Event-Typ
 */
public interface EventListener<T> {

    /**
     * Wird aufgerufen, wenn ein Event empfangen wird.
     *
     * @param event Event-Instanz
     */
    void onEvent(Event<T> event);
}
