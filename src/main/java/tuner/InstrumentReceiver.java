package tuner;

import pl.weldevo.mastertunerslib.serialized.ConcertPitch;
import pl.weldevo.mastertunerslib.serialized.Instrument;
import pl.weldevo.mastertunerslib.serialized.Temperament;

/**
 * Receives the tuner settings that it plays or shows; TunerSettings tells it of changes.
 */
public interface InstrumentReceiver {

    void setInstrument(Instrument instrument);

    void setLongVariant(boolean longVariant);

    void onConcertPitchChanged(ConcertPitch concertPitch);

    void onTemperamentChanged(Temperament temperament);

    default void onInstrumentChanged(Instrument instrument) {
        setInstrument(instrument);
    }

    default void onLongLengthSoundsChanged(boolean longLengthSounds) {
        setLongVariant(longLengthSounds);
    }
}
