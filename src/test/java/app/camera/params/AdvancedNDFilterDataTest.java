/*
 * Feeds AdvancedNDFilterData a list of three 1/N entries plus a "Clear" entry, then checks how
 * list indexes turn into step values and how the flags pick the shown text.
 */
package app.camera.params;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.draratro.promobile.ctbm.main.R;

import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The ND filter's value steps (1/N) and the text the monitor shows for them. */
@RunWith(RobolectricTestRunner.class)
public class AdvancedNDFilterDataTest {

    private static AdvancedNDFilterData nd() {
        AdvancedNDFilterData nd = new AdvancedNDFilterData();
        nd.setValueList(Arrays.asList("1/4", "1/16", "1/64", "Clear"));
        return nd;
    }

    @Test
    public void aStepIsTheDenominatorOfItsEntryAndNothingOutsideTheList() {
        AdvancedNDFilterData nd = nd();
        // Index 2 holds "1/64", so the step is its denominator, 64.
        assertEquals(64, nd.getAdvValueAt(2));
        // "Clear" has no denominator and yields 0, the same as the indexes past either end below.
        assertEquals(0, nd.getAdvValueAt(3));
        assertEquals(0, nd.getAdvValueAt(4));
        assertEquals(0, nd.getAdvValueAt(-1));
    }

    @Test
    public void theTextFollowsTheClearAndEnableRules() {
        Context context = RuntimeEnvironment.getApplication();
        AdvancedNDFilterData nd = nd();
        nd.setAdvValue(16);
        nd.setValue(16);
        nd.setValueListIndex(1);
        // A 1/16 step still shows "-" while enableNDClearValue is off.
        assertEquals("-", nd.getDisplayText(context));
        nd.setEnableNDClearValue(true);
        assertEquals("1/16", nd.getDisplayText(context));
        // an index off the list shows the raw value
        nd.setValue(32);
        // Index 9 is past the list, so the text is built from the raw value 32.
        nd.setValueListIndex(9);
        assertEquals("1/32", nd.getDisplayText(context));
        // A step of 0 goes back to "-" until the NDClear flag is set; that flag shows the clear
        // string resource.
        nd.setAdvValue(0);
        assertEquals("-", nd.getDisplayText(context));
        nd.setNDClear(true);
        assertEquals(context.getString(R.string.clear), nd.getDisplayText(context));
    }
}
