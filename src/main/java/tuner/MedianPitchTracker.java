/*
 * Smooths a stream of pitch estimates into one tracked frequency. addSample clones each sample and
 * drops any with clarity at or below 0.1 or frequency under 20. It keeps the rest in a sliding
 * history of at most windowSize entries, then calls refreshCurrent. While the history holds fewer
 * than half a window, the clearest sample is taken. After that, a disconnected sample restarts the
 * history; otherwise the loudest and clearest samples are weighed against the newest, and any
 * switch to a harmonic of the current pitch is refused.
 */
package tuner;

import pitch.PitchResult;

import java.util.ArrayList;
import java.util.Collections;

import pitch.PitchMath;

/**
 * Keeps a window of recent pitch samples and tracks the most reliable one
 */
public class MedianPitchTracker implements PitchTracker {

    private final ArrayList<PitchResult> history;
    private final int windowSize;
    private PitchResult current;

    public MedianPitchTracker(int windowSize) {
        // The minimum of 5 makes windowSize / 2 at least 2, which refreshCurrent needs before it
        // reads history.get(count - 2).
        if (windowSize < 5) {
            throw new IllegalArgumentException("windowSize must be greater than 4");
        }
        this.windowSize = windowSize;
        current = new PitchResult();
        history = new ArrayList<>();
    }

    public MedianPitchTracker() {
        this(7);
    }

    private static PitchResult lastOf(ArrayList<PitchResult> results) {
        return results.get(results.size() - 1);
    }

    /**
     * Picks the clearer of two samples (cur has to be clearer by minDelta) and takes it
     * unless it is harmonic to the current pitch
     */
    private void pickBetter(PitchResult prev, PitchResult cur, float minDelta) {
        PitchResult better = prev;
        // cur wins only when its clarity is at least prev's plus minDelta. For example, prev 0.80,
        // cur 0.84 and delta 0.05 give 0.85 > 0.84, so prev is kept.
        if (!(prev.getClarity() + minDelta > cur.getClarity())) {
            better = cur;
        }
        // With the initial frequency of -1 every range in isHarmonic is empty, so the first
        // candidate is always accepted.
        if (!isHarmonic(better.getFrequency(), current.getFrequency())) {
            this.current = better;
        }
    }

    private void considerCandidates(PitchResult loudest, PitchResult clearest, PitchResult last) {
        // The clearest sample is tried first; the loudest is considered only if the clearest is
        // not within pitch of the newest sample.
        if (isSamePitch(last, clearest)) {
            pickBetter(last, clearest, 0.05f);
        } else if (isSamePitch(last, loudest)) {
            pickBetter(last, loudest, 0.05f);
        }
    }

    // Checks whether the new pitch is roughly a harmonic or subharmonic of the old pitch.
    private static boolean isHarmonic(float newPitch, float oldPitch) {
        // Bounds are exclusive. With oldPitch 100, a newPitch of 190 falls in the 180 to 220 band
        // and 310 falls in the 270 to 330 band.
        if (1.8f * oldPitch < newPitch && newPitch < 2.2f * oldPitch) {
            // an octave above
            return true;
        }
        if (2.7f * oldPitch < newPitch && newPitch < 3.3f * oldPitch) {
            // an octave and a fifth above
            return true;
        }
        if (0.45f * oldPitch < newPitch && newPitch < 0.55f * oldPitch) {
            // an octave below
            return true;
        }
        if (0.305f * oldPitch < newPitch && newPitch < 0.375f * oldPitch) {
            // an octave and a fifth below
            return true;
        }
        return false;
    }

    private boolean isDisconnected(PitchResult last, PitchResult previous) {
        boolean isSamePitch = isSamePitch(last, current);
        // When samples are stamped by DifferencePitchEstimator, time is System.currentTimeMillis,
        // so this is a gap of more than 1.5 seconds.
        if ((last.getTime() - current.getTime()) > 1500 && !isSamePitch) {
            // a new pitch after a long pause
            return true;
        }
        // A sample that is not more than 2 level units louder than the one before it is never
        // treated as disconnected past this point.
        if (!isLouder(last, previous, 2)) {
            // not louder than the previous sample
            return false;
        }
        if (isSamePitch) {
            return false;
        }
        if (isHarmonic(last.getFrequency(), current.getFrequency()) && last.getClarity() > current.getClarity() + 0.05f) {
            // a clearer harmonic of the current pitch
            return false;
        }
        // a different pitch, louder than before
        return true;
    }

    static boolean isSamePitch(PitchResult result, PitchResult reference) {
        return Math.abs(PitchMath.frequencyToCents(result.getFrequency()) - PitchMath.frequencyToCents(reference.getFrequency())) < 50d;
    }

    private boolean isLouder(PitchResult result, PitchResult reference, float minDifference) {
        return result.getLevel() > reference.getLevel() + minDifference;
    }

    private static int compareClarity(PitchResult result, PitchResult result2) {
        return Float.compare(result.getClarity(), result2.getClarity());
    }

    private static PitchResult bestByClarity(ArrayList<PitchResult> results) {
        // Sorting a shallow copy leaves history in arrival order, which addSample relies on when
        // it removes index 0 as the oldest. This throws on an empty list, but both callers only
        // reach it with history non-empty.
        ArrayList<PitchResult> sorted = (ArrayList<PitchResult>) results.clone();
        Collections.sort(sorted, MedianPitchTracker::compareClarity);
        return lastOf(sorted);
    }

    private static int compareLevel(PitchResult result, PitchResult result2) {
        return Double.compare(result.getLevel(), result2.getLevel());
    }

    static PitchResult bestByLevel(ArrayList<PitchResult> results) {
        ArrayList<PitchResult> sorted = (ArrayList<PitchResult>) results.clone();
        if (sorted.size() > 0) {
            Collections.sort(sorted, MedianPitchTracker::compareLevel);
            return lastOf(sorted);
        }
        // An empty list yields a fresh default result with frequency -1 and level -1000.
        return new PitchResult();
    }

    private void clearHistory() {
        history.clear();
    }

    private void resetWith(PitchResult cur, PitchResult last) {
        history.clear();
        // After this cut, a new sample up to 0.05 less clear than the old pitch still sorts above
        // it. For example, an old 0.90 drops to 0.85, so a new 0.86 wins.
        current.setClarity(current.getClarity() - 0.05f); // force new sensible pitch
        history.add(current.clone());
        history.add(cur);
        history.add(last);
        current = bestByClarity(history);
    }

    private void refreshCurrent(PitchResult cur) {
        int count = history.size();
        if (count > 0) {
            // During warm-up with windowSize 7, counts 1 and 2 (below 7 / 2 = 3) simply take the
            // clearest sample.
            if (count < windowSize / 2) {
                this.current = bestByClarity(history).clone();
            } else {
                // addSample has already appended cur, so count - 2 is the sample just before it.
                PitchResult last = history.get(count - 2);
                if (isDisconnected(cur, last)) {
                    resetWith(cur, last);
                } else {
                    PitchResult loudest = bestByLevel(history);
                    PitchResult clearest = bestByClarity(history);
                    // clearest is the maximum clarity over a history that includes cur, so this
                    // always picks clearest, subject to the harmonic check.
                    if (isSamePitch(cur, loudest) && isSamePitch(cur, clearest)) {
                        pickBetter(cur, clearest, 0.0f);
                    } else {
                        considerCandidates(loudest, clearest, cur);
                    }
                }
            }
        }
    }

    @Override
    public void addSample(PitchResult sample) {
        sample = sample.clone();
        // Cloning first keeps the estimator's reused result out of history. Estimator misses carry
        // frequency -1 and clarity 0 and are dropped here.
        if (sample.getClarity() > 0.1f && sample.getFrequency() >= 20) {
            // Once the window is full, appending and then removing index 0 keeps the newest
            // windowSize samples.
            if (history.size() == windowSize) {
                history.add(sample);
                history.remove(0);
            } else {
                history.add(sample);
            }
            refreshCurrent(sample);
        }
    }

    @Override
    public void reset() {
        // Only the history is cleared; current keeps its value, so getFrequency still reports the
        // last tracked pitch.
        clearHistory();
    }

    @Override
    public float getFrequency() {
        return current.getFrequency();
    }
}
