package app.image;

/**
 * Handle returned by a load so the caller can cancel it.
 */
public interface ImageRequest {

    /**
     * Bricht die laufende Anfrage ab.
     */
    void cancel();
}
