/*
 * Checks Monitor2BarInfo's fixed speed and magnification tables and its formatting. It also checks
 * that the settings and range maps read back into an equal bar, what resetDefaults keeps and
 * clears, and that Monitor2BarAssignData.copy keeps the enabled flag.
 */
package app.camera.params;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

/** The control bar's speed and magnification steps, and what a reset keeps. */
public class Monitor2BarInfoTest {

    @Test
    public void speedsAndMagnificationsRunFromTheLargestStepDown() {
        // The speed table has 15 steps, from 1.5 at index 0 down to 0.1 at index 14.
        assertEquals(15, Monitor2BarInfo.getSpeedValues().size());
        assertEquals(1.5, Monitor2BarInfo.getSpeedValues().get(0), 1e-9);
        assertEquals(0.1, Monitor2BarInfo.getSpeedValues().get(14), 1e-9);
        assertEquals(Arrays.asList(350, 300, 250, 200, 150, 125, 100, 75, 50), Monitor2BarInfo.getMagnificationValues());
        // The speed at index 12 is formatted with an "x" prefix and one decimal, giving "x0.3".
        assertEquals("x0.3", Monitor2BarInfo.formatSpeed(Monitor2BarInfo.getSpeedValues().get(12)));
    }

    @Test
    public void aResetKeepsTheTypeAndDirectionAndClearsTheRange() {
        Monitor2BarInfo bar = new Monitor2BarInfo();
        bar.setAdvancedControlType(Monitor2BarInfo.AdvancedControlType.Iris);
        bar.setReverse(true);
        bar.setSpeed(0.5);
        bar.setMagnification(250);
        bar.setMax(4000);
        bar.setMin(100);
        // saved and read back whole
        assertEquals(bar, new Monitor2BarInfo(bar.toSettingsMap(), bar.toRangeMap()));

        // After the reset, the control type and the reverse flag are kept, speed and magnification
        // return to the class defaults, and max and min both read -1.
        bar.resetDefaults();
        assertEquals(Monitor2BarInfo.AdvancedControlType.Iris, bar.getAdvancedControlType());
        assertTrue(bar.isReverse());
        assertEquals(Monitor2BarInfo.defaultSpeed, bar.getSpeed(), 1e-9);
        assertEquals(Monitor2BarInfo.defaultMagnification, bar.getMagnification());
        assertEquals(-1, bar.getMax());
        assertEquals(-1, bar.getMin());
    }

    @Test
    public void aCopyOfEnabledBarsIsEnabledAndEqual() {
        Monitor2BarAssignData bars = new Monitor2BarAssignData();
        bars.setLeftBarAssignInfo(new Monitor2BarInfo());
        bars.setRightBarAssignInfo(new Monitor2BarInfo());
        bars.setEnabled(true);
        // The copy must have the enabled flag set and must equal the original, with both left and
        // right bar infos.
        Monitor2BarAssignData copy = bars.copy();
        assertTrue(copy.isEnabled());
        assertEquals(bars, copy);
    }
}
