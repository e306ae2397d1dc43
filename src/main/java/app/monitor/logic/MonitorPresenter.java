/*
 * Turns single camera operations into one-shot tasks. Each public method asks the inherited
 * taskFactory for a new task, passes this manager to setGate, casts the task to its concrete
 * command type, sets exactly one operation on it and calls execute. Lens, white-balance, recording
 * and playback operations use the lens-control task. Live view uses the project-commit task, and
 * essence marks use the product-status task. No task is reused, so two quick calls create two
 * independent tasks, and only the touch-focus and essence-mark paths read a result back.
 */
package app.monitor.logic;

import android.content.Context;

import app.stream.event.ToggleListener;
import app.task.ClipTaskManager;
import app.task2.LensControlCommand;
import app.task2.ProductStatusTask;
import app.task2.ProjectCommitTask;
import app.task3.BaseTask;
import app.task3.TaskFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MonitorPresenter extends ClipTaskManager {
    /**
     * Used only by the two methods that log their arguments before sending.
     */
    private static final Logger LOG = LoggerFactory.getLogger(MonitorPresenter.class);
    /**
     * Stored as given without a null check, so a null listener would only fail once a result
     * callback arrives.
     */
    private ToggleListener listener;

    /**
     * The listener receives only two results: addEssenceMark through onEssenceMarkResult and
     * setTouchFocus through onTouchFocusResult. The other commands report nothing back.
     */
    public MonitorPresenter(final TaskFactory taskFactory, 
            final ToggleListener listener,
            final Context context) {
        // taskFactory, used by every method below, is not declared here and comes from
        // ClipTaskManager along with the context.
        super(taskFactory, context);
        this.listener = listener;
    }

    public void setIris(double value) {
        // The cast two lines down assumes lensControl() returns a LensControlCommand; any other
        // BaseTask would throw ClassCastException before anything is sent, and every lens method
        // repeats this pattern.
        final BaseTask task = taskFactory.lensControl();
        // setGate comes before the command is configured and executed, in the same order in every
        // method of this class.
        task.setGate(this);
        final LensControlCommand command = (LensControlCommand) task;
        // Takes a double level through setIrisControl, unlike setIrisRelative; no range check is
        // made here.
        command.setIrisControl(value);
        command.execute();
    }

    public void setBGain(double value) {
        final BaseTask task = taskFactory.lensControl();
        task.setGate(this);
        final LensControlCommand command = (LensControlCommand) task;
        command.setBgainControl(value);
        command.execute();
    }

    public void setFocus(double value) {
        final BaseTask task = taskFactory.lensControl();
        task.setGate(this);
        final LensControlCommand command = (LensControlCommand) task;
        command.setFocusControl(value);
        command.execute();
    }

    public void setRGain(double value) {
        final BaseTask task = taskFactory.lensControl();
        task.setGate(this);
        final LensControlCommand command = (LensControlCommand) task;
        command.setRgainControl(value);
        command.execute();
    }

    public void setZoom(double value) {
        final BaseTask task = taskFactory.lensControl();
        task.setGate(this);
        final LensControlCommand command = (LensControlCommand) task;
        command.setZoomControl(value);
        command.execute();
    }

    public void sendPlaybackPrevious() {
        final BaseTask task = taskFactory.lensControl();
        task.setGate(this);
        final LensControlCommand command = (LensControlCommand) task;
        command.setPlaybackPrevious();
        command.execute();
    }

    public void sendPlaybackRecReview() {
        final BaseTask task = taskFactory.lensControl();
        task.setGate(this);
        final LensControlCommand command = (LensControlCommand) task;
        command.setPlaybackRecReview();
        command.execute();
    }

    public void sendPlaybackRewind() {
        final BaseTask task = taskFactory.lensControl();
        task.setGate(this);
        final LensControlCommand command = (LensControlCommand) task;
        command.setPlaybackRewind();
        command.execute();
    }

    public void sendPlaybackStop() {
        final BaseTask task = taskFactory.lensControl();
        task.setGate(this);
        final LensControlCommand command = (LensControlCommand) task;
        command.setPlaybackStop();
        command.execute();
    }

    public void startLiveView() {
        final BaseTask task = taskFactory.projectCommit();
        task.setGate(this);
        final ProjectCommitTask commitTask = (ProjectCommitTask) task;
        // Live view start and stop share the project-commit task: start calls commit() and stop
        // calls discard() on a new task before execute().
        commitTask.commit();
        commitTask.execute();
    }

    public void stopLiveView() {
        final BaseTask task = taskFactory.projectCommit();
        task.setGate(this);
        final ProjectCommitTask commitTask = (ProjectCommitTask) task;
        commitTask.discard();
        commitTask.execute();
    }

    public void sendAtw() {
        final BaseTask task = taskFactory.lensControl();
        task.setGate(this);
        final LensControlCommand command = (LensControlCommand) task;
        command.setAtw();
        command.execute();
    }

    public void sendFocusAuto() {
        final BaseTask task = taskFactory.lensControl();
        task.setGate(this);
        final LensControlCommand command = (LensControlCommand) task;
        command.setFocusAuto();
        command.execute();
    }

    public void sendIrisAuto() {
        final BaseTask task = taskFactory.lensControl();
        task.setGate(this);
        final LensControlCommand command = (LensControlCommand) task;
        command.setIrisAuto();
        command.execute();
    }

    public void sendAwb() {
        final BaseTask task = taskFactory.lensControl();
        task.setGate(this);
        final LensControlCommand command = (LensControlCommand) task;
        command.setAwb();
        command.execute();
    }

    public void startRecording() {
        final BaseTask task = taskFactory.lensControl();
        task.setGate(this);
        final LensControlCommand command = (LensControlCommand) task;
        // Recording start and stop are lens-control commands too, not a separate task type.
        command.setRecordingStart();
        command.execute();
    }

    public void stopRecording() {
        final BaseTask task = taskFactory.lensControl();
        task.setGate(this);
        final LensControlCommand command = (LensControlCommand) task;
        command.setRecordingStop();
        command.execute();
    }

    /**
     * Takes an int step rather than a double level; MonitorFragment feeds it from onIrisStepped.
     */
    public void setIrisRelative(int value) {
        final BaseTask task = taskFactory.lensControl();
        task.setGate(this);
        final LensControlCommand command = (LensControlCommand) task;
        command.setIrisRelativeControl(value);
        command.execute();
    }

    public void sendPlaybackForward() {
        final BaseTask task = taskFactory.lensControl();
        task.setGate(this);
        final LensControlCommand command = (LensControlCommand) task;
        command.setPlaybackForward();
        command.execute();
    }

    public void sendPlaybackNext() {
        final BaseTask task = taskFactory.lensControl();
        task.setGate(this);
        final LensControlCommand command = (LensControlCommand) task;
        command.setPlaybackNext();
        command.execute();
    }

    public void sendPlaybackPlay() {
        final BaseTask task = taskFactory.lensControl();
        task.setGate(this);
        final LensControlCommand command = (LensControlCommand) task;
        command.setPlaybackPlay();
        command.execute();
    }
    /**
     * Only data equal to Boolean.TRUE counts as success. null or false data calls
     * onEssenceMarkResult(false).
     */
    public void addEssenceMark(final String param) {
        // The parameter is logged and then passed unchanged to setProductId.
        LOG.debug("MonitorFragment EssenceMark " + param);
        final BaseTask task = taskFactory.productStatusTask();
        task.setGate(this);
        final ProductStatusTask statusTask = (ProductStatusTask) task;
        statusTask.setProductId(param);
        statusTask.setCallback(tr -> 
        listener.onEssenceMarkResult(Boolean.TRUE.equals(tr.getData()))
                );
        statusTask.execute();
        }


    public void setTouchFocus(double left, double top) {
        LOG.debug("MonitorFragment Touch Focus "+ left + ","+top);
        final BaseTask task = taskFactory.lensControl();
        task.setGate(this);
        final LensControlCommand command = (LensControlCommand) task;
        // Coordinates come from onTouchFocusAt in MonitorFragment and are forwarded without
        // scaling or bounds checks.
        command.setFocusTouch(left, top);
        // The result data is unboxed with booleanValue(), so this callback needs a non-null
        // Boolean; true lets MonitorFragment hide the focus marker and false resets it.
        command.setCallback(tr -> listener.onTouchFocusResult(tr.getData().booleanValue()));
        command.execute();
    }
}
