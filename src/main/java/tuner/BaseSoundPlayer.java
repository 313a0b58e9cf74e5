/*
 * Shared base for sound players. It keeps the Android context, the current instrument and a
 * long-variant flag, and maps an instrument's note index to a raw resource id.
 */
package tuner;

import android.content.Context;

import pl.weldevo.mastertunerslib.serialized.Instrument;
import pl.weldevo.mastertunerslib.serialized.Note;

public abstract class BaseSoundPlayer implements SoundPlayer {
    protected Context context;
    protected Instrument instrument;
    private boolean longVariant;

    protected BaseSoundPlayer(Context context) {
        this.context = context;
    }

    private String soundFileName(Instrument instrument, int noteNumber){
        // The name is the instrument's sound prefix, an underscore and the note's American name,
        // plus _long for the long variant. For example, prefix Gtr and note C#4 give Gtr_C#4.
        String sound = instrument.getSoundsPrefix() +
                "_" + instrument.getNoteArrayList().get(noteNumber).getFullNoteName(Note.NoteNaming.AMERICAN);
        if (isLongVariant()) {
            sound += "_long";
        }
        // Android resource names must be lowercase and cannot contain '#', so Gtr_C#4 becomes
        // gtr_ch4.
        return sound.toLowerCase().replace("#", "h");
    }

    public void setInstrument(Instrument instrument) {
        this.instrument = instrument;
    }

    int getSoundResId(Instrument instrument, int noteNumber){
        // getIdentifier returns 0 when no raw resource has that name.
        return context.getResources().getIdentifier(soundFileName(instrument, noteNumber),
                "raw", context.getPackageName());
    }
    public boolean isLongVariant() {
        return longVariant;
    }

    public void setLongVariant(boolean longVariant) {
        this.longVariant = longVariant;
    }

}
