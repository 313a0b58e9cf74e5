/*
 * Checks Note's conversions between names, MIDI numbers and frequencies, and the argument checks
 * of its factories. Each test builds a note from a name, a MIDI number or a frequency (optionally
 * against a ConcertPitch), then reads back its MIDI number, its names under each NoteNaming, its
 * cents shift and its frequency range.
 */
package pl.weldevo.mastertunerslib.serialized;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class NoteTest {

    @Test
    public void parsesNamesToMidiAndFrequency() {
        // C4 is MIDI 60 and sounds at 440 × 2^((60 − 69)/12) ≈ 261.626 Hz, so A4 = 440 Hz is the
        // reference; the lowercase f#4 parses too, to 66.
        Note c4 = Note.createFromString("C4");
        assertEquals(60, c4.getMidiNoteNumber());
        assertEquals(261.626, c4.getShiftedFrequencyInHz(), 0.001);
        assertEquals(66, Note.createFromString("f#4").getMidiNoteNumber());
    }

    @Test(expected = IllegalArgumentException.class)
    public void nameWithoutOctaveIsRefused() {
        Note.createFromString("E");
    }

    @Test
    public void namesFollowTheNamingSystem() {
        Note bFlat = Note.createNoteFromMidiId(70);
        assertEquals("Bb4", bFlat.getFullNoteName(Note.NoteNaming.AMERICAN));
        assertEquals("B4", bFlat.getFullNoteName(Note.NoteNaming.EUROPEAN));
        assertEquals("sib4", bFlat.getFullNoteName(Note.NoteNaming.SOLMIZATION));
        assertEquals("H", Note.createNoteFromMidiId(71).getBaseNoteName(Note.NoteNaming.EUROPEAN));
    }

    @Test
    public void centsAndRangeAroundTheNote() {
        Note a4 = Note.createNoteFromMidiId(69);
        assertEquals(100.0, a4.getShiftInCents(466.164), 0.01);
        // The note's range spans ±50 cents: 440 × 2^(50/1200) ≈ 452.89 Hz, so 452 lies inside and
        // 454 outside, and the lower edge is 440 × 2^(−50/1200) ≈ 427.47 Hz.
        assertTrue(a4.containsFrequency(452.0));
        assertFalse(a4.containsFrequency(454.0));
        assertEquals(427.47, a4.getMinFrequencyInNoteRange(), 0.01);
    }

    @Test
    public void frequencyKeepsItsOffsetAsTemperamentShift() {
        // 446 Hz rounds to A4 (69) and keeps 1200 × log2(446/440) ≈ 23.45 cents as its shift, so
        // the shifted frequency gives back 446 Hz.
        Note note = Note.createFromFrequencyInHz(446.0);
        assertEquals(69, note.getMidiNoteNumber());
        assertEquals(23.45, note.getShiftInCents(), 0.01);
        assertEquals(446.0, note.getShiftedFrequencyInHz(), 0.001);
    }

    @Test(expected = IllegalArgumentException.class)
    public void frequencyOutOfRangeIsRefused() {
        Note.createFromFrequencyInHz(20.0);
    }

    @Test(expected = IllegalArgumentException.class)
    public void midiOutOfRangeIsRefused() {
        Note.createNoteFromMidiId(105);
    }

    @Test
    public void concertPitchMovesTheNearestNote() {
        // The default pitch moved by 2 Hz is 442 Hz, so a 442 Hz tone lands exactly on A4.
        ConcertPitch pitch = new ConcertPitch();
        pitch.shiftByHz(2);
        Note note = Note.createFromFrequencyInHz(442.0, pitch);
        assertEquals(69, note.getMidiNoteNumber());
        assertEquals(442.0, note.getShiftedFrequencyInHz(), 0.01);
    }
}
