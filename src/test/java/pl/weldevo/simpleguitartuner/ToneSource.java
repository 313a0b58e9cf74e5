/*
 * Feeds Robolectric's AudioRecord a continuous sine wave at the given frequency with amplitude
 * 12000, and blocks each read for as long as recording that many samples would take.
 */
package pl.weldevo.simpleguitartuner;

import org.robolectric.shadows.ShadowAudioRecord;

/**
 * A microphone that hears a sine tone, delivered at the pace of real recording.
 */
public class ToneSource implements ShadowAudioRecord.AudioRecordSource {
    private final double frequency;
    /**
     * A running sample index kept across reads, so the wave's phase continues unbroken from one
     * buffer to the next.
     */
    private long sample;

    public ToneSource(double frequency) {
        this.frequency = frequency;
    }

    @Override
    public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
        for (int i = 0; i < sizeInShorts; i++, sample++) {
            audioData[offsetInShorts + i] = (short) (12000 * Math.sin(
                    2 * Math.PI * frequency * sample / MicrophoneLoop.SAMPLE_RATE));
        }
        try {
            // Sleeps sizeInShorts / SAMPLE_RATE seconds, so a read of SAMPLE_RATE shorts waits
            // 1000 ms; an interrupt ends the read and reports 0 shorts.
            Thread.sleep(1000L * sizeInShorts / MicrophoneLoop.SAMPLE_RATE);
        } catch (InterruptedException e) {
            return 0;
        }
        return sizeInShorts;
    }
}
