/*
 * Packs a point into one int, with x in the high 16 bits and y in the low 16 bits, so it can
 * travel as a single operation parameter through ValueHolder. Instances come only from of, which
 * passes both coordinates to the range checks before packing. Equality and hashing both use the
 * packed int, so two points with the same coordinates are equal and hash alike.
 */
package com.draratro.promobile.ctbm.common.logic.managers.operations;

import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.ValueHolder;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.Assertions;

/**
 * Point(x, y)를 32bit 형태의 값으로 갖는다.
 */
public class PackedPoint implements ValueHolder {

    /**
     * 포인트를 생성한다.
     * @param x x좌표 (0 <= x <= 639)
     * @param y y좌표 (0 <= y <= 479)
     */
    private PackedPoint(int x, int y) {
        // Each bound is checked by asserting that its violation is false; what happens on failure
        // is decided by Assertions.
        Assertions.assertFalse(x < MIN_X, "MIN <= x");
        Assertions.assertFalse(y < MIN_Y, "MIN <= y");
        Assertions.assertFalse(x > MAX_X, "x <= MAX_X");
        Assertions.assertFalse(y > MAX_Y, "y <= MAX_Y");
        // For x=10 and y=20: 10 << 16 is 0x000A0000, and adding 0x0014 gives 0x000A0014. At the
        // maxima of 639 and 479, the value is 0x027F01DF.
        value = ((x << 16) & 0xFFFF0000) + (y & 0x0000FFFF);
    }

    public static PackedPoint of(int x, int y) {
        return new PackedPoint(x, y);
    }

    @Override
    public int getValue() {
        return value;
    }

    @Override
    public int hashCode() {
        return value;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj != null && PackedPoint.class == obj.getClass()) {
            PackedPoint source = (PackedPoint)obj;
            // Compares only the packed value, which keeps equals consistent with hashCode.
            return !(PackedPoint.this.value != source.value);
        }
        return false;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        // Unpacks for display; x=10 and y=20 prints value=0x000A0014(x=10, y=20).
        sb.append(String.format("value=0x%08X", value))
          .append( "(x=" + ((value & 0xFFFF0000) >> 16) + ", y=" + (value & 0x0000FFFF) + ")");
        return sb.toString();
    }

    private final int value;

    private static final int MIN_X = 0;
    private static final int MAX_X = 639;

    private static final int MIN_Y = 0;
    private static final int MAX_Y = 479;
}
