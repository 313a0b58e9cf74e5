/*
 * Loads the app's instruments.json and temperaments.json straight from the module's asset folder.
 * The tests check the parsed instruments, their note lookups and defaults, and the cent offsets a
 * temperament puts on notes.
 */
package pl.weldevo.mastertunerslib.serialized;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.junit.Test;

public class InstrumentTemperamentTest {

    /**
     * The paths are relative to the working directory, so these tests must run from the module
     * root.
     */
    static ArrayList<Instrument> instruments() throws IOException {
        try (FileInputStream in = new FileInputStream("src/main/assets/instruments.json")) {
            return Instrument.load(in);
        }
    }

    static ArrayList<Temperament> temperaments() throws IOException {
        try (FileInputStream in = new FileInputStream("src/main/assets/temperaments.json")) {
            return Temperament.load(in);
        }
    }

    @Test
    public void instrumentsLoadFromJson() throws IOException {
        ArrayList<Instrument> instruments = instruments();
        Instrument flute = instruments.get(0);
        assertEquals("Flute", flute.getName());
        assertEquals("flute", flute.getSoundsPrefix());
        assertEquals(8, flute.getNoteArrayList().size());
        assertEquals(60, flute.getNote(0).getMidiNoteNumber());
        assertEquals(5, instruments.get(1).getTransposition());
        // MIDI 71 is the seventh flute note, at index 6; MIDI 61 is not among the flute's notes,
        // which gives INVALID_INDEX.
        assertEquals(6, flute.findNoteIndex(Note.createNoteFromMidiId(71)));
        assertEquals(Instrument.INVALID_INDEX, flute.findNoteIndex(Note.createNoteFromMidiId(61)));
        // Index 8 is one past the last of the eight notes and gives null rather than an exception.
        assertNull(flute.getNote(8));
    }

    @Test
    public void missingTranspositionAndPrefixDefault() {
        // The built-in default list starts with a guitar that sets no transposition and no sounds
        // prefix, so these read as 0 and null.
        Instrument guitar = Instrument.createDefaultInstruments().get(0);
        assertEquals(0, guitar.getTransposition());
        assertNull(guitar.getSoundsPrefix());
        assertEquals(40, guitar.getNote(0).getMidiNoteNumber());
    }

    @Test
    public void temperamentShiftsItsNotes() throws IOException {
        Temperament werckmeister = temperaments().get(1);
        assertEquals("Werckmeister III", werckmeister.getName());
        Note e4 = Note.createFromString("E4");
        werckmeister.setTemperamentOnNote(e4);
        assertEquals(-9.8, e4.getShiftInCents(), 1e-9);
        Note bFlat = Note.createNoteFromMidiId(70);
        werckmeister.setTemperamentOnNote(bFlat);
        assertEquals(-3.9, bFlat.getShiftInCents(), 1e-9);
    }
}
