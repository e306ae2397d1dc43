/*
 * Finds candidate finder patterns in a binary image and picks the three that best form a symbol's
 * corners. find scans rows for runs in black, white, black, white, black order whose lengths fit
 * 1:1:3:1:1. handlePossibleCenter confirms each hit with vertical, horizontal and diagonal
 * cross-checks, then merges it into possibleCenters or adds it as a new center. estimateSkip and
 * haveMultiplePatterns read the stored centers to jump rows or to stop scanning early.
 * selectBestPatterns then takes the triple closest to a right isosceles triangle. The cross-checks
 * share one state buffer, so one instance must not run find on two threads at once.
 */
package app.barcode.finder;

import static java.lang.Float.NaN;

import com.google.zxing.DecodeHintType;
import com.google.zxing.NotFoundException;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.common.BitMatrix;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class FinderPatternFinder {
    private final BitMatrix image;
    private final List<FinderPattern> possibleCenters;
    /**
     * Set only by estimateSkip; once it is true, later hits in find test whether to stop instead
     * of jumping rows.
     */
    private boolean hasMultiplePatterns;
    /**
     * Buffer shared by all three cross-checks; getCrossCheckStates zeroes it, so each check
     * overwrites the previous counts.
     */
    private final int[] crossCheckStates;
    private final ResultPointCallback resultPointCallback;
    private static final ModuleSizeComparator MODULE_SIZE_COMPARATOR = new ModuleSizeComparator();

    public FinderPatternFinder(BitMatrix image, ResultPointCallback resultPointCallback) {
        this.image = image;
        this.possibleCenters = new ArrayList<>();
        this.crossCheckStates = new int[5];
        this.resultPointCallback = resultPointCallback;
    }

    private int[] getCrossCheckStates() {
        this.clearStates(this.crossCheckStates);
        return this.crossCheckStates;
    }

    /**
     * Accepts five run lengths in 1:1:3:1:1 proportion, where each run may miss its expected
     * length by less than half a module. Example: [2,2,6,2,2] totals 14, giving a module of 2;
     * each outer run must lie within 1 of 2 and the middle within 3 of 6, so it passes. A zero run
     * or a total under 7 fails at once.
     */
    protected static boolean isFinderPatternRatio(int[] ratios) {
        int total = 0;
        for (int x = 0; x < 5; ++x) {
            int i = ratios[x];
            if (i == 0) {
                return false;
            }
            total += i;

        }
        if (total < 7) {
            return false;
        } else {
            float size = (float) total / 7F;
            float max = size / 2F;
            return Math.abs(size - ratios[0]) < max &&
                   Math.abs(size - ratios[1]) < max &&
                   Math.abs(3F * size - ratios[2]) < 3F * max &&
                   Math.abs(size - ratios[3]) < max &&
                   Math.abs(size - ratios[4]) < max;
        }
    }

    /**
     * Same test with a looser bound of size / 1.333, about three quarters of a module, used by
     * crossCheckDiagonal. Example: a total of 14 allows each outer run to differ from 2 by about
     * 1.5.
     */
    protected static boolean isApproximateFinderRatio(int[] ratios) {
        int total = 0;
        for (int x = 0; x < 5; ++x) {
            int i = ratios[x];
            if (i == 0) {
                return false;
            }
            total += i;
        }
        if (total < 7) {
            return false;
        } else {
            float size = total / 7F;
            float max = size / 1.333F;
            return Math.abs(size - ratios[0]) < max &&
                   Math.abs(size - ratios[1]) < max &&
                   Math.abs(3F * size - ratios[2]) < 3F * max &&
                   Math.abs(size - ratios[3]) < max &&
                   Math.abs(size - ratios[4]) < max;
        }
    }

    /**
     * Returns the three chosen centers in the order set by orderBestPatterns. Throws
     * NotFoundException when fewer than three usable centers exist.
     */
    final FinderPatternInfo find(Map<DecodeHintType, ?> hints) throws NotFoundException {
        boolean tryHarder = hints != null && hints.containsKey(DecodeHintType.TRY_HARDER);
        int height = this.image.getHeight();
        int width = this.image.getWidth();
        boolean done = false;
        // The row step scales with height: 1000 rows give 3000 / 388 = 7, so rows 6, 13, 20 and so
        // on are scanned. A step below 3, or a TRY_HARDER hint, gives 3.
        int x = height * 3 / 388;
        if (x < 3 || tryHarder) {
            x = 3;
        }
        int stateCount[] = new int[5];
        for (int j = x - 1; j < height && !done; j += x) {
            this.clearStates(stateCount);
            // state indexes stateCount: even states count black pixels and odd states count white
            // ones.
            int state = 0;
            for (int k = 0; k < width; k++) {
                if (this.image.get(k, j)) {
                    if ((state & 1) == 1) {
                        state++;
                    }
                    stateCount[state]++;
                } else
                if ((state & 1) == 0) {
                    if (state == 4) {
                        if (isFinderPatternRatio(stateCount)) {
                            // After a confirmed center, find either tests whether to stop or jumps
                            // rows by estimateSkip; setting k to the last column ends the current
                            // row.
                            if (this.handlePossibleCenter(stateCount, j, k)) {
                                if (hasMultiplePatterns)
                                    done = haveMultiplePatterns();
                                else {
                                    int skip = this.estimateSkip();
                                    if (skip > stateCount[2]) {
                                        // Example: skip 95 and a middle run of 9 add 84 here, plus
                                        // the step of 2 at the loop, for 86 rows in all.
                                        j += (skip - stateCount[2]) - 2;
                                        k = width - 1;
                                    }
                                }
                                this.clearStates(stateCount);
                                x = 2;
                                state = 0;
                                continue;
                            } else {
                                this.shiftStates(stateCount);
                            }
                        } else {
                            this.shiftStates(stateCount);
                        }
                        // Scanning resumes in state 3 because shiftStates already counted the
                        // current white pixel as that run's first.
                        state = 3;
                    } else {
                        state++;
                        stateCount[state]++;
                    }
                } else {
                    stateCount[state]++;
                }
            }

            // Runs whose last black run touches the right edge are tested here, with width used as
            // the end column.
            if (isFinderPatternRatio(stateCount)) {
                if (this.handlePossibleCenter(stateCount, j, width)) {
                    x = stateCount[0];
                    if (hasMultiplePatterns) {
                        done = haveMultiplePatterns();
                    }
                }
            }
        }

        FinderPattern finderpattern[] = this.selectBestPatterns();
        // orderBestPatterns reorders the array in place into bottom-left, top-left, top-right
        // order.
        ResultPoint.orderBestPatterns(finderpattern);
        return new FinderPatternInfo(finderpattern);
    }

    /**
     * Slides the window forward by two runs, so a pattern that starts at the old third run is
     * still found. Example: [1,1,3,1,1] becomes [3,1,1,1,0].
     */
    protected final void shiftStates(int[] stateCount) {
        stateCount[0] = stateCount[2];
        stateCount[1] = stateCount[3];
        stateCount[2] = stateCount[4];
        stateCount[3] = 1;
        stateCount[4] = 0;
    }

    /**
     * Walks column j up and down from row i through the middle black run, the white runs and the
     * outer black runs, and returns the refined center row or NaN. Above the center, each white or
     * black run may be up to max pixels long; below it, each must be shorter than max. The five
     * runs must also total within 40% of the horizontal total: for 35, the difference must be
     * under 14.
     */
    private float crossCheckVertical(int i, int j, int max, int originalStateCountTotal) {
        BitMatrix bitmatrix = this.image;
        int height = bitmatrix.getHeight();
        int stateCount[] = this.getCrossCheckStates();
        int k;
        for (k = i; k >= 0 && bitmatrix.get(j, k); k--) {
            stateCount[2]++;
        }

        if (k < 0) {
            return NaN;
        }
        for (; k >= 0 && !bitmatrix.get(j, k) && stateCount[1] <= max; k--) {
            stateCount[1]++;
        }

        if (k < 0 || stateCount[1] > max) {
            return NaN;
        }
        for (; k >= 0 && bitmatrix.get(j, k) && stateCount[0] <= max; k--) {
            stateCount[0]++;
        }

        if (stateCount[0] > max) {
            return NaN;
        }
        int l;
        for (l = i + 1; l < height && bitmatrix.get(j, l); l++) {
            stateCount[2]++;
        }

        if (l == height) {
            return NaN;
        }
        for (; l < height && !bitmatrix.get(j, l) && stateCount[3] < max; l++) {
            stateCount[3]++;
        }

        if (l == height || stateCount[3] >= max) {
            return NaN;
        }
        for (; l < height && bitmatrix.get(j, l) && stateCount[4] < max; l++) {
            stateCount[4]++;
        }

        if (stateCount[4] >= max) {
            return NaN;
        } else
        if (Math.abs((((stateCount[0] + stateCount[1]) + stateCount[2]) + stateCount[3]) + stateCount[4] - originalStateCountTotal) * 5 < originalStateCountTotal * 2 && isFinderPatternRatio(stateCount)) {
            // The center row is measured back from l, the first row after the lower black run.
            return centerFromEnd(stateCount, l);
        } else {
            return NaN;
        }
    }

    protected final void clearStates(int[] stateCount) {
        for (int i = 0; i < stateCount.length; i++) {
            stateCount[i] = 0;
        }
    }

    /**
     * Walks up-left, then down-right, from (centerJ, centerI) through the middle black run, a
     * white run and a black run. Fails if any run is empty or if the counts miss the looser ratio.
     * The diagonal runs have no length cap.
     */
    private boolean crossCheckDiagonal(int centerI, int centerJ) {
        int stateCount[] = this.getCrossCheckStates();
        int l;
        for (l = 0; centerI >= l && centerJ >= l && this.image.get(centerJ - l, centerI - l); l++) {
            stateCount[2]++;
        }

        if (stateCount[2] == 0) {
            return false;
        }
        for (; centerI >= l && centerJ >= l && !this.image.get(centerJ - l, centerI - l); l++) {
            stateCount[1]++;
        }

        if (stateCount[1] == 0) {
            return false;
        }
        for (; centerI >= l && centerJ >= l && this.image.get(centerJ - l, centerI - l); l++) {
            stateCount[0]++;
        }

        if (stateCount[0] == 0) {
            return false;
        }
        int maxI = this.image.getHeight();
        int maxJ = this.image.getWidth();
        // Starts at 1 because offset 0 was already counted in the up-left pass.
        l = 1;
        for (; centerI + l < maxI && centerJ + l < maxJ && this.image.get(l + centerJ, l + centerI); l++) {
            stateCount[2]++;
        }
        for (; centerI + l < maxI && centerJ + l < maxJ && !this.image.get(l + centerJ, l + centerI); l++) {
            stateCount[3]++;
        }
        if (stateCount[3] == 0) {
            return false;
        }
        for (; centerI + l < maxI && centerJ + l < maxJ && this.image.get(l + centerJ, l + centerI); l++) {
            stateCount[4]++;
        }
        if (stateCount[4] == 0) {
            return false;
        } else {
            return isApproximateFinderRatio(stateCount);
        }
    }

    /**
     * Mirror of crossCheckVertical along row centerJ from column startI, returning the refined
     * center column. Its total test is stricter, at 20%: for 35, the difference must be under 7.
     */
    private float crossCheckHorizontal(int startI, int centerJ, int maxCount, int originalStateCountTotal) {
        BitMatrix bitmatrix = this.image;
        int width = bitmatrix.getWidth();
        int stateCount[] = this.getCrossCheckStates();

        int k;
        for (k = startI; k >= 0 && bitmatrix.get(k, centerJ); k--) {
            stateCount[2]++;
        }

        if (k < 0) {
            return NaN;
        }
        for (; k >= 0 && !bitmatrix.get(k, centerJ) && stateCount[1] <= maxCount; k--) {
            stateCount[1]++;
        }

        if (k < 0 || stateCount[1] > maxCount) {
            return NaN;
        }
        for (; k >= 0 && bitmatrix.get(k, centerJ) && stateCount[0] <= maxCount; k--) {
            stateCount[0]++;
        }

        if (stateCount[0] > maxCount) {
            return NaN;
        }
        int l;
        for (l = startI + 1; l < width && bitmatrix.get(l, centerJ); l++) {
            stateCount[2]++;
        }

        if (l == width) {
            return NaN;
        }
        for (; l < width && !bitmatrix.get(l, centerJ) && stateCount[3] < maxCount; l++) {
            stateCount[3]++;
        }

        if (l == width || stateCount[3] >= maxCount) {
            return NaN;
        }
        for (; l < width && bitmatrix.get(l, centerJ) && stateCount[4] < maxCount; l++) {
            stateCount[4]++;
        }

        if (stateCount[4] >= maxCount) {
            return NaN;
        } else if (Math.abs((((stateCount[0] + stateCount[1]) + stateCount[2]) + stateCount[3]) + stateCount[4] - originalStateCountTotal) * 5 >=
                   originalStateCountTotal || !isFinderPatternRatio(stateCount)) {
            return NaN;
        } else {
            return centerFromEnd(stateCount, l);
        }
    }

    /**
     * Takes the runs that ended at column j on row i and confirms them in this order: vertical
     * check at the middle column, horizontal check on the refined row, then the diagonal check.
     * The result is merged into the first stored center that aboutEquals accepts; otherwise it is
     * added and reported to the callback. Returns true whenever the checks pass.
     */
    protected final boolean handlePossibleCenter(int[] stateCount, int i, int j) {
        int originalStateCountTotal = (((stateCount[0] + stateCount[1]) + stateCount[2]) + stateCount[3]) + stateCount[4];
        int centerJ = (int) centerFromEnd(stateCount, j);
        float centerI = crossCheckVertical(i, centerJ, stateCount[2], originalStateCountTotal);
        if (!Float.isNaN(centerI)) {
            int centerIInt = (int) centerI;
            // stateCount[2], the horizontal middle run, caps every run length in both line checks.
            float newCenterJ = this.crossCheckHorizontal(centerJ, centerIInt, stateCount[2], originalStateCountTotal);
            if (!Float.isNaN(newCenterJ) && this.crossCheckDiagonal(centerIInt, (int) newCenterJ)) {
                // The ratio spans seven modules, so [2,2,6,2,2] gives 14 / 7 = 2.
                float estimatedModuleSize = (float) originalStateCountTotal / 7F;
                boolean found = false;
                for (int k = 0; k < this.possibleCenters.size(); k ++) {
                    FinderPattern possibleCenter = this.possibleCenters.get(k);
                    if (possibleCenter.aboutEquals(estimatedModuleSize, centerI, newCenterJ)) {
                        this.possibleCenters.set(k, possibleCenter.combineEstimate(centerI, newCenterJ, estimatedModuleSize));
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    FinderPattern center = new FinderPattern(newCenterJ, centerI, estimatedModuleSize);
                    this.possibleCenters.add(center);
                    if (this.resultPointCallback != null)
                        this.resultPointCallback.foundPossibleResultPoint(center);
                }
                return true;
            }
        }
        return false;
    }

    // True when at least three confirmed centers exist and their module sizes deviate little in total
    private boolean haveMultiplePatterns() {
        int possibleCentersSize = this.possibleCenters.size();
        float totModSize = 0.0F;
        float avgModSize = 0.0F;
        int count = 0;
        for(FinderPattern center : this.possibleCenters) {
            if (center.getCount() >= 2) {
                count++;
                avgModSize += center.getEstimatedModuleSize();
            }
        }
        if (count < 3)
            return false;
        // The confirmed sizes' sum is divided by the count of all stored centers. Example: three
        // confirmed centers of size 2.0 and no others give an average of 2.0, zero deviation and a
        // limit of 0.3, so this returns true.
        float average = avgModSize / (float)possibleCentersSize;
        for(FinderPattern center : this.possibleCenters) {
            totModSize += Math.abs(center.getEstimatedModuleSize() - average);
        }

        return totModSize <= 0.05f * avgModSize;
    }

    // Picks the three centers whose pairwise distances best form a right isosceles triangle
    private FinderPattern[] selectBestPatterns() throws NotFoundException {
        int startSize = this.possibleCenters.size();
        if (startSize < 3) {
            throw NotFoundException.getNotFoundInstance();
        }
        // Sorts the stored list itself in ascending module size, so in each triple the third
        // center has the largest size.
        possibleCenters.sort(MODULE_SIZE_COMPARATOR);
        double distortion = Double.MAX_VALUE;
        FinderPattern bestPatterns[] = new FinderPattern[3];
        double abcSquared[] = new double[3];
        for(int i = 0; i < possibleCenters.size() - 2; i++) {
            FinderPattern firstCenter = possibleCenters.get(i);
            float firstEstimated = firstCenter.getEstimatedModuleSize();
            for(int j = i + 1; j < possibleCenters.size() - 1; j++) {
                FinderPattern secondCenter = possibleCenters.get(j);
                double abSquared = squaredDistance(firstCenter, secondCenter);
                for(int k = j + 1; k < possibleCenters.size(); k++) {
                    FinderPattern thirdCenter = possibleCenters.get(k);
                    double localDistortion;
                    // Skips a triple whose largest size exceeds 1.4 times the smallest; with a
                    // smallest of 2.0, the limit is 2.8.
                    if (thirdCenter.getEstimatedModuleSize() > 1.4f * firstEstimated)
                        continue;
                    abcSquared[0] = abSquared;
                    abcSquared[1] = squaredDistance(secondCenter, thirdCenter);
                    abcSquared[2] = squaredDistance(firstCenter, thirdCenter);
                    Arrays.sort(abcSquared);
                    // Zero for a right isosceles triangle, where the longest side squared is twice
                    // each shorter one. Example: squared sides 100, 150, 200 give |200 - 300| +
                    // |200 - 200| = 100.
                    localDistortion = Math.abs(abcSquared[2] - 2.0 * abcSquared[1]) + Math.abs(abcSquared[2] - 2.0 * abcSquared[0]);
                    if (localDistortion < distortion) {
                        bestPatterns[0] = firstCenter;
                        bestPatterns[1] = secondCenter;
                        bestPatterns[2] = thirdCenter;
                        distortion = localDistortion;
                    }
                }
            }
        }
        if (distortion != Double.MAX_VALUE) {
            return bestPatterns;
        }
        throw NotFoundException.getNotFoundInstance();
    }

    /**
     * Backs up from the index just past the last run over runs 4 and 3, then over half of run 2.
     * Example: end 20 and [1,1,3,1,1] give 16.5.
     */
    private static float centerFromEnd(int[] stateCount, int end) {
        return (float) (end - stateCount[4] - stateCount[3]) - (float) stateCount[2] / 2.0F;
    }

    private static double squaredDistance(FinderPattern a, FinderPattern b) {
        double x = a.getX() - b.getX();
        double y = a.getY() - b.getY();
        return x * x + y * y;
    }

    // Rows that can be skipped once two confirmed centers are known
    private int estimateSkip() {
        if (possibleCenters.size() <= 1) {
            return 0;
        }

        FinderPattern firstCenter = null;
        for (FinderPattern center : possibleCenters) {
            // Only centers seen at least twice count, and the first such pair sets
            // hasMultiplePatterns.
            if (center.getCount() >= 2) {
                if (firstCenter == null)
                    firstCenter = center;
                else {
                    hasMultiplePatterns = true;
                    // Half the gap between the horizontal and vertical offsets, truncated.
                    // Example: (100,100) and (300,110) give (200 - 10) / 2 = 95.
                    return (int)((Math.abs(firstCenter.getX() - center.getX())
                            - Math.abs(firstCenter.getY() - center.getY())) / 2);
                }
            }
        }
        return 0;
    }

    /**
     * Orders centers by estimated module size, smallest first.
     */
    private static final class ModuleSizeComparator
            implements Serializable, Comparator<FinderPattern> {

        @Override
        public int compare(FinderPattern center1, FinderPattern center2) {
            return Float.compare(center1.getEstimatedModuleSize(), center2.getEstimatedModuleSize());
        }
    }
}
