package app.task2;

import com.draratro.promobile.ctbm.main.activities.MainActivity;

import app.connector.model.CameraConnectionInfo;
import app.device.callback.CameraServiceApi;
import app.ui.function.BaseFunctionFragment;
import app.task3.BaseTask;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class executes parameter related operation.
 *
 */
public class ParameterCommand extends BaseTask<ParameterCommand, Boolean> {

    /**
     * Written to only from the default branch of compute, when the mode has no case there.
     */
    private static final Logger log = LoggerFactory.getLogger(ParameterCommand.class);

    /**
     * The available mode of parameter setting operation.
     */
    public  enum ParameterMode {

        /** NONE. */
        NONE,

        /** Recording start. */
        RECORDING_START,

        /** Recording stop. */
        RECORDING_STOP,

        /** IRIS mode. */
        IRIS_MODE,

        /** IRIS F mode. */
        IRIS_F_MODE,

        /** IRIS T mode. */
        IRIS_T_MODE,

        /** IRIS value. */
        IRIS_VALUE,

        /** IRIS F value. */
        IRIS_F_VALUE,

        /** IRIS T value. */
        IRIS_T_VALUE,

        /** ND mode. */
        ND_MODE,

        /** ND clear. */
        ND_CLEAR,

        /** ND value. */
        ND_VALUE,

        /** Shutter mode. */
        SHUTTER_MODE,

        /** Shutter speed value. */
        SHUTTER_SPEED_VALUE,

        /** Shutter angle value. */
        SHUTTER_ANGLE_VALUE,

        /** Shutter slow value. */
        SHUTTER_SLOW_VALUE,

        /** Shutter ECS value. */
        SHUTTER_ECS_VALUE,

        /** Shutter ECS step. */
        SHUTTER_ECS_STEP,

        /** Focus mode. */
        FOCUS_MODE,

        /** Focus value. */
        FOCUS_VALUE,

        /** Zoom value. */
        ZOOM_VALUE,

        /** White balance mode. */
        WB_MODE,

        /** White balance temperature value. */
        WB_TEMP_VALUE,

        /** White balance temperature step. */
        WB_TEMP_STEP,

        /** White balance tint value. */
        WB_TINT_VALUE,

        /** White balance tint step. */
        WB_TINT_STEP,

        /** White balance AWB. */
        WB_AWB,

        /** White balance ATW. */
        WB_ATW,

        /** Gain mode. */
        GAIN_MODE,

        /** Gain db value. */
        GAIN_DB,

        /** Gain iso value. */
        GAIN_ISO,

        /** EI gain. */
        EI_GAIN,

        /** Base sensitivity. */
        BASE_SENSITIVITY,

        /** Base iso. */
        BASE_ISO,

        /** Gamma type. */
        GAMMA_TYPE,

        /** Gamma standard. */
        GAMMA_STD,

        /** Gamma HG. */
        GAMMA_HG,

        /** MLUT category. */
        MLUT_CATEGORY,

        /** Preset LUT. */
        PRESET_LUT,

        /** User 3D LUT. */
        USER_3D_LUT,

        /** Scene file. */
        SCENE_FILE,

        /** Preset baselook. */
        PRESET_BASELOOK,

        /** User baselook. */
        USER_BASELOOK,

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

        /** Exposure lock on or off. */
        EXPOSURE_LOCK}

    /** The ND enable. */
    private boolean ndEnabled;

    /** The ND cleared. */
    private boolean ndCleared;

    /** The mode flag. */
    private boolean modeFlag;

    /** The string value. */
    private String stringValue;

    /** The double value. */
    private double doubleValue;

    /** The long value. */
    private long longValue;

    /** The bool value. */
    private boolean boolValue;

    /**
     * The camera state.
     */
    private CameraConnectionInfo cameraState;

    /**
     * The control type.
     */
    private ParameterMode command;

    /**
     * Instantiates a new parameter command.
     *
     * @param activity the activity
     * @param fragment the fragment
     */
    public ParameterCommand(MainActivity activity, BaseFunctionFragment fragment) {
        // The activity and fragment go to BaseTask; the fields below are the defaults compute sees
        // when a setter never touched them.
        super(activity, fragment);
        // Left null so compute fills it from the manager's current connection on first use.
        cameraState = null;
        ndEnabled = false;
        // Starts true, so ND_CLEAR sends true unless setNdClear passes false.
        ndCleared = true;
        // Starts false, so an IRIS, IRIS F, IRIS T or FOCUS mode command sends nothing unless its
        // setter passes true.
        modeFlag = false;
        // With NONE, compute reaches the default branch: it logs and still returns true.
        command = ParameterMode.NONE;
    }

    /**
     * Sets the recording stop.
     *
     * @return the parameter command
     */
    public ParameterCommand setRecordingStop() {
        // Every setter overwrites command, so only the last setter called before compute takes
        // effect.
        command = ParameterMode.RECORDING_STOP;
        return this;
    }

    /**
     * Sets the wb temp value.
     *
     * @param value the value
     * @return the parameter command
     */
    public ParameterCommand setWbTempValue(double value) {
        command = ParameterMode.WB_TEMP_VALUE;
        // doubleValue is shared by all double modes. setIrisValue(2.8) followed by
        // setZoomValue(0.5) leaves 0.5 in doubleValue, and the command sends ZOOM_VALUE.
        doubleValue = value;
        return this;
    }

    /**
     * Sets the focus value.
     *
     * @param value the value
     * @return the parameter command
     */
    public ParameterCommand setFocusValue(double value) {
        command = ParameterMode.FOCUS_VALUE;
        doubleValue = value;
        return this;
    }

    /**
     * Sets the iris f value.
     *
     * @param value the value
     * @return the parameter command
     */
    public ParameterCommand setIrisFValue(double value) {
        command = ParameterMode.IRIS_F_VALUE;
        doubleValue = value;
        return this;
    }

    /**
     * Sets the iris t value.
     *
     * @param value the value
     * @return the parameter command
     */
    public ParameterCommand setIrisTValue(double value) {
        command = ParameterMode.IRIS_T_VALUE;
        doubleValue = value;
        return this;
    }

    /**
     * Sets the iris value.
     *
     * @param value the value
     * @return the parameter command
     */
    public ParameterCommand setIrisValue(double value) {
        command = ParameterMode.IRIS_VALUE;
        doubleValue = value;
        return this;
    }

    /**
     * Sets the iris f mode.
     *
     * @param value the value
     * @return the parameter command
     */
    public ParameterCommand setIrisFMode(boolean value) {
        command = ParameterMode.IRIS_F_MODE;
        // modeFlag is shared by the IRIS, IRIS F, IRIS T and FOCUS mode setters. With false,
        // compute makes no call, so this command can only switch these to auto.
        modeFlag = value;
        return this;
    }

    /**
     * Sets the iris mode.
     *
     * @param value the value
     * @return the parameter command
     */
    public ParameterCommand setIrisMode(boolean value) {
        command = ParameterMode.IRIS_MODE;
        modeFlag = value;
        return this;
    }

    /**
     * Sets the iris t mode.
     *
     * @param value the value
     * @return the parameter command
     */
    public ParameterCommand setIrisTMode(boolean value) {
        command = ParameterMode.IRIS_T_MODE;
        modeFlag = value;
        return this;
    }

    /**
     * Sets the shutter speed value.
     *
     * @param value the value
     * @return the parameter command
     */
    public ParameterCommand setShutterSpeedValue(long value) {
        command = ParameterMode.SHUTTER_SPEED_VALUE;
        // longValue is shared by all long modes. A value left from an earlier setter is read only
        // if the current mode uses longValue.
        longValue = value;
        return this;
    }

    /**
     * Sets the nd mode.
     *
     * @param value the value
     * @return the parameter command
     */
    public ParameterCommand setNdMode(boolean value) {
        command = ParameterMode.ND_MODE;
        // ND mode has its own field rather than modeFlag, and false is passed on to the service.
        ndEnabled = value;
        return this;
    }

    /**
     * Sets the wb tint step.
     *
     * @param value the value
     * @return the parameter command
     */
    public ParameterCommand setWbTintStep(boolean value) {
        command = ParameterMode.WB_TINT_STEP;
        // true or false is passed on unchanged as the step argument to stepWbTint.
        boolValue = value;
        return this;
    }

    /**
     * Sets the wb mode.
     *
     * @param value the value
     * @return the parameter command
     */
    public ParameterCommand setWbMode(boolean value) {
        command = ParameterMode.WB_MODE;
        // Unlike the iris and focus modes, both true and false reach the service here.
        boolValue = value;
        return this;
    }

    /**
     * Sets the wb awb.
     *
     * @return the parameter command
     */
    public ParameterCommand setWbAwb() {
        // No value is needed; compute calls executeAwb.
        command = ParameterMode.WB_AWB;
        return this;
    }

    /**
     * Sets the playback forward.
     *
     * @return the parameter command
     */
    public ParameterCommand setPlaybackForward() {
        command = ParameterMode.PLAYBACK_FORWARD;
        return this;
    }

    /**
     * Sets the playback next.
     *
     * @return the parameter command
     */
    public ParameterCommand setPlaybackNext() {
        command = ParameterMode.PLAYBACK_NEXT;
        return this;
    }

    /**
     * Sets the playback play.
     *
     * @return the parameter command
     */
    public ParameterCommand setPlaybackPlay() {
        command = ParameterMode.PLAYBACK_PLAY;
        return this;
    }

    /**
     * Sets the playback previous.
     *
     * @return the parameter command
     */
    public ParameterCommand setPlaybackPrevious() {
        command = ParameterMode.PLAYBACK_PREVIOUS;
        return this;
    }

    /**
     * Sets the playback rec review.
     *
     * @return the parameter command
     */
    public ParameterCommand setPlaybackRecReview() {
        command = ParameterMode.PLAYBACK_REC_REVIEW;
        return this;
    }

    /**
     * Sets the playback rewind.
     *
     * @return the parameter command
     */
    public ParameterCommand setPlaybackRewind() {
        command = ParameterMode.PLAYBACK_REWIND;
        return this;
    }

    /**
     * Sets the playback stop.
     *
     * @return the parameter command
     */
    public ParameterCommand setPlaybackStop() {
        command = ParameterMode.PLAYBACK_STOP;
        return this;
    }

    /**
     * Sets the recording start.
     *
     * @return the parameter command
     */
    public ParameterCommand setRecordingStart() {
        command = ParameterMode.RECORDING_START;
        return this;
    }

    /**
     * Sets the shutter ecs step.
     *
     * @param value the value
     * @return the parameter command
     */
    public ParameterCommand setShutterEcsStep(boolean value) {
        command = ParameterMode.SHUTTER_ECS_STEP;
        boolValue = value;
        return this;
    }

    /**
     * Sets the ei gain.
     *
     * @param value the value
     * @return the parameter command
     */
    public ParameterCommand setEiGain(long value) {
        command = ParameterMode.EI_GAIN;
        longValue = value;
        return this;
    }

    /**
     * Sets the gain db.
     *
     * @param value the value
     * @return the parameter command
     */
    public ParameterCommand setGainDb(long value) {
        command = ParameterMode.GAIN_DB;
        longValue = value;
        return this;
    }

    /**
     * Sets the wb temp step.
     *
     * @param value the value
     * @return the parameter command
     */
    public ParameterCommand setWbTempStep(boolean value) {
        command = ParameterMode.WB_TEMP_STEP;
        boolValue = value;
        return this;
    }

    /**
     * Sets the focus mode.
     *
     * @param value the value
     * @return the parameter command
     */
    public ParameterCommand setFocusMode(boolean value) {
        command = ParameterMode.FOCUS_MODE;
        modeFlag = value;
        return this;
    }

    /**
     * Sets the gain mode.
     *
     * @param value the value
     * @return the parameter command
     */
    public ParameterCommand setGainMode(boolean value) {
        command = ParameterMode.GAIN_MODE;
        boolValue = value;
        return this;
    }

    /**
     * Sets the shutter ecs value.
     *
     * @param value the value
     * @return the parameter command
     */
    public ParameterCommand setShutterEcsValue(double value) {
        command = ParameterMode.SHUTTER_ECS_VALUE;
        doubleValue = value;
        return this;
    }

    /**
     * Sets the shutter angle value.
     *
     * @param value the value
     * @return the parameter command
     */
    public ParameterCommand setShutterAngleValue(long value) {
        command = ParameterMode.SHUTTER_ANGLE_VALUE;
        longValue = value;
        return this;
    }

    /**
     * Sets the zoom value.
     *
     * @param value the value
     * @return the parameter command
     */
    public ParameterCommand setZoomValue(double value) {
        command = ParameterMode.ZOOM_VALUE;
        doubleValue = value;
        return this;
    }

    /**
     * Sets the nd clear.
     *
     * @param value the value
     * @return the parameter command
     */
    public ParameterCommand setNdClear(boolean value) {
        command = ParameterMode.ND_CLEAR;
        ndCleared = value;
        return this;
    }

    /**
     * Sets the user3d lut.
     *
     * @param value the value
     * @return the parameter command
     */
    public ParameterCommand setUser3dLut(long value) {
        command = ParameterMode.USER_3D_LUT;
        longValue = value;
        return this;
    }

    /**
     * Sets the user baselook.
     *
     * @param value the value
     * @return the parameter command
     */
    public ParameterCommand setUserBaselook(long value) {
        command = ParameterMode.USER_BASELOOK;
        longValue = value;
        return this;
    }

    /**
     * Sets the base iso.
     *
     * @param value the value
     * @return the parameter command
     */
    public ParameterCommand setBaseIso(String value) {
        command = ParameterMode.BASE_ISO;
        // The string is passed to the service as given, including null.
        stringValue = value;
        return this;
    }

    /**
     * Sets the gain iso.
     *
     * @param value the value
     * @return the parameter command
     */
    public ParameterCommand setGainIso(long value) {
        command = ParameterMode.GAIN_ISO;
        longValue = value;
        return this;
    }

    /**
     * Sets the nd value.
     *
     * @param value the value
     * @return the parameter command
     */
    public ParameterCommand setNdValue(long value) {
        command = ParameterMode.ND_VALUE;
        longValue = value;
        return this;
    }

    /**
     * Sets the gamma std.
     *
     * @param value the value
     * @return the parameter command
     */
    public ParameterCommand setGammaStd(String value) {
        command = ParameterMode.GAMMA_STD;
        stringValue = value;
        return this;
    }

    /**
     * Sets the gamma type.
     *
     * @param value the value
     * @return the parameter command
     */
    public ParameterCommand setGammaType(String value) {
        command = ParameterMode.GAMMA_TYPE;
        stringValue = value;
        return this;
    }

    /**
     * Sets the wb tint value.
     *
     * @param value the value
     * @return the parameter command
     */
    public ParameterCommand setWbTintValue(double value) {
        command = ParameterMode.WB_TINT_VALUE;
        doubleValue = value;
        return this;
    }

    /**
     * Sets the shutter mode.
     *
     * @param value the value
     * @return the parameter command
     */
    public ParameterCommand setShutterMode(String value) {
        // stringValue is shared by all string modes. The last string setter decides the value,
        // just as the last setter decides command.
        command = ParameterMode.SHUTTER_MODE;
        stringValue = value;
        return this;
    }

    @Override
    protected Boolean compute() {
        // Resolved only on the first compute. A later run of the same instance reuses the stored
        // connection.
        if (cameraState == null) {
            cameraState = getManager().getConnectionInfo();
        }
        // This command always uses the default channel. LensControlCommand switches to the control
        // channel for PTP/IP and MEXI. The default channel is the camera's session: the attached
        // camera's behind a wireless module, a network camera's own (its device module).
        CameraServiceApi s = getManager().getExtraClipProvider();
        // Some CameraServiceApi members are named apart from what they do; each case calls the member
        // the managers implement for that operation (RemoteCameraManager: setEnabled sets
        // Camera.NDFilter.Enabled, release toggles Camera.Iris.SettingMethod, and so on).
        switch (command) {
            case RECORDING_START:
                s.isSaving();
                break;
            case RECORDING_STOP:
                s.isUploading();
                break;
            case IRIS_MODE:
                // A false flag is a no-op rather than a request for manual mode.
                if (modeFlag) {
                    s.disconnect();
                }
                break;
            case IRIS_F_MODE:
                if (modeFlag) {
                    s.toggleIrisFMode();
                }
                break;
            case IRIS_T_MODE:
                if (modeFlag) {
                    s.release();
                }
                break;
            case IRIS_VALUE:
                s.setIris(doubleValue);
                break;
            case IRIS_F_VALUE:
                s.setIrisFNumber(doubleValue);
                break;
            case IRIS_T_VALUE:
                s.setIrisTNumber(doubleValue);
                break;
            case ND_MODE:
                s.setEnabled(ndEnabled);
                break;
            case ND_CLEAR:
                s.setEnabledFlag(ndCleared);
                break;
            case ND_VALUE:
                s.setNdFilterValue(longValue);
                break;
            case SHUTTER_MODE:
                s.setShutterModeValue(stringValue);
                break;
            case SHUTTER_SPEED_VALUE:
                s.setShutterSpeedValue(longValue);
                break;
            case SHUTTER_ANGLE_VALUE:
                s.setShutterAngleValue(longValue);
                break;
            case SHUTTER_SLOW_VALUE:
                s.setShutterSlowValue(longValue);
                break;
            case SHUTTER_ECS_VALUE:
                s.setShutterEcsValue(doubleValue);
                break;
            case SHUTTER_ECS_STEP:
                s.setShutterEcsStep(boolValue);
                break;
            case FOCUS_MODE:
                if (modeFlag) {
                    s.toggleFocus();
                }
                break;
            case FOCUS_VALUE:
                s.setFocusVelocity(doubleValue);
                break;
            case ZOOM_VALUE:
                s.setZoomVelocity(doubleValue);
                break;
            case WB_MODE:
                // The flag goes straight to setWbMode, so false also sends a call.
                s.setWbMode(boolValue);
                break;
            case WB_ATW:
                // White balance to ATW (automatic), the manager's white balance mode member.
                s.setWbMode(true);
                break;
            case WB_AWB:
                s.executeAwb();
                break;
            case WB_TEMP_VALUE:
                s.setWbTempValue(doubleValue);
                break;
            case WB_TEMP_STEP:
                s.setWbTempStep(boolValue);
                break;
            case WB_TINT_VALUE:
                s.setWbTintValue(doubleValue);
                break;
            case WB_TINT_STEP:
                s.setWbTintStep(boolValue);
                break;
            case GAIN_MODE:
                s.setGainMode(boolValue);
                break;
            case GAIN_DB:
                s.setGainDb(longValue);
                break;
            case GAIN_ISO:
                s.setGainIso(longValue);
                break;
            case EI_GAIN:
                s.setEiGain(longValue);
                break;
            case BASE_SENSITIVITY:
                s.setBaseSensitivity(stringValue);
                break;
            case BASE_ISO:
                s.setBaseIso(stringValue);
                break;
            case GAMMA_TYPE:
                s.setGammaType(stringValue);
                break;
            case GAMMA_STD:
                s.setGammaStd(stringValue);
                break;
            case GAMMA_HG:
                s.setGammaHg(stringValue);
                break;
            case PRESET_LUT:
                s.setPresetLut(stringValue);
                break;
            case USER_3D_LUT:
                s.setUser3dLut(longValue);
                break;
            case SCENE_FILE:
                s.setSceneFile(longValue);
                break;
            case PRESET_BASELOOK:
                s.setPresetBaselook(longValue);
                break;
            case USER_BASELOOK:
                s.setUserBaselook(longValue);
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
            case EXPOSURE_LOCK:
                s.setExposureLocked(boolValue);
                break;
            default:
                // NONE, MLUT_CATEGORY, PLAYBACK_TOP, PLAYBACK_END, PLAYBACK_REC and
                // PLAYBACK_REC_STOP have no case and end up here.
                log.warn("unexpected control type. " + command);
        }
        // Always true, including for unhandled modes. A failing service call shows up only if it
        // throws.
        return true;
    }

    /**
     * Sets the base sensitivity.
     *
     * @param value the value
     * @return the parameter command
     */
    public ParameterCommand setBaseSensitivity(String value) {
        // Like the other string setters, this replaces whatever string was stored before.
        command = ParameterMode.BASE_SENSITIVITY;
        stringValue = value;
        return this;
    }

    /**
     * Sets the gamma hg.
     *
     * @param value the value
     * @return the parameter command
     */
    public ParameterCommand setGammaHg(String value) {
        command = ParameterMode.GAMMA_HG;
        stringValue = value;
        return this;
    }

    /**
     * Sets the preset baselook.
     *
     * @param value the value
     * @return the parameter command
     */
    public ParameterCommand setPresetBaselook(long value) {
        command = ParameterMode.PRESET_BASELOOK;
        longValue = value;
        return this;
    }

    /**
     * Sets the scene file.
     *
     * @param value the value
     * @return the parameter command
     */
    public ParameterCommand setSceneFile(long value) {
        command = ParameterMode.SCENE_FILE;
        longValue = value;
        return this;
    }

    /**
     * Sets the preset lut.
     *
     * @param value the value
     * @return the parameter command
     */
    public ParameterCommand setPresetLut(String value) {
        command = ParameterMode.PRESET_LUT;
        stringValue = value;
        return this;
    }

    /**
     * Sets the shutter slow value.
     *
     * @param value the value
     * @return the parameter command
     */
    public ParameterCommand setShutterSlowValue(long value) {
        // Feeds the SHUTTER_SLOW_VALUE case, which calls setShutterSlow with longValue.
        command = ParameterMode.SHUTTER_SLOW_VALUE;
        longValue = value;
        return this;
    }

    public ParameterCommand setExposureLocked(boolean value) {
        command = ParameterMode.EXPOSURE_LOCK;
        boolValue = value;
        return this;
    }
}
