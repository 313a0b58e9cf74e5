/*
 * Specifies how MedianPitchTracker picks a frequency from PitchResult samples carrying frequency,
 * clarity and level. The tests cover which sample wins during warm-up, which samples are dropped,
 * when a new note replaces the current one, and the smallest accepted window.
 */
package tuner;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import pitch.PitchResult;

public class MedianPitchTrackerTest {

    private static PitchResult sample(float frequency, float clarity, float level) {
        PitchResult result = new PitchResult();
        result.setFrequency(frequency);
        result.setClarity(clarity);
        result.setLevel(level);
        return result;
    }

    private static MedianPitchTracker steady(float frequency) {
        MedianPitchTracker tracker = new MedianPitchTracker();
        // Five samples at 0.9 clarity and level −30, which settle the tracker on the given
        // frequency.
        for (int i = 0; i < 5; i++) {
            tracker.addSample(sample(frequency, 0.9f, -30));
        }
        return tracker;
    }

    @Test
    public void warmUpTakesTheClearestSample() {
        MedianPitchTracker tracker = new MedianPitchTracker();
        // With only two samples, clarity decides: 330 Hz at 0.95 beats 220 Hz at 0.8.
        tracker.addSample(sample(330, 0.95f, -30));
        tracker.addSample(sample(220, 0.8f, -30));
        assertEquals(330f, tracker.getFrequency(), 0f);
    }

    @Test
    public void unclearAndTooLowSamplesAreDropped() {
        MedianPitchTracker tracker = steady(110);
        // Clarity 0.05 is dropped even though it is louder, and −1 marks no pitch; neither moves
        // the result away from 110.
        tracker.addSample(sample(147, 0.05f, -10));
        tracker.addSample(sample(-1, 0.9f, -10));
        assertEquals(110f, tracker.getFrequency(), 0f);
    }

    @Test
    public void louderNewNoteTakesOver() {
        MedianPitchTracker tracker = steady(110);
        tracker.addSample(sample(147, 0.95f, -20));
        assertEquals(147f, tracker.getFrequency(), 0f);
    }

    @Test
    public void harmonicOfTheCurrentPitchIsRefused() {
        MedianPitchTracker tracker = steady(110);
        // 220 Hz is exactly 2 × 110 and slightly quieter than the steady samples (−31 against
        // −30), so it is refused as a harmonic. 147 Hz at the same level is not a multiple of 110
        // and is accepted.
        tracker.addSample(sample(220, 0.95f, -31));
        assertEquals(110f, tracker.getFrequency(), 0f);

        MedianPitchTracker other = steady(110);
        other.addSample(sample(147, 0.95f, -31));
        assertEquals(147f, other.getFrequency(), 0f);
    }

    @Test(expected = IllegalArgumentException.class)
    public void windowBelowFiveIsRefused() {
        new MedianPitchTracker(4);
    }
}
