package app.barcode.finder;

import com.google.zxing.ResultPoint;

/**
 * A finder pattern candidate: its centre (column x, row y), the estimated module size and how
 * many sightings were merged into it.
 */
public final class FinderPattern extends ResultPoint {

    private final float estimatedModuleSize;
    private final int count;

    FinderPattern(float posX, float posY, float estimatedModuleSize) {
        this(posX, posY, estimatedModuleSize, 1);
    }

    private FinderPattern(float posX, float posY, float estimatedModuleSize, int count) {
        super(posX, posY);
        this.estimatedModuleSize = estimatedModuleSize;
        this.count = count;
    }

    public float getEstimatedModuleSize() {
        return estimatedModuleSize;
    }

    int getCount() {
        return count;
    }

    /**
     * True when a sighting at row i, column j with the given module size is this same pattern:
     * within one module of the centre, and a module size within one pixel or one module.
     */
    boolean aboutEquals(float moduleSize, float i, float j) {
        if (Math.abs(i - getY()) <= moduleSize && Math.abs(j - getX()) <= moduleSize) {
            float sizeDiff = Math.abs(moduleSize - estimatedModuleSize);
            return sizeDiff <= 1.0f || sizeDiff <= estimatedModuleSize;
        }
        return false;
    }

    /**
     * The count-weighted average of this pattern and a new sighting at row i, column j.
     */
    FinderPattern combineEstimate(float i, float j, float newModuleSize) {
        int combinedCount = count + 1;
        float combinedX = (count * getX() + j) / combinedCount;
        float combinedY = (count * getY() + i) / combinedCount;
        float combinedModuleSize = (count * estimatedModuleSize + newModuleSize) / combinedCount;
        return new FinderPattern(combinedX, combinedY, combinedModuleSize, combinedCount);
    }
}
