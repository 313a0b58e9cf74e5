package pitch;

import static org.junit.Assert.assertEquals;

import audio.AudioBuffer;

import org.junit.Test;

public class PitchProcessorTest {
    private static final int RATE = 44100;
    private static final int SIZE = 2048;

    private static float[] sine(double frequency) {
        float[] samples = new float[SIZE];
        for (int i = 0; i < SIZE; i++) {
            samples[i] = (float) (0.5 * Math.sin(2 * Math.PI * frequency * i / RATE));
        }
        return samples;
    }

    private static float detect(float[] samples) {
        float[] found = new float[1];
        PitchProcessor processor = new PitchProcessor(RATE, SIZE, 0.15,
                (result, buffer) -> found[0] = result.getFrequency());
        processor.process(new AudioBuffer(samples));
        return found[0];
    }

    @Test
    public void sineToneGivesItsFrequency() {
        // within a tenth of a cent, which needs each lag's window energy over its own samples
        assertEquals(329.63, detect(sine(329.63)), 0.02);
    }

    @Test
    public void silenceGivesNoPitch() {
        assertEquals(-1f, detect(new float[SIZE]), 0f);
    }

    @Test
    public void levelIsDecibelsOfTheRms() {
        // a full-scale sine has an RMS of 1/sqrt(2): about -3 dB; at half scale about -9 dB
        assertEquals(-9.03, new AudioBuffer(sine(440)).getLevel(), 0.05);
    }
}
