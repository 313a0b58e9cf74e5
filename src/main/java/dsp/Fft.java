package dsp;

import org.jtransforms.fft.FloatFFT_1D;

/**
 * Complex FFT of a fixed size, on interleaved real and imaginary pairs; JTransforms' FloatFFT_1D
 * is final, so it is held rather than extended.
 */
public class Fft {
    private final FloatFFT_1D fft;

    public Fft(int size) {
        fft = new FloatFFT_1D(size);
    }

    /**
     * Works in place; data must hold twice size floats, real and imaginary parts interleaved.
     */
    public void complexForward(float[] data) {
        fft.complexForward(data);
    }

    /**
     * With scale true the result is divided by the size, so an inverse after a forward returns the
     * input.
     */
    public void complexInverse(float[] data, boolean scale) {
        fft.complexInverse(data, scale);
    }
}
