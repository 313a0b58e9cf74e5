package app.draw;

/**
 * Smoother (SmoothDamp)
 *
 * Nähert einen Wert kontinuierlich einem Zielwert (target) an,
 * ohne zu stark zu schwingen.
 */
public class Smoother {

    /**
     * A static field, so every caller and every value shares one velocity; two values damped at
     * once will disturb each other.
     */
    private static float velocity = 0f;

    /**
     * Führt einen Schritt der Glättung aus und gibt den neuen Wert zurück.
     *
     * @param current    Der aktuelle Wert, der geglättet wird.
     * @param target     Der Ziel-Wert, an den wir uns annähern möchten.
     * @param smoothTime Ungefähre Zeit in Sekunden, um sich dem Ziel anzunähern.
     *                   Größerer Wert => langsamere, sanftere Annäherung.
     * @param maxSpeed   Maximale Geschwindigkeit in Einheiten/Sekunde.
     *                   maxSpeed * smoothTime = maximale Distanz pro Annäherungsschritt.
     * @param deltaTime  Zeit seit dem letzten Frame (in Sekunden).
     *                   Beispiel bei 60 FPS: 1f / 60f = 0.01667f
     *                   Bei 30 FPS: 1f / 30f = 0.03333f
     *
     * @return Neuer geglätteter Wert zwischen current und target.
     */
    public static float smoothDamp(
            float current,
            float target,
            float smoothTime,
            float maxSpeed,
            float deltaTime
    ) {
        // Sicherheitsschutz gegen Division durch 0.
        smoothTime = Math.max(0.0001f, smoothTime);

        // Berechnet einen "Omega"-Wert als Annäherungsrate.
        // Je größer smoothTime, desto kleiner omega.
        float omega = 2f / smoothTime;

        // Berechnet einen Näherungsfaktor X.
        float x = omega * deltaTime;

        // Näherung an exp(-x) für die Dämpfung.
        float exp = 1f / (1f + x + 0.48f * x * x + 0.235f * x * x * x);

        // Differenz zwischen aktuellem und Zielwert
        float change = current - target;

        // Maximal erlaubte Änderung pro Frame
        // => durch maxSpeed gesteuert
        float maxChange = maxSpeed * smoothTime;

        // Clamp auf [-maxChange, maxChange]
        float minChange = -maxChange;
        // Clamps the distance. For example, maxSpeed 10 with smoothTime 0.5 allows at most 5 units
        // between current and the target used.
        if (change <= minChange) {
            change = minChange;
        } else if (change >= maxChange) {
            change = maxChange;
        }

        // Neuer "virtueller" Ziel-Wert für diesen Frame
        float clampedTarget = current - change;

        // Zwischenwert für die Aktualisierung der Geschwindigkeit
        float temp = (velocity + omega * change) * deltaTime;

        // Aktualisiert Geschwindigkeit
        velocity = (velocity - omega * temp) * exp;
        // The result decays toward clampedTarget by a factor near exp(-omega*deltaTime).
        float output = clampedTarget + (change + temp) * exp;

        // Prüft, ob das Ziel überschritten wurde,
        // dann setze die Geschwindigkeit auf 0
        if ((target - current > 0f) == (output > target)) {
            // Grenzwert => verhindert Überschwingen
            velocity = (target - target) / deltaTime;
            // If output passed the target in the direction of travel, it snaps there and velocity
            // becomes 0; deltaTime 0 gives NaN for velocity here.
            output = target;
        }

        return output;
    }


}
