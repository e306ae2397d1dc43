/*
 * Plays an RTSP address through AvSinkPlayer under Robolectric and checks that its statistics
 * callback reports text beginning "Network loss" within five seconds. The callback stores the text
 * and opens a one-count latch, so the test thread blocks on the latch instead of polling.
 */
package app.stream.view;

import static org.junit.Assert.assertTrue;

import android.view.SurfaceView;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The RTSP player over the native sink (the JNI stand-ins in target/native). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AvSinkPlayerTest {

    @Test
    public void playsThroughTheNativeSinkAndReportsItsStatistics() throws Exception {
        AtomicReference<String> text = new AtomicReference<>();
        CountDownLatch reported = new CountDownLatch(1);
        // The lambda is the statistics callback; it runs off the test thread, so the text goes
        // through an AtomicReference.
        AvSinkPlayer player = new AvSinkPlayer("rtsp://127.0.0.1:7236/stream", t -> {
            text.set(t);
            reported.countDown();
        }, true);
        player.setListener(null);
        player.initialize();
        player.setSurfaceView(new SurfaceView(RuntimeEnvironment.getApplication()));
        player.play();

        // await returns false after five seconds without a report, which fails the test instead of
        // hanging it.
        assertTrue(reported.await(5, TimeUnit.SECONDS));
        // The reported text is also the assertion message, so a mismatch shows what the player
        // said.
        assertTrue(text.get(), text.get().startsWith("Network loss"));
        player.clean();
    }
}
