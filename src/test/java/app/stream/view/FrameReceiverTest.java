/*
 * Starts a local MJPEG server on a free port, points a FrameReceiver at its URL, and checks
 * through the listener that decoded Bitmaps arrive and that a positive per-second frame count is
 * reported. Two latches let the test thread wait for three frames and two count updates. tearDown
 * stops the receiver and closes the server after each test.
 */
package app.stream.view;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import camera.standin.LiveViewHandler;
import camera.standin.StandInState;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The MJPEG live view: frames from the camera stand-in's stream decoded into pictures. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FrameReceiverTest {

    private final LiveViewHandler camera = new LiveViewHandler();
    private FrameReceiver receiver;

    @After
    public void tearDown() {
        // The receiver is still null if the test failed before creating it; the check keeps
        // tearDown from throwing over that failure.
        if (receiver != null) {
            receiver.stopReceiving();
        }
        camera.close();
    }

    @Test
    public void framesArriveAsPicturesAndAreCountedEachSecond() throws Exception {
        // Port 0 lets the server choose a free port, and start returns the one it bound, which
        // goes into the URL.
        int port = camera.start(0);
        receiver = new FrameReceiver("http://" + StandInState.HOST + ":" + port + LiveViewHandler.PATH);
        AtomicReference<Bitmap> picture = new AtomicReference<>();
        AtomicInteger counted = new AtomicInteger();
        // Three frames are awaited, not one, so decoding has to keep working past the first
        // picture.
        CountDownLatch frame = new CountDownLatch(3);
        CountDownLatch second = new CountDownLatch(2);
        receiver.addListener(new FrameReceiver.FrameListener() {
            @Override
            public void onFrame(Bitmap bitmap) {
                picture.set(bitmap);
                frame.countDown();
            }

            @Override
            public void onLossUpdate(boolean received, int loss) {
            }

            @Override
            public void onFpsUpdate(List<Integer> fps, int updateFrequency) {
                // Holds the list's own lock while reading, so the read does not interleave with
                // other code that synchronizes on the same list.
                synchronized (fps) {
                    // The last entry is the newest count. With about ten frames a second, a full
                    // second would hold roughly 10.
                    counted.set(fps.get(fps.size() - 1));
                }
                second.countDown();
            }
        });
        receiver.startReceiving();

        assertTrue(frame.await(10, TimeUnit.SECONDS));
        assertNotNull(picture.get());
        assertTrue(second.await(10, TimeUnit.SECONDS));
        // the stand-in sends about ten a second; the last full second saw some of them
        assertTrue(counted.get() > 0);
    }
}
