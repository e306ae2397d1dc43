/*
 * Polls the camera once for its event state and condenses the reply into a GetEventData. The
 * constructor picks one of two listener strategies from the version MexiManager reports for this
 * class, and getApiVersion reports a number that matches that choice. run() gives the allEvents
 * flag and the timeout to the chosen strategy, which calls getEvent with itself as the listener.
 * Each strategy's onEvent copies a few fields into a new GetEventData. Success and error both end
 * in complete, which stores the outcome, calls cancel() and then the overridable onResult hook.
 */
package com.draratro.promobile.ctbm.common.logic.managers.mexi;

import app.socket.api.ResultCode;
import camera.api.state.BeepModeInfo;
import camera.api.state.BracketShootInfo;
import camera.api.state.CameraFunctionInfo;
import camera.api.state.CameraFunctionResultInfo;
import camera.api.state.CameraStatusInfo;
import camera.api.state.ContinuousShootingInfo;
import vendor.camera.client.sdk.service.shooting.base.data.model.ContrastInfo;
import camera.api.state.ErrorInfo;
import vendor.camera.client.sdk.service.shooting.base.data.model.ExposureCompensationInfo;
import camera.api.state.ExposureModeInfo;
import camera.api.state.FNumberInfo;
import camera.api.state.FlashModeInfo;
import camera.api.state.FocusModeInfo;
import camera.api.state.FormatResultInfo;
import vendor.camera.client.sdk.service.shooting.base.data.model.HdrInfo;
import camera.api.state.ImageSizeInfo;
import camera.api.state.IsoSpeedInfo;
import camera.api.state.LiveviewOrientationInfo;
import camera.api.state.LiveviewStatusInfo;
import camera.api.state.MovieQualityInfo;
import camera.api.state.NameListInfo;
import camera.api.state.PictureEffectInfo;
import vendor.camera.client.sdk.service.shooting.base.data.model.RecordingInfo;
import vendor.camera.client.sdk.service.shooting.base.data.model.SaturationInfo;
import vendor.camera.client.sdk.service.shooting.base.data.model.SceneInfo;
import vendor.camera.client.sdk.service.shooting.base.data.model.ShutterSpeedInfo;
import camera.api.state.SteadyModeInfo;
import camera.api.state.TakePictureInfo;
import camera.api.state.TouchAfInfo;
import camera.api.state.ViewAngleInfo;
import camera.api.state.WhiteBalanceInfo;
import camera.api.state.ZoomInfo;
import vendor.camera.client.sdk.service.shooting.base.data.model.ZoomPositionInfo;
import vendor.camera.client.sdk.service.shooting.base.data.model.ZoomScaleInfo;
import camera.api.state.AeLockInfo;
import vendor.camera.client.sdk.service.shooting.base.event.LegacyEventListener;
import vendor.camera.client.sdk.service.shooting.extended.data.model.AeState;
import vendor.camera.client.sdk.service.shooting.extended.data.model.AfState;
import camera.state.parsers.AspectSize;
import camera.state.parsers.AutoPowerOff;
import vendor.camera.client.sdk.service.shooting.extended.data.model.Ambience;
import vendor.camera.client.sdk.service.shooting.extended.data.model.Battery;
import camera.state.parsers.BatteryInfo;
import camera.state.parsers.BeepMode;
import camera.state.parsers.BeepVolume;
import camera.state.parsers.BluetoothRemotePowerMode;
import camera.state.parsers.BracketShoot;
import camera.state.parsers.BulbCapturingTime;
import camera.state.parsers.BulbShootingUrl;
import camera.state.parsers.CameraFunction;
import vendor.camera.client.sdk.service.shooting.extended.data.model.CameraStatusState;
import vendor.camera.client.sdk.service.shooting.extended.data.model.ColorMode;
import vendor.camera.client.sdk.service.shooting.extended.data.model.ColorSpace;
import vendor.camera.client.sdk.service.shooting.extended.data.model.ContinuousState;
import vendor.camera.client.sdk.service.shooting.extended.data.model.ContrastLevel;
import vendor.camera.client.sdk.service.shooting.extended.data.model.DriveState;
import vendor.camera.client.sdk.service.shooting.extended.data.model.DropFrameState;
import vendor.camera.client.sdk.service.shooting.extended.data.model.ExposureCompensation;
import vendor.camera.client.sdk.service.shooting.extended.data.model.ExposureLock;
import vendor.camera.client.sdk.service.shooting.extended.data.model.ExposureMeter;
import vendor.camera.client.sdk.service.shooting.extended.data.model.ExposureState;
import vendor.camera.client.sdk.service.shooting.extended.data.model.ExposureStatus;
import vendor.camera.client.sdk.service.shooting.extended.data.model.FNumberState;
import vendor.camera.client.sdk.service.shooting.extended.data.model.FaceDetection;
import vendor.camera.client.sdk.service.shooting.extended.data.model.FlashState;
import vendor.camera.client.sdk.service.shooting.extended.data.model.FocusArea;
import vendor.camera.client.sdk.service.shooting.extended.data.model.FocusMagnifier;
import vendor.camera.client.sdk.service.shooting.extended.data.model.FocusMode;
import camera.state.parsers.FocusStatus;
import camera.state.parsers.FormatResult;
import camera.state.parsers.FrameInfo;
import vendor.camera.client.sdk.service.shooting.extended.data.model.FrameRateState;
import camera.state.parsers.GpsStatus;
import vendor.camera.client.sdk.service.shooting.extended.data.model.Hdr;
import vendor.camera.client.sdk.service.shooting.extended.data.model.HdrState;
import camera.state.parsers.HighlightSceneFace;
import vendor.camera.client.sdk.service.shooting.extended.data.model.ImageQuality;
import camera.state.parsers.InfraredRemote;
import camera.state.parsers.IntervalAutoExposure;
import camera.state.parsers.IntervalShots;
import camera.state.parsers.IntervalTime;
import camera.state.parsers.IsoSpeedRate;
import vendor.camera.client.sdk.service.shooting.extended.data.model.IsoState;
import camera.state.parsers.LampMode;
import vendor.camera.client.sdk.service.shooting.extended.data.model.Lens;
import vendor.camera.client.sdk.service.shooting.extended.data.model.LensState;
import vendor.camera.client.sdk.service.shooting.extended.data.model.LiveviewSize;
import vendor.camera.client.sdk.service.shooting.extended.data.model.LiveviewState;
import vendor.camera.client.sdk.service.shooting.extended.data.model.MeteringMode;
import vendor.camera.client.sdk.service.shooting.extended.data.model.ModeState;
import camera.state.parsers.NameList;
import vendor.camera.client.sdk.service.shooting.extended.data.model.PanTiltState;
import vendor.camera.client.sdk.service.shooting.extended.data.model.PictureState;
import camera.state.parsers.Progress;
import vendor.camera.client.sdk.service.shooting.extended.data.model.RecordMode;
import vendor.camera.client.sdk.service.shooting.extended.data.model.RecordingSize;
import vendor.camera.client.sdk.service.shooting.extended.data.model.SaturationLevel;
import vendor.camera.client.sdk.service.shooting.extended.data.model.SceneMode;
import vendor.camera.client.sdk.service.shooting.extended.data.model.SceneState;
import vendor.camera.client.sdk.service.shooting.extended.data.model.SelfTimer;
import vendor.camera.client.sdk.service.shooting.extended.data.model.SharpnessLevel;
import vendor.camera.client.sdk.service.shooting.extended.data.model.ShotState;
import camera.state.parsers.ShootingFromPowerOff;
import vendor.camera.client.sdk.service.shooting.extended.data.model.ShootingMode;
import vendor.camera.client.sdk.service.shooting.extended.data.model.ShootingStatus;
import camera.state.parsers.ShutterSpeed;
import vendor.camera.client.sdk.service.shooting.extended.data.model.ShutterStatus;
import camera.state.parsers.SilentShooting;
import camera.state.parsers.StillQuality;
import camera.state.parsers.StorageInfo;
import camera.state.parsers.SteadyMode;
import camera.state.parsers.SuperSlowRecTiming;
import vendor.camera.client.sdk.service.shooting.extended.data.model.TouchState;
import vendor.camera.client.sdk.service.shooting.extended.data.model.WhiteBalanceState;
import vendor.camera.client.sdk.service.shooting.extended.data.model.WhiteBalanceTemp;
import camera.state.parsers.WirelessFlashSetting;
import vendor.camera.client.sdk.service.shooting.extended.data.model.ZoomLevel;
import camera.state.parsers.ZoomPosition;
import camera.state.parsers.ZoomScale;
import camera.state.parsers.ZoomState;
import vendor.camera.client.sdk.service.shooting.extended.data.model.ZoomDirection;
import vendor.camera.client.sdk.service.shooting.extended.event.ModernEventListener;
import com.draratro.promobile.ctbm.common.logic.managers.cameradata.GetEventData;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EventDataCallback extends ApiRequest<GetEventData> {

    private static final Logger log = LoggerFactory.getLogger(EventDataCallback.class);

    /**
     * Set once in the constructor and never changed afterwards. It decides which listener type
     * receives the event and which version getApiVersion reports.
     */
    private final StatusDispatcher strategy;
    /**
     * Holds the constructor's allEvents argument and is passed unchanged to getEvent as its first
     * argument.
     */
    private final boolean enabled;
    /**
     * Passed unchanged to getEvent. The two-argument constructor sets it to 1000 * 10, which is
     * 10000, and this class applies no range check.
     */
    private final int timeout;

    /**
     * Convenience constructor that uses a timeout of 10000.
     */
    public EventDataCallback(final MexiManager mexi, final boolean allEvents) {
        this(mexi, allEvents, 1000 * 10);
    }

    public EventDataCallback(final MexiManager mexi, final boolean allEvents, final int timeout) {
        super(mexi);
        // The version test below is strictly less than 1.8F. A reported 1.8 or anything higher
        // selects the modern strategy, and anything lower selects the legacy one.
        this.enabled = allEvents;
        // API versions below 1.8 use the legacy event format
        //noinspection ConstantConditions
        this.strategy = mexi.getVersion(EventDataCallback.class) < 1.8F
                ? new EventDataLegacyCallback()
                : new EventDataModernCallback();
        this.timeout = timeout;
    }

    @Override
    protected String getApiName() {
        return EventDataCallback.class.getSimpleName();
    }

    /**
     * The result follows the strategy, not the version that was queried. For example, if
     * getVersion returned 1.5, the constructor chose the legacy listener and this method returns
     * 1.0F. A returned 2.0 gives the modern listener and 1.8F.
     */
    @Override
    protected float getApiVersion() {
        return strategy instanceof EventDataModernCallback ? 1.8F : 1.0F;
    }

    /**
     * The reply goes to the strategy object rather than to this request, and reaches complete only
     * through that listener's onEvent or onError.
     */
    @Override
    public void run() {
        strategy.dispatch(enabled, timeout);
    }

    /**
     * Single sink for both strategies and both outcomes. It writes status, message and result into
     * the shared CallbackResult, calls cancel(), and only then passes the same filled object to
     * onResult.
     */
    private void complete(final int status, final String message, final GetEventData result) {
        // Logged at debug level, unlike most sibling requests, which log their outcome at info.
        log.debug(describe() + " status=" + status + " message=" + message);
        // Error paths pass a null result, so the full GetEventData dump is logged only after a
        // successful event.
        if (result != null) {
            log.debug("GetEventData=" + result.toString());
        }
        getResult().setStatus(status);
        getResult().setMessage(message);
        getResult().setResult(result);
        cancel();
        // Called last, so an override always sees the status, message and result that were just
        // written.
        onResult(getResult());
    }

    /**
     * Empty hook for subclasses. It runs once per reply, on success and on error alike.
     */
    protected void onResult(final CallbackResult<GetEventData> result) {

    }

    /**
     * Lets run() start the request without knowing which listener type is in use.
     */
    private interface StatusDispatcher {
        void dispatch(final boolean allEvents, final int timeout);
    }

    /**
     * Listener for the 1.8 event format. As a non-static inner class it reaches getCameraApi and
     * the outer complete through the enclosing EventDataCallback.
     */
    private final class EventDataModernCallback implements ModernEventListener, StatusDispatcher {

        @Override
        public void dispatch(final boolean allEvents, final int timeout) {
            // Registers this inner object, not the outer request, as the event listener.
            getCameraApi().getEvent(allEvents, this, timeout);
        }

        @Override
        public void onError(final int status, final String message) {
            // Error replies carry no event data, so the result is null.
            complete(status, message, null);
        }

        /**
         * Only apiList, cameraStatus, fNumber, zoomPosition, dropFrameState and frameRate are
         * read, and every other argument is ignored. Any of the six may be null: some then store
         * null, and the rest leave their GetEventData fields untouched.
         */
        @Override
        public void onEvent(final NameList apiList,
                      final CameraStatusState cameraStatus,
                      final ZoomPosition zoomPosition,
                      final ShootingMode shootingMode,
                      final FocusArea focusArea,
                      final FlashState[] flashStatus,
                      final Battery[] battery,
                      final ModeState mode,
                      final LiveviewSize liveviewSize,
                      final FormatResult formatResult,
                      final StorageInfo[] storageInfo,
                      final BeepMode beepMode,
                      final CameraFunction cameraFunction,
                      final ZoomLevel zoomLevel,
                      final AspectSize aspectSize,
                      final ExposureStatus exposeStatus,
                      final SteadyMode steadyModel,
                      final ExposureLock exposeLockStatus,
                      final ColorMode colorMode,
                      final ShootingStatus shootingStatus,
                      final IsoState speedRate,
                      final LensState lens,
                      final ShutterStatus shutterStatus,
                      final BracketShoot shootMode,
                      final AfState afLockStatus,
                      final WhiteBalanceState whiteBalanceLockStatus,
                      final ExposureMeter exposureMeter,
                      final FNumberState fNumber,
                      final ContinuousState continuousShooting,
                      final IsoSpeedRate isoSpeedRate,
                      final LiveviewState liveview,
                      final ContrastLevel contrast,
                      final ShutterSpeed shutterSpeed,
                      final SelfTimer selfTimer,
                      final FocusMagnifier focusMagnification,
                      final FocusStatus afStatus,
                      final ZoomState zoom,
                      final StillQuality stillQuality,
                      final ColorSpace colorSpace,
                      final ExposureCompensation expoCompensation,
                      final MeteringMode meteringMode,
                      final TouchState liveviewTouch,
                      final ExposureState aeLockStatus,
                      final IntervalTime intervalTime,
                      final FocusMode afMode,
                      final SceneState scene,
                      final WhiteBalanceTemp whiteBalanceTemp,
                      final ImageQuality imageQuality,
                      final DropFrameState dropFrameState,
                      final FaceDetection faceDetection,
                      final SceneMode sceneMode,
                      final PanTiltState panTiltState,
                      final InfraredRemote infraredRemote,
                      final SharpnessLevel sharpnessLevel,
                      final PictureState pictureState,
                      final Lens lensInfo,
                      final BatteryInfo batteryInfo,
                      final SaturationLevel saturationLevel,
                      final Ambience ambience,
                      final AutoPowerOff autoPowerOff,
                      final RecordMode recordMode,
                      final AeState aeState,
                      final DriveState driveState,
                      final SilentShooting silentShooting,
                      final BulbCapturingTime bulbCapturingTime,
                      final BulbShootingUrl bulbShootingUrl,
                      final HighlightSceneFace highlightSceneFace,
                      final IntervalShots intervalShots,
                      final IntervalAutoExposure intervalAutoExposure,
                      final RecordingSize recordingSize,
                      final BluetoothRemotePowerMode bluetoothRemotePowerMode,
                      final ShootingFromPowerOff shootingFromPowerOff,
                      final ZoomScale zoomScale,
                      final ShotState shotState,
                      final BeepVolume beepVolume,
                      final LampMode lampMode,
                      final GpsStatus gpsStatus,
                      final SuperSlowRecTiming superSlowRecTiming,
                      final Progress progress,
                      final HdrState hdrState,
                      final ZoomDirection zoomDirection,
                      final Hdr hdr,
                      final WirelessFlashSetting wirelessFlashSetting,
                      final FrameRateState frameRate) {
            // A new object is built for each event, so any field not set below keeps
            // GetEventData's default.
            final GetEventData result = new GetEventData();
            // A missing apiList or cameraStatus is stored as null and does not throw.
            result.setApiList(apiList != null ? apiList.names : null);
            result.setCameraStatus(cameraStatus != null ? cameraStatus.status : null);

            // The current value and its candidates are copied together. When fNumber is null,
            // neither setter runs.
            if (fNumber != null) {
                result.setCurrentFNumber(fNumber.current);
                result.setFNumberCandidates(fNumber.candidates);
            }
            // A null zoomPosition stores null here, in the same way as the two fields above.
            result.setZoomPosition(zoomPosition != null ? zoomPosition.zoomPosition : null);
            // Exact, case-sensitive text match. "Drop Frame" gives true and "Non-Drop Frame" gives
            // false. Any other value, including null, logs a warning and stores null, so the
            // stored Boolean has three states.
            if (dropFrameState != null) {
                final Boolean dropFrame;
                if ("Drop Frame".equals(dropFrameState.value)) {
                    dropFrame = true;
                } else if ("Non-Drop Frame".equals(dropFrameState.value)) {
                    dropFrame = false;
                } else {
                    log.warn("unexpected value=" + dropFrameState.value);
                    dropFrame = null;
                }
                result.setDropFrame(dropFrame);
            }
            // Needs both the state and its frameInfo. If either is null, the frame rate and
            // scanning format are left unset.
            if (frameRate != null && frameRate.frameInfo != null) {
                final FrameInfo frameInfo = frameRate.frameInfo;
                // A null frame rate stores null. If Double.valueOf throws NumberFormatException,
                // the failure is logged at info level and null is stored, so a bad value does not
                // abort the event.
                try {
                    result.setFrameRate(frameInfo.frameRate != null ? Double.valueOf(frameInfo.frameRate) : null);
                } catch (final NumberFormatException e) {
                    log.info(e.getMessage(), e);
                    result.setFrameRate((Double) null);
                }
                // Shortened to one letter: "progressive" becomes "p" and "interlace" becomes "i".
                // Any other value, including null, only logs a warning and leaves the scanning
                // format unset.
                if ("progressive".equals(frameInfo.scanningFormat)) {
                    result.setScanningFormat("p");
                } else if ("interlace".equals(frameInfo.scanningFormat)) {
                    result.setScanningFormat("i");
                } else {
                    log.warn("unexpected value=" + frameInfo.scanningFormat);
                }
            }

            log.debug("GetEventData=" + result);
            // Any delivered event completes with ResultCode.OK's code and message, even when every
            // argument was null.
            complete(ResultCode.OK.getCode(), ResultCode.OK.getMessage(), result);
        }
    }

    /**
     * Listener for the event format used below 1.8. It fills the same four core fields as the
     * modern listener but never sets drop frame, frame rate or scanning format.
     */
    private final class EventDataLegacyCallback implements LegacyEventListener, StatusDispatcher {

        @Override
        public void dispatch(final boolean allEvents, final int timeout) {
            // Same call shape as the modern dispatch: the flag, this listener and the timeout.
            getCameraApi().getEvent(allEvents, this, timeout);
        }

        @Override
        public void onError(final int status, final String message) {
            // As on the modern path, an error completes with a null result.
            complete(status, message, null);
        }

        /**
         * Of these arguments only apiList, cameraStatusInfo, fNumberInfo and zoomInfo are read,
         * and the rest are ignored.
         */
        @Override
        public void onEvent(final NameListInfo apiList,
                      final CameraStatusInfo cameraStatusInfo,
                      final ZoomInfo zoomInfo,
                      final LiveviewStatusInfo liveviewInfo,
                      final LiveviewOrientationInfo liveviewOrientationInfo,
                      final TakePictureInfo[] takePictureInfo,
                      final ContinuousShootingInfo[] continuousShootingInfo,
                      final ErrorInfo errorInfo,
                      final ExposureCompensationInfo exposureCompensationInfo,
                      final FormatResultInfo formatResultInfo,
                      final RecordingInfo[] recordingInfo,
                      final BeepModeInfo beepModeInfo,
                      final CameraFunctionInfo cameraFunctionInfo,
                      final MovieQualityInfo movieQualityInfo,
                      final ImageSizeInfo imageSizeInfo,
                      final CameraFunctionResultInfo cameraFunctionResultInfo,
                      final SteadyModeInfo steadyModeInfo,
                      final ViewAngleInfo viewAngleInfo,
                      final ExposureModeInfo exposureModeInfo,
                      final ShutterSpeedInfo shutterSpeedInfo,
                      final ContrastInfo contrastInfo,
                      final SaturationInfo saturationInfo,
                      final AeLockInfo aeLockInfo,
                      final BracketShootInfo bracketShootInfo,
                      final ZoomScaleInfo zoomScaleInfo,
                      final ZoomPositionInfo zoomPositionInfo,
                      final FlashModeInfo flashModeInfo,
                      final FNumberInfo fNumberInfo,
                      final FocusModeInfo focusModeInfo,
                      final IsoSpeedInfo isoSpeedInfo,
                      final PictureEffectInfo pictureEffectInfo,
                      final HdrInfo hdrInfo,
                      final SceneInfo sceneInfo,
                      final WhiteBalanceInfo whiteBalanceInfo,
                      final TouchAfInfo touchAfInfo) {
            final GetEventData result = new GetEventData();
            result.setApiList(apiList != null ? apiList.names : null);
            // The legacy types use different field names (cameraStatus, fNumber,
            // fNumberCandidates) but feed the same GetEventData setters, so consumers see one
            // shape from both formats.
            result.setCameraStatus(cameraStatusInfo != null ? cameraStatusInfo.cameraStatus : null);
            // Current value and candidates are copied together only when fNumberInfo is present.
            if (fNumberInfo != null) {
                result.setCurrentFNumber(fNumberInfo.fNumber);
                result.setFNumberCandidates(fNumberInfo.fNumberCandidates);
            }
            // Here the zoom position is read from zoomInfo, whereas the modern listener reads a
            // separate ZoomPosition argument.
            result.setZoomPosition(zoomInfo != null ? zoomInfo.zoomPosition : null);

            // No field is validated, so reaching this point always reports OK.
            complete(ResultCode.OK.getCode(), ResultCode.OK.getMessage(), result);
        }
    }
}
