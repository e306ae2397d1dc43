/*
 * Updates the view from each connector status in a fixed order. First, onTaskResult edits the
 * media entries, reports recording flags, derives one recording state from the recording status
 * and two locks, and builds a battery title. Then onDataReady gets the already-edited status. The
 * lock flags and control mode are read from PreferenceStore on every update, so preference changes
 * take effect at the next status. Task-based requests are gated by this presenter; only
 * startMonitoring's stream-info task reports a result back, to the view.
 */
package app.monitor.focus;

import android.content.Context;

import app.connector.model.CameraConnectionInfo;
import app.connector.model.SingleConnectedDeviceInfo;
import app.connector.model.StreamInfo;
import app.monitor.callback.StateListener;
import c.c.b.a.c.d.PreferenceStore;
import app.task.ClipTaskManager;
import app.task2.CameraReleaseCommand;
import app.task2.ClipClearTask;
import app.task2.ParameterCommand;
import app.task2.RecordingFlagCommand;
import app.task2.SelectedProductTask;
import app.task2.StreamInfoTask;
import app.task3.BaseTask;
import app.task3.ResultCallback;
import app.task3.TaskFactory;
import app.task3.TaskResult;
import camera.monitor.status.ConnectorStatus;
import camera.monitor.status.MonitorStatus;

import com.draratro.promobile.ctbm.common.data.classes.ControlMode;
import com.draratro.promobile.ctbm.common.data.classes.Key;
import com.draratro.promobile.ctbm.main.R;

import org.slf4j.LoggerFactory;

import java.util.List;
import java.util.Locale;

/**
 * Maps each connector status onto the StateListener and sends camera commands through tasks from
 * the TaskFactory.
 */
public class MonitorStatusPresenter extends ClipTaskManager {

    private StateListener view;

    static {
        LoggerFactory.getLogger(MonitorStatusPresenter.class);
    }

    public MonitorStatusPresenter(TaskFactory taskFactory, Context context, StateListener view) {
        super(taskFactory, context);
        this.view = view;
    }

    /**
     * A missing MONITOR_LOCK entry counts as unlocked.
     */
    private boolean isMonitorLocked() {
        return (boolean) PreferenceStore.get(Key.MONITOR_LOCK, false);
    }

    @Override
    public void onConnectorStatusChanged(CameraConnectionInfo info, ConnectorStatus status) {
        super.onConnectorStatusChanged(info, status);
        // onTaskResult runs first because it edits the media entries in place, so onDataReady
        // receives the rewritten text and UNMOUNT states.
        onTaskResult(status);
        view.onDataReady(info, status);
    }

    /**
     * Runs the selected-product task through executeSync and returns its result directly, with no
     * callback.
     */
    public TaskResult<SingleConnectedDeviceInfo> getStatusStream() {
        BaseTask task = taskFactory.selectedProduct();
        task.setGate(this);
        return ((SelectedProductTask) task).executeSync();
    }

    /**
     * Each of these methods sends one fresh ParameterCommand carrying the playback command its
     * name gives.
     */
    public void sendPlaybackForward() {
        ParameterCommand command = taskFactory.parameter();
        command.setPlaybackForward();
        command.execute();
    }

    public void sendPlaybackNext() {
        ParameterCommand command = taskFactory.parameter();
        command.setPlaybackNext();
        command.execute();
    }

    public void sendPlaybackPlay() {
        ParameterCommand command = taskFactory.parameter();
        command.setPlaybackPlay();
        command.execute();
    }

    public void sendPlaybackPrevious() {
        ParameterCommand command = taskFactory.parameter();
        command.setPlaybackPrevious();
        command.execute();
    }

    public void sendPlaybackRecReview() {
        ParameterCommand command = taskFactory.parameter();
        command.setPlaybackRecReview();
        command.execute();
    }

    public void sendPlaybackRewind() {
        ParameterCommand command = taskFactory.parameter();
        command.setPlaybackRewind();
        command.execute();
    }

    public void sendPlaybackStop() {
        ParameterCommand command = taskFactory.parameter();
        command.setPlaybackStop();
        command.execute();
    }

    public void requestStatus() {
        // Runs a gated CameraReleaseCommand with no callback set here.
        BaseTask task = taskFactory.cameraRelease();
        task.setGate(this);
        ((CameraReleaseCommand) task).execute();
    }

    public void requestRecordSettings() {
        // Runs a gated ClipClearTask with no callback set here.
        BaseTask task = taskFactory.clipClear();
        task.setGate(this);
        ((ClipClearTask) task).execute();
    }

    /**
     * Sends three gated tasks in order: the enabled recording flag, a clip clear, then stream
     * info. Only the stream-info task has a callback; it casts the result data to StreamInfo and
     * hands it to onRequestResult.
     */
    public void startMonitoring() {
        BaseTask task = taskFactory.recordingFlag();
        task.setGate(this);
        ((RecordingFlagCommand) task).enable();
        ((RecordingFlagCommand) task).execute();
        task = taskFactory.clipClear();
        task.setGate(this);
        ((ClipClearTask) task).execute();

        task = taskFactory.streamInfo();
        task.setGate(this);
        task = (StreamInfoTask) task;
        task.setCallback((ResultCallback<TaskResult>) result -> this.view.onRequestResult((StreamInfo) result.getData()));
        ((StreamInfoTask) task).execute();
    }

    /**
     * Edits the media entries of the status in place. If the clip can't be recorded, every entry gets
     * UNMOUNT. Otherwise each "m" gets a newline before it, e.g. "120min" becomes "120\nmin".
     * Running this again on the same status adds one more newline.
     */
    public void onTaskResult(ConnectorStatus state) {
        //Storage
        List<MonitorStatus.MediaSize> informationList = state.getMonitorStatus().getMediaSizeList();
        for (MonitorStatus.MediaSize mediaInfo : informationList) {
            if (!state.getMonitorStatus().getClip().isRecAvailable()) {
                mediaInfo.setStatus(ConnectorStatus.DriveActivity.UNMOUNT);
            } else {
                mediaInfo.setText(mediaInfo.getText().replace("m", "\nm"));
            }
        }
        // The view receives the same list objects that were just edited.
        view.onHistoryUpdated(informationList);

        List<MonitorStatus.RecStatus> recStatusList = state.getMonitorStatus().getRecStatusList();
        // The status list is expected to hold PROXY, EXT_RAW and CAMERA entries, because
        // findByType returns null for a type it doesn't find.
        MonitorStatus.RecStatus proxyRecStatus = findByType(recStatusList, MonitorStatus.RecType.PROXY);
        view.setProxyRecording(proxyRecStatus.isRecording());

        MonitorStatus.RecStatus extRawRecStatus = findByType(recStatusList, MonitorStatus.RecType.EXT_RAW);
        view.setExtRawRecording(extRawRecStatus.isRecording());

        MonitorStatus.RecStatus cameraRecStatus = findByType(recStatusList, MonitorStatus.RecType.CAMERA);
        CameraSettingsPresenter.RecState recState = CameraSettingsPresenter.RecState.REC_STOP;
        boolean recEnable = cameraRecStatus.isRecordingEnabled();
        //Record state
        boolean isRec = cameraRecStatus.isRecording() || extRawRecStatus.isRecording();
        // The state is locked when the monitor lock is on, when the recording lock applies, or
        // when camera recording is not enabled.
        boolean isLocked = !(!isMonitorLocked() && !isRecordingLocked(true) && (recEnable || recEnable));
        // Recording and locked gives DISABLE_STOP, and recording alone gives RECORDING. Otherwise,
        // locked gives DISABLE_START and unlocked gives REC_STOP. For example, with ADVANCED_FOCUS
        // mode, REC_LOCK on and only external RAW recording, the result is DISABLE_STOP.
        recState = isRec
                ? (isLocked
                ? CameraSettingsPresenter.RecState.DISABLE_STOP
                : CameraSettingsPresenter.RecState.RECORDING)
                : (isLocked
                ? CameraSettingsPresenter.RecState.DISABLE_START
                : CameraSettingsPresenter.RecState.REC_STOP);
        // The second argument is the camera's own recording flag only. So with only external RAW
        // recording, recState can be RECORDING while this flag is false.
        view.onModeChanged(recState, cameraRecStatus.isRecording(), recEnable, isMonitorLocked(), isRecordingLocked(true));

        //Battery
        long minRemain = state.getCameraDeviceStatus().getBatteryStatus().getRemainMinute();
        ConnectorStatus.BatteryStatus batteryInfo = state.getCameraDeviceStatus().getBatteryStatus();
        String alarm = "";
        boolean hasAlarm = false;
        // DC input takes priority and shows the voltage to one decimal, e.g. 12.34 shows as
        // "12.3". Next comes a non-negative minute count, then a non-negative percentage with no
        // decimals, e.g. 57.6 shows as "58". If none of these apply, the title is empty and
        // hasAlarm is false. Locale.US keeps the decimal point a dot.
        if (batteryInfo.isDc()) {
            alarm = context.getString(R.string.dcin, String.format(Locale.US, "%.1f", batteryInfo.getVoltage()));
            hasAlarm = true;
        } else if (minRemain >= 0) {
            alarm = context.getString(R.string.battery) + " " + batteryInfo.getRemainMinute() + " " + context.getString(R.string.minute);
            hasAlarm = true;
        } else if (batteryInfo.getRemainPercentage() >= 0) {
            alarm = context.getString(R.string.battery) + " " + String.format(Locale.US, "%.0f", batteryInfo.getRemainPercentage()) + " " + context.getString(R.string.percent);
            hasAlarm = true;
        }
        view.onTitleChanged(alarm, hasAlarm);

        boolean hasTimecode = state.getMonitorStatus().containsMonitorItem(MonitorStatus.MonitorItem.TIMECODE);
        view.setTimeCodeAvailable(hasTimecode);
    }

    /**
     * Returns the first entry whose type equals recType, or null when there is none.
     */
    private MonitorStatus.RecStatus findByType(List<MonitorStatus.RecStatus> recStatusList,
                                                MonitorStatus.RecType recType) {
        for (MonitorStatus.RecStatus status : recStatusList) {
            if (status.getType().equals(recType)) {
                return status;
            }
        }
        return null;
    }

    /**
     * When control mode is unset it defaults to CAMERA_CONTROL, which returns false without
     * reading REC_LOCK. A missing REC_LOCK also counts as unlocked.
     */
    private boolean isRecordingLocked(boolean checkControlMode) {
        if (checkControlMode) { // the lock only applies in advanced focus mode
            ControlMode controlMode = PreferenceStore.get(Key.CONTROL_MODE, ControlMode.CAMERA_CONTROL);
            if (controlMode != ControlMode.ADVANCED_FOCUS)
                return false;
        }
        return (boolean) PreferenceStore.get(Key.MONITOR_REC_LOCK, false);
    }
}
