/*
 * Checks how BaseTask delivers TaskResult values to callbacks, with Robolectric's main looper
 * pumped by hand. WaitingTask holds compute() on a latch so a test can cancel or inspect a task
 * while it runs. The await helper idles the looper until the callback has stored a result. The
 * cases are a factory-made task, a failing task that carries its error message, and tasks
 * registered with a ClipTaskManager gate, which cancelAll either cancels or drops.
 */
package app.task3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import app.task.ClipTaskManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/** A task's result reaches its callback on the main thread, unless its gate cancelled it. */
@RunWith(RobolectricTestRunner.class)
public class BaseTaskTest {

    /** Holds compute() until released, so a test can act while the task is running. */
    static final class WaitingTask extends BaseTask<WaitingTask, String> {
        /**
         * Counted down by the test. The five-second timed wait means a task that is never released
         * still finishes after five seconds.
         */
        final CountDownLatch release = new CountDownLatch(1);
        final boolean fail;

        WaitingTask(Context context, boolean fail) {
            super(context);
            this.fail = fail;
        }

        @Override
        protected String compute() throws IOException, InterruptedException {
            // The await result is ignored, so after a timeout compute goes on as if it had been
            // released.
            release.await(5, TimeUnit.SECONDS);
            if (fail) {
                // The message is set before throwing because the test expects getErrorMessage to
                // return exactly this text.
                setErrorMessage("camera gone");
                throw new IOException("camera gone");
            }
            return "done";
        }
    }

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the callback has a result or the time runs out. */
    private static <T> T await(AtomicReference<T> ref, long millis) throws InterruptedException {
        // Deadline in wall-clock time. With millis 1000 and nothing delivered, the loop runs about
        // 200 times at 5 ms each and then returns null.
        long end = System.currentTimeMillis() + millis;
        while (ref.get() == null && System.currentTimeMillis() < end) {
            // Runs the messages queued on the main looper, which is where the callback is expected
            // to run.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        return ref.get();
    }

    @Test
    public void factoryTaskSuccessReachesCallback() throws Exception {
        AtomicReference<TaskResult<Boolean>> got = new AtomicReference<>();
        // No old content-browser folder on this device: the migration has nothing to move.
        new TaskFactory(context()).storageInit().setCallback(got::set).execute();

        TaskResult<Boolean> result = await(got, 5000);
        assertTrue(result.isSuccess());
        assertFalse(result.isCancelled());
        assertEquals(Boolean.TRUE, result.getData());
    }

    @Test
    public void failureReachesCallbackWithItsMessage() throws Exception {
        AtomicReference<TaskResult<String>> got = new AtomicReference<>();
        // setCallback returns WaitingTask itself, through BaseTask's self-type parameter, so the
        // call chains.
        WaitingTask task = new WaitingTask(context(), true).setCallback(got::set);
        task.execute();
        // Released only after execute, so compute runs and throws on the worker.
        task.release.countDown();

        TaskResult<String> result = await(got, 5000);
        assertFalse(result.isSuccess());
        assertNull(result.getData());
        assertEquals("camera gone", result.getErrorMessage());
    }

    @Test
    public void gateCancelsRunningTasksAndDropsTheirResults() throws Exception {
        ClipTaskManager gate = new ClipTaskManager(null, context());
        AtomicReference<TaskResult<String>> dropped = new AtomicReference<>();
        AtomicReference<TaskResult<String>> kept = new AtomicReference<>();
        WaitingTask cancelled = new WaitingTask(context(), false).setGate(gate).setCallback(dropped::set);
        // blocking() marks the task so that cancelAll leaves it uncancelled, as the assertions
        // after cancelAll expect.
        WaitingTask blocking = new WaitingTask(context(), false).blocking().setGate(gate).setCallback(kept::set);
        cancelled.execute();
        blocking.execute();

        gate.cancelAll();
        assertTrue(cancelled.isCancelled());
        assertFalse(blocking.isCancelled());
        cancelled.release.countDown();
        blocking.release.countDown();

        // Both have left the gate's list, so neither result is delivered.
        assertNull(await(kept, 1000));
        assertNull(dropped.get());
    }

    @Test
    public void gateDeliversResultOfTaskNotCancelled() throws Exception {
        ClipTaskManager gate = new ClipTaskManager(null, context());
        AtomicReference<TaskResult<String>> got = new AtomicReference<>();
        WaitingTask task = new WaitingTask(context(), false).setGate(gate).setCallback(got::set);
        task.execute();
        task.release.countDown();

        TaskResult<String> result = await(got, 5000);
        assertTrue(result.isSuccess());
        assertEquals("done", result.getData());
        // Returns false because the task already left the gate's list when its result was
        // delivered.
        assertFalse(gate.removeTask(task));
    }
}
