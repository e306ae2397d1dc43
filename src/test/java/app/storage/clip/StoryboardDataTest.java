/*
 * Tests StoryboardData built from a file name and JSON text: the duration string it derives from
 * the clip list, and isDifferentFrom, which compares only the clips.
 */
package app.storage.clip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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

        // The durations are added and inPoint is not: 60 + 45 = 105 frames. Counted at 30 frames a
        // second for 29.97, that is 3 seconds and 15 frames.
        assertEquals("00:00:03:15", data.getDurationString());
    }

    /** Back saves an opened storyboard only when its clips differ: dates alone do not count. */
    @Test
    public void onlyAClipChangeMakesAStoryboardDifferent() {
        // %d fills inPoint. The first copy changes only dateModified; the second changes inPoint
        // from 0 to 10.
        String clip = "{\"materialType\":\"high-res\",\"umid\":\"U1\",\"inPoint\":%d,\"duration\":60}";
        StoryboardData saved = new StoryboardData("sb.json", "{\"dateModified\":\"2026-01-01\",\"clipList\":["
                + String.format(clip, 0) + "]}");

        assertFalse(saved.isDifferentFrom(new StoryboardData("sb.json", "{\"dateModified\":\"2026-02-02\",\"clipList\":["
                + String.format(clip, 0) + "]}")));
        assertTrue(saved.isDifferentFrom(new StoryboardData("sb.json", "{\"dateModified\":\"2026-01-01\",\"clipList\":["
                + String.format(clip, 10) + "]}")));
    }
}
