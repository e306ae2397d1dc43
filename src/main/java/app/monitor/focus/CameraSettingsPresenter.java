package app.monitor.focus;

import camera.monitor.status.CameraStatus2;
import android.content.Context;
import android.util.Pair;

import app.task2.ControlThread;
import app.task2.ParameterCommand;
import app.task3.BaseTask;
import app.task3.TaskFactory;
import app.task.ClipTaskManager;
import app.connector.model.CameraConnectionInfo;
import com.camera.remote.app.common.connection.status.CameraStatus;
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
 * Turns camera status snapshots into view models for each control category, and turns user
 * selections into camera commands. The last built model per category is cached so it can be sent
 * to the view again. The last raw status per category is cached so unchanged parts of a new
 * snapshot are skipped.
 */
public class CameraSettingsPresenter extends ClipTaskManager {
    private static final Logger LOG = LoggerFactory.getLogger(CameraSettingsPresenter.class);
    private ControlThread client;
    private NdFilterData ndFilterState;
    private ZoomData zoomState;
    private IrisData irisState;
    private FocusData focusState;
    private WhiteBalanceData whiteBalanceState;
    private ShutterData shutterState;
    private GainData gainState;
    private GammaData gamutGammaState;
    private boolean awbProcessing;

    private CameraStatus2.Nd exposureSettings;
    private CameraStatus2.AdvancedNd exposureMode;
    private CameraStatus2.Iris irisSettings;
    private CameraStatus2.AdvancedIris irisMode;
    private CameraStatus2.Zoom zoomSettings;
    private CameraStatus2.Shutter shutterSettings;
    private CameraStatus2.Focus focusSettings;
    private CameraStatus2.AdvancedFocus focusMode;
    private CameraStatus2.WhiteBalance whiteBalanceSettings;
    private CameraStatus2.Gain gainSettings;
    private CameraStatus2.Gamma cameraSettings;
    private RecState recState = RecState.REC_STOP;
    /**
     * Guards client, which onTasksStarted creates and cancelAll clears. Every send through it
     * checks for null under this lock, so calls made before start or after cancel are silently
     * dropped.
     */
    private Object lock = new Object();
    private UpdateListener view;

    public CameraSettingsPresenter(TaskFactory factory, Context context, UpdateListener view) {
        super(factory, context);
        this.view = view;
    }

    /**
     * Appends one label per value in the same order, so label indices match value indices. For
     * example, values [8, 4, 50, 60] with slowCount 2 give "8F", "4F", "1/50", "1/60". Speed
     * candidates are used as they are. Angle candidates are in thousandths, so 180000 becomes
     * "180.0".
     */
    private void appendShutterLabels(List<String> labels, List<Long> values, CameraStatus2.Shutter settings, int slowCount) {
        // The first slowCount values are slow shutter frame counts
        for (int i = 0; i < values.size(); i++) {
            Long value = values.get(i);
            if (i < slowCount) {
                labels.add(value + "F");
            } else if (settings.getSpeed().isValid()) {
                labels.add("1/" + value);
            } else if (settings.getAngle().isValid()) {
                labels.add(Double.toString(value.longValue() / 1000.0));
            }
        }
    }

    /**
     * Builds the current value label from the active mode. Auto, Off and Speed values are
     * thousandths of the denominator, so 50000 gives "1/50". Angle values are thousandths of a
     * degree, so 180000 gives "180.0". An active slow shutter overrides Speed and Angle with its
     * frame count plus "F". Unknown modes give an empty label.
     */
    private String formatShutterSettings(CameraStatus2.Shutter shutterSettings) {
        String label;
        switch (shutterSettings.getMode().getValue()) {
            case Auto:
                label = "1/" + shutterSettings.getAuto().getValue() / 1000L;
                break;
            case Off:
                label = "1/" + shutterSettings.getOff().getValue() / 1000L;
                break;
            case Speed:
                label = shutterSettings.getSlowShutter().isValid() ? shutterSettings.getSlowShutter().getValue() + "F"
                        : "1/" + shutterSettings.getSpeed().getValue() / 1000L;
                break;
            case Angle:
                label = shutterSettings.getSlowShutter().isValid() ? shutterSettings.getSlowShutter().getValue() + "F"
                        : Double.toString(shutterSettings.getAngle().getValue() / 1000.0);
                break;
            case ECS:
                {
                    double frequency = shutterSettings.getEcs().getFrequency() / 1000.0;
                    // ECS frequency is in thousandths of a hertz and gets fewer decimals as it
                    // grows: 59940 gives "59.94Hz", 150000 gives "150.0Hz" and 250000 gives
                    // "250Hz". The default locale decides the decimal separator.
                    String format = frequency < 100 ? "%.2f" : frequency < 200 ? "%.1f" : "%.0f";
                    label = String.format(Locale.getDefault(), format, Double.valueOf(frequency)) + "Hz";
                    break;
                }
            default:
                label = "";
                break;
        }
        return label;
    }

    /**
     * Maps gain mode and unit to an exposure type. Auto or Manual with dB gives GAIN and with ISO
     * gives ISO; any other unit gives null. Cinema gives EI, and any other mode gives null.
     */
    private GainData.ExposureType getExposureType(CameraStatus2.Gain gainSettings) {
        CameraStatus2.GainModeValue mode = gainSettings.getGainMode().getValue();
        GainData.ExposureType type = null;
        switch (mode) {
            case Auto:
            case Manual:
                switch (gainSettings.getGainUnit().getValue()) {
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
     * Copies the candidates into a new list, so later changes to the result do not touch the
     * status list.
     */
    private List buildBaseSensList(CameraStatus2.Gain gainStatus) {
        List entries = new ArrayList<>();
        entries.addAll(gainStatus.getBaseSensitivity().getCandidates());
        return entries;
    }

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
     * The label-map builders share one rule. Keys are the decimal strings of the camera numbers,
     * kept in camera order by the LinkedHashMap, and numbers with a null or empty name are left
     * out.
     */
    private Map<String, String> buildIsoSubLabels(CameraStatus2.Gamma settings) {
        LinkedHashMap<String, String> result = new LinkedHashMap<String, String>();
        CameraStatus2.BaseLookUserValue base = settings.getUserLook();
        Map<String, String> names = base.getIsoSubLabels();

        for (Long number : base.getNumbers()) {
            String entry = names.get(Long.toString(number.longValue()));
            if (entry != null && !entry.isEmpty())
                result.put(Long.toString(number.longValue()), entry);
        }

        return result;
    }

    private Map<String, String> buildIsoLabels(CameraStatus2.Gamma settings) {
        LinkedHashMap<String, String> result = new LinkedHashMap<String, String>();
        CameraStatus2.BaseLookUserValue base = settings.getUserLook();
        Map<String, String> names = base.getIsoLabels();

        for (Long number : base.getNumbers()) {
            String entry = names.get(Long.toString(number.longValue()));
            if (entry != null && !entry.isEmpty())
                result.put(Long.toString(number.longValue()), entry);
        }

        return result;
    }

    /**
     * A request made while an AWB run is in progress is ignored. onAwbProcessed sets awbProcessing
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
    public void setAutoMode(boolean mode) {
        BaseTask base = taskFactory.parameter();
        base.setGate(this);
        ParameterCommand command = (ParameterCommand) base;
        command.setAutoMode(mode);
        command.execute();
    }

    public void stopPreview() {
        synchronized (lock) {
            if (client != null)
                client.stopPreview();
        }
    }

    /**
     * Each task start creates and starts a new control thread; cancelAll stops it and drops it.
     */
    @Override
    public void onTasksStarted() {
        super.onTasksStarted();
        synchronized (lock) {
            client = new ControlThread();
            client.start();
        }
    }

    public void setZoomLevel(double zoomLevel) {
        BaseTask base = taskFactory.parameter();
        base.setGate(this);
        ParameterCommand command = (ParameterCommand) base;
        command.setZoomValue(zoomLevel);
        command.execute();
    }

    /**
     * Camera look numbers are 1-based, so list index 0 selects look 1. Nothing is sent while the
     * camera reports no preset looks.
     */
    public void selectPresetLook(int index) {
        if (cameraSettings.getBaseLookPreset().getNumbers().size() > 0) {
            ParameterCommand command = taskFactory.parameter();
            command.setPresetBaselook(index + 1);
            command.execute();
        }
    }

    /**
     * Read from preferences on every model build, so a change takes effect on the next update or
     * refreshAll. Every control's enabled flag requires it to be false.
     */
    private boolean isMonitorLocked() {
        return PreferenceStore.getBoolean(Key.MONITOR_LOCK, false);
    }

    /**
     * The index refers to the LUT candidate list last reported, and the candidate string itself is
     * sent.
     */
    public void selectLutName(int index) {
        if (cameraSettings.getLut().getCandidates().size() > 0) {
            String selectedLut = (String) cameraSettings.getLut().getCandidates().get(index);
            ParameterCommand commandEvent = taskFactory.parameter();
            commandEvent.setPresetLut(selectedLut);
            commandEvent.execute();
        }
    }

    public void setCustomEnabled(boolean state) {
        ParameterCommand cmd = taskFactory.parameter();
        cmd.setCustomEnabled(state);
        cmd.execute();
    }

    /**
     * Unlike preset and user looks, the camera number stored at the index is sent, not index + 1.
     */
    public void selectUser3dLut(int index) {
        if (cameraSettings.getUser3dLut().getNumbers().size() > 0) {
            Long selectedLut = (Long) cameraSettings.getUser3dLut().getNumbers().get(index);
            ParameterCommand command = taskFactory.parameter();
            command.setUser3dLut(selectedLut.longValue());
            command.execute();
        }
    }

    /**
     * Uses the same 1-based shift as selectPresetLook.
     */
    public void selectUserLook(int index) {
        if (cameraSettings.getUserLook().getNumbers().size() > 0) {
            ParameterCommand command = taskFactory.parameter();
            command.setUserBaselook(index + 1);
            command.execute();
        }
    }

    /**
     * Gives the display names of the standard gamma keys in key order, skipping keys with no name.
     * selectStdGamma indexes getKeys() at the same position, which lines up only while every key
     * has a name.
     */
    private List buildMetaValueList(CameraStatus2.Gamma settings) {
        List result = new ArrayList<>();
        Map metadata = settings.getStdGamma().getNameMap();

        for (String key : settings.getStdGamma().getKeys()) {
            if (metadata.containsKey(key))
                result.add(metadata.get(key));
        }

        return result;
    }

    /**
     * Follows the same rule as buildMetaValueList, here for hyper gamma and selectHyperGamma.
     */
    private List buildFunctionValues(CameraStatus2.Gamma settings) {
        List result = new ArrayList<>();
        Map metadata = settings.getHyperGamma().getNameMap();

        for (String key : settings.getHyperGamma().getKeys()) {
            if (metadata.containsKey(key))
                result.add(metadata.get(key));
        }

        return result;
    }

    /**
     * Returns -1 when the camera lists no scene files or the current number is not among them.
     */
    private int indexOfSceneFile(CameraStatus2.Gamma settings) {
        CameraStatus2.SceneFileValue scene = settings.getSceneFile();
        List<Long> values = scene.getNumbers();
        return !values.isEmpty() ? values.indexOf(Long.valueOf(scene.getCurrentNumber())) : -1;
    }

    /**
     * The list index is sent as it is, with no shift to a 1-based number.
     */
    public void selectSceneFile(int index) {
        if (cameraSettings.getSceneFile().getNumbers().size() > 0) {
            ParameterCommand command = taskFactory.parameter();
            command.setSceneFile(index);
            command.execute();
        }
    }

    /**
     * Falls back to the raw key when it has no display name. The other resolve methods fall back
     * to an empty string instead.
     */
    private String resolveLabel(CameraStatus2.Gamma settings) {
        Map<String, String> names = settings.getLookLabel().getNameMap();
        String key = settings.getLookLabel().getCurrentKey();
        return names.containsKey(key) ? names.get(key) : key;
    }

    /**
     * An empty name map gives an empty result without walking the numbers.
     */
    private Map<String, String> buildSceneFileLabels(CameraStatus2.Gamma settings) {
        LinkedHashMap<String, String> result = new LinkedHashMap<String, String>();
        CameraStatus2.SceneFileValue scene = settings.getSceneFile();
        Map<String, String> names = scene.getLabels();

        if (names.size() > 0) {
            for (Long number : scene.getNumbers()) {
                String entry = names.get(Long.toString(number.longValue()));
                if (entry != null && !entry.isEmpty())
                    result.put(Long.toString(number.longValue()), entry);
            }
        }

        return result;
    }

    /**
     * Each entry is the localized ISO prefix followed by the candidate, so these are display
     * strings, not raw numbers.
     */
    private List buildIsoList(CameraStatus2.Gain status) {
        List entries = new ArrayList<>();
        for (Long value : status.getIsoGain().getSetting().getCandidates())
            entries.add(context.getResources().getString(R.string.iso) + value);
        return entries;
    }

    /**
     * A scene file counts as selected only when its current number is listed and the camera
     * reports it loaded.
     */
    private boolean isSceneFileSelected(CameraStatus2.Gamma settings) {
        CameraStatus2.SceneFileValue scene = settings.getSceneFile();
        List<Long> values = scene.getNumbers();
        return values != null && !values.isEmpty() && values.contains(scene.getCurrentNumber()) && scene.isLoaded();
    }

    /**
     * Builds the white balance model. A null status leaves both the view and the cache unchanged.
     */
    private void updateWhiteBalance(CameraStatus2.WhiteBalance status) {
        if (status == null)
            return;
        WhiteBalanceData whiteBalanceData = new WhiteBalanceData();
        boolean processing = status.isDisabled();
        whiteBalanceData.setEnabled(!processing && !isMonitorLocked());

        CameraStatus2.WhiteBalanceMode mode = status.getBalanceMode();
        CameraStatus2.WhiteBalanceValue value = status.getBalanceValue();

        switch (mode.getValue()) {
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

        // Mode lists follow one rule across all controls here. An unlocked mode offers every mode;
        // a locked mode offers only the one now active. For example, a mode locked in ATW gives
        // [Auto].
        List<WhiteBalanceData.WhiteBalanceMode> compatibleModes = new ArrayList<WhiteBalanceData.WhiteBalanceMode>();

        for (WhiteBalanceData.WhiteBalanceMode observedMode : WhiteBalanceData.WhiteBalanceMode.values()) {

            switch (observedMode) {
                case Auto:
                    if (!status.getBalanceValue().isLocked()
                            || (status.getBalanceValue().isLocked() && status.getBalanceMode().getValue().equals(CameraStatus2.WhiteBalanceModeValue.ATW)))
                        compatibleModes.add(observedMode);
                    break;
                case Manual:
                    if (!status.getBalanceValue().isLocked()
                            || (status.getBalanceValue().isLocked() && status.getBalanceMode().getValue().equals(CameraStatus2.WhiteBalanceModeValue.Manual)))
                        compatibleModes.add(observedMode);
                    break;
                default:
                    break;
            }
        }

        whiteBalanceData.setModeList(compatibleModes);
        whiteBalanceData.setAwbEnable(status.isAwbEnabled());
        whiteBalanceData.setAuto(whiteBalanceData.getMode() == WhiteBalanceData.WhiteBalanceMode.Auto);

        view.onWhiteBalanceUpdate(whiteBalanceData);
        whiteBalanceState = whiteBalanceData;
    }

    /**
     * Tint is signed and zero-padded to two digits: 5 gives "T+05", -3 gives "T-03" and 0 gives
     * "T+00".
     */
    private String formatTemperatureTint(CameraStatus2.WhiteBalanceValue value) {
        return value.getTint().getValue() >= 0L ? String.format("T+%02d", Long.valueOf(value.getTint().getValue()))
                : String.format("T-%02d", Long.valueOf(Math.abs(value.getTint().getValue())));
    }

    /**
     * Only the process state decides the result; the gain status is not read.
     */
    private boolean isCustomMode(CameraStatus2.Gain gainStatus, CameraStatus2.ProcessState state) {
        return state == CameraStatus2.ProcessState.CUSTOM;
    }

    private Map<String, String> getQualityLabels(CameraStatus2.Gamma settings) {
        return settings.getUserLook().getQualityLabels();
    }

    /**
     * Builds the shutter model. The value list holds the slow shutter candidates in reverse order,
     * followed by the speed or angle candidates. controlShutterValue depends on this layout: it
     * treats any index below the slow candidate count as a slow shutter.
     */
    private void updateShutterSettings(CameraStatus2.Shutter shutterStatus) {
        if (shutterStatus == null)
            return;

        ShutterData shutterData = new ShutterData();
        shutterData.setSlowShutterEnabled(!shutterStatus.getSlowShutter().isLocked());

        // shutterSettings still holds the previous status here, because applyCameraState stores
        // the new one only after this method returns. A flip in speed or angle validity resets the
        // shutter function in the view.
        if (shutterSettings != null
                && (shutterSettings.getAngle().isValid() != shutterStatus.getAngle().isValid()
                || shutterSettings.getSpeed().isValid() != shutterStatus.getSpeed().isValid())) {
            view.onFlagUpdate(ControlCategory.SHUTTER, false);
        }

        List<Long> fullValues = new ArrayList<Long>();
        List<String> labels = new ArrayList<String>();
        List<Long> slowShutters = new ArrayList<Long>();
        List<ShutterData.ShutterMode> compatibleModes = new ArrayList<ShutterData.ShutterMode>();
        List<Long> angles = new ArrayList<Long>();

        if (!shutterStatus.getSlowShutter().isLocked()) {
            slowShutters.addAll(shutterStatus.getSlowShutter().getCandidates());
            Collections.reverse(slowShutters);
            fullValues.addAll(slowShutters);
        }

        // -1 means nothing is selected. Both values are replaced below only when speed or angle is
        // valid.
        shutterData.setSelectedIndex(-1);
        shutterData.setAngleOffset(-1);

        if (shutterStatus.getSpeed().isValid()) {
            fullValues.addAll(shutterStatus.getSpeed().getCandidates());

            // The speed value is in thousandths but the candidates are not, so 50000 becomes 50 to
            // match candidate 50. An active slow shutter is matched by its frame count instead.
            long referenceSpeed;
            if (shutterStatus.getSlowShutter().isValid())
                referenceSpeed = shutterStatus.getSlowShutter().getValue();
            else
                referenceSpeed = shutterStatus.getSpeed().getValue() / 1000L;

            if (!shutterStatus.getSlowShutter().isValid()) {
                // The search starts after the slow segment, so a slow frame count equal to a speed
                // value cannot be selected.
                for (int i = slowShutters.size(); i < fullValues.size(); ++i) {
                    if (fullValues.get(i).longValue() == referenceSpeed) {
                        shutterData.setSelectedIndex(i);
                        break;
                    }
                }
            } else
                shutterData.setSelectedIndex(slowShutters.indexOf(Long.valueOf(referenceSpeed)));
        } else if (shutterStatus.getAngle().isValid()) {
            // angleOffset is the index where angle values begin, which equals the length of the
            // slow segment.
            shutterData.setAngleOffset(fullValues.size());
            angles.addAll(shutterStatus.getAngle().getCandidates());

            // Angles are shown in descending order. An ascending list from the camera is reversed,
            // so [45000, 90000, 180000] becomes [180000, 90000, 45000].
            if (angles.size() >= 2 && angles.get(0) < angles.get(1))
                Collections.reverse(angles);
            fullValues.addAll(angles);

            // The lookup uses the slow frame count when a slow shutter is active, otherwise the
            // angle value, and searches the whole list. If a slow value equals an angle value, the
            // earlier slow entry matches.
            shutterData.setSelectedIndex(fullValues.indexOf(Long.valueOf(
                    (shutterStatus.getSlowShutter().isValid() ? shutterStatus.getSlowShutter() : shutterStatus.getAngle()).getValue())));
        }

        // The control stays enabled while at least one way out of the current mode is unlocked. It
        // is never enabled while the monitor lock is on.
        switch (shutterStatus.getMode().getValue()) {
            case Auto:
                shutterData.setMode(ShutterData.ShutterMode.Auto);
                shutterData.setEnabled(!shutterStatus.getAuto().isLocked() && !isMonitorLocked());
                shutterData.setAuto(true);
                break;
            case Off:
                shutterData.setMode(ShutterData.ShutterMode.Off);
                shutterData.setEnabled(
                        (!shutterStatus.getAuto().isLocked()
                                || !shutterStatus.getEcs().getEcsSwitch().isLocked()
                                || !shutterStatus.isSlowMotion())
                                && !isMonitorLocked());
                break;
            case Speed:
                shutterData.setMode(ShutterData.ShutterMode.Speed);
                shutterData.setEnabled(
                        (!shutterStatus.getAuto().isLocked()
                                || !shutterStatus.getOff().isLocked()
                                || !shutterStatus.getEcs().getEcsSwitch().isLocked()
                                || !shutterStatus.getSpeed().isLocked())
                                && !isMonitorLocked());
                break;
            case Angle:
                shutterData.setMode(ShutterData.ShutterMode.Angle);
                shutterData.setAngleSelectable(!shutterStatus.getSlowShutter().isValid());
                shutterData.setEnabled(
                        (!shutterStatus.getAuto().isLocked()
                                || !shutterStatus.getOff().isLocked()
                                || !shutterStatus.getEcs().getEcsSwitch().isLocked()
                                || !shutterStatus.getAngle().isLocked())
                                && !isMonitorLocked());
                break;
            case ECS:
                shutterData.setEnabled(
                        (!shutterStatus.getAuto().isLocked()
                                || !shutterStatus.getOff().isLocked()
                                || !shutterStatus.isSlowMotion()
                                || !shutterStatus.getEcs().isLocked())
                                && !isMonitorLocked());
                shutterData.setMode(ShutterData.ShutterMode.ECS);
                break;
            default:
                break;
        }

        appendShutterLabels(labels, fullValues, shutterStatus, slowShutters.size());

        // Speed and Angle need a valid value and are hidden in slow motion. The other modes depend
        // only on their own lock.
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
                    if (shutterStatus.getSpeed().isValid() && !shutterStatus.isSlowMotion())
                        compatibleModes.add(ShutterData.ShutterMode.Speed);
                    break;
                case Angle:
                    if (shutterStatus.getAngle().isValid() && !shutterStatus.isSlowMotion())
                        compatibleModes.add(ShutterData.ShutterMode.Angle);
                    break;
                case ECS:
                    if (!shutterStatus.getEcs().getEcsSwitch().isLocked())
                        compatibleModes.add(ShutterData.ShutterMode.ECS);
                    break;
                default:
                    break;
            }
        }

        shutterData.setModeList(compatibleModes);
        shutterData.setValueLabel(formatShutterSettings(shutterStatus));
        shutterData.setValueList(fullValues);
        shutterData.setLabelList(labels);

        view.onShutterUpdate(shutterData);
        shutterState = shutterData;
    }

    /**
     * There is no empty check, so the index must come from the candidate list last reported.
     */
    public void selectNdValue(int index) {
        Long entry = exposureSettings.getNdValue().getCandidates().get(index);
        ParameterCommand command = taskFactory.parameter();
        command.setNdValue(entry.longValue());
        command.execute();
    }

    /**
     * Function availability is sent before the camera state on every progress report, even when
     * the state itself is unchanged.
     */
    @Override
    public void onTaskProgress(CameraConnectionInfo connection, ConnectorStatus status) {
        super.onTaskProgress(connection, status);
        updateFunctionAvailability(connection.getFunctionList());
        applyCameraState(status.getDetail().getCameraStatus());
    }

    public void setExposureLocked(boolean mode) {
        BaseTask base = taskFactory.parameter();
        base.setGate(this);
        ParameterCommand command = (ParameterCommand) base;
        command.setExposureLocked(mode);
        command.execute();
    }

    /**
     * Builds the gamut/gamma model. notifyGammaChange runs after the view update and compares
     * against cameraSettings, which still holds the previous status at that point.
     */
    private void updateGamma(CameraStatus2.Gamma settings, GainData.ExposureType exposureType) {
        if (settings == null)
            return;

        GammaData data = new GammaData();
        data.setGammaSetting(settings.getGammaCategory().getGammaSetting());
        data.setEnabled(!isMonitorLocked());
        data.setStdEnabled(!settings.getStdGamma().isLocked());
        data.setCategoryEnabled(!settings.getGammaCategory().isLocked());
        data.setHyperGammaEnabled(!settings.getHyperGamma().isLocked());
        data.setSLog3Enabled(!settings.getSLog3().isLocked());
        data.setOriginalEnabled(!settings.getOriginal().isLocked());
        data.setLookProfileEnabled(!settings.getLookProfile().isLocked());
        data.setColorSpaceEnabled(!settings.getColorSpace().isLocked());
        data.setLookLabelEnabled(!settings.getLookLabel().isLocked());
        data.setLutModeEnabled(!settings.getLutMode().isLocked());
        data.setSceneFileEnabled(!settings.getSceneFile().isLocked());
        data.setBaseLookModeEnabled(!settings.getBaseLookMode().isLocked());
        data.setPresetEnabled(!settings.getBaseLookPreset().isLocked());
        data.setUserLookEnabled(!settings.getUserLook().isLocked());
        data.setStdList(buildMetaValueList(settings));
        data.setHyperGammaList(buildFunctionValues(settings));
        data.setBaseLookEnabled(settings.getBaseLookMode().isEnabled());
        data.setSceneFileSupported(settings.getSceneFile().isEnabled());
        data.setShootingMode(toShootingMode(settings.getProcessState()));

        // modeIndex is the ordinal of the active option, and its meaning depends on the process
        // state. In SDR it is the gamma category; in the cine EI and flexible ISO states it is the
        // base look or LUT mode; in CUSTOM it is the scene file index. Other states leave it at
        // its default.
        switch (settings.getProcessState()) {
            case SDR:
                data.setModeIndex(settings.getGammaCategory().getValue().ordinal());
                break;
            case CINE_EI:
            case FLEXIBLE_ISO:
            case CINE_EI_QUICK:
                data.setModeIndex((data.isBaseLookEnabled() ? settings.getBaseLookMode().getValue() : settings.getLutMode().getValue()).ordinal());
                break;
            case CUSTOM:
                data.setModeIndex(indexOfSceneFile(settings));
                break;
            default:
                break;
        }

        data.setSceneFileIndex(indexOfSceneFile(settings));
        data.setCurrentSceneFile((int) settings.getSceneFile().getCurrentNumber());
        data.setSceneFileSelected(isSceneFileSelected(settings));
        data.setSceneFileLabels(buildSceneFileLabels(settings));

        // Base look data and LUT data are exclusive; only the active one is filled.
        if (data.isBaseLookEnabled()) {
            updateBaseLook(settings, data);
        } else {
            updateLutSettings(settings, data);
        }

        data.setLookProfile(resolveLookProfile(settings));
        data.setStdLabel(resolveStdLabel(settings));
        data.setHyperGammaLabel(resolveHyperGammaLabel(settings));
        data.setSLog3Value(settings.getSLog3().getValue());
        data.setOriginalValue(settings.getOriginal().getValue());

        // An unknown category is shown as STD, with no selected index set.
        switch (settings.getGammaCategory().getValue()) {
            case STD:
                data.setGammaCategory(GammaData.GammaCategory.STD);
                data.setSelectedIndex(data.getStdList().indexOf(data.getStdLabel()));
                break;
            case HyperGamma:
                data.setGammaCategory(GammaData.GammaCategory.HyperGamma);
                data.setSelectedIndex(data.getHyperGammaList().indexOf(data.getHyperGammaLabel()));
                break;
            case SLog3:
                data.setGammaCategory(GammaData.GammaCategory.SLog3);
                break;
            case Original:
                data.setGammaCategory(GammaData.GammaCategory.Original);
                break;
            default:
                data.setGammaCategory(GammaData.GammaCategory.STD);
                break;
        }

        // STD and HyperGamma are offered while unlocked. SLog3 and Original are offered only when
        // the camera lists them as category candidates. The availability flag says whether the
        // category has any entries to choose from.
        ArrayList<GammaData.GammaCategory> categories = new ArrayList<>();
        HashMap<String, Boolean> availability = new HashMap<>();
        for (GammaData.GammaCategory category : GammaData.GammaCategory.values()) {
            switch (category) {
                case STD:
                    if (!settings.getStdGamma().isLocked()) {
                        categories.add(GammaData.GammaCategory.STD);
                        availability.put(GammaData.GammaCategory.STD.toString(), settings.getStdGamma().getKeys().size() > 0);
                    }
                    break;
                case HyperGamma:
                    if (!settings.getHyperGamma().isLocked()) {
                        categories.add(GammaData.GammaCategory.HyperGamma);
                        availability.put(GammaData.GammaCategory.HyperGamma.toString(), settings.getHyperGamma().getKeys().size() > 0);
                    }
                    break;
                case SLog3:
                    if (settings.getGammaCategory().getCandidates().contains(GammaData.GammaCategory.SLog3.toStatusValue())) {
                        categories.add(GammaData.GammaCategory.SLog3);
                        availability.put(GammaData.GammaCategory.SLog3.toString(), settings.getSLog3().getCandidates().size() > 0);
                    }
                    break;
                case Original:
                    if (settings.getGammaCategory().getCandidates().contains(GammaData.GammaCategory.Original.toStatusValue())) {
                        categories.add(GammaData.GammaCategory.Original);
                        availability.put(GammaData.GammaCategory.Original.toString(), settings.getOriginal().getCandidates().size() > 0);
                    }
                    break;
                default:
                    break;
            }
        }

        data.setCategoryAvailability(availability);
        data.setCategoryList(categories);
        data.setLookLabel(resolveLabel(settings));
        data.setColorSpace(settings.getColorSpace().getValue());

        view.onGammaUpdate(data);
        // Must follow the view update and come before the caller stores the new status.
        notifyGammaChange(settings, exposureType);
        gamutGammaState = data;
    }

    private Map<String, String> buildMetaLabels(CameraStatus2.Gamma settings) {
        LinkedHashMap<String, String> result = new LinkedHashMap<String, String>();
        CameraStatus2.BaseLookPresetValue base = settings.getBaseLookPreset();
        Map<String, String> names = base.getMetaLabels();

        for (Long number : base.getNumbers()) {
            String entry = names.get(Long.toString(number.longValue()));
            if (entry != null && !entry.isEmpty()) {
                result.put(Long.toString(number.longValue()), entry);
            }
        }

        return result;
    }

    private Map<String, String> buildUser3dLutLabels(CameraStatus2.Gamma settings) {
        LinkedHashMap<String, String> result = new LinkedHashMap<String, String>();
        CameraStatus2.MlutUser3DLutValue base = settings.getUser3dLut();
        Map<String, String> names = base.getLabels();

        for (Long number : base.getNumbers()) {
            String entry = names.get(Long.toString(number.longValue()));
            if (entry != null && !entry.isEmpty()) {
                result.put(Long.toString(number.longValue()), entry);
            }
        }

        return result;
    }

    private Map<String, String> buildPresetNames(CameraStatus2.Gamma settings) {
        LinkedHashMap<String, String> result = new LinkedHashMap<String, String>();
        CameraStatus2.BaseLookPresetValue base = settings.getBaseLookPreset();
        Map<String, String> names = base.getNames();

        for (Long number : base.getNumbers()) {
            String entry = names.get(Long.toString(number.longValue()));
            if (entry != null && !entry.isEmpty()) {
                result.put(Long.toString(number.longValue()), entry);
            }
        }

        return result;
    }

    private Map<String, String> buildAltLabels(CameraStatus2.Gamma settings) {
        LinkedHashMap<String, String> result = new LinkedHashMap<String, String>();
        CameraStatus2.BaseLookUserValue base = settings.getUserLook();
        Map<String, String> names = base.getAltLabels();

        for (Long number : base.getNumbers()) {
            String entry = names.get(Long.toString(number.longValue()));
            if (entry != null && !entry.isEmpty())
                result.put(Long.toString(number.longValue()), entry);
        }

        return result;
    }

    /**
     * A null function list marks every category unavailable.
     */
    private void updateFunctionAvailability(List state) {
        Map<ControlCategory, Boolean> result = new HashMap<ControlCategory, Boolean>();

        for (ControlCategory category : ControlCategory.values()) {
            result.put(category,
                    state != null && state.contains(category.toStatusValue()));
        }

        view.onMapUpdate(result);
    }

    /**
     * Builds the gain model. notifyGainChange compares against gainSettings, which still holds the
     * previous status here.
     */
    private void updateGainSettings(CameraStatus2.Gain status, CameraStatus2.ProcessState state) {
        if (status == null)
            return;
        GainData model = new GainData();
        model.setEnabled(!status.isDisabled() && !isMonitorLocked());
        model.setDbEnabled(!status.getDbGain().isLocked());
        model.setIsoEnabled(!status.getIsoGain().isLocked());
        model.setBaseIsoEnabled(!status.getBaseIso().isLocked());
        model.setBaseIsoAvailable(isAvailableBaseIso(status, state));
        model.setBaseSensitivityEnabled(!status.getBaseSensitivity().isLocked());
        model.setCustom(isCustomMode(status, state));
        model.setEiEnabled(!status.getExposureIndex().isLocked());
        model.setBaseIso(status.getBaseIso().getValue());
        model.setBaseIsoList(buildBaseIsoList(status));
        model.setEiLabelList(buildEiList(status));
        // These are the raw EI candidates. buildEiList skips candidates without a name, so the
        // label list can be shorter than this one.
        model.setEiList(new ArrayList(status.getExposureIndex().getCandidates()));
        model.setBaseSensitivity(status.getBaseSensitivity().getValue().toString());
        model.setBaseSensitivityList(buildBaseSensList(status));
        model.setDbList(buildGainList(status));
        model.setIsoList(buildIsoList(status));

        switch (status.getGainMode().getValue()) {
            case Auto:
                switch (status.getGainUnit().getValue()) {
                    case ISO:
                        model.setGainMode(GainData.GainMode.Auto);
                        model.setExposureType(GainData.ExposureType.ISO);
                        model.setCurrentValue(Long.toString(status.getIsoGain().getActual().getValue()));
                        model.setSettingValue(context.getResources().getString(R.string.iso) + status.getIsoGain().getSetting().getValue());
                        model.setSelectedIndex(model.getIsoList().indexOf(model.getCurrentValue()));
                        break;
                    case dB:
                        model.setGainMode(GainData.GainMode.Auto);
                        model.setExposureType(GainData.ExposureType.GAIN);
                        model.setCurrentValue(status.getDbGain().getActual().getValue() + "dB");
                        model.setSettingValue(status.getDbGain().getSetting().getValue() + "dB");
                        model.setSelectedIndex(model.getDbList().indexOf(model.getCurrentValue()));
                        break;
                    // An unknown unit in Auto leaves the gain mode unset and shows the actual dB
                    // value.
                    default:
                        model.setExposureType(GainData.ExposureType.GAIN);
                        model.setCurrentValue(status.getDbGain().getActual().getValue() + "dB");
                        break;
                }
                break;
            case Manual:
                switch (status.getGainUnit().getValue()) {
                    case ISO:
                        model.setGainMode(GainData.GainMode.Manual);
                        model.setExposureType(GainData.ExposureType.ISO);
                        model.setCurrentValue(Long.toString(status.getIsoGain().getActual().getValue()));
                        model.setSettingValue(context.getResources().getString(R.string.iso) + status.getIsoGain().getSetting().getValue());
                        model.setSelectedIndex(model.getIsoList().indexOf(model.getCurrentValue()));
                        break;
                    case dB:
                        model.setGainMode(GainData.GainMode.Manual);
                        model.setExposureType(GainData.ExposureType.GAIN);
                        model.setCurrentValue(status.getDbGain().getActual().getValue() + "dB");
                        model.setSettingValue(status.getDbGain().getSetting().getValue() + "dB");
                        model.setSelectedIndex(model.getDbList().indexOf(model.getCurrentValue()));
                        break;
                    default:
                        break;
                }
                break;
            // Cinema is shown as Manual with EI exposure.
            case Cinema:
                model.setGainMode(GainData.GainMode.Manual);
                model.setExposureType(GainData.ExposureType.EI);
                model.setCurrentValue(Long.toString(status.getExposureIndex().getValue()));
                model.setSettingValue(status.getExposureIndex().getLabel());
                model.setSelectedIndex(model.getEiList().indexOf(model.getCurrentValue()));
                break;
            default:
                break;
        }

        model.setAuto(status.getGainMode().getValue().equals(CameraStatus2.GainModeValue.Auto));
        List<GainData.GainMode> compatibleModes = new ArrayList<GainData.GainMode>();

        for (GainData.GainMode mode : GainData.GainMode.values()) {
            switch (mode) {
                case Auto:
                    if (!status.getGainMode().isLocked()
                            || (status.getGainMode().isLocked() && status.getGainMode().getValue().equals(CameraStatus2.GainModeValue.Auto)))
                        compatibleModes.add(GainData.GainMode.Auto);
                    break;
                // Manual is also offered when the mode is locked in Cinema, because any locked
                // non-Auto mode counts.
                case Manual:
                    if (!status.getGainMode().isLocked()
                            || (status.getGainMode().isLocked() && !status.getGainMode().getValue().equals(CameraStatus2.GainModeValue.Auto)))
                        compatibleModes.add(GainData.GainMode.Manual);
                    break;
                default:
                    break;
            }
        }

        model.setGainModeList(compatibleModes);
        model.setGainLocked(status.isGainLocked());
        model.setIsoLocked(status.isIsoLocked());
        notifyGainChange(status, state);

        view.onGainUpdate(model);
        gainState = model;
    }

    /**
     * Gives the names of the base ISO keys in key order. gainControl sends the getKeys() entry at
     * the same index.
     */
    private List buildBaseIsoList(CameraStatus2.Gain status) {
        List entries = new ArrayList<>();
        Map dictionary = status.getBaseIso().getNameMap();

        for (String key : status.getBaseIso().getKeys()) {
            if (dictionary.containsKey(key))
                entries.add(dictionary.get(key));
        }

        return entries;
    }

    private List buildGainList(CameraStatus2.Gain gainStatus) {
        List entries = new ArrayList<>();
        for (Long entry : gainStatus.getDbGain().getSetting().getCandidates())
            entries.add(entry + "dB");
        return entries;
    }

    private List buildEiList(CameraStatus2.Gain gainStatus) {
        List entries = new ArrayList<>();
        Map dictionary = gainStatus.getExposureIndex().getNameMap();

        for (Long value : gainStatus.getExposureIndex().getCandidates()) {
            if (dictionary.get(Long.toString(value.longValue())) != null)
                entries.add(dictionary.get(Long.toString(value.longValue())));
        }

        return entries;
    }

    /**
     * The thread is stopped and cleared under the lock, so a concurrent send cannot reach it
     * afterwards.
     */
    @Override
    public void cancelAll() {
        super.cancelAll();
        synchronized (lock) {
            if (client != null) {
                client.stop();
                client = null;
            }
        }
    }

    public void setFocusLevel(double value) {
        BaseTask base = taskFactory.parameter();
        base.setGate(this);
        ParameterCommand command = (ParameterCommand) base;
        command.setFocusValue(value);
        command.execute();
    }

    /**
     * For example, candidate 64 gives "1/64".
     */
    private List buildNdValueLabels(CameraStatus2.Nd status) {
        List entries = new ArrayList<>();
        for (Long value : status.getNdValue().getCandidates())
            entries.add("1/" + value);
        return entries;
    }

    /**
     * Returns the current ND value, or the first candidate when the current value is not listed.
     * With no candidates, the current value is returned as it is.
     */
    private long getNdValue(CameraStatus2.Nd status) {
        CameraStatus2.NdValue ndValue = status.getNdValue();
        long value = ndValue.getValue();
        List<Long> values = ndValue.getCandidates();
        return !values.isEmpty() && !values.contains(Long.valueOf(value)) ? values.get(0).longValue() : value;
    }

    /**
     * Each category is rebuilt only when its part of the snapshot differs from the cached one by
     * equals. A null cache forces the first build. The update runs before the cache is replaced,
     * so update methods that read the cached field are comparing the new status with the previous
     * one.
     */
    public void applyCameraState(CameraStatus status) {
        if (exposureSettings == null || exposureMode == null || !exposureSettings.equals(status.getNd()) || !exposureMode.equals(status.getAdvancedNd())) {
            updateExposure(status.getNd(), status.getAdvancedNd());
            exposureSettings = status.getNd();
            exposureMode = status.getAdvancedNd();
        }

        if (zoomSettings == null || !zoomSettings.equals(status.getZoom())) {
            updateZoom(status.getZoom());
            zoomSettings = status.getZoom();
        }

        if (irisSettings == null || irisMode == null || !irisSettings.equals(status.getIris()) || !irisMode.equals(status.getAdvancedIris())) {
            updateIris(status.getIris(), status.getAdvancedIris());
            irisSettings = status.getIris();
            irisMode = status.getAdvancedIris();
        }

        if (focusSettings == null || focusMode == null || !focusSettings.equals(status.getFocus()) || !focusMode.equals(status.getAdvancedFocus())) {
            updateFocus(status.getFocus(), status.getAdvancedFocus());

            focusSettings = status.getFocus();
            focusMode = status.getAdvancedFocus();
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
            // Gain uses the gamma's process state and gamma uses the gain's exposure type, both
            // taken from the same snapshot.
            updateGainSettings(status.getGain(), status.getGamma().getProcessState());
            gainSettings = status.getGain();
        }

        if (cameraSettings == null || !cameraSettings.equals(status.getGamma())) {
            updateGamma(status.getGamma(), getExposureType(status.getGain()));
            cameraSettings = status.getGamma();
        }
    }

    /**
     * Only REC_STOP and RECORDING send a command; the DISABLE states are ignored. recState changes
     * only through updateRecStatus.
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
     * A null zoom leaves both the view and the cache unchanged.
     */
    public void updateZoom(CameraStatus2.Zoom zoom) {
        if (zoom == null)
            return;

        ZoomData zoomData = new ZoomData();
        zoomData.setEnabled(!zoom.isDisabled() && !isMonitorLocked());
        switch (zoom.getUnit().getValue()) {
            case PERCENT:
                zoomData.setUnit(ZoomData.ZoomUnit.PERCENT);
                if (zoom.getPercent().isValid()) {
                    // The percent value is truncated, so 45.7 shows as "Z45".
                    zoomData.setPositionLabel("Z" + (long) zoom.getPercent().getValue());
                    break;
                }
                zoomData.setPositionLabel("-");
                break;
            case MILIMETER:
                zoomData.setUnit(ZoomData.ZoomUnit.MILIMETER);
                if (zoom.getFocalLength().isValid()) {
                    // For example, a range maximum other than 9999 with a value of 24000 gives
                    // "24mm".
                    long length = zoom.getFocalLength().getValue();
                    // A range maximum of 9999 means the length is already in millimeters
                    zoomData.setPositionLabel((((Long) zoom.getFocalLength().getRange().second).longValue() != 9999L ? length / 1000L : length) + "mm");
                    break;
                }
                zoomData.setPositionLabel("-");
                break;
            default:
                break;
        }
        if (zoom.getDigital().isSupported()) {
            if (zoom.getDigital().isValid()) {
                // The digital value is in thousandths of the magnification and tenths are
                // truncated, not rounded: 1290 gives floor(12.9) / 10, which shows as "x1.2". No
                // digital label is set when digital zoom is unsupported.
                double magnification = Math.floor(zoom.getDigital().getValue() / 100.0) / 10.0;
                zoomData.setDigitalLabel(String.format(Locale.getDefault(), "x%.1f", Double.valueOf(magnification)));
            } else {
                zoomData.setDigitalLabel("-");
            }
        }
        view.onZoomUpdate(zoomData);
        zoomState = zoomData;
    }

    public void updateIris(CameraStatus2.Iris status, CameraStatus2.AdvancedIris mode) {
        if (status == null)
            return;

        AdvancedIrisData model = new AdvancedIrisData();
        boolean disabled = status.isDisabled();
        model.setEnabled(!disabled && !isMonitorLocked());

        // Switching between T and F numbers resets the iris function. irisSettings still holds the
        // previous status here.
        if (irisSettings != null && irisSettings.getTNumberMode().isEnabled() != status.getTNumberMode().isEnabled()) {
            view.onFlagUpdate(ControlCategory.IRIS, true);
        }

        switch (status.getIrisMode().getValue()) {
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
                    if (!status.getIrisMode().isLocked()
                            || (status.getIrisMode().isLocked() && status.getIrisMode().getValue().equals(CameraStatus2.IrisModeValue.Auto)))
                        compatibleModes.add(IrisData.IrisMode.Auto);
                    break;
                case Manual:
                    if (!status.getIrisMode().isLocked()
                            || (status.getIrisMode().isLocked() && status.getIrisMode().getValue().equals(CameraStatus2.IrisModeValue.Manual)))
                        compatibleModes.add(IrisData.IrisMode.Manual);
                    break;
                default:
                    break;
            }
        }

        boolean tNumber = status.getTNumberMode().isEnabled();
        CameraStatus2.IrisValue irisValue;
        if (tNumber) {
            irisValue = status.getTValue();
        } else {
            irisValue = status.getFValue();
        }
        model.setCloseAvailable(status.getCloseState().isCloseAvailable());
        model.setClosed(status.getCloseState().isClosed());
        model.setTNumber(tNumber);
        model.setModeList(compatibleModes);
        model.setValueLabel(formatIrisValue(status));
        model.setValueValid(irisValue.isValid());
        // Non-real values are in thousandths and are scaled to display units, so 2800 becomes 2.8.
        // selectIrisValue multiplies them back.
        model.setValueList(toDisplayValues(irisValue.getCandidates(), status.isRealValue()));
        // The raw candidates and the raw value share units, so the index needs no scaling.
        model.setValueIndex(findIndex(irisValue.getCandidates(), irisValue.getValue()));
        // This is -1 when there are no candidates.
        model.setMaxIndex(irisValue.getCandidates().size() - 1);
        model.setValueEnabled(!irisValue.isLocked());
        model.setAuto(model.getMode() == IrisData.IrisMode.Auto);
        // Must run after the value fields are set. It also reads the previous irisState for the
        // dial position.
        updateAdvancedIris(status, mode, model);
        view.onIrisUpdate(model, CameraSettingKey.None);
        irisState = model;
    }

    /**
     * focusState is only ever set to an AdvancedFocusData, in updateFocus, so the cast holds. The
     * result is null before the first focus update.
     */
    public AdvancedFocusData getFocus() {
        if (this.focusState != null) {
            return (AdvancedFocusData) this.focusState;
        }
        return null;
    }

    private boolean isAvailableBaseIso(CameraStatus2.Gain gainStatus, CameraStatus2.ProcessState state) {
        switch (state) {
            case CINE_EI:
            case CINE_EI_QUICK:
                return true;
            case FLEXIBLE_ISO:
                return gainStatus.getBaseIso().isSelectable();
            default:
                return false;
        }
    }

    public void updateFocus(CameraStatus2.Focus status, CameraStatus2.AdvancedFocus mode) {
        if (status == null)
            return;

        AdvancedFocusData model = new AdvancedFocusData();
        boolean disabled = status.isDisabled();
        boolean auto = false;
        model.setEnabled(!disabled && !isMonitorLocked());
        model.setModeEnabled(!status.getFocusMode().isLocked());
        model.setDistanceEnabled(!status.getDistance().isLocked());

        // Distances of 1000 or more and negative distances show as infinity. Values of 10 and
        // above get no decimals: 3.45 gives "3.5" and 12.3 gives "12". An invalid distance
        // replaces this label with the minus string further down.
        double distance = status.getDistance().getValue();
        String label;
        if (!(distance >= 1000) && !(distance < 0.0)) {
            label = String.format(Locale.getDefault(), distance >= 10 ? "%.0f" : "%.1f", Double.valueOf(distance));
        } else {
            label = "\u221e";
        }
        switch (status.getDistance().getUnit()) {
            case Feet:
                model.setDistanceUnit(FocusData.DistanceUnit.FEET);
                model.setDistanceLabel(label + "ft");
                break;
            case Meter:
                model.setDistanceUnit(FocusData.DistanceUnit.METER);
                model.setDistanceLabel(label + "m");
                break;
            default:
                break;
        }
        if (!status.getDistance().isValid()) {
            model.setDistanceLabel(context.getString(R.string.minus));
        }

        switch (status.getFocusMode().getValue()) {
            case Auto:
                model.setFocusMode(FocusData.FocusMode.Auto);
                break;
            case Manual:
                model.setFocusMode(FocusData.FocusMode.Manual);
                break;
            case Unknown:
                model.setFocusMode(FocusData.FocusMode.Invalid);
                break;
            default:
                break;
        }

        List<FocusData.FocusMode> compatibleModes = new ArrayList<FocusData.FocusMode>();

        for (FocusData.FocusMode observedMode : FocusData.FocusMode.values()) {
            switch (observedMode) {
                case Auto:
                    if (!status.getFocusMode().isLocked()
                            || (status.getFocusMode().isLocked() && status.getFocusMode().getValue().equals(CameraStatus2.FocusModeValue.Auto)))
                        compatibleModes.add(FocusData.FocusMode.Auto);
                    break;
                case Manual:
                    if (!status.getFocusMode().isLocked()
                            || (status.getFocusMode().isLocked() && status.getFocusMode().getValue().equals(CameraStatus2.FocusModeValue.Manual)))
                        compatibleModes.add(FocusData.FocusMode.Manual);
                    break;
                default:
                    break;
            }
        }

        model.setModeList(compatibleModes);
        if (model.getFocusMode() == FocusData.FocusMode.Auto) {
            auto = true;
        }
        // In Auto mode this is true. In other modes it follows the camera's isAutoActive flag.
        model.setAuto(!auto ? status.isAutoActive() : auto);
        // Must follow setAuto and setFocusMode, because updateAdvancedFocus picks the mode label
        // from them.
        updateAdvancedFocus(status, mode, model);
        view.onFocusUpdate(model);
        focusState = model;
    }

    public void setFocusDistanceValue(long distance) {
        synchronized (lock) {
            if (client != null)
                client.sendFocusDistance(distance);
        }
    }

    /**
     * Areas that have no camera value are not sent.
     */
    public void setFocusArea(AdvancedFocusData.FocusArea area) {
        Enum value = area.toStatusValue();
        if (value == null)
            return;
        synchronized (lock) {
            if (client != null)
                client.sendFocusArea(value.toString());
        }
    }

    /**
     * Off is local only: it is stored in preferences and applied by re-rendering focus, and
     * nothing is sent. When leaving Off for the function the camera already reports, no status
     * difference would trigger a rebuild, so focus is re-rendered here to drop the local Off.
     * getFocus() is null before the first focus update.
     */
    public void setTouchFunctionStatus(AdvancedFocusData.TouchFunction function) {
        if (function == AdvancedFocusData.TouchFunction.Off) {
            PreferenceStore.putBoolean(Key.MONITOR_TOUCH_FUNCTION_OFF, true);
            updateFocus(focusSettings, focusMode);
        } else {
            PreferenceStore.putBoolean(Key.MONITOR_TOUCH_FUNCTION_OFF, false);
            if (getFocus().getCurrentTouchFunction() == AdvancedFocusData.TouchFunction.Off && function == getFocus().getTouchFunction()) {
                updateFocus(focusSettings, focusMode);
            }
            Enum value = function.toStatusValue();
            if (value == null)
                return;
            synchronized (lock) {
                if (client != null)
                    client.sendTouchFunction(value.toString());
            }
        }
    }

    /**
     * Detection settings that have no camera value are not sent.
     */
    public void setFocusAfMode(AdvancedFocusData.FaceDetection detection) {
        Enum value = detection.toStatusValue();
        if (value == null)
            return;
        synchronized (lock) {
            if (client != null)
                client.sendFaceDetection(value.toString());
        }
    }

    /**
     * The candidate string at the index is sent.
     */
    public void selectGammaCategory(int index) {
        if (cameraSettings.getGammaCategory().getCandidates().size() > 0) {
            String selectedCategory = (String) cameraSettings.getGammaCategory().getCandidates().get(index);
            ParameterCommand command = taskFactory.parameter();
            command.setGammaType(selectedCategory);
            command.execute();
        }
    }

    public void updateExposure(CameraStatus2.Nd settings, CameraStatus2.AdvancedNd mode) {
        if (settings == null)
            return;

        AdvancedNDFilterData model = new AdvancedNDFilterData();
        boolean disabled = settings.isDisabled();
        model.setEnabled(!disabled && !isMonitorLocked());
        model.setFilterEnabled(!settings.getFilter().isLocked());
        model.setValueEnabled(!settings.getNdValue().isLocked());
        model.setFilterInserted(!settings.getFilter().isClear());

        // Any mode other than Auto and Variable is shown as Clear. Clear never appears in the mode
        // list.
        switch (settings.getNdMode().getValue()) {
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
                    if (!settings.getNdMode().isLocked()
                            || (settings.getNdMode().isLocked() && settings.getNdMode().getValue().equals(CameraStatus2.NdModeValue.Auto)))
                        compatibleModes.add(NdFilterData.NdMode.Auto);
                    break;
                case Variable:
                    if (!settings.getNdMode().isLocked()
                            || (settings.getNdMode().isLocked() && settings.getNdMode().getValue().equals(CameraStatus2.NdModeValue.Variable)))
                        compatibleModes.add(NdFilterData.NdMode.Variable);
                    break;
                default:
                    break;
            }
        }

        model.setModeList(compatibleModes);
        model.setValueList(buildNdValueLabels(settings));
        // This is -1 when the current value is not listed, while setValue below falls back to the
        // first candidate.
        model.setValueIndex(settings.getNdValue().getCandidates().indexOf(Long.valueOf(settings.getNdValue().getValue())));
        model.setValue(getNdValue(settings));
        model.setAuto(model.getMode() == NdFilterData.NdMode.Auto);
        model.setFilterActive(settings.isFilterActive());

        // Must follow setValueList, because updateAdvancedNd reads the value list.
        updateAdvancedNd(settings, mode, model);

        view.onNdFilterUpdate(model);
        ndFilterState = model;
    }

    public void setZoomSpeed(double value) {
        ParameterCommand command = taskFactory.parameter();
        command.setZoomSpeed(value);
        command.execute();
    }

    /**
     * The command takes a hidden flag, so the value is sent inverted.
     */
    public void setShowPeaking(boolean show) {
        ParameterCommand command = taskFactory.parameter();
        command.setPeakingHidden(!show);
        command.execute();
    }

    public void selectStdGamma(int index) {
        if (cameraSettings.getStdGamma().getKeys().size() > 0) {
            String selectedGamma = cameraSettings.getStdGamma().getKeys().get(index);
            ParameterCommand command = taskFactory.parameter();
            command.setGammaStd(selectedGamma);
            command.execute();
        }
    }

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
     * ndFilterState is only ever set to an AdvancedNDFilterData, so the cast holds.
     */
    public AdvancedNDFilterData getNdFilter() {
        if(this.ndFilterState != null) {
            return (AdvancedNDFilterData) this.ndFilterState;
        }
        return null;
    }

    /**
     * irisState is only ever set to an AdvancedIrisData, so the cast holds.
     */
    public AdvancedIrisData getIris() {
        if(this.irisState != null) {
            return (AdvancedIrisData) this.irisState;
        }
        return null;
    }

    private String resolveStdLabel(CameraStatus2.Gamma settings) {
        Map<String, String> names = settings.getStdGamma().getNameMap();
        return names.containsKey(settings.getStdGamma().getCurrentKey()) ? names.get(settings.getStdGamma().getCurrentKey()) : "";
    }

    public void setZoomPosition(long position) {
        synchronized (lock) {
            if (client != null)
                client.sendZoomPosition(position);
        }
    }

    /**
     * Resets the gain function when the unit flips between dB and ISO, or when base ISO activity
     * changes outside CINE_EI_QUICK. In ISO units it also resets when the base sensitivity or the
     * ISO candidates change. Only the first matching rule fires, and nothing happens on the first
     * status.
     */
    private void notifyGainChange(CameraStatus2.Gain status, CameraStatus2.ProcessState state) {
        CameraStatus2.Gain previous = this.gainSettings;
        if (previous == null)
            return;
        if (previous.getGainUnit().getValue().equals(CameraStatus2.GainUnit.dB) && status.getGainUnit().getValue().equals(CameraStatus2.GainUnit.ISO)
                || this.gainSettings.getGainUnit().getValue().equals(CameraStatus2.GainUnit.ISO) && status.getGainUnit().getValue().equals(CameraStatus2.GainUnit.dB)) {
            view.onFlagUpdate(ControlCategory.GAIN, false);
            return;
        }
        if (!state.equals(CameraStatus2.ProcessState.CINE_EI_QUICK) && this.gainSettings.getBaseIso().isActive() != status.getBaseIso().isActive()) {
            view.onFlagUpdate(ControlCategory.GAIN, true);
            return;
        }
        if (status.getGainUnit().getValue() == CameraStatus2.GainUnit.ISO && this.gainSettings.getBaseSensitivity().getValue() != status.getBaseSensitivity().getValue()) {
            view.onFlagUpdate(ControlCategory.GAIN, true);
            return;
        }
        if (status.getGainUnit().getValue() == CameraStatus2.GainUnit.ISO
                && !this.gainSettings.getIsoGain().getSetting().getCandidates().equals(status.getIsoGain().getSetting().getCandidates())) {
            view.onFlagUpdate(ControlCategory.GAIN, true);
        }
    }

    /**
     * Runs on every gamma change, not only when the process state changes. It does nothing on the
     * first status because there is no previous one to compare.
     */
    private void notifyGammaChange(CameraStatus2.Gamma settings, GainData.ExposureType exposureType) {
        if (cameraSettings == null)
            return;
        CameraStatus2.ProcessState current = settings.getProcessState();
        CameraStatus2.ProcessState previous = cameraSettings.getProcessState();
        if (!previous.equals(current)) {
            // Gamut/gamma resets when the state moves into or out of the OFF/CUSTOM group. A move
            // between OFF and CUSTOM does not count.
            if ((previous.equals(CameraStatus2.ProcessState.OFF) || previous.equals(CameraStatus2.ProcessState.CUSTOM))
                    && !current.equals(CameraStatus2.ProcessState.OFF) && !current.equals(CameraStatus2.ProcessState.CUSTOM)
                    || !previous.equals(CameraStatus2.ProcessState.OFF) && !previous.equals(CameraStatus2.ProcessState.CUSTOM)
                    && (current.equals(CameraStatus2.ProcessState.OFF) || current.equals(CameraStatus2.ProcessState.CUSTOM))) {
                view.onFlagUpdate(ControlCategory.GAMUT_GAMMA, false);
            }
            // Shutter resets on any state change except SDR to HDR and HDR to SDR.
            if ((!previous.equals(CameraStatus2.ProcessState.SDR) || !current.equals(CameraStatus2.ProcessState.HDR))
                    && (!previous.equals(CameraStatus2.ProcessState.HDR) || !current.equals(CameraStatus2.ProcessState.SDR))) {
                view.onFlagUpdate(ControlCategory.SHUTTER, false);
            }
            // White balance resets when the state enters or leaves the CINE_EI/CINE_EI_QUICK
            // group.
            if ((previous.equals(CameraStatus2.ProcessState.CINE_EI) || previous.equals(CameraStatus2.ProcessState.CINE_EI_QUICK))
                    && !current.equals(CameraStatus2.ProcessState.CINE_EI) && !current.equals(CameraStatus2.ProcessState.CINE_EI_QUICK)
                    || !previous.equals(CameraStatus2.ProcessState.CINE_EI) && !previous.equals(CameraStatus2.ProcessState.CINE_EI_QUICK)
                    && (current.equals(CameraStatus2.ProcessState.CINE_EI) || current.equals(CameraStatus2.ProcessState.CINE_EI_QUICK))) {
                view.onFlagUpdate(ControlCategory.WB, false);
            }
            // Gain resets on any state change, except a move between OFF and FLEXIBLE_ISO in
            // either direction while the exposure type is ISO.
            if (!exposureType.equals(GainData.ExposureType.ISO) || (!previous.equals(CameraStatus2.ProcessState.OFF)
                    || !current.equals(CameraStatus2.ProcessState.FLEXIBLE_ISO))
                    && (!previous.equals(CameraStatus2.ProcessState.FLEXIBLE_ISO) || !current.equals(CameraStatus2.ProcessState.OFF))) {
                view.onFlagUpdate(ControlCategory.GAIN, false);
            }
        }
        // In CINE_EI, a lock change on the active look source resets gamut/gamma. With base look
        // on, the source is the preset or user look; otherwise it is the LUT or the user 3D LUT.
        switch (current) {
            case CINE_EI:
                if (settings.getBaseLookMode().isEnabled()) {
                    if (cameraSettings.getBaseLookPreset().isLocked() != settings.getBaseLookPreset().isLocked()) {
                        view.onFlagUpdate(ControlCategory.GAMUT_GAMMA, true);
                        return;
                    }
                    if (cameraSettings.getUserLook().isLocked() != settings.getUserLook().isLocked()) {
                        view.onFlagUpdate(ControlCategory.GAMUT_GAMMA, true);
                    }
                    break;
                }
                if (cameraSettings.getLut().isLocked() != settings.getLut().isLocked()) {
                    view.onFlagUpdate(ControlCategory.GAMUT_GAMMA, true);
                    return;
                }
                if (cameraSettings.getUser3dLut().isLocked() != settings.getUser3dLut().isLocked()) {
                    view.onFlagUpdate(ControlCategory.GAMUT_GAMMA, true);
                }
                break;
            case CUSTOM:
                // In CUSTOM, an enabled and locked scene file resets gamut/gamma on every gamma
                // change, whatever its previous lock was.
                if (settings.getSceneFile().isEnabled() && settings.getSceneFile().isLocked()) {
                    view.onFlagUpdate(ControlCategory.GAMUT_GAMMA, true);
                    return;
                }
                break;
            default:
                break;
        }
    }

    private String resolveHyperGammaLabel(CameraStatus2.Gamma settings) {
        Map<String, String> names = settings.getHyperGamma().getNameMap();
        return names.containsKey(settings.getHyperGamma().getCurrentKey()) ? names.get(settings.getHyperGamma().getCurrentKey()) : "";
    }

    public void setFocusSpeed(double value) {
        ParameterCommand command = taskFactory.parameter();
        command.setFocusSpeed(value);
        command.execute();
    }

    public void setNdPosition(long position) {
        synchronized (lock) {
            if (client != null)
                client.sendNdPosition(position);
        }
    }

    /**
     * Clear is sent as a non-variable ND setting.
     */
    public void setNdClear(boolean clear) {
        ParameterCommand command = taskFactory.parameter();
        command.setNdMode(!clear);
        command.execute();
    }

    private void updateLutSettings(CameraStatus2.Gamma settings, GammaData data) {
        data.setLutList(new ArrayList(settings.getLut().getCandidates()));
        boolean lutLocked = settings.getLut().isLocked();
        data.setLutEnabled(!lutLocked);
        data.setUser3dLutLabels(buildUser3dLutLabels(settings));
        data.setUser3dLutEnabled(!settings.getUser3dLut().isLocked());
        switch (settings.getLutMode().getValue()) {
            case LUT:
                data.setLutMode(GammaData.LutMode.LUT);
                data.setCurrentLut(settings.getLut().getValue());
                data.setSelectedIndex(data.getLutList().indexOf(data.getCurrentLut()));
                break;
            case USER_3D_LUT:
                data.setLutMode(GammaData.LutMode.USER_3D_LUT);
                data.setUser3dLutNumber((int) settings.getUser3dLut().getCurrentNumber());
                // User 3D LUT numbers are 1-based, so number 1 selects index 0.
                data.setSelectedIndex(data.getUser3dLutNumber() - 1);
                break;
            default:
                data.setLutMode(GammaData.LutMode.LUT);
                break;
        }
        ArrayList<GammaData.LutMode> modes = new ArrayList<>();
        HashMap<String, Boolean> availability = new HashMap<>();
        // Without mode candidates only LUT can be offered, and only when it is the current mode
        // and the mode is unlocked.
        if (settings.getLutMode().getCandidates().isEmpty()) {
            switch (settings.getLutMode().getValue()) {
                case LUT:
                    if (!settings.getLutMode().isLocked()) {
                        modes.add(GammaData.LutMode.LUT);
                        availability.put(GammaData.LutMode.LUT.toString(), settings.getLut().getCandidates().size() > 0);
                    }
                    break;
                default:
                    break;
            }
        } else {
            for (GammaData.LutMode mode : GammaData.LutMode.values()) {
                boolean modeLocked = settings.getLutMode().isLocked();
                switch (mode) {
                    case LUT:
                        {
                            boolean available = !settings.getLut().isLocked();
                            // A locked mode only offers the active LUT type
                            if (modeLocked) {
                                available = available && settings.getLutMode().getValue().equals(CameraStatus2.MlutCategoryValue.LUT);
                            }
                            if (available) {
                                modes.add(GammaData.LutMode.LUT);
                                availability.put(GammaData.LutMode.LUT.toString(), settings.getLut().getCandidates().size() > 0);
                            }
                            break;
                        }
                    case USER_3D_LUT:
                        {
                            boolean available = !settings.getUser3dLut().isLocked();
                            if (modeLocked) {
                                available = available && settings.getLutMode().getValue().equals(CameraStatus2.MlutCategoryValue.USER_3D_LUT);
                            }
                            if (available) {
                                modes.add(GammaData.LutMode.USER_3D_LUT);
                                availability.put(GammaData.LutMode.USER_3D_LUT.toString(), settings.getUser3dLut().getNumbers().size() > 0);
                            }
                            break;
                        }
                    default:
                        break;
                }
            }
        }
        data.setLutModeAvailability(availability);
        data.setLutModeList(modes);
        data.setLookProfile(resolveLookProfile(settings));
    }

    private String formatTemperature(CameraStatus2.WhiteBalance status) {
        CameraStatus2.WhiteBalanceValue value = status.getBalanceValue();
        long temperature = value.getTemperature().getValue();
        if (value.isRounding()) {
            // Round to 1000K steps above 10000K, else to 100K steps
            long unit;
            long count;
            // Halves round up: 5650 gives 5700K, 12400 gives 12000K and 12500 gives 13000K.
            // Exactly 10000 still uses the 100K step.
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

    private String resolveLookProfile(CameraStatus2.Gamma settings) {
        Map<String, String> names = settings.getLookProfile().getNameMap();
        return names.containsKey(settings.getLookProfile().getCurrentKey()) ? names.get(settings.getLookProfile().getCurrentKey()) : "";
    }

    public void updateRecStatus(RecState state) {
        LOG.debug("updateRecStatus " + recState + " -> " + state);
        recState = state;
    }

    /**
     * Values for any mode other than ECS are ignored.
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

    public void selectHyperGamma(int index) {
        if (cameraSettings.getHyperGamma().getKeys().size() > 0) {
            String selectedGamma = cameraSettings.getHyperGamma().getKeys().get(index);
            ParameterCommand command = taskFactory.parameter();
            command.setGammaHg(selectedGamma);
            command.execute();
        }
    }

    /**
     * The index refers to the lists last built for that item. The GAIN branch reads base
     * sensitivity from the cached model, which was copied from the same candidates the ISO branch
     * reads. Unsupported type and item pairs send nothing.
     */
    public void gainControl(GainData.ExposureType type, CameraSettingKey item, int index) {
        switch (type) {
            case GAIN:
                switch (item) {
                    case GainBaseSensitivity:
                        {
                            String value = (String) gainState.getBaseSensitivityList().get(index);
                            ParameterCommand command = taskFactory.parameter();
                            command.setBaseSensitivity(value);
                            command.execute();
                            break;
                        }
                    case GainValue:
                        {
                            Long value = (Long) gainSettings.getDbGain().getSetting().getCandidates().get(index);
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
                            String value = (String) gainSettings.getBaseSensitivity().getCandidates().get(index);
                            ParameterCommand command = taskFactory.parameter();
                            command.setBaseSensitivity(value);
                            command.execute();
                            break;
                        }
                    case GainValue:
                        {
                            Long value = (Long) gainSettings.getIsoGain().getSetting().getCandidates().get(index);
                            ParameterCommand command = taskFactory.parameter();
                            command.setGainIso(value.longValue());
                            command.execute();
                            break;
                        }
                    case GainBaseIso:
                        {
                            String value = (String) gainSettings.getBaseIso().getKeys().get(index);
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
                            Long value = (Long) gainSettings.getExposureIndex().getCandidates().get(index);
                            ParameterCommand command = taskFactory.parameter();
                            command.setEiGain(value.longValue());
                            command.execute();
                            break;
                        }
                    case GainBaseIso:
                        {
                            String value = (String) gainSettings.getBaseIso().getKeys().get(index);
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
     * Steps are built only when the iris position is valid and its range is non-empty; otherwise
     * both lists are emptied and stepping finds nothing. When the camera lists no F values, values
     * parsed from the step table labels are used instead.
     */
    private void updateIrisSteps(CameraStatus2.Iris iris, CameraStatus2.AdvancedIris advanced, AdvancedIrisData data) {
        if (advanced.getPosition().isValid() && (Long) advanced.getPosition().getRange().first < (Long) advanced.getPosition().getRange().second) {
            List<Double> values = scaleIrisList(iris.getFValue().getCandidates());
            if (values.isEmpty()) {
                int i = 0;
                while (true) {
                    AdvancedIrisData.IrisStep[] table = AdvancedIrisData.STEP_TABLE;
                    if (i >= table.length) {
                        break;
                    }
                    values.add(Double.valueOf(AdvancedIrisData.parseValue(table[i].getLabel())));
                    i++;
                }
            }
            data.setValueSteps(buildIrisValueSteps(advanced, values));
            data.setPositionSteps(buildIrisPositionSteps(advanced, values));
        } else {
            data.setValueSteps(new ArrayList());
            data.setPositionSteps(new ArrayList());
        }
    }

    /**
     * Non-real F values are in thousandths, so [2800, 4000] becomes [2.8, 4.0].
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
     * Position steps start with a step at position 0 labelled with the minimum, then table entries
     * strictly between minimum and maximum, then a last step for the maximum. Values must be
     * ascending, because the loop stops at the first value at or above the maximum.
     */
    private List<AdvancedIrisData.IrisStep> buildIrisPositionSteps(CameraStatus2.AdvancedIris advanced, List<Double> values) {
        Long first = (Long) advanced.getPosition().getRange().first;
        Long second = (Long) advanced.getPosition().getRange().second;
        if (first >= second) {
            return new ArrayList<>();
        }
        ArrayList<AdvancedIrisData.IrisStep> steps = new ArrayList<>();
        double min = AdvancedIrisData.toValue(first.longValue());
        double max = AdvancedIrisData.toValue(second.longValue());
        steps.add(new AdvancedIrisData.IrisStep(0L, AdvancedIrisData.formatValue(min)));
        for (int i = 0; i < values.size(); i++) {
            Double value = values.get(i);
            if (!(value <= min)) {
                if (value >= max) {
                    break;
                }
                int index = AdvancedIrisData.indexOfValue(value.doubleValue(), Arrays.asList(AdvancedIrisData.POSITION_TABLE));
                if (index != -1) {
                    AdvancedIrisData.IrisStep step = AdvancedIrisData.POSITION_TABLE[index];
                    // This changes the table's own step object, so the moved position stays on it
                    // for later calls. A table position at or below the range start is moved to
                    // start + 1, which keeps it after the first step.
                    if (step.getPosition() <= first) {
                        step.setPosition(first.longValue() + 1L);
                    }
                    steps.add(step);
                } else {
                    LOG.error("fno list value not found in table = " + value);
                }
            }
        }
        // The last step's position comes from the table entry for the maximum. Failing that, it is
        // the position of the table label nearest the range end, or else the range end itself. It
        // is then kept above the range start and not past its end.
        long position = second;
        int index = AdvancedIrisData.indexOfValue(max, Arrays.asList(AdvancedIrisData.POSITION_TABLE));
        String label;
        if (index != -1) {
            AdvancedIrisData.IrisStep step = AdvancedIrisData.POSITION_TABLE[index];
            label = step.getLabel();
            position = step.getPosition();
        } else {
            label = AdvancedIrisData.formatValue(max);
            String nearest = AdvancedIrisData.labelOfPosition(second.longValue(), Arrays.asList(AdvancedIrisData.POSITION_TABLE));
            for (AdvancedIrisData.IrisStep step : AdvancedIrisData.POSITION_TABLE) {
                if (step.getLabel().equals(nearest)) {
                    position = step.getPosition();
                }
            }
        }
        if (position <= first) {
            position = first + 1L;
        }
        long last = position > second.longValue() ? second.longValue() : position;
        steps.add(new AdvancedIrisData.IrisStep(last, label));
        return steps;
    }

    public void setGainMode(GainData.GainMode mode) {
        boolean auto = mode.equals(GainData.GainMode.Auto);
        ParameterCommand command = taskFactory.parameter();
        command.setGainMode(auto);
        command.execute();
    }

    /**
     * The view is sent the last state built from camera status again before the command. The
     * chosen mode appears only once a later status reports it.
     */
    public void setShutterMode(ShutterData.ShutterMode mode) {
        view.onShutterUpdate(shutterState);
        ParameterCommand command = taskFactory.parameter();
        command.setShutterMode(mode.toString());
        command.execute();
    }

    /**
     * An index below the slow shutter candidate count is sent as a slow shutter frame count, which
     * matches the layout built in updateShutterSettings. Speed values go back to thousandths, so
     * 50 is sent as 50000.
     */
    public void controlShutterValue(ShutterData.ShutterMode mode, int index) {
        Long value = (Long) shutterState.getValueList().get(index);
        if (!shutterSettings.getSlowShutter().isLocked() && index < shutterSettings.getSlowShutter().getCandidates().size()) {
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
     * Sends whether the chosen mode differs from the one shown, because the camera command is a
     * switch. Real-value support picks the command first, then the T or F number choice.
     */
    public void setIrisMode(IrisData.IrisMode mode) {
        boolean changed = !mode.equals(irisState.getMode());
        if (!irisSettings.isRealValue()) {
            if (irisState.isTNumber()) {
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
     * List values are in display units. Non-real values go back to thousandths, so 2.8 is sent as
     * 2800.0.
     */
    public void selectIrisValue(int index) {
        if (irisState.getValueList().isEmpty()) {
            return;
        }
        if (!irisSettings.isRealValue()) {
            double value = (Double) irisState.getValueList().get(index) * 1000.0;
            if (irisState.isTNumber()) {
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
            command.setIrisValue(((Double) irisState.getValueList().get(index)).doubleValue());
            command.execute();
        }
    }

    public void applyIrisValue(boolean fromUser, int index) {
        if (irisState.getValueList().isEmpty()) {
            return;
        }
        if (!irisSettings.isRealValue()) {
            double value = (Double) irisState.getValueList().get(index) * 1000.0;
            if (irisState.isTNumber()) {
                ParameterCommand command = taskFactory.parameter();
                command.setIrisTValue(value);
                command.execute();
            } else {
                ParameterCommand command = taskFactory.parameter();
                command.setIrisFValue(value);
                command.execute();
            }
        } else {
            double value = (Double) irisState.getValueList().get(index);
            ParameterCommand command = taskFactory.parameter();
            command.setIrisValue(value);
            command.execute();
        }
    }

    /**
     * Same re-send of the cached state as in setShutterMode, before the switch command.
     */
    public void setFocusMode(FocusData.FocusMode mode) {
        boolean changed = !mode.equals(focusState.getFocusMode());
        view.onFocusUpdate(focusState);
        ParameterCommand command = taskFactory.parameter();
        command.setFocusMode(changed);
        command.execute();
    }

    /**
     * Rebuilds every model from the cached statuses, so it must only run after a first
     * applyCameraState; cameraSettings is dereferenced directly. Each status is compared with
     * itself, so the change-based resets do not fire, except the CUSTOM scene file rule in
     * notifyGammaChange.
     */
    public void refreshAll() {
        updateZoom(zoomSettings);
        updateIris(irisSettings, irisMode);
        updateWhiteBalance(whiteBalanceSettings);
        updateExposure(exposureSettings, exposureMode);
        updateGainSettings(gainSettings, cameraSettings.getProcessState());
        updateShutterSettings(shutterSettings);
        updateFocus(focusSettings, focusMode);
        updateGamma(cameraSettings, getExposureType(gainSettings));
    }

    /**
     * Same re-send of the cached state as in setShutterMode.
     */
    public void setWhiteBalanceMode(WhiteBalanceData.WhiteBalanceMode mode) {
        view.onWhiteBalanceUpdate(whiteBalanceState);
        ParameterCommand command = taskFactory.parameter();
        command.setWbMode(mode.equals(WhiteBalanceData.WhiteBalanceMode.Auto));
        command.execute();
    }

    public void setFocusHold(boolean hold) {
        synchronized (lock) {
            if (client != null)
                client.sendFocusHold(hold);
        }
    }

    public void touchFocus(double x, double y) {
        // Relative touch position mapped onto a 640x480 grid
        int pointX = (int) (x * 640.0);
        // Coordinates are truncated toward zero, so x 0.5 and y 0.25 give 320 and 120.
        int pointY = (int) (y * 480.0);
        LOG.debug("touch focus x = " + pointX + ". y = " + pointY);
        synchronized (lock) {
            if (client != null)
                client.sendTouchPosition(pointX, pointY);
        }
    }

    public void setIrisPosition(long position) {
        synchronized (lock) {
            if (client != null)
                client.sendIrisPosition(position);
        }
    }

    /**
     * The dial position exists only in the cached model. updateAdvancedIris carries it forward on
     * each rebuild, so it has to be stored here before the next status arrives. getIris() is null
     * before the first iris update.
     */
    public void setIrisDial(int value, int dialPosition) {
        getIris().setDialPosition(dialPosition);
        synchronized (lock) {
            if (client != null)
                client.sendIrisDial(value);
        }
    }

    /**
     * Moves one entry up or down the value steps from the entry whose label matches the current
     * position, and stays put at either end. The result is clamped to the caller's limits and the
     * device range. The view gets a copy with the new position at once, before the camera reports
     * it.
     */
    public void advIrisStepControl(boolean up, long max, long min, IrisData iris) {
        AdvancedIrisData data = (AdvancedIrisData) iris.copy();
        String label = AdvancedIrisData.labelOfPosition(data.getIrisPosition(), data.getPositionSteps());
        int index = AdvancedIrisData.indexOfLabel(label, data.getValueSteps());
        if (index == -1) {
            LOG.error("fno list value not found in table = " + label);
            return;
        }
        if (up) {
            int next = index + 1;
            if (next < data.getValueSteps().size()) {
                index = next;
            }
        } else if (index - 1 >= 0) {
            index--;
        }
        long position = ((AdvancedIrisData.IrisStep) data.getValueSteps().get(index)).getPosition();
        // -1 means no limit; limits are kept within the device range
        long upper = getIris().getMaxPosition();
        if (max == -1L || max >= upper) {
            max = upper;
        }
        long lower = getIris().getMinPosition();
        if (min == -1L || min <= lower) {
            min = lower;
        }
        if (position > max) {
            position = max;
        } else if (position < min) {
            position = min;
        }
        LOG.debug("advIrisStepControl. current = " + getIris().getIrisPosition() + ". new = " + position);
        setIrisPosition(position);
        AdvancedIrisData updated = data.copy();
        updated.setIrisPosition(position);
        view.onIrisUpdate(updated, CameraSettingKey.AdvIrisAbsoluteValue);
    }

    public void setNdPresetMode(AdvancedNDFilterData.NdPresetMode mode) {
        boolean preset = mode == AdvancedNDFilterData.NdPresetMode.Preset;
        synchronized (lock) {
            if (client != null)
                client.sendNdPreset(preset);
        }
    }

    /**
     * Any state other than START ends processing and notifies the view, which lets executeAwb send
     * again.
     */
    @Override
    public void onAwbProcessed(CameraStatus2.ProcessState state) {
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
     * Non-real values are in thousandths, so 2800 gives "F2.8" and 11000 gives "F11"; values of 10
     * and above get no decimals. The close string appears when the value equals the last candidate
     * and closing is available, or when the iris is closed. An invalid value shows the minus
     * string regardless.
     */
    private String formatIrisValue(CameraStatus2.Iris iris) {
        boolean tNumber = iris.getTNumberMode().isEnabled();
        CameraStatus2.IrisValue irisValue;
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
        List values = irisValue.getCandidates();
        double current = irisValue.getValue();
        int size = values.size();
        double display;
        if (!iris.isRealValue()) {
            display = current / 1000.0;
        } else {
            display = current;
        }
        CameraStatus2.IrisCloseSetting closeState = iris.getCloseState();
        String label = size > 0 && current == ((Double) values.get(size - 1)).doubleValue() && closeState.isCloseAvailable() || closeState.isClosed()
                ? context.getString(R.string.close)
                : display >= 10.0 ? prefix + String.format(Locale.getDefault(), "%.0f", Double.valueOf(display))
                : prefix + String.format(Locale.getDefault(), "%.1f", Double.valueOf(display));
        return !irisValue.isValid() ? context.getString(R.string.minus) : label;
    }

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
        // Assumes ascending candidates. With [1.8, 2.8, 4.0], a value of 3.0 gives 1, and 1.0
        // gives 0, the same as a match on the first entry.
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
     * Preset and user look numbers are 1-based, so number 1 selects index 0.
     */
    private void updateBaseLook(CameraStatus2.Gamma settings, GammaData data) {
        data.setPresetNames(buildPresetNames(settings));
        data.setMetaLabels(buildMetaLabels(settings));
        data.setAltLabels(buildAltLabels(settings));
        data.setIsoLabels(buildIsoLabels(settings));
        data.setIsoSubLabels(buildIsoSubLabels(settings));
        data.setQualityLabels(getQualityLabels(settings));
        switch (settings.getBaseLookMode().getValue()) {
            case PRESET:
                data.setBaseLookMode(GammaData.BaseLookMode.PRESET);
                data.setPresetNumber((int) settings.getBaseLookPreset().getCurrentNumber());
                data.setSelectedIndex(data.getPresetNumber() - 1);
                break;
            case USER:
                data.setBaseLookMode(GammaData.BaseLookMode.USER);
                data.setUserLookNumber((int) settings.getUserLook().getCurrentNumber());
                data.setSelectedIndex(data.getUserLookNumber() - 1);
                break;
            default:
                data.setBaseLookMode(GammaData.BaseLookMode.PRESET);
                break;
        }
        ArrayList<GammaData.BaseLookMode> modes = new ArrayList<>();
        HashMap<String, Boolean> availability = new HashMap<>();
        for (GammaData.BaseLookMode mode : GammaData.BaseLookMode.values()) {
            boolean modeLocked = settings.getBaseLookMode().isLocked();
            switch (mode) {
                case PRESET:
                    {
                        boolean available = !settings.getBaseLookPreset().isLocked();
                        // A locked mode only offers the active look type
                        if (modeLocked) {
                            available = available && settings.getBaseLookMode().getValue().equals(CameraStatus2.BaseLookCategoryValue.PRESET);
                        }
                        if (available) {
                            modes.add(GammaData.BaseLookMode.PRESET);
                            availability.put(GammaData.BaseLookMode.PRESET.toString(), settings.getBaseLookPreset().getNumbers().size() > 0);
                        }
                        break;
                    }
                case USER:
                    {
                        boolean available = !settings.getUserLook().isLocked();
                        if (modeLocked) {
                            available = available && settings.getBaseLookMode().getValue().equals(CameraStatus2.BaseLookCategoryValue.USER);
                        }
                        if (available) {
                            modes.add(GammaData.BaseLookMode.USER);
                            availability.put(GammaData.BaseLookMode.USER.toString(), settings.getUserLook().getNumbers().size() > 0);
                        }
                        break;
                    }
                default:
                    break;
            }
        }
        data.setBaseLookModeAvailability(availability);
        data.setBaseLookModeList(modes);
    }

    /**
     * The preset mode list is always Variable then Preset, whatever the camera supports. Step
     * control needs the filter and the value unlocked and a non-empty value list.
     */
    private void updateAdvancedNd(CameraStatus2.Nd settings, CameraStatus2.AdvancedNd advanced, AdvancedNDFilterData data) {
        if (advanced.getPreset().isValid()) {
            data.setPresetMode(AdvancedNDFilterData.NdPresetMode.fromStatusValue(advanced.getPreset().getValue()));
        } else {
            data.setPresetMode(AdvancedNDFilterData.NdPresetMode.Invalid);
        }
        ArrayList<AdvancedNDFilterData.NdPresetMode> modes = new ArrayList<>();
        modes.add(AdvancedNDFilterData.NdPresetMode.Variable);
        modes.add(AdvancedNDFilterData.NdPresetMode.Preset);
        data.setPresetModeList(modes);
        data.setPresetModeEnabled(!advanced.getPreset().isLocked());
        if (advanced.getAutoNd().isValid()) {
            data.setAutoNd(OnOffState.of(advanced.getAutoNd().getValue() == CameraStatus2.NdModeSetting.Automatic));
        } else {
            data.setAutoNd(OnOffState.Invalid);
        }
        data.setAutoNdEnabled(!advanced.getAutoNd().isLocked());
        data.setStepEnabled(!(settings.getFilter().isLocked() || settings.getNdValue().isLocked() || data.getValueList().isEmpty()));
        data.setStepValue(settings.getNdValue().getValue());
        data.setStepValid(settings.getFilter().isValid());
    }

    /**
     * Without a valid position, the minimum and maximum positions are both 0.
     */
    private void updateAdvancedIris(CameraStatus2.Iris iris, CameraStatus2.AdvancedIris advanced, AdvancedIrisData data) {
        if (advanced.getPosition().isValid()) {
            data.setIrisPosition(advanced.getPosition().getValue());
            data.setMinPosition(((Long) advanced.getPosition().getRange().first).longValue());
            data.setMaxPosition(((Long) advanced.getPosition().getRange().second).longValue());
        } else {
            data.setIrisPosition((long) AdvancedIrisData.DEFAULT_POSITION);
            data.setMinPosition(0L);
            data.setMaxPosition(0L);
        }
        updateIrisSteps(iris, advanced, data);
        data.setPositionEnabled(!advanced.getPosition().isLocked());
        // The dial position is not part of the status. It is copied from the previous model, or
        // set to 0 on the first build.
        data.setDialPosition(irisState == null ? 0 : getIris().getDialPosition());
        data.setAdvancedEnabled(!advanced.isAdvancedLocked());
        if (iris.getIrisMode().isValid()) {
            switch (iris.getIrisMode().getValue()) {
                case Auto:
                    data.setAutoIris(OnOffState.On);
                    break;
                case Manual:
                    data.setAutoIris(OnOffState.Off);
                    break;
                default:
                    break;
            }
        } else {
            data.setAutoIris(OnOffState.Invalid);
        }
        data.setAutoIrisEnabled(!iris.getIrisMode().isLocked());
    }

    /**
     * Value steps start at the range start labelled with the minimum, then table steps strictly
     * between minimum and maximum, then a step at the range end labelled with the maximum. Values
     * must be ascending.
     */
    private List<AdvancedIrisData.IrisStep> buildIrisValueSteps(CameraStatus2.AdvancedIris advanced, List<Double> values) {
        Long first = (Long) advanced.getPosition().getRange().first;
        Long second = (Long) advanced.getPosition().getRange().second;
        if (first >= second) {
            return new ArrayList<>();
        }
        ArrayList<AdvancedIrisData.IrisStep> steps = new ArrayList<>();
        double min = AdvancedIrisData.toValue(first.longValue());
        double max = AdvancedIrisData.toValue(second.longValue());
        steps.add(new AdvancedIrisData.IrisStep(first.longValue(), AdvancedIrisData.formatValue(min)));
        for (int i = 0; i < values.size(); i++) {
            Double value = values.get(i);
            if (!(value <= min)) {
                if (value >= max) {
                    break;
                }
                int index = AdvancedIrisData.indexOfValue(value.doubleValue(), Arrays.asList(AdvancedIrisData.STEP_TABLE));
                if (index != -1) {
                    steps.add(AdvancedIrisData.STEP_TABLE[index]);
                } else {
                    LOG.error("fno list value not found in table = " + value);
                }
            }
        }
        steps.add(new AdvancedIrisData.IrisStep(second.longValue(), AdvancedIrisData.formatValue(max)));
        return steps;
    }

    private void updateAdvancedFocus(CameraStatus2.Focus status, CameraStatus2.AdvancedFocus advanced, AdvancedFocusData data) {
        int labelId;
        if (data.getFocusMode() == FocusData.FocusMode.Invalid) {
            labelId = R.string.minus;
        } else if (data.isAuto()) {
            labelId = R.string.af;
        } else {
            labelId = R.string.mf;
        }
        data.setModeLabel(context.getString(labelId));
        data.setTouchFunction(AdvancedFocusData.TouchFunction.fromStatusValue(advanced.getTouchFunction().getValue()));
        Key key = Key.MONITOR_TOUCH_FUNCTION_OFF;
        if (PreferenceStore.getBoolean(key, false)) {
            data.setCurrentTouchFunction(AdvancedFocusData.TouchFunction.Off);
        } else if (advanced.getTouchFunction().isValid()) {
            data.setCurrentTouchFunction(data.getTouchFunction());
        } else {
            data.setCurrentTouchFunction(AdvancedFocusData.TouchFunction.Invalid);
        }
        ArrayList<AdvancedFocusData.TouchFunction> touchFunctions = new ArrayList<>();
        for (CameraStatus2.TouchFunctionValue value : advanced.getTouchFunction().getCandidates()) {
            touchFunctions.add(AdvancedFocusData.TouchFunction.fromStatusValue(value));
        }
        // Off is always appended as a local choice, even though the camera does not list it.
        touchFunctions.add(AdvancedFocusData.TouchFunction.Off);
        data.setTouchFunctionList(touchFunctions);
        data.setTouchFunctionEnabled(!advanced.getTouchFunction().isLocked());
        // Touch position is disabled while the touch function is Off or Invalid. For FocusArea it
        // also needs an area other than Wide.
        switch (data.getCurrentTouchFunction()) {
            case Off:
            case Invalid:
                data.setTouchPositionEnabled(false);
                break;
            case FocusArea:
                data.setTouchPositionEnabled(advanced.isTouchPositionAvailable() && advanced.getFocusArea().getValue() != CameraStatus2.FocusAreaValue.Wide);
                break;
            default:
                data.setTouchPositionEnabled(advanced.isTouchPositionAvailable());
                break;
        }
        data.setFocusArea(AdvancedFocusData.FocusArea.fromStatusValue(advanced.getFocusArea().getValue()));
        ArrayList<AdvancedFocusData.FocusArea> focusAreas = new ArrayList<>();
        for (CameraStatus2.FocusAreaValue value : advanced.getFocusArea().getCandidates()) {
            focusAreas.add(AdvancedFocusData.FocusArea.fromStatusValue(value));
        }
        data.setFocusAreaList(focusAreas);
        data.setFocusAreaEnabled(!advanced.getFocusArea().isLocked());
        if (advanced.getFaceDetection().isValid()) {
            data.setFaceDetection(AdvancedFocusData.FaceDetection.fromStatusValue(advanced.getFaceDetection().getValue()));
        } else {
            data.setFaceDetection(AdvancedFocusData.FaceDetection.Invalid);
        }
        ArrayList<AdvancedFocusData.FaceDetection> faceDetections = new ArrayList<>();
        List<CameraStatus2.FaceEyeAfValue> supported = advanced.getFaceDetection().getCandidates();
        // Builds the list in the fixed order Only, Priority, Off, whatever order the camera uses.
        if (supported.contains(AdvancedFocusData.FaceDetection.Only.toStatusValue())) {
            faceDetections.add(AdvancedFocusData.FaceDetection.Only);
        }
        if (supported.contains(AdvancedFocusData.FaceDetection.Priority.toStatusValue())) {
            faceDetections.add(AdvancedFocusData.FaceDetection.Priority);
        }
        if (supported.contains(AdvancedFocusData.FaceDetection.Off.toStatusValue())) {
            faceDetections.add(AdvancedFocusData.FaceDetection.Off);
        }
        data.setFaceDetectionList(faceDetections);
        data.setFaceDetectionEnabled(!advanced.getFaceDetection().isLocked());
        if (advanced.getAfSpeed().isValid()) {
            // The list runs from min to max in steps of step. The index is -1 when the current
            // value is not on that grid.
            data.setAfSpeedList(RangeUtil.createRange((int) advanced.getAfSpeed().getMin(), (int) advanced.getAfSpeed().getMax(), (int) advanced.getAfSpeed().getStep()));
            data.setAfSpeedIndex(data.getAfSpeedList().indexOf(Integer.valueOf((int) advanced.getAfSpeed().getCurrent())));
        } else {
            data.setAfSpeedList(new ArrayList());
            data.setAfSpeedIndex(-1);
        }
        data.setAfSpeedEnabled(!advanced.getAfSpeed().isLocked());
        if (advanced.getAfSensitivity().isValid()) {
            data.setAfSensitivityList(RangeUtil.createRange((int) advanced.getAfSensitivity().getMin(), (int) advanced.getAfSensitivity().getMax(), (int) advanced.getAfSensitivity().getStep()));
            data.setAfSensitivityIndex(data.getAfSensitivityList().indexOf(Integer.valueOf((int) advanced.getAfSensitivity().getCurrent())));
        } else {
            data.setAfSensitivityList(new ArrayList());
            data.setAfSensitivityIndex(-1);
        }
        data.setAfSensitivityEnabled(!advanced.getAfSensitivity().isLocked());
        if (advanced.getAfAssist().isValid()) {
            data.setAfAssist(OnOffState.of(advanced.getAfAssist().getValue() == CameraStatus2.AfAssistSetting.ON));
        } else {
            data.setAfAssist(OnOffState.Invalid);
        }
        data.setAfAssistEnabled(!advanced.getAfAssist().isLocked());
        data.setFocusHoldEnabled(!advanced.isFocusHoldLocked());
        data.setFocusPositionEnabled(!advanced.getFocusPosition().isLocked());
        if (advanced.getFocusPosition().hasValue()) {
            data.setFocusPosition(advanced.getFocusPosition().getValue());
        } else {
            data.setFocusPosition((long) AdvancedFocusData.DEFAULT_POSITION);
        }
        if (advanced.getFocusPosition().hasRange()) {
            data.setFocusPositionMin(((Long) advanced.getFocusPosition().getRange().first).longValue());
            data.setFocusPositionMax(((Long) advanced.getFocusPosition().getRange().second).longValue());
        } else {
            data.setFocusPositionMin(0L);
            data.setFocusPositionMax(0L);
        }
        ArrayList<AdvancedFocusData.FocusMapPoint> nearPoints = new ArrayList<>();
        if (advanced.hasFocusMap()) {
            for (Pair pair : advanced.getNearMap().getPoints()) {
                nearPoints.add(new AdvancedFocusData.FocusMapPoint(((Long) pair.first).longValue(), ((Long) pair.second).longValue()));
            }
        }
        // Map points are sorted by position. The list is empty when the camera has no focus map.
        nearPoints.sort(Comparator.comparing(AdvancedFocusData.FocusMapPoint::getPosition));
        data.setNearMap(nearPoints);
        ArrayList<AdvancedFocusData.FocusMapPoint> farPoints = new ArrayList<>();
        if (advanced.hasFocusMap()) {
            for (Pair pair : advanced.getFarMap().getPoints()) {
                farPoints.add(new AdvancedFocusData.FocusMapPoint(((Long) pair.first).longValue(), ((Long) pair.second).longValue()));
            }
        }
        farPoints.sort(Comparator.comparing(AdvancedFocusData.FocusMapPoint::getPosition));
        data.setFarMap(farPoints);
    }

    /**
     * Re-sends the cached model without rebuilding it. A category that has never been built sends
     * null.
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
     * Unknown states fall back to SDR.
     */
    private GammaData.ShootingMode toShootingMode(CameraStatus2.ProcessState state) {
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
     * toggleRecording acts only on REC_STOP and RECORDING.
     */
    public enum RecState {
        RECORDING,
        REC_STOP,
        DISABLE_START,
        DISABLE_STOP
    }
}
