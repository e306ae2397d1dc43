package app.camera.commands;

import app.socket.transport.JsonRpcClient;
import app.socket.transport.ResponseHandler;
import app.remote.client.common.ApiResultListener;
import app.remote.client.common.ResultCode;
import app.remote.client.common.StringResultListener;
import app.remote.client.common.SupportedFNumberListener;
import app.remote.client.common.json.JsonParser;
import app.remote.api.service.webapi.camera.v1_0.applicationinfo.ApplicationInfoCallback;
import app.remote.api.service.webapi.camera.v1_0.getevent.GetEventCallback;
import app.remote.api.service.webapi.camera.v1_0.touchaf.TouchAfCallback;
import app.remote.api.service.webapi.camera.v1_8.getevent.GetEventCallbackV18;
import camera.api.state.AeLockInfo;
import app.remote.api.service.webapi.camera.v1_0.event.state.AfAreaInfo;
import camera.api.state.AfResultInfo;
import camera.api.state.BeepModeInfo;
import camera.api.state.BracketShootInfo;
import camera.api.state.CameraFunctionInfo;
import camera.api.state.CameraFunctionResultInfo;
import camera.api.state.CameraStatusInfo;
import camera.api.state.ContinuousShootingInfo;
import camera.api.state.ErrorInfo;
import app.remote.api.service.webapi.camera.v1_0.event.state.ExposureCompensationInfo;
import camera.api.state.ExposureModeInfo;
import app.remote.api.service.webapi.camera.v1_0.event.state.ExposureProgramInfo;
import camera.api.state.FNumberInfo;
import camera.api.state.FlashModeInfo;
import app.remote.api.service.webapi.camera.v1_0.event.state.FlashStatusInfo;
import camera.api.state.FocusModeInfo;
import camera.api.state.FormatResultInfo;
import camera.api.state.ImageSizeInfo;
import camera.api.state.IsoSpeedInfo;
import camera.api.state.LiveviewOrientationInfo;
import camera.api.state.LiveviewStatusInfo;
import camera.api.state.MovieQualityInfo;
import camera.api.state.NameListInfo;
import camera.api.state.PictureEffectInfo;
import app.remote.api.service.webapi.camera.v1_0.event.state.PostViewImageSizeInfo;
import app.remote.api.service.webapi.camera.v1_0.event.state.SelfTimerInfo;
import app.remote.api.service.webapi.camera.v1_0.event.state.ShootModeInfo;
import app.remote.api.service.webapi.camera.v1_0.event.state.ShootingFileInfo;
import camera.api.state.SteadyModeInfo;
import camera.api.state.TakePictureInfo;
import camera.api.state.TouchAfInfo;
import camera.api.state.ViewAngleInfo;
import camera.api.state.WhiteBalanceInfo;
import app.remote.api.service.webapi.camera.v1_0.event.state.ZoomBarInfo;
import camera.api.state.ZoomInfo;
import app.remote.api.service.webapi.camera.v1_8.event.state.AfArea;
import app.remote.api.service.webapi.camera.v1_8.event.state.AfLock;
import app.remote.api.service.webapi.camera.v1_8.event.state.AfStatus;
import app.remote.api.service.webapi.camera.v1_8.event.state.AspectRatio;
import camera.state.parsers.AspectSize;
import camera.state.parsers.AutoPowerOff;
import camera.state.parsers.BatteryInfo;
import camera.state.parsers.BeepMode;
import camera.state.parsers.BeepVolume;
import camera.state.parsers.BluetoothRemotePowerMode;
import camera.state.parsers.BracketShoot;
import camera.state.parsers.BulbCapturingTime;
import camera.state.parsers.BulbShootingUrl;
import camera.state.parsers.CameraFunction;
import app.remote.api.service.webapi.camera.v1_8.event.state.CameraMode;
import app.remote.api.service.webapi.camera.v1_8.event.state.CameraPowerState;
import app.remote.api.service.webapi.camera.v1_8.event.state.CameraStatusExt;
import app.remote.api.service.webapi.camera.v1_8.event.state.ColorMode;
import app.remote.api.service.webapi.camera.v1_8.event.state.ConnectionStatus;
import app.remote.api.service.webapi.camera.v1_8.event.state.ContShootingSpeed;
import app.remote.api.service.webapi.camera.v1_8.event.state.ContinuousShootingMode;
import app.remote.api.service.webapi.camera.v1_8.event.state.DigitalZoom;
import app.remote.api.service.webapi.camera.v1_8.event.state.DriveMode;
import app.remote.api.service.webapi.camera.v1_8.event.state.ExposureCompensation;
import app.remote.api.service.webapi.camera.v1_8.event.state.ExposureLock;
import app.remote.api.service.webapi.camera.v1_8.event.state.ExposureProgram;
import app.remote.api.service.webapi.camera.v1_8.event.state.FaceDetectionInfo;
import app.remote.api.service.webapi.camera.v1_8.event.state.FlashMode;
import app.remote.api.service.webapi.camera.v1_8.event.state.FlashStatus;
import app.remote.api.service.webapi.camera.v1_8.event.state.FocusArea;
import app.remote.api.service.webapi.camera.v1_8.event.state.FocusFrame;
import app.remote.api.service.webapi.camera.v1_8.event.state.FocusMode;
import app.remote.api.service.webapi.camera.v1_8.event.state.FocusPoint;
import camera.state.parsers.FocusStatus;
import app.remote.api.service.webapi.camera.v1_8.event.state.FocusStatusExt;
import camera.state.parsers.FormatResult;
import camera.state.parsers.GpsStatus;
import app.remote.api.service.webapi.camera.v1_8.event.state.HdrSetting;
import camera.state.parsers.HighlightSceneFace;
import app.remote.api.service.webapi.camera.v1_8.event.state.Histogram;
import app.remote.api.service.webapi.camera.v1_8.event.state.ImageQuality;
import app.remote.api.service.webapi.camera.v1_8.event.state.ImageSize;
import camera.state.parsers.InfraredRemote;
import camera.state.parsers.IntervalAutoExposure;
import camera.state.parsers.IntervalShots;
import camera.state.parsers.IsoSpeedRate;
import camera.state.parsers.LampMode;
import app.remote.api.service.webapi.camera.v1_8.event.state.LensStatus;
import app.remote.api.service.webapi.camera.v1_8.event.state.LiveviewOrientation;
import app.remote.api.service.webapi.camera.v1_8.event.state.LiveviewSize;
import app.remote.api.service.webapi.camera.v1_8.event.state.MeteringMode;
import camera.state.parsers.NameList;
import app.remote.api.service.webapi.camera.v1_8.event.state.PictureEffect;
import app.remote.api.service.webapi.camera.v1_8.event.state.PictureProfile;
import app.remote.api.service.webapi.camera.v1_8.event.state.PictureWidth;
import app.remote.api.service.webapi.camera.v1_8.event.state.PowerSaving;
import camera.state.parsers.Progress;
import app.remote.api.service.webapi.camera.v1_8.event.state.RecordingStatus;
import app.remote.api.service.webapi.camera.v1_8.event.state.SceneSelection;
import app.remote.api.service.webapi.camera.v1_8.event.state.SelfTimer;
import app.remote.api.service.webapi.camera.v1_8.event.state.SelfTimerRemaining;
import app.remote.api.service.webapi.camera.v1_8.event.state.ShootMode;
import camera.state.parsers.ShootingFromPowerOff;
import app.remote.api.service.webapi.camera.v1_8.event.state.ShootingMode;
import app.remote.api.service.webapi.camera.v1_8.event.state.ShutterPriority;
import camera.state.parsers.ShutterSpeed;
import app.remote.api.service.webapi.camera.v1_8.event.state.SilentMode;
import camera.state.parsers.SilentShooting;
import camera.state.parsers.SteadyMode;
import camera.state.parsers.StillQuality;
import camera.state.parsers.StorageInfo;
import app.remote.api.service.webapi.camera.v1_8.event.state.SuperSlowRec;
import camera.state.parsers.SuperSlowRecTiming;
import app.remote.api.service.webapi.camera.v1_8.event.state.TimeLapse;
import app.remote.api.service.webapi.camera.v1_8.event.state.TouchAf;
import app.remote.api.service.webapi.camera.v1_8.event.state.UsbConnection;
import app.remote.api.service.webapi.camera.v1_8.event.state.ViewAngle;
import app.remote.api.service.webapi.camera.v1_8.event.state.WhiteBalance;
import camera.state.parsers.WirelessFlashSetting;
import app.remote.api.service.webapi.camera.v1_8.event.state.ZoomBar;
import camera.state.parsers.ZoomPosition;
import camera.state.parsers.ZoomScale;
import app.remote.api.service.webapi.camera.v1_8.event.state.ZoomSetting;
import camera.state.parsers.ZoomState;

import java.net.URI;
import java.util.List;

import org.json.JSONArray;

/**
 * JSON-RPC wrappers for camera methods, all built the same way: reject a null listener, build
 * positional params, then check the exact length of the result array before reading it by index.
 * The length checks and indexes are the reply contract, so a change in what the camera returns
 * needs both updated together.
 */
public class CameraApi extends JsonRpcClient {
    public CameraApi(URI uri) {
        super(uri);
    }

    public ResultCode zoom(String direction, String movement, StringResultListener listener) {
        // As in every short overload here, Integer.MIN_VALUE goes to callMethod unchanged as the
        // timeout. How that value is handled is decided inside callMethod.
        return zoom(direction, movement, listener, Integer.MIN_VALUE);
    }

    public ResultCode stopMovieRecording(ApiResultListener listener) {
        return stopMovieRecording(listener, Integer.MIN_VALUE);
    }

    /**
     * The listener is checked first, so a null listener throws IllegalArgumentException before
     * params are built or any request is sent.
     */
    public ResultCode zoom(String direction, String movement, StringResultListener listener, int timeout) {
        if (listener == null) {
            throw new IllegalArgumentException("required parameter is not set.");
        }

        JSONArray params = new JSONArray();
        // Params are positional: direction must stay at index 0 and movement at index 1. Swapping
        // the two add calls changes what the camera receives.
        JsonParser.add(params, direction);
        JsonParser.add(params, movement);

        return callMethod("actZoom", params, "1.0", new ResponseHandler(listener) {
            @Override
            public void onMessage(JSONArray result) {
                // A null array or any length other than one is reported as ILLEGAL_RESPONSE, and
                // onResult is not reached.
                if (result == null || result.length() != 1) {
                    listener.onError(ResultCode.ILLEGAL_RESPONSE.getCode(), "Invalid length or null");
                    return;
                }

                String resultInfo = JsonParser.getString(result, 0);
                listener.onResult(resultInfo);
            }
        }, timeout);
    }

    /**
     * No parameters are taken, but an empty JSONArray is still passed as params.
     */
    public ResultCode stopMovieRecording(ApiResultListener listener, int timeout) {
        if (listener == null) {
            throw new IllegalArgumentException("required parameter is not set.");
        }

        JSONArray params = new JSONArray();

        return callMethod("stopMovieRec", params, "1.0", new ResponseHandler(listener) {
            @Override
            public void onMessage(JSONArray result) {
                if (result == null || result.length() != 1) {
                    listener.onError(ResultCode.ILLEGAL_RESPONSE.getCode(), "Invalid length or null");
                    return;
                }

                // The single element is read as an int through getResult. startMovieRecording
                // reads its reply as a string instead, which is why the two use different listener
                // types.
                int resultInfo = JsonParser.getResult(result, 0);
                listener.onResult(resultInfo);
            }
        }, timeout);
    }

    public ResultCode getApplicationInfo(ApplicationInfoCallback listener) {
        return getApplicationInfo(listener, Integer.MIN_VALUE);
    }

    /**
     * Takes no parameters and expects a two-element reply.
     */
    public ResultCode getApplicationInfo(ApplicationInfoCallback listener, int timeout) {
        if (listener == null) {
            throw new IllegalArgumentException("required parameter is not set.");
        }

        JSONArray params = new JSONArray();

        return callMethod("getApplicationInfo", params, "1.0", new ResponseHandler(listener) {
            @Override
            public void onMessage(JSONArray result) {
                // Exactly two elements are required. A one-element reply fails this check rather
                // than being partly read.
                if (result == null || result.length() != 2) {
                    listener.onError(ResultCode.ILLEGAL_RESPONSE.getCode(), "Invalid length or null");
                    return;
                }

                // Index 0 goes to apiVersion and index 1 to applicationVersion, both read as ints.
                // Keep this order in step with the listener's argument order.
                int apiVersion = JsonParser.getResult(result, 0);
                int applicationVersion = JsonParser.getResult(result, 1);
                listener.onResult(apiVersion, applicationVersion);
            }
        }, timeout);
    }

    /**
     * Version 1.0 of getEvent. longPollingFlag is the only parameter, and the reply is read
     * strictly by position into onResult.
     */
    public ResultCode getEvent(boolean longPollingFlag, GetEventCallback listener, int timeout) {
        if (listener == null) {
            throw new IllegalArgumentException("required parameter is not set.");
        }

        JSONArray params = new JSONArray();
        JsonParser.add(params, longPollingFlag);

        return callMethod("getEvent", params, "1.0", new ResponseHandler(listener) {
            @Override
            public void onMessage(JSONArray result) {
                // 35 is the number of positions read below, 0 to 34. Adding or dropping a field
                // means changing this count, the indexes and the onResult signature together.
                if (result == null || result.length() != 35) {
                    listener.onError(ResultCode.ILLEGAL_RESPONSE.getCode(), "Invalid length or null");
                    return;
                }

                // Positions 5, 6 and 10 hold arrays and are parsed as lists; every other position
                // is a single object. A null list is forwarded as a null array, not an empty one,
                // so listeners must handle null. For example, three parsed entries give a length-3
                // array.
                List<TakePictureInfo> takePictureInfoList = JsonParser.parseList(JsonParser.getArray(result, 5), TakePictureInfo.TakePictureInfoParser.instance);
                TakePictureInfo[] takePictureInfo = (takePictureInfoList == null) ? null : takePictureInfoList.toArray(new TakePictureInfo[takePictureInfoList.size()]);
                List<ContinuousShootingInfo> continuousShootingInfoList = JsonParser.parseList(JsonParser.getArray(result, 6), ContinuousShootingInfo.ContinuousShootingInfoParser.instance);
                ContinuousShootingInfo[] continuousShootingInfo = (continuousShootingInfoList == null) ? null : continuousShootingInfoList.toArray(new ContinuousShootingInfo[continuousShootingInfoList.size()]);
                List<ExposureCompensationInfo> exposureCompensationInfoList = JsonParser.parseList(JsonParser.getArray(result, 10), ExposureCompensationInfo.ExposureCompensationInfoParser.instance);
                ExposureCompensationInfo[] exposureCompensationInfo = (exposureCompensationInfoList == null) ? null : exposureCompensationInfoList.toArray(new ExposureCompensationInfo[exposureCompensationInfoList.size()]);
                // Arguments follow index order 0 to 34, with the three prebuilt arrays placed at
                // positions 5, 6 and 10 between the object parses.
                listener.onResult(NameListInfo.NameListInfoParser.instance.parse(JsonParser.getObject(result, 0)),
                        CameraStatusInfo.CameraStatusInfoParser.instance.parse(JsonParser.getObject(result, 1)),
                        ZoomInfo.ZoomInfoParser.instance.parse(JsonParser.getObject(result, 2)),
                        LiveviewStatusInfo.LiveviewStatusInfoParser.instance.parse(JsonParser.getObject(result, 3)),
                        LiveviewOrientationInfo.LiveviewOrientationInfoParser.instance.parse(JsonParser.getObject(result, 4)),
                        takePictureInfo,
                        continuousShootingInfo,
                        ErrorInfo.ErrorInfoParser.instance.parse(JsonParser.getObject(result, 7)),
                        FlashStatusInfo.FlashStatusInfoParser.instance.parse(JsonParser.getObject(result, 8)),
                        FormatResultInfo.FormatResultInfoParser.instance.parse(JsonParser.getObject(result, 9)),
                        exposureCompensationInfo,
                        BeepModeInfo.BeepModeInfoParser.instance.parse(JsonParser.getObject(result, 11)),
                        CameraFunctionInfo.CameraFunctionInfoParser.instance.parse(JsonParser.getObject(result, 12)),
                        MovieQualityInfo.MovieQualityInfoParser.instance.parse(JsonParser.getObject(result, 13)),
                        ImageSizeInfo.ImageSizeInfoParser.instance.parse(JsonParser.getObject(result, 14)),
                        CameraFunctionResultInfo.CameraFunctionResultInfoParser.instance.parse(JsonParser.getObject(result, 15)),
                        SteadyModeInfo.SteadyModeInfoParser.instance.parse(JsonParser.getObject(result, 16)),
                        ViewAngleInfo.ViewAngleInfoParser.instance.parse(JsonParser.getObject(result, 17)),
                        ExposureModeInfo.ExposureModeInfoParser.instance.parse(JsonParser.getObject(result, 18)),
                        PostViewImageSizeInfo.PostViewImageSizeInfoParser.instance.parse(JsonParser.getObject(result, 19)),
                        ZoomBarInfo.ZoomBarInfoParser.instance.parse(JsonParser.getObject(result, 20)),
                        SelfTimerInfo.SelfTimerInfoParser.instance.parse(JsonParser.getObject(result, 21)),
                        AeLockInfo.AeLockInfoParser.instance.parse(JsonParser.getObject(result, 22)),
                        BracketShootInfo.BracketShootInfoParser.instance.parse(JsonParser.getObject(result, 23)),
                        ShootModeInfo.ShootModeInfoParser.instance.parse(JsonParser.getObject(result, 24)),
                        AfAreaInfo.AfAreaInfoParser.instance.parse(JsonParser.getObject(result, 25)),
                        FlashModeInfo.FlashModeInfoParser.instance.parse(JsonParser.getObject(result, 26)),
                        FNumberInfo.FNumberInfoParser.instance.parse(JsonParser.getObject(result, 27)),
                        FocusModeInfo.FocusModeInfoParser.instance.parse(JsonParser.getObject(result, 28)),
                        IsoSpeedInfo.IsoSpeedInfoParser.instance.parse(JsonParser.getObject(result, 29)),
                        PictureEffectInfo.PictureEffectInfoParser.instance.parse(JsonParser.getObject(result, 30)),
                        ExposureProgramInfo.ExposureProgramInfoParser.instance.parse(JsonParser.getObject(result, 31)),
                        ShootingFileInfo.ShootingFileInfoParser.instance.parse(JsonParser.getObject(result, 32)),
                        WhiteBalanceInfo.WhiteBalanceInfoParser.instance.parse(JsonParser.getObject(result, 33)),
                        TouchAfInfo.TouchAfInfoParser.instance.parse(JsonParser.getObject(result, 34)));
            }
        }, timeout);
    }

    public ResultCode getSupportedFNumber(SupportedFNumberListener listener) {
        return getSupportedFNumber(listener, Integer.MIN_VALUE);
    }

    /**
     * Takes no parameters. The one-element reply is converted to String[] by getFNumbers.
     */
    public ResultCode getSupportedFNumber(SupportedFNumberListener listener, int timeout) {
        if (listener == null) {
            throw new IllegalArgumentException("required parameter is not set.");
        }

        JSONArray params = new JSONArray();

        return callMethod("getSupportedFNumber", params, "1.0", new ResponseHandler(listener) {
            @Override
            public void onMessage(JSONArray result) {
                // The whole list arrives as a single element, so the expected length is one, not
                // the number of f-numbers.
                if (result == null || result.length() != 1) {
                    listener.onError(ResultCode.ILLEGAL_RESPONSE.getCode(), "Invalid length or null");
                    return;
                }

                String[] resultInfo = JsonParser.getFNumbers(result, 0);
                listener.onResult(resultInfo);
            }
        }, timeout);
    }

    public ResultCode setFNumber(String fNumber, StringResultListener listener) {
        return setFNumber(fNumber, listener, Integer.MIN_VALUE);
    }

    /**
     * fNumber is sent as the only parameter and is not checked here. The reply is a single string.
     */
    public ResultCode setFNumber(String fNumber, StringResultListener listener, int timeout) {
        if (listener == null) {
            throw new IllegalArgumentException("required parameter is not set.");
        }

        JSONArray params = new JSONArray();
        JsonParser.add(params, fNumber);

        return callMethod("setFNumber", params, "1.0", new ResponseHandler(listener) {
            @Override
            public void onMessage(JSONArray result) {
                if (result == null || result.length() != 1) {
                    listener.onError(ResultCode.ILLEGAL_RESPONSE.getCode(), "Invalid length or null");
                    return;
                }

                String resultInfo = JsonParser.getString(result, 0);
                listener.onResult(resultInfo);
            }
        }, timeout);
    }

    public ResultCode setTouchAFPosition(double x, double y, TouchAfCallback listener) {
        return setTouchAFPosition(x, y, listener, Integer.MIN_VALUE);
    }

    /**
     * x and y are sent as doubles in that order, with no range check here.
     */
    public ResultCode setTouchAFPosition(double x, double y, TouchAfCallback listener, int timeout) {
        if (listener == null) {
            throw new IllegalArgumentException("required parameter is not set.");
        }

        JSONArray params = new JSONArray();
        JsonParser.add(params, x);
        JsonParser.add(params, y);

        return callMethod("setTouchAFPosition", params, "1.0", new ResponseHandler(listener) {
            @Override
            public void onMessage(JSONArray result) {
                // Exactly two elements are required. Index 0 is a string passed as
                // touchCoordinates, and index 1 is an object parsed into AfResultInfo.
                if (result == null || result.length() != 2) {
                    listener.onError(ResultCode.ILLEGAL_RESPONSE.getCode(), "Invalid length or null");
                    return;
                }

                String touchCoordinates = JsonParser.getString(result, 0);
                AfResultInfo afResultInfo = AfResultInfo.AfResultInfoParser.instance.parse(JsonParser.getObject(result, 1));
                listener.onResult(touchCoordinates, afResultInfo);
            }
        }, timeout);
    }

    public ResultCode startLiveview(ApiResultListener listener) {
        return startLiveview(listener, Integer.MIN_VALUE);
    }

    /**
     * Takes no parameters. The one-element reply is read as an int, the same as
     * stopMovieRecording.
     */
    public ResultCode startLiveview(ApiResultListener listener, int timeout) {
        if (listener == null) {
            throw new IllegalArgumentException("required parameter is not set.");
        }

        JSONArray params = new JSONArray();

        return callMethod("startLiveview", params, "1.0", new ResponseHandler(listener) {
            @Override
            public void onMessage(JSONArray result) {
                if (result == null || result.length() != 1) {
                    listener.onError(ResultCode.ILLEGAL_RESPONSE.getCode(), "Invalid length or null");
                    return;
                }

                int resultInfo = JsonParser.getResult(result, 0);
                listener.onResult(resultInfo);
            }
        }, timeout);
    }

    public ResultCode startMovieRecording(StringResultListener listener) {
        return startMovieRecording(listener, Integer.MIN_VALUE);
    }

    /**
     * Takes no parameters. Unlike stopMovieRecording, the one-element reply is read as a string.
     */
    public ResultCode startMovieRecording(StringResultListener listener, int timeout) {
        if (listener == null) {
            throw new IllegalArgumentException("required parameter is not set.");
        }

        JSONArray params = new JSONArray();

        return callMethod("startMovieRec", params, "1.0", new ResponseHandler(listener) {
            @Override
            public void onMessage(JSONArray result) {
                if (result == null || result.length() != 1) {
                    listener.onError(ResultCode.ILLEGAL_RESPONSE.getCode(), "Invalid length or null");
                    return;
                }

                String resultInfo = JsonParser.getString(result, 0);
                listener.onResult(resultInfo);
            }
        }, timeout);
    }

    /**
     * This uses the same RPC name as the other getEvent, but sends version 1.8 and expects a
     * longer reply. The overload is chosen by the listener type.
     */
    public ResultCode getEvent(boolean longPollingFlag, GetEventCallbackV18 listener, int timeout) {
        if (listener == null) {
            throw new IllegalArgumentException("required parameter is not set.");
        }

        JSONArray params = new JSONArray();
        JsonParser.add(params, longPollingFlag);

        return callMethod("getEvent", params, "1.8", new ResponseHandler(listener) {
            @Override
            public void onMessage(JSONArray result) {
                // 84 matches positions 0 to 83 read below. This count, the indexes and the
                // onResult signature must change together.
                if (result == null || result.length() != 84) {
                    listener.onError(ResultCode.ILLEGAL_RESPONSE.getCode(), "Invalid length or null");
                    return;
                }

                // Arrays sit at positions 5, 6 and 10 here too, and a null list is again forwarded
                // as a null array rather than an empty one.
                List<FocusFrame> focusFrameList = JsonParser.parseList(JsonParser.getArray(result, 5), FocusFrame.FocusFrameParser.instance);
                FocusFrame[] focusFrame = (focusFrameList == null) ? null : focusFrameList.toArray(new FocusFrame[focusFrameList.size()]);
                List<FaceDetectionInfo> faceDetectionList = JsonParser.parseList(JsonParser.getArray(result, 6), FaceDetectionInfo.FaceDetectionInfoParser.instance);
                FaceDetectionInfo[] faceDetection = (faceDetectionList == null) ? null : faceDetectionList.toArray(new FaceDetectionInfo[faceDetectionList.size()]);
                List<StorageInfo> storageInfoList = JsonParser.parseList(JsonParser.getArray(result, 10), StorageInfo.StorageInfoParser.instance);
                StorageInfo[] storageInfo = (storageInfoList == null) ? null : storageInfoList.toArray(new StorageInfo[storageInfoList.size()]);
                // Arguments follow index order 0 to 83, with the prebuilt arrays at positions 5, 6
                // and 10.
                listener.onResult(NameList.NameListParser.instance.parse(JsonParser.getObject(result, 0)),
                        CameraMode.CameraModeParser.instance.parse(JsonParser.getObject(result, 1)),
                        ZoomPosition.ZoomPositionParser.instance.parse(JsonParser.getObject(result, 2)),
                        FocusArea.FocusAreaParser.instance.parse(JsonParser.getObject(result, 3)),
                        LiveviewSize.LiveviewSizeParser.instance.parse(JsonParser.getObject(result, 4)),
                        focusFrame,
                        faceDetection,
                        ExposureLock.ExposureLockParser.instance.parse(JsonParser.getObject(result, 7)),
                        ShootingMode.ShootingModeParser.instance.parse(JsonParser.getObject(result, 8)),
                        FormatResult.FormatResultParser.instance.parse(JsonParser.getObject(result, 9)),
                        storageInfo,
                        BeepMode.BeepModeParser.instance.parse(JsonParser.getObject(result, 11)),
                        CameraFunction.CameraFunctionParser.instance.parse(JsonParser.getObject(result, 12)),
                        ColorMode.ColorModeParser.instance.parse(JsonParser.getObject(result, 13)),
                        AspectSize.AspectSizeParser.instance.parse(JsonParser.getObject(result, 14)),
                        SilentMode.SilentModeParser.instance.parse(JsonParser.getObject(result, 15)),
                        SteadyMode.SteadyModeParser.instance.parse(JsonParser.getObject(result, 16)),
                        RecordingStatus.RecordingStatusParser.instance.parse(JsonParser.getObject(result, 17)),
                        SuperSlowRec.SuperSlowRecParser.instance.parse(JsonParser.getObject(result, 18)),
                        ShutterPriority.ShutterPriorityParser.instance.parse(JsonParser.getObject(result, 19)),
                        FlashMode.FlashModeParser.instance.parse(JsonParser.getObject(result, 20)),
                        HdrSetting.HdrSettingParser.instance.parse(JsonParser.getObject(result, 21)),
                        DriveMode.DriveModeParser.instance.parse(JsonParser.getObject(result, 22)),
                        BracketShoot.BracketShootParser.instance.parse(JsonParser.getObject(result, 23)),
                        PictureEffect.PictureEffectParser.instance.parse(JsonParser.getObject(result, 24)),
                        ExposureCompensation.ExposureCompensationParser.instance.parse(JsonParser.getObject(result, 25)),
                        TimeLapse.TimeLapseParser.instance.parse(JsonParser.getObject(result, 26)),
                        ImageSize.ImageSizeParser.instance.parse(JsonParser.getObject(result, 27)),
                        FocusMode.FocusModeParser.instance.parse(JsonParser.getObject(result, 28)),
                        IsoSpeedRate.IsoSpeedRateParser.instance.parse(JsonParser.getObject(result, 29)),
                        PictureProfile.PictureProfileParser.instance.parse(JsonParser.getObject(result, 30)),
                        WhiteBalance.WhiteBalanceParser.instance.parse(JsonParser.getObject(result, 31)),
                        ShutterSpeed.ShutterSpeedParser.instance.parse(JsonParser.getObject(result, 32)),
                        SceneSelection.SceneSelectionParser.instance.parse(JsonParser.getObject(result, 33)),
                        SelfTimer.SelfTimerParser.instance.parse(JsonParser.getObject(result, 34)),
                        FocusStatus.FocusStatusParser.instance.parse(JsonParser.getObject(result, 35)),
                        ZoomState.ZoomStateParser.instance.parse(JsonParser.getObject(result, 36)),
                        StillQuality.StillQualityParser.instance.parse(JsonParser.getObject(result, 37)),
                        LiveviewOrientation.LiveviewOrientationParser.instance.parse(JsonParser.getObject(result, 38)),
                        ViewAngle.ViewAngleParser.instance.parse(JsonParser.getObject(result, 39)),
                        ZoomBar.ZoomBarParser.instance.parse(JsonParser.getObject(result, 40)),
                        AfArea.AfAreaParser.instance.parse(JsonParser.getObject(result, 41)),
                        TouchAf.TouchAfParser.instance.parse(JsonParser.getObject(result, 42)),
                        DigitalZoom.DigitalZoomParser.instance.parse(JsonParser.getObject(result, 43)),
                        ExposureProgram.ExposureProgramParser.instance.parse(JsonParser.getObject(result, 44)),
                        Histogram.HistogramParser.instance.parse(JsonParser.getObject(result, 45)),
                        MeteringMode.MeteringModeParser.instance.parse(JsonParser.getObject(result, 46)),
                        AfLock.AfLockParser.instance.parse(JsonParser.getObject(result, 47)),
                        FlashStatus.FlashStatusParser.instance.parse(JsonParser.getObject(result, 48)),
                        FocusPoint.FocusPointParser.instance.parse(JsonParser.getObject(result, 49)),
                        AfStatus.AfStatusParser.instance.parse(JsonParser.getObject(result, 50)),
                        ContShootingSpeed.ContShootingSpeedParser.instance.parse(JsonParser.getObject(result, 51)),
                        InfraredRemote.InfraredRemoteParser.instance.parse(JsonParser.getObject(result, 52)),
                        SelfTimerRemaining.SelfTimerRemainingParser.instance.parse(JsonParser.getObject(result, 53)),
                        PictureWidth.PictureWidthParser.instance.parse(JsonParser.getObject(result, 54)),
                        ImageQuality.ImageQualityParser.instance.parse(JsonParser.getObject(result, 55)),
                        BatteryInfo.BatteryInfoParser.instance.parse(JsonParser.getObject(result, 56)),
                        ShootMode.ShootModeParser.instance.parse(JsonParser.getObject(result, 57)),
                        AspectRatio.AspectRatioParser.instance.parse(JsonParser.getObject(result, 58)),
                        AutoPowerOff.AutoPowerOffParser.instance.parse(JsonParser.getObject(result, 59)),
                        PowerSaving.PowerSavingParser.instance.parse(JsonParser.getObject(result, 60)),
                        CameraStatusExt.CameraStatusExtParser.instance.parse(JsonParser.getObject(result, 61)),
                        FocusStatusExt.FocusStatusExtParser.instance.parse(JsonParser.getObject(result, 62)),
                        SilentShooting.SilentShootingParser.instance.parse(JsonParser.getObject(result, 63)),
                        BulbCapturingTime.BulbCapturingTimeParser.instance.parse(JsonParser.getObject(result, 64)),
                        BulbShootingUrl.BulbShootingUrlParser.instance.parse(JsonParser.getObject(result, 65)),
                        HighlightSceneFace.HighlightSceneFaceParser.instance.parse(JsonParser.getObject(result, 66)),
                        IntervalShots.IntervalShotsParser.instance.parse(JsonParser.getObject(result, 67)),
                        IntervalAutoExposure.IntervalAutoExposureParser.instance.parse(JsonParser.getObject(result, 68)),
                        ZoomSetting.ZoomSettingParser.instance.parse(JsonParser.getObject(result, 69)),
                        BluetoothRemotePowerMode.BluetoothRemotePowerModeParser.instance.parse(JsonParser.getObject(result, 70)),
                        ShootingFromPowerOff.ShootingFromPowerOffParser.instance.parse(JsonParser.getObject(result, 71)),
                        ZoomScale.ZoomScaleParser.instance.parse(JsonParser.getObject(result, 72)),
                        ContinuousShootingMode.ContinuousShootingModeParser.instance.parse(JsonParser.getObject(result, 73)),
                        BeepVolume.BeepVolumeParser.instance.parse(JsonParser.getObject(result, 74)),
                        LampMode.LampModeParser.instance.parse(JsonParser.getObject(result, 75)),
                        GpsStatus.GpsStatusParser.instance.parse(JsonParser.getObject(result, 76)),
                        SuperSlowRecTiming.SuperSlowRecTimingParser.instance.parse(JsonParser.getObject(result, 77)),
                        Progress.ProgressParser.instance.parse(JsonParser.getObject(result, 78)),
                        ConnectionStatus.ConnectionStatusParser.instance.parse(JsonParser.getObject(result, 79)),
                        UsbConnection.UsbConnectionParser.instance.parse(JsonParser.getObject(result, 80)),
                        CameraPowerState.CameraPowerStateParser.instance.parse(JsonParser.getObject(result, 81)),
                        WirelessFlashSetting.WirelessFlashSettingParser.instance.parse(JsonParser.getObject(result, 82)),
                        LensStatus.LensStatusParser.instance.parse(JsonParser.getObject(result, 83)));
            }
        }, timeout);
    }
}
