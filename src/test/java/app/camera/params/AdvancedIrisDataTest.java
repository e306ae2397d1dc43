/*
 * Checks AdvancedIrisData's static conversions against its own default value and threshold tables,
 * then the text an instance shows for a lens position. The first test walks every stop and
 * requires position, F-number, label and index to agree for that stop. The second covers positions
 * outside the threshold range, an empty table and an unknown label. The third shows that the
 * instance needs a threshold table before setCurrentAbsoluteValue can be turned into text.
 */
package app.camera.params;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The iris value rules: lens positions, F-number steps and their labels. */
@RunWith(RobolectricTestRunner.class)
public class AdvancedIrisDataTest {

    private static final List<AdvancedIrisData.IrisValue> VALUES = Arrays.asList(AdvancedIrisData.DEFAULT_VALUE_TABLE);
    private static final List<AdvancedIrisData.IrisValue> THRESHOLDS =
            Arrays.asList(AdvancedIrisData.DEFAULT_THRESHOLD_TABLE);

    @Test
    public void everyStopPositionReadsBackAsItsOwnLabel() {
        // An index loop is used so that indexOfFNumber can be checked against the stop's own
        // place, i, in the list.
        for (int i = 0; i < VALUES.size(); i++) {
            AdvancedIrisData.IrisValue stop = VALUES.get(i);
            double fNumber = AdvancedIrisData.positionToFNumber(stop.getPosition());
            assertEquals(stop.getDisplayValue(), AdvancedIrisData.formatFNumber(fNumber));
            assertEquals(i, AdvancedIrisData.indexOfFNumber(fNumber, VALUES));
            assertEquals(stop.getDisplayValue(), AdvancedIrisData.positionToDisplayValue(stop.getPosition(), THRESHOLDS));
        }
    }

    @Test
    public void positionsClampToTheRangeAndFallToTheLowerStop() {
        // -40 lies below the first threshold and 5000 above the last, so they read as the lowest
        // and highest stops.
        assertEquals("F1", AdvancedIrisData.positionToDisplayValue(-40, THRESHOLDS));
        assertEquals("F90", AdvancedIrisData.positionToDisplayValue(5000, THRESHOLDS));
        // between the F1.4 and F1.6 bounds
        assertEquals("F1.4", AdvancedIrisData.positionToDisplayValue(300, THRESHOLDS));
        // With an empty table there is no stop to fall to, and the result is an empty string, not
        // an exception.
        assertEquals("", AdvancedIrisData.positionToDisplayValue(300, Arrays.<AdvancedIrisData.IrisValue>asList()));
        // A label missing from the value table gives -1.
        assertEquals(-1, AdvancedIrisData.indexOfDisplayValue("F0.5", VALUES));
    }

    @Test
    public void anInvalidPositionShowsNoValue() {
        Context context = RuntimeEnvironment.getApplication();
        AdvancedIrisData iris = new AdvancedIrisData();
        iris.setAbsoluteValueThresholdTable(THRESHOLDS);
        iris.setCurrentAbsoluteValue(AdvancedIrisData.INVALID_VALUE);
        assertEquals("-", iris.getAbsoluteValueText(context));
        // 1280 is looked up in the threshold table set above and falls to the F5.6 stop.
        iris.setCurrentAbsoluteValue(1280);
        assertEquals("F5.6", iris.getAbsoluteValueText(context));
    }
}
