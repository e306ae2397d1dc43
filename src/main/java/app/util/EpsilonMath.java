/*
 * Subtracts two floats or doubles and snaps any difference within 0.0001 of zero to exactly zero,
 * e.g. diffDouble(1.00005, 1.0) gives 0.
 */
package app.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class EpsilonMath {
    private final static Logger log = LoggerFactory.getLogger(EpsilonMath.class);

    private EpsilonMath() {
    }

    public static float diffFloat(float a, float b) {
        float result = a - b;
        return Math.abs(result) <= 0.0001f ? 0f : result;
    }

    public static double diffDouble(double a, double b) {
        double result = a - b;
        return Math.abs(result) <= 0.0001 ? 0. : result;
    }


}
