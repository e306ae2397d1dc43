package app.camera.params;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The iris text the monitor shows for a step of the camera's iris list. */
@RunWith(RobolectricTestRunner.class)
public class IrisDataTest {

    @Test
    public void displayTextFollowsTheStepAndTheCloseAndEnableRules() {
        Context context = RuntimeEnvironment.getApplication();
        IrisData iris = new IrisData();
        iris.setIrisList(Arrays.asList(2.8, 5.6, 11.0, 22.0));
        iris.setValueEnable(true);

        iris.setIrisProgress(1);
        assertEquals("F5.6", iris.getDisplayText(context));
        iris.setTValue(true);
        assertEquals("T5.6", iris.getDisplayText(context));
        iris.setTValue(false);
        // ten and above drop the decimal
        iris.setIrisProgress(2);
        assertEquals("F11", iris.getDisplayText(context));
        // the last step reads closed only when closing is enabled
        iris.setIrisProgress(3);
        assertEquals("F22", iris.getDisplayText(context));
        iris.setCloseEnable(true);
        assertEquals("Close", iris.getDisplayText(context));

        iris.setValueEnable(false);
        assertEquals("-", iris.getDisplayText(context));
    }
}
