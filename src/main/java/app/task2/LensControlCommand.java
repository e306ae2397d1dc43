package app.task2;

import com.draratro.promobile.ctbm.main.activities.MainActivity;

import app.connector.model.CameraConnectionInfo;
import app.device.callback.CameraServiceApi;
import app.ui.function.BaseFunctionFragment;
import app.task3.BaseTask;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class executes the control of a lens.
 * 
 */
public class LensControlCommand extends BaseTask<LensControlCommand, Boolean> {

    /**
     * This logger displays log of this class.
     */
    private static final Logger log = LoggerFactory.getLogger(LensControlCommand.class);

    /** The double value 1. */
    private double doubleValue1;

    /** The int value. */
    private int intValue;

    /** The double value 2. */
    private double doubleValue2;

    /**
     * The lens mode.
     */
    public  enum LensMode {

        /** NONE. */
        NONE,

        /** Recording start. */
        RECORDING_START,

        /** Recording stop. */
        RECORDING_STOP,

        /** Iris control. */
        IRIS_CONTROL,

        /** Iris relative control. */
        IRIS_RELATIVE_CONTROL,

        /** Focus control. */
        FOCUS_CONTROL,

        /** Zoom control. */
        ZOOM_CONTROL,

        /** RGain control. */
        RGAIN_CONTROL,

        /** BGain control. */
        BGAIN_CONTROL,

        /** Iris auto. */
        IRIS_AUTO,

        /** Focus auto. */
        FOCUS_AUTO,

        /** ATW. */
        ATW,

        /** AWB. */
        AWB,

        /** Playback play. */
        PLAYBACK_PLAY,

        /** Playback stop. */
        PLAYBACK_STOP,

        /** Playback forward. */
        PLAYBACK_FORWARD,

        /** Playback rewind. */
        PLAYBACK_REWIND,

        /** Playback previous. */
        PLAYBACK_PREVIOUS,

        /** Playback next. */
        PLAYBACK_NEXT,

        /** Playback top. */
        PLAYBACK_TOP,

        /** Playback end. */
        PLAYBACK_END,

        /** Playback REC. */
        PLAYBACK_REC,

        /** Playback REC stop. */
        PLAYBACK_REC_STOP,

        /** Playback REC review. */
        PLAYBACK_REC_REVIEW,

        /** Focus touch. */
        FOCUS_TOUCH}

    /**
     * The camera state.
     */
    private CameraConnectionInfo cameraState;

    /**
     * The lens mode.
     */
    private LensMode command;

    /**
     * Instantiates a new lens control command.
     * 
     * @param activity the activity
     * @param fragment the fragment
     */
    public LensControlCommand(MainActivity activity, BaseFunctionFragment fragment) {
        super(activity, fragment);
        cameraState = null;
        command = LensMode.NONE;
        // The -1 values make unused fields easy to spot in getLogTag. For example, FOCUS_CONTROL
        // leaves intValue at -1 and doubleValue2 at -1.0.
        doubleValue1 = -1.0d;
        doubleValue2 = -1.0d;
        intValue = -1;
    }

    @Override
    protected String getLogTag() {
        // Note there is no space before "double". setFocusControl(0.5) gives "FOCUS_CONTROL int
        // value=-1double value 1=0.5 2=-1.0".
        return command.name() + " int value=" + intValue + "double value 1=" + doubleValue1 + " 2="
                + doubleValue2;
    }

    /**
     * Sets the atw.
     * 
     * @return the lens control command
     */
    public LensControlCommand setAtw() {
        command = LensMode.ATW;
        return this;
    }

    /**
     * Sets the focus auto.
     * 
     * @return the lens control command
     */
    public LensControlCommand setFocusAuto() {
        command = LensMode.FOCUS_AUTO;
        return this;
    }

    /**
     * Sets the focus control.
     *
     * @param value the value
     * @return the lens control command
     */
    public LensControlCommand setFocusControl(double value) {
        command = LensMode.FOCUS_CONTROL;
        // doubleValue1 is shared by the iris, focus, zoom, R gain, B gain and touch modes. The
        // last setter called wins.
        doubleValue1 = value;
        return this;
    }

    /**
     * Sets the focus touch.
     *
     * @param width the width
     * @param height the height
     * @return the lens control command
     */
    public LensControlCommand setFocusTouch(double width, double height) {
        command = LensMode.FOCUS_TOUCH;
        // Width goes to doubleValue1 and height to doubleValue2, and touchFocus receives them in
        // that order.
        doubleValue1 = width;
        doubleValue2 = height;
        return this;
    }

    /**
     * Sets the iris auto.
     * 
     * @return the lens control command
     */
    public LensControlCommand setIrisAuto() {
        command = LensMode.IRIS_AUTO;
        return this;
    }

    /**
     * Sets the iris control.
     *
     * @param value the value
     * @return the lens control command
     */
    public LensControlCommand setIrisControl(double value) {
        command = LensMode.IRIS_CONTROL;
        doubleValue1 = value;
        return this;
    }

    /**
     * Sets the iris relative control.
     *
     * @param value the value
     * @return the lens control command
     */
    public LensControlCommand setIrisRelativeControl(int value) {
        command = LensMode.IRIS_RELATIVE_CONTROL;
        // This mode alone uses intValue, passed to setIrisRelative.
        intValue = value;
        return this;
    }

    /**
     * Sets the rgain control.
     *
     * @param value the value
     * @return the lens control command
     */
    public LensControlCommand setRgainControl(double value) {
        command = LensMode.RGAIN_CONTROL;
        doubleValue1 = value;
        return this;
    }

    /**
     * Sets the zoom control.
     *
     * @param value the value
     * @return the lens control command
     */
    public LensControlCommand setZoomControl(double value) {
        command = LensMode.ZOOM_CONTROL;
        doubleValue1 = value;
        return this;
    }

    /**
     * Sets the awb.
     * 
     * @return the lens control command
     */
    public LensControlCommand setAwb() {
        command = LensMode.AWB;
        return this;
    }

    /**
     * Sets the playback forward.
     * 
     * @return the lens control command
     */
    public LensControlCommand setPlaybackForward() {
        command = LensMode.PLAYBACK_FORWARD;
        return this;
    }

    /**
     * Sets the playback next.
     * 
     * @return the lens control command
     */
    public LensControlCommand setPlaybackNext() {
        command = LensMode.PLAYBACK_NEXT;
        return this;
    }

    /**
     * Sets the playback play.
     * 
     * @return the lens control command
     */
    public LensControlCommand setPlaybackPlay() {
        command = LensMode.PLAYBACK_PLAY;
        return this;
    }

    /**
     * Sets the playback previous.
     * 
     * @return the lens control command
     */
    public LensControlCommand setPlaybackPrevious() {
        command = LensMode.PLAYBACK_PREVIOUS;
        return this;
    }

    /**
     * Sets the playback rec review.
     * 
     * @return the lens control command
     */
    public LensControlCommand setPlaybackRecReview() {
        command = LensMode.PLAYBACK_REC_REVIEW;
        return this;
    }

    /**
     * Sets the playback rewind.
     * 
     * @return the lens control command
     */
    public LensControlCommand setPlaybackRewind() {
        command = LensMode.PLAYBACK_REWIND;
        return this;
    }

    /**
     * Sets the playback stop.
     * 
     * @return the lens control command
     */
    public LensControlCommand setPlaybackStop() {
        command = LensMode.PLAYBACK_STOP;
        return this;
    }

    /**
     * Sets the recording start.
     * 
     * @return the lens control command
     */
    public LensControlCommand setRecordingStart() {
        command = LensMode.RECORDING_START;
        return this;
    }

    /**
     * Sets the recording stop.
     * 
     * @return the lens control command
     */
    public LensControlCommand setRecordingStop() {
        command = LensMode.RECORDING_STOP;
        return this;
    }

    @Override
    protected Boolean compute() {
        // Resolved once on the first compute and reused if the same instance runs again.
        if (cameraState == null) {
            cameraState = getManager().getConnectionInfo();
        }
        CameraServiceApi s = null;
        // PTP/IP and MEXI connections use the control channel
        if (cameraState.isPtpIp() || cameraState.isMexi()) {
            // PTP/IP and MEXI connections go through the control channel. Every other connection
            // type uses the default channel.
            s = getManager().getModuleData(cameraState).getDeviceModule().getModule();

        } else {
            // The default channel: the attached camera's session (a wireless module's own session
            // leaves the camera controls empty), as RecordingFlagCommand takes it.
            s = getManager().getExtraClipProvider();
        }
        // Some CameraServiceApi members are named apart from what they do; each case calls the member
        // the managers implement for that operation (e.g. isSaving starts recording).
        // Stays true for every mode except FOCUS_TOUCH. Only touchFocus reports a result back to
        // the caller.
        boolean result = true;
        switch (command) {
            case RECORDING_START:
                s.isSaving();
                break;

            case RECORDING_STOP:
                s.isUploading();
                break;

            case IRIS_CONTROL:
                s.setIris(doubleValue1);
                break;

            case IRIS_RELATIVE_CONTROL:
                s.setIrisRelative(intValue);
                break;

            case IRIS_AUTO:
                s.disconnect();
                break;

            case FOCUS_CONTROL:
                s.setFocusVelocity(doubleValue1);
                break;

            case FOCUS_TOUCH:
                // The only case whose return value reaches the caller of compute.
                result = s.touchFocus(doubleValue1, doubleValue2);
                break;

            case FOCUS_AUTO:
                s.toggleFocus();
                break;

            case ZOOM_CONTROL:
                s.setZoomVelocity(doubleValue1);
                break;

            case RGAIN_CONTROL:
                s.setRGain(doubleValue1);
                break;

            case BGAIN_CONTROL:
                s.setBGainValue(doubleValue1);
                break;

            case ATW:
                // White balance to ATW (automatic), the manager's white balance mode member.
                s.setWbMode(true);
                break;

            case AWB:
                s.executeAwb();
                break;

            case PLAYBACK_REWIND:
                s.rewind();
                break;

            case PLAYBACK_PLAY:
                s.playbackPlay();
                break;

            case PLAYBACK_FORWARD:
                s.forward();
                break;

            case PLAYBACK_REC_REVIEW:
                s.playbackRecReview();
                break;

            case PLAYBACK_PREVIOUS:
                s.stopCapture();
                break;
            case PLAYBACK_STOP:
                s.playbackStop();
                break;

            case PLAYBACK_NEXT:
                // Unlike the other playback cases, this calls next rather than a playback-prefixed
                // method.
                s.next();
                break;

            default:
                // NONE, PLAYBACK_TOP, PLAYBACK_END, PLAYBACK_REC and PLAYBACK_REC_STOP have no
                // case. They are logged here and return true.
                log.warn("unexpected control type. " + command);
                break;
        }
        return result;
    }

    /**
     * Sets the bgain control.
     *
     * @param value the value
     * @return the lens control command
     */
    public LensControlCommand setBgainControl(double value) {
        command = LensMode.BGAIN_CONTROL;
        // B gain shares doubleValue1 with the other single-value modes.
        doubleValue1 = value;
        return this;
    }
}
