/*
 * Holds the tuner's current choices (note naming, concert pitch, instrument, temperament, sound
 * length and transposing flags) and stores them as one Gson JSON string under a single key in the
 * default shared preferences. Setters for instrument, temperament and long sounds forward the new
 * value to an InstrumentReceiver when one is registered, and registering it also routes concert
 * pitch changes to it. The receiver field is transient, so Gson neither saves nor restores it;
 * after loadSettings the receiver must be set again before any notification arrives.
 */
package pl.weldevo.mastertunerslib.serialized;

import tuner.InstrumentReceiver;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;

import app.tuning.PlaybackSettings;

/**
 * Class consist all current settings of tuner.
 */
public class TunerSettings {
    /**
     * Single key under which save writes and loadSettings reads the whole object.
     */
    private static final String PREFS_KEY = "TunerSettings";
    /**
     * Set from PlaybackSettings only when defaults are built; a loaded object keeps the value that
     * was saved.
     */
    private final long version;
    private final ConcertPitch concertPitch;
    private Note.NoteNaming noteNaming;
    private Instrument instrument;
    private Temperament temperament;
    private boolean longLengthSounds;
    private transient InstrumentReceiver tunerSettingListener;
    private boolean transposingInfoShowed;
    private boolean transposingNotationOn;

    /**
     * context is unused. temperaments must hold at least one entry and instruments must hold the
     * index PlaybackSettings gives, or get throws IndexOutOfBoundsException. The transposing flags
     * start false.
     */
    private TunerSettings(Context context, ArrayList<Temperament> temperaments, ArrayList<Instrument> instruments) {
        noteNaming = Note.NoteNaming.AMERICAN;
        concertPitch = new ConcertPitch();
        instrument = instruments.get(PlaybackSettings.getDefaultInstrumentIndex());
        temperament = temperaments.get(0);
        longLengthSounds = false;
        version = PlaybackSettings.getCurrentVersion();
    }

    public static TunerSettings createDefaultTunerSettings(Context context, ArrayList<Temperament> temperaments, ArrayList<Instrument> instruments) {

        return new TunerSettings(context, temperaments, instruments);
    }

    /**
     * Create a new instance of Tuner Settings using data stored in {@link SharedPreferences}.
     *
     * @param context context of the current application or activity
     * @return new instance of Tuner Settings using data stored in {@link SharedPreferences} or null.
     */
    public static TunerSettings loadSettings(Context context) {
        Gson gson = new Gson();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        if (preferences != null) {
            // Returns null when nothing has been stored yet, or when the stored text is not valid
            // JSON; other exceptions from Gson are not caught.
            String preferencesString = preferences.getString(PREFS_KEY, null);
            if (preferencesString != null) {
                try {
                    return gson.fromJson(preferencesString, TunerSettings.class);
                } catch (JsonSyntaxException exception){
                        return null;
                }
            }
        }
        return null;
    }
    public ConcertPitch getConcertPitch() {
        return concertPitch;
    }

    public Instrument getInstrument() {
        return instrument;
    }

    public Note.NoteNaming getNoteNaming() {
        return noteNaming;
    }

    public Temperament getTemperament() {
        return temperament;
    }

    public long getVersion() {
        return version;
    }

    public boolean isLongLengthSounds() {
        return longLengthSounds;
    }

    public boolean isTransposingInfoShowed() {
        return transposingInfoShowed;
    }

    public boolean isTransposingNotationOn() {
        return transposingNotationOn;
    }

    /**
     * Save current settings to {@link SharedPreferences}
     *
     * @param context context of current application or activity
     */
    public void save(Context context) {
        Gson gson = new Gson();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Gson also writes the nested instrument, temperament and concert pitch, so a loaded copy
        // holds its own new objects, not the instances from lists passed to
        // createDefaultTunerSettings. apply writes in the background.
        preferences.edit()
                .putString(PREFS_KEY, gson.toJson(this))
                .apply();
    }

    public void setInstrument(Instrument instrument) {
        this.instrument = instrument;
        // Reads the field once so the null check and the call use the same reference.
        InstrumentReceiver tunerSettingListener = this.tunerSettingListener;
        if (tunerSettingListener != null)
            tunerSettingListener.onInstrumentChanged(instrument);
    }

    public void setLongLengthSounds(boolean longSounds) {
        longLengthSounds = longSounds;
        InstrumentReceiver tunerSettingListener = this.tunerSettingListener;
        if (tunerSettingListener != null)
            tunerSettingListener.onLongLengthSoundsChanged(longSounds);
    }

    /**
     * Unlike the other setters, this one sends no notification.
     */
    public void setNoteNaming(Note.NoteNaming noteNaming) {
        this.noteNaming = noteNaming;
    }

    public void setTemperament(Temperament temperament) {
        this.temperament = temperament;
        InstrumentReceiver tunerSettingListener = this.tunerSettingListener;
        if (tunerSettingListener != null)
            tunerSettingListener.onTemperamentChanged(temperament);
    }

    public void setTransposingInfoShowed(boolean showInfo, Context context) {
        transposingInfoShowed = showInfo;
        // The only setter that saves immediately.
        save(context);
    }

    public void setTransposingNotationOn(boolean transposingNotation) {
        transposingNotationOn = transposingNotation;
    }
    public void setTunerSettingListener(InstrumentReceiver tunerSettingListener){
        this.tunerSettingListener = tunerSettingListener;

        // ConcertPitch calls this lambda from setFrequency and setShiftInCents only; shiftByCents
        // and shiftByHz change the pitch without notifying.
        concertPitch.setDataChangedListener(() -> tunerSettingListener.onConcertPitchChanged(concertPitch));
    }
}
