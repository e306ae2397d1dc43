/*
 * Wraps the state of one connected camera session (property descriptors, display lists, device
 * info, FTP job list and focus tables, all handed in by setSession) and turns it into typed values
 * for the app. Getters look up a property descriptor, check its form flag, and map the raw number
 * to an app-side enum, scaled number or label, with a fixed default when the property is absent or
 * unreadable. Setters encode an app value back into the raw form, send it through the session, and
 * then block on a CountDownLatch for up to 10 s until the session's callback reports success or
 * failure. FTP job requests are packed into byte packets and go through the same blocking pattern
 * in writeFtp. After clearSession, the property getters fall back to their defaults and the
 * latch-based senders return false or null.
 */
package com.draratro.promobile.ctbm.common.logic.managers.session;

import android.util.Pair;
import android.util.Size;

import app.connector.model.ClipUploadStatus;
import app.connector.model.ProxyNrtMetaInfo;
import app.connector.model.CameraDeviceInfo.RecorderTarget;
import app.connector.model.CameraDeviceInfo.ToggleState;
import camera.monitor.status.AssignState;
import camera.monitor.status.AssignableButton;
import camera.monitor.status.CameraControlStatus;
import app.util.StringUtils;
import app.camera.params.ControlCategory;

import com.draratro.promobile.ctbm.common.data.classes.JoblistStatus;
import com.draratro.promobile.ctbm.common.logic.managers.remote2.CameraSession;
import com.draratro.promobile.ctbm.common.logic.managers.transaction.CapabilitySet;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.OperationCode;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.ResponseCode;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.DeviceIdType;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.DevicePropCode;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.DisplayListCode;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.FollowFocusUnit;
import com.draratro.promobile.ctbm.common.logic.managers.session.ptp.codes.vendor.FtpJobOperation;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.JobScope;
import com.draratro.promobile.ctbm.common.logic.managers.remote.sdio.devicelog.DataReceiver;
import com.draratro.promobile.ctbm.common.logic.managers.deviceinfo.dataset.DeviceInfoDataset;
import com.draratro.promobile.ctbm.common.logic.managers.remote.sdio.displaylist.data.DisplayListParser;
import com.draratro.promobile.ctbm.common.logic.managers.remote.sdio.displaylist.data.DisplayStringValue;
import com.draratro.promobile.ctbm.common.logic.managers.focusinfo.FocusPosition;
import com.draratro.promobile.ctbm.common.logic.managers.focusinfo.FocusPositionList;
import com.draratro.promobile.ctbm.common.logic.managers.focusinfo.FocusTable;
import com.draratro.promobile.ctbm.common.logic.managers.session.ptp.ftp.FtpJobSender;
import com.draratro.promobile.ctbm.common.logic.managers.ftpjob.message.ActionType;
import com.draratro.promobile.ctbm.common.logic.managers.ftpjob.message.FtpJobInfo;
import com.draratro.promobile.ctbm.common.logic.managers.ftpjob.message.FtpJobList;
import com.draratro.promobile.ctbm.common.logic.managers.ftpjob.message.JobIdPacket;
import com.draratro.promobile.ctbm.common.logic.managers.ftpjob.message.JobListCommand;
import com.draratro.promobile.ctbm.common.logic.managers.ftpjob.message.JobOperationPacket;
import com.draratro.promobile.ctbm.common.logic.managers.ftpjob.message.JobStatus;
import com.draratro.promobile.ctbm.common.logic.managers.ftpjob.message.ServerIdListPacket;
import com.draratro.promobile.ctbm.common.logic.managers.ftpjob.message.ServerIdPacket;
import com.draratro.promobile.ctbm.common.logic.managers.ftpjob.message.SlotId;
import com.draratro.promobile.ctbm.common.logic.managers.ftpjob.message.TransferJob;
import com.draratro.promobile.ctbm.common.logic.managers.operations.ButtonOperation;
import com.draratro.promobile.ctbm.common.logic.managers.operations.FixedStepValue;
import com.draratro.promobile.ctbm.common.logic.managers.operations.PackedPoint;
import com.draratro.promobile.ctbm.common.logic.managers.operations.RemoteButtonType;
import com.draratro.promobile.ctbm.common.logic.managers.camera.control.property.DevicePropValueEncoder;
import com.draratro.promobile.ctbm.common.logic.managers.camera.control.property.DevicePropWriter;
import com.draratro.promobile.ctbm.common.logic.managers.ptp.devprop.BoolFlag;
import com.draratro.promobile.ctbm.common.logic.managers.ptp.devprop.DataType;
import com.draratro.promobile.ctbm.common.logic.managers.ptp.devprop.DevicePropInfo;
import com.draratro.promobile.ctbm.common.logic.managers.ptp.devprop.FormFlag;
import com.draratro.promobile.ctbm.common.logic.managers.ptp.devprop.GetSet;
import com.draratro.promobile.ctbm.common.logic.managers.session.ptp.property.value.AfAssistValue;
import com.draratro.promobile.ctbm.common.logic.managers.camera.property.value.AfState;
import com.draratro.promobile.ctbm.common.logic.managers.session.ptp.property.value.AssignableIndicator;
import com.draratro.promobile.ctbm.common.logic.managers.camera.property.value.AutoManualMode;
import com.draratro.promobile.ctbm.common.logic.managers.camera.property.value.AutoManualSetting2;
import com.draratro.promobile.ctbm.common.logic.managers.session.ptp.property.value.ButtonDirection;
import com.draratro.promobile.ctbm.common.logic.managers.camera.property.value.CardStatus;
import com.draratro.promobile.ctbm.common.logic.managers.camera.property.value.ConnectionRole;
import com.draratro.promobile.ctbm.common.logic.managers.camera.property.value.DistanceUnit;
import com.draratro.promobile.ctbm.common.logic.managers.camera.property.value.EditStatus;
import com.draratro.promobile.ctbm.common.logic.managers.camera.property.value.EnableState;
import com.draratro.promobile.ctbm.common.logic.managers.camera.property.value.FNumber;
import com.draratro.promobile.ctbm.common.logic.managers.camera.property.value.FaceEyeAfMode;
import com.draratro.promobile.ctbm.common.logic.managers.camera.property.value.FocusArea;
import com.draratro.promobile.ctbm.common.logic.managers.camera.property.value.FocusMode;
import com.draratro.promobile.ctbm.common.logic.managers.session.ptp.property.value.FrameRateSetting;
import com.draratro.promobile.ctbm.common.logic.managers.session.ptp.property.value.GainControlMode;
import com.draratro.promobile.ctbm.common.logic.managers.session.ptp.property.value.GainUnit;
import com.draratro.promobile.ctbm.common.logic.managers.camera.property.value.InterlockingMode;
import com.draratro.promobile.ctbm.common.logic.managers.session.ptp.property.value.IrisPositionEnableState;
import com.draratro.promobile.ctbm.common.logic.managers.camera.property.value.IsoSensitivity;
import com.draratro.promobile.ctbm.common.logic.managers.session.ptp.property.value.LensInfoEnableState;
import com.draratro.promobile.ctbm.common.logic.managers.camera.property.value.MovieFormat;
import com.draratro.promobile.ctbm.common.logic.managers.session.ptp.property.value.NdFilterSwitch;
import com.draratro.promobile.ctbm.common.logic.managers.camera.property.value.PresetMode;
import com.draratro.promobile.ctbm.common.logic.managers.camera.property.value.OnOffSetting;
import com.draratro.promobile.ctbm.common.logic.managers.camera.property.value.PlaybackState;
import com.draratro.promobile.ctbm.common.logic.managers.camera.property.value.PowerSource;
import com.draratro.promobile.ctbm.common.logic.managers.camera.property.value.PresetVariableMode;
import com.draratro.promobile.ctbm.common.logic.managers.camera.property.value.ProductionStage;
import com.draratro.promobile.ctbm.common.logic.managers.session.ptp.property.value.RecAvailableType;
import com.draratro.promobile.ctbm.common.logic.managers.session.ptp.property.value.RecorderStatusValue;
import com.draratro.promobile.ctbm.common.logic.managers.camera.property.value.RecordingEnableState;
import com.draratro.promobile.ctbm.common.logic.managers.camera.property.value.RemainingUnit;
import com.draratro.promobile.ctbm.common.logic.managers.session.ptp.property.value.RemoteTouchFunction;
import com.draratro.promobile.ctbm.common.logic.managers.camera.property.value.RunState;
import com.draratro.promobile.ctbm.common.logic.managers.session.ptp.property.value.ShootingModeValue;
import com.draratro.promobile.ctbm.common.logic.managers.session.ptp.property.value.ShutterEcsSwitch;
import com.draratro.promobile.ctbm.common.logic.managers.session.ptp.property.value.ShutterModeStatus;
import com.draratro.promobile.ctbm.common.logic.managers.session.ptp.property.value.ShutterSlowSwitch;
import com.draratro.promobile.ctbm.common.logic.managers.camera.property.value.StorageMedia;
import com.draratro.promobile.ctbm.common.logic.managers.camera.property.value.TriggerLevel;
import com.draratro.promobile.ctbm.common.logic.managers.session.ptp.property.value.ZoomOperationEnableState;
import com.draratro.promobile.ctbm.common.logic.managers.camera.property.value.ZoomUnit;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Locking is per instance. Members that read or swap the session state are synchronized, and the
 * blocking senders keep the monitor for their whole wait, so one slow reply holds up getLongValue
 * and every other synchronized read for up to 10 s. The small typed getters are not synchronized
 * themselves and take the lock only through the helpers they call. The members that read
 * displayLists, focusTables or ftpJobList directly take no lock.
 */
public class PtpDataWrapper {
    private static final org.slf4j.Logger log = org.slf4j.LoggerFactory.getLogger(PtpDataWrapper.class);

    /**
     * Null when no camera is attached. Each blocking sender checks this first, and isConnected
     * reports it.
     */
    private CameraSession                                     session;
    /**
     * Read only by isSupported, which decides which buttons and control categories the app lists.
     * When this is null, every property counts as unsupported.
     */
    private CapabilitySet                                     capabilities;
    /**
     * Per-property descriptors keyed by code, holding the current value or string, the form (range
     * or enumeration), the form flag, get/set access and the data type. The property getters and
     * writeValue start here. setLocalMap merges updates into this same map object.
     */
    private LinkedHashMap<DevicePropCode, DevicePropInfo>     propInfos;
    /**
     * Parsed value/text lists keyed by list code. getDisplayList reads them to label servers, job
     * states, base looks, scene files and the other selections. putDisplayLists merges into this
     * map.
     */
    private LinkedHashMap<DisplayListCode, DisplayListParser> displayLists;
    /**
     * Used only by isOperationSupported to check whether the camera reports an operation code. It
     * can be replaced on its own through setDeviceInfo.
     */
    private DeviceInfoDataset                                 deviceInfo;
    /**
     * Supplies the job rows for getJobList and the number returned by getMaxJobCount, which every
     * FTP request packet carries. It is replaced through setFtpJobList.
     */
    private FtpJobList                                        ftpJobList;
    /**
     * Focus tables per follow-focus unit, flattened by getFocusPositions. putFocusTables merges
     * into this map.
     */
    private LinkedHashMap<FollowFocusUnit, FocusTable>        focusTables;
    /**
     * Host text that replaces the first "localhost" in the RTSP URL the camera reports.
     * clearSession leaves it unchanged.
     */
    private String                                            localHost;

    // for remote operations
    private CountDownLatch lensLatch;
    /**
     * Shared by operationSupportedCheck and writeOperation. Each callback sets the flag first, then
     * counts down, so the waiting thread sees the final flag.
     */
    private boolean        lensSuccess;

    // for getBytes
    private CountDownLatch bufferLatch;
    /**
     * Holds the payload from the latest getBytes callback. It is set to null, together with a
     * fresh bufferLatch, before each request, so a call that times out returns null rather than an
     * earlier payload. The callback thread writes it, and the waiting thread reads it after the
     * latch.
     */
    private ByteBuffer     buffer;

    // for writeFtp
    private CountDownLatch writeLatch;
    /**
     * Outcome slots for writeFtp, together with writeResponse. Both are reset to success and OK
     * before each request, and only the failure callback overwrites them, so a success callback
     * leaves the reset values in place.
     */
    private boolean        writeSuccess;
    private ResponseCode   writeResponse;

    /**
     * Counts the selectable base-look values whose bit 8 is clear. User look numbers are offset by
     * this count, so getBaseLookValue, getBaseLookMap and setBaseLook must see the same count for
     * a look number to survive a round trip. getPresetAndUserLookValues puts the PRESET key
     * unconditionally, so the null branch only guards the lookup.
     */
    private long countPresetLookValues() {
        List<Long> presets = getPresetAndUserLookValues().get(CameraControlStatus.BaseLookCategoryValue.PRESET);
        return presets != null ? presets.size() : 0L;
    }

    /**
     * Returns 1 when the property is missing or is not a range. The min and max getters for this
     * property fall back to -1 and 1.
     */
    public long getAfSubjShiftSensStep() {
        PtpDataRange range = getRange(DevicePropCode.AFSubjShiftSens);
        return range != null ? range.getStepSize() : 1L;
    }

    /**
     * Builds one upload status per FTP job, in the job list's order. Each row takes its server
     * nickname and status text from two display lists, matched by numeric value, and gets an empty
     * string when the camera sent no matching entry. A null job list from getJobs gives an empty
     * result.
     */
    public List<ClipUploadStatus> getJobList() {
        List<ClipUploadStatus> result = new LinkedList<>();
        List<FtpJobInfo> ftpJobInfoList = ftpJobList.getJobs();
        if (ftpJobInfoList != null) {
            List<DisplayStringValue> serverNickNames = getDisplayList(DisplayListCode.FTPServerNameDisplayList);
            List<DisplayStringValue> statusDetailMessage = getDisplayList(DisplayListCode.FTPJobStatusDisplayList);

            for (FtpJobInfo ftpJobInfo : ftpJobInfoList) {
                String slotName = slotToString(ftpJobInfo.getSlotId());
                long totalSize = ftpJobInfo.getFileSize();
                long transferSize = ftpJobInfo.getTransferSize();
                int progress = 0;
                // A zero total leaves progress at 0 and avoids division by zero. The quotient is
                // unsigned. For example, 250 transferred of 1000 gives 100 * 250 / 1000 = 25.
                if (totalSize != 0L) {
                    progress = (int) Long.divideUnsigned(100L * transferSize, totalSize);
                }

                String serverNickName = "";
                // The first entry whose value equals the job's server id wins. Only the int part
                // of the display value is compared.
                for (DisplayStringValue value : serverNickNames) {
                    if (value.getValue().intValue() == ftpJobInfo.getServerId()) {
                        serverNickName = value.getText();
                        break;
                    }
                }

                JoblistStatus status = null;
                JobStatus jobStatus = ftpJobInfo.getJobStatus();
                // A job state outside these five cases leaves the row's status null.
                switch (jobStatus) {
                case Waiting:
                    status = JoblistStatus.WAIT;
                    break;
                case Transfering:
                    status = JoblistStatus.TRANSFERRING;
                    break;
                case Completed:
                    status = JoblistStatus.COMPLETED;
                    break;
                case Aborted:
                    status = JoblistStatus.ABORTED;
                    break;
                case Error:
                    status = JoblistStatus.FAILED;
                    break;
                default:
                    break;
                }

                String statusInfo = "";
                for (DisplayStringValue value : statusDetailMessage) {
                    if (value.getValue().intValue() == ftpJobInfo.getStatusCode()) {
                        statusInfo = value.getText();
                        break;
                    }
                }

                // The slot name comes from slotToString, so any slot other than the two media
                // slots is null in the row.
                result.add(new ClipUploadStatus(ftpJobInfo.getClipName(), ftpJobInfo.getChunkNum(), slotName, progress,
                        serverNickName, status, statusInfo, transferSize, totalSize, ftpJobInfo.getJobId()));
            }
        }
        return result;
    }

    public String getMediaSlot2ProfileUrl() {
        return getProfileUrl(DevicePropCode.MediaSLOT2ProfileUrl);
    }

    public CameraControlStatus.ZoomUnitValue getZoomDistanceUnit() {
        // Millimetres are returned when the property is unreadable and when the unit is neither of
        // the two known values.
        CameraControlStatus.ZoomUnitValue result = CameraControlStatus.ZoomUnitValue.MILIMETER;
        Long value = getLongValue(DevicePropCode.ZoomDistanceUnitSetting);
        if (value != null) {
            switch (ZoomUnit.fromValue(value.intValue())) {
            case MM:
                result = CameraControlStatus.ZoomUnitValue.MILIMETER;
                break;
            case Percent:
                result = CameraControlStatus.ZoomUnitValue.PERCENT;
                break;
            default:
                break;
            }
        }
        return result;
    }

    /**
     * Read-only means not writable: the descriptor is missing, its form flag is not True, or it
     * lacks get/set access. The other isWritable-based ReadOnly checks below work the same way.
     */
    public boolean isIrisModeSettingReadOnly() {
        return !isWritable(DevicePropCode.IrisModeSetting);
    }

    public long getAfTransitionSpeedValue() {
        Long value = getLongValue(DevicePropCode.AFTransitionSpeed);
        return value != null ? value.longValue() : 0L;
    }

    public long getColorTemperature() {
        Long ret = getLongValue(DevicePropCode.ColorTemperature);
        long result = 0L;
        if (ret != null) {
            // The value is truncated to int before the two marker values are compared. Any other
            // value is returned as it stands.
            int intValue = ret.intValue();
            if (intValue != 0 && intValue != 65535) {
                result = intValue;
            } else {
                // 0 and 65535 stand for the lower and upper end of the range
                PtpDataRange range = getRange(DevicePropCode.ColorTemperature);
                if (range != null) {
                    // For example, a stored 65535 with a range of 2000 to 15000 returns 15000.
                    // Without a range descriptor the result stays 0.
                    result = intValue == 0 ? range.getMinValue() : range.getMaxValue();
                }
            }
        }
        return result;
    }

    public ProxyNrtMetaInfo getMediaSlot2ProxyNrtPath() {
        return getProxyNrtMetaInfo(DevicePropCode.MediaSLOT2ProxyNRTPath);
    }

    public PtpDataRange getZoomSpeedRange() {
        return getRange(DevicePropCode.ZoomSpeedRange);
    }

    /**
     * Unlike the isWritable-based checks, this one only looks at the form flag, so a True flag
     * counts as editable even without set access. The ND switching, focus speed, follow focus and
     * touch function ReadOnly checks work the same way.
     */
    public boolean isIrisPositionReadOnly() {
        return !isFlagTrue(DevicePropCode.IrisPositionSetting);
    }

    public long getAfTransitionSpeedMax() {
        PtpDataRange range = getRange(DevicePropCode.AFTransitionSpeed);
        // Without a range, the fallbacks are min -1, max 1 and step 1, the same as for AF subject
        // shift sensitivity.
        return range != null ? range.getMaxValue() : 1L;
    }

    public double getDcVoltage() {
        Long ret = getLongValue(DevicePropCode.DCVoltage);
        // Divides the raw number by 1000, so 12000 becomes 12.0. An unreadable property gives 0.0.
        return ret != null ? ret.doubleValue() / 1000.0 : 0.0;
    }

    public List<String> getMediaSlot2RecAvailableTypes() {
        return getAvailableTypes(DevicePropCode.MediaSLOT2RecAvailableType);
    }

    public boolean isAtwWhiteBalance() {
        // An unreadable or unknown white balance mode also counts as ATW, because
        // getWhiteBalanceModeSetting defaults to ATW.
        return getWhiteBalanceModeSetting() == CameraControlStatus.WhiteBalanceModeValue.ATW;
    }

    public boolean isIrisPositionDisabled() {
        return !isIrisPositionEnabled();
    }

    public long getAfTransitionSpeedMin() {
        PtpDataRange range = getRange(DevicePropCode.AFTransitionSpeed);
        return range != null ? range.getMinValue() : -1L;
    }

    public CameraControlStatus.NdOrGainType getDepthOfFieldInterlockingMode() {
        // ND is returned both for the ND mode and as the fallback for a missing or unknown mode.
        CameraControlStatus.NdOrGainType result = CameraControlStatus.NdOrGainType.ND;
        Long value = getLongValue(DevicePropCode.DepthOfFieldAdjustmentInterlockingModeState);
        if (value != null) {
            switch (InterlockingMode.fromValue(value.intValue())) {
            case NDInterlockingMode:
                result = CameraControlStatus.NdOrGainType.ND;
                break;
            case GainInterlockingMode:
                result = CameraControlStatus.NdOrGainType.Gain;
                break;
            default:
                break;
            }
        }
        return result;
    }

    public long getMediaSlot2RemainingShootingTime() {
        return getLongOrZero(DevicePropCode.MediaSLOT2RemainingShootingTime);
    }

    public boolean isAutoFocus() {
        // False when the focus mode is unreadable, because getFocusModeSetting then returns
        // Unknown rather than Auto.
        return getFocusModeSetting() == CameraControlStatus.FocusModeValue.Auto;
    }

    public boolean isNdFilterReadOnly() {
        return !isWritable(DevicePropCode.NDFilter);
    }

    public long getAfTransitionSpeedStep() {
        PtpDataRange range = getRange(DevicePropCode.AFTransitionSpeed);
        return range != null ? range.getStepSize() : 1L;
    }

    public CameraControlStatus.DepthOfFieldAdjustmentMode getDepthOfFieldAdjustmentMode() {
        // OFF is the fallback when the property is unreadable or holds neither ON nor OFF.
        CameraControlStatus.DepthOfFieldAdjustmentMode result = CameraControlStatus.DepthOfFieldAdjustmentMode.OFF;
        Long value = getLongValue(DevicePropCode.DepthOfFieldAdjustmentMode);
        if (value != null) {
            switch (OnOffSetting.fromValue(value.intValue())) {
            case OFF:
                result = CameraControlStatus.DepthOfFieldAdjustmentMode.OFF;
                break;
            case ON:
                result = CameraControlStatus.DepthOfFieldAdjustmentMode.ON;
                break;
            default:
                break;
            }
        }
        return result;
    }

    public SlotStatus getMediaSlot2Status() {
        return getSlotStatus(DevicePropCode.MediaSLOT2Status);
    }

    public boolean isCancelRemoteTouchOperationEnabled() {
        // Enabled only when the property is readable and its value maps to Enable. A missing
        // property means disabled.
        Long value = getLongValue(DevicePropCode.CancelRemoteTouchOperationEnableStatus);
        return value != null && EnableState.fromValue(value.intValue()) == EnableState.Enable;
    }

    public boolean isNdFilterModeSettingReadOnly() {
        return !isWritable(DevicePropCode.NDFilterModeSetting);
    }

    public AssignState getAssignableButtonIndicator10() {
        // Returns Unavailable when the property is unreadable or its low byte is neither ON nor
        // OFF. The same applies to the other indicator getters through getAssignState.
        return getAssignState(DevicePropCode.AssignableButtonIndicator10);
    }

    public byte[] getDeviceFile() {
        // Blocks in getBytes for up to 10 s. The result is null without a session, on a failure
        // callback, or on a timeout.
        return getBytes(DeviceIdType.DeviceFile);
    }

    public double getMoviePlayingSpeed() {
        Long playingSpeed = getLongValue(DevicePropCode.MoviePlayingSpeed);
        // A raw value of -1 means no speed and gives 0.0.
        if (playingSpeed != null && playingSpeed.longValue() != -1L) {
            long value = playingSpeed;
            // upper 32 bits: numerator, lower 32 bits: denominator
            int numerator = (int) ((~0xffffffffL & value) >> 32);
            int denominator = (int) (value & 0xffffffffL);
            // For example, 0x0000000100000002 splits into 1 and 2 and gives 0.5. A denominator of
            // 0, or one with the top bit set (negative as an int), gives 0.0.
            if (denominator > 0) {
                return (double) numerator / denominator;
            }
        }
        return 0.0;
    }

    public boolean isCurrentSceneFileEdited() {
        Long ret = getLongValue(DevicePropCode.CurrentSceneFileEdited);
        return ret != null && EditStatus.fromValue(ret.intValue()) == EditStatus.Edited;
    }

    public boolean isNdFilterValueReadOnly() {
        return !isWritable(DevicePropCode.NDFilterValue);
    }

    public AssignState getAssignableButtonIndicator1() {
        return getAssignState(DevicePropCode.AssignableButtonIndicator1);
    }

    public String getDeviceNumber() {
        byte[] temp = getBytes(DeviceIdType.DeviceNumber);
        // Decodes the returned bytes as UTF-8. The result is null when getBytes gets nothing back.
        return temp != null ? new String(temp, StandardCharsets.UTF_8) : null;
    }

    public CameraControlStatus.GammaShootingMode getMovieShootingMode() {
        // SDR is the fallback for a missing or unrecognised shooting mode.
        CameraControlStatus.GammaShootingMode result = CameraControlStatus.GammaShootingMode.SDR;
        Long value = getLongValue(DevicePropCode.MovieShootingMode);
        if (value != null) {
            switch (ShootingModeValue.fromValue(value.intValue())) {
            case OFF:
                result = CameraControlStatus.GammaShootingMode.OFF;
                break;
            case SDR:
                result = CameraControlStatus.GammaShootingMode.SDR;
                break;
            case HDR:
                result = CameraControlStatus.GammaShootingMode.HDR;
                break;
            case CineEI:
                result = CameraControlStatus.GammaShootingMode.CINE_EI;
                break;
            case CineEI_Quic:
                result = CameraControlStatus.GammaShootingMode.CINE_EI_QUICK;
                break;
            case Custom:
                result = CameraControlStatus.GammaShootingMode.CUSTOM;
                break;
            case FlexibleISO:
                result = CameraControlStatus.GammaShootingMode.FLEXIBLE_ISO;
                break;
            default:
                break;
            }
        }
        return result;
    }

    public boolean isAfAssistEnabled() {
        // Enabled here means readable, that is, a form flag of True or DispOnly. isAfAssistOff
        // uses the stricter True-only test, so a DispOnly property is both enabled and off.
        return isEnabled(DevicePropCode.AFAssist);
    }

    public boolean isNdPresetOrVariableReadOnly() {
        // Uses only the form flag, so a missing descriptor also reports read-only.
        return !isFlagTrue(DevicePropCode.NDPresetOrVariableSwitchngSetting);
    }

    public AssignState getAssignableButtonIndicator2() {
        return getAssignState(DevicePropCode.AssignableButtonIndicator2);
    }

    public long getDigitalZoomScale() {
        Long value = getLongValue(DevicePropCode.DigitalZoomScale);
        return value != null ? value.longValue() : 0L;
    }

    public String getMovieShootingModeColorGamut() {
        Long value = getLongValue(DevicePropCode.MovieShootingModeColorGamut);
        // Returns the raw number as decimal text, the same form used for the keys of
        // getShootingModeCinemaColorGamutMap. An unreadable property gives an empty string.
        return value != null ? value.toString() : "";
    }

    public boolean isAwbOn() {
        return isFlagTrue(DevicePropCode.AWB);
    }

    public boolean isSceneFileIndexReadOnly() {
        return !isWritable(DevicePropCode.SceneFileIndex);
    }

    public AssignState getAssignableButtonIndicator3() {
        return getAssignState(DevicePropCode.AssignableButtonIndicator3);
    }

    public long getExposureIndex() {
        Long value = getLongValue(DevicePropCode.ExposureIndex);
        return value != null ? value.longValue() : 0L;
    }

    public String getMovieShootingModeTargetDisplay() {
        Long value = getLongValue(DevicePropCode.MovieShootingModeTargetDisplay);
        // Decimal text that matches the keys of getShootingModeTargetDisplayMap, or an empty
        // string when unreadable.
        return value != null ? value.toString() : "";
    }

    public boolean isAfSubjShiftSensEnabled() {
        return isEnabled(DevicePropCode.AFSubjShiftSens);
    }

    public boolean isShutterAngleReadOnly() {
        return !isWritable(DevicePropCode.ShutterAngle);
    }

    public AssignState getAssignableButtonIndicator4() {
        return getAssignState(DevicePropCode.AssignableButtonIndicator4);
    }

    public List<Long> getExposureIndexValues() {
        // Empty unless the property is writable, because getValueList only lists writable
        // properties.
        return getValueList(DevicePropCode.ExposureIndex);
    }

    public Map<Integer, String> getMovieTransferExtensionValueInfo() {
        // Keys follow the camera's list order. If a value appears twice, the key keeps its first
        // position but takes the last text, as LinkedHashMap.put does.
        Map<Integer, String> infos = new LinkedHashMap<>();
        for (DisplayStringValue value : getDisplayList(DisplayListCode.MovieTransferExtensionValueInformationDisplayList)) {
            infos.put(value.getValue().intValue(), value.getText());
        }
        return infos;
    }

    public boolean isAfTransitionSpeedEnabled() {
        return isEnabled(DevicePropCode.AFTransitionSpeed);
    }

    public boolean isShutterECSNumberReadOnly() {
        return !isWritable(DevicePropCode.ShutterECSNumber);
    }

    public AssignState getAssignableButtonIndicator5() {
        return getAssignState(DevicePropCode.AssignableButtonIndicator5);
    }

    public Map<String, String> getFtpServerNames() {
        // Keys are the server ids as decimal text, the same form getSelectFtpServerId and
        // getSelectFtpServerIds return.
        Map<String, String> infos = new LinkedHashMap<>();
        for (DisplayStringValue value : getDisplayList(DisplayListCode.FTPServerNameDisplayList)) {
            infos.put(value.getValue().toString(), value.getText());
        }
        return infos;
    }

    public Map<Integer, String> getMovieTransferVideoCodecValueInfo() {
        Map<Integer, String> infos = new LinkedHashMap<>();
        for (DisplayStringValue value : getDisplayList(DisplayListCode.MovieTransferVideoCodecValueInformationDisplayList)) {
            infos.put(value.getValue().intValue(), value.getText());
        }
        return infos;
    }

    public boolean isDigitalZoomScaleEnabled() {
        return isEnabled(DevicePropCode.DigitalZoomScale);
    }

    public boolean isShutterModeReadOnly() {
        return !isWritable(DevicePropCode.ShutterMode);
    }

    public AssignState getAssignableButtonIndicator6() {
        return getAssignState(DevicePropCode.AssignableButtonIndicator6);
    }

    public Map<String, String> getFtpUploadDirectories() {
        Map<String, String> infos = new LinkedHashMap<>();
        for (DisplayStringValue value : getDisplayList(DisplayListCode.FTPUpLoadDirectoryDisplayList)) {
            infos.put(value.getValue().toString(), value.getText());
        }
        return infos;
    }

    public List<MovieTrimTransSupportInfo> getMovieTrimTransSupportInfos() {
        // Each allowed value packs four fields, which toMovieTrimInfo unpacks. getAllowedValues
        // ignores the form flag for enumerations, so this list can be filled even when the
        // property is not writable.
        List<MovieTrimTransSupportInfo> movieTrimTransSupportInfos = new LinkedList<>();
        List<Long> infos = getAllowedValues(DevicePropCode.MovieTrimmingTransferSupportInformation);
        if (infos != null) {
            for (Long info : infos) {
                movieTrimTransSupportInfos.add(toMovieTrimInfo(info));
            }
        }
        return movieTrimTransSupportInfos;
    }

    public boolean isFaceEyeDetectionAfEnabled() {
        return isEnabled(DevicePropCode.FaceEyeDetectionAF);
    }

    public boolean isShutterSlowReadOnly() {
        return !isWritable(DevicePropCode.ShutterSlow);
    }

    public AssignState getAssignableButtonIndicator7() {
        return getAssignState(DevicePropCode.AssignableButtonIndicator7);
    }

    public CameraControlStatus.FaceEyeAfValue getFaceEyeDetectionAf() {
        // PriorityAF is the fallback here, while the list variant below maps unknown modes to Off.
        CameraControlStatus.FaceEyeAfValue result = CameraControlStatus.FaceEyeAfValue.PriorityAF;
        Long value = getLongValue(DevicePropCode.FaceEyeDetectionAF);
        if (value != null) {
            switch (FaceEyeAfMode.fromValue(value.intValue())) {
            case OFF:
                result = CameraControlStatus.FaceEyeAfValue.Off;
                break;
            case FaceEyeOnlyAF:
                result = CameraControlStatus.FaceEyeAfValue.OnlyAF;
                break;
            case FaceEyePriorityAF:
                result = CameraControlStatus.FaceEyeAfValue.PriorityAF;
                break;
            default:
                break;
            }
        }
        return result;
    }

    public CameraControlStatus.NdModeValue getNdFilterMode() {
        // Preset and Variable both map to Variable, and both clear modes map to Clear, so the app
        // sees three states. Auto is the fallback.
        CameraControlStatus.NdModeValue result = CameraControlStatus.NdModeValue.Auto;
        Long value = getLongValue(DevicePropCode.NDFilterMode);
        if (value != null) {
            switch (PresetMode.fromValue(value.intValue())) {
            case Auto:
                result = CameraControlStatus.NdModeValue.Auto;
                break;
            case Preset:
            case Variable:
                result = CameraControlStatus.NdModeValue.Variable;
                break;
            case PresetClear:
            case VariableClear:
                result = CameraControlStatus.NdModeValue.Clear;
                break;
            default:
                break;
            }
        }
        return result;
    }

    public boolean isFocalDistanceInFeetEnabled() {
        return isEnabled(DevicePropCode.FocalDistanceInFeet);
    }

    public boolean isShutterSpeedValueReadOnly() {
        return !isWritable(DevicePropCode.ShutterSpeedValue);
    }

    public AssignState getAssignableButtonIndicator8() {
        return getAssignState(DevicePropCode.AssignableButtonIndicator8);
    }

    public List<CameraControlStatus.FaceEyeAfValue> getFaceEyeDetectionAfList() {
        // Values come from getValueList, so a property that is not writable gives an empty list.
        List<CameraControlStatus.FaceEyeAfValue> result = new LinkedList<>();
        for (FaceEyeAfMode mode : getFaceEyeAfModes(DevicePropCode.FaceEyeDetectionAF)) {
            CameraControlStatus.FaceEyeAfValue item = CameraControlStatus.FaceEyeAfValue.Off;
            switch (mode) {
            case OFF:
                item = CameraControlStatus.FaceEyeAfValue.Off;
                break;
            case FaceEyeOnlyAF:
                item = CameraControlStatus.FaceEyeAfValue.OnlyAF;
                break;
            case FaceEyePriorityAF:
                item = CameraControlStatus.FaceEyeAfValue.PriorityAF;
                break;
            default:
                break;
            }
            result.add(item);
        }
        return result;
    }

    public CameraControlStatus.NdModeSetting getNdFilterModeSetting() {
        CameraControlStatus.NdModeSetting result = CameraControlStatus.NdModeSetting.Automatic;
        Long value = getLongValue(DevicePropCode.NDFilterModeSetting);
        if (value != null) {
            switch (AutoManualSetting2.fromValue(value.intValue())) {
            case Automatic:
                result = CameraControlStatus.NdModeSetting.Automatic;
                break;
            case Manual:
                result = CameraControlStatus.NdModeSetting.Manual;
                break;
            default:
                break;
            }
        }
        return result;
    }

    public boolean isFocalDistanceInMeterEnabled() {
        return isEnabled(DevicePropCode.FocalDistanceInMeter);
    }

    public boolean isWhiteBalanceModeSettingReadOnly() {
        return !isWritable(DevicePropCode.WhiteBalanceModeSetting);
    }

    public AssignState getAssignableButtonIndicator9() {
        return getAssignState(DevicePropCode.AssignableButtonIndicator9);
    }

    public String getFileFormatMovie() {
        return getEnumLabel(DevicePropCode.FileFormatMovie);
    }

    public long getNdFilterValue() {
        Long value = getLongValue(DevicePropCode.NDFilterValue);
        // The raw value is a packed ratio that toNdFilterValue turns into a whole number. An
        // unreadable property gives 0.
        return value != null ? toNdFilterValue(value) : 0L;
    }

    public boolean isFocusAreaEnabled() {
        return isEnabled(DevicePropCode.FocusArea);
    }

    public boolean isWhiteBalanceTintReadOnly() {
        return !isWritable(DevicePropCode.WhiteBalanceTint);
    }

    public List<AssignableButton> getButtonAssignmentList() {
        // Checks support in the capability set only, not whether a descriptor exists. The order is
        // fixed: Assign1 to Assign10, then the lens button.
        List<AssignableButton> assignableButtons = new LinkedList<>();
        if (isSupported(DevicePropCode.ButtonAssignmentAssignable1)) {
            assignableButtons.add(AssignableButton.BUTTON_ASSIGN1);
        }
        if (isSupported(DevicePropCode.ButtonAssignmentAssignable2)) {
            assignableButtons.add(AssignableButton.BUTTON_ASSIGN2);
        }
        if (isSupported(DevicePropCode.ButtonAssignmentAssignable3)) {
            assignableButtons.add(AssignableButton.BUTTON_ASSIGN3);
        }
        if (isSupported(DevicePropCode.ButtonAssignmentAssignable4)) {
            assignableButtons.add(AssignableButton.BUTTON_ASSIGN4);
        }
        if (isSupported(DevicePropCode.ButtonAssignmentAssignable5)) {
            assignableButtons.add(AssignableButton.BUTTON_ASSIGN5);
        }
        if (isSupported(DevicePropCode.ButtonAssignmentAssignable6)) {
            assignableButtons.add(AssignableButton.BUTTON_ASSIGN6);
        }
        if (isSupported(DevicePropCode.ButtonAssignmentAssignable7)) {
            assignableButtons.add(AssignableButton.BUTTON_ASSIGN7);
        }
        if (isSupported(DevicePropCode.ButtonAssignmentAssignable8)) {
            assignableButtons.add(AssignableButton.BUTTON_ASSIGN8);
        }
        if (isSupported(DevicePropCode.ButtonAssignmentAssignable9)) {
            assignableButtons.add(AssignableButton.BUTTON_ASSIGN9);
        }
        if (isSupported(DevicePropCode.ButtonAssignmentAssignable10)) {
            assignableButtons.add(AssignableButton.BUTTON_ASSIGN10);
        }
        if (isSupported(DevicePropCode.ButtonAssignmentLensAssignable1)) {
            assignableButtons.add(AssignableButton.LENS_ASSIGNABLE1);
        }
        return assignableButtons;
    }

    public double getFocalDistanceInFeet() {
        return getScaledValue(DevicePropCode.FocalDistanceInFeet);
    }

    public List<Long> getNdFilterValues() {
        // Only a writable property lists values. Each packed ratio is decoded to a whole number
        // the same way as getNdFilterValue.
        List<Long> result = new LinkedList<>();
        for (Long value : getValueList(DevicePropCode.NDFilterValue)) {
            if (value != null) {
                result.add(toNdFilterValue(value));
            }
        }
        return result;
    }

    public boolean isFollowFocusPositionCurrentValueEnabled() {
        return isEnabled(DevicePropCode.FollowFocusPositionCurrentValue);
    }

    public boolean isMediaSlot1Player() {
        return isPlayer(DevicePropCode.MediaSLOT1Player);
    }

    public List<String> getControlCategories() {
        // The result follows the order of the checks below. The last three entries are fixed
        // strings rather than ControlCategory labels, and each is gated by a single representative
        // property.
        List<String> result = new LinkedList<>();
        if (isSupported(DevicePropCode.WhiteBalanceModeSetting)) {
            result.add(ControlCategory.WB.getLabel());
        }
        if (isSupported(DevicePropCode.GainControlSetting)) {
            result.add(ControlCategory.GAIN.getLabel());
        }
        if (isSupported(DevicePropCode.ShutterModeStatus)) {
            result.add(ControlCategory.SHUTTER.getLabel());
        }
        if (isSupported(DevicePropCode.IrisModeSetting)) {
            result.add(ControlCategory.IRIS.getLabel());
        }
        if (isSupported(DevicePropCode.FocusModeSetting)) {
            result.add(ControlCategory.FOCUS.getLabel());
        }
        if (isSupported(DevicePropCode.ZoomDistanceUnitSetting)) {
            result.add(ControlCategory.ZOOM.getLabel());
        }
        if (isSupported(DevicePropCode.NDFilterModeSetting)) {
            result.add(ControlCategory.ND.getLabel());
        }
        if (isSupported(DevicePropCode.SceneFileIndex)) {
            result.add(ControlCategory.SCENEFILE.getLabel());
        }
        if (isSupported(DevicePropCode.BaseLookValue)) {
            result.add(ControlCategory.BASELOOK.getLabel());
        }
        if (isSupported(DevicePropCode.ButtonAssignmentAssignable1)) {
            result.add("AssignableButton");
        }
        if (isSupported(DevicePropCode.FunctionOfRemoteTouchOperation)) {
            result.add("AdvancedFocus");
        }
        if (isSupported(DevicePropCode.DigitalZoomScale)) {
            result.add("ClearImageZoom");
        }
        return result;
    }

    public double getFocalDistanceInMeter() {
        return getScaledValue(DevicePropCode.FocalDistanceInMeter);
    }

    public CameraControlStatus.NdSwitchingSetting getNdPresetOrVariable() {
        // Preset is the fallback when the setting is unreadable or unknown.
        CameraControlStatus.NdSwitchingSetting result = CameraControlStatus.NdSwitchingSetting.Preset;
        Long value = getLongValue(DevicePropCode.NDPresetOrVariableSwitchngSetting);
        if (value != null) {
            switch (PresetVariableMode.fromValue(value.intValue())) {
            case PRESET:
                result = CameraControlStatus.NdSwitchingSetting.Preset;
                break;
            case VARIABLE:
                result = CameraControlStatus.NdSwitchingSetting.Variable;
                break;
            default:
                break;
            }
        }
        return result;
    }

    public boolean isFollowFocusPositionSettingEnabled() {
        return isEnabled(DevicePropCode.FollowFocusPositionSetting);
    }

    public boolean isMediaSlot1Recorder() {
        return isRecorder(DevicePropCode.MediaSLOT1Player);
    }

    public Map<CameraControlStatus.BaseLookCategoryValue, Map<String, String>> getBaseLookAeLevelOffsetValues() {
        return getBaseLookMap(DisplayListCode.BaseLookAELevelOffsetExposureValueList);
    }

    public CameraControlStatus.FocusDistanceUnit getFocalDistanceUnit() {
        // Feet is the fallback when the unit is unreadable or unknown.
        CameraControlStatus.FocusDistanceUnit result = CameraControlStatus.FocusDistanceUnit.Feet;
        Long value = getLongValue(DevicePropCode.FocalDistanceUnitSetting);
        if (value != null) {
            switch (DistanceUnit.fromValue(value.intValue())) {
            case Meter:
                result = CameraControlStatus.FocusDistanceUnit.Meter;
                break;
            case Feet:
                result = CameraControlStatus.FocusDistanceUnit.Feet;
                break;
            default:
                break;
            }
        }
        return result;
    }

    public String getNetworkRtspUrl() {
        // String.replaceFirst treats its first argument as a regular expression and localHost as a
        // replacement string, so a dollar sign or backslash in localHost is interpreted rather
        // than copied. Only the first "localhost" is swapped. A missing or empty URL gives an
        // empty string.
        String url = getStringValue(DevicePropCode.NetworkServiceRtspServerUrl);
        return !StringUtils.isNullOrEmpty(url) ? url.replaceFirst("localhost", localHost) : "";
    }

    public boolean isFunctionOfRemoteTouchOperationEnabled() {
        return isEnabled(DevicePropCode.FunctionOfRemoteTouchOperation);
    }

    public boolean isMediaSlot2Player() {
        return isPlayer(DevicePropCode.MediaSLOT2Player);
    }

    public Map<CameraControlStatus.BaseLookCategoryValue, Map<String, String>> getBaseLookInputDisplayList() {
        return getBaseLookMap(DisplayListCode.BaseLookInputDisplayList);
    }

    public CameraControlStatus.FocusAreaValue getFocusArea() {
        // Unknown when the property is unreadable. The value mapping is shared with
        // getFocusAreaList through toFocusAreaValue.
        CameraControlStatus.FocusAreaValue result = CameraControlStatus.FocusAreaValue.Unknown;
        Long value = getLongValue(DevicePropCode.FocusArea);
        if (value != null) {
            result = toFocusAreaValue(FocusArea.fromValue(value.intValue()));
        }
        return result;
    }

    /**
     * Maps each camera focus area to the app value of the same name. Any area without a
     * counterpart becomes Unknown.
     */
    private static CameraControlStatus.FocusAreaValue toFocusAreaValue(FocusArea area) {
        CameraControlStatus.FocusAreaValue result = CameraControlStatus.FocusAreaValue.Unknown;
        switch (area) {
        case Wide:
            result = CameraControlStatus.FocusAreaValue.Wide;
            break;
        case Zone:
            result = CameraControlStatus.FocusAreaValue.Zone;
            break;
        case Center:
            result = CameraControlStatus.FocusAreaValue.Center;
            break;
        case FlexibleSpotS:
            result = CameraControlStatus.FocusAreaValue.FlexibleSpotS;
            break;
        case FlexibleSpotM:
            result = CameraControlStatus.FocusAreaValue.FlexibleSpotM;
            break;
        case FlexibleSpotL:
            result = CameraControlStatus.FocusAreaValue.FlexibleSpotL;
            break;
        case ExpandFlexibleSpot:
            result = CameraControlStatus.FocusAreaValue.ExpandFlexibleSpot;
            break;
        case FlexibleSpot:
            result = CameraControlStatus.FocusAreaValue.FlexibleSpot;
            break;
        case LockOnAFWide:
            result = CameraControlStatus.FocusAreaValue.LockOnAFWide;
            break;
        case LockOnAFZone:
            result = CameraControlStatus.FocusAreaValue.LockOnAFZone;
            break;
        case LockOnAFCenter:
            result = CameraControlStatus.FocusAreaValue.LockOnAFCenter;
            break;
        case LockOnAFFlexibleSpotS:
            result = CameraControlStatus.FocusAreaValue.LockOnAFFlexibleSpotS;
            break;
        case LockOnAFFlexibleSpotM:
            result = CameraControlStatus.FocusAreaValue.LockOnAFFlexibleSpotM;
            break;
        case LockOnAFFlexibleSpotL:
            result = CameraControlStatus.FocusAreaValue.LockOnAFFlexibleSpotL;
            break;
        case LockOnExpandFlexibleSpot:
            result = CameraControlStatus.FocusAreaValue.LockOnExpandFlexibleSpot;
            break;
        case LockOnAFFlexibleSpot:
            result = CameraControlStatus.FocusAreaValue.LockOnAFFlexibleSpot;
            break;
        default:
            break;
        }
        return result;
    }

    public String getProxyFileFormatMovie() {
        return getEnumLabel(DevicePropCode.ProxyFileFormatMovie);
    }

    public boolean isIrisCloseEnabled() {
        // True only when the iris-close descriptor's form flag is True. getFNumberValues uses this
        // to decide whether to offer the close entry.
        return isFlagTrue(DevicePropCode.IrisCloseSetting);
    }

    public boolean isMediaSlot2Recorder() {
        return isRecorder(DevicePropCode.MediaSLOT2Player);
    }

    public Map<CameraControlStatus.BaseLookCategoryValue, Map<String, String>> getBaseLookNameDisplayList() {
        return getBaseLookMap(DisplayListCode.BaseLookNameDisplayList);
    }

    public List<CameraControlStatus.FocusAreaValue> getFocusAreaList() {
        List<CameraControlStatus.FocusAreaValue> result = new LinkedList<>();
        for (FocusArea area : getFocusAreas(DevicePropCode.FocusArea)) {
            result.add(toFocusAreaValue(area));
        }
        return result;
    }

    public String getRecorderClipName() {
        return getStringValue(DevicePropCode.RecorderClipName);
    }

    public boolean isFNumberEnabled() {
        return isEnabled(DevicePropCode.FNumber);
    }

    public boolean isMoviePlaying() {
        Long value = getLongValue(DevicePropCode.MoviePlayingState);
        return value != null && PlaybackState.fromValue(value.intValue()) == PlaybackState.Playing;
    }

    public Map<CameraControlStatus.BaseLookCategoryValue, Map<String, String>> getBaseLookOutputDisplayList() {
        return getBaseLookMap(DisplayListCode.BaseLookOutputDisplayList);
    }

    public CameraControlStatus.FocusModeValue getFocusModeSetting() {
        // Unknown is returned when the property is unreadable or the mode is neither automatic nor
        // manual.
        CameraControlStatus.FocusModeValue result = CameraControlStatus.FocusModeValue.Unknown;
        Long value = getLongValue(DevicePropCode.FocusModeSetting);
        if (value != null) {
            switch (FocusMode.fromValue(value.intValue())) {
            case Automatic:
                result = CameraControlStatus.FocusModeValue.Auto;
                break;
            case Manual:
                result = CameraControlStatus.FocusModeValue.Manual;
                break;
            default:
                break;
            }
        }
        return result;
    }

    public ToggleState getRecorderControlMainSetting() {
        return getToggleState(DevicePropCode.RecorderControlMainSetting);
    }

    public boolean isIrisModeSettingOnOffOn() {
        return isEnabled(DevicePropCode.IrisModeSetting);
    }

    public boolean isMovieRecButtonToggleEnabled() {
        DevicePropInfo info = getPropInfo(DevicePropCode.MovieRecButtonToggleEnableStatus);
        // A camera that does not report this property at all is treated as allowing the toggle. A
        // property that is reported but unreadable or disabled gives false.
        if (info == null) {
            return true;
        }
        Long value = getLongValue(DevicePropCode.MovieRecButtonToggleEnableStatus);
        return value != null && EnableState.fromValue(value.intValue()) == EnableState.Enable;
    }

    public Pair<CameraControlStatus.BaseLookCategoryValue, Long> getBaseLookValue() {
        CameraControlStatus.BaseLookCategoryValue category = CameraControlStatus.BaseLookCategoryValue.PRESET;
        Long value = getLongValue(DevicePropCode.BaseLookValue);
        long lookValue = 0L;
        if (value != null) {
            // Bit 8 picks the category through toBaseLookCategory. Preset values are returned
            // unchanged.
            category = toBaseLookCategory(value);
            long rawValue = value;
            switch (category) {
            case PRESET:
                lookValue = rawValue;
                break;
            case USER:
                // user looks are numbered after the preset looks
                lookValue = (rawValue & 0xffL) - countPresetLookValues();
                // For example, with 16 presets, raw 0x112 keeps its low byte 0x12 = 18, and 18 -
                // 16 = 2. setBaseLook turns 2 back into 0x112. An unreadable property gives PRESET
                // 0.
                break;
            default:
                break;
            }
        }
        return new Pair<>(category, lookValue);
    }

    public PtpDataRange getFocusSpeedRange() {
        return getRange(DevicePropCode.FocusSpeedRange);
    }

    public ToggleState getRecorderControlProxySetting() {
        return getToggleState(DevicePropCode.RecorderControlProxySetting);
    }

    public boolean isIrisPositionSettingEnabled() {
        return isEnabled(DevicePropCode.IrisPositionSetting);
    }

    public boolean isNdFilterOn() {
        Long value = getLongValue(DevicePropCode.NDFilter);
        if (value != null) {
            // Any value other than ON, including an unreadable property, counts as off.
            switch (NdFilterSwitch.fromValue(value.intValue())) {
            case ON:
                return true;
            default:
                break;
            }
        }
        return false;
    }

    public Map<CameraControlStatus.BaseLookCategoryValue, List<Long>> getPresetAndUserLookValues() {
        // Splits the selectable base-look values by bit 8. Preset values stay raw, and user values
        // are renumbered after them. Both keys are present in every result, with empty lists when
        // the property is missing.
        Map<CameraControlStatus.BaseLookCategoryValue, List<Long>> ret = new HashMap<>();

        List<Long> presets = new LinkedList<>();
        List<Long> users = new LinkedList<>();
        List<Long> items = getSelectableValues(DevicePropCode.BaseLookValue);
        if (items != null) {
            for (Long item : items) {
                // Null entries are skipped, since toBaseLookCategory would throw on them.
                if (item == null) continue;
                CameraControlStatus.BaseLookCategoryValue category = toBaseLookCategory(item);
                long value = item.longValue();
                switch (category) {
                case PRESET:
                    presets.add(value);
                    break;
                case USER:
                    users.add(value);
                    break;
                default:
                    break;
                }
            }
        }
        ret.put(CameraControlStatus.BaseLookCategoryValue.PRESET, presets);

        // user looks are numbered after the preset looks
        long presetCount = presets.size();
        List<Long> userValues = new LinkedList<>();
        for (Long user : users) {
            // For example, with 16 presets, the user values 0x110 and 0x111 become 0 and 1. The
            // count is taken from this call's own preset list, so it matches
            // countPresetLookValues.
            userValues.add((user.longValue() & 0xffL) - presetCount);
        }
        ret.put(CameraControlStatus.BaseLookCategoryValue.USER, userValues);

        return ret;
    }

    public CameraControlStatus.FocusSpotStatus getFocusTouchSpotStatus() {
        // Stopped is the fallback for an unreadable or unknown run state.
        CameraControlStatus.FocusSpotStatus result = CameraControlStatus.FocusSpotStatus.Stopped;
        Long value = getLongValue(DevicePropCode.FocusTouchSpotStatus);
        if (value != null) {
            switch (RunState.fromValue(value.intValue())) {
            case Stopeed:
                result = CameraControlStatus.FocusSpotStatus.Stopped;
                break;
            case Running:
                result = CameraControlStatus.FocusSpotStatus.Running;
                break;
            default:
                break;
            }
        }
        return result;
    }

    public RecorderTarget getRecorderSaveDestination() {
        Long value = getLongValue(DevicePropCode.RecorderSaveDestination);
        RecorderTarget recordingTarget;
        // Null means unreadable, and UNKNOWN means a value other than External or Internal.
        // External maps to EXTERNALRAW.
        if (value != null) {
            switch (StorageMedia.fromValue(value.intValue())) {
            case External:
                recordingTarget = RecorderTarget.EXTERNALRAW;
                break;
            case Internal:
                recordingTarget = RecorderTarget.INTERNAL;
                break;
            default:
                recordingTarget = RecorderTarget.UNKNOWN;
                break;
            }
        } else {
            recordingTarget = null;
        }
        return recordingTarget;
    }

    public boolean isMovieTrimmingTransferSupported() {
        return isEnabled(DevicePropCode.MovieTrimmingTransferSupportInformation);
    }

    public boolean isPowerSourceDc() {
        Long ret = getLongValue(DevicePropCode.PowerSource);
        return ret != null && PowerSource.fromValue(ret.intValue()) == PowerSource.DC;
    }

    public DisplayUnit getBatteryRemainDisplayUnit() {
        // Percent is the fallback when the unit is unreadable or unknown.
        DisplayUnit result = DisplayUnit.Percent;
        Long value = getLongValue(DevicePropCode.BatteryRemainDisplayUnit);
        if (value != null) {
            switch (RemainingUnit.fromValue(value.intValue())) {
            case Minute:
                result = DisplayUnit.Minute;
                break;
            case Percent:
                result = DisplayUnit.Percent;
                break;
            case Voltage:
                result = DisplayUnit.Voltage;
                break;
            default:
                break;
            }
        }
        return result;
    }

    public CameraControlStatus.FocusTrackingStatus getFocusTrackingStatus() {
        // OFF is the fallback for an unreadable or unknown AF state.
        CameraControlStatus.FocusTrackingStatus result = CameraControlStatus.FocusTrackingStatus.OFF;
        Long value = getLongValue(DevicePropCode.FocusTrackingStatus);
        if (value != null) {
            switch (AfState.fromValue(value.intValue())) {
            case OFF:
                result = CameraControlStatus.FocusTrackingStatus.OFF;
                break;
            case Focusing:
                result = CameraControlStatus.FocusTrackingStatus.Focusing;
                break;
            case Tracking:
                result = CameraControlStatus.FocusTrackingStatus.Tracking;
                break;
            default:
                break;
            }
        }
        return result;
    }

    public String getRecordingFrameRateMain() {
        // The frame rate enum's label, or an empty string when the setting is unreadable or
        // undefined.
        return getFrameRateLabel(DevicePropCode.RecordingFrameRateSetting);
    }

    public boolean isNdFilterEnabled() {
        return isEnabled(DevicePropCode.NDFilter);
    }

    public boolean isRecorderExtRawRecording() {
        // True only for the Recording status. An unreadable property counts as not recording.
        return isRecording(DevicePropCode.RecorderExtRawStatus);
    }

    public double getBatteryRemaining() {
        Long ret = getLongValue(DevicePropCode.BatteryRemaining);
        return ret != null ? ret.doubleValue() : 0.0;
    }

    public long getFollowFocusPositionCurrent() {
        Long ret = getLongValue(DevicePropCode.FollowFocusPositionCurrentValue);
        return ret != null ? ret.longValue() : 0L;
    }

    public String getRecordingFrameRateProxy() {
        return getFrameRateLabel(DevicePropCode.RecordingFrameRateProxySettingMovie);
    }

    public boolean isNdFilterModeSettingEnabled() {
        return isEnabled(DevicePropCode.NDFilterModeSetting);
    }

    public boolean isRecorderMainRecording() {
        return isRecording(DevicePropCode.RecorderMainStatus);
    }

    public long getBatteryRemainingMinutes() {
        Long ret = getLongValue(DevicePropCode.BatteryRemainingInMinutes);
        return ret != null ? ret.longValue() : 0L;
    }

    public PtpDataRange getFollowFocusPositionSettingRange() {
        return getRange(DevicePropCode.FollowFocusPositionSetting);
    }

    public String getRecordingFrameRateRtsp() {
        return getFrameRateLabel(DevicePropCode.RecordingFrameRateRTSPSettingMovie);
    }

    public boolean isNdPresetOrVariableEnabled() {
        return isEnabled(DevicePropCode.NDPresetOrVariableSwitchngSetting);
    }

    public boolean isRecorderProxyRecording() {
        return isRecording(DevicePropCode.RecorderProxyStatus);
    }

    public double getBatteryRemainingVoltage() {
        Long ret = getLongValue(DevicePropCode.BatteryRemainingInVoltage);
        // Divides by 1000 like getDcVoltage, so 7400 becomes 7.4. An unreadable property gives
        // 0.0.
        return ret != null ? ret.doubleValue() / 1000.0 : 0.0;
    }

    public int getMaxJobCount() {
        // Returns the job list's getVersion value. requestUploadFiles, requestDelete and
        // requestResume pass it as the item count of every packet they build.
        return ftpJobList.getVersion();
    }

    public Size getMainMovieResolution() {
        // Unpacked by getResolution into width and height, or 0 by 0 when unreadable.
        return getResolution(DevicePropCode.RecordingResolutionForMainMovie);
    }

    public boolean isZoomBarInformationEnabled() {
        return isEnabled(DevicePropCode.ZoomBarInformation);
    }

    public boolean isRemoteTouchOperationEnabled() {
        Long value = getLongValue(DevicePropCode.RemoteTouchOperationEnableStatus);
        return value != null && EnableState.fromValue(value.intValue()) == EnableState.Enable;
    }

    public Map<Integer, String> getButtonAssignDisplayMap() {
        // Keyed by the int part of each display value, in the camera's list order.
        Map<Integer, String> infos = new LinkedHashMap<>();
        for (DisplayStringValue value : getDisplayList(DisplayListCode.ButtonAssignDisplayList)) {
            infos.put(value.getValue().intValue(), value.getText());
        }
        return infos;
    }

    public CameraControlStatus.TouchFunctionValue getFunctionOfRemoteTouchOperation() {
        // TrackingAF is the fallback for an unreadable or unknown function.
        CameraControlStatus.TouchFunctionValue result = CameraControlStatus.TouchFunctionValue.TrackingAF;
        Long value = getLongValue(DevicePropCode.FunctionOfRemoteTouchOperation);
        if (value != null) {
            switch (RemoteTouchFunction.fromValue(value.intValue())) {
            case TrackingAF:
                result = CameraControlStatus.TouchFunctionValue.TrackingAF;
                break;
            case SpotAF:
                result = CameraControlStatus.TouchFunctionValue.SpotAF;
                break;
            case AFAreaSelect:
                result = CameraControlStatus.TouchFunctionValue.AfAreaSelect;
                break;
            default:
                break;
            }
        }
        return result;
    }

    public Size getProxyMovieResolution() {
        return getResolution(DevicePropCode.RecordingResolutionForProxyMovie);
    }

    public boolean isZoomDistanceEnabled() {
        return isEnabled(DevicePropCode.ZoomDistance);
    }

    public boolean isShutterECSOn() {
        Long value = getLongValue(DevicePropCode.ShutterECSSetting);
        if (value != null) {
            switch (ShutterEcsSwitch.fromValue(value.intValue())) {
            case ON:
                return true;
            default:
                break;
            }
        }
        return false;
    }

    public Map<Integer, String> getButtonAssignShortDisplayMap() {
        Map<Integer, String> infos = new LinkedHashMap<>();
        for (DisplayStringValue value : getDisplayList(DisplayListCode.ButtonAssignShortDisplayList)) {
            infos.put(value.getValue().intValue(), value.getText());
        }
        return infos;
    }

    public List<CameraControlStatus.TouchFunctionValue> getFunctionOfRemoteTouchOperationList() {
        List<CameraControlStatus.TouchFunctionValue> functionValues = new LinkedList<>();
        // Values come from getValueList, so the list is empty unless the property is writable.
        // Unknown functions map to TrackingAF.
        for (RemoteTouchFunction function : getRemoteTouchFunctions(DevicePropCode.FunctionOfRemoteTouchOperation)) {
            CameraControlStatus.TouchFunctionValue touchFunction = CameraControlStatus.TouchFunctionValue.TrackingAF;
            switch (function) {
            case TrackingAF:
                touchFunction = CameraControlStatus.TouchFunctionValue.TrackingAF;
                break;
            case SpotAF:
                touchFunction = CameraControlStatus.TouchFunctionValue.SpotAF;
                break;
            case AFAreaSelect:
                touchFunction = CameraControlStatus.TouchFunctionValue.AfAreaSelect;
                break;
            default:
                break;
            }
            functionValues.add(touchFunction);
        }
        return functionValues;
    }

    public long getSceneFileIndexValue() {
        Long ret = getLongValue(DevicePropCode.SceneFileIndex);
        return ret != null ? ret.longValue() : 0L;
    }

    /**
     * Synchronized so it sees the session set or cleared by setSession and clearSession on other
     * threads.
     */
    public synchronized boolean isConnected() {
        return session != null;
    }

    public boolean isShutterSlowOn() {
        Long value = getLongValue(DevicePropCode.ShutterSlow);
        if (value != null) {
            switch (ShutterSlowSwitch.fromValue(value.intValue())) {
            case ON:
                return true;
            default:
                break;
            }
        }
        return false;
    }

    public int getButtonAssignmentAssignable1Value() {
        // Returns 0 when the property is unreadable, so 0 cannot be told apart from a missing
        // property. The other assignment getters behave the same way.
        return getIntValue(DevicePropCode.ButtonAssignmentAssignable1);
    }

    public CameraControlStatus.GainBaseLevel getGainBaseISOSensitivity() {
        // High is returned for an unreadable or unknown level, through getGainBaseLevel.
        return getGainBaseLevel(DevicePropCode.GainBaseISOSensitivity);
    }

    public List<Long> getSceneFileIndexValues() {
        return getSelectableValues(DevicePropCode.SceneFileIndex);
    }

    public boolean isIrisCloseOn() {
        Long value = getLongValue(DevicePropCode.IrisCloseSetting);
        if (value != null) {
            switch (OnOffSetting.fromValue(value.intValue())) {
            case ON:
                return true;
            default:
                break;
            }
        }
        return false;
    }

    public boolean isDevelopmentSoftware() {
        Long value = getLongValue(DevicePropCode.SoftwareDevelopmentInfo);
        return value != null && ProductionStage.fromValue(value.intValue()) == ProductionStage.Development;
    }

    /**
     * Lists the values a picker may offer, whatever the set access. A range expands to every step
     * from min to max inclusive, so min 0, max 10, step 5 gives 0, 5, 10. With a True flag, an
     * enumeration keeps the full-list entries that are also currently allowed, in full-list order.
     * With DispOnly the full list is returned unfiltered. Any other form or flag, or a missing
     * descriptor, gives an empty list.
     */
    public synchronized List<Long> getSelectableValues(DevicePropCode code) {
        List<Long> ret = new LinkedList<Long>();
        DevicePropInfo devicePropInfo = getPropInfo(code);
        if (devicePropInfo != null) {
            switch (devicePropInfo.getForm()) {
            case Range:
                long minVal = devicePropInfo.getRangeMin();
                long maxVal = devicePropInfo.getRangeMax();
                long stepSize = devicePropInfo.getRangeStep();
                for (long val = minVal; val <= maxVal; val += stepSize) {
                    ret.add(val);
                }
                break;
            case Enumeration:
                switch (devicePropInfo.getFormFlag()) {
                case True:
                    List<Long> allowedText = devicePropInfo.getEnumList();
                    Set<Long> curEnum = devicePropInfo.getEnumValues();
                    for (Long value : allowedText) {
                        if (curEnum.contains(value)) {
                            ret.add(value);
                        }
                    }
                    break;
                case DispOnly:
                    ret.addAll(devicePropInfo.getEnumList());
                    break;
                default:
                    break;
                }
                break;
            default:
                break;
            }
        }
        return ret;
    }

    public int getButtonAssignmentAssignable10Value() {
        return getIntValue(DevicePropCode.ButtonAssignmentAssignable10);
    }

    public List<String> getGainBaseISOSensitivityList() {
        return getGainBaseLevelLabels(DevicePropCode.GainBaseISOSensitivity);
    }

    public Map<String, String> getSceneFileNames() {
        Map<String, String> infos = new LinkedHashMap<>();
        for (DisplayStringValue value : getDisplayList(DisplayListCode.SceneFileNameDisplayList)) {
            infos.put(value.getValue().toString(), value.getText());
        }
        return infos;
    }

    public boolean isIrisPositionEnabled() {
        Long value = getLongValue(DevicePropCode.IrisPositionEnableStatus);
        return value != null
                && IrisPositionEnableState.fromValue(value.intValue()) == IrisPositionEnableState.Enable;
    }

    public boolean isZoomOperationEnabled() {
        Long value = getLongValue(DevicePropCode.ZoomOperationEnableStatus);
        return value != null
                && ZoomOperationEnableState.fromValue(value.intValue()) == ZoomOperationEnableState.Enable;
    }

    /**
     * Uses the same range expansion as getSelectableValues, but an enumeration is filtered by the
     * currently allowed set whatever its form flag is, and no access check is made.
     */
    public synchronized List<Long> getAllowedValues(DevicePropCode code) {
        List<Long> ret = new LinkedList<Long>();
        DevicePropInfo devicePropInfo = getPropInfo(code);
        if (devicePropInfo != null) {
            switch (devicePropInfo.getForm()) {
            case Range:
                long minVal = devicePropInfo.getRangeMin();
                long maxVal = devicePropInfo.getRangeMax();
                long stepSize = devicePropInfo.getRangeStep();
                for (long val = minVal; val <= maxVal; val += stepSize) {
                    ret.add(val);
                }
                break;
            case Enumeration:
                List<Long> allowedText = devicePropInfo.getEnumList();
                Set<Long> curEnum = devicePropInfo.getEnumValues();
                for (Long value : allowedText) {
                    if (curEnum.contains(value)) {
                        ret.add(value);
                    }
                }
                break;
            default:
                break;
            }
        }
        return ret;
    }

    public List<Integer> getButtonAssignmentAssignable10List() {
        return getIntList(DevicePropCode.ButtonAssignmentAssignable10);
    }

    public CameraControlStatus.GainBaseLevel getGainBaseSensitivity() {
        return getGainBaseLevel(DevicePropCode.GainBaseSensitivity);
    }

    public String getSelectFtpServerId() {
        Long value = getLongValue(DevicePropCode.SelectFTPServerID);
        return value != null ? value.toString() : "";
    }

    public boolean isLensInformationEnabled() {
        Long value = getLongValue(DevicePropCode.LensInformationEnableStatus);
        return value != null && LensInfoEnableState.fromValue(value.intValue()) == LensInfoEnableState.Enable;
    }

    /**
     * Drops every session-scoped reference except localHost. Afterwards the property getters
     * return their defaults. putDisplayLists, putFocusTables, setLocalMap and getDisplayList need
     * setSession to supply the maps again before they are used.
     */
    public synchronized void clearSession() {
        this.session      = null;
        this.capabilities = null;
        this.propInfos    = null;
        this.displayLists = null;
        this.deviceInfo   = null;
        this.ftpJobList   = null;
        this.focusTables  = null;
    }

    /**
     * Null when the descriptor is missing or its flag is neither True nor DispOnly.
     */
    public synchronized String getStringValue(DevicePropCode code) {
        DevicePropInfo prop = getPropInfo(code);
        return isEnabledProp(prop) ? prop.getCurrentString() : null;
    }

    public List<Integer> getButtonAssignmentAssignable1List() {
        return getIntList(DevicePropCode.ButtonAssignmentAssignable1);
    }

    public List<String> getGainBaseSensitivityList() {
        return getGainBaseLevelLabels(DevicePropCode.GainBaseSensitivity);
    }

    public List<String> getSelectFtpServerIds() {
        List<String> result = new LinkedList<>();
        // Uses getAllowedValues, so the ids the camera allows are listed even without set access.
        // They are returned as decimal text that matches the keys of getFtpServerNames.
        List<Long> values = getAllowedValues(DevicePropCode.SelectFTPServerID);
        if (values != null) {
            for (Long value : values) {
                result.add(value.toString());
            }
        }
        return result;
    }

    public boolean isAfAssistOff() {
        return !isFlagTrue(DevicePropCode.AFAssist);
    }

    /**
     * Boxes the descriptor's current value. It is null under the same conditions as
     * getStringValue, which is why the typed getters check for null and substitute a default.
     */
    public synchronized Long getLongValue(DevicePropCode code) {
        DevicePropInfo prop = getPropInfo(code);
        return isEnabledProp(prop) ? Long.valueOf(prop.getCurrentValue()) : null;
    }

    public int getButtonAssignmentAssignable2Value() {
        return getIntValue(DevicePropCode.ButtonAssignmentAssignable2);
    }

    public CameraControlStatus.GainModeValue getGainControl() {
        // Auto is the fallback for an unreadable or unknown gain mode.
        CameraControlStatus.GainModeValue result = CameraControlStatus.GainModeValue.Auto;
        Long value = getLongValue(DevicePropCode.GainControlSetting);
        if (value != null) {
            switch (GainControlMode.fromValue(value.intValue())) {
            case Automatic:
                result = CameraControlStatus.GainModeValue.Auto;
                break;
            case Manual:
                result = CameraControlStatus.GainModeValue.Manual;
                break;
            default:
                break;
            }
        }
        return result;
    }

    public Map<String, String> getShootingModeCinemaColorGamutMap() {
        Map<String, String> infos = new LinkedHashMap<>();
        for (DisplayStringValue value : getDisplayList(DisplayListCode.ShootingModeCinemaColorGamutDisplayList)) {
            infos.put(value.getValue().toString(), value.getText());
        }
        return infos;
    }

    public boolean isAfSubjShiftSensOnOffOff() {
        return !isFlagTrue(DevicePropCode.AFSubjShiftSens);
    }

    /**
     * Returns a new range object on each call, or null unless the descriptor's form is Range. The
     * form flag is not checked, so ranges of read-only properties are returned too.
     */
    public synchronized PtpDataRange getRange(DevicePropCode code) {
        DevicePropInfo devicePropInfo = getPropInfo(code);
        return devicePropInfo != null && devicePropInfo.getForm() == FormFlag.Range
                ? new PtpDataRange(devicePropInfo.getRangeMin(), devicePropInfo.getRangeMax(),
                        devicePropInfo.getRangeStep())
                : null;
    }

    public List<Integer> getButtonAssignmentAssignable2List() {
        return getIntList(DevicePropCode.ButtonAssignmentAssignable2);
    }

    public long getGaindBCurrentValue() {
        Long value = getLongValue(DevicePropCode.GaindBCurrentValue);
        return value != null ? value.longValue() : 0L;
    }

    public Map<String, String> getShootingModeTargetDisplayMap() {
        Map<String, String> infos = new LinkedHashMap<>();
        for (DisplayStringValue value : getDisplayList(DisplayListCode.ShootingModeTargetDisplayDisplayList)) {
            infos.put(value.getValue().toString(), value.getText());
        }
        return infos;
    }

    public boolean isAfTransitionSpeedOff() {
        return !isFlagTrue(DevicePropCode.AFTransitionSpeed);
    }

    /**
     * Stricter than isEnabled, because DispOnly counts as false here. The ReadOnly and Off helpers
     * that negate this report true when the property is missing.
     */
    public synchronized boolean isFlagTrue(DevicePropCode code) {
        DevicePropInfo devicePropInfo = getPropInfo(code);
        return devicePropInfo != null && devicePropInfo.getFormFlag() == BoolFlag.True;
    }

    public int getButtonAssignmentAssignable3Value() {
        return getIntValue(DevicePropCode.ButtonAssignmentAssignable3);
    }

    public long getGaindBValue() {
        Long value = getLongValue(DevicePropCode.GaindBValue);
        return value != null ? value.longValue() : 0L;
    }

    public long getShutterAngle() {
        Long value = getLongValue(DevicePropCode.ShutterAngle);
        return value != null ? value.longValue() : 0L;
    }

    public boolean isBaseLookReadOnly() {
        return !isWritable(DevicePropCode.BaseLookValue);
    }

    /**
     * Answers from the capability set alone. A supported property may still lack a descriptor, in
     * which case its getters return their defaults.
     */
    public synchronized boolean isSupported(DevicePropCode code) {
        return capabilities != null && capabilities.supports(code);
    }

    public List<Integer> getButtonAssignmentAssignable3List() {
        return getIntList(DevicePropCode.ButtonAssignmentAssignable3);
    }

    public List<Long> getGaindBValues() {
        return getValueList(DevicePropCode.GaindBValue);
    }

    public List<Long> getShutterAngleValues() {
        List<Long> result = new LinkedList<>();
        for (Long value : getValueList(DevicePropCode.ShutterAngle)) {
            if (value != null) {
                result.add(value.longValue());
            }
        }
        return result;
    }

    public boolean isCancelRemoteTouchOperationDisabled() {
        return !isCancelRemoteTouchOperationEnabled();
    }

    public boolean setButtonAssignmentAssignable4Value(int value) {
        // Sends the raw assignment code through writeValue, which encodes it with the property's
        // own data type. The other assignment setters work the same way.
        return writeValue(DevicePropCode.ButtonAssignmentAssignable4, value);
    }

    public int getButtonAssignmentAssignable4Value() {
        return getIntValue(DevicePropCode.ButtonAssignmentAssignable4);
    }

    public CameraControlStatus.GainUnit getGainUnit() {
        CameraControlStatus.GainUnit result = CameraControlStatus.GainUnit.dB;
        Long value = getLongValue(DevicePropCode.GainUnitSetting);
        if (value != null) {
            switch (GainUnit.fromValue(value.intValue())) {
            case dB:
                result = CameraControlStatus.GainUnit.dB;
                break;
            case ISO:
                result = CameraControlStatus.GainUnit.ISO;
                break;
            default:
                break;
            }
        }
        return result;
    }

    public long getShutterECSFrequency() {
        Long ret = getLongValue(DevicePropCode.ShutterECSFrequency);
        return ret != null ? ret.longValue() : 0L;
    }

    public boolean isColorTemperatureReadOnly() {
        return !isWritable(DevicePropCode.ColorTemperature);
    }

    public boolean setIrisCloseAction(boolean isOn) {
        // Writes the ON or OFF code and blocks until the camera answers or 10 s pass.
        OnOffSetting setting = isOn ? OnOffSetting.ON : OnOffSetting.OFF;
        return writeValue(DevicePropCode.IrisCloseSetting, setting.getValue());
    }

    public List<Integer> getButtonAssignmentAssignable4List() {
        return getIntList(DevicePropCode.ButtonAssignmentAssignable4);
    }

    public long getIsoCurrentSensitivity() {
        // Maps the raw value through the IsoSensitivity enum and returns that constant's own
        // value. An unreadable property yields the value carried by Undefined.
        return getIsoSensitivityValue(DevicePropCode.ISOCurrentSensitivity);
    }

    public CameraControlStatus.ShutterModeValue getShutterMode() {
        // Null both when the property is unreadable and when the value is not one of the five
        // known modes.
        Long ret = getLongValue(DevicePropCode.ShutterModeStatus);
        return ret != null ? toShutterMode(ret) : null;
    }

    public boolean pressMovieForwardButton() {
        // Sends Down and then Up to the button property through pressButton, blocking until both
        // replies arrive or 10 s pass. The other press methods work the same way.
        return pressButton(DevicePropCode.MovieForwardButton);
    }

    public int getButtonAssignmentAssignable5Value() {
        return getIntValue(DevicePropCode.ButtonAssignmentAssignable5);
    }

    public long getIsoSensitivity() {
        return getIsoSensitivityValue(DevicePropCode.ISOSensitivity);
    }

    public List<CameraControlStatus.ShutterModeValue> getShutterModes() {
        // A value outside the five known modes becomes a null entry, because toShutterMode returns
        // null for it.
        List<CameraControlStatus.ShutterModeValue> result = new LinkedList<>();
        List<Long> infos = getValueList(DevicePropCode.ShutterModeStatus);
        if (infos != null) {
            for (Long value : infos) {
                result.add(toShutterMode(value));
            }
        }
        return result;
    }

    public boolean isExposureIndexReadOnly() {
        return !isWritable(DevicePropCode.ExposureIndex);
    }

    public boolean pressMovieNextButton() {
        return pressButton(DevicePropCode.MovieNextButton);
    }

    public List<Integer> getButtonAssignmentAssignable5List() {
        return getIntList(DevicePropCode.ButtonAssignmentAssignable5);
    }

    public List<Long> getIsoSensitivityValues() {
        return getValueList(DevicePropCode.ISOSensitivity);
    }

    public long getShutterSlowFrames() {
        Long ret = getLongValue(DevicePropCode.ShutterSlowFrames);
        return ret != null ? ret.longValue() : 0L;
    }

    public boolean isFaceEyeDetectionAfDisabled() {
        return !isFlagTrue(DevicePropCode.FaceEyeDetectionAF);
    }

    public boolean pressMoviePlayButton() {
        return pressButton(DevicePropCode.MoviePlayButton);
    }

    public int getButtonAssignmentAssignable6Value() {
        return getIntValue(DevicePropCode.ButtonAssignmentAssignable6);
    }

    public double getFNumber() {
        Long value = getLongValue(DevicePropCode.FNumber);
        // -1.0 marks an unreadable or non-displayable f-number. getFNumberValue explains the
        // scaling by 1000.
        return value != null ? getFNumberValue(value) : -1.0;
    }

    public List<Long> getShutterSlowFramesValues() {
        return getValueList(DevicePropCode.ShutterSlowFrames);
    }

    public boolean isFocusAreaDisabled() {
        return !isFlagTrue(DevicePropCode.FocusArea);
    }

    public boolean pressMoviePlayPauseButton() {
        return pressButton(DevicePropCode.MoviePlayPauseButton);
    }

    public List<Integer> getButtonAssignmentAssignable6List() {
        return getIntList(DevicePropCode.ButtonAssignmentAssignable6);
    }

    public List<Double> getFNumberValues() {
        List<Double> result = new LinkedList<Double>();
        // Built from getSelectableValues, so a DispOnly property still lists its values. Entries
        // that getFNumberValue rejects with -1.0 are dropped.
        for (Long fNumber : getSelectableValues(DevicePropCode.FNumber)) {
            if (fNumber != null) {
                double value = getFNumberValue(fNumber);
                if (value > -1.0) {
                    result.add(value);
                }
            }
        }
        // Double.MAX_VALUE stands for iris close
        if (isIrisCloseEnabled()) {
            // Appended after every real f-number, so the close entry comes last.
            result.add(Double.MAX_VALUE);
        }
        return result;
    }

    public long getShutterSpeedCurrent() {
        Long ret = getLongValue(DevicePropCode.ShutterSpeedCurrentValue);
        // toShutterSpeed yields a whole number that is scaled by 1000 here. setShutterSpeedValue
        // divides by 1000 again, so 60 becomes 60000 and back.
        return ret != null ? toShutterSpeed(ret) * 1000L : 0L;
    }

    public boolean isFocusModeSettingReadOnly() {
        return !isWritable(DevicePropCode.FocusModeSetting);
    }

    public boolean pressMoviePlayStopButton() {
        return pressButton(DevicePropCode.MoviePlayStopButton);
    }

    public int getButtonAssignmentAssignable7Value() {
        return getIntValue(DevicePropCode.ButtonAssignmentAssignable7);
    }

    public CameraControlStatus.IrisModeValue getIrisModeSetting() {
        CameraControlStatus.IrisModeValue result = CameraControlStatus.IrisModeValue.Auto;
        Long value = getLongValue(DevicePropCode.IrisModeSetting);
        if (value != null) {
            switch (AutoManualMode.fromValue(value.intValue())) {
            case Automatic:
                result = CameraControlStatus.IrisModeValue.Auto;
                break;
            case Manual:
                result = CameraControlStatus.IrisModeValue.Manual;
                break;
            default:
                break;
            }
        }
        return result;
    }

    public long getShutterSpeedValue() {
        Long ret = getLongValue(DevicePropCode.ShutterSpeedValue);
        return ret != null ? toShutterSpeed(ret) * 1000L : 0L;
    }

    public boolean isFocusSpeedRangeReadOnly() {
        return !isFlagTrue(DevicePropCode.FocusSpeedRange);
    }

    public boolean pressMoviePrevButton() {
        return pressButton(DevicePropCode.MoviePrevButton);
    }

    public List<Integer> getButtonAssignmentAssignable7List() {
        return getIntList(DevicePropCode.ButtonAssignmentAssignable7);
    }

    public PtpDataRange getIrisPositionRange() {
        return getRange(DevicePropCode.IrisPositionSetting);
    }

    public List<Long> getShutterSpeedValues() {
        // Unlike the two single-value shutter speed getters, these values are not multiplied by
        // 1000.
        List<Long> result = new LinkedList<>();
        for (Long value : getValueList(DevicePropCode.ShutterSpeedValue)) {
            if (value != null) {
                result.add(toShutterSpeed(value));
            }
        }
        return result;
    }

    public boolean isFollowFocusPositionSettingReadOnly() {
        return !isFlagTrue(DevicePropCode.FollowFocusPositionSetting);
    }

    public boolean isMovieRecToggleAvailable() {
        // Probes by actually pressing and releasing the toggle through operationSupportedCheck, so
        // the camera receives both operations.
        return operationSupportedCheck(RemoteButtonType.MovieRecToggle);
    }

    public int getButtonAssignmentAssignable8Value() {
        return getIntValue(DevicePropCode.ButtonAssignmentAssignable8);
    }

    public long getIrisPositionSetting() {
        Long irisPosition = getLongValue(DevicePropCode.IrisPositionSetting);
        return irisPosition != null ? irisPosition.longValue() : 0L;
    }

    public String getSoftwareVersion() {
        return getStringValue(DevicePropCode.SoftwareVersion);
    }

    public boolean isFunctionOfRemoteTouchOperationReadOnly() {
        return !isFlagTrue(DevicePropCode.FunctionOfRemoteTouchOperation);
    }

    public boolean pressMovieRecReviewButton() {
        return pressButton(DevicePropCode.MovieRecReviewButton);
    }

    public List<Integer> getButtonAssignmentAssignable8List() {
        return getIntList(DevicePropCode.ButtonAssignmentAssignable8);
    }

    public AssignState getLensAssignableButtonIndicator1() {
        return getAssignState(DevicePropCode.LensAssignableButtonIndicator1);
    }

    public Map<String, String> getVideoEiGainMap() {
        Map<String, String> infos = new LinkedHashMap<>();
        for (DisplayStringValue value : getDisplayList(DisplayListCode.VideoEIGainDisplayList)) {
            infos.put(value.getValue().toString(), value.getText());
        }
        return infos;
    }

    public boolean isGainBaseIsoReadOnly() {
        return !isWritable(DevicePropCode.GainBaseISOSensitivity);
    }

    public boolean pressMovieRewindButton() {
        return pressButton(DevicePropCode.MovieRewindButton);
    }

    public int getButtonAssignmentAssignable9Value() {
        return getIntValue(DevicePropCode.ButtonAssignmentAssignable9);
    }

    public String getMediaSlot1ProfileUrl() {
        return getProfileUrl(DevicePropCode.MediaSLOT1ProfileUrl);
    }

    public CameraControlStatus.WhiteBalanceModeValue getWhiteBalanceModeSetting() {
        // ATW is the fallback for an unreadable or unknown mode.
        CameraControlStatus.WhiteBalanceModeValue result = CameraControlStatus.WhiteBalanceModeValue.ATW;
        Long value = getLongValue(DevicePropCode.WhiteBalanceModeSetting);
        if (value != null) {
            switch (AutoManualSetting2.fromValue(value.intValue())) {
            case Automatic:
                result = CameraControlStatus.WhiteBalanceModeValue.ATW;
                break;
            case Manual:
                result = CameraControlStatus.WhiteBalanceModeValue.Manual;
                break;
            default:
                break;
            }
        }
        return result;
    }

    public boolean isGainBaseSensitivityReadOnly() {
        return !isWritable(DevicePropCode.GainBaseSensitivity);
    }

    public CameraControlStatus.AfAssistSetting getAfAssist() {
        // OFF is the fallback for an unreadable or unknown AF assist value.
        CameraControlStatus.AfAssistSetting result = CameraControlStatus.AfAssistSetting.OFF;
        Long value = getLongValue(DevicePropCode.AFAssist);
        if (value != null) {
            switch (AfAssistValue.fromValue(value.intValue())) {
            case OFF:
                result = CameraControlStatus.AfAssistSetting.OFF;
                break;
            case ON:
                result = CameraControlStatus.AfAssistSetting.ON;
                break;
            default:
                break;
            }
        }
        return result;
    }

    public List<Integer> getButtonAssignmentAssignable9List() {
        return getIntList(DevicePropCode.ButtonAssignmentAssignable9);
    }

    public ProxyNrtMetaInfo getMediaSlot1ProxyNrtPath() {
        return getProxyNrtMetaInfo(DevicePropCode.MediaSLOT1ProxyNRTPath);
    }

    public long getWhiteBalanceTint() {
        Long value = getLongValue(DevicePropCode.WhiteBalanceTint);
        return value != null ? value.longValue() : 0L;
    }

    public boolean isGainControlReadOnly() {
        return !isWritable(DevicePropCode.GainControlSetting);
    }

    public long getAfSubjShiftSensValue() {
        Long value = getLongValue(DevicePropCode.AFSubjShiftSens);
        return value != null ? value.longValue() : 0L;
    }

    public int getButtonAssignmentLensAssignable1Value() {
        return getIntValue(DevicePropCode.ButtonAssignmentLensAssignable1);
    }

    public List<String> getMediaSlot1RecAvailableTypes() {
        return getAvailableTypes(DevicePropCode.MediaSLOT1RecAvailableType);
    }

    public double getZoomBarDisplayValue() {
        Long value = getLongValue(DevicePropCode.ZoomBarInformation);
        if (value != null) {
            long zoomValue = value.intValue();
            int basicFocalLength = (int) ((0xff000000L & zoomValue) >> 24);
            int teleEndFocalLength = (int) ((0xff0000L & zoomValue) >> 16);
            // The packed layout is bits 24-31 for the basic focal length, bits 16-23 for the tele
            // end, and bits 0-15 for the bar position.
            int zoomBarPosition = (int) (zoomValue & 0xffffL);
            if (basicFocalLength > 0 && teleEndFocalLength > 0) {
                double unit = 1.0 / basicFocalLength;
                teleEndFocalLength--;
                // For example, basic 10, tele end 3 and position 50 give a unit of 0.1 and a tele
                // end decremented to 2, so 0.1 * 2 * 100 + 50 * 0.1 = 25.0. A zero in either focal
                // length gives 0.0.
                return unit * teleEndFocalLength * 100.0 + zoomBarPosition * unit;
            }
        }
        return 0.0;
    }

    public boolean isGaindBValueReadOnly() {
        return !isWritable(DevicePropCode.GaindBValue);
    }

    public long getAfSubjShiftSensMax() {
        PtpDataRange range = getRange(DevicePropCode.AFSubjShiftSens);
        return range != null ? range.getMaxValue() : 1L;
    }

    public List<Integer> getButtonAssignmentLensAssignable1List() {
        return getIntList(DevicePropCode.ButtonAssignmentLensAssignable1);
    }

    public long getMediaSlot1RemainingShootingTime() {
        return getLongOrZero(DevicePropCode.MediaSLOT1RemainingShootingTime);
    }

    public long getZoomDistance() {
        Long value = getLongValue(DevicePropCode.ZoomDistance);
        return value != null ? value.longValue() : 0L;
    }

    public boolean isIsoSensitivityReadOnly() {
        return !isWritable(DevicePropCode.ISOSensitivity);
    }

    public long getAfSubjShiftSensMin() {
        PtpDataRange range = getRange(DevicePropCode.AFSubjShiftSens);
        return range != null ? range.getMinValue() : -1L;
    }

    public Map<String, String> getGainBaseIsoLabels() {
        // Keys are GainBaseLevel names. An unknown trigger level is filed under High, so a later
        // entry can replace an earlier High text.
        Map<String, String> ret = new LinkedHashMap<>();
        for (DisplayStringValue item : getDisplayList(DisplayListCode.CameraGainBaseISODisplayList)) {
            TriggerLevel level = TriggerLevel.fromValue(item.getValue().intValue());
            CameraControlStatus.GainBaseLevel value = CameraControlStatus.GainBaseLevel.High;
            switch (level) {
            case HighLevel:
                value = CameraControlStatus.GainBaseLevel.High;
                break;
            case LowLevel:
                value = CameraControlStatus.GainBaseLevel.Low;
                break;
            default:
                break;
            }
            ret.put(value.toString(), item.getText());
        }
        return ret;
    }

    public SlotStatus getMediaSlot1Status() {
        return getSlotStatus(DevicePropCode.MediaSLOT1Status);
    }

    public PtpDataRange getZoomDistanceRange() {
        return getRange(DevicePropCode.ZoomDistance);
    }

    public boolean isFNumberReadOnly() {
        return !isWritable(DevicePropCode.FNumber);
    }

    private long getLongOrZero(DevicePropCode code) {
        // Returns 0 when the property is unreadable.
        Long value = getLongValue(code);
        return value != null ? value.longValue() : 0L;
    }

    private CardStatus getCardStatus(DevicePropCode code) {
        // Undefined when the property is unreadable.
        CardStatus result = CardStatus.Undefined;
        Long value = getLongValue(code);
        return value != null ? CardStatus.fromValue(value.intValue()) : result;
    }

    private ToggleState getToggleState(DevicePropCode code) {
        // UNKNOWN covers both an unreadable property and a value that is neither disable nor
        // enable.
        ToggleState result = ToggleState.UNKNOWN;
        Long value = getLongValue(code);
        if (value != null) {
            switch (RecordingEnableState.fromValue(value.intValue())) {
            case RecDisable:
                result = ToggleState.DISABLE;
                break;
            case RecEnable:
                result = ToggleState.ENABLE;
                break;
            default:
                break;
            }
        }
        return result;
    }

    private RecorderStatusValue getRecorderStatus(DevicePropCode code) {
        RecorderStatusValue result = RecorderStatusValue.Undefined;
        Long value = getLongValue(code);
        return value != null ? RecorderStatusValue.fromValue(value.intValue()) : result;
    }

    private FrameRateSetting getFrameRateSetting(DevicePropCode code) {
        // UNDEFINED when the property is unreadable, which getFrameRateLabel turns into an empty
        // string.
        FrameRateSetting result = FrameRateSetting.UNDEFINED;
        Long value = getLongValue(code);
        return value != null ? FrameRateSetting.fromValue(value.intValue()) : result;
    }

    private String getFrameRateLabel(DevicePropCode code) {
        FrameRateSetting setting = getFrameRateSetting(code);
        return setting != FrameRateSetting.UNDEFINED ? setting.getLabel() : "";
    }

    private Size getResolution(DevicePropCode code) {
        Long value = getLongValue(code);
        int width = 0;
        int height;
        if (value != null) {
            int intValue = value.intValue();
            // upper 16 bits: width, lower 16 bits: height
            width = (~0xffff & intValue) >> 16;
            // For example, 0x07800438 gives 1920 by 1080. An unreadable property gives 0 by 0.
            height = intValue & 0xffff;
        } else {
            height = 0;
        }
        return new Size(width, height);
    }

    private List<RemoteTouchFunction> getRemoteTouchFunctions(DevicePropCode code) {
        List<RemoteTouchFunction> result = new LinkedList<>();
        List<Long> values = getValueList(code);
        if (values != null) {
            for (Long value : values) {
                result.add(RemoteTouchFunction.fromValue(value.intValue()));
            }
        }
        return result;
    }

    private SlotStatus getSlotStatus(DevicePropCode code) {
        // OK means available, and the three card problems mean unavailable. Anything else,
        // including an unreadable property, means NoSlot.
        SlotStatus result = SlotStatus.NoSlot;
        CardStatus cardStatus = getCardStatus(code);
        switch (cardStatus) {
        case OK:
            result = SlotStatus.Available;
            break;
        case NoCard:
        case CardError:
        case CardRecognizingError:
            result = SlotStatus.Unavailable;
            break;
        default:
            break;
        }
        return result;
    }

    private boolean isPlayer(DevicePropCode code) {
        // Player and PlayerAndRecorder both count. An unreadable role is Undefined and counts as
        // neither.
        ConnectionRole connectionRole = getConnectionRole(code);
        return connectionRole == ConnectionRole.Player || connectionRole == ConnectionRole.PlayerAndRecorder;
    }

    private double getScaledValue(DevicePropCode code) {
        // Divides by 1000 for the focal-distance getters, so 3500 becomes 3.5. An unreadable
        // property gives 0.0.
        Long value = getLongValue(code);
        return value != null ? value.longValue() / 1000.0 : 0.0;
    }

    private List<FocusArea> getFocusAreas(DevicePropCode code) {
        List<FocusArea> result = new LinkedList<>();
        List<Long> values = getValueList(code);
        if (values != null) {
            for (Long value : values) {
                result.add(FocusArea.fromValue(value.intValue()));
            }
        }
        return result;
    }

    private TriggerLevel getTriggerLevel(DevicePropCode code) {
        TriggerLevel result = TriggerLevel.Undefined;
        Long value = getLongValue(code);
        return value != null ? TriggerLevel.fromValue(value.intValue()) : result;
    }

    private List<TriggerLevel> getTriggerLevels(DevicePropCode code) {
        List<TriggerLevel> result = new LinkedList<>();
        List<Long> values = getValueList(code);
        if (values != null) {
            for (Long value : values) {
                result.add(TriggerLevel.fromValue(value.intValue()));
            }
        }
        return result;
    }

    /**
     * Works like getAllowedValues but returns nothing unless the property is writable, meaning a
     * True flag and get/set access. Many app-facing value lists go through this method, so a
     * read-only property yields an empty picker.
     */
    public synchronized List<Long> getValueList(DevicePropCode code) {
        List<Long> ret = new LinkedList<Long>();
        DevicePropInfo devicePropInfo = getPropInfo(code);
        if (isWritableProp(devicePropInfo)) {
            switch (devicePropInfo.getForm()) {
            case Range:
                long minVal = devicePropInfo.getRangeMin();
                long maxVal = devicePropInfo.getRangeMax();
                long stepSize = devicePropInfo.getRangeStep();
                for (long val = minVal; val <= maxVal; val += stepSize) {
                    ret.add(val);
                }
                break;
            case Enumeration:
                List<Long> allowedText = devicePropInfo.getEnumList();
                Set<Long> curEnum = devicePropInfo.getEnumValues();
                for (Long value : allowedText) {
                    if (curEnum.contains(value)) {
                        ret.add(value);
                    }
                }
                break;
            default:
                break;
            }
        }
        return ret;
    }

    public boolean pressAssignableButton9() {
        return pressButton(DevicePropCode.AssignableButton9);
    }

    public boolean setFocusModeSettingAction(boolean isAuto) {
        // Writes the automatic or manual focus code and blocks for the reply.
        FocusMode focusMode = isAuto ? FocusMode.Automatic : FocusMode.Manual;
        return writeValue(DevicePropCode.FocusModeSetting, focusMode.getValue());
    }

    public boolean setNdFilterOn(boolean isOn) {
        NdFilterSwitch filterSwitch = isOn ? NdFilterSwitch.ON : NdFilterSwitch.OFF;
        return writeValue(DevicePropCode.NDFilter, filterSwitch.getValue());
    }

    public boolean setNdFilterModeSettingSwitch(boolean isManual) {
        AutoManualSetting2 mode = isManual ? AutoManualSetting2.Manual : AutoManualSetting2.Automatic;
        return writeValue(DevicePropCode.NDFilterModeSetting, mode.getValue());
    }

    public boolean setButtonAssignmentAssignable8Value(int value) {
        return writeValue(DevicePropCode.ButtonAssignmentAssignable8, value);
    }

    public boolean setButtonAssignmentAssignable9Value(int value) {
        return writeValue(DevicePropCode.ButtonAssignmentAssignable9, value);
    }

    public boolean setButtonAssignmentLensAssignable1Value(int value) {
        return writeValue(DevicePropCode.ButtonAssignmentLensAssignable1, value);
    }

    private ConnectionRole getConnectionRole(DevicePropCode code) {
        ConnectionRole result = ConnectionRole.Undefined;
        Long value = getLongValue(code);
        return value != null ? ConnectionRole.fromValue(value.intValue()) : result;
    }

    private String getProfileUrl(DevicePropCode code) {
        return getStringValue(code);
    }

    private ProxyNrtMetaInfo getProxyNrtMetaInfo(DevicePropCode code) {
        // Wraps the readable path string as a Clip entry. Null when the property is unreadable,
        // while an empty string is still wrapped.
        String value = getStringValue(code);
        ProxyNrtMetaInfo result;
        if (value != null) {
            result = new ProxyNrtMetaInfo();
            result.setDirectoryName(value);
            result.setFileType(ProxyNrtMetaInfo.FileType.Clip);
        } else {
            result = null;
        }
        return result;
    }

    private RecAvailableType getRecAvailableType(DevicePropCode code) {
        RecAvailableType result = RecAvailableType.Undefined;
        Long value = getLongValue(code);
        return value != null ? RecAvailableType.fromValue(value.intValue()) : result;
    }

    private List<String> getAvailableTypes(DevicePropCode code) {
        // MainAndProxy yields both labels, main first. Any other value, including an unreadable
        // one, gives an empty list.
        List<String> result = new LinkedList<>();
        RecAvailableType type = getRecAvailableType(code);
        switch (type) {
        case Main:
            result.add("main");
            break;
        case Proxy:
            result.add("proxy");
            break;
        case MainAndProxy:
            result.add("main");
            result.add("proxy");
            break;
        default:
            break;
        }
        return result;
    }

    private MovieFormat getMovieFormat(DevicePropCode code) {
        MovieFormat result = MovieFormat.Undefined;
        Long value = getLongValue(code);
        return value != null ? MovieFormat.fromValue(value.intValue()) : result;
    }

    private String getEnumLabel(DevicePropCode code) {
        // Both file-format getters use the MovieFormat enum's toString. An unreadable property
        // gives the text of Undefined.
        return getMovieFormat(code).toString();
    }

    private List<String> getGainBaseLevelLabels(DevicePropCode code) {
        // Values come from getValueList, so the list is empty unless the property is writable.
        // Unknown levels appear as High.
        List<String> result = new LinkedList<>();
        for (TriggerLevel level : getTriggerLevels(code)) {
            CameraControlStatus.GainBaseLevel value = CameraControlStatus.GainBaseLevel.High;
            switch (level) {
            case HighLevel:
                value = CameraControlStatus.GainBaseLevel.High;
                break;
            case LowLevel:
                value = CameraControlStatus.GainBaseLevel.Low;
                break;
            default:
                break;
            }
            result.add(value.toString());
        }
        return result;
    }

    private IsoSensitivity getIsoSensitivityEnum(DevicePropCode code) {
        IsoSensitivity result = IsoSensitivity.Undefined;
        Long value = getLongValue(code);
        return value != null ? IsoSensitivity.fromValue(value.intValue()) : result;
    }

    private Long getIsoSensitivityValue(DevicePropCode code) {
        return getIsoSensitivityEnum(code).getValue();
    }

    /**
     * Merges into the map that setSession supplied, replacing entries that have the same code. The
     * map is not created here, so setSession must have run first.
     */
    public synchronized void putDisplayLists(LinkedHashMap<DisplayListCode, DisplayListParser> lists) {
        this.displayLists.putAll(lists);
    }

    /**
     * Merges into the map from setSession, replacing tables of the same unit. setSession must have
     * run first.
     */
    public synchronized void putFocusTables(LinkedHashMap<FollowFocusUnit, FocusTable> tables) {
        this.focusTables.putAll(tables);
    }

    public boolean pressAssignableButton8() {
        return pressButton(DevicePropCode.AssignableButton8);
    }

    public boolean setLensAssignableButton1(boolean isPressed) {
        return setButtonPressed(DevicePropCode.LensAssignableButton1, isPressed);
    }

    public boolean isLensAssignableButton1Pressed() {
        return pressButton(DevicePropCode.LensAssignableButton1);
    }

    public boolean setWhiteBalanceAuto(boolean isAuto) {
        // Writes the automatic or manual code and blocks for the reply.
        AutoManualSetting2 mode = isAuto ? AutoManualSetting2.Automatic : AutoManualSetting2.Manual;
        return writeValue(DevicePropCode.WhiteBalanceModeSetting, mode.getValue());
    }

    public boolean setAssignableButton9Pressed(boolean isPressed) {
        return setButtonPressed(DevicePropCode.AssignableButton9, isPressed);
    }

    public boolean setButtonAssignmentAssignable3Value(int value) {
        return writeValue(DevicePropCode.ButtonAssignmentAssignable3, value);
    }

    public boolean isCancelRemoteTouchOperationAvailable() {
        // Probes by pressing and releasing the operation through operationSupportedCheck, so the
        // camera receives both operations.
        return operationSupportedCheck(RemoteButtonType.CancelRemoteTouchOperation);
    }

    public boolean setButtonAssignmentAssignable5Value(int value) {
        return writeValue(DevicePropCode.ButtonAssignmentAssignable5, value);
    }

    public boolean setButtonAssignmentAssignable6Value(int value) {
        return writeValue(DevicePropCode.ButtonAssignmentAssignable6, value);
    }

    public boolean setButtonAssignmentAssignable7Value(int value) {
        return writeValue(DevicePropCode.ButtonAssignmentAssignable7, value);
    }

    /**
     * Returns null for values outside the five known modes. A null argument is not accepted,
     * because intValue is called on it.
     */
    public static CameraControlStatus.ShutterModeValue toShutterMode(Long value) {
        ShutterModeStatus shutterMode = ShutterModeStatus.fromValue(value.intValue());
        CameraControlStatus.ShutterModeValue result;
        switch (shutterMode) {
        case OFF:
            result = CameraControlStatus.ShutterModeValue.Off;
            break;
        case Speed:
            result = CameraControlStatus.ShutterModeValue.Speed;
            break;
        case Angle:
            result = CameraControlStatus.ShutterModeValue.Angle;
            break;
        case ECS:
            result = CameraControlStatus.ShutterModeValue.ECS;
            break;
        case Auto:
            result = CameraControlStatus.ShutterModeValue.Auto;
            break;
        default:
            result = null;
            break;
        }
        return result;
    }

    private static long toShutterSpeed(Long shutterSpeed) {
        long value = shutterSpeed;
        // upper 32 bits: divisor, lower 32 bits: dividend
        int divisor = (int) ((~0xffffffffL & value) >> 32);
        // The quotient is computed in double and truncated, so an upper half of 1 and a lower half
        // of 60 give 60. A zero or negative upper half gives 0.
        return divisor > 0 ? (long) ((double) (int) (value & 0xffffffffL) / divisor) : 0L;
    }

    private int getIntValue(DevicePropCode code) {
        // Truncates the long to int, and returns 0 when the property is unreadable.
        Long value = getLongValue(code);
        return value != null ? value.intValue() : 0;
    }

    private List<Integer> getIntList(DevicePropCode code) {
        // Values come from getValueList, so the list is empty unless the property is writable.
        // Each value is truncated to int.
        List<Integer> ret = new LinkedList<>();
        List<Long> values = getValueList(code);
        if (values != null) {
            for (Long value : values) {
                ret.add(value.intValue());
            }
        }
        return ret;
    }

    private DevicePropInfo getPropInfo(DevicePropCode code) {
        // Reads the field once into a local, so a clearSession on another thread cannot null it
        // between the check and the get. This method takes no lock itself, and its callers supply
        // the lock where they need it.
        LinkedHashMap<DevicePropCode, DevicePropInfo> infos = this.propInfos;
        if (infos == null) {
            return null;
        }
        return infos.get(code);
    }

    private List<FaceEyeAfMode> getFaceEyeAfModes(DevicePropCode code) {
        List<FaceEyeAfMode> result = new LinkedList<>();
        List<Long> values = getValueList(code);
        if (values != null) {
            for (Long value : values) {
                result.add(FaceEyeAfMode.fromValue(value.intValue()));
            }
        }
        return result;
    }

    /**
     * Stores the given maps themselves, so later putDisplayLists, putFocusTables and setLocalMap
     * calls also change the caller's maps. Returns true in every case.
     */
    public synchronized boolean setSession(
            CameraSession cameraSession,
            CapabilitySet capabilitySet,
            LinkedHashMap<DevicePropCode, DevicePropInfo> devicePropInfos,
            LinkedHashMap<DisplayListCode, DisplayListParser> displayListParsers,
            DeviceInfoDataset cameraDeviceInfo,
            FtpJobList ftpJobList,
            LinkedHashMap<FollowFocusUnit, FocusTable> focusTableList,
            String localHost) {
        this.session      = cameraSession;
        this.capabilities = capabilitySet;
        this.propInfos    = devicePropInfos;
        this.displayLists = displayListParsers;
        this.deviceInfo   = cameraDeviceInfo;
        this.ftpJobList   = ftpJobList;
        this.focusTables  = focusTableList;
        this.localHost    = localHost;
        return true;
    }

    public synchronized boolean isWritable(DevicePropCode code) {
        // Writable means the descriptor exists, its flag is True, and it has get/set access.
        return isWritableProp(getPropInfo(code));
    }

    /**
     * Sends Down and then Up to the same property and waits for both callbacks, hence a latch of
     * 2. A failure of either write makes the result false. No session, an interrupted wait, or no
     * callbacks within 10 s, also gives false. The monitor is held for the whole wait, so every
     * other synchronized member of this wrapper blocks for up to 10 s meanwhile. The callbacks
     * take no lock and count down this call's own latch, so they can still run.
     */
    public synchronized boolean pressButton(final DevicePropCode code) {
        if (session == null) {
            return false;
        }

        // Both writes share one latch and one flag array. The array lets the anonymous listeners
        // change a value that the waiting thread reads.
        final CountDownLatch pressLatch = new CountDownLatch(2);
        final boolean[] pressSuccess = {true};
        session.setDevicePropValue(code,
                DevicePropValueEncoder.encode(DataType.UINT16, ButtonDirection.Down.getValue()),
                new DevicePropWriter.WriteListener() {
                    @Override
                    public void onWriteSuccess(DevicePropCode devicePropCode) {
                        pressLatch.countDown();
                    }

                    @Override
                    public void onWriteFailure(DevicePropCode devicePropCode, ResponseCode responseCode) {
                        pressSuccess[0] = false;
                        pressLatch.countDown();
                    }
                });
        // Up is sent right after Down, without waiting for Down's reply.
        session.setDevicePropValue(code,
                DevicePropValueEncoder.encode(DataType.UINT16, ButtonDirection.Up.getValue()),
                new DevicePropWriter.WriteListener() {
                    @Override
                    public void onWriteSuccess(DevicePropCode devicePropCode) {
                        pressLatch.countDown();
                    }

                    @Override
                    public void onWriteFailure(DevicePropCode devicePropCode, ResponseCode responseCode) {
                        pressSuccess[0] = false;
                        pressLatch.countDown();
                    }
                });
        boolean ret = false;
        try {
            // The && short-circuits, so a timeout gives false without reading the flag.
            ret = pressLatch.await(10000L, TimeUnit.MILLISECONDS) && pressSuccess[0];
        }
        catch (InterruptedException exception) {
            /* empty */
        }

        return ret;
    }

    public boolean pressAssignableButton5() {
        return pressButton(DevicePropCode.AssignableButton5);
    }

    public boolean pressAssignableButton6() {
        return pressButton(DevicePropCode.AssignableButton6);
    }

    public boolean setButtonAssignmentAssignable2Value(int value) {
        return writeValue(DevicePropCode.ButtonAssignmentAssignable2, value);
    }

    private static long toNdFilterValue(Long ndValue) {
        if (ndValue.longValue() != -1L) {
            long value = ndValue;
            // upper 32 bits: divisor, lower 32 bits: dividend
            int divisor = (int) ((~0xffffffffL & value) >> 32);
            // For example, an upper half of 1 and a lower half of 16 give 16. setNdFilterValue
            // packs a value the same way by OR-ing in an upper half of 1. A raw -1 or a
            // non-positive divisor gives 0.
            int dividend = (int) (value & 0xffffffffL);
            if (divisor > 0) {
                return (long) ((double) dividend / divisor);
            }
        }
        return 0L;
    }

    private AssignState getAssignState(DevicePropCode code) {
        AssignState result = AssignState.Unavailable;
        Long value = getLongValue(code);
        if (value != null) {
            // Only the low byte of the value is passed to AssignableIndicator.
            AssignableIndicator indicator = AssignableIndicator.fromValue(value.byteValue());
            if (indicator != null) {
                switch (indicator) {
                case OFF:
                    result = AssignState.Off;
                    break;
                case ON:
                    result = AssignState.On;
                    break;
                default:
                    break;
                }
            }
        } else {
            result = AssignState.Unavailable;
        }
        return result;
    }

    public boolean setAssignableButton6Pressed(boolean isPressed) {
        return setButtonPressed(DevicePropCode.AssignableButton6, isPressed);
    }

    public boolean setAssignableButton7Pressed(boolean isPressed) {
        return setButtonPressed(DevicePropCode.AssignableButton7, isPressed);
    }

    private CameraControlStatus.GainBaseLevel getGainBaseLevel(DevicePropCode code) {
        // High is returned for an unreadable or unknown level as well as for HighLevel.
        CameraControlStatus.GainBaseLevel ret = CameraControlStatus.GainBaseLevel.High;
        TriggerLevel level = getTriggerLevel(code);
        switch (level) {
        case HighLevel:
            ret = CameraControlStatus.GainBaseLevel.High;
            break;
        case LowLevel:
            ret = CameraControlStatus.GainBaseLevel.Low;
            break;
        default:
            break;
        }
        return ret;
    }

    public boolean setGainBaseSensitivity(CameraControlStatus.GainBaseLevel level) {
        return setGainBaseLevel(DevicePropCode.GainBaseSensitivity, level);
    }

    public boolean setZoomOperation(int value) {
        // Sends one step operation without a release and waits for its single callback. The other
        // step setters work the same way.
        return writeOperation(RemoteButtonType.ZoomOperation, value, false);
    }

    public boolean setButtonAssignmentAssignable1(int value) {
        return writeValue(DevicePropCode.ButtonAssignmentAssignable1, value);
    }

    public boolean pressAssignableButton7() {
        return pressButton(DevicePropCode.AssignableButton7);
    }

    /**
     * For example, 0x112 has bit 8 set and is a user look, while 0x012 is a preset. A null value
     * is not accepted.
     */
    private static CameraControlStatus.BaseLookCategoryValue toBaseLookCategory(Long value) {
        // bit 8 marks a user look
        return (value.intValue() & 0x100) == 256
                ? CameraControlStatus.BaseLookCategoryValue.USER
                : CameraControlStatus.BaseLookCategoryValue.PRESET;
    }

    /**
     * Parses the enum constant's toString text as a number and scales it by 1000, so a constant
     * whose text is 2.8 yields 2800.0. F__, NothingToDisplay and Undefined give -1.0.
     */
    private static double getFNumberValue(Long fNumber) {
        FNumber value = FNumber.fromValue(fNumber.intValue());
        return value != FNumber.F__
                && value != FNumber.NothingToDisplay
                && value != FNumber.Undefined
                ? Double.parseDouble(value.toString()) * 1000.0 : -1.0;
    }

    public boolean setISOSensitivity(long selectedValue) {
        return writeValue(DevicePropCode.ISOSensitivity, selectedValue);
    }

    public boolean setAssignableButton8Pressed(boolean isPressed) {
        return setButtonPressed(DevicePropCode.AssignableButton8, isPressed);
    }

    public boolean pressAssignableButton1() {
        return pressButton(DevicePropCode.AssignableButton1);
    }

    public boolean setButtonAssignmentAssignable10Value(int value) {
        return writeValue(DevicePropCode.ButtonAssignmentAssignable10, value);
    }

    private MovieTrimTransSupportInfo toMovieTrimInfo(Long longValue) {
        long extension;
        long videoCodec;
        long frameRate;
        long restrictionFrame;
        if (longValue != null) {
            // Writes the long in little-endian order, so byte 0 is its lowest byte. Bytes 0, 1-4,
            // 5 and 6 are then read as extension, unsigned video codec, frame rate and restriction
            // frame. Byte 7 is not read.
            ByteBuffer byteBuffer = ByteBuffer.allocate(8);
            byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
            byteBuffer.putLong(longValue.longValue());
            ((Buffer) byteBuffer).flip();
            // The flip, called through the Buffer type, resets the position to 0 so the reads
            // start at byte 0. For example, 0x001E180000000201 gives extension 1, codec 2, frame
            // rate 0x18 and restriction 0x1E.
            extension = byteBuffer.get() & 0xff;
            videoCodec = byteBuffer.getInt() & 0xffffffffL;
            frameRate = byteBuffer.get() & 0xff;
            restrictionFrame = byteBuffer.get() & 0xff;
        } else {
            extension = 0L;
            videoCodec = 0L;
            frameRate = 0L;
            restrictionFrame = 0L;
        }
        return new MovieTrimTransSupportInfo(extension, videoCodec, frameRate, restrictionFrame);
    }

    public boolean setAssignableButton10Pressed(boolean isPressed) {
        return setButtonPressed(DevicePropCode.AssignableButton10, isPressed);
    }

    public boolean setFocusOperation(int value) {
        return writeOperation(RemoteButtonType.FocusOperation, value, false);
    }

    public boolean setAfTransitionSpeed(Long afTransitionSpeed) {
        log.warn("########## PtpDataWrapper.setAfTransitionSpeed({})", afTransitionSpeed);
        // A null argument throws when it is unboxed. The value is written unchanged through
        // writeValue.
        return writeValue(DevicePropCode.AFTransitionSpeed, afTransitionSpeed.longValue());
    }

    /**
     * Merges newer descriptors into the live map, replacing entries by code, so the getters see
     * the updated values. setSession must have supplied the map first.
     */
    public synchronized void setLocalMap(LinkedHashMap<DevicePropCode, DevicePropInfo> infos) {
        this.propInfos.putAll(infos);
    }

    public ControlFtpJobListResult resumeJobs(List<Long> jobIds) {
        // Sends a Resume request for these ids through requestResume.
        return requestResume(false, jobIds);
    }

    public boolean setNdFilterValue(long value) {
        // OR-ing in 0x100000000 sets the upper half (the divisor) to 1, so 16 goes out as
        // 0x100000010. toNdFilterValue decodes it back to 16.
        return writeValue(DevicePropCode.NDFilterValue, value | 0x100000000L);
    }

    public boolean setShutterSpeedValue(long shutterSpeedValue) {
        // Division binds tighter than OR, so 60000 becomes 60, and the divisor 1 in the upper half
        // then gives 0x10000003C.
        long value = shutterSpeedValue / 1000L | 0x100000000L;
        return writeValue(DevicePropCode.ShutterSpeedValue, value);
    }

    private static boolean isWritableProp(DevicePropInfo propInfo) {
        // Requires a descriptor, a True form flag and get/set access. DispOnly never counts as
        // writable.
        return propInfo != null
                && propInfo.getFormFlag() == BoolFlag.True
                && propInfo.getGetSet() == GetSet.GetSet;
    }

    public boolean pressAssignableButton10() {
        return pressButton(DevicePropCode.AssignableButton10);
    }

    public synchronized void setDeviceInfo(DeviceInfoDataset dataset) {
        // Replaces only the device info that isOperationSupported reads, without touching the
        // other session state.
        this.deviceInfo = dataset;
    }

    public boolean setAssignableButton2Pressed(boolean isPressed) {
        return setButtonPressed(DevicePropCode.AssignableButton2, isPressed);
    }

    public boolean setShutterAngle(long value) {
        return writeValue(DevicePropCode.ShutterAngle, value);
    }

    public boolean setShutterECSNumberStep(int value) {
        return writeOperation(RemoteButtonType.ShutterECSNumberStep, value, false);
    }

    public boolean pressAssignableButton4() {
        return pressButton(DevicePropCode.AssignableButton4);
    }

    private static Long toFocusPositionCode(double selectValue) {
        // Reverses getFNumberValue. It divides by 100 and splits off the last digit, so 2800.0
        // gives 28 and the label 2.8, while 11000.0 gives 110 and the bare label 11. Truncation
        // means 2850.0 also maps to 2.8. The result is the FNumber value for that label.
        int value = (int) (selectValue / 100.0);
        int secondValue = value % 10;
        int firstValue = value / 10;
        return (long) FNumber.fromLabel(firstValue >= 10
                ? String.format("%d", Integer.valueOf(firstValue))
                : String.format("%d.%d", Integer.valueOf(firstValue), Integer.valueOf(secondValue))).getValue();
    }

    public boolean setExposureIndex(Long exposureIndex) {
        return writeValue(DevicePropCode.ExposureIndex, exposureIndex.longValue());
    }

    public boolean pressAssignableButton2() {
        return pressButton(DevicePropCode.AssignableButton2);
    }

    public boolean setShutterSlowFrames(long frames) {
        return writeValue(DevicePropCode.ShutterSlowFrames, frames);
    }

    public boolean setAssignableButton5Pressed(boolean isPressed) {
        return setButtonPressed(DevicePropCode.AssignableButton5, isPressed);
    }

    public synchronized void setFtpJobList(FtpJobList list) {
        // Replaces the job list that getJobList and getMaxJobCount read.
        this.ftpJobList = list;
    }

    public boolean setIrisPositionOperation(int value) {
        return writeOperation(RemoteButtonType.IrisPosition, value, false);
    }

    public boolean setAssignableButton3Pressed(boolean isPressed) {
        return setButtonPressed(DevicePropCode.AssignableButton3, isPressed);
    }

    public boolean pressAssignableButton3() {
        return pressButton(DevicePropCode.AssignableButton3);
    }

    public boolean setWhiteBalanceTintMultiple(int value) {
        return writeOperation(RemoteButtonType.WhiteBalanceTintStep, value, false);
    }

    public ControlFtpJobListResult suspendJobs(List<Long> jobIds) {
        // Sends a Suspend request for these ids through requestResume.
        return requestResume(true, jobIds);
    }

    public boolean setFocusPositionSetting(Long focusPositionSetting) {
        log.warn("########## PtpDataWrapper.setFocusPositionSetting({})", focusPositionSetting);
        return writeValue(DevicePropCode.FollowFocusPositionSetting, focusPositionSetting.longValue());
    }

    public boolean setAssignableButton4Pressed(boolean isPressed) {
        return setButtonPressed(DevicePropCode.AssignableButton4, isPressed);
    }

    public boolean setSceneFileIndex(Long sceneFileIndex) {
        return writeValue(DevicePropCode.SceneFileIndex, sceneFileIndex.longValue());
    }

    public synchronized boolean isOperationSupported(OperationCode operationCode) {
        // False when no device info is set.
        return deviceInfo != null && deviceInfo.supportsOperation(operationCode);
    }

    public boolean setIrisPositionSetting(Long irisPositionSetting) {
        log.warn("########## PtpDataWrapper.setIrisPositionSetting({})", irisPositionSetting);
        return writeValue(DevicePropCode.IrisPositionSetting, irisPositionSetting.longValue());
    }

    public synchronized boolean isEnabled(DevicePropCode code) {
        // Enabled means the descriptor exists and its flag is True or DispOnly.
        return isEnabledProp(getPropInfo(code));
    }

    public boolean setMenuControlInformation(int value) {
        return writeOperation(RemoteButtonType.MenuControlInformation, value, false);
    }

    private List<DisplayStringValue> getDisplayList(DisplayListCode displayListCode) {
        // A list code the camera did not send gives an immutable empty list, so the callers' loops
        // run zero times.
        DisplayListParser parser = displayLists.get(displayListCode);
        return parser != null ? parser.getEntries() : Collections.<DisplayStringValue>emptyList();
    }

    /**
     * Encodes value with the property's own data type. The property must therefore be in the map
     * reported by the camera; an unknown code returns false without sending anything. The writable
     * state is not checked here. Waits up to 10 s for the single callback, and an interrupted wait
     * or no callback in time gives false.
     */
    public synchronized boolean writeValue(final DevicePropCode code, long value) {
        if (session == null) {
            return false;
        }

        DevicePropInfo prop = getPropInfo(code);
        if (prop == null) {
            return false;
        }

        final CountDownLatch valueLatch = new CountDownLatch(1);
        final boolean[] valueSuccess = {true};
        // Encoding follows the descriptor's data type, so the same long is serialised differently
        // for different properties.
        session.setDevicePropValue(code, DevicePropValueEncoder.encode(prop.getDataType(), value),
                new DevicePropWriter.WriteListener() {
                    @Override
                    public void onWriteSuccess(DevicePropCode devicePropCode) {
                        valueLatch.countDown();
                    }

                    @Override
                    public void onWriteFailure(DevicePropCode devicePropCode, ResponseCode responseCode) {
                        valueSuccess[0] = false;
                        valueLatch.countDown();
                    }
                });
        boolean ret = false;
        try {
            // The && short-circuits, so a timeout gives false without reading the flag.
            ret = valueLatch.await(10000L, TimeUnit.MILLISECONDS) && valueSuccess[0];
        }
        catch (InterruptedException exception) {
            /* empty */
        }

        return ret;
    }

    private boolean isRecorder(DevicePropCode code) {
        ConnectionRole connectionRole = getConnectionRole(code);
        // Recorder and PlayerAndRecorder both count. An unreadable role is Undefined and counts as
        // neither.
        return connectionRole == ConnectionRole.Recorder || connectionRole == ConnectionRole.PlayerAndRecorder;
    }

    private boolean isRecording(DevicePropCode code) {
        // True only for the Recording status. An unreadable property counts as not recording.
        return getRecorderStatus(code) == RecorderStatusValue.Recording;
    }

    private List<FocusPositionList> getFocusPositionLists(FollowFocusUnit focusUnit) {
        FocusTable focusTable = focusTables.get(focusUnit);
        // Empty list when the unit has no table.
        return focusTable != null ? focusTable.getGroups() : Collections.<FocusPositionList>emptyList();
    }

    public synchronized boolean operationSupportedCheck(final RemoteButtonType type) {
        if (session == null) {
            return false;
        }

        // The latch and flag are fields, replaced on each call, and writeOperation reuses the same
        // pair. Both calls run under the monitor, so one cannot replace them while the other
        // waits.
        lensLatch = new CountDownLatch(2);
        lensSuccess = true;
        // Press and release are sent back to back, each with its own callback, and each callback
        // counts down the shared latch once.
        session.pressOperation(type, new ButtonOperation.Callback() {
            @Override
            public void onOperationSuccess(RemoteButtonType remoteButtonType) {
                lensLatch.countDown();
            }

            @Override
            public void onOperationFailure(RemoteButtonType remoteButtonType, ResponseCode responseCode) {
                lensSuccess = false;
                lensLatch.countDown();
            }
        });
        session.releaseOperation(type, new ButtonOperation.Callback() {
            @Override
            public void onOperationSuccess(RemoteButtonType remoteButtonType) {
                lensLatch.countDown();
            }

            @Override
            public void onOperationFailure(RemoteButtonType remoteButtonType, ResponseCode responseCode) {
                lensSuccess = false;
                lensLatch.countDown();
            }
        });
        boolean ret = false;
        try {
            lensLatch.await(10000L, TimeUnit.MILLISECONDS);
            ret = lensSuccess;
        }
        catch (InterruptedException exception) {
            /* empty */
        }

        return ret;
    }

    /**
     * Wraps value in FixedStepValue and sends it as one operation. withRelease adds a release and
     * a second expected callback. Every caller in this class passes false.
     */
    public synchronized boolean writeOperation(final RemoteButtonType type, int value, boolean withRelease) {
        if (session == null) {
            return false;
        }

        FixedStepValue operation = new FixedStepValue(value);
        lensLatch = new CountDownLatch(withRelease ? 2 : 1);
        lensSuccess = true;
        session.sendOperation(type, operation, new ButtonOperation.Callback() {
            @Override
            public void onOperationSuccess(RemoteButtonType remoteButtonType) {
                lensLatch.countDown();
            }

            @Override
            public void onOperationFailure(RemoteButtonType remoteButtonType, ResponseCode responseCode) {
                lensSuccess = false;
                lensLatch.countDown();
            }
        });
        if (withRelease) {
            session.releaseOperation(type, new ButtonOperation.Callback() {
                @Override
                public void onOperationSuccess(RemoteButtonType remoteButtonType) {
                    lensLatch.countDown();
                }

                @Override
                public void onOperationFailure(RemoteButtonType remoteButtonType, ResponseCode responseCode) {
                    lensSuccess = false;
                    lensLatch.countDown();
                }
            });
        }
        boolean ret = false;
        try {
            lensLatch.await(10000L, TimeUnit.MILLISECONDS);
            ret = lensSuccess;
        }
        catch (InterruptedException exception) {
            /* empty */
        }

        return ret;
    }

    /**
     * Sends only one direction, Down when pressed and Up when not, so holding and letting go of a
     * button takes two calls. pressButton sends both in one call.
     */
    public synchronized boolean setButtonPressed(final DevicePropCode code, boolean isPressed) {
        if (session == null) {
            return false;
        }

        final CountDownLatch buttonLatch = new CountDownLatch(1);
        // A one-element array so the anonymous listener can record a failure that the waiting
        // thread reads.
        final boolean[] buttonSuccess = {true};
        if (isPressed) {
            session.setDevicePropValue(code,
                    DevicePropValueEncoder.encode(DataType.UINT16, ButtonDirection.Down.getValue()),
                    new DevicePropWriter.WriteListener() {
                        @Override
                        public void onWriteSuccess(DevicePropCode devicePropCode) {
                            buttonLatch.countDown();
                        }

                        @Override
                        public void onWriteFailure(DevicePropCode devicePropCode, ResponseCode responseCode) {
                            buttonSuccess[0] = false;
                            buttonLatch.countDown();
                        }
                    });
        } else {
            session.setDevicePropValue(code,
                    DevicePropValueEncoder.encode(DataType.UINT16, ButtonDirection.Up.getValue()),
                    new DevicePropWriter.WriteListener() {
                        @Override
                        public void onWriteSuccess(DevicePropCode devicePropCode) {
                            buttonLatch.countDown();
                        }

                        @Override
                        public void onWriteFailure(DevicePropCode devicePropCode, ResponseCode responseCode) {
                            buttonSuccess[0] = false;
                            buttonLatch.countDown();
                        }
                    });
        }
        boolean ret = false;
        try {
            ret = buttonLatch.await(10000L, TimeUnit.MILLISECONDS) && buttonSuccess[0];
        }
        catch (InterruptedException exception) {
            /* empty */
        }

        return ret;
    }

    /**
     * Asks the session for a data block of the given type and waits up to 10 s for it under the
     * monitor.
     */
    public synchronized byte[] getBytes(final DeviceIdType requestType) {
        if (session == null) {
            return null;
        }
        bufferLatch = new CountDownLatch(1);
        buffer      = null;

        session.requestData(requestType, new DataReceiver.Listener() {
            @Override
            public void onDataReceived(ByteBuffer byteBuffer) {
                buffer = byteBuffer;
                bufferLatch.countDown();
            }

            @Override
            public void onDataFailure(ResponseCode responseCode) {
                buffer = null;
                bufferLatch.countDown();
            }
        });
        try {
            // The await result is not used. On a timeout, buffer is still the null set above
            // unless the callback has run.
            bufferLatch.await(10000L, TimeUnit.MILLISECONDS);
        }
        catch (InterruptedException exception) {
            /* empty */
        }
        // array() returns the buffer's backing array.
        return buffer != null ? buffer.array() : null;
    }

    /**
     * Blocks for up to 10 s until the session reports the outcome of the FTP job operation.
     * Without a session, when the wait is interrupted, or when no callback arrives in time, the
     * result is failure with ResponseCode.Undefined. Otherwise it carries whatever the callback
     * left in writeSuccess and writeResponse.
     */
    public synchronized ControlFtpJobListResult writeFtp(final FtpJobOperation requestType,
                                                         final JobScope jobScope,
                                                         final byte[] data) {
        if (session == null) {
            return new ControlFtpJobListResult(false, ResponseCode.Undefined);
        }

        boolean isSuccess         = false;
        ResponseCode responseCode = ResponseCode.Undefined;

        // Reset before sending, so only the failure callback of this request can change them.
        writeLatch    = new CountDownLatch(1);
        writeSuccess  = true;
        writeResponse = ResponseCode.OK;

        session.controlFtpJobList(requestType, jobScope, data, new FtpJobSender.Listener() {
            @Override
            public void onFtpSuccess(FtpJobOperation operation) {
                writeLatch.countDown();
            }

            @Override
            public void onFtpFailure(FtpJobOperation operation, ResponseCode code) {
                writeSuccess  = false;
                writeResponse = code;
                writeLatch.countDown();
            }
        });

        try {
            // Only a completed latch copies the outcome. Otherwise the defaults, false and
            // Undefined, are returned.
            if (writeLatch.await(10000L, TimeUnit.MILLISECONDS)) {
                isSuccess = writeSuccess;
                responseCode = writeResponse;
            }
        }
        catch (InterruptedException exception) {
            /* empty */
        }

        return new ControlFtpJobListResult(isSuccess, responseCode);
    }

    public boolean setGaindBValue(long value) {
        return writeValue(DevicePropCode.GaindBValue, value);
    }

    public boolean setGainControlSetting(CameraControlStatus.GainModeValue gainControl) {
        // Any app mode other than Auto or Manual returns false without sending.
        GainControlMode mode = GainControlMode.Undefined;
        switch (gainControl) {
        case Auto:
            mode = GainControlMode.Automatic;
            break;
        case Manual:
            mode = GainControlMode.Manual;
            break;
        default:
            break;
        }
        if (mode == GainControlMode.Undefined) {
            return false;
        }
        return writeValue(DevicePropCode.GainControlSetting, mode.getValue());
    }

    public boolean setIrisModeSetting(CameraControlStatus.IrisModeValue irisModeSet) {
        // Any app mode other than Auto or Manual returns false without sending.
        AutoManualMode mode = AutoManualMode.Undefined;
        switch (irisModeSet) {
        case Auto:
            mode = AutoManualMode.Automatic;
            break;
        case Manual:
            mode = AutoManualMode.Manual;
            break;
        default:
            break;
        }
        if (mode == AutoManualMode.Undefined) {
            return false;
        }
        return writeValue(DevicePropCode.IrisModeSetting, mode.getValue());
    }

    public boolean setFNumber(double fNumber) {
        // Double.MAX_VALUE stands for iris close
        if (fNumber == Double.MAX_VALUE) {
            return setIrisCloseAction(true);
        }
        // Iris close is turned off with its own blocking write before the f-number is written. The
        // outcome of that first write is not checked.
        if (isIrisCloseOn()) {
            setIrisCloseAction(false);
        }
        // toFocusPositionCode turns the scaled f-number back into the camera's code, for example
        // 2800.0 into the code for 2.8.
        Long value = toFocusPositionCode(fNumber);
        return writeValue(DevicePropCode.FNumber, value.longValue());
    }

    public boolean setShutterMode(CameraControlStatus.ShutterModeValue shutterModeStatus) {
        // Maps each app mode to the camera mode of the same name.
        ShutterModeStatus status = ShutterModeStatus.Undefined;
        switch (shutterModeStatus) {
        case Speed:
            status = ShutterModeStatus.Speed;
            break;
        case Angle:
            status = ShutterModeStatus.Angle;
            break;
        case Off:
            status = ShutterModeStatus.OFF;
            break;
        case ECS:
            status = ShutterModeStatus.ECS;
            break;
        case Auto:
            status = ShutterModeStatus.Auto;
            break;
        default:
            break;
        }
        return writeValue(DevicePropCode.ShutterModeStatus, status.getValue());
    }

    public boolean setAssignableButton1Pressed(boolean isPressed) {
        return setButtonPressed(DevicePropCode.AssignableButton1, isPressed);
    }

    public boolean setGainBaseIsoSensitivity(CameraControlStatus.GainBaseLevel level) {
        return setGainBaseLevel(DevicePropCode.GainBaseISOSensitivity, level);
    }

    public boolean pressAwb() {
        return pressButton(DevicePropCode.AWB);
    }

    public boolean setColorTemperatureMultiple(int value) {
        return writeOperation(RemoteButtonType.ColorTemperatureStep, value, false);
    }

    public boolean setBaseLook(CameraControlStatus.BaseLookCategoryValue categoryValue, long lookValue) {
        switch (categoryValue) {
        case PRESET:
            break;
        case USER:
            // user looks are numbered after the preset looks; bit 8 marks a user look
            lookValue = lookValue + countPresetLookValues() | 0x100L;
            // For example, user look 2 with 16 presets gives 2 + 16 = 18, and OR 0x100 gives
            // 0x112. The addition happens before the OR. An unknown category writes 0.
            break;
        default:
            lookValue = 0L;
            break;
        }
        return writeValue(DevicePropCode.BaseLookValue, lookValue);
    }

    public boolean setFunctionOfRemoteTouchOperation(CameraControlStatus.TouchFunctionValue functionOfRemoteTouchOperation) {
        // Each app function maps to the camera code of the same name. An unknown function writes
        // 0.
        long value;
        switch (functionOfRemoteTouchOperation) {
        case TrackingAF:
            value = RemoteTouchFunction.TrackingAF.getValue();
            break;
        case SpotAF:
            value = RemoteTouchFunction.SpotAF.getValue();
            break;
        case AfAreaSelect:
            value = RemoteTouchFunction.AFAreaSelect.getValue();
            break;
        default:
            value = 0L;
            break;
        }
        log.warn("########## PtpDataWrapper.setFunctionOfRemoteTouchOperation({})", Long.valueOf(value));
        return writeValue(DevicePropCode.FunctionOfRemoteTouchOperation, value);
    }

    /**
     * Accepts only 0..639 on both axes; anything else returns false without sending. PackedPoint packs
     * the pair into the single int sent as the step.
     */
    public boolean setRemoteTouchOperation(int x, int y) {
        if (x >= 0 && x <= 639 && y >= 0 && y <= 639) {
            // PackedPoint.of builds the packed value, which is logged at warn level and then sent
            // as one step without release.
            int value = PackedPoint.of(x, y).getValue();
            log.warn("########## PtpDataWrapper.setRemoteTouchOperation({})", Integer.valueOf(value));
            return writeOperation(RemoteButtonType.RemoteTouchOperation, value, false);
        }
        return false;
    }

    public boolean setFaceEyeAf(CameraControlStatus.FaceEyeAfValue afMode) {
        // Each app mode maps to the camera code of the same name. An unknown mode writes 0.
        long afValue;
        switch (afMode) {
        case Off:
            afValue = FaceEyeAfMode.OFF.getValue();
            break;
        case OnlyAF:
            afValue = FaceEyeAfMode.FaceEyeOnlyAF.getValue();
            break;
        case PriorityAF:
            afValue = FaceEyeAfMode.FaceEyePriorityAF.getValue();
            break;
        default:
            afValue = 0L;
            break;
        }
        log.warn("########## PtpDataWrapper.setFaceEyeAF({})", Long.valueOf(afValue));
        return writeValue(DevicePropCode.FaceEyeDetectionAF, afValue);
    }

    public boolean setFocusArea(CameraControlStatus.FocusAreaValue focusArea) {
        // Maps each app area to the camera code of the same name, mirroring toFocusAreaValue. An
        // unknown area writes 0.
        long focusAreaValue;
        switch (focusArea) {
        case Wide:
            focusAreaValue = FocusArea.Wide.getValue();
            break;
        case Zone:
            focusAreaValue = FocusArea.Zone.getValue();
            break;
        case Center:
            focusAreaValue = FocusArea.Center.getValue();
            break;
        case FlexibleSpotS:
            focusAreaValue = FocusArea.FlexibleSpotS.getValue();
            break;
        case FlexibleSpotM:
            focusAreaValue = FocusArea.FlexibleSpotM.getValue();
            break;
        case FlexibleSpotL:
            focusAreaValue = FocusArea.FlexibleSpotL.getValue();
            break;
        case ExpandFlexibleSpot:
            focusAreaValue = FocusArea.ExpandFlexibleSpot.getValue();
            break;
        case FlexibleSpot:
            focusAreaValue = FocusArea.FlexibleSpot.getValue();
            break;
        case LockOnAFWide:
            focusAreaValue = FocusArea.LockOnAFWide.getValue();
            break;
        case LockOnAFZone:
            focusAreaValue = FocusArea.LockOnAFZone.getValue();
            break;
        case LockOnAFCenter:
            focusAreaValue = FocusArea.LockOnAFCenter.getValue();
            break;
        case LockOnAFFlexibleSpotS:
            focusAreaValue = FocusArea.LockOnAFFlexibleSpotS.getValue();
            break;
        case LockOnAFFlexibleSpotM:
            focusAreaValue = FocusArea.LockOnAFFlexibleSpotM.getValue();
            break;
        case LockOnAFFlexibleSpotL:
            focusAreaValue = FocusArea.LockOnAFFlexibleSpotL.getValue();
            break;
        case LockOnExpandFlexibleSpot:
            focusAreaValue = FocusArea.LockOnExpandFlexibleSpot.getValue();
            break;
        case LockOnAFFlexibleSpot:
            focusAreaValue = FocusArea.LockOnAFFlexibleSpot.getValue();
            break;
        default:
            focusAreaValue = 0L;
            break;
        }
        log.warn("########## PtpDataWrapper.setFocusArea({})", Long.valueOf(focusAreaValue));
        return writeValue(DevicePropCode.FocusArea, focusAreaValue);
    }

    /**
     * Flattens every group of the unit's focus table, in order, into pairs of normalized value and
     * focus position. A unit without a table gives an empty list.
     */
    public List<Pair<Long, Long>> getFocusPositions(FollowFocusUnit focusUnit) {
        List<Pair<Long, Long>> ret = new LinkedList<>();
        List<FocusPositionList> focusPositionLists = getFocusPositionLists(focusUnit);
        if (focusPositionLists != Collections.<FocusPositionList>emptyList()) {
            for (FocusPositionList list : focusPositionLists) {
                for (FocusPosition focusPosition : list.getEntries()) {
                    ret.add(new Pair<>(Long.valueOf(focusPosition.getNormalizedValue()),
                            Long.valueOf(focusPosition.getFocusPosition())));
                }
            }
        }
        return ret;
    }

    public boolean setAfSubjShiftSens(Long afSubjShiftSens) {
        log.warn("########## PtpDataWrapper.setAfSubjShiftSens({})", afSubjShiftSens);
        return writeValue(DevicePropCode.AFSubjShiftSens, afSubjShiftSens.longValue());
    }

    public boolean setAfAssist(CameraControlStatus.AfAssistSetting setting) {
        // OFF and ON map to their camera codes. Any other setting writes 0.
        long mode;
        switch (setting) {
        case OFF:
            mode = AfAssistValue.OFF.getValue();
            break;
        case ON:
            mode = AfAssistValue.ON.getValue();
            break;
        default:
            mode = 0L;
            break;
        }
        log.warn("########## PtpDataWrapper.setAFAssist({})", Long.valueOf(mode));
        return writeValue(DevicePropCode.AFAssist, mode);
    }

    public boolean setNdPresetOrVariableSwitching(CameraControlStatus.NdSwitchingSetting presetOrVariableSelect) {
        // Preset and Variable map to their camera codes. Any other setting writes 0.
        long value;
        switch (presetOrVariableSelect) {
        case Preset:
            value = PresetVariableMode.PRESET.getValue();
            break;
        case Variable:
            value = PresetVariableMode.VARIABLE.getValue();
            break;
        default:
            value = 0L;
            break;
        }
        log.warn("########## PtpDataWrapper.setNDPresetOrVariableSwitchngSetting({})", Long.valueOf(value));
        return writeValue(DevicePropCode.NDPresetOrVariableSwitchngSetting, value);
    }

    /**
     * Converts each upload description into a TransferJob, packs them all with the item count into
     * one command, and sends it as an Add operation with no job scope. Blocking and the result
     * follow writeFtp.
     */
    public ControlFtpJobListResult requestUploadFiles(List<UploadFileInfo> uploadInformationList) {
        int numItems = getMaxJobCount();
        List<TransferJob> jobList = new LinkedList<>();
        for (UploadFileInfo uploadInfo : uploadInformationList) {
            // Slots other than Slot1 and Slot2 go out as Invalid.
            SlotId slotType = SlotId.Invalid;
            switch (uploadInfo.getSlotType()) {
            case Slot1:
                slotType = SlotId.MediaSLOT1;
                break;
            case Slot2:
                slotType = SlotId.MediaSLOT2;
                break;
            default:
                break;
            }

            int movieExtension = 0;
            byte[] v3MetaBytes;
            if (!StringUtils.isNullOrEmpty(uploadInfo.getUmid())) {
                // the UMID is a hex string, two characters per byte
                List<Byte> byteList = new ArrayList<>();
                // Each match is two characters, or one for the last match when the length is odd.
                // decode parses it as hex and byteValue keeps the low 8 bits, so 0A1F gives 0x0A,
                // 0x1F and ABC gives 0xAB, 0x0C. A non-hex character throws NumberFormatException.
                Matcher matcher = Pattern.compile("[\\s\\S]{1,2}").matcher(uploadInfo.getUmid());
                while (matcher.find()) {
                    byteList.add(Byte.valueOf(Integer.decode("0x" + matcher.group()).byteValue()));
                }
                Byte[] umidBytes = byteList.toArray(new Byte[byteList.size()]);
                v3MetaBytes = new byte[umidBytes.length];
                for (int i = 0; i < umidBytes.length; i++) {
                    v3MetaBytes[i] = umidBytes[i];
                }
            } else {
                // A null or empty UMID sends no metadata bytes.
                v3MetaBytes = null;
            }

            ActionType compAction = ActionType.Invalid;
            // NoAction and DeleteJob map by name. Invalid, or any other action, goes out as
            // ActionType.Invalid, and the delete action below is mapped the same way.
            switch (uploadInfo.getCompAction()) {
            case NoAction:
                compAction = ActionType.NoAction;
                break;
            case DeleteJob:
                compAction = ActionType.DeleteJob;
                break;
            default:
                break;
            }
            ActionType deleteAction = ActionType.Invalid;
            switch (uploadInfo.getDeleteAction()) {
            case NoAction:
                deleteAction = ActionType.NoAction;
                break;
            case DeleteJob:
                deleteAction = ActionType.DeleteJob;
                break;
            default:
                break;
            }

            // movieExtension is the key of the first codec display entry whose text equals the
            // requested codec name, or 0 when none matches. The codec map is rebuilt for each
            // file.
            for (Map.Entry<Integer, String> videoCodecInfo : getMovieTransferVideoCodecValueInfo().entrySet()) {
                if (videoCodecInfo.getValue().equals(uploadInfo.getVideoCodec())) {
                    movieExtension = videoCodecInfo.getKey().intValue();
                    break;
                }
            }

            jobList.add(TransferJob.create(uploadInfo.getServerId(), slotType, uploadInfo.getClipPath(),
                    uploadInfo.getMetaPath(), uploadInfo.getSmiPath(), uploadInfo.getTransferDir(),
                    uploadInfo.getInFrame(), uploadInfo.getOutFrame(), uploadInfo.getDuration(),
                    uploadInfo.getDestName(), uploadInfo.getLastUpdate(), v3MetaBytes, movieExtension,
                    compAction, deleteAction));
        }
        // The item count comes from getMaxJobCount, read once before the loop.
        byte[] packet = JobListCommand.create(numItems, jobList).toBytes();
        return writeFtp(FtpJobOperation.Add, null, packet);
    }

    public ControlFtpJobListResult requestDelete(TransferScope scope, List<Long> jobIdList) {
        int numItems = getMaxJobCount();
        // Only the individual scope carries job ids. All and FinishedAll send a null packet list
        // and rely on the scope, which goes both into the packet and to writeFtp.
        JobScope reqMode = JobScope.Individual;
        switch (scope) {
        case Individlal:
            reqMode = JobScope.Individual;
            break;
        case All:
            reqMode = JobScope.All;
            break;
        case FinishedAll:
            reqMode = JobScope.FinishedAll;
            break;
        default:
            break;
        }
        List<JobIdPacket> packets = null;
        if (scope == TransferScope.Individlal) {
            packets = new LinkedList<>();
            for (Long jobId : jobIdList) {
                packets.add(JobIdPacket.create(jobId.longValue()));
            }
        }
        byte[] packet = JobOperationPacket.create(numItems, reqMode, packets).toBytes();
        return writeFtp(FtpJobOperation.Delete, reqMode, packet);
    }

    /**
     * Inverse of slotToString: extslota and extslotb map to the two slots, and any other string,
     * or null, gives null.
     */
    public static SlotType toSlotType(String value) {
        if (value != null) {
            if (value.equals("extslota")) {
                return SlotType.Slot1;
            }
            if (value.equals("extslotb")) {
                return SlotType.Slot2;
            }
        }
        return null;
    }

    private static boolean isEnabledProp(DevicePropInfo propInfo) {
        // Readable means a descriptor exists with a True or DispOnly form flag. Access rights are
        // not checked.
        return propInfo != null
                && (propInfo.getFormFlag() == BoolFlag.True || propInfo.getFormFlag() == BoolFlag.DispOnly);
    }

    private boolean setGainBaseLevel(DevicePropCode devicePropCode, CameraControlStatus.GainBaseLevel selectedLevel) {
        // An unknown app level becomes Undefined, which setTriggerLevel refuses without sending.
        TriggerLevel level = TriggerLevel.Undefined;
        switch (selectedLevel) {
        case High:
            level = TriggerLevel.HighLevel;
            break;
        case Low:
            level = TriggerLevel.LowLevel;
            break;
        default:
            break;
        }
        return setTriggerLevel(devicePropCode, level);
    }

    private boolean setTriggerLevel(DevicePropCode devicePropCode, TriggerLevel level) {
        // Returns false without sending for a null or Undefined level. Otherwise it blocks in
        // writeValue.
        if (level != null && level != TriggerLevel.Undefined) {
            return writeValue(devicePropCode, level.getValue());
        }
        return false;
    }

    private Map<CameraControlStatus.BaseLookCategoryValue, Map<String, String>> getBaseLookMap(DisplayListCode listCode) {
        Map<CameraControlStatus.BaseLookCategoryValue, Map<String, String>> ret = new HashMap<>();
        Map<String, String> presetMap = new LinkedHashMap<>();
        Map<String, String> userMap = new LinkedHashMap<>();
        // The preset count is read once, so every user key uses the same offset.
        long presetCount = countPresetLookValues();

        for (DisplayStringValue item : getDisplayList(listCode)) {
            long id = item.getValue();
            // bit 8 marks a user look; user looks are numbered after the preset looks
            if ((0x100L & id) == 0L) {
                // Preset entries are keyed by their raw id. User entries are keyed by the low byte
                // of the id minus the preset count, so 0x112 with 16 presets is keyed 2, the same
                // numbering that getBaseLookValue uses.
                presetMap.put(String.valueOf(id), item.getText());
                continue;
            }
            userMap.put(String.valueOf((id & 0xffL) - presetCount), item.getText());
        }

        ret.put(CameraControlStatus.BaseLookCategoryValue.PRESET, presetMap);
        ret.put(CameraControlStatus.BaseLookCategoryValue.USER, userMap);
        return ret;
    }

    /**
     * Wraps each job id in a ServerIdPacket and sends the list with the item count. isSuspend
     * selects Suspend or Resume. No job scope is passed to writeFtp.
     */
    private ControlFtpJobListResult requestResume(boolean isSuspend, List<Long> jobIds) {
        int numItems = getMaxJobCount();
        List<ServerIdPacket> packets = new LinkedList<>();
        for (Long jobId : jobIds) {
            packets.add(ServerIdPacket.create(jobId.longValue()));
        }
        byte[] packet = ServerIdListPacket.create(numItems, packets).toBytes();
        FtpJobOperation reqType = isSuspend ? FtpJobOperation.Suspend : FtpJobOperation.Resume;
        return writeFtp(reqType, null, packet);
    }

    /**
     * Maps the two media slots to extslota and extslotb. Any other slot, or null, gives null.
     */
    private static String slotToString(SlotId id) {
        if (id != null) {
            switch (id) {
            case MediaSLOT1:
                return "extslota";
            case MediaSLOT2:
                return "extslotb";
            default:
                break;
            }
        }
        return null;
    }

    public boolean isUnsupported() {
        return false;
    }

    /**
     * Immutable outcome of an FTP job request: a success flag plus the camera's response code, or
     * Undefined when no answer arrived. equals and hashCode use both fields.
     */
    public static final class ControlFtpJobListResult {
        private final boolean      mIsSuccess;
        private final ResponseCode mResponseCode;

        public ControlFtpJobListResult(boolean isSuccess, ResponseCode responseCode) {
            this.mIsSuccess = isSuccess;
            this.mResponseCode = responseCode;
        }

        public ResponseCode getResponseCode() {
            return this.mResponseCode;
        }

        public boolean isSuccess() {
            return mIsSuccess;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) return true;
            if (!(o instanceof ControlFtpJobListResult)) return false;
            final ControlFtpJobListResult other = (ControlFtpJobListResult) o;
            if (this.isSuccess() != other.isSuccess()) return false;
            final Object thisResponseCode = this.getResponseCode();
            final Object otherResponseCode = other.getResponseCode();
            if (thisResponseCode == null ? otherResponseCode != null : !thisResponseCode.equals(otherResponseCode))
                return false;
            return true;
        }

        @Override
        public int hashCode() {
            final int PRIME = 59;
            int result = 1;
            // Separate constants for true and false, and 43 for a null code, keep hashCode
            // consistent with equals.
            result = result * PRIME + (this.isSuccess() ? 79 : 97);
            final Object responseCode = this.getResponseCode();
            result = result * PRIME + (responseCode == null ? 43 : responseCode.hashCode());
            return result;
        }

        @Override
        public String toString() {
            return "PtpDataWrapper.ControlFtpJobListResult(mIsSuccess=" + this.isSuccess()
                    + ", mResponseCode=" + this.getResponseCode() + ")";
        }
    }

    /**
     * Immutable description of one clip upload. requestUploadFiles reads it field by field into a
     * TransferJob, with the UMID given as hex text and the video codec matched by its display
     * name.
     */
    public static final class UploadFileInfo {
        private final SlotType  mSlotType;
        private final int       mServerId;
        private final String    mClipPath;
        private final String    mMetaPath;
        private final String    mSmiPath;
        private final String    mTransferDir;
        private final int       mInFrame;
        private final int       mOutFrame;
        private final int       mDuration;
        private final String    mDestName;
        private final String    mLastUpdate;
        private final String    mUmid;
        private final String    mVideoCodec;
        private final JobAction mCompAction;
        private final JobAction mDeleteAction;

        public UploadFileInfo(SlotType slotType, int serverId, String clipPath, String metaPath, String smiPath,
                String transferDir, int inFrame, int outFrame, int duration, String destName, String lastUpdate,
                String umid, String videoCodec, JobAction compAction, JobAction deleteAction) {
            mSlotType = slotType;
            mServerId = serverId;
            mClipPath = clipPath;
            mMetaPath = metaPath;
            mSmiPath = smiPath;
            mTransferDir = transferDir;
            mInFrame = inFrame;
            mOutFrame = outFrame;
            mDuration = duration;
            mDestName = destName;
            mLastUpdate = lastUpdate;
            mUmid = umid;
            mVideoCodec = videoCodec;
            mCompAction = compAction;
            mDeleteAction = deleteAction;
        }

        public SlotType getSlotType() {
            return mSlotType;
        }

        public int getServerId() {
            return mServerId;
        }

        public String getClipPath() {
            return mClipPath;
        }

        public String getMetaPath() {
            return mMetaPath;
        }

        public String getSmiPath() {
            return mSmiPath;
        }

        public String getTransferDir() {
            return mTransferDir;
        }

        public int getInFrame() {
            return mInFrame;
        }

        public int getOutFrame() {
            return mOutFrame;
        }

        public int getDuration() {
            return mDuration;
        }

        public String getDestName() {
            return mDestName;
        }

        public String getLastUpdate() {
            return mLastUpdate;
        }

        public String getUmid() {
            return mUmid;
        }

        public String getVideoCodec() {
            return mVideoCodec;
        }

        public JobAction getCompAction() {
            return mCompAction;
        }

        public JobAction getDeleteAction() {
            return mDeleteAction;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) return true;
            if (!(o instanceof UploadFileInfo)) return false;
            final UploadFileInfo other = (UploadFileInfo) o;
            if (getServerId() != other.getServerId()) return false;
            if (getInFrame() != other.getInFrame()) return false;
            if (getOutFrame() != other.getOutFrame()) return false;
            if (getDuration() != other.getDuration()) return false;
            if (!Objects.equals(getSlotType(), other.getSlotType())) return false;
            if (!Objects.equals(getClipPath(), other.getClipPath())) return false;
            if (!Objects.equals(getMetaPath(), other.getMetaPath())) return false;
            if (!Objects.equals(getSmiPath(), other.getSmiPath())) return false;
            if (!Objects.equals(getTransferDir(), other.getTransferDir())) return false;
            if (!Objects.equals(getDestName(), other.getDestName())) return false;
            if (!Objects.equals(getLastUpdate(), other.getLastUpdate())) return false;
            if (!Objects.equals(getUmid(), other.getUmid())) return false;
            if (!Objects.equals(getVideoCodec(), other.getVideoCodec())) return false;
            if (!Objects.equals(getCompAction(), other.getCompAction())) return false;
            if (!Objects.equals(getDeleteAction(), other.getDeleteAction())) return false;
            return true;
        }

        @Override
        public int hashCode() {
            final int PRIME = 59;
            // The four int fields are folded first, then each reference field, with 43 used for a
            // null reference, in the same field set that equals compares.
            int result = (((getServerId() + PRIME) * PRIME + getInFrame()) * PRIME + getOutFrame()) * PRIME
                    + getDuration();
            result = result * PRIME + (getSlotType() == null ? 43 : getSlotType().hashCode());
            result = result * PRIME + (getClipPath() == null ? 43 : getClipPath().hashCode());
            result = result * PRIME + (getMetaPath() == null ? 43 : getMetaPath().hashCode());
            result = result * PRIME + (getSmiPath() == null ? 43 : getSmiPath().hashCode());
            result = result * PRIME + (getTransferDir() == null ? 43 : getTransferDir().hashCode());
            result = result * PRIME + (getDestName() == null ? 43 : getDestName().hashCode());
            result = result * PRIME + (getLastUpdate() == null ? 43 : getLastUpdate().hashCode());
            result = result * PRIME + (getUmid() == null ? 43 : getUmid().hashCode());
            result = result * PRIME + (getVideoCodec() == null ? 43 : getVideoCodec().hashCode());
            result = result * PRIME + (getCompAction() == null ? 43 : getCompAction().hashCode());
            result = result * PRIME + (getDeleteAction() == null ? 43 : getDeleteAction().hashCode());
            return result;
        }

        @Override
        public String toString() {
            return "PtpDataWrapper.UploadFileInfo(mSlotType=" + getSlotType() + ", mServerId=" + getServerId()
                    + ", mClipPath=" + getClipPath() + ", mMetaPath=" + getMetaPath() + ", mSmiPath=" + getSmiPath()
                    + ", mTransferDir=" + getTransferDir() + ", mInFrame=" + getInFrame()
                    + ", mOutFrame=" + getOutFrame() + ", mDuration=" + getDuration() + ", mDestName=" + getDestName()
                    + ", mLastUpdate=" + getLastUpdate() + ", mUmid=" + getUmid() + ", mVideoCodec=" + getVideoCodec()
                    + ", mCompAction=" + getCompAction() + ", mDeleteAction=" + getDeleteAction() + ")";
        }
    }

    /**
     * Unpacked fields of one movie-trimming support value. When filled by toMovieTrimInfo, they
     * fit 8 bits, 32 bits unsigned, 8 bits and 8 bits.
     */
    public static final class MovieTrimTransSupportInfo {
        private final long mExtension;
        private final long mVideoCodec;
        private final long mFrameRate;
        private final long mRestrictionFrame;

        public MovieTrimTransSupportInfo(long extension, long videoCodec, long frameRate, long restrictionFrame) {
            mExtension = extension;
            mVideoCodec = videoCodec;
            mFrameRate = frameRate;
            mRestrictionFrame = restrictionFrame;
        }

        public long getExtension() {
            return mExtension;
        }

        public long getFrameRate() {
            return mFrameRate;
        }

        public long getRestrictionFrame() {
            return mRestrictionFrame;
        }

        public long getVideoCodec() {
            return mVideoCodec;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) return true;
            if (!(o instanceof MovieTrimTransSupportInfo)) return false;
            final MovieTrimTransSupportInfo other = (MovieTrimTransSupportInfo) o;
            if (getExtension() != other.getExtension()) return false;
            if (getVideoCodec() != other.getVideoCodec()) return false;
            if (getFrameRate() != other.getFrameRate()) return false;
            return getRestrictionFrame() == other.getRestrictionFrame();
        }

        @Override
        public int hashCode() {
            long extension = getExtension();
            long videoCodec = getVideoCodec();
            long frameRate = getFrameRate();
            long restrictionFrame = getRestrictionFrame();
            // Each long is folded to an int by XOR-ing its upper and lower halves before it is
            // mixed in.
            return ((((int) (extension ^ extension >>> 32) + 59) * 59 + (int) (videoCodec ^ videoCodec >>> 32)) * 59
                    + (int) (frameRate ^ frameRate >>> 32)) * 59
                    + (int) (restrictionFrame >>> 32 ^ restrictionFrame);
        }

        @Override
        public String toString() {
            return "PtpDataWrapper.MovieTrimTransSupportInfo(mExtension=" + getExtension() + ", mVideoCodec="
                    + getVideoCodec() + ", mFrameRate=" + getFrameRate() + ", mRestrictionFrame="
                    + getRestrictionFrame() + ")";
        }
    }

    /**
     * Min, max and step copied from a range-form descriptor by getRange. Two ranges are equal when
     * all three numbers match.
     */
    public static final class PtpDataRange {
        private final long mMinValue;
        private final long mMaxValue;
        private final long mStepSize;

        public PtpDataRange(long minValue, long maxValue, long stepSize) {
            mMinValue = minValue;
            mMaxValue = maxValue;
            mStepSize = stepSize;
        }

        public long getMaxValue() {
            return mMaxValue;
        }

        public long getMinValue() {
            return mMinValue;
        }

        public long getStepSize() {
            return mStepSize;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) return true;
            if (!(o instanceof PtpDataRange)) return false;
            final PtpDataRange other = (PtpDataRange) o;
            if (getMinValue() != other.getMinValue()) return false;
            if (getMaxValue() != other.getMaxValue()) return false;
            return getStepSize() == other.getStepSize();
        }

        @Override
        public int hashCode() {
            long minValue = getMinValue();
            long maxValue = getMaxValue();
            long stepSize = getStepSize();
            // Each long is folded to an int by XOR-ing its halves, then the three are combined
            // with the multiplier 59.
            return (((int) (minValue ^ minValue >>> 32) + 59) * 59 + (int) (maxValue ^ maxValue >>> 32)) * 59
                    + (int) (stepSize >>> 32 ^ stepSize);
        }

        @Override
        public String toString() {
            return "PtpDataWrapper.PtpDataRange(mMinValue=" + getMinValue() + ", mMaxValue=" + getMaxValue()
                    + ", mStepSize=" + getStepSize() + ")";
        }
    }

    /**
     * App-side completion and delete actions for an upload. Invalid, like any unmapped value, goes
     * out as ActionType.Invalid.
     */
    public enum JobAction {
        Invalid,
        NoAction,
        DeleteJob
    }

    /**
     * Selects which jobs requestDelete targets. Only the individual scope uses the job id list.
     */
    public enum TransferScope {
        Individlal,
        All,
        FinishedAll
    }

    /**
     * App-side media slots, matched to the strings extslota and extslotb by toSlotType.
     */
    public enum SlotType {
        Slot1,
        Slot2
    }

    /**
     * Battery display unit chosen by getBatteryRemainDisplayUnit, with Percent as its fallback.
     */
    public enum DisplayUnit {
        Minute,
        Percent,
        Voltage
    }

    /**
     * NoSlot covers undefined card states as well as an unreadable slot property.
     */
    public enum SlotStatus {
        NoSlot,
        Available,
        Unavailable
    }
}
