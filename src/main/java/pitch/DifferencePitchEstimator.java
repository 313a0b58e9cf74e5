package pitch;

import audio.AudioBuffer;
import dsp.Fft;

import java.util.Arrays;

/**
 * YIN pitch estimation.
 * <p>
 * The difference function is computed with FFTs instead of a direct sum of differences.
 */
public final class DifferencePitchEstimator implements PitchEstimator {
    // threshold between 0 and 1, it defines the acceptable margin of error
    private final double threshold;

    // this is the only variable to fill up with sample rate
    private final float sampleRate;

    /**
     * Sized for bufferSize samples; fftInput, fftKernel and product hold interleaved real and
     * imaginary pairs, so each is twice bufferSize long.
     */
    private final Fft fft;
    // the buffer contains the values needed to evaluate
    // the correct index of the pitch
    private final float[] normalizedDifference;
    /**
     * Allocated lazily on the first estimate and zeroed on every later one, so it is reused
     * between frames.
     */
    private float[] differenceSums;
    private final float[] fftInput, fftKernel, product;
    private final PitchResult result;

    public DifferencePitchEstimator(float sampleRate, int bufferSize,
                                    double threshold) {
        this.sampleRate = sampleRate;
        this.threshold = threshold;
        // Only lags below half the buffer are evaluated, so that every lag still has a full window
        // of samples; the lowest detectable frequency is sampleRate divided by this length.
        this.normalizedDifference = new float[bufferSize / 2];

        // create some buffers for the fft
        fftInput = new float[bufferSize * 2];
        fftKernel = new float[bufferSize * 2];
        product = new float[bufferSize * 2];
        fft = new Fft(bufferSize);

        result = new PitchResult();

    }

    /**
     * Refines the position of the minimum by fitting a parabola through
     * normalizedDifference[index-1..index+1].
     * At the edges of the buffer the smaller neighbour is taken instead.
     */
    private float refinePeak(int peakIndex) {
        int minIndex = peakIndex < 1 ? peakIndex : peakIndex - 1;
        int maxIndex = peakIndex + 1 < normalizedDifference.length ? peakIndex + 1 : peakIndex;
        if (minIndex != peakIndex) {
            if (maxIndex != peakIndex) {
                float min = normalizedDifference[minIndex];
                float max = normalizedDifference[maxIndex];
                float mid = normalizedDifference[peakIndex];
                // Vertex of the parabola through the three points. For example, 0.4, 0.2 and 0.3
                // give an offset of (0.3 - 0.4) / ((0.4 - 0.7) * 2), which is about +0.17 lag.
                return peakIndex + (max - min) / ((2 * mid - max - min) * 2);
            } else if (!(normalizedDifference[peakIndex] <= normalizedDifference[minIndex]))
                return minIndex;
        } else if (!(normalizedDifference[peakIndex] <= normalizedDifference[maxIndex]))
            return maxIndex;
        // A minimum at the edge of the buffer, or one not beaten by its only neighbour, is
        // returned unrefined.
        return peakIndex;
    }

    /**
     * look for the first local minimum that is below the threshold
     *
     * @return position of the first local minimum that is below the threshold,
     * or -1 if no such minimum is found
     */
    private int findPeakIndex() {
        // the first values are skipped, the difference is zero at lag 0
        int periodIndex = 2;
        // Search from left to right for the first value below the threshold
        for (; periodIndex < normalizedDifference.length; periodIndex++) {
            // This is the first lag under the threshold rather than the global minimum, which
            // keeps octave-too-low errors away.
            if (normalizedDifference[periodIndex] < threshold) {
                // Keep decreasing till we find the local minimum
                while ((periodIndex + 1) < normalizedDifference.length &&
                        normalizedDifference[periodIndex + 1] < normalizedDifference[periodIndex])
                    periodIndex++;
                // Clarity is 1 minus the normalized difference, so a perfect periodic match
                // reports a clarity of 1.
                result.setClarity(1 - normalizedDifference[periodIndex]);
                break;
            }
        }
        // no usable minimum below the threshold
        if (periodIndex == normalizedDifference.length ||
                normalizedDifference[periodIndex] >= threshold ||
                result.getClarity() > 1) {
            // Clarity 0 signals no pitch; estimate then reports a frequency of -1.
            result.setClarity(0.0f);
            periodIndex = -1;
        }

        return periodIndex;
    }


    /**
     * The square difference function is a sum of differences,
     * with an important property. If the error
     * signal is squared instead, the equation
     * can be expanded into three terms that do not vary with the delay
     * <p>
     * Note that the difference depends on the current buffer and therefore can not be cached.
     */
    private void computeDifference(float[] audioBuffer) {
        // computes energy of the entire segment. We know the size in advance so take advantage
        if (differenceSums == null) {
            differenceSums = new float[normalizedDifference.length];
        } else {
            Arrays.fill(differenceSums, 0);
        }

        for (int index = 0; index < normalizedDifference.length; index++) {
            // This is the energy of the first half-window, samples 0 to length-1, taken at lag 0.
            differenceSums[0] += audioBuffer[index] * audioBuffer[index];
        }

        // tau is the delay, also called the lag in the literature
        // we can compute energy iteratively. For delay+1 we just subtract a left side term and add on the right side
        for (int tau = 1; tau < normalizedDifference.length; tau++) {
            // This is a sliding window: drop sample tau-1 and add sample tau+length-1 on the
            // right. The array must hold at least twice the half length.
            differenceSums[tau] =
                    differenceSums[tau - 1] - audioBuffer[tau - 1] * audioBuffer[tau - 1]
                            + audioBuffer[tau + normalizedDifference.length - 1] * audioBuffer[tau + normalizedDifference.length - 1];
        }

        // The autocorrelation from positive to negative lag is symmetrical,
        // so first we make a version with zero imaginary part

        for (int index = 0; index < audioBuffer.length; index++) {
            // The whole input buffer is transformed. fftInput holds bufferSize complex values,
            // which requires audioBuffer.length to equal bufferSize.
            fftInput[index * 2] = audioBuffer[index];
            // real part
            fftInput[index * 2 + 1] = 0;
            // imaginary part
        }

        // next we perform an in-place complex to complex FFT
        fft.complexForward(fftInput);

        // we can get the correlation by doing a Fourier transformation,
        // multiplying with the complex conjugate, and transforming back.

        // But we reverse the buffer instead. We can do that now, or when computing the
        // partial definition. But if we do it now
        // we have to do it only once.
        // we do it on all of them, because we want to avoid taking a branch in a loop.
        for (int index = 0; index < normalizedDifference.length; index++) {
            // The first half-window, reversed, is placed in the lower half. Convolving with the
            // reversed kernel equals cross-correlation with the unreversed half-window.
            fftKernel[index * 2] = audioBuffer[(normalizedDifference.length - 1) - index];
            // real part
            fftKernel[index * 2 + 1] = 0;
            // imaginary part
            fftKernel[index * 2 + audioBuffer.length] = 0;
            // real part
            fftKernel[index * 2 + audioBuffer.length + 1] = 0;
            // imaginary part
        }

        // the reversed kernel is transformed the same way
        fft.complexForward(fftKernel);

        // Complex multiplication of both spectra:
        // real part z[index*2]*q[index*2] - z[index*2+1]*q[index*2+1] and the imaginary part
        // z[index*2+1]*q[index*2] + z[index*2]*q[index*2+1]

        for (int index = 0; index < audioBuffer.length; index++) {
            product[index * 2] = fftInput[index * 2] * fftKernel[index * 2]
                    - fftInput[index * 2 + 1] * fftKernel[index * 2 + 1];

            product[index * 2 + 1] = fftInput[index * 2 + 1] * fftKernel[index * 2]
                    + fftInput[index * 2] * fftKernel[index * 2 + 1];
        }

        // The inverse is scaled, so product holds the plain convolution values.
        fft.complexInverse(product, true);

        // The autocorrelation function can then be computed as
        // double corr = buffer[index*2]; or in Java double corr = q[index*2];
        // Already computed this: difference(index) = energies[index]+ energies[0] - 2 * corr;
        for (int index = 0; index < normalizedDifference.length; index++) {
            // Because the kernel was reversed, the correlation at lag index sits at offset
            // length-1+index. The formula is the expanded squared difference: energy(0) plus
            // energy(tau) minus 2 times the correlation.
            normalizedDifference[index] =
                    differenceSums[0] + differenceSums[index] - 2 * product[(normalizedDifference.length - 1 + index) * 2];

        }

    }

    /**
     * Cumulative mean normalization of the difference function
     */
    private void normalize() {
        // By the normalization's definition, the value at lag 0 is 1; the raw difference there is
        // zero and would otherwise divide by zero.
        normalizedDifference[0] = 1;
        float runningSum = 0;
        for (int tau = 1; tau < normalizedDifference.length; tau++) {
            runningSum += normalizedDifference[tau];
            // Each value is divided by the mean of all differences up to tau. A runningSum of 0,
            // as in silence, yields NaN or infinity.
            normalizedDifference[tau] *= tau / runningSum;
        }
    }


    @Override
    public PitchResult estimate(AudioBuffer audioBuffer) {

        // The steps must run in this order: compute the difference, normalize it, then search.
        computeDifference(audioBuffer.getSamples());

        normalize();

        float freq = -1;
        int peakIndex = findPeakIndex();
        if (peakIndex != -1)
            freq = sampleRate / refinePeak(peakIndex);


        result.setFrequency(freq);
        result.setTime(System.currentTimeMillis());
        result.setLevel((float) audioBuffer.getLevel());
        // The same PitchResult instance is returned on every call and overwritten by the next one.
        // Callers that keep it must clone it.
        return this.result;
    }

}
