package com.draratro.promobile.ctbm.common.logic.managers;

import static org.junit.Assert.assertEquals;

import app.device.callback.MediaStorage;
import camera.standin.CgiHandler;
import camera.standin.StandInState;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Live logging with the camera's planning list (getpmlist.cgi) against the camera stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PmLiveLoggingOverHttpTest {

    private CgiHandler camera;
    private int port;

    @Before
    public void setUp() throws Exception {
        StandInState state = new StandInState(StandInState.Kind.SAVONA, "CAM-P", "70001");
        // The storage below logs in with this same user and password.
        state.setCredentials("admin", "secret");
        camera = new CgiHandler(state);
        port = camera.start(0);
    }

    @After
    public void tearDown() {
        camera.close();
    }

    @Test
    public void listsOnlyThePlanningFilesOfTheMediaFolder() {
        PmLiveLoggingOverHttp storage = new PmLiveLoggingOverHttp(StandInState.HOST, port, "admin", "secret");
        byte[] plan = "<Planning/>".getBytes(StandardCharsets.UTF_8);
        assertEquals(MediaStorage.WriteResult.OK, storage.writeFileWithMeta("plan.xml", plan, "General/Planning", true));
        // This copy lands under Other/Planning, a different media root, so it is the one the list
        // has to leave out.
        assertEquals(MediaStorage.WriteResult.OK, storage.writeFileWithMeta("other.xml", plan, "Other/Planning", true));

        String base = "http://" + StandInState.HOST + ":" + port;
        // The argument names a clip metadata file in General, and the expected result shows that
        // the list comes from the Planning folder of that same media.
        List<String> files = storage.getFileList(base + "/General/Clip/MEDIAPRO.XML");
        // Entries come back on the same host and port as getfile.cgi URLs, with the file's path
        // from the media root in the Path parameter.
        assertEquals(Arrays.asList(base + "/cgi-bin/getfile.cgi?Path=/General/Planning/plan.xml"), files);
        assertEquals("<Planning/>", storage.getSetting(files.get(0)));
    }
}
