package app.barcode.finder;

/**
 * The three finder patterns FinderPatternFinder chose, in the order it returns them.
 */
public final class FinderPatternInfo {

    private final FinderPattern[] patterns;

    public FinderPatternInfo(FinderPattern[] patternCenters) {
        this.patterns = patternCenters;
    }
}
