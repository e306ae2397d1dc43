package app.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.draratro.promobile.ctbm.main.R;
import com.draratro.promobile.ctbm.main.activities.MainActivity;
import com.draratro.promobile.ctbm.main.activities.StartPath;
import com.draratro.promobile.ctbm.main.common.menu.GlobalMenuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/**
 * The browser lists the clips on the local drive (the app's Clip folder: an MP4 with its NRT XML)
 * and opens the one tapped in the player. A stray clip whose XML is no NRT metadata is left out.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserFragmentTest {

    private static final String NRT = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<NonRealTimeMeta xmlns=\"urn:schemas-professionalDisc:nonRealTimeMeta:ver.2.00\""
            + " xmlns:lib=\"urn:schemas-professionalDisc:lib:ver.2.00\" lastUpdate=\"2026-01-01T10:00:00Z\">\n"
            + " <TargetMaterial umidRef=\"060A2B340101010501010D4313000000\" status=\"OK\"/>\n"
            + " <Duration value=\"250\"/>\n"
            + " <LtcChangeTable tcFps=\"25\" halfStep=\"false\">\n"
            + "  <LtcChange frameCount=\"0\" value=\"00000010\" status=\"increment\"/>\n"
            + " </LtcChangeTable>\n"
            + " <CreationDate value=\"2026-01-01T10:00:00Z\"/>\n"
            + " <VideoFormat><VideoFrame videoCodec=\"AVC_1920_1080_HP@L42\" formatFps=\"25p\"/>"
            + "<VideoLayout pixel=\"1920\" numOfVerticalLine=\"1080\"/></VideoFormat>\n"
            + " <AudioFormat><AudioRecPort port=\"CH1\" audioCodec=\"LPCM16\" samplingRate=\"48000\"/></AudioFormat>\n"
            + "</NonRealTimeMeta>\n";

    @Test
    public void listsTheLocalClipsAndPlaysTheTappedOne() throws Exception {
        MainActivity activity = (MainActivity) StartPath.passFirstRun();
        File clips = new File(activity.getExternalFilesDir(null), "Clip");
        clips.mkdirs();
        Files.write(new File(clips, "C0001.MP4").toPath(), new byte[]{0, 0, 0, 24});
        Files.write(new File(clips, "C0001M01.XML").toPath(), NRT.getBytes(StandardCharsets.UTF_8));
        // The harmless mistake: a clip whose XML is not NRT metadata.
        Files.write(new File(clips, "C0002.MP4").toPath(), new byte[]{0, 0, 0, 24});
        Files.write(new File(clips, "C0002M01.XML").toPath(), "<notes/>".getBytes(StandardCharsets.UTF_8));

        activity.showContents(GlobalMenuItem.BROWSER, new Bundle(), true);
        StartPath.settle();
        assertTrue(StartPath.texts(activity).contains("C0001"));
        assertFalse(StartPath.texts(activity).contains("C0002"));

        AdapterView<?> grid = activity.findViewById(R.id.cliplist_grid);
        assertEquals(1, grid.getAdapter().getCount());
        View item = grid.getAdapter().getView(0, null, grid);
        grid.performItemClick(item, 0, grid.getAdapter().getItemId(0));
        StartPath.settle();

        assertEquals("PlayerFragment", activity.getSupportFragmentManager()
                .findFragmentById(R.id.frame_function).getClass().getSimpleName());
        // The player shows the clip with its first and last timecode (LTC from 10:00:00:00, 250 frames at 25p).
        List<String> shown = StartPath.texts(activity);
        assertTrue(shown.containsAll(Arrays.asList("C0001", "10:00:00:00", "10:00:09:24")));
    }
}
