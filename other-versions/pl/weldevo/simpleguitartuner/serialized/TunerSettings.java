/*
 * Gathers the tuner choices (note naming, instrument, temperament, concert pitch and display and
 * sound flags) and saves them as one Gson JSON string under "TunerSettings" in the default
 * SharedPreferences. Changing the instrument, temperament or long-sounds flag notifies the
 * listener. Concert-pitch changes reach the listener through a lambda installed by
 * setTunerSettingListener. Listeners are transient and so are not saved, which means a loaded
 * object reports no changes until a listener is set. Only setTransposingInfoShowed saves at once;
 * other changes need an explicit save.
 */
package pl.weldevo.simpleguitartuner.serialized;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;

import pl.weldevo.simpleguitartuner.listener.TunerSettingListener;

public class TunerSettings {

  private static final String PREFS_KEY = "TunerSettings";
  private Note.NoteNaming noteNaming = Note.NoteNaming.AMERICAN;
  private Instrument instrument;
  private Temperament temperament;
  private final ConcertPitch concertPitch;
  private transient TunerSettingListener tunerSettingListener;

  private boolean transposingInfoShowed;
  private boolean transposingNotationOn;
  private boolean longLengthSounds;
  /**
   * New objects get SERIALIZED_VERSION; a loaded object carries whatever value was saved.
   */
  private long version;

  /**
   * Takes the instrument at DEFAULT_INSTRUMENT_INDEX and the first temperament. An empty list
   * throws IndexOutOfBoundsException.
   */
  private TunerSettings(ArrayList<Temperament> defaultTemperaments,
      ArrayList<Instrument> defaultInstruments) {
    concertPitch = new ConcertPitch();
    this.instrument = defaultInstruments.get(FlavoursConst.DEFAULT_INSTRUMENT_INDEX);
    this.temperament = defaultTemperaments.get(0);
    this.longLengthSounds = false;
    this.version = FlavoursConst.SERIALIZED_VERSION;
  }

  public static TunerSettings createDefaultTunerSettings(ArrayList<Temperament> defaultTemperaments,
      ArrayList<Instrument> defaultInstruments) {
    return new TunerSettings(defaultTemperaments, defaultInstruments);
  }

  /**
   * Returns null when preferences are unavailable, nothing is stored, or the JSON cannot be
   * parsed, so the caller must then build defaults. The instrument and temperament it loads are
   * new objects, not entries from the default lists.
   */
  public static TunerSettings loadSettings(Context context) {
    Gson gson = new Gson();

    final SharedPreferences defaultSharedPreferences =
        PreferenceManager.getDefaultSharedPreferences(context);

    if (defaultSharedPreferences != null) {
      final String jsonData = defaultSharedPreferences.getString(PREFS_KEY, null);

      TunerSettings tunerSettings = null;
      if (jsonData != null) {
        try {

          tunerSettings = gson.fromJson(jsonData, TunerSettings.class);
        } catch (JsonSyntaxException e) {
          // unreadable settings are treated as missing
        }
      }
      return tunerSettings;
    } else {
      return null;
    }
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

  public void save(Context context) {
    Gson gson = new Gson();

    // Serializes the whole object, including the instrument's notes and the temperament's table.
    // apply() writes asynchronously.
    PreferenceManager.getDefaultSharedPreferences(context).edit()
        .putString(PREFS_KEY, gson.toJson(this)).apply();
  }

  public void setInstrument(Instrument instrument) {
    this.instrument = instrument;
    if (tunerSettingListener != null) {
      tunerSettingListener.onInstrumentChanged(instrument);
    }
  }

  public void setLongLengthSounds(boolean longLengthSounds) {
    this.longLengthSounds = longLengthSounds;
    if (tunerSettingListener != null) {
      tunerSettingListener.onLongLengthSoundsChanged(longLengthSounds);
    }
  }

  /**
   * Unlike the instrument and temperament setters, this setter and setTransposingNotationOn notify
   * nobody.
   */
  public void setNoteNaming(Note.NoteNaming noteNaming) {
    this.noteNaming = noteNaming;
  }

  public void setTemperament(Temperament temperament) {
    this.temperament = temperament;
    if (tunerSettingListener != null) {
      tunerSettingListener.onTemperamentChanged(temperament);
    }
  }

  public void setTransposingInfoShowed(boolean transposingInfoShowed, Context context) {
    this.transposingInfoShowed = transposingInfoShowed;
    save(context);
  }

  public void setTransposingNotationOn(boolean transposingNotationOn) {
    this.transposingNotationOn = transposingNotationOn;
  }

  public void setTunerSettingListener(TunerSettingListener tunerSettingListener) {
    this.tunerSettingListener = tunerSettingListener;
    // The lambda calls the listener without a null check, so after passing null here the next
    // setFrequency or setShiftInCents throws NullPointerException.
    this.concertPitch.setDataChangedListener(() -> tunerSettingListener.onConcertPitchChanged(concertPitch));
  }
}
