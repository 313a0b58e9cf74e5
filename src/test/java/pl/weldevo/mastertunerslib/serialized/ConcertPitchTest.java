/*
 * Unit tests of ConcertPitch: shifts in hertz and cents, rounding, the 410 to 470 Hz limits, the
 * snap back to 440 Hz, and applying the pitch to a note.
 */
package pl.weldevo.mastertunerslib.serialized;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ConcertPitchTest {

    @Test
    public void shiftByHzRoundsCentsToTwoDecimals() {
        ConcertPitch pitch = new ConcertPitch();
        pitch.shiftByHz(2);
        // 2 Hz up gives 1200 × log2(442 / 440) ≈ 7.85 cents, kept to two decimals.
        assertEquals(7.85, pitch.getShiftInCents(), 0);
        assertEquals(2.0, pitch.getShiftInHz(), 0.01);
        // 0.004 cents is lost in the rounding, so the shift stays at 7.85.
        pitch.shiftByCents(0.004);
        assertEquals(7.85, pitch.getShiftInCents(), 0);
    }

    @Test
    public void shiftsAreClampedTo410And470Hz() {
        ConcertPitch pitch = new ConcertPitch();
        pitch.shiftByHz(100);
        assertEquals(470.0, pitch.getFrequency(), 0.01);
        pitch.shiftByCents(-1000);
        assertEquals(410.0, pitch.getFrequency(), 0.01);
    }

    @Test
    public void nearly440SnapsBackTo440() {
        ConcertPitch pitch = new ConcertPitch();
        pitch.shiftByHz(0.1);
        // The net shift of -0.05 Hz is close enough to 440 Hz to snap back to exactly 0 cents.
        pitch.shiftByHz(-0.15);
        assertEquals(0.0, pitch.getShiftInCents(), 0);
        assertEquals(440.0, pitch.getFrequency(), 0);
    }

    @Test
    public void appliesItsShiftToNotes() {
        ConcertPitch pitch = new ConcertPitch();
        pitch.setFrequency(442);
        Note e4 = Note.createFromString("E4");
        pitch.applyConcertPitchOnNote(e4);
        assertEquals(329.63 * 442 / 440, e4.getShiftedFrequencyInHz(), 0.01);
    }
}
