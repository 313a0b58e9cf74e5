/*
 * Holds build-specific constants: note-name tables for three naming schemes indexed by pitch class
 * (midi % 12, where 0 is C), the settings version, the default instrument index, playback lengths
 * and flags, and store and ad identifiers. Note, Temperament and TunerSettings read these values.
 */
package pl.weldevo.simpleguitartuner.serialized;

import pl.weldevo.mastertunerslib.serialized.Instrument;

public class FlavoursConst {


  /**
   * Note.parseStringNote and Temperament lookups both use this table, so its spellings define
   * which note names are accepted.
   */
  public static final String[] americanSoundNames = {"C", "C#", "D", "Eb", "E", "F", "F#", "G", "G#",
      "A", "Bb", "B"};
  public static final String[] solmizationSoundNames = {"do", "do#", "re", "mib", "mi", "fa", "fa#",
      "sol", "sol#", "la", "sib", "si"};
  /**
   * Differs from the American table only at indexes 10 and 11.
   */
  public static final String[] europeanSoundNames = {"C", "C#", "D", "Eb", "E", "F", "F#", "G", "G#",
      "A", "B", "H"};
  /**
   * Stamped into every new TunerSettings.
   */
  public static final long SERIALIZED_VERSION = 1L;
  public static final int DEFAULT_INSTRUMENT_INDEX = 0;
  public static final boolean TRANSPOSING_INSTRUMENT = false;

  public static final int SOUND_LENGTH_SHORT = 2200;
  public static final int SOUND_LENGTH_LONG = 5500;

  public static final boolean LOOP_MODE = true;
  public static final boolean SETTINGS_LAYOUT_LONG = true;
  public static final String NO_ADS_SKU = "pl.weldevo.simpleflutetuner.noads";
  public static final String ADMOB_APP_ID = "ca-app-pub-0000000000000000~0000000000";
  public static final String BANNER_ID = "ca-app-pub-0000000000000000/0000000000";
  public static final String FULL_SCREEN_ID = "ca-app-pub-0000000000000000/0000000001";


  public static boolean hideBanner() {
    return false;
  }

  /**
   * Returns 2 whatever instrument is passed.
   */
  public static int getPlayEachSoundManagerRepeatsCount(Instrument instrument) {

    return 2;
  }
}
