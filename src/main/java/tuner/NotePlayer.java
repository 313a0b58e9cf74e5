package tuner;

import pl.weldevo.mastertunerslib.serialized.Instrument;
import pl.weldevo.mastertunerslib.serialized.Note;

public interface NotePlayer extends InstrumentReceiver, NoteSelector {

    /**
     * The argument indexes into the instrument's note list.
     */
    void selectNote(int noteNumber);

    void refresh();

    void release();

    void onNoteChanged(Note note);

    /**
     * Sets the instrument to use
     *
     * @param instrument instrument
     * @see tuner.InstrumentReceiver#setInstrument(Instrument)
     */
    @Override
    void setInstrument(Instrument instrument);
}
