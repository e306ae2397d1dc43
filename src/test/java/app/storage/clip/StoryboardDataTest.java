package app.storage.clip;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A storyboard's duration comes from the EDL exporter library over its JSON. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StoryboardDataTest {

    @Test
    public void durationSumsTheClipsAtTheirFrameRate() {
        StoryboardData data = new StoryboardData("sb.json",
                "{\"version\":\"1.00\",\"clipList\":["
                        + "{\"fps\":\"29.97\",\"inPoint\":0,\"duration\":60},"
                        + "{\"fps\":\"29.97\",\"inPoint\":10,\"duration\":45}]}");

        assertEquals("00:00:03:15", data.getDurationString());
    }
}
