/*
 * Checks how LiveLoggingOverHttp turns the camera's replies into MediaStorage.WriteResult values.
 * It runs against a CgiHandler on a free port that accepts "admin"/"secret". The first test's
 * three writes depend on their order, because the second write sees the file the first one stored.
 * The second test reads the media id from an HttpBasics server on a different free port.
 */
package com.draratro.promobile.ctbm.common.logic.managers;

import static org.junit.Assert.assertEquals;

import app.device.callback.MediaStorage;
import camera.standin.CgiHandler;
import camera.standin.HttpBasics;
import camera.standin.StandInState;

import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The camera's answers to a live-logging upload, as the storage reports them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LiveLoggingOverHttpTest {

    /**
     * Each test builds its own storage against this handler.
     */
    private CgiHandler camera;
    private int port;

    @Before
    public void setUp() throws Exception {
        // The state stays local because no test inspects it after setup.
        StandInState state = new StandInState(StandInState.Kind.SAVONA, "CAM-L", "80001");
        state.setCredentials("admin", "secret");
        camera = new CgiHandler(state);
        port = camera.start(0);
    }

    @After
    public void tearDown() {
        camera.close();
    }

    @Test
    public void cameraCodesAndStatusBecomeWriteResults() {
        LiveLoggingOverHttp storage = new LiveLoggingOverHttp(StandInState.HOST, port, "admin", "secret");
        byte[] log = "<EssenceMark/>".getBytes(StandardCharsets.UTF_8);

        // The first write of "log.xml" succeeds because no file of that name exists yet.
        assertEquals(MediaStorage.WriteResult.OK, storage.writeFileWithMeta("log.xml", log, "General/Planning", false));
        // The same name again: the camera answers 50314 unless overwriting is asked for.
        assertEquals(MediaStorage.WriteResult.OVER_WRITE, storage.writeFileWithMeta("log.xml", log, "General/Planning", false));
        // overwriteFile asks for overwriting explicitly, so the same name that just came back as
        // OVER_WRITE now succeeds.
        assertEquals(MediaStorage.WriteResult.OK, storage.overwriteFile("log.xml", log, "General/Planning", false));

        // A wrong password gives OTHER. The test uses the new name "new.xml" so the result cannot
        // come from the name clash above.
        LiveLoggingOverHttp refused = new LiveLoggingOverHttp(StandInState.HOST, port, "admin", "wrong");
        assertEquals(MediaStorage.WriteResult.OTHER, refused.writeFileWithMeta("new.xml", log, "General/Planning", false));
    }

    @Test
    public void readsTheActiveMediaAtTheStoragesPort() throws Exception {
        // The camera's status page beside its CGI paths, on a port other than 80.
        HttpBasics http = new HttpBasics(new StandInState(StandInState.Kind.SAVONA, "CAM-M", "80002"));
        // try/finally closes the second server even when the assertion fails, so its port is
        // released.
        try {
            LiveLoggingOverHttp storage = new LiveLoggingOverHttp(StandInState.HOST, http.start(0), "admin", "secret");
            // The storage reads the media id from the port it was given, so a status page away
            // from port 80 is still found.
            assertEquals("extslota", storage.getMediaId());
        } finally {
            http.close();
        }
    }
}
