/*
 * Declares the callback that hands one decoded getEvent 1.0 reply to its receiver as thirty-five
 * separate arguments, one per reply entry. Parameter order is reply order, so the k-th parameter
 * carries zero-based entry k-1: exposureCompensationInfo, the ninth parameter, is entry 8, and
 * hdrInfo, the thirty-second, is entry 31, matching the entry numbers on the model classes.
 * Inserting, removing or reordering a parameter shifts every later entry and has to be matched by
 * every implementer and every caller.
 */
package vendor.camera.client.sdk.service.shooting.base.event;

import app.socket.api.ErrorListener;
import camera.api.state.AeLockInfo;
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

/**
 * Receives one getEvent 1.0 reply, one argument per reply position in order; a position the
 * camera left empty arrives as null.
 */
public interface LegacyEventListener extends ErrorListener {
    /**
     * Three positions arrive as arrays rather than single objects: takePictureInfo (entry 5),
     * continuousShootingInfo (entry 6) and recordingInfo (entry 10). Several parameters are typed
     * by presence-only model classes, such as ExposureCompensationInfo, ShutterSpeedInfo,
     * ContrastInfo, SaturationInfo, ZoomScaleInfo, ZoomPositionInfo, HdrInfo and SceneInfo. Their
     * parsers give a fresh empty object for any JSON object and null for a null one. For those
     * arguments, only whether the value is null carries any information.
     */
    void onEvent(
            NameListInfo apiList,
            CameraStatusInfo cameraStatusInfo,
            ZoomInfo zoomInfo,
            LiveviewStatusInfo liveviewInfo,
            LiveviewOrientationInfo liveviewOrientationInfo,
            TakePictureInfo[] takePictureInfo,
            ContinuousShootingInfo[] continuousShootingInfo,
            ErrorInfo errorInfo,
            ExposureCompensationInfo exposureCompensationInfo,
            FormatResultInfo formatResultInfo,
            RecordingInfo[] recordingInfo,
            BeepModeInfo beepModeInfo,
            CameraFunctionInfo cameraFunctionInfo,
            MovieQualityInfo movieQualityInfo,
            ImageSizeInfo imageSizeInfo,
            CameraFunctionResultInfo cameraFunctionResultInfo,
            SteadyModeInfo steadyModeInfo,
            ViewAngleInfo viewAngleInfo,
            ExposureModeInfo exposureModeInfo,
            ShutterSpeedInfo shutterSpeedInfo,
            ContrastInfo contrastInfo,
            SaturationInfo saturationInfo,
            AeLockInfo aeLockInfo,
            BracketShootInfo bracketShootInfo,
            ZoomScaleInfo zoomScaleInfo,
            ZoomPositionInfo zoomPositionInfo,
            FlashModeInfo flashModeInfo,
            FNumberInfo fNumberInfo,
            FocusModeInfo focusModeInfo,
            IsoSpeedInfo isoSpeedInfo,
            PictureEffectInfo pictureEffectInfo,
            HdrInfo hdrInfo,
            SceneInfo sceneInfo,
            WhiteBalanceInfo whiteBalanceInfo,
            TouchAfInfo touchAfInfo);
}
