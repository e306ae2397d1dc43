/*
 * Turns camera control status snapshots into per-control view models (ND filter, zoom, iris,
 * focus, white balance, shutter, gain, gamma) and turns the user's choices back into camera
 * commands. applyCameraState compares each status section with the copy kept from the last call.
 * Only for changed sections, it runs an update method that builds a new data object, pushes it to
 * the UpdateListener and stores it. The select and set methods later read the stored status and
 * data to turn a list index into a camera value, so they expect at least one applyCameraState call
 * first. Commands go out either as one-shot ParameterCommand objects from taskFactory or through
 * the ControlThread client. That client exists only between onScreenStarted and cancelAll and is
 * always touched under lock.
 */
package app.monitor.focus;

import camera.monitor.status.CameraControlStatus;
import android.content.Context;
import android.util.Pair;

import app.task2.ControlThread;
import app.task2.ParameterCommand;
import app.task3.BaseTask;
import app.task3.TaskFactory;
import app.task.ClipTaskManager;
import app.connector.model.CameraConnectionInfo;
import camera.monitor.status.ConnectorStatus;
import c.c.b.a.c.d.PreferenceStore;
import app.util.RangeUtil;
import app.monitor.callback.UpdateListener;
import app.camera.params.AdvancedFocusData;
import app.camera.params.AdvancedIrisData;
import app.camera.params.AdvancedNDFilterData;
import app.camera.params.ControlCategory;
import app.camera.params.FocusData;
import app.camera.params.GainData;
import app.camera.params.GammaData;
import app.camera.params.IrisData;
import app.camera.params.NdFilterData;
import app.camera.params.OnOffState;
import app.camera.params.ShutterData;
import app.camera.params.CameraSettingKey;
import app.camera.params.WhiteBalanceData;
import app.camera.params.ZoomData;

import com.draratro.promobile.ctbm.common.data.classes.Key;
import com.draratro.promobile.ctbm.main.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Extends ClipTaskManager, which supplies the taskFactory and context fields used throughout and
 * the lifecycle hooks overridden here: onScreenStarted, cancelAll, onConnectorStatusChanged and
 * onProcessStateChanged.
 */
public class CameraSettingsPresenter extends ClipTaskManager {
    private static final Logger LOG = LoggerFactory.getLogger(CameraSettingsPresenter.class);
    /**
     * Carries the continuous controls: focus position, iris position and dial, touch focus, AF
     * tuning, focus area, ND preset and tracking cancel. It is null before onScreenStarted and
     * after cancelAll, and those calls are then dropped.
     */
    private ControlThread client;
    /**
     * Last view models pushed to the view; the getters return them and functionUpdate re-sends
     * them. Each is null until its update method has run once.
     */
    private NdFilterData ndFilterState;
    private ZoomData zoomState;
    private IrisData irisState;
    private FocusData focusState;
    private WhiteBalanceData whiteBalanceState;
    private ShutterData shutterState;
    private GainData gainState;
    private GammaData gamutGammaState;
    /**
     * Set while the camera reports an AWB run in progress (onProcessStateChanged), so executeAwb
     * can refuse a second request.
     */
    private boolean awbProcessing;

    /**
     * Status sections from the previous applyCameraState call. Each is assigned only after its
     * update method returns, so inside the update methods and notifyGainChange/notifyGammaChange
     * these fields still hold the previous snapshot, which they use to detect flips.
     */
    private CameraControlStatus.Nd exposureSettings;
    private CameraControlStatus.AdvancedNd exposureMode;
    private CameraControlStatus.Iris irisSettings;
    private CameraControlStatus.AdvancedIris irisMode;
    private CameraControlStatus.Zoom zoomSettings;
    private CameraControlStatus.Shutter shutterSettings;
    private CameraControlStatus.Focus focusSettings;
    private CameraControlStatus.AdvancedFocus focusMode;
    private CameraControlStatus.WhiteBalance whiteBalanceSettings;
    private CameraControlStatus.Gain gainSettings;
    private CameraControlStatus.Gamma cameraSettings;
    /**
     * Recording state fed in from outside through updateRecStatus; toggleRecording reads it to
     * choose between start and stop.
     */
    private RecState recState = RecState.REC_STOP;
    /**
     * Guards client, which onScreenStarted creates and cancelAll clears. Every send through it
     * checks for null under this lock, so calls made before start or after cancel are silently
     * dropped.
     */
    private Object lock = new Object();
    private UpdateListener view;

    /**
     * The view receives every built model and the flag, map and reset notifications.
     */
    public CameraSettingsPresenter(TaskFactory factory, Context context, UpdateListener view) {
        super(factory, context);
        this.view = view;
    }

    /**
     * Builds display labels in step with values, so a label index matches a value index. For
     * values [8, 4, 60, 100], slowCount 2 and speed enabled, the labels are "8F", "4F", "1/60",
     * "1/100". With angle enabled, 180000 becomes "180.0".
     */
    private void appendShutterLabels(List<String> labels, List<Long> values, CameraControlStatus.Shutter settings, int slowCount) {
        // The first slowCount values are slow shutter frame counts
        for (int i = 0; i < values.size(); i++) {
            Long value = values.get(i);
            if (i < slowCount) {
                labels.add(value + "F");
            } else if (settings.getSpeed().isEnable()) {
                labels.add("1/" + value);
            } else if (settings.getAngle().isEnable()) {
                labels.add(Double.toString(value.longValue() / 1000.0));
            }
        }
    }

    /**
     * Formats the camera's current shutter value for the headline label. Speed, auto and off
     * values come in thousandths and are divided down with integer division, so 60000 gives
     * "1/60". An active slow shutter wins over speed and angle and shows as frames, such as "8F".
     */
    private String formatShutterSettings(CameraControlStatus.Shutter shutterSettings) {
        String label;
        switch (shutterSettings.getMode().getMode()) {
            case Auto:
                label = "1/" + shutterSettings.getAuto().getValue() / 1000L;
                break;
            case Off:
                label = "1/" + shutterSettings.getOff().getValue() / 1000L;
                break;
            case Speed:
                label = shutterSettings.getSlow().isEnable() ? shutterSettings.getSlow().getValue() + "F"
                        : "1/" + shutterSettings.getSpeed().getValue() / 1000L;
                break;
            case Angle:
                label = shutterSettings.getSlow().isEnable() ? shutterSettings.getSlow().getValue() + "F"
                        : Double.toString(shutterSettings.getAngle().getValue() / 1000.0);
                break;
            case ECS:
                {
                    // The ECS frequency is in thousandths of a hertz, and the decimals shrink as
                    // it grows: 59940 gives "59.94Hz", 150000 gives "150.0Hz" and 250000 gives
                    // "250Hz". The decimal separator follows the default locale.
                    double frequency = shutterSettings.getEcs().getValue() / 1000.0;
                    String format = frequency < 100 ? "%.2f" : frequency < 200 ? "%.1f" : "%.0f";
                    label = String.format(Locale.getDefault(), format, Double.valueOf(frequency)) + "Hz";
                    break;
                }
            // An unrecognised mode yields an empty label rather than an error.
            default:
                label = "";
                break;
        }
        return label;
    }

    /**
     * Reduces the gain status to the exposure type that updateGamma passes on to
     * notifyGammaChange. Auto and Manual map by unit (dB to GAIN, ISO to ISO), Cinema maps to EI,
     * and any other mode or unit gives null.
     */
    private GainData.ExposureType getExposureType(CameraControlStatus.Gain gainSettings) {
        CameraControlStatus.GainModeValue mode = gainSettings.getMode().getMode();
        GainData.ExposureType type = null;
        switch (mode) {
            case Auto:
            case Manual:
                switch (gainSettings.getType().getType()) {
                    case dB:
                        type = GainData.ExposureType.GAIN;
                        return type;
                    case ISO:
                        type = GainData.ExposureType.ISO;
                        return type;
                    default:
                        return type;
                }
            case Cinema:
                type = GainData.ExposureType.EI;
                break;
            default:
                break;
        }
        return type;
    }

    /**
     * Copies the camera's base sensitivity list into a new list for GainData. gainControl later
     * indexes this copy through gainState in GAIN mode.
     */
    private List buildBaseSensList(CameraControlStatus.Gain gainStatus) {
        List entries = new ArrayList<>();
        entries.addAll(gainStatus.getBaseSensitivity().getValueList());
        return entries;
    }

    /**
     * Recording start and stop each go out as a single command with no gate set; toggleRecording
     * picks between them.
     */
    private void startRecording() {
        ParameterCommand cmd = taskFactory.parameter();
        cmd.setRecordingStart();
        cmd.execute();
    }

    private void stopRecording() {
        ParameterCommand cmd = taskFactory.parameter();
        cmd.setRecordingStop();
        cmd.execute();
    }

    /**
     * Maps each user base look number, as a string, to its output display name. It keeps the
     * camera's list order through LinkedHashMap and skips numbers whose name is missing or empty.
     * Values [1, 2] with names {"1":"A"} give {"1":"A"}.
     */
    private Map<String, String> buildIsoSubLabels(CameraControlStatus.Gamma settings) {
        LinkedHashMap<String, String> result = new LinkedHashMap<String, String>();
        CameraControlStatus.BaseLookUserValue base = settings.getUserBaseLook();
        Map<String, String> names = base.getOutputDisplayValueMap();

        for (Long number : base.getValueList()) {
            String entry = names.get(Long.toString(number.longValue()));
            if (entry != null && !entry.isEmpty())
                result.put(Long.toString(number.longValue()), entry);
        }

        return result;
    }

    /**
     * Same shape as buildIsoSubLabels, but reads the input display map of the user base look.
     */
    private Map<String, String> buildIsoLabels(CameraControlStatus.Gamma settings) {
        LinkedHashMap<String, String> result = new LinkedHashMap<String, String>();
        CameraControlStatus.BaseLookUserValue base = settings.getUserBaseLook();
        Map<String, String> names = base.getInputDisplayValueMap();

        for (Long number : base.getValueList()) {
            String entry = names.get(Long.toString(number.longValue()));
            if (entry != null && !entry.isEmpty())
                result.put(Long.toString(number.longValue()), entry);
        }

        return result;
    }

    /**
     * A request made while an AWB run is in progress is ignored. onTaskError sets awbProcessing
     * on START and clears it on any other state.
     */
    public void executeAwb() {
        if (awbProcessing)
            return;
        ParameterCommand cmd = taskFactory.parameter();
        cmd.setWbAwb();
        cmd.execute();
    }

    /**
     * The presenter sets itself as the command gate here, unlike the setters that send
     * without one.
     */
    public void setWbTintStep(boolean mode) {
        // parameter() is taken as a BaseTask only to call setGate, then cast back. The other
        // setters assign it straight to ParameterCommand, so the cast matches what the factory
        // returns.
        BaseTask base = taskFactory.parameter();
        base.setGate(this);
        ParameterCommand command = (ParameterCommand) base;
        command.setWbTintStep(mode);
        command.execute();
    }

    /**
     * Dropped without error when the client is not running.
     */
    public void cancelTracking() {
        synchronized (lock) {
            if (client != null)
                client.cancelTracking();
        }
    }

    @Override
    public void onScreenStarted() {
        super.onScreenStarted();
        synchronized (lock) {
            client = new ControlThread();
            client.startRunning();
        }
    }

    /**
     * Like setFocusLevel and setExposureLocked, zoom goes out with the presenter as the command
     * gate.
     */
    public void setZoomLevel(double zoomLevel) {
        BaseTask base = taskFactory.parameter();
        base.setGate(this);
        ParameterCommand command = (ParameterCommand) base;
        command.setZoomValue(zoomLevel);
        command.execute();
    }

    /**
     * The UI index is zero-based and the camera's preset look number is one-based, so index 0
     * sends look 1. The guard checks only that the list is non-empty, not that index is in range,
     * and it needs cameraSettings from an earlier status.
     */
    public void selectPresetLook(int index) {
        if (cameraSettings.getPresetBaseLook().getValueList().size() > 0) {
            ParameterCommand command = taskFactory.parameter();
            command.setPresetBaselook(index + 1);
            command.execute();
        }
    }

    /**
     * Persisted monitor-lock preference, false when never set. Every update method ANDs its
     * enabled flag with its negation, so a locked monitor disables all controls.
     */
    private boolean isMonitorLocked() {
        return PreferenceStore.getBoolean(Key.MONITOR_LOCK, false);
    }

    /**
     * Sends the preset LUT name found at index in the camera's own list, the same list
     * updateLutSettings copies into presetLUTValueList.
     */
    public void selectLutName(int index) {
        if (cameraSettings.getPresetLut().getValueList().size() > 0) {
            String selectedLut = cameraSettings.getPresetLut().getValueList().get(index);
            ParameterCommand commandEvent = taskFactory.parameter();
            commandEvent.setPresetLut(selectedLut);
            commandEvent.execute();
        }
    }

    /**
     * True and false step the temperature in opposite directions; the direction mapping is left to
     * the command.
     */
    public void setWbTemperatureStep(boolean state) {
        ParameterCommand cmd = taskFactory.parameter();
        cmd.setWbTempStep(state);
        cmd.execute();
    }

    /**
     * Unlike the look selectors, this sends the list entry itself rather than index + 1.
     */
    public void selectUser3dLut(int index) {
        if (cameraSettings.getUser3DLut().getValueList().size() > 0) {
            Long selectedLut = cameraSettings.getUser3DLut().getValueList().get(index);
            ParameterCommand command = taskFactory.parameter();
            command.setUser3dLut(selectedLut.longValue());
            command.execute();
        }
    }

    /**
     * Zero-based index to one-based user look number, as in selectPresetLook.
     */
    public void selectUserLook(int index) {
        if (cameraSettings.getUserBaseLook().getValueList().size() > 0) {
            ParameterCommand command = taskFactory.parameter();
            command.setUserBaselook(index + 1);
            command.execute();
        }
    }

    /**
     * Lists standard gamma display names in the camera's key order, skipping keys without a name.
     * updateGamma finds the current name's position in this list, while selectStdGamma indexes the
     * raw key list, so the two positions agree only when every key has a name.
     */
    private List buildMetaValueList(CameraControlStatus.Gamma settings) {
        List result = new ArrayList<>();
        Map metadata = settings.getStd().getDisplayValueMap();

        for (String key : settings.getStd().getValueList()) {
            if (metadata.containsKey(key))
                result.add(metadata.get(key));
        }

        return result;
    }

    /**
     * Same as buildMetaValueList for the HyperGamma list, which selectHyperGamma indexes the same
     * way.
     */
    private List buildFunctionValues(CameraControlStatus.Gamma settings) {
        List result = new ArrayList<>();
        Map metadata = settings.getHg().getDisplayValueMap();

        for (String key : settings.getHg().getValueList()) {
            if (metadata.containsKey(key))
                result.add(metadata.get(key));
        }

        return result;
    }

    /**
     * Position of the current scene file in the value list. It returns -1 when the list is empty
     * or the current number is not listed.
     */
    private int indexOfSceneFile(CameraControlStatus.Gamma settings) {
        CameraControlStatus.SceneFileValue scene = settings.getSceneFile();
        List<Long> values = scene.getValueList();
        return !values.isEmpty() ? values.indexOf(Long.valueOf(scene.getValue())) : -1;
    }

    /**
     * Sends the index unchanged, not a one-based number and not the list entry.
     */
    public void selectSceneFile(int index) {
        if (cameraSettings.getSceneFile().getValueList().size() > 0) {
            ParameterCommand command = taskFactory.parameter();
            command.setSceneFile(index);
            command.execute();
        }
    }

    /**
     * Display name of the current QFHD rec-out value, falling back to the raw key when no name is
     * mapped.
     */
    private String resolveLabel(CameraControlStatus.Gamma settings) {
        Map<String, String> names = settings.getQfhdRecOut().getDisplayValueMap();
        String key = settings.getQfhdRecOut().getValue();
        return names.containsKey(key) ? names.get(key) : key;
    }

    /**
     * Number-to-name map of scene files in list order. It stays empty when the camera sends no
     * names, and entries with empty names are skipped.
     */
    private Map<String, String> buildSceneFileLabels(CameraControlStatus.Gamma settings) {
        LinkedHashMap<String, String> result = new LinkedHashMap<String, String>();
        CameraControlStatus.SceneFileValue scene = settings.getSceneFile();
        Map<String, String> names = scene.getDisplayValueMap();

        if (names.size() > 0) {
            for (Long number : scene.getValueList()) {
                String entry = names.get(Long.toString(number.longValue()));
                if (entry != null && !entry.isEmpty())
                    result.put(Long.toString(number.longValue()), entry);
            }
        }

        return result;
    }

    /**
     * Each ISO entry is the R.string.iso text directly followed by the number. updateGainSettings
     * builds its lookup key the same way, so indexOf there can match.
     */
    private List buildIsoList(CameraControlStatus.Gain status) {
        List entries = new ArrayList<>();
        for (Long value : status.getIsoValue().getIsoNumValue().getValueList())
            entries.add(context.getResources().getString(R.string.iso) + value);
        return entries;
    }

    /**
     * True only for an unedited scene file that is actually in the list. updateGamma stores the
     * negation as sceneFileEdited, so an empty list also counts as edited.
     */
    private boolean isSceneFileSelected(CameraControlStatus.Gamma settings) {
        CameraControlStatus.SceneFileValue scene = settings.getSceneFile();
        List<Long> values = scene.getValueList();
        return values != null && !values.isEmpty() && values.contains(scene.getValue()) && !scene.isCurrentEdited();
    }

    /**
     * Builds WhiteBalanceData from one status section; null sections are skipped so refreshAll can
     * call it before any status has arrived.
     */
    private void updateWhiteBalance(CameraControlStatus.WhiteBalance status) {
        if (status == null)
            return;
        WhiteBalanceData whiteBalanceData = new WhiteBalanceData();
        // The control is disabled when the camera reports the section as not controllable, and
        // also when the monitor is locked.
        boolean processing = !status.isControl();
        whiteBalanceData.setEnabled(!processing && !isMonitorLocked());

        CameraControlStatus.WhiteBalanceMode mode = status.getMode();
        // The ATW section carries the temperature, tint and their lock flags, whichever mode is
        // active.
        CameraControlStatus.WhiteBalanceValue value = status.getAtw();

        // Modes other than ATW and Manual leave the mode unset, which also makes the auto flag
        // below false.
        switch (mode.getMode()) {
            case ATW:
                whiteBalanceData.setMode(WhiteBalanceData.WhiteBalanceMode.Auto);
                break;
            case Manual:
                whiteBalanceData.setMode(WhiteBalanceData.WhiteBalanceMode.Manual);
                break;
            default:
                break;
        }

        whiteBalanceData.setColorTemperatureValue(formatTemperature(status));
        whiteBalanceData.setTintValue(formatTemperatureTint(value));
        whiteBalanceData.setEnableColorTemperature(!value.getTemperature().isLocked());
        whiteBalanceData.setEnableTint(!value.getTint().isLocked());

        List<WhiteBalanceData.WhiteBalanceMode> compatibleModes = new ArrayList<WhiteBalanceData.WhiteBalanceMode>();

        // An unlocked ATW setting offers both Auto and Manual. A locked one offers only the mode
        // the camera is in, so the picker cannot request a change it would refuse. The same rule
        // shapes the mode lists for gain, iris, focus and ND.
        for (WhiteBalanceData.WhiteBalanceMode observedMode : WhiteBalanceData.WhiteBalanceMode.values()) {

            switch (observedMode) {
                case Auto:
                    if (!status.getAtw().isLocked()
                            || (status.getAtw().isLocked() && status.getMode().getMode().equals(CameraControlStatus.WhiteBalanceModeValue.ATW)))
                        compatibleModes.add(observedMode);
                    break;
                case Manual:
                    if (!status.getAtw().isLocked()
                            || (status.getAtw().isLocked() && status.getMode().getMode().equals(CameraControlStatus.WhiteBalanceModeValue.Manual)))
                        compatibleModes.add(observedMode);
                    break;
                default:
                    break;
            }
        }

        whiteBalanceData.setModeList(compatibleModes);
        whiteBalanceData.setAwbEnable(status.isPushAwbEnabled());
        whiteBalanceData.setAuto(whiteBalanceData.getMode() == WhiteBalanceData.WhiteBalanceMode.Auto);

        // The model is pushed before it is stored, so functionUpdate and getWhiteBalanceState
        // return whatever the view last received.
        view.onWhiteBalanceUpdate(whiteBalanceData);
        whiteBalanceState = whiteBalanceData;
    }

    /**
     * Always signed and at least two digits: 5 gives "T+05", 0 gives "T+00" and -3 gives "T-03".
     */
    private String formatTemperatureTint(CameraControlStatus.WhiteBalanceValue value) {
        return value.getTint().getValue() >= 0L ? String.format("T+%02d", Long.valueOf(value.getTint().getValue()))
                : String.format("T-%02d", Long.valueOf(Math.abs(value.getTint().getValue())));
    }

    /**
     * The result depends only on the shooting mode being CUSTOM. updateGainSettings uses it for
     * base sensitivity availability.
     */
    private boolean isCustomMode(CameraControlStatus.Gain gainStatus, CameraControlStatus.GammaShootingMode state) {
        return state == CameraControlStatus.GammaShootingMode.CUSTOM;
    }

    /**
     * Returns the user base look's plain display map as the camera gave it, without the filtering
     * of the builder methods.
     */
    private Map<String, String> getQualityLabels(CameraControlStatus.Gamma settings) {
        return settings.getUserBaseLook().getDisplayValueMap();
    }

    /**
     * Builds ShutterData. The value list holds the slow frame counts first, reversed, followed by
     * either the speed or the angle values. valueIndex points at the current setting in that
     * combined list.
     */
    private void updateShutterSettings(CameraControlStatus.Shutter shutterStatus) {
        if (shutterStatus == null)
            return;

        ShutterData shutterData = new ShutterData();
        shutterData.setEnableSlow(!shutterStatus.getSlow().isLocked());

        // shutterSettings still holds the previous status here. A flip between speed and angle
        // availability raises the SHUTTER flag with false. On the first status there is no
        // previous, so nothing is raised.
        if (shutterSettings != null
                && (shutterSettings.getAngle().isEnable() != shutterStatus.getAngle().isEnable()
                || shutterSettings.getSpeed().isEnable() != shutterStatus.getSpeed().isEnable())) {
            view.onFlagUpdate(ControlCategory.SHUTTER, false);
        }

        List<Long> fullValues = new ArrayList<Long>();
        List<String> labels = new ArrayList<String>();
        List<Long> slowShutters = new ArrayList<Long>();
        List<ShutterData.ShutterMode> compatibleModes = new ArrayList<ShutterData.ShutterMode>();
        List<Long> angles = new ArrayList<Long>();

        // Locked slow shutters contribute nothing, so slowShutters.size() marks where the speed or
        // angle part starts. controlShutterValue uses the same boundary to tell a slow pick from
        // the others.
        if (!shutterStatus.getSlow().isLocked()) {
            slowShutters.addAll(shutterStatus.getSlow().getValueList());
            Collections.reverse(slowShutters);
            fullValues.addAll(slowShutters);
        }

        // -1 means no entry matched; both indexes keep it unless a branch below finds one.
        shutterData.setValueIndex(-1);
        shutterData.setShutterAngleStartIndex(-1);

        if (shutterStatus.getSpeed().isEnable()) {
            fullValues.addAll(shutterStatus.getSpeed().getValueList());

            // List entries are whole denominators, while the speed value is in thousandths. A
            // speed of 60000 therefore matches the list entry 60. With slow enabled, the slow
            // frame count is the reference instead.
            long referenceSpeed;
            if (shutterStatus.getSlow().isEnable())
                referenceSpeed = shutterStatus.getSlow().getValue();
            else
                referenceSpeed = shutterStatus.getSpeed().getValue() / 1000L;

            if (!shutterStatus.getSlow().isEnable()) {
                // The search starts after the slow part, so a slow frame count with the same
                // number as a speed denominator cannot be picked.
                for (int i = slowShutters.size(); i < fullValues.size(); ++i) {
                    if (fullValues.get(i).longValue() == referenceSpeed) {
                        shutterData.setValueIndex(i);
                        break;
                    }
                }
            } else
                shutterData.setValueIndex(slowShutters.indexOf(Long.valueOf(referenceSpeed)));
        } else if (shutterStatus.getAngle().isEnable()) {
            // In angle mode the angle part starts right after the slow entries, so the view can
            // tell the two parts apart.
            shutterData.setShutterAngleStartIndex(fullValues.size());
            angles.addAll(shutterStatus.getAngle().getValueList());

            // Angles are shown descending. A list starting [90000, 180000] is reversed so the
            // largest angle comes first.
            if (angles.size() >= 2 && angles.get(0) < angles.get(1))
                Collections.reverse(angles);
            fullValues.addAll(angles);

            // With slow enabled the slow value is searched, otherwise the angle value; indexOf
            // runs over the whole combined list.
            shutterData.setValueIndex(fullValues.indexOf(Long.valueOf(
                    (shutterStatus.getSlow().isEnable() ? shutterStatus.getSlow() : shutterStatus.getAngle()).getValue())));
        }

        // Each mode's enabled flag ORs the lock flags of the settings that mode can still change
        // or switch to. For Auto, only the auto lock is checked. A locked monitor always disables
        // the control.
        switch (shutterStatus.getMode().getMode()) {
            case Auto:
                shutterData.setMode(ShutterData.ShutterMode.Auto);
                shutterData.setEnabled(!shutterStatus.getAuto().isLocked() && !isMonitorLocked());
                shutterData.setAuto(true);
                break;
            case Off:
                shutterData.setMode(ShutterData.ShutterMode.Off);
                shutterData.setEnabled(
                        (!shutterStatus.getAuto().isLocked()
                                || !shutterStatus.getEcs().getEcsEnable().isLocked()
                                || !shutterStatus.isLockChangeSpeedOrAngleMode())
                                && !isMonitorLocked());
                break;
            case Speed:
                shutterData.setMode(ShutterData.ShutterMode.Speed);
                shutterData.setEnabled(
                        (!shutterStatus.getAuto().isLocked()
                                || !shutterStatus.getOff().isLocked()
                                || !shutterStatus.getEcs().getEcsEnable().isLocked()
                                || !shutterStatus.getSpeed().isLocked())
                                && !isMonitorLocked());
                break;
            case Angle:
                shutterData.setMode(ShutterData.ShutterMode.Angle);
                // The delta icon shows only for a plain angle value; an active slow shutter hides
                // it.
                shutterData.setVisibleDeltaIcon(!shutterStatus.getSlow().isEnable());
                shutterData.setEnabled(
                        (!shutterStatus.getAuto().isLocked()
                                || !shutterStatus.getOff().isLocked()
                                || !shutterStatus.getEcs().getEcsEnable().isLocked()
                                || !shutterStatus.getAngle().isLocked())
                                && !isMonitorLocked());
                break;
            case ECS:
                shutterData.setEnabled(
                        (!shutterStatus.getAuto().isLocked()
                                || !shutterStatus.getOff().isLocked()
                                || !shutterStatus.isLockChangeSpeedOrAngleMode()
                                || !shutterStatus.getEcs().isLocked())
                                && !isMonitorLocked());
                shutterData.setMode(ShutterData.ShutterMode.ECS);
                break;
            default:
                break;
        }

        appendShutterLabels(labels, fullValues, shutterStatus, slowShutters.size());

        // Auto and Off are offered when unlocked. Speed and Angle also need the camera to report
        // them enabled and the speed/angle switch to be unlocked. ECS depends only on its enable
        // lock.
        for (ShutterData.ShutterMode mode : ShutterData.ShutterMode.values()) {
            switch (mode) {
                case Auto:
                    if (!shutterStatus.getAuto().isLocked())
                        compatibleModes.add(ShutterData.ShutterMode.Auto);
                    break;
                case Off:
                    if (!shutterStatus.getOff().isLocked())
                        compatibleModes.add(ShutterData.ShutterMode.Off);
                    break;
                case Speed:
                    if (shutterStatus.getSpeed().isEnable() && !shutterStatus.isLockChangeSpeedOrAngleMode())
                        compatibleModes.add(ShutterData.ShutterMode.Speed);
                    break;
                case Angle:
                    if (shutterStatus.getAngle().isEnable() && !shutterStatus.isLockChangeSpeedOrAngleMode())
                        compatibleModes.add(ShutterData.ShutterMode.Angle);
                    break;
                case ECS:
                    if (!shutterStatus.getEcs().getEcsEnable().isLocked())
                        compatibleModes.add(ShutterData.ShutterMode.ECS);
                    break;
                default:
                    break;
            }
        }

        shutterData.setModeList(compatibleModes);
        shutterData.setValue(formatShutterSettings(shutterStatus));
        shutterData.setValueList(fullValues);
        shutterData.setValueTextList(labels);

        view.onShutterUpdate(shutterData);
        shutterState = shutterData;
    }

    /**
     * Indexes the raw ND list; buildNdValueLabels produces one label per entry in the same order,
     * so UI positions match.
     */
    public void selectNdValue(int index) {
        Long entry = exposureSettings.getValue().getValueList().get(index);
        ParameterCommand command = taskFactory.parameter();
        command.setNdValue(entry.longValue());
        command.execute();
    }

    @Override
    public void onConnectorStatusChanged(CameraConnectionInfo connection, ConnectorStatus status) {
        super.onConnectorStatusChanged(connection, status);
        updateFunctionAvailability(connection.getFeatureList());
        applyCameraState(status.getMonitorStatus().getCameraControlStatus());
    }

    public void setExposureLocked(boolean mode) {
        BaseTask base = taskFactory.parameter();
        base.setGate(this);
        ParameterCommand command = (ParameterCommand) base;
        command.setExposureLocked(mode);
        command.execute();
    }

    /**
     * Builds GammaData. Depending on isBaseLook, either the base look fields or the MLUT fields
     * are filled. Locks come from each section, and the first and second value indexes point the
     * two-level picker at the current choice.
     */
    private void updateGamma(CameraControlStatus.Gamma settings, GainData.ExposureType exposureType) {
        if (settings == null)
            return;

        GammaData data = new GammaData();
        // The gamma button follows whether the camera reports gamma on. The whole control is only
        // gated by the monitor lock, and each part carries its own lock flag.
        data.setGammaButtonEnabled(settings.getType().isGammaOn());
        data.setEnabled(!isMonitorLocked());
        data.setEnableStd(!settings.getStd().isLocked());
        data.setEnableGammaType(!settings.getType().isLocked());
        data.setEnableHG(!settings.getHg().isLocked());
        data.setEnableSlog3(!settings.getSlog3().isLocked());
        data.setEnableOriginal(!settings.getOriginal().isLocked());
        data.setEnableTargetDisplay(!settings.getTargetDisplay().isLocked());
        data.setEnableColorGamut(!settings.getColorGamut().isLocked());
        data.setEnableQFHDRecOut(!settings.getQfhdRecOut().isLocked());
        data.setEnableMLUTCategory(!settings.getMlutCategory().isLocked());
        data.setEnableSceneFileValue(!settings.getSceneFile().isLocked());
        data.setEnableBaseLookCategory(!settings.getBaseLookCategory().isLocked());
        data.setEnablePresetBaseLookValue(!settings.getPresetBaseLook().isLocked());
        data.setEnableUserBaseLookValue(!settings.getUserBaseLook().isLocked());
        data.setStdValueList(buildMetaValueList(settings));
        data.setHgValueList(buildFunctionValues(settings));
        data.setBaseLook(settings.getBaseLookCategory().isControl());
        data.setSceneFile(settings.getSceneFile().isControl());
        data.setShootingMode(toShootingMode(settings.getShootingMode()));

        // The first picker level depends on the shooting mode: the gamma type ordinal in SDR, the
        // base look or MLUT category ordinal in the cine and flexible ISO modes, and the scene
        // file index in CUSTOM. HDR and OFF leave it unset.
        switch (settings.getShootingMode()) {
            case SDR:
                data.setFirstValueIndex(settings.getType().getType().ordinal());
                break;
            case CINE_EI:
            case FLEXIBLE_ISO:
            case CINE_EI_QUICK:
                data.setFirstValueIndex((data.isBaseLook() ? settings.getBaseLookCategory().getCategory() : settings.getMlutCategory().getCategory()).ordinal());
                break;
            case CUSTOM:
                data.setFirstValueIndex(indexOfSceneFile(settings));
                break;
            default:
                break;
        }

        data.setSceneFileIndex(indexOfSceneFile(settings));
        data.setSceneFileNumber((int) settings.getSceneFile().getValue());
        data.setSceneFileEdited(!isSceneFileSelected(settings));
        data.setSceneFileValueMap(buildSceneFileLabels(settings));

        // Exactly one of the two branches runs, so the other group's lists and maps stay at their
        // GammaData defaults.
        if (data.isBaseLook()) {
            updateBaseLook(settings, data);
        } else {
            updateLutSettings(settings, data);
        }

        data.setTargetDisplayValue(resolveLookProfile(settings));
        data.setStdValue(resolveStdLabel(settings));
        data.setHgValue(resolveHyperGammaLabel(settings));
        data.setSlog3Value(settings.getSlog3().getValue());
        data.setOriginalValue(settings.getOriginal().getValue());

        // The second level is found by display name in the lists built above. It is -1 when the
        // current name is missing or filtered out. SLog3 and Original set no second index, and an
        // unknown type is shown as STD.
        switch (settings.getType().getType()) {
            case STD:
                data.setType(GammaData.GammaType.STD);
                data.setSecondValueIndex(data.getStdValueList().indexOf(data.getStdValue()));
                break;
            case HyperGamma:
                data.setType(GammaData.GammaType.HyperGamma);
                data.setSecondValueIndex(data.getHgValueList().indexOf(data.getHgValue()));
                break;
            case SLog3:
                data.setType(GammaData.GammaType.SLog3);
                break;
            case Original:
                data.setType(GammaData.GammaType.Original);
                break;
            default:
                data.setType(GammaData.GammaType.STD);
                break;
        }

        // STD and HyperGamma are offered when unlocked. SLog3 and Original are offered only when
        // the camera's type list names them, compared by enum name. The availability map records
        // whether each offered type has any values to open.
        ArrayList<GammaData.GammaType> categories = new ArrayList<>();
        HashMap<String, Boolean> availability = new HashMap<>();
        for (GammaData.GammaType category : GammaData.GammaType.values()) {
            switch (category) {
                case STD:
                    if (!settings.getStd().isLocked()) {
                        categories.add(GammaData.GammaType.STD);
                        availability.put(GammaData.GammaType.STD.toString(), settings.getStd().getValueList().size() > 0);
                    }
                    break;
                case HyperGamma:
                    if (!settings.getHg().isLocked()) {
                        categories.add(GammaData.GammaType.HyperGamma);
                        availability.put(GammaData.GammaType.HyperGamma.toString(), settings.getHg().getValueList().size() > 0);
                    }
                    break;
                case SLog3:
                    if (settings.getType().getTypeList().contains(GammaData.GammaType.SLog3.toString())) {
                        categories.add(GammaData.GammaType.SLog3);
                        availability.put(GammaData.GammaType.SLog3.toString(), settings.getSlog3().getValueList().size() > 0);
                    }
                    break;
                case Original:
                    if (settings.getType().getTypeList().contains(GammaData.GammaType.Original.toString())) {
                        categories.add(GammaData.GammaType.Original);
                        availability.put(GammaData.GammaType.Original.toString(), settings.getOriginal().getValueList().size() > 0);
                    }
                    break;
                default:
                    break;
            }
        }

        data.setGammaTypeListNextMap(availability);
        data.setGammaTypeList(categories);
        data.setQfhdRecOutValue(resolveLabel(settings));
        data.setColorGamutValue(settings.getColorGamut().getValue());

        // The view is updated before notifyGammaChange so flags refer to an already drawn model.
        // cameraSettings still holds the previous status for that comparison, and applyCameraState
        // replaces it afterwards.
        view.onGammaUpdate(data);
        notifyGammaChange(settings, exposureType);
        gamutGammaState = data;
    }

    /**
     * Output display names of the preset base looks, keyed by number in list order, skipping
     * missing or empty names.
     */
    private Map<String, String> buildMetaLabels(CameraControlStatus.Gamma settings) {
        LinkedHashMap<String, String> result = new LinkedHashMap<String, String>();
        CameraControlStatus.BaseLookPresetValue base = settings.getPresetBaseLook();
        Map<String, String> names = base.getOutputDisplayValueMap();

        for (Long number : base.getValueList()) {
            String entry = names.get(Long.toString(number.longValue()));
            if (entry != null && !entry.isEmpty()) {
                result.put(Long.toString(number.longValue()), entry);
            }
        }

        return result;
    }

    /**
     * User 3D LUT names keyed by number, in list order, skipping entries without a name.
     */
    private Map<String, String> buildUser3dLutLabels(CameraControlStatus.Gamma settings) {
        LinkedHashMap<String, String> result = new LinkedHashMap<String, String>();
        CameraControlStatus.MlutUser3DLutValue base = settings.getUser3DLut();
        Map<String, String> names = base.getDisplayValueMap();

        for (Long number : base.getValueList()) {
            String entry = names.get(Long.toString(number.longValue()));
            if (entry != null && !entry.isEmpty()) {
                result.put(Long.toString(number.longValue()), entry);
            }
        }

        return result;
    }

    /**
     * Preset base look names from the main display map, built the same way as buildMetaLabels.
     */
    private Map<String, String> buildPresetNames(CameraControlStatus.Gamma settings) {
        LinkedHashMap<String, String> result = new LinkedHashMap<String, String>();
        CameraControlStatus.BaseLookPresetValue base = settings.getPresetBaseLook();
        Map<String, String> names = base.getDisplayValueMap();

        for (Long number : base.getValueList()) {
            String entry = names.get(Long.toString(number.longValue()));
            if (entry != null && !entry.isEmpty()) {
                result.put(Long.toString(number.longValue()), entry);
            }
        }

        return result;
    }

    /**
     * Offset display names of the user base looks, in the same number-keyed form.
     */
    private Map<String, String> buildAltLabels(CameraControlStatus.Gamma settings) {
        LinkedHashMap<String, String> result = new LinkedHashMap<String, String>();
        CameraControlStatus.BaseLookUserValue base = settings.getUserBaseLook();
        Map<String, String> names = base.getOffsetDisplayValueMap();

        for (Long number : base.getValueList()) {
            String entry = names.get(Long.toString(number.longValue()));
            if (entry != null && !entry.isEmpty())
                result.put(Long.toString(number.longValue()), entry);
        }

        return result;
    }

    /**
     * Every ControlCategory gets an entry, true only when the connection's feature list contains
     * its label. A null list marks every category unavailable.
     */
    private void updateFunctionAvailability(List state) {
        Map<ControlCategory, Boolean> result = new HashMap<ControlCategory, Boolean>();

        for (ControlCategory category : ControlCategory.values()) {
            result.put(category,
                    state != null && state.contains(category.getLabel()));
        }

        view.onMapUpdate(result);
    }

    /**
     * Builds GainData from the gain section. The shooting mode decides base ISO and base
     * sensitivity availability, and the gain mode and unit decide which value list and index
     * apply.
     */
    private void updateGainSettings(CameraControlStatus.Gain status, CameraControlStatus.GammaShootingMode state) {
        if (status == null)
            return;
        GainData model = new GainData();
        model.setEnabled(status.isControl() && !isMonitorLocked());
        model.setEnableGain(!status.getDbValue().isLocked());
        model.setEnableIso(!status.getIsoValue().isLocked());
        model.setEnableBaseIso(!status.getBaseIso().isLocked());
        model.setAvailableBaseIso(isAvailableBaseIso(status, state));
        model.setEnableBaseSense(!status.getBaseSensitivity().isLocked());
        model.setAvailableBaseSense(isCustomMode(status, state));
        model.setEnableEI(!status.getEiGain().isLocked());
        model.setBaseIsoValue(status.getBaseIso().getDisplayValue());
        model.setBaseIsoValueList(buildBaseIsoList(status));
        model.setEiValueList(buildEiList(status));
        // Raw EI numbers are kept next to the named list, because the named list skips numbers
        // without a display name while the index below must match camera values.
        model.setEiLongValueList(new ArrayList(status.getEiGain().getValueList()));
        model.setBaseSensitivityValue(status.getBaseSensitivity().getValue().toString());
        model.setBaseSensValueList(buildBaseSensList(status));
        model.setGainValueList(buildGainList(status));
        model.setIsoValueList(buildIsoList(status));

        switch (status.getMode().getMode()) {
            case Auto:
                // ISO stores the bare number as currentValue and looks for the ISO prefix plus
                // that number in the prefixed list. For example, 800 is searched as the prefix
                // followed by "800".
                switch (status.getType().getType()) {
                    case ISO:
                        model.setMode(GainData.GainMode.Auto);
                        model.setType(GainData.ExposureType.ISO);
                        model.setCurrentValue(Long.toString(status.getIsoValue().getIsoCurrentNumValue().getValue()));
                        model.setNumValue(context.getResources().getString(R.string.iso) + status.getIsoValue().getIsoNumValue().getValue());
                        model.setValueIndex(model.getIsoValueList().indexOf(context.getResources().getString(R.string.iso) + model.getCurrentValue()));
                        break;
                    // dB values carry a "dB" suffix in both the current value and the list, so
                    // indexOf compares strings such as "6dB".
                    case dB:
                        model.setMode(GainData.GainMode.Auto);
                        model.setType(GainData.ExposureType.GAIN);
                        model.setCurrentValue(status.getDbValue().getDbCurrentNumValue().getValue() + "dB");
                        model.setNumValue(status.getDbValue().getDbNumValue().getValue() + "dB");
                        model.setValueIndex(model.getGainValueList().indexOf(model.getCurrentValue()));
                        break;
                    // An Auto mode with another unit sets only the type and the current value.
                    // Mode and index keep their defaults.
                    default:
                        model.setType(GainData.ExposureType.GAIN);
                        model.setCurrentValue(status.getDbValue().getDbCurrentNumValue().getValue() + "dB");
                        break;
                }
                break;
            case Manual:
                switch (status.getType().getType()) {
                    case ISO:
                        model.setMode(GainData.GainMode.Manual);
                        model.setType(GainData.ExposureType.ISO);
                        model.setCurrentValue(Long.toString(status.getIsoValue().getIsoCurrentNumValue().getValue()));
                        model.setNumValue(context.getResources().getString(R.string.iso) + status.getIsoValue().getIsoNumValue().getValue());
                        model.setValueIndex(model.getIsoValueList().indexOf(context.getResources().getString(R.string.iso) + model.getCurrentValue()));
                        break;
                    case dB:
                        model.setMode(GainData.GainMode.Manual);
                        model.setType(GainData.ExposureType.GAIN);
                        model.setCurrentValue(status.getDbValue().getDbCurrentNumValue().getValue() + "dB");
                        model.setNumValue(status.getDbValue().getDbNumValue().getValue() + "dB");
                        model.setValueIndex(model.getGainValueList().indexOf(model.getCurrentValue()));
                        break;
                    default:
                        break;
                }
                break;
            // Cinema is shown as Manual with EI values, and its index comes from the raw EI list
            // rather than the named one.
            case Cinema:
                model.setMode(GainData.GainMode.Manual);
                model.setType(GainData.ExposureType.EI);
                model.setCurrentValue(Long.toString(status.getEiGain().getValue()));
                model.setNumValue(status.getEiGain().getDisplayValue());
                model.setValueIndex(model.getEiLongValueList().indexOf(Long.valueOf(status.getEiGain().getValue())));
                break;
            default:
                break;
        }

        model.setAuto(status.getMode().getMode().equals(CameraControlStatus.GainModeValue.Auto));
        List<GainData.GainMode> compatibleModes = new ArrayList<GainData.GainMode>();

        // A locked mode offers Auto only when the camera is in Auto, and Manual only when it is
        // not. Cinema counts as Manual here.
        for (GainData.GainMode mode : GainData.GainMode.values()) {
            switch (mode) {
                case Auto:
                    if (!status.getMode().isLocked()
                            || (status.getMode().isLocked() && status.getMode().getMode().equals(CameraControlStatus.GainModeValue.Auto)))
                        compatibleModes.add(GainData.GainMode.Auto);
                    break;
                case Manual:
                    if (!status.getMode().isLocked()
                            || (status.getMode().isLocked() && !status.getMode().getMode().equals(CameraControlStatus.GainModeValue.Auto)))
                        compatibleModes.add(GainData.GainMode.Manual);
                    break;
                default:
                    break;
            }
        }

        model.setModeList(compatibleModes);
        model.setBokeh(status.isDepthOfFieldAdjustmentOn());
        model.setBokehInterlocking(status.isDepthOfFieldAdjustmentInterlocking());
        // Runs before gainSettings is replaced, so it compares this status with the previous one.
        // It runs before the view update, so any flag reaches the view first.
        notifyGainChange(status, state);

        view.onGainUpdate(model);
        gainState = model;
    }

    /**
     * Base ISO display names in key order. gainControl indexes the raw key list, so positions
     * agree only when every key has a name.
     */
    private List buildBaseIsoList(CameraControlStatus.Gain status) {
        List entries = new ArrayList<>();
        Map dictionary = status.getBaseIso().getDisplayValueMap();

        for (String key : status.getBaseIso().getValueList()) {
            if (dictionary.containsKey(key))
                entries.add(dictionary.get(key));
        }

        return entries;
    }

    /**
     * Appends "dB" to each gain step, the same suffix used for currentValue so indexOf matches.
     */
    private List buildGainList(CameraControlStatus.Gain gainStatus) {
        List entries = new ArrayList<>();
        for (Long entry : gainStatus.getDbValue().getDbNumValue().getValueList())
            entries.add(entry + "dB");
        return entries;
    }

    /**
     * Named EI values only. Numbers without a display name are left out, so this list can be
     * shorter than eiLongValueList.
     */
    private List buildEiList(CameraControlStatus.Gain gainStatus) {
        List entries = new ArrayList<>();
        Map dictionary = gainStatus.getEiGain().getDisplayValueMap();

        for (Long value : gainStatus.getEiGain().getValueList()) {
            if (dictionary.get(Long.toString(value.longValue())) != null)
                entries.add(dictionary.get(Long.toString(value.longValue())));
        }

        return entries;
    }

    @Override
    public void cancelAll() {
        super.cancelAll();
        synchronized (lock) {
            if (client != null) {
                client.stopRunning();
                client = null;
            }
        }
    }

    /**
     * Gated like setZoomLevel; the value goes through unchanged.
     */
    public void setFocusLevel(double value) {
        BaseTask base = taskFactory.parameter();
        base.setGate(this);
        ParameterCommand command = (ParameterCommand) base;
        command.setFocusValue(value);
        command.execute();
    }

    /**
     * Each ND step becomes a reciprocal label, so 64 shows as "1/64".
     */
    private List buildNdValueLabels(CameraControlStatus.Nd status) {
        List entries = new ArrayList<>();
        for (Long value : status.getValue().getValueList())
            entries.add("1/" + value);
        return entries;
    }

    /**
     * A current value missing from the list is replaced by the first entry. With an empty list the
     * raw value is returned.
     */
    private long getNdValue(CameraControlStatus.Nd status) {
        CameraControlStatus.NdValue ndValue = status.getValue();
        long value = ndValue.getValue();
        List<Long> values = ndValue.getValueList();
        return !values.isEmpty() && !values.contains(Long.valueOf(value)) ? values.get(0).longValue() : value;
    }

    /**
     * Per section, re-renders only on change. ND, iris and focus pair a basic and an advanced
     * section, and a change in either re-renders both. Each stored field is replaced after its
     * update so the update still sees the previous value. On the first call every field is null,
     * so everything renders.
     */
    public void applyCameraState(CameraControlStatus status) {
        if (exposureSettings == null || exposureMode == null || !exposureSettings.equals(status.getNd()) || !exposureMode.equals(status.getAdvNd())) {
            updateExposure(status.getNd(), status.getAdvNd());
            exposureSettings = status.getNd();
            exposureMode = status.getAdvNd();
        }

        if (zoomSettings == null || !zoomSettings.equals(status.getZoom())) {
            updateZoom(status.getZoom());
            zoomSettings = status.getZoom();
        }

        if (irisSettings == null || irisMode == null || !irisSettings.equals(status.getIris()) || !irisMode.equals(status.getAdvIris())) {
            updateIris(status.getIris(), status.getAdvIris());
            irisSettings = status.getIris();
            irisMode = status.getAdvIris();
        }

        if (focusSettings == null || focusMode == null || !focusSettings.equals(status.getFocus()) || !focusMode.equals(status.getAdvFocus())) {
            updateFocus(status.getFocus(), status.getAdvFocus());

            focusSettings = status.getFocus();
            focusMode = status.getAdvFocus();
        }

        if (whiteBalanceSettings == null || !whiteBalanceSettings.equals(status.getWhiteBalance())) {
            updateWhiteBalance(status.getWhiteBalance());
            whiteBalanceSettings = status.getWhiteBalance();
        }

        if (shutterSettings == null || !shutterSettings.equals(status.getShutter())) {
            updateShutterSettings(status.getShutter());
            shutterSettings = status.getShutter();
        }

        if (gainSettings == null || !gainSettings.equals(status.getGain())) {
            // Gain uses the gamma shooting mode, yet it is re-rendered only when the gain section
            // itself changes, not when only the shooting mode does.
            updateGainSettings(status.getGain(), status.getGamma().getShootingMode());
            gainSettings = status.getGain();
        }

        if (cameraSettings == null || !cameraSettings.equals(status.getGamma())) {
            // Gamma runs after gain and takes its exposure type from the new gain section.
            updateGamma(status.getGamma(), getExposureType(status.getGain()));
            cameraSettings = status.getGamma();
        }
    }

    /**
     * Only the two settled states act. DISABLE_START and DISABLE_STOP ignore the request.
     */
    public void toggleRecording() {
        switch (recState) {
            case REC_STOP:
                startRecording();
                break;
            case RECORDING:
                stopRecording();
                break;
            default:
                break;
        }
    }

    /**
     * Builds ZoomData. Percent shows "Z" and the truncated value. Millimetres show a length with
     * "mm". The clear image zoom factor is set only when the camera offers it. A disabled value
     * shows "-".
     */
    public void updateZoom(CameraControlStatus.Zoom zoom) {
        if (zoom == null)
            return;

        ZoomData zoomData = new ZoomData();
        zoomData.setEnabled(zoom.isControl() && !isMonitorLocked());
        switch (zoom.getUnit().getUnit()) {
            case PERCENT:
                zoomData.setUnit(ZoomData.ZoomUnit.PERCENT);
                if (zoom.getValue().isEnable()) {
                    zoomData.setCurrentZoomValue("Z" + (long) zoom.getValue().getValue());
                    break;
                }
                zoomData.setCurrentZoomValue("-");
                break;
            case MILIMETER:
                zoomData.setUnit(ZoomData.ZoomUnit.MILIMETER);
                if (zoom.getDistance().isEnable()) {
                    long length = zoom.getDistance().getDistance();
                    // A range maximum of 9999 means the length is already in millimeters
                    zoomData.setCurrentZoomValue((zoom.getDistance().getValueMinMax().second.longValue() != 9999L ? length / 1000L : length) + "mm");
                    break;
                }
                zoomData.setCurrentZoomValue("-");
                break;
            default:
                break;
        }
        if (zoom.getClearImageZoom().isAvailable()) {
            if (zoom.getClearImageZoom().isEnable()) {
                // The raw value is floored to tenths of a factor: 1530 gives floor(15.3) = 15,
                // then 1.5, shown as "x1.5".
                double magnification = Math.floor(zoom.getClearImageZoom().getValue() / 100.0) / 10.0;
                zoomData.setClearImageZoomValue(String.format(Locale.getDefault(), "x%.1f", Double.valueOf(magnification)));
            } else {
                zoomData.setClearImageZoomValue("-");
            }
        }
        view.onZoomUpdate(zoomData);
        zoomState = zoomData;
    }

    /**
     * Builds AdvancedIrisData from the basic and advanced iris sections. The list, progress and
     * current text follow the T or F value depending on the display mode.
     */
    public void updateIris(CameraControlStatus.Iris status, CameraControlStatus.AdvancedIris mode) {
        if (status == null)
            return;

        AdvancedIrisData model = new AdvancedIrisData();
        boolean disabled = !status.isControl();
        model.setEnabled(!disabled && !isMonitorLocked());

        // A switch between T and F display raises the IRIS flag with true. irisSettings is still
        // the previous status here; on the first status there is none, so nothing is raised.
        if (irisSettings != null && irisSettings.getDisplayMode().isTValueMode() != status.getDisplayMode().isTValueMode()) {
            view.onFlagUpdate(ControlCategory.IRIS, true);
        }

        switch (status.getMode().getMode()) {
            case Auto:
                model.setMode(IrisData.IrisMode.Auto);
                break;
            case Manual:
                model.setMode(IrisData.IrisMode.Manual);
                break;
            default:
                break;
        }

        List<IrisData.IrisMode> compatibleModes = new ArrayList<IrisData.IrisMode>();
        for (IrisData.IrisMode control : IrisData.IrisMode.values()) {
            switch (control) {
                case Auto:
                    if (!status.getMode().isLocked()
                            || (status.getMode().isLocked() && status.getMode().getMode().equals(CameraControlStatus.IrisModeValue.Auto)))
                        compatibleModes.add(IrisData.IrisMode.Auto);
                    break;
                case Manual:
                    if (!status.getMode().isLocked()
                            || (status.getMode().isLocked() && status.getMode().getMode().equals(CameraControlStatus.IrisModeValue.Manual)))
                        compatibleModes.add(IrisData.IrisMode.Manual);
                    break;
                default:
                    break;
            }
        }

        boolean tNumber = status.getDisplayMode().isTValueMode();
        CameraControlStatus.IrisValue irisValue;
        if (tNumber) {
            irisValue = status.getTValue();
        } else {
            irisValue = status.getFValue();
        }
        model.setCloseEnable(status.getCloseSetting().isEnable());
        model.setCloseSetting(status.getCloseSetting().isCloseSetting());
        model.setTValue(tNumber);
        model.setModeList(compatibleModes);
        model.setCurrentIrisValueText(formatIrisValue(status));
        model.setValueEnable(irisValue.isEnable());
        // The list is scaled by 1/1000 unless the old key format is used. selectIrisValue
        // multiplies picks back by 1000 before sending.
        model.setIrisList(toDisplayValues(irisValue.getValueList(), status.isOldKey()));
        // Progress is taken from the raw list and raw value, which share units. It is the last
        // entry not above the current value, or 0.
        model.setIrisProgress(findIndex(irisValue.getValueList(), irisValue.getValue()));
        model.setIrisProgressMax(irisValue.getValueList().size() - 1);
        model.setEnableIrisManual(!irisValue.isLocked());
        model.setAuto(model.getMode() == IrisData.IrisMode.Auto);
        // Runs before irisState is replaced, so updateAdvancedIris can carry over the previous
        // relative bar position.
        updateAdvancedIris(status, mode, model);
        view.onIrisUpdate(model, CameraSettingKey.None);
        irisState = model;
    }

    /**
     * focusState is only ever assigned from updateFocus, which always builds AdvancedFocusData, so
     * the cast holds. Before the first focus update the result is null.
     */
    public AdvancedFocusData getFocus() {
        if (this.focusState != null) {
            return (AdvancedFocusData) this.focusState;
        }
        return null;
    }

    /**
     * Base ISO is always available in the two cine EI modes, available in flexible ISO only when
     * the camera says so, and never otherwise.
     */
    private boolean isAvailableBaseIso(CameraControlStatus.Gain gainStatus, CameraControlStatus.GammaShootingMode state) {
        switch (state) {
            case CINE_EI:
            case CINE_EI_QUICK:
                return true;
            case FLEXIBLE_ISO:
                return gainStatus.getBaseIso().isAvailableAtFlexibleIso();
            default:
                return false;
        }
    }

    /**
     * Builds AdvancedFocusData. It covers the distance label with its unit, the mode and
     * selectable modes, and the auto flag, then fills the advanced fields.
     */
    public void updateFocus(CameraControlStatus.Focus status, CameraControlStatus.AdvancedFocus mode) {
        if (status == null)
            return;

        AdvancedFocusData model = new AdvancedFocusData();
        boolean disabled = !status.isControl();
        boolean auto = false;
        model.setEnabled(!disabled && !isMonitorLocked());
        model.setEnableFocusMode(!status.getMode().isLocked());
        model.setEnableFocusManual(!status.getDistance().isLocked());

        double distance = status.getDistance().getDistance();
        String label;
        // Distances from 0 up to but not including 1000 are shown, with no decimals from 10 on:
        // 2.5 gives "2.5", 12.3 gives "12". Negative distances and 1000 or more show as infinity.
        if (!(distance >= 1000) && !(distance < 0.0)) {
            label = String.format(Locale.getDefault(), distance >= 10 ? "%.0f" : "%.1f", Double.valueOf(distance));
        } else {
            label = "\u221e";
        }
        switch (status.getDistance().getUnit()) {
            case Feet:
                model.setUnit(FocusData.DistanceUnit.FEET);
                model.setCurrentFocusValue(label + "ft");
                break;
            case Meter:
                model.setUnit(FocusData.DistanceUnit.METER);
                model.setCurrentFocusValue(label + "m");
                break;
            default:
                break;
        }
        // A disabled distance replaces the label with the minus string, after the unit was set.
        if (!status.getDistance().isEnable()) {
            model.setCurrentFocusValue(context.getString(R.string.minus));
        }

        switch (status.getMode().getMode()) {
            case Auto:
                model.setMode(FocusData.FocusMode.Auto);
                break;
            case Manual:
                model.setMode(FocusData.FocusMode.Manual);
                break;
            case Unknown:
                model.setMode(FocusData.FocusMode.Invalid);
                break;
            default:
                break;
        }

        List<FocusData.FocusMode> compatibleModes = new ArrayList<FocusData.FocusMode>();

        for (FocusData.FocusMode observedMode : FocusData.FocusMode.values()) {
            switch (observedMode) {
                case Auto:
                    if (!status.getMode().isLocked()
                            || (status.getMode().isLocked() && status.getMode().getMode().equals(CameraControlStatus.FocusModeValue.Auto)))
                        compatibleModes.add(FocusData.FocusMode.Auto);
                    break;
                case Manual:
                    if (!status.getMode().isLocked()
                            || (status.getMode().isLocked() && status.getMode().getMode().equals(CameraControlStatus.FocusModeValue.Manual)))
                        compatibleModes.add(FocusData.FocusMode.Manual);
                    break;
                default:
                    break;
            }
        }

        model.setFocusModeList(compatibleModes);
        if (model.getMode() == FocusData.FocusMode.Auto) {
            auto = true;
        }
        // Auto mode is always shown as auto. In other modes the auto flag follows whether the
        // camera reports focus active, and updateAdvancedFocus uses that flag for the AF/MF label.
        model.setAuto(!auto ? status.isFocusActive() : auto);
        updateAdvancedFocus(status, mode, model);
        view.onFocusUpdate(model);
        focusState = model;
    }

    /**
     * Sent through the client; dropped when it is not running.
     */
    public void setFocusDistanceValue(long distance) {
        synchronized (lock) {
            if (client != null)
                client.setFocusPosition(distance);
        }
    }

    /**
     * Areas with no SDK equivalent send nothing. Otherwise the SDK enum's name is sent.
     */
    public void setFocusArea(AdvancedFocusData.FocusArea area) {
        Enum value = area.toSdk();
        if (value == null)
            return;
        synchronized (lock) {
            if (client != null)
                client.setFocusArea(value.toString());
        }
    }

    /**
     * Off is a preference kept in the app, not a camera setting. Saving it and re-rendering focus
     * is enough, because updateAdvancedFocus reads the preference. Choosing anything else clears
     * the preference first.
     */
    public void setTouchFunctionStatus(AdvancedFocusData.TouchFunction function) {
        if (function == AdvancedFocusData.TouchFunction.Off) {
            PreferenceStore.putBoolean(Key.MONITOR_TOUCH_FUNCTION_OFF, true);
            updateFocus(focusSettings, focusMode);
        } else {
            PreferenceStore.putBoolean(Key.MONITOR_TOUCH_FUNCTION_OFF, false);
            // When the view showed Off and the chosen function is the one the camera already has,
            // focus is re-rendered here so the preference change shows. This reads getFocus(), so
            // a focus update must have happened.
            if (getFocus().getTouchFunction() == AdvancedFocusData.TouchFunction.Off && function == getFocus().getCamTouchFunction()) {
                updateFocus(focusSettings, focusMode);
            }
            Enum value = function.toSdk();
            if (value == null)
                return;
            synchronized (lock) {
                if (client != null)
                    client.setTouchFunction(value.toString());
            }
        }
    }

    /**
     * Same pattern as setFocusArea: no SDK equivalent means nothing is sent.
     */
    public void setFocusAfMode(AdvancedFocusData.FaceEyeAfMode detection) {
        Enum value = detection.toSdk();
        if (value == null)
            return;
        synchronized (lock) {
            if (client != null)
                client.setFaceEyeAf(value.toString());
        }
    }

    /**
     * Sends the type name at index in the camera's type list; the guard only checks that the list
     * is not empty.
     */
    public void selectGammaCategory(int index) {
        if (cameraSettings.getType().getTypeList().size() > 0) {
            String selectedCategory = cameraSettings.getType().getTypeList().get(index);
            ParameterCommand command = taskFactory.parameter();
            command.setGammaType(selectedCategory);
            command.execute();
        }
    }

    /**
     * Builds AdvancedNDFilterData. It covers the clear state, mode and selectable modes, the value
     * labels with the current index and value, then the advanced ND fields.
     */
    public void updateExposure(CameraControlStatus.Nd settings, CameraControlStatus.AdvancedNd mode) {
        if (settings == null)
            return;

        AdvancedNDFilterData model = new AdvancedNDFilterData();
        boolean disabled = !settings.isControl();
        model.setEnabled(!disabled && !isMonitorLocked());
        model.setEnableClearButton(!settings.getFilterEnable().isLocked());
        model.setEnableValueControl(!settings.getValue().isLocked());
        // ND counts as clear when the filter is not enabled.
        model.setNDClear(!settings.getFilterEnable().isFilterEnable());

        // Any mode other than Auto and Variable is shown as Clear.
        switch (settings.getMode().getMode()) {
            case Auto:
                model.setMode(NdFilterData.NdMode.Auto);
                break;
            case Variable:
                model.setMode(NdFilterData.NdMode.Variable);
                break;
            default:
                model.setMode(NdFilterData.NdMode.Clear);
                break;
        }

        List<NdFilterData.NdMode> compatibleModes = new ArrayList<NdFilterData.NdMode>();

        for (NdFilterData.NdMode observedMode : NdFilterData.NdMode.values()) {
            switch (observedMode) {
                case Auto:
                    if (!settings.getMode().isLocked()
                            || (settings.getMode().isLocked() && settings.getMode().getMode().equals(CameraControlStatus.NdModeValue.Auto)))
                        compatibleModes.add(NdFilterData.NdMode.Auto);
                    break;
                case Variable:
                    if (!settings.getMode().isLocked()
                            || (settings.getMode().isLocked() && settings.getMode().getMode().equals(CameraControlStatus.NdModeValue.Variable)))
                        compatibleModes.add(NdFilterData.NdMode.Variable);
                    break;
                default:
                    break;
            }
        }

        model.setModeList(compatibleModes);
        model.setValueList(buildNdValueLabels(settings));
        // The index is -1 when the current value is not listed, while getNdValue falls back to the
        // first entry for the value shown.
        model.setValueListIndex(settings.getValue().getValueList().indexOf(Long.valueOf(settings.getValue().getValue())));
        model.setValue(getNdValue(settings));
        model.setVisibleAutoIcon(model.getMode() == NdFilterData.NdMode.Auto);
        model.setVisibleBokehIcon(settings.isDepthOfFieldAdjustmentOn());

        // Must run after setValueList, because the advanced enable flag checks whether that list
        // is empty.
        updateAdvancedNd(settings, mode, model);

        view.onNdFilterUpdate(model);
        ndFilterState = model;
    }

    public void setWbTemperature(double value) {
        ParameterCommand command = taskFactory.parameter();
        command.setWbTempValue(value);
        command.execute();
    }

    public void setShutterEcsStep(boolean up) {
        ParameterCommand command = taskFactory.parameter();
        command.setShutterEcsStep(up);
        command.execute();
    }

    /**
     * Sends the raw key at index; see buildMetaValueList for when UI positions match.
     */
    public void selectStdGamma(int index) {
        if (cameraSettings.getStd().getValueList().size() > 0) {
            String selectedGamma = cameraSettings.getStd().getValueList().get(index);
            ParameterCommand command = taskFactory.parameter();
            command.setGammaStd(selectedGamma);
            command.execute();
        }
    }

    /**
     * Each getter returns the model last pushed to the view, or null before that control's first
     * update.
     */
    public ShutterData getShutterState() {
        return shutterState;
    }

    public FocusData getFocusState() {
        return this.focusState;
    }

    public GainData getGainState() {
        return this.gainState;
    }

    public GammaData getGamutGammaState() {
        return this.gamutGammaState;
    }

    public NdFilterData getNdFilterState() {
        return this.ndFilterState;
    }

    public IrisData getIrisState() {
        return this.irisState;
    }

    public WhiteBalanceData getWhiteBalanceState() {
        return whiteBalanceState;
    }

    /**
     * updateExposure always stores AdvancedNDFilterData, so the cast holds once a model exists.
     */
    public AdvancedNDFilterData getNdFilter() {
        if(this.ndFilterState != null) {
            return (AdvancedNDFilterData) this.ndFilterState;
        }
        return null;
    }

    /**
     * updateIris always stores AdvancedIrisData, so the cast holds; advIrisStepControl and
     * setIrisDial rely on it being non-null.
     */
    public AdvancedIrisData getIris() {
        if(this.irisState != null) {
            return (AdvancedIrisData) this.irisState;
        }
        return null;
    }

    /**
     * Empty string when the current standard gamma has no display name, which makes its
     * secondValueIndex -1.
     */
    private String resolveStdLabel(CameraControlStatus.Gamma settings) {
        Map<String, String> names = settings.getStd().getDisplayValueMap();
        return names.containsKey(settings.getStd().getValue()) ? names.get(settings.getStd().getValue()) : "";
    }

    public void setAfTransitionSpeed(long speed) {
        synchronized (lock) {
            if (client != null)
                client.setAfTransitionSpeed(speed);
        }
    }

    /**
     * Raises the GAIN flag on the first difference found, checked in order. A dB/ISO switch raises
     * false. A base ISO enable flip outside CINE_EI_QUICK raises true. In ISO, a base sensitivity
     * that compares different or a changed ISO list raises true. Nothing happens before a previous
     * status exists.
     */
    private void notifyGainChange(CameraControlStatus.Gain status, CameraControlStatus.GammaShootingMode state) {
        CameraControlStatus.Gain previous = this.gainSettings;
        if (previous == null)
            return;
        if (previous.getType().getType().equals(CameraControlStatus.GainUnit.dB) && status.getType().getType().equals(CameraControlStatus.GainUnit.ISO)
                || this.gainSettings.getType().getType().equals(CameraControlStatus.GainUnit.ISO) && status.getType().getType().equals(CameraControlStatus.GainUnit.dB)) {
            view.onFlagUpdate(ControlCategory.GAIN, false);
            return;
        }
        if (!state.equals(CameraControlStatus.GammaShootingMode.CINE_EI_QUICK) && this.gainSettings.getBaseIso().isEnable() != status.getBaseIso().isEnable()) {
            view.onFlagUpdate(ControlCategory.GAIN, true);
            return;
        }
        if (status.getType().getType() == CameraControlStatus.GainUnit.ISO && this.gainSettings.getBaseSensitivity().getValue() != status.getBaseSensitivity().getValue()) {
            view.onFlagUpdate(ControlCategory.GAIN, true);
            return;
        }
        if (status.getType().getType() == CameraControlStatus.GainUnit.ISO
                && !this.gainSettings.getIsoValue().getIsoNumValue().getValueList().equals(status.getIsoValue().getIsoNumValue().getValueList())) {
            view.onFlagUpdate(ControlCategory.GAIN, true);
        }
    }

    /**
     * Compares against cameraSettings, still the previous status. A shooting mode change raises:
     * GAMUT_GAMMA when crossing between {OFF, CUSTOM} and the rest; SHUTTER unless the change is
     * SDR to or from HDR; WB when entering or leaving the cine EI pair. GAIN is raised unless the
     * exposure type is ISO and the change is OFF to or from FLEXIBLE_ISO.
     */
    private void notifyGammaChange(CameraControlStatus.Gamma settings, GainData.ExposureType exposureType) {
        if (cameraSettings == null)
            return;
        CameraControlStatus.GammaShootingMode current = settings.getShootingMode();
        CameraControlStatus.GammaShootingMode previous = cameraSettings.getShootingMode();
        // For example, SDR to CINE_EI with exposure type ISO stays outside {OFF, CUSTOM}, so no
        // GAMUT_GAMMA. It is not SDR/HDR, so SHUTTER. It enters the cine pair, so WB. It is not
        // OFF/FLEXIBLE_ISO, so GAIN. All three are raised with false.
        if (!previous.equals(current)) {
            if ((previous.equals(CameraControlStatus.GammaShootingMode.OFF) || previous.equals(CameraControlStatus.GammaShootingMode.CUSTOM))
                    && !current.equals(CameraControlStatus.GammaShootingMode.OFF) && !current.equals(CameraControlStatus.GammaShootingMode.CUSTOM)
                    || !previous.equals(CameraControlStatus.GammaShootingMode.OFF) && !previous.equals(CameraControlStatus.GammaShootingMode.CUSTOM)
                    && (current.equals(CameraControlStatus.GammaShootingMode.OFF) || current.equals(CameraControlStatus.GammaShootingMode.CUSTOM))) {
                view.onFlagUpdate(ControlCategory.GAMUT_GAMMA, false);
            }
            if ((!previous.equals(CameraControlStatus.GammaShootingMode.SDR) || !current.equals(CameraControlStatus.GammaShootingMode.HDR))
                    && (!previous.equals(CameraControlStatus.GammaShootingMode.HDR) || !current.equals(CameraControlStatus.GammaShootingMode.SDR))) {
                view.onFlagUpdate(ControlCategory.SHUTTER, false);
            }
            if ((previous.equals(CameraControlStatus.GammaShootingMode.CINE_EI) || previous.equals(CameraControlStatus.GammaShootingMode.CINE_EI_QUICK))
                    && !current.equals(CameraControlStatus.GammaShootingMode.CINE_EI) && !current.equals(CameraControlStatus.GammaShootingMode.CINE_EI_QUICK)
                    || !previous.equals(CameraControlStatus.GammaShootingMode.CINE_EI) && !previous.equals(CameraControlStatus.GammaShootingMode.CINE_EI_QUICK)
                    && (current.equals(CameraControlStatus.GammaShootingMode.CINE_EI) || current.equals(CameraControlStatus.GammaShootingMode.CINE_EI_QUICK))) {
                view.onFlagUpdate(ControlCategory.WB, false);
            }
            if (!GainData.ExposureType.ISO.equals(exposureType) || (!previous.equals(CameraControlStatus.GammaShootingMode.OFF)
                    || !current.equals(CameraControlStatus.GammaShootingMode.FLEXIBLE_ISO))
                    && (!previous.equals(CameraControlStatus.GammaShootingMode.FLEXIBLE_ISO) || !current.equals(CameraControlStatus.GammaShootingMode.OFF))) {
                view.onFlagUpdate(ControlCategory.GAIN, false);
            }
        }
        // Checked even without a mode change. In CINE_EI a flip in a look or LUT lock flag raises
        // GAMUT_GAMMA with true. In CUSTOM a controllable but locked scene file raises it every
        // time this runs, including from refreshAll.
        switch (current) {
            case CINE_EI:
                if (settings.getBaseLookCategory().isControl()) {
                    if (cameraSettings.getPresetBaseLook().isLocked() != settings.getPresetBaseLook().isLocked()) {
                        view.onFlagUpdate(ControlCategory.GAMUT_GAMMA, true);
                        return;
                    }
                    if (cameraSettings.getUserBaseLook().isLocked() != settings.getUserBaseLook().isLocked()) {
                        view.onFlagUpdate(ControlCategory.GAMUT_GAMMA, true);
                    }
                    break;
                }
                if (cameraSettings.getPresetLut().isLocked() != settings.getPresetLut().isLocked()) {
                    view.onFlagUpdate(ControlCategory.GAMUT_GAMMA, true);
                    return;
                }
                if (cameraSettings.getUser3DLut().isLocked() != settings.getUser3DLut().isLocked()) {
                    view.onFlagUpdate(ControlCategory.GAMUT_GAMMA, true);
                }
                break;
            case CUSTOM:
                if (settings.getSceneFile().isControl() && settings.getSceneFile().isLocked()) {
                    view.onFlagUpdate(ControlCategory.GAMUT_GAMMA, true);
                    return;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Empty string when the current HyperGamma key has no display name.
     */
    private String resolveHyperGammaLabel(CameraControlStatus.Gamma settings) {
        Map<String, String> names = settings.getHg().getDisplayValueMap();
        return names.containsKey(settings.getHg().getValue()) ? names.get(settings.getHg().getValue()) : "";
    }

    public void setWbTint(double value) {
        ParameterCommand command = taskFactory.parameter();
        command.setWbTintValue(value);
        command.execute();
    }

    public void setAfSubjShiftSens(long sensitivity) {
        synchronized (lock) {
            if (client != null)
                client.setAfSubjShiftSens(sensitivity);
        }
    }

    /**
     * Shares setNdMode with ndFilterModeControl, with the flag inverted: clearing sends false.
     */
    public void setNdClear(boolean clear) {
        ParameterCommand command = taskFactory.parameter();
        command.setNdMode(!clear);
        command.execute();
    }

    /**
     * Fills the MLUT half of GammaData: the preset LUT names, the user 3D LUT map, the current
     * category with its second index, and the categories the picker may offer.
     */
    private void updateLutSettings(CameraControlStatus.Gamma settings, GammaData data) {
        data.setPresetLUTValueList(new ArrayList(settings.getPresetLut().getValueList()));
        boolean lutLocked = settings.getPresetLut().isLocked();
        data.setEnableMLUTPresetLUTValue(!lutLocked);
        data.setUser3DLUTValueMap(buildUser3dLutLabels(settings));
        data.setEnableUser3DLUTValue(!settings.getUser3DLut().isLocked());
        // A preset LUT is located by name in the copied list. A user 3D LUT number is one-based,
        // so number 3 gives second index 2. Unknown categories show LUT with no index.
        switch (settings.getMlutCategory().getCategory()) {
            case LUT:
                data.setMlutCategory(GammaData.MlutCategory.LUT);
                data.setPresetLUTValue(settings.getPresetLut().getValue());
                data.setSecondValueIndex(data.getPresetLUTValueList().indexOf(data.getPresetLUTValue()));
                break;
            case USER_3D_LUT:
                data.setMlutCategory(GammaData.MlutCategory.USER_3D_LUT);
                data.setUser3DLUTValue((int) settings.getUser3DLut().getValue());
                data.setSecondValueIndex(data.getUser3DLUTValue() - 1);
                break;
            default:
                data.setMlutCategory(GammaData.MlutCategory.LUT);
                break;
        }
        ArrayList<GammaData.MlutCategory> modes = new ArrayList<>();
        HashMap<String, Boolean> availability = new HashMap<>();
        // When the camera sends no category list, only the current LUT category is offered, and
        // only while the category is unlocked.
        if (settings.getMlutCategory().getValueList().isEmpty()) {
            switch (settings.getMlutCategory().getCategory()) {
                case LUT:
                    if (!settings.getMlutCategory().isLocked()) {
                        modes.add(GammaData.MlutCategory.LUT);
                        availability.put(GammaData.MlutCategory.LUT.toString(), settings.getPresetLut().getValueList().size() > 0);
                    }
                    break;
                default:
                    break;
            }
        } else {
            for (GammaData.MlutCategory mode : GammaData.MlutCategory.values()) {
                boolean modeLocked = settings.getMlutCategory().isLocked();
                switch (mode) {
                    case LUT:
                        {
                            boolean available = !settings.getPresetLut().isLocked();
                            // A locked mode only offers the active LUT type
                            if (modeLocked) {
                                available = available && settings.getMlutCategory().getCategory().equals(CameraControlStatus.MlutCategoryValue.LUT);
                            }
                            if (available) {
                                modes.add(GammaData.MlutCategory.LUT);
                                availability.put(GammaData.MlutCategory.LUT.toString(), settings.getPresetLut().getValueList().size() > 0);
                            }
                            break;
                        }
                    case USER_3D_LUT:
                        {
                            boolean available = !settings.getUser3DLut().isLocked();
                            if (modeLocked) {
                                available = available && settings.getMlutCategory().getCategory().equals(CameraControlStatus.MlutCategoryValue.USER_3D_LUT);
                            }
                            if (available) {
                                modes.add(GammaData.MlutCategory.USER_3D_LUT);
                                availability.put(GammaData.MlutCategory.USER_3D_LUT.toString(), settings.getUser3DLut().getValueList().size() > 0);
                            }
                            break;
                        }
                    default:
                        break;
                }
            }
        }
        data.setMlutCategoryListNextMap(availability);
        data.setMlutCategoryList(modes);
        data.setTargetDisplayValue(resolveLookProfile(settings));
    }

    /**
     * Manual readings are shown as reported. In auto, the existing rounding applies: 5640 becomes
     * (5640 + 50) / 100 = 56, so "5600K". 12400 becomes (12400 + 500) / 1000 = 12, so "12000K".
     * 10000 itself stays in 100K steps.
     */
    private String formatTemperature(CameraControlStatus.WhiteBalance status) {
        CameraControlStatus.WhiteBalanceValue value = status.getAtw();
        long temperature = value.getTemperature().getValue();
        if (value.isAuto()) {
            // Round to 1000K steps above 10000K, else to 100K steps
            long unit;
            long count;
            if (temperature > 10000L) {
                unit = 1000L;
                count = (temperature + 500L) / 1000L;
            } else {
                unit = 100L;
                count = (temperature + 50L) / 100L;
            }
            temperature = count * unit;
        }
        return Long.toString(temperature) + "K";
    }

    /**
     * Empty string when the current target display value has no display name.
     */
    private String resolveLookProfile(CameraControlStatus.Gamma settings) {
        Map<String, String> names = settings.getTargetDisplay().getDisplayValueMap();
        return names.containsKey(settings.getTargetDisplay().getValue()) ? names.get(settings.getTargetDisplay().getValue()) : "";
    }

    /**
     * Only logs and stores; the actual recording commands are sent by toggleRecording.
     */
    public void updateRecStatus(RecState state) {
        LOG.debug("updateRecStatus " + recState + " -> " + state);
        recState = state;
    }

    /**
     * Ignored in any mode other than ECS; the value is passed on unchanged.
     */
    public void controlEcsValue(ShutterData.ShutterMode mode, double value) {
        LOG.debug("shutterValueControl mode = " + mode + " value = " + value);
        if (!mode.equals(ShutterData.ShutterMode.ECS)) {
            return;
        }
        ParameterCommand command = taskFactory.parameter();
        command.setShutterEcsValue(value);
        command.execute();
    }

    /**
     * Sends the raw HyperGamma key at index; see buildFunctionValues for when UI positions match.
     */
    public void selectHyperGamma(int index) {
        if (cameraSettings.getHg().getValueList().size() > 0) {
            String selectedGamma = cameraSettings.getHg().getValueList().get(index);
            ParameterCommand command = taskFactory.parameter();
            command.setGammaHg(selectedGamma);
            command.execute();
        }
    }

    /**
     * Turns a list index into a command according to exposure type and item. GAIN base sensitivity
     * reads gainState's copied list. The other cases read the raw lists in gainSettings. Base ISO
     * indexes raw keys, which match the displayed names only when every key has one. Unhandled
     * items do nothing.
     */
    public void gainControl(GainData.ExposureType type, CameraSettingKey item, int index) {
        switch (type) {
            case GAIN:
                switch (item) {
                    case GainBaseSensitivity:
                        {
                            String value = gainState.getBaseSensValueList().get(index);
                            ParameterCommand command = taskFactory.parameter();
                            command.setBaseSensitivity(value);
                            command.execute();
                            break;
                        }
                    case GainValue:
                        {
                            Long value = gainSettings.getDbValue().getDbNumValue().getValueList().get(index);
                            ParameterCommand command = taskFactory.parameter();
                            command.setGainDb(value.longValue());
                            command.execute();
                            break;
                        }
                    default:
                        break;
                }
                break;
            case ISO:
                switch (item) {
                    case GainBaseSensitivity:
                        {
                            String value = gainSettings.getBaseSensitivity().getValueList().get(index);
                            ParameterCommand command = taskFactory.parameter();
                            command.setBaseSensitivity(value);
                            command.execute();
                            break;
                        }
                    case GainValue:
                        {
                            Long value = gainSettings.getIsoValue().getIsoNumValue().getValueList().get(index);
                            ParameterCommand command = taskFactory.parameter();
                            command.setGainIso(value.longValue());
                            command.execute();
                            break;
                        }
                    case GainBaseIso:
                        {
                            String value = gainSettings.getBaseIso().getValueList().get(index);
                            ParameterCommand command = taskFactory.parameter();
                            command.setBaseIso(value);
                            command.execute();
                            break;
                        }
                    default:
                        break;
                }
                break;
            case EI:
                switch (item) {
                    case GainValue:
                        {
                            Long value = gainSettings.getEiGain().getValueList().get(index);
                            ParameterCommand command = taskFactory.parameter();
                            command.setEiGain(value.longValue());
                            command.execute();
                            break;
                        }
                    case GainBaseIso:
                        {
                            String value = gainSettings.getBaseIso().getValueList().get(index);
                            ParameterCommand command = taskFactory.parameter();
                            command.setBaseIso(value);
                            command.execute();
                            break;
                        }
                    default:
                        break;
                }
                break;
            default:
                LOG.debug("gainControl not type " + type);
                break;
        }
    }

    /**
     * Absolute iris tables are built only when the advanced value is enabled and its range is
     * non-empty; otherwise both tables are emptied. Both tables come from the same F-number list,
     * with the default value table used when the camera list scales to nothing.
     */
    private void updateIrisSteps(CameraControlStatus.Iris iris, CameraControlStatus.AdvancedIris advanced, AdvancedIrisData data) {
        if (advanced.getIrisValue().isEnable() && advanced.getIrisValue().getValueMinMax().first < advanced.getIrisValue().getValueMinMax().second) {
            List<Double> values = scaleIrisList(iris.getFValue().getValueList());
            if (values.isEmpty()) {
                int i = 0;
                while (true) {
                    AdvancedIrisData.IrisValue[] table = AdvancedIrisData.DEFAULT_VALUE_TABLE;
                    if (i >= table.length) {
                        break;
                    }
                    values.add(Double.valueOf(AdvancedIrisData.parseFNumber(table[i].getDisplayValue())));
                    i++;
                }
            }
            data.setAbsoluteValueTable(buildIrisValueSteps(advanced, values));
            data.setAbsoluteValueThresholdTable(buildIrisPositionSteps(advanced, values));
        } else {
            data.setAbsoluteValueTable(new ArrayList());
            data.setAbsoluteValueThresholdTable(new ArrayList());
        }
    }

    /**
     * Converts camera F-numbers from thousandths, so [2800, 4000, Double.MAX_VALUE] becomes [2.8,
     * 4.0].
     */
    private List<Double> scaleIrisList(List<Double> values) {
        List<Double> result = new ArrayList<>();
        for (int i = 0; i < values.size(); i++) {
            Double value = values.get(i);
            // A trailing Double.MAX_VALUE entry is left out
            if (i == values.size() - 1 && value.doubleValue() == Double.MAX_VALUE) {
                break;
            }
            result.add(Double.valueOf(value.doubleValue() / 1000.0));
        }
        return result;
    }

    /**
     * Builds the threshold table that advIrisStepControl uses to map a position back to a label.
     * It starts at position 0 with the range's minimum label. Listed F-numbers strictly between
     * the minimum and maximum follow, and the maximum closes it.
     */
    private List<AdvancedIrisData.IrisValue> buildIrisPositionSteps(CameraControlStatus.AdvancedIris advanced, List<Double> values) {
        Long first = advanced.getIrisValue().getValueMinMax().first;
        Long second = advanced.getIrisValue().getValueMinMax().second;
        if (first >= second) {
            return new ArrayList<>();
        }
        ArrayList<AdvancedIrisData.IrisValue> steps = new ArrayList<>();
        double min = AdvancedIrisData.positionToFNumber(first.longValue());
        double max = AdvancedIrisData.positionToFNumber(second.longValue());
        steps.add(new AdvancedIrisData.IrisValue(0L, AdvancedIrisData.formatFNumber(min)));
        for (int i = 0; i < values.size(); i++) {
            Double value = values.get(i);
            if (!(value <= min)) {
                if (value >= max) {
                    break;
                }
                int index = AdvancedIrisData.indexOfFNumber(value.doubleValue(), Arrays.asList(AdvancedIrisData.DEFAULT_THRESHOLD_TABLE));
                if (index != -1) {
                    AdvancedIrisData.IrisValue step = AdvancedIrisData.DEFAULT_THRESHOLD_TABLE[index];
                    // setPosition changes the entry inside DEFAULT_THRESHOLD_TABLE itself, so the
                    // raised position (first + 1) stays in the shared table for later calls.
                    if (step.getPosition() <= first) {
                        step.setPosition(first.longValue() + 1L);
                    }
                    steps.add(step);
                } else {
                    LOG.error("fno list value not found in table = " + value);
                }
            }
        }
        // The closing step prefers the table entry for the maximum F-number. Otherwise it uses the
        // position of the entry whose label is nearest to the range end. It is then clamped into
        // (first, second]: with first 100 and second 900, a table position of 950 becomes 900.
        long position = second;
        int index = AdvancedIrisData.indexOfFNumber(max, Arrays.asList(AdvancedIrisData.DEFAULT_THRESHOLD_TABLE));
        String label;
        if (index != -1) {
            AdvancedIrisData.IrisValue step = AdvancedIrisData.DEFAULT_THRESHOLD_TABLE[index];
            label = step.getDisplayValue();
            position = step.getPosition();
        } else {
            label = AdvancedIrisData.formatFNumber(max);
            String nearest = AdvancedIrisData.positionToDisplayValue(second.longValue(), Arrays.asList(AdvancedIrisData.DEFAULT_THRESHOLD_TABLE));
            for (AdvancedIrisData.IrisValue step : AdvancedIrisData.DEFAULT_THRESHOLD_TABLE) {
                if (step.getDisplayValue().equals(nearest)) {
                    position = step.getPosition();
                }
            }
        }
        if (position <= first) {
            position = first + 1L;
        }
        long last = position > second.longValue() ? second.longValue() : position;
        steps.add(new AdvancedIrisData.IrisValue(last, label));
        return steps;
    }

    /**
     * Only Auto versus not Auto is sent; Manual and any other mode send false.
     */
    public void setGainMode(GainData.GainMode mode) {
        boolean auto = mode.equals(GainData.GainMode.Auto);
        ParameterCommand command = taskFactory.parameter();
        command.setGainMode(auto);
        command.execute();
    }

    /**
     * The stored model is pushed back to the view before the command, so the view keeps showing
     * the camera's last reported mode until a new status arrives. The mode is sent by its enum
     * name.
     */
    public void setShutterMode(ShutterData.ShutterMode mode) {
        view.onShutterUpdate(shutterState);
        ParameterCommand command = taskFactory.parameter();
        command.setShutterMode(mode.toString());
        command.execute();
    }

    /**
     * The index addresses shutterState's combined list. An index inside the slow part sends a slow
     * frame count. Otherwise Speed multiplies back to thousandths (60 sends 60000) and Angle sends
     * the value unchanged.
     */
    public void controlShutterValue(ShutterData.ShutterMode mode, int index) {
        Long value = shutterState.getValueList().get(index);
        if (!shutterSettings.getSlow().isLocked() && index < shutterSettings.getSlow().getValueList().size()) {
            ParameterCommand command = taskFactory.parameter();
            command.setShutterSlowValue(value.longValue());
            command.execute();
            return;
        }
        switch (mode) {
            case Speed:
                {
                    ParameterCommand command = taskFactory.parameter();
                    command.setShutterSpeedValue(value.longValue() * 1000L);
                    command.execute();
                    break;
                }
            case Angle:
                {
                    ParameterCommand command = taskFactory.parameter();
                    command.setShutterAngleValue(value.longValue());
                    command.execute();
                    break;
                }
            default:
                LOG.debug("shutterValueControl invalid = " + mode);
                break;
        }
    }

    /**
     * A null mode is ignored. Variable sends true, and Auto or Clear send false.
     */
    public void ndFilterModeControl(NdFilterData.NdMode mode) {
        if (mode == null) {
            LOG.debug("ndFilterModeControl invalid mode");
            return;
        }
        boolean variable = mode.equals(NdFilterData.NdMode.Variable);
        ParameterCommand command = taskFactory.parameter();
        command.setNdMode(variable);
        command.execute();
    }

    /**
     * Sends whether the requested mode differs from the current one, not the mode itself. The
     * command depends on the key format and, for the newer format, on T or F display.
     */
    public void setIrisMode(IrisData.IrisMode mode) {
        boolean changed = !mode.equals(irisState.getMode());
        if (!irisSettings.isOldKey()) {
            if (irisState.isTValue()) {
                ParameterCommand command = taskFactory.parameter();
                command.setIrisTMode(changed);
                command.execute();
            } else {
                ParameterCommand command = taskFactory.parameter();
                command.setIrisFMode(changed);
                command.execute();
            }
        } else {
            ParameterCommand command = taskFactory.parameter();
            command.setIrisMode(changed);
            command.execute();
        }
    }

    /**
     * Newer key lists were scaled down by 1000 in updateIris and are scaled back here, so 2.8
     * sends 2800. The old key format sends the list value unchanged. An empty list sends nothing.
     */
    public void selectIrisValue(int index) {
        if (irisState.getIrisList().isEmpty()) {
            return;
        }
        if (!irisSettings.isOldKey()) {
            double value = irisState.getIrisList().get(index) * 1000.0;
            if (irisState.isTValue()) {
                ParameterCommand command = taskFactory.parameter();
                command.setIrisTValue(value);
                command.execute();
            } else {
                ParameterCommand command = taskFactory.parameter();
                command.setIrisFValue(value);
                command.execute();
            }
        } else {
            ParameterCommand command = taskFactory.parameter();
            command.setIrisValue(irisState.getIrisList().get(index).doubleValue());
            command.execute();
        }
    }

    /**
     * Sends through the same path as selectIrisValue; fromUser does not change what is sent.
     */
    public void applyIrisValue(boolean fromUser, int index) {
        if (irisState.getIrisList().isEmpty()) {
            return;
        }
        if (!irisSettings.isOldKey()) {
            double value = irisState.getIrisList().get(index) * 1000.0;
            if (irisState.isTValue()) {
                ParameterCommand command = taskFactory.parameter();
                command.setIrisTValue(value);
                command.execute();
            } else {
                ParameterCommand command = taskFactory.parameter();
                command.setIrisFValue(value);
                command.execute();
            }
        } else {
            double value = irisState.getIrisList().get(index);
            ParameterCommand command = taskFactory.parameter();
            command.setIrisValue(value);
            command.execute();
        }
    }

    /**
     * Sends a change flag like setIrisMode, after re-pushing the stored focus model so the view
     * waits for the camera's answer.
     */
    public void setFocusMode(FocusData.FocusMode mode) {
        boolean changed = !mode.equals(focusState.getMode());
        view.onFocusUpdate(focusState);
        ParameterCommand command = taskFactory.parameter();
        command.setFocusMode(changed);
        command.execute();
    }

    /**
     * Rebuilds every model from the stored status. Each update returns early on a null section,
     * but the gain and gamma lines need cameraSettings. Previous and current status are the same
     * objects here, so no mode-change flags fire, though the CUSTOM scene file check in
     * notifyGammaChange still can.
     */
    public void refreshAll() {
        updateZoom(zoomSettings);
        updateIris(irisSettings, irisMode);
        updateWhiteBalance(whiteBalanceSettings);
        updateExposure(exposureSettings, exposureMode);
        updateGainSettings(gainSettings, cameraSettings.getShootingMode());
        updateShutterSettings(shutterSettings);
        updateFocus(focusSettings, focusMode);
        updateGamma(cameraSettings, getExposureType(gainSettings));
    }

    /**
     * Re-pushes the stored model, then sends true for Auto and false for Manual.
     */
    public void setWhiteBalanceMode(WhiteBalanceData.WhiteBalanceMode mode) {
        view.onWhiteBalanceUpdate(whiteBalanceState);
        ParameterCommand command = taskFactory.parameter();
        command.setWbMode(mode.equals(WhiteBalanceData.WhiteBalanceMode.Auto));
        command.execute();
    }

    /**
     * Sent through the client; dropped when it is not running.
     */
    public void setAfAssistEnabled(boolean enabled) {
        synchronized (lock) {
            if (client != null)
                client.setAfAssist(enabled);
        }
    }

    /**
     * x and y are fractions of the image; casting truncates, so x 0.5 and y 0.25 give 320 and 120.
     */
    public void touchFocus(double x, double y) {
        // Relative touch position mapped onto a 640x480 grid
        int pointX = (int) (x * 640.0);
        int pointY = (int) (y * 480.0);
        LOG.debug("touch focus x = " + pointX + ". y = " + pointY);
        synchronized (lock) {
            if (client != null)
                client.touchFocus(pointX, pointY);
        }
    }

    /**
     * Also used by advIrisStepControl after its clamping.
     */
    public void setIrisPosition(long position) {
        synchronized (lock) {
            if (client != null)
                client.setIrisPosition(position);
        }
    }

    /**
     * The dial position is stored on the current iris model, which must already exist.
     * updateAdvancedIris copies it into each new model, so it survives status updates.
     */
    public void setIrisDial(int value, int dialPosition) {
        getIris().setCurrentRelativeBarPosition(dialPosition);
        synchronized (lock) {
            if (client != null)
                client.adjustIris(value);
        }
    }

    /**
     * Steps the absolute iris one F-number up or down on a copy of the model. The current position
     * becomes a label via the threshold table, and that label is found in the value table. One
     * step is taken without leaving the table, and the position is clamped to the caller's limits.
     * It is then sent and the updated copy pushed to the view.
     */
    public void advIrisStepControl(boolean up, long max, long min, IrisData iris) {
        AdvancedIrisData data = (AdvancedIrisData) iris.copy();
        String label = AdvancedIrisData.positionToDisplayValue(data.getCurrentAbsoluteValue(), data.getAbsoluteValueThresholdTable());
        int index = AdvancedIrisData.indexOfDisplayValue(label, data.getAbsoluteValueTable());
        if (index == -1) {
            LOG.error("fno list value not found in table = " + label);
            return;
        }
        // At either end of the table the index stays put, so stepping past the last entry resends
        // the same position.
        if (up) {
            int next = index + 1;
            if (next < data.getAbsoluteValueTable().size()) {
                index = next;
            }
        } else if (index - 1 >= 0) {
            index--;
        }
        long position = data.getAbsoluteValueTable().get(index).getPosition();
        // -1 means no limit; limits are kept within the device range
        long upper = getIris().getMaxAbsoluteValue();
        // A caller maximum of 900 on a device range up to 800 becomes 800, while -1 takes the
        // device range as it is.
        if (max == -1L || max >= upper) {
            max = upper;
        }
        long lower = getIris().getMinAbsoluteValue();
        if (min == -1L || min <= lower) {
            min = lower;
        }
        if (position > max) {
            position = max;
        } else if (position < min) {
            position = min;
        }
        LOG.debug("advIrisStepControl. current = " + getIris().getCurrentAbsoluteValue() + ". new = " + position);
        setIrisPosition(position);
        AdvancedIrisData updated = data.copy();
        updated.setCurrentAbsoluteValue(position);
        view.onIrisUpdate(updated, CameraSettingKey.AdvIrisAbsoluteValue);
    }

    /**
     * Preset sends true; Variable and any other mode send false.
     */
    public void setNdPresetMode(AdvancedNDFilterData.NdMode mode) {
        boolean preset = mode == AdvancedNDFilterData.NdMode.Preset;
        synchronized (lock) {
            if (client != null)
                client.setNdPreset(preset);
        }
    }

    @Override
    public void onProcessStateChanged(CameraControlStatus.ProcessState state) {
        LOG.debug("onAwbProcessed status = " + state);
        switch (state) {
            case START:
                awbProcessing = true;
                break;
            default:
                awbProcessing = false;
                view.onReset();
                break;
        }
    }

    /**
     * Prefixes T or F to the current value, scaled down by 1000 for the newer key format. 5600
     * shows "F5.6" and 11000 shows "F11".
     */
    private String formatIrisValue(CameraControlStatus.Iris iris) {
        boolean tNumber = iris.getDisplayMode().isTValueMode();
        CameraControlStatus.IrisValue irisValue;
        if (tNumber) {
            irisValue = iris.getTValue();
        } else {
            irisValue = iris.getFValue();
        }
        String prefix;
        if (tNumber) {
            prefix = "T";
        } else {
            prefix = "F";
        }
        List values = irisValue.getValueList();
        double current = irisValue.getValue();
        int size = values.size();
        double display;
        if (!iris.isOldKey()) {
            display = current / 1000.0;
        } else {
            display = current;
        }
        CameraControlStatus.IrisCloseSetting closeState = iris.getCloseSetting();
        // The close text wins when close is active: either the current value equals the last list
        // entry while close is enabled, or the close setting is on. A disabled value still shows
        // the minus string.
        String label = size > 0 && current == ((Double) values.get(size - 1)).doubleValue() && closeState.isEnable() || closeState.isCloseSetting()
                ? context.getString(R.string.close)
                : display >= 10.0 ? prefix + String.format(Locale.getDefault(), "%.0f", Double.valueOf(display))
                : prefix + String.format(Locale.getDefault(), "%.1f", Double.valueOf(display));
        return !irisValue.isEnable() ? context.getString(R.string.minus) : label;
    }

    /**
     * The flag is isOldKey. Old-format values are returned as the same list, and newer ones as a
     * new list scaled by 1/1000.
     */
    private List toDisplayValues(List<Double> values, boolean realValue) {
        if (!realValue) {
            List result = new ArrayList<>();
            for (Double value : values) {
                result.add(Double.valueOf(value.doubleValue() / 1000.0));
            }
            return result;
        }
        return values;
    }

    private int findIndex(List<Double> values, double value) {
        // Index of the last entry not above the value, 0 if none
        int index = 0;
        if (values != null) {
            int found = 0;
            for (; index < values.size(); index++) {
                if (values.get(index).doubleValue() <= value) {
                    found = index;
                }
            }
            index = found;
        }
        return index;
    }

    /**
     * Fills the base look half of GammaData with all five name maps, then the current category and
     * its one-based number as a zero-based second index. Then come the categories the picker may
     * offer, following the same lock rule as the MLUT categories.
     */
    private void updateBaseLook(CameraControlStatus.Gamma settings, GammaData data) {
        data.setPresetBaseLookValueMap(buildPresetNames(settings));
        data.setPresetBaseLookOutputValueMap(buildMetaLabels(settings));
        data.setUserBaseLookOffsetValueMap(buildAltLabels(settings));
        data.setUserBaseLookInputValueMap(buildIsoLabels(settings));
        data.setUserBaseLookOutputValueMap(buildIsoSubLabels(settings));
        data.setUserBaseLookValueMap(getQualityLabels(settings));
        switch (settings.getBaseLookCategory().getCategory()) {
            case PRESET:
                data.setBaseLookCategory(GammaData.BaseLookCategory.PRESET);
                data.setPresetBaseLookNumber((int) settings.getPresetBaseLook().getValue());
                data.setSecondValueIndex(data.getPresetBaseLookNumber() - 1);
                break;
            case USER:
                data.setBaseLookCategory(GammaData.BaseLookCategory.USER);
                data.setUserBaseLookNumber((int) settings.getUserBaseLook().getValue());
                data.setSecondValueIndex(data.getUserBaseLookNumber() - 1);
                break;
            default:
                data.setBaseLookCategory(GammaData.BaseLookCategory.PRESET);
                break;
        }
        ArrayList<GammaData.BaseLookCategory> modes = new ArrayList<>();
        HashMap<String, Boolean> availability = new HashMap<>();
        for (GammaData.BaseLookCategory mode : GammaData.BaseLookCategory.values()) {
            boolean modeLocked = settings.getBaseLookCategory().isLocked();
            switch (mode) {
                case PRESET:
                    {
                        boolean available = !settings.getPresetBaseLook().isLocked();
                        // A locked mode only offers the active look type
                        if (modeLocked) {
                            available = available && settings.getBaseLookCategory().getCategory().equals(CameraControlStatus.BaseLookCategoryValue.PRESET);
                        }
                        if (available) {
                            modes.add(GammaData.BaseLookCategory.PRESET);
                            availability.put(GammaData.BaseLookCategory.PRESET.toString(), settings.getPresetBaseLook().getValueList().size() > 0);
                        }
                        break;
                    }
                case USER:
                    {
                        boolean available = !settings.getUserBaseLook().isLocked();
                        if (modeLocked) {
                            available = available && settings.getBaseLookCategory().getCategory().equals(CameraControlStatus.BaseLookCategoryValue.USER);
                        }
                        if (available) {
                            modes.add(GammaData.BaseLookCategory.USER);
                            availability.put(GammaData.BaseLookCategory.USER.toString(), settings.getUserBaseLook().getValueList().size() > 0);
                        }
                        break;
                    }
                default:
                    break;
            }
        }
        data.setBaseLookCategoryListNextMap(availability);
        data.setBaseLookCategoryList(modes);
    }

    /**
     * The advanced mode is invalid when ND switching is disabled. Variable and Preset are always
     * offered. The advanced ND control needs the filter and value unlocked and a non-empty value
     * list, so this must run after the list is set.
     */
    private void updateAdvancedNd(CameraControlStatus.Nd settings, CameraControlStatus.AdvancedNd advanced, AdvancedNDFilterData data) {
        if (advanced.getNdSwitching().isEnable()) {
            data.setMode(AdvancedNDFilterData.NdMode.fromExposureMode(advanced.getNdSwitching().getSwitchingSetting()));
        } else {
            data.setMode(AdvancedNDFilterData.NdMode.Invalid);
        }
        ArrayList<AdvancedNDFilterData.NdMode> modes = new ArrayList<>();
        modes.add(AdvancedNDFilterData.NdMode.Variable);
        modes.add(AdvancedNDFilterData.NdMode.Preset);
        data.setAdvModeList(modes);
        data.setEnableAdvMode(!advanced.getNdSwitching().isLocked());
        if (advanced.getNdMode().isEnable()) {
            data.setAutoNd(OnOffState.of(advanced.getNdMode().getModeSetting() == CameraControlStatus.NdModeSetting.Automatic));
        } else {
            data.setAutoNd(OnOffState.Invalid);
        }
        data.setEnableAutoNd(!advanced.getNdMode().isLocked());
        data.setEnableAdvNd(!(settings.getFilterEnable().isLocked() || settings.getValue().isLocked() || data.getValueList().isEmpty()));
        data.setAdvValue(settings.getValue().getValue());
        data.setEnableNDClearValue(settings.getFilterEnable().isEnable());
    }

    /**
     * Disabled absolute values get INVALID_VALUE with a 0..0 range. The relative bar position is
     * taken from the previous iris model and is 0 on the first update.
     */
    private void updateAdvancedIris(CameraControlStatus.Iris iris, CameraControlStatus.AdvancedIris advanced, AdvancedIrisData data) {
        if (advanced.getIrisValue().isEnable()) {
            data.setCurrentAbsoluteValue(advanced.getIrisValue().getValue());
            data.setMinAbsoluteValue(advanced.getIrisValue().getValueMinMax().first.longValue());
            data.setMaxAbsoluteValue(advanced.getIrisValue().getValueMinMax().second.longValue());
        } else {
            data.setCurrentAbsoluteValue((long) AdvancedIrisData.INVALID_VALUE);
            data.setMinAbsoluteValue(0L);
            data.setMaxAbsoluteValue(0L);
        }
        updateIrisSteps(iris, advanced, data);
        data.setEnableAbsoluteValue(!advanced.getIrisValue().isLocked());
        data.setCurrentRelativeBarPosition(irisState == null ? 0 : getIris().getCurrentRelativeBarPosition());
        data.setEnableRelativeValue(!advanced.isRelativeLocked());
        if (iris.getMode().isEnable()) {
            switch (iris.getMode().getMode()) {
                case Auto:
                    data.setAdvAutoIris(OnOffState.On);
                    break;
                case Manual:
                    data.setAdvAutoIris(OnOffState.Off);
                    break;
                default:
                    break;
            }
        } else {
            data.setAdvAutoIris(OnOffState.Invalid);
        }
        data.setAdvAutoIrisEnable(!iris.getMode().isLocked());
    }

    /**
     * Builds the value table advIrisStepControl steps through. The first and last entries use the
     * exact range positions. Interior F-numbers come from DEFAULT_VALUE_TABLE, and values missing
     * there are logged and skipped.
     */
    private List<AdvancedIrisData.IrisValue> buildIrisValueSteps(CameraControlStatus.AdvancedIris advanced, List<Double> values) {
        Long first = advanced.getIrisValue().getValueMinMax().first;
        Long second = advanced.getIrisValue().getValueMinMax().second;
        if (first >= second) {
            return new ArrayList<>();
        }
        ArrayList<AdvancedIrisData.IrisValue> steps = new ArrayList<>();
        double min = AdvancedIrisData.positionToFNumber(first.longValue());
        double max = AdvancedIrisData.positionToFNumber(second.longValue());
        steps.add(new AdvancedIrisData.IrisValue(first.longValue(), AdvancedIrisData.formatFNumber(min)));
        for (int i = 0; i < values.size(); i++) {
            Double value = values.get(i);
            if (!(value <= min)) {
                if (value >= max) {
                    break;
                }
                int index = AdvancedIrisData.indexOfFNumber(value.doubleValue(), Arrays.asList(AdvancedIrisData.DEFAULT_VALUE_TABLE));
                if (index != -1) {
                    steps.add(AdvancedIrisData.DEFAULT_VALUE_TABLE[index]);
                } else {
                    LOG.error("fno list value not found in table = " + value);
                }
            }
        }
        steps.add(new AdvancedIrisData.IrisValue(second.longValue(), AdvancedIrisData.formatFNumber(max)));
        return steps;
    }

    /**
     * Fills the advanced focus fields. These cover the AF/MF status text, touch functions, focus
     * areas, face/eye AF, transition speed, subject shift sensitivity, AF assist, the absolute
     * focus value and the lens distance tables.
     */
    private void updateAdvancedFocus(CameraControlStatus.Focus status, CameraControlStatus.AdvancedFocus advanced, AdvancedFocusData data) {
        int labelId;
        if (data.getMode() == FocusData.FocusMode.Invalid) {
            labelId = R.string.minus;
        } else if (data.isAuto()) {
            labelId = R.string.af;
        } else {
            labelId = R.string.mf;
        }
        data.setFocusStatus(context.getString(labelId));
        data.setCamTouchFunction(AdvancedFocusData.TouchFunction.fromSdk(advanced.getTouchFunction().getValue()));
        Key key = Key.MONITOR_TOUCH_FUNCTION_OFF;
        // The app's Off preference overrides whatever the camera reports, which is why
        // setTouchFunctionStatus only stores it and re-renders.
        if (PreferenceStore.getBoolean(key, false)) {
            data.setTouchFunction(AdvancedFocusData.TouchFunction.Off);
        } else if (advanced.getTouchFunction().isEnable()) {
            data.setTouchFunction(data.getCamTouchFunction());
        } else {
            data.setTouchFunction(AdvancedFocusData.TouchFunction.Invalid);
        }
        ArrayList<AdvancedFocusData.TouchFunction> touchFunctions = new ArrayList<>();
        for (CameraControlStatus.TouchFunctionValue value : advanced.getTouchFunction().getValueList()) {
            touchFunctions.add(AdvancedFocusData.TouchFunction.fromSdk(value));
        }
        // Off is appended as the last option in every case, since it is handled in the app rather
        // than by the camera.
        touchFunctions.add(AdvancedFocusData.TouchFunction.Off);
        data.setTouchFunctionList(touchFunctions);
        data.setEnableTouchFunction(!advanced.getTouchFunction().isLocked());
        switch (data.getTouchFunction()) {
            case Off:
            case Invalid:
                data.setTouchFocusAvailable(false);
                break;
            case FocusArea:
                // Touch focus needs remote touch enabled, and with FocusArea it is also
                // unavailable while the area is Wide.
                data.setTouchFocusAvailable(advanced.isRemoteTouchOperationEnabled() && advanced.getFocusArea().getValue() != CameraControlStatus.FocusAreaValue.Wide);
                break;
            default:
                data.setTouchFocusAvailable(advanced.isRemoteTouchOperationEnabled());
                break;
        }
        data.setFocusArea(AdvancedFocusData.FocusArea.fromSdk(advanced.getFocusArea().getValue()));
        ArrayList<AdvancedFocusData.FocusArea> focusAreas = new ArrayList<>();
        for (CameraControlStatus.FocusAreaValue value : advanced.getFocusArea().getValueList()) {
            focusAreas.add(AdvancedFocusData.FocusArea.fromSdk(value));
        }
        data.setFocusAreaList(focusAreas);
        data.setEnableFocusArea(!advanced.getFocusArea().isLocked());
        if (advanced.getFaceEyeAf().isEnable()) {
            data.setFaceEyeAf(AdvancedFocusData.FaceEyeAfMode.fromSdk(advanced.getFaceEyeAf().getValue()));
        } else {
            data.setFaceEyeAf(AdvancedFocusData.FaceEyeAfMode.Invalid);
        }
        ArrayList<AdvancedFocusData.FaceEyeAfMode> faceDetections = new ArrayList<>();
        List<CameraControlStatus.FaceEyeAfValue> supported = advanced.getFaceEyeAf().getValueList();
        // Face/eye modes are listed in the fixed order Only, Priority, Off, whatever order the
        // camera uses; modes it does not list are left out.
        if (supported.contains(AdvancedFocusData.FaceEyeAfMode.Only.toSdk())) {
            faceDetections.add(AdvancedFocusData.FaceEyeAfMode.Only);
        }
        if (supported.contains(AdvancedFocusData.FaceEyeAfMode.Priority.toSdk())) {
            faceDetections.add(AdvancedFocusData.FaceEyeAfMode.Priority);
        }
        if (supported.contains(AdvancedFocusData.FaceEyeAfMode.Off.toSdk())) {
            faceDetections.add(AdvancedFocusData.FaceEyeAfMode.Off);
        }
        data.setFaceEyeAfList(faceDetections);
        data.setEnableFaceEyeAf(!advanced.getFaceEyeAf().isLocked());
        if (advanced.getAfTransitionSpeed().isEnable()) {
            // The selectable speeds come from the camera's min, max and step. The index is -1 when
            // the current value is not on that grid or the setting is disabled.
            data.setTransitionSpeedList(RangeUtil.range((int) advanced.getAfTransitionSpeed().getMin(), (int) advanced.getAfTransitionSpeed().getMax(), (int) advanced.getAfTransitionSpeed().getStep()));
            data.setTransitionSpeedIndex(data.getTransitionSpeedList().indexOf(Integer.valueOf((int) advanced.getAfTransitionSpeed().getValue())));
        } else {
            data.setTransitionSpeedList(new ArrayList());
            data.setTransitionSpeedIndex(-1);
        }
        data.setEnableTransitionSpeed(!advanced.getAfTransitionSpeed().isLocked());
        if (advanced.getAfSubjShiftSens().isEnable()) {
            data.setSubjShiftSensitiveList(RangeUtil.range((int) advanced.getAfSubjShiftSens().getMin(), (int) advanced.getAfSubjShiftSens().getMax(), (int) advanced.getAfSubjShiftSens().getStep()));
            data.setSubjShiftSensitiveIndex(data.getSubjShiftSensitiveList().indexOf(Integer.valueOf((int) advanced.getAfSubjShiftSens().getValue())));
        } else {
            data.setSubjShiftSensitiveList(new ArrayList());
            data.setSubjShiftSensitiveIndex(-1);
        }
        data.setEnableSubjShiftSensitive(!advanced.getAfSubjShiftSens().isLocked());
        if (advanced.getAfAssist().isEnable()) {
            data.setAfAssist(OnOffState.of(advanced.getAfAssist().getAfAssist() == CameraControlStatus.AfAssistSetting.ON));
        } else {
            data.setAfAssist(OnOffState.Invalid);
        }
        data.setEnableAfAssist(!advanced.getAfAssist().isLocked());
        data.setEnableTrackingCancel(!advanced.isCancelTrackingLocked());
        data.setEnableAdvFocusValueControl(!advanced.getFocusValue().isLocked());
        // The current value and the range are checked separately; an unset value gets defaultIndex
        // and a disabled range becomes 0..0.
        if (advanced.getFocusValue().isValueEnable()) {
            data.setCurrentAdvFocusValue(advanced.getFocusValue().getValue());
        } else {
            data.setCurrentAdvFocusValue((long) AdvancedFocusData.defaultIndex);
        }
        if (advanced.getFocusValue().isEnable()) {
            data.setMinAdvFocusValue(advanced.getFocusValue().getValueMinMax().first.longValue());
            data.setMaxAdvFocusValue(advanced.getFocusValue().getValueMinMax().second.longValue());
        } else {
            data.setMinAdvFocusValue(0L);
            data.setMaxAdvFocusValue(0L);
        }
        ArrayList<AdvancedFocusData.FocusValue> nearPoints = new ArrayList<>();
        // Lens distance tables are empty unless lens info is enabled, and each is sorted by
        // position before storing.
        if (advanced.isLensInfoEnabled()) {
            for (Pair pair : advanced.getMeterLensInfos().getValueList()) {
                nearPoints.add(new AdvancedFocusData.FocusValue(((Long) pair.first).longValue(), ((Long) pair.second).longValue()));
            }
        }
        nearPoints.sort(Comparator.comparing(AdvancedFocusData.FocusValue::getPosition));
        data.setMeterValueTable(nearPoints);
        ArrayList<AdvancedFocusData.FocusValue> farPoints = new ArrayList<>();
        if (advanced.isLensInfoEnabled()) {
            for (Pair pair : advanced.getFeetLensInfos().getValueList()) {
                farPoints.add(new AdvancedFocusData.FocusValue(((Long) pair.first).longValue(), ((Long) pair.second).longValue()));
            }
        }
        farPoints.sort(Comparator.comparing(AdvancedFocusData.FocusValue::getPosition));
        data.setFeetValueTable(farPoints);
    }

    /**
     * Re-sends the stored model for one category, which is null if that control has not been built
     * yet. Categories without a model are only logged.
     */
    public void functionUpdate(ControlCategory category) {
        switch (category) {
            case FOCUS:
                view.onFocusUpdate(focusState);
                break;
            case ND:
                view.onNdFilterUpdate(ndFilterState);
                break;
            case SHUTTER:
                view.onShutterUpdate(shutterState);
                break;
            case WB:
                view.onWhiteBalanceUpdate(whiteBalanceState);
                break;
            case GAIN:
                view.onGainUpdate(gainState);
                break;
            case GAMUT_GAMMA:
                view.onGammaUpdate(gamutGammaState);
                break;
            case IRIS:
                view.onIrisUpdate(irisState, CameraSettingKey.None);
                break;
            case ZOOM:
                view.onZoomUpdate(zoomState);
                break;
            default:
                LOG.debug("functionUpdate not update");
                break;
        }
    }

    /**
     * Any shooting mode not listed falls back to SDR.
     */
    private GammaData.ShootingMode toShootingMode(CameraControlStatus.GammaShootingMode state) {
        switch (state) {
            case SDR:
                return GammaData.ShootingMode.SDR;
            case HDR:
                return GammaData.ShootingMode.HDR;
            case CINE_EI:
                return GammaData.ShootingMode.Cinema;
            case FLEXIBLE_ISO:
                return GammaData.ShootingMode.FlexibleISO;
            case CINE_EI_QUICK:
                return GammaData.ShootingMode.CineEIQuick;
            case CUSTOM:
                return GammaData.ShootingMode.Custom;
            case OFF:
                return GammaData.ShootingMode.Off;
            default:
                return GammaData.ShootingMode.SDR;
        }
    }

    /**
     * Only REC_STOP and RECORDING let toggleRecording act; the two DISABLE states make it do
     * nothing.
     */
    public enum RecState {
        RECORDING,
        REC_STOP,
        DISABLE_START,
        DISABLE_STOP
    }
}
