package com.draratro.promobile.ctbm.common.logic.managers.liveview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import camera.standin.LiveViewHandler;
import camera.standin.StandInState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The live-view reader against the camera stand-in's frame stream. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LiveViewThreadTest {

    private LiveViewHandler camera;
    private LiveViewThread reader;

    @Before
    public void setUp() throws Exception {
        camera = new LiveViewHandler();
        int port = camera.start(0);
        reader = new LiveViewThread("http://" + StandInState.HOST + ":" + port + LiveViewHandler.PATH);
    }

    @After
    public void tearDown() {
        reader.stopStreaming();
        camera.close();
    }

    private LiveViewThread.Payload nextFrame() {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            LiveViewThread.Payload p = reader.takeNextPayload();
            if (p.isDraw()) {
                return p;
            }
        }
        throw new AssertionError("no frame");
    }

    @Test
    public void framesArriveWholeAndNewestFirst() throws Exception {
        reader.startStreaming();

        LiveViewThread.Payload first = nextFrame();
        byte[] data = first.getDataBuffer();
        // The picture is a whole JPEG: start and end markers at the reported length.
        assertEquals(0xD8FF, (data[1] & 0xff) << 8 | (data[0] & 0xff));
        assertEquals(0xD9FF, (data[first.getDataLength() - 1] & 0xff) << 8 | (data[first.getDataLength() - 2] & 0xff));
        assertEquals(16, first.getExtraLength());
        int firstId = first.getFrameId();
        first.markWork();

        // Frames that came while none was taken are dropped for the newest one.
        Thread.sleep(500);
        LiveViewThread.Payload latest = nextFrame();
        assertTrue(latest.getFrameId() >= firstId + 3);
        assertTrue(latest.getFrameId() >= camera.framesSent() - 1);
    }
}
