package app.events;

import java.util.concurrent.Executor;

/**
 * Schnittstelle zum Registrieren von {@link EventListener}n für Event-Typen.
 */
public interface EventBus {

    /**
     * Registriert einen EventListener für einen bestimmten Event-Typ.
     *
     * @param eventType Klasse des jeweiligen Events
     * @param listener  Callback, der das Event verarbeitet
     * @param <T>       Event-Typ
     */
    <T> void subscribe(Class<T> eventType, EventListener<? super T> listener);

    /**
     * Registriert einen EventListener, der im angegebenen Executor
     * (z. B. Main-Thread oder Worker-Thread) ausgeführt wird.
     *
     * @param eventType Event-Klasse
     * @param executor  Ziel-Thread
     * @param listener  Callback
     * @param <T>       Event-Typ
     */
    <T> void subscribeOn(Class<T> eventType, Executor executor, EventListener<? super T> listener);
}
