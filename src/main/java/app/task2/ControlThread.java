/*
 * Runs camera control requests one at a time on a background thread. The public setters run on the
 * caller's thread: each wraps its arguments in a typed message and puts it on a queue guarded by
 * queueLock. run() takes messages from the front of the queue and calls the matching method on the
 * camera service controller fetched in the constructor. Focus positions, iris positions and
 * relative iris steps still in the queue are merged with later requests of the same type, so a
 * burst of input produces fewer camera calls. startRunning clears the queue and starts the thread;
 * stopRunning sets the stop flag and drops pending messages.
 */
package app.task2;

import app.connector.model.CameraConnectionInfo;
import app.servicelog.ClipSet;
import app.device.callback.CameraServiceApi;
import camera.monitor.status.CameraControlStatus;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.LinkedList;
import java.util.List;

public class ControlThread extends java.lang.Thread {

    /**
     * Each control type carries the merge mode that enqueue uses. NONE appends, OVERWRITE replaces
     * the value of a pending message and ADDITION_CALCULATION sums into it. No message class here
     * uses NONE, so run would send it to the default branch.
     */
    public enum ControlType {
        NONE(MergeMode.NONE),
        TRACKING_CANCEL(MergeMode.NONE),
        AF_ASSIST(MergeMode.NONE),
        TOUCH_FUNCTION(MergeMode.NONE),
        FOCUS_AREA(MergeMode.NONE),
        FACE_EYE_AF(MergeMode.NONE),
        AF_TRANSITION_SPEED(MergeMode.NONE),
        AF_SUBJ_SHIFT_SENS(MergeMode.NONE),
        FOCUS_POSITION(MergeMode.OVERWRITE),
        TOUCH_FOCUS(MergeMode.NONE),
        IRIS_RELATIVE(MergeMode.ADDITION_CALCULATION),
        IRIS_POSITION_SETTING(MergeMode.OVERWRITE),
        ND_PRESET_OR_VARIABLE(MergeMode.NONE),
        ;
        private final MergeMode mMergeMode;
        ControlType(MergeMode mode) {
            mMergeMode = mode;
        }
        public MergeMode getMergeMode() {
            return mMergeMode;
        }
    }

    private enum MergeMode {
        NONE, OVERWRITE, ADDITION_CALCULATION
    }

    /**
     * The base versions of calculate and overwrite return false. A type can only merge if its
     * subclass overrides the matching method. If it doesn't, the merge helpers log an error and
     * the new message is dropped rather than appended.
     */
    private static class ControlMessage {

        private ControlType mType;

        ControlMessage(ControlType t) {
            this.mType = t;
        }

        public ControlType getType() {
            return mType;
        }

        // adds the value of msg to this queued message; false if not supported
        public boolean calculate(ControlMessage msg) {
            return false;
        }

        // replaces the value of this queued message with msg's; false if not supported
        public boolean overwrite(ControlMessage msg)
        {
            return false;
        }
    }

    private static class TrackingCancelMessage
            extends ControlMessage {

        TrackingCancelMessage() {
            super(ControlType.TRACKING_CANCEL);
        }
    }

    private static class AfAssistMessage
            extends ControlMessage {
        private boolean enabled;

        AfAssistMessage(boolean f) {
            super(ControlType.AF_ASSIST);
            enabled = f;
        }

        public boolean getEnabled() {
            return enabled;
        }
    }

    private static class TouchFunctionMessage
            extends ControlMessage {
        private String function;

        TouchFunctionMessage(String f) {
            super(ControlType.TOUCH_FUNCTION);
            function = f;
        }

        public String getFunction() {
            return function;
        }
    }

    private static class FocusAreaMessage
            extends ControlMessage {
        private String area;

        FocusAreaMessage(String area) {
            super(ControlType.FOCUS_AREA);
            this.area = area;
        }

        public String getArea() {
            return area;
        }
    }

    private static class FaceEyeAfMessage
            extends ControlMessage {
        String value;

        FaceEyeAfMessage(String value) {
            super(ControlType.FACE_EYE_AF);
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }


    private static class AfTransitionSpeedMessage
            extends ControlMessage {
        private long speed;

        AfTransitionSpeedMessage(long speed) {
            super(ControlType.AF_TRANSITION_SPEED);
            this.speed = speed;
        }

        public long getSpeed() {
            return speed;
        }
    }

    private static class AfSubjShiftSensMessage
            extends ControlMessage {
        private long sensitivity;

        AfSubjShiftSensMessage(long sens) {
            super(ControlType.AF_SUBJ_SHIFT_SENS);
            sensitivity = sens;
        }

        public long getSensitivity() {
            return sensitivity;
        }
    }

    private static class FocusPositionMessage
            extends ControlMessage {
        private long position;

        FocusPositionMessage(long position) {
            super(ControlType.FOCUS_POSITION);
            this.position = position;
        }

        public long getPosition() {
            return position;
        }

        /**
         * Example: the queued message holds 100 and setFocusPosition(250) arrives before run takes
         * it. The queued message becomes 250, so the camera gets one call with the latest value.
         */
        @Override
        public boolean overwrite(ControlMessage msg) {
            if (msg instanceof FocusPositionMessage) {
                FocusPositionMessage tmp = (FocusPositionMessage)msg;
                position = tmp.position;
                return true;
            }
            return false;
        }
    }

    private static class TouchFocusMessage
            extends ControlMessage {
        private int x;
        private int y;

        TouchFocusMessage(int x, int y) {
            super(ControlType.TOUCH_FOCUS);
            this.x = x;
            this.y = y;
        }

        public int getX() {
            return x;
        }

        public int getY() {
            return y;
        }
    }

    private static class IrisRelativeMessage
            extends ControlMessage {
        private int incDecStep;

        IrisRelativeMessage(int step) {
            super(ControlType.IRIS_RELATIVE);
            incDecStep = step;
        }

        /**
         * Example: the queued step is +2 and adjustIris(-3) arrives. The queued step becomes -1,
         * so run makes one setIrisRelative(-1) call instead of two.
         */
        @Override
        public boolean calculate(ControlMessage msg) {
            if (msg instanceof IrisRelativeMessage) {
                IrisRelativeMessage tmp = (IrisRelativeMessage)msg;
                incDecStep += tmp.incDecStep;
                return true;
            }
            return false;
        }

        public int getStep() {
            return incDecStep;
        }
    }

    private static class IrisPositionMessage
            extends ControlMessage {
        private long position;

        IrisPositionMessage(long position) {
            super(ControlType.IRIS_POSITION_SETTING);
            this.position = position;
        }

        public long getPosition() {
            return position;
        }

        /**
         * Works the same way as the focus position overwrite: only the latest requested iris
         * position still waiting in the queue is sent.
         */
        @Override
        public boolean overwrite(ControlMessage msg) {
            if (msg instanceof IrisPositionMessage) {
                IrisPositionMessage tmp = (IrisPositionMessage)msg;
                position = tmp.position;
                return true;
            }
            return false;
        }
    }

    private static class NdPresetMessage
            extends ControlMessage {
        private boolean enabled;

        NdPresetMessage(boolean f) {
            super(ControlType.ND_PRESET_OR_VARIABLE);
            enabled = f;
        }

        public boolean getEnabled() {
            return enabled;
        }
    }

    private static final Logger log =
            LoggerFactory.getLogger(ControlThread.class);

    /**
     * Caller threads and run both take queueLock. run also waits on it, and enqueue's notifyAll
     * wakes it when a message arrives.
     */
    private Object queueLock = new Object();
    private List<ControlMessage> queue =
            new LinkedList<ControlMessage>();
    /**
     * Read and written only under stateLock, through isStopped, startRunning and stopRunning, so
     * queue operations never hold the stop flag's lock.
     */
    private boolean stopped;
    private Object stateLock = new Object();
    private CameraServiceApi cameraControl;


    /**
     * The controller is looked up once, from the ClipSet singleton's connection info at
     * construction. Every message this thread processes goes to that controller.
     */
    public ControlThread() {
        ClipSet clip = ClipSet.getInstance();
        CameraConnectionInfo info = clip.getConnectionInfo();
        cameraControl = clip.getController(info);
    }

    /**
     * Like the other setters, this only enqueues a message and returns before the camera setting
     * is applied on this thread.
     */
    public void setAfAssist(boolean f) {
        enqueue(new AfAssistMessage(f));
    }

    public void setTouchFunction(String f) {
        enqueue(new TouchFunctionMessage(f));
    }

    public void setFocusArea(String area) {
        enqueue(new FocusAreaMessage(area));
    }

    public void setFaceEyeAf(String value) {
        enqueue(new FaceEyeAfMessage(value));
    }

    public void setAfTransitionSpeed(long speed) {
        enqueue(new AfTransitionSpeedMessage(speed));
    }

    public void setAfSubjShiftSens(long s) {
        enqueue(new AfSubjShiftSensMessage(s));
    }

    public void setFocusPosition(long position) {
        enqueue(new FocusPositionMessage(position));
    }

    public void touchFocus(int x, int y) {
        enqueue(new TouchFocusMessage(x, y));
    }

    public void adjustIris(int incDecStep) {
        enqueue(new IrisRelativeMessage(incDecStep));
    }

    public void setIrisPosition(long position) {
        enqueue(new IrisPositionMessage(position));
    }

    public void setNdPreset(boolean f) {
        enqueue(new NdPresetMessage(f));
    }

    public void cancelTracking() {
        enqueue(new TrackingCancelMessage());
    }

    /**
     * Clears leftover messages and resets the flag before start(), so run sees neither a stale
     * stop nor old requests. A Thread may be started only once, so a second call on the same
     * instance throws IllegalThreadStateException.
     */
    public void startRunning() {
        log.debug("startRunning()");
        synchronized (queueLock) {
            queue.clear();
        }
        synchronized (stateLock) {
            stopped = false;
        }
        start();
    }

    /**
     * Does not interrupt or join the thread. A camera call already in progress completes, and run
     * exits at its next isStopped check.
     */
    public void stopRunning() {
        log.debug("stopRunning()");
        synchronized (stateLock) {
            stopped = true;
            stateLock.notifyAll();
        }
        synchronized (queueLock) {
            queue.clear();
        }
    }

    private boolean isStopped() {
        synchronized (stateLock) {
            return stopped;
        }
    }

    @Override
    public void run() {
        while(!isStopped()) {
            ControlMessage msgToProcess = null;
            // If the queue is empty, run waits up to 1000 ms for enqueue's notifyAll and then
            // checks once more. stopRunning notifies stateLock, not queueLock, so this timeout
            // limits how long an idle thread takes to notice a stop. An interrupt is ignored and
            // the loop goes on.
            synchronized (queueLock) {
                if (!queue.isEmpty())
                    msgToProcess = queue.remove(0);
                else {
                    try {
                        queueLock.wait(1000);
                    }
                    catch (java.lang.InterruptedException e) {
                    }
                    if (!queue.isEmpty()) msgToProcess = queue.remove(0);
                }
            }
            // Checked again after taking a message, so a message removed just as stopRunning ran
            // is discarded instead of sent to the camera.
            if (isStopped()) break;
            // Null means the wait timed out with nothing queued.
            if (msgToProcess == null) continue;
            // Each cast depends on every message subclass passing its own type to the base
            // constructor. The three string-based settings go through the status enums' valueOf.
            // That call throws for a string that names no constant, and nothing here catches it,
            // so the exception ends run.
            switch (msgToProcess.getType()) {
                case TRACKING_CANCEL: {
                    cameraControl.cancelTracking();
                    break;
                }
                case AF_ASSIST: {
                    AfAssistMessage msg = (AfAssistMessage)msgToProcess;
                    cameraControl.setAfAssist(msg.getEnabled());
                    break;
                }
                case TOUCH_FUNCTION: {
                    TouchFunctionMessage msg =
                            (TouchFunctionMessage)msgToProcess;
                    cameraControl.setTouchFunction(
                            CameraControlStatus.TouchFunctionValue.valueOf(
                                    msg.getFunction()));
                    break;
                }
                case FOCUS_AREA:
                {
                    FocusAreaMessage msg = (FocusAreaMessage)msgToProcess;
                    cameraControl.setFocusArea(
                            CameraControlStatus.FocusAreaValue.valueOf(msg.getArea()));
                    break;
                }
                case FACE_EYE_AF:
                {
                    FaceEyeAfMessage msg = (FaceEyeAfMessage)msgToProcess;
                    cameraControl.setFaceEyeAf(
                            CameraControlStatus.FaceEyeAfValue.valueOf(msg.getValue()));
                    break;
                }
                case AF_TRANSITION_SPEED: {
                    AfTransitionSpeedMessage msg
                            = (AfTransitionSpeedMessage)msgToProcess;
                    cameraControl.setAfTransitionSpeed(msg.getSpeed());
                    break;
                }
                case AF_SUBJ_SHIFT_SENS: {
                    AfSubjShiftSensMessage msg
                            = (AfSubjShiftSensMessage)msgToProcess;
                    cameraControl.setAfSubjShiftSens(msg.getSensitivity());
                    break;
                }
                case FOCUS_POSITION: {
                    FocusPositionMessage msg
                            = (FocusPositionMessage)msgToProcess;
                    cameraControl.setFocusPosition(msg.getPosition());
                    break;
                }
                case TOUCH_FOCUS:
                {
                    TouchFocusMessage msg = (TouchFocusMessage)msgToProcess;
                    cameraControl.setRemoteTouchPosition(msg.getX(), msg.getY());
                    break;
                }
                case IRIS_RELATIVE: {
                    IrisRelativeMessage msg
                            = (IrisRelativeMessage)msgToProcess;
                    cameraControl.setIrisRelative(msg.getStep());
                    break;
                }
                case IRIS_POSITION_SETTING:
                {
                    IrisPositionMessage msg = (IrisPositionMessage)msgToProcess;
                    cameraControl.setIrisPosition(msg.getPosition());
                    break;
                }
                case ND_PRESET_OR_VARIABLE:
                {
                    NdPresetMessage msg = (NdPresetMessage)msgToProcess;
                    cameraControl.setNdPreset(msg.getEnabled());
                    break;
                }
                default: {
                    log.warn("unexpected control type. "
                            + msgToProcess.getType());
                    break;
                }
            }
        }
    }

    /**
     * The merge scan and the append happen under the same lock that run holds while removing.
     * Merging therefore only affects messages run has not taken yet; a request arriving after its
     * predecessor was removed is appended as a new message.
     */
    private void enqueue(ControlMessage msg) {
        synchronized (queueLock) {
            MergeMode mode = msg.getType().getMergeMode();

            switch (mode)
            {
                case OVERWRITE:
                    mergeOverwrite(queue, msg);
                    break;

                case ADDITION_CALCULATION:
                    mergeAddition(queue, msg);
                    break;

                case NONE:
                default:
                    queue.add(msg);
                    break;
            }
            queueLock.notifyAll();
        }
    }

    // overwrites the first queued message of the same type, or appends msg if there is none
    private static void mergeOverwrite(List<ControlMessage> lstMsg,
                                       ControlMessage msg)
    {
        // Only the first queued message of the same type is changed, and it keeps its place in the
        // queue. The merged value is therefore sent ahead of anything queued after that first
        // request.
        boolean isMatchMsg = false;
        for (ControlMessage tmp : lstMsg)
        {
            if (tmp.getType() == msg.getType())
            {
                isMatchMsg = true;
                // On failure the error is logged, and msg is still not appended because a match
                // was found.
                if (!tmp.overwrite(msg))
                {
                    log.error("FAILED[overwrite value.]type[{}]", msg.getType());
                }
                break;
            }
        }
        if (!isMatchMsg)
        {
            lstMsg.add(msg);
        }
    }

    // adds msg's value to the first queued message of the same type, or appends msg if there is none
    private static void mergeAddition(List<ControlMessage> lstMsg,
                                      ControlMessage msg)
    {
        // Example: the queue holds [IRIS_RELATIVE +1, FOCUS_AREA]. adjustIris(+2) changes the
        // first entry to +3 and leaves the queue at two messages.
        boolean isMatchMsg = false;
        for (ControlMessage tmp : lstMsg)
        {
            if (tmp.getType() == msg.getType())
            {
                isMatchMsg = true;
                if (!tmp.calculate(msg))
                {
                    log.error("FAILED[calculate value.]type[{}]", msg.getType());
                }
                break;
            }
        }
        if (!isMatchMsg)
        {
            lstMsg.add(msg);
        }
    }
}
