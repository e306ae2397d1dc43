/*
 * Wraps a set of camera remote-control calls as JSON-RPC requests sent through the inherited
 * callMethod. Each public operation builds a positional JSONArray of parameters. It names a remote
 * method and a version string, and gives callMethod an anonymous ResponseHandler. That handler
 * checks the reply array's length, decodes its elements by index and passes them to the caller's
 * listener. Every operation except getEvent comes as a pair: a short form that forwards
 * Integer.MIN_VALUE as the timeout, and a long form that does the work. The two getEvent forms
 * expect different reply layouts and versions, and the listener type a caller passes picks which
 * one runs.
 */
package app.camera.commands;

import app.socket.transport.JsonRpcClient;
import app.socket.transport.ResponseHandler;
import app.remote.client.common.ApiResultListener;
import app.socket.api.ResultCode;
import app.remote.client.common.StringResultListener;
import app.remote.client.common.SupportedFNumberListener;
import common.json.JsonParser;
import app.remote.api.service.webapi.camera.v1_0.applicationinfo.ApplicationInfoCallback;
import app.remote.api.service.webapi.camera.v1_0.touchaf.TouchAfCallback;
import camera.api.state.AeLockInfo;
import camera.api.state.AfResultInfo;
import camera.api.state.BeepModeInfo;
import camera.api.state.BracketShootInfo;
import camera.api.state.CameraFunctionInfo;
import camera.api.state.CameraFunctionResultInfo;
import camera.api.state.CameraStatusInfo;
import camera.api.state.ContinuousShootingInfo;
import camera.api.state.ErrorInfo;
import camera.api.state.ExposureModeInfo;
import camera.api.state.FNumberInfo;
import camera.api.state.FlashModeInfo;
import camera.api.state.FocusModeInfo;
import camera.api.state.FormatResultInfo;
import camera.api.state.ImageSizeInfo;
import camera.api.state.IsoSpeedInfo;
import camera.api.state.LiveviewOrientationInfo;
import camera.api.state.LiveviewStatusInfo;
import camera.api.state.MovieQualityInfo;
import camera.api.state.NameListInfo;
import camera.api.state.PictureEffectInfo;
import camera.api.state.SteadyModeInfo;
import camera.api.state.TakePictureInfo;
import camera.api.state.TouchAfInfo;
import camera.api.state.ViewAngleInfo;
import camera.api.state.WhiteBalanceInfo;
import camera.api.state.ZoomInfo;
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
import camera.state.parsers.FocusStatus;
import camera.state.parsers.FormatResult;
import camera.state.parsers.GpsStatus;
import camera.state.parsers.HighlightSceneFace;
import camera.state.parsers.InfraredRemote;
import camera.state.parsers.IntervalAutoExposure;
import camera.state.parsers.IntervalShots;
import camera.state.parsers.IsoSpeedRate;
import camera.state.parsers.LampMode;
import camera.state.parsers.NameList;
import camera.state.parsers.Progress;
import camera.state.parsers.ShootingFromPowerOff;
import camera.state.parsers.ShutterSpeed;
import camera.state.parsers.SilentShooting;
import camera.state.parsers.SteadyMode;
import camera.state.parsers.StillQuality;
import camera.state.parsers.StorageInfo;
import camera.state.parsers.SuperSlowRecTiming;
import camera.state.parsers.WirelessFlashSetting;
import camera.state.parsers.ZoomPosition;
import camera.state.parsers.ZoomScale;
import camera.state.parsers.ZoomState;

import vendor.camera.client.sdk.service.shooting.extended.data.model.AeState;
import vendor.camera.client.sdk.service.shooting.extended.data.model.AfState;
import vendor.camera.client.sdk.service.shooting.extended.data.model.Ambience;
import vendor.camera.client.sdk.service.shooting.extended.data.model.Battery;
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
import vendor.camera.client.sdk.service.shooting.extended.data.model.FrameRateState;
import vendor.camera.client.sdk.service.shooting.extended.data.model.Hdr;
import vendor.camera.client.sdk.service.shooting.extended.data.model.HdrState;
import vendor.camera.client.sdk.service.shooting.extended.data.model.ImageQuality;
import vendor.camera.client.sdk.service.shooting.extended.data.model.IsoState;
import vendor.camera.client.sdk.service.shooting.extended.data.model.Lens;
import vendor.camera.client.sdk.service.shooting.extended.data.model.LensState;
import vendor.camera.client.sdk.service.shooting.extended.data.model.LiveviewSize;
import vendor.camera.client.sdk.service.shooting.extended.data.model.LiveviewState;
import vendor.camera.client.sdk.service.shooting.extended.data.model.MeteringMode;
import vendor.camera.client.sdk.service.shooting.extended.data.model.ModeState;
import vendor.camera.client.sdk.service.shooting.extended.data.model.PanTiltState;
import vendor.camera.client.sdk.service.shooting.extended.data.model.PictureState;
import vendor.camera.client.sdk.service.shooting.extended.data.model.RecordMode;
import vendor.camera.client.sdk.service.shooting.extended.data.model.RecordingSize;
import vendor.camera.client.sdk.service.shooting.extended.data.model.SaturationLevel;
import vendor.camera.client.sdk.service.shooting.extended.data.model.SceneMode;
import vendor.camera.client.sdk.service.shooting.extended.data.model.SceneState;
import vendor.camera.client.sdk.service.shooting.extended.data.model.SelfTimer;
import vendor.camera.client.sdk.service.shooting.extended.data.model.SharpnessLevel;
import vendor.camera.client.sdk.service.shooting.extended.data.model.ShootingMode;
import vendor.camera.client.sdk.service.shooting.extended.data.model.ShootingStatus;
import vendor.camera.client.sdk.service.shooting.extended.data.model.ShotState;
import vendor.camera.client.sdk.service.shooting.extended.data.model.ShutterStatus;
import vendor.camera.client.sdk.service.shooting.extended.data.model.TouchState;
import vendor.camera.client.sdk.service.shooting.extended.data.model.WhiteBalanceState;
import vendor.camera.client.sdk.service.shooting.extended.data.model.WhiteBalanceTemp;
import vendor.camera.client.sdk.service.shooting.extended.data.model.ZoomDirection;
import vendor.camera.client.sdk.service.shooting.extended.data.model.ZoomLevel;
import vendor.camera.client.sdk.service.shooting.base.data.model.ContrastInfo;
import vendor.camera.client.sdk.service.shooting.base.data.model.ExposureCompensationInfo;
import vendor.camera.client.sdk.service.shooting.base.data.model.HdrInfo;
import vendor.camera.client.sdk.service.shooting.base.data.model.RecordingInfo;
import vendor.camera.client.sdk.service.shooting.base.data.model.SaturationInfo;
import vendor.camera.client.sdk.service.shooting.base.data.model.SceneInfo;
import vendor.camera.client.sdk.service.shooting.base.data.model.ShutterSpeedInfo;
import vendor.camera.client.sdk.service.shooting.base.data.model.ZoomPositionInfo;
import vendor.camera.client.sdk.service.shooting.base.data.model.ZoomScaleInfo;
import vendor.camera.client.sdk.service.shooting.base.event.LegacyEventListener;
import vendor.camera.client.sdk.service.shooting.extended.event.ModernEventListener;
import camera.state.parsers.IntervalTime;

import java.net.URI;
import java.util.List;

import org.json.JSONArray;

/**
 * Declares no fields of its own: the constructor hands the URI straight to JsonRpcClient, and
 * every request goes through its callMethod, so each method here only assembles parameters and a
 * reply decoder.
 */
public class CameraApi extends JsonRpcClient {
    public CameraApi(URI uri) {
        super(uri);
    }

    /**
     * Passes Integer.MIN_VALUE as the timeout, so whatever callMethod does with that value
     * applies; every other short overload in this class follows the same pattern.
     */
    public ResultCode zoom(String direction, String movement, StringResultListener listener) {
        return zoom(direction, movement, listener, Integer.MIN_VALUE);
    }

    public ResultCode stopMovieRecording(ApiResultListener listener) {
        return stopMovieRecording(listener, Integer.MIN_VALUE);
    }

    /**
     * Sends actZoom with direction and movement as two positional parameters and reports the
     * single string in the reply.
     */
    public ResultCode zoom(String direction, String movement, StringResultListener listener, int timeout) {
        // The listener is checked before any request is built, so a null listener throws and
        // callMethod is never reached.
        if (listener == null) {
            throw new IllegalArgumentException("required parameter is not set.");
        }

        JSONArray params = new JSONArray();
        // The params array is positional, so the order of these two add calls decides which value
        // sits at index 0 and which at index 1.
        JsonParser.add(params, direction);
        JsonParser.add(params, movement);

        // The listener goes to the ResponseHandler constructor and is also used inside onMessage;
        // the anonymous subclass overrides only onMessage, which receives the reply's result
        // array.
        return callMethod("actZoom", params, "1.0", new ResponseHandler(listener) {
            @Override
            public void onMessage(JSONArray result) {
                // A reply that is null or not exactly one element long is rejected with the
                // ILLEGAL_RESPONSE code; a two-element reply, for example, never reaches onResult.
                // The early return keeps this handler from calling both onError and onResult.
                if (result == null || result.length() != 1) {
                    listener.onError(ResultCode.ILLEGAL_RESPONSE.getCode(), "Invalid length or null");
                    return;
                }

                // Element 0 is read as a string and handed on unchanged.
                String resultInfo = JsonParser.getString(result, 0);
                listener.onResult(resultInfo);
            }
        }, timeout);
    }

    /**
     * Sends stopMovieRec with no parameters. The single reply element is read as an int result,
     * which fits the int-taking ApiResultListener, whereas startMovieRecording reads its reply as
     * a string.
     */
    public ResultCode stopMovieRecording(ApiResultListener listener, int timeout) {
        if (listener == null) {
            throw new IllegalArgumentException("required parameter is not set.");
        }

        // An empty JSONArray is passed rather than null, so callMethod always receives a params
        // array.
        JSONArray params = new JSONArray();

        return callMethod("stopMovieRec", params, "1.0", new ResponseHandler(listener) {
            @Override
            public void onMessage(JSONArray result) {
                if (result == null || result.length() != 1) {
                    listener.onError(ResultCode.ILLEGAL_RESPONSE.getCode(), "Invalid length or null");
                    return;
                }

                // JsonParser.getResult turns element 0 into an int status for the listener.
                int resultInfo = JsonParser.getResult(result, 0);
                listener.onResult(resultInfo);
            }
        }, timeout);
    }

    public ResultCode getApplicationInfo(ApplicationInfoCallback listener) {
        return getApplicationInfo(listener, Integer.MIN_VALUE);
    }

    /**
     * Requests getApplicationInfo with no parameters and expects a reply of exactly two string
     * elements.
     */
    public ResultCode getApplicationInfo(ApplicationInfoCallback listener, int timeout) {
        if (listener == null) {
            throw new IllegalArgumentException("required parameter is not set.");
        }

        JSONArray params = new JSONArray();

        return callMethod("getApplicationInfo", params, "1.0", new ResponseHandler(listener) {
            @Override
            public void onMessage(JSONArray result) {
                // Exactly two elements are required; a one-element reply is rejected even if
                // element 0 would be a usable name.
                if (result == null || result.length() != 2) {
                    listener.onError(ResultCode.ILLEGAL_RESPONSE.getCode(), "Invalid length or null");
                    return;
                }

                // Index 0 is the application name and index 1 its version text, both read as
                // strings. Keep this order in step with the listener's argument order.
                String applicationName = JsonParser.getString(result, 0);
                String applicationVersion = JsonParser.getString(result, 1);
                listener.onResult(applicationName, applicationVersion);
            }
        }, timeout);
    }

    /**
     * Legacy event poll: sends getEvent at version 1.0 with the long-polling flag as the only
     * parameter and decodes a 35-slot reply into one LegacyEventListener callback. No short
     * overload exists, so callers always supply a timeout. The ModernEventListener overload below
     * shares the method name but uses another version and layout.
     */
    public ResultCode getEvent(boolean longPollingFlag, LegacyEventListener listener, int timeout) {
        if (listener == null) {
            throw new IllegalArgumentException("required parameter is not set.");
        }

        JSONArray params = new JSONArray();
        // The flag is sent as a JSON boolean, the sole positional parameter.
        JsonParser.add(params, longPollingFlag);

        return callMethod("getEvent", params, "1.0", new ResponseHandler(listener) {
            @Override
            public void onMessage(JSONArray result) {
                // The whole reply is rejected unless it has exactly 35 slots, indices 0 to 34. A
                // 34- or 36-slot reply produces only onError, and no slot is parsed. Adding or
                // removing a slot means changing this count, the indices below and the onEvent
                // parameter list together.
                if (result == null || result.length() != 35) {
                    listener.onError(ResultCode.ILLEGAL_RESPONSE.getCode(), "Invalid length or null");
                    return;
                }

                // Slots 5, 6 and 10 hold arrays rather than objects. Each is parsed into a List
                // with its element parser and then copied into a typed array sized from that list.
                // When parseList gives null the array stays null, so the listener may receive null
                // for these three arguments.
                List<TakePictureInfo> takePictureInfoList = JsonParser.parseList(JsonParser.getArray(result, 5), TakePictureInfo.TakePictureInfoParser.instance);
                TakePictureInfo[] takePictureInfo = (takePictureInfoList == null) ? null : takePictureInfoList.toArray(new TakePictureInfo[takePictureInfoList.size()]);
                List<ContinuousShootingInfo> continuousShootingInfoList = JsonParser.parseList(JsonParser.getArray(result, 6), ContinuousShootingInfo.ContinuousShootingInfoParser.instance);
                ContinuousShootingInfo[] continuousShootingInfo = (continuousShootingInfoList == null) ? null : continuousShootingInfoList.toArray(new ContinuousShootingInfo[continuousShootingInfoList.size()]);
                List<RecordingInfo> recordingInfoList = JsonParser.parseList(JsonParser.getArray(result, 10), RecordingInfo.RecordingInfoParser.instance);
                RecordingInfo[] recordingInfo = (recordingInfoList == null) ? null : recordingInfoList.toArray(new RecordingInfo[recordingInfoList.size()]);
                // Arguments follow slot order 0 through 34, with the three prebuilt arrays placed
                // at positions 5, 6 and 10. Each other slot is fetched with getObject and given to
                // that type's shared parser instance. Nothing here names the slots, so the
                // listener's parameter order must match this sequence exactly.
                listener.onEvent(NameListInfo.NameListInfoParser.instance.parse(JsonParser.getObject(result, 0)),
                        CameraStatusInfo.CameraStatusInfoParser.instance.parse(JsonParser.getObject(result, 1)),
                        ZoomInfo.ZoomInfoParser.instance.parse(JsonParser.getObject(result, 2)),
                        LiveviewStatusInfo.LiveviewStatusInfoParser.instance.parse(JsonParser.getObject(result, 3)),
                        LiveviewOrientationInfo.LiveviewOrientationInfoParser.instance.parse(JsonParser.getObject(result, 4)),
                        takePictureInfo,
                        continuousShootingInfo,
                        ErrorInfo.ErrorInfoParser.instance.parse(JsonParser.getObject(result, 7)),
                        ExposureCompensationInfo.ExposureCompensationInfoParser.instance.parse(JsonParser.getObject(result, 8)),
                        FormatResultInfo.FormatResultInfoParser.instance.parse(JsonParser.getObject(result, 9)),
                        recordingInfo,
                        BeepModeInfo.BeepModeInfoParser.instance.parse(JsonParser.getObject(result, 11)),
                        CameraFunctionInfo.CameraFunctionInfoParser.instance.parse(JsonParser.getObject(result, 12)),
                        MovieQualityInfo.MovieQualityInfoParser.instance.parse(JsonParser.getObject(result, 13)),
                        ImageSizeInfo.ImageSizeInfoParser.instance.parse(JsonParser.getObject(result, 14)),
                        CameraFunctionResultInfo.CameraFunctionResultInfoParser.instance.parse(JsonParser.getObject(result, 15)),
                        SteadyModeInfo.SteadyModeInfoParser.instance.parse(JsonParser.getObject(result, 16)),
                        ViewAngleInfo.ViewAngleInfoParser.instance.parse(JsonParser.getObject(result, 17)),
                        ExposureModeInfo.ExposureModeInfoParser.instance.parse(JsonParser.getObject(result, 18)),
                        ShutterSpeedInfo.ShutterSpeedInfoParser.instance.parse(JsonParser.getObject(result, 19)),
                        ContrastInfo.ContrastInfoParser.instance.parse(JsonParser.getObject(result, 20)),
                        SaturationInfo.SaturationInfoParser.instance.parse(JsonParser.getObject(result, 21)),
                        AeLockInfo.AeLockInfoParser.instance.parse(JsonParser.getObject(result, 22)),
                        BracketShootInfo.BracketShootInfoParser.instance.parse(JsonParser.getObject(result, 23)),
                        ZoomScaleInfo.ZoomScaleInfoParser.instance.parse(JsonParser.getObject(result, 24)),
                        ZoomPositionInfo.ZoomPositionInfoParser.instance.parse(JsonParser.getObject(result, 25)),
                        FlashModeInfo.FlashModeInfoParser.instance.parse(JsonParser.getObject(result, 26)),
                        FNumberInfo.FNumberInfoParser.instance.parse(JsonParser.getObject(result, 27)),
                        FocusModeInfo.FocusModeInfoParser.instance.parse(JsonParser.getObject(result, 28)),
                        IsoSpeedInfo.IsoSpeedInfoParser.instance.parse(JsonParser.getObject(result, 29)),
                        PictureEffectInfo.PictureEffectInfoParser.instance.parse(JsonParser.getObject(result, 30)),
                        HdrInfo.HdrInfoParser.instance.parse(JsonParser.getObject(result, 31)),
                        SceneInfo.SceneInfoParser.instance.parse(JsonParser.getObject(result, 32)),
                        WhiteBalanceInfo.WhiteBalanceInfoParser.instance.parse(JsonParser.getObject(result, 33)),
                        TouchAfInfo.TouchAfInfoParser.instance.parse(JsonParser.getObject(result, 34)));
            }
        }, timeout);
    }

    public ResultCode getSupportedFNumber(SupportedFNumberListener listener) {
        return getSupportedFNumber(listener, Integer.MIN_VALUE);
    }

    /**
     * Fetches the F-numbers on offer; the single reply element is an array that
     * JsonParser.getFNumbers turns into a String array for the listener.
     */
    public ResultCode getSupportedFNumber(SupportedFNumberListener listener, int timeout) {
        if (listener == null) {
            throw new IllegalArgumentException("required parameter is not set.");
        }

        JSONArray params = new JSONArray();

        return callMethod("getSupportedFNumber", params, "1.0", new ResponseHandler(listener) {
            @Override
            public void onMessage(JSONArray result) {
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
     * Sends setFNumber with the given value as the sole parameter and reports the one-string
     * reply.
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

                // The reply string is passed on exactly as returned.
                String resultInfo = JsonParser.getString(result, 0);
                listener.onResult(resultInfo);
            }
        }, timeout);
    }

    public ResultCode setTouchAFPosition(double x, double y, TouchAfCallback listener) {
        return setTouchAFPosition(x, y, listener, Integer.MIN_VALUE);
    }

    /**
     * Sends setTouchAFPosition with x and y as doubles. The reply has two slots of different
     * kinds: a string at 0 and an object at 1.
     */
    public ResultCode setTouchAFPosition(double x, double y, TouchAfCallback listener, int timeout) {
        if (listener == null) {
            throw new IllegalArgumentException("required parameter is not set.");
        }

        JSONArray params = new JSONArray();
        // x must be added before y because the params are positional.
        JsonParser.add(params, x);
        JsonParser.add(params, y);

        return callMethod("setTouchAFPosition", params, "1.0", new ResponseHandler(listener) {
            @Override
            public void onMessage(JSONArray result) {
                // Both slots are needed; a reply carrying only the coordinate string is rejected.
                if (result == null || result.length() != 2) {
                    listener.onError(ResultCode.ILLEGAL_RESPONSE.getCode(), "Invalid length or null");
                    return;
                }

                String touchCoordinates = JsonParser.getString(result, 0);
                // Slot 1 is an object decoded by the shared AfResultInfo parser; both values reach
                // the listener in a single onResult call.
                AfResultInfo afResultInfo = AfResultInfo.AfResultInfoParser.instance.parse(JsonParser.getObject(result, 1));
                listener.onResult(touchCoordinates, afResultInfo);
            }
        }, timeout);
    }

    public ResultCode startLiveview(StringResultListener listener) {
        return startLiveview(listener, Integer.MIN_VALUE);
    }

    /**
     * Takes no parameters. The one-element reply is the live-view URL, read as a string.
     */
    public ResultCode startLiveview(StringResultListener listener, int timeout) {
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

                String resultInfo = JsonParser.getString(result, 0);
                listener.onResult(resultInfo);
            }
        }, timeout);
    }

    public ResultCode stopLiveview(ApiResultListener listener) {
        return stopLiveview(listener, Integer.MIN_VALUE);
    }

    /**
     * Mirrors stopMovieRecording: it sends empty params and reads the one-element reply as an int.
     */
    public ResultCode stopLiveview(ApiResultListener listener, int timeout) {
        if (listener == null) {
            throw new IllegalArgumentException("required parameter is not set.");
        }

        JSONArray params = new JSONArray();

        return callMethod("stopLiveview", params, "1.0", new ResponseHandler(listener) {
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
     * Starts recording with no parameters; unlike stopMovieRecording, the single reply element is
     * read as a string.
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
     * Newer event poll: same method name and flag parameter as the legacy form, but version 1.8
     * and an 84-slot reply delivered to a ModernEventListener. Java picks this overload or the
     * legacy one from the listener's static type, so the listener a caller passes selects the
     * layout.
     */
    public ResultCode getEvent(boolean longPollingFlag, ModernEventListener listener, int timeout) {
        if (listener == null) {
            throw new IllegalArgumentException("required parameter is not set.");
        }

        JSONArray params = new JSONArray();
        JsonParser.add(params, longPollingFlag);

        // The method name and params match the legacy call; only the version string differs in the
        // request.
        return callMethod("getEvent", params, "1.8", new ResponseHandler(listener) {
            @Override
            public void onMessage(JSONArray result) {
                // Exactly 84 slots, indices 0 to 83, are required. A 35-slot legacy-shaped reply
                // reaching this handler is rejected with ILLEGAL_RESPONSE rather than partly
                // decoded.
                if (result == null || result.length() != 84) {
                    listener.onError(ResultCode.ILLEGAL_RESPONSE.getCode(), "Invalid length or null");
                    return;
                }

                // As in the legacy form, slots 5, 6 and 10 are arrays, here of FlashState, Battery
                // and StorageInfo entries, and a null list yields a null array argument. These
                // parsers are reached through the uppercase INSTANCE field, unlike the legacy
                // ones.
                List<FlashState> flashStateList = JsonParser.parseList(JsonParser.getArray(result, 5), FlashState.FlashStateParser.INSTANCE);
                FlashState[] flashState = (flashStateList == null) ? null : flashStateList.toArray(new FlashState[flashStateList.size()]);
                List<Battery> batteryList = JsonParser.parseList(JsonParser.getArray(result, 6), Battery.BatteryParser.INSTANCE);
                Battery[] battery = (batteryList == null) ? null : batteryList.toArray(new Battery[batteryList.size()]);
                List<StorageInfo> storageInfoList = JsonParser.parseList(JsonParser.getArray(result, 10), StorageInfo.StorageInfoParser.INSTANCE);
                StorageInfo[] storageInfo = (storageInfoList == null) ? null : storageInfoList.toArray(new StorageInfo[storageInfoList.size()]);
                // Argument order is slot order 0 to 83, with the three arrays at 5, 6 and 10.
                // Moving or adding a slot means changing the length check, the getObject index,
                // the argument position and the listener signature together.
                listener.onEvent(NameList.NameListParser.INSTANCE.parse(JsonParser.getObject(result, 0)),
                        CameraStatusState.CameraStatusStateParser.INSTANCE.parse(JsonParser.getObject(result, 1)),
                        ZoomPosition.ZoomPositionParser.INSTANCE.parse(JsonParser.getObject(result, 2)),
                        ShootingMode.ShootingModeParser.INSTANCE.parse(JsonParser.getObject(result, 3)),
                        FocusArea.FocusAreaParser.INSTANCE.parse(JsonParser.getObject(result, 4)),
                        flashState,
                        battery,
                        ModeState.ModeStateParser.INSTANCE.parse(JsonParser.getObject(result, 7)),
                        LiveviewSize.LiveviewSizeParser.INSTANCE.parse(JsonParser.getObject(result, 8)),
                        FormatResult.FormatResultParser.INSTANCE.parse(JsonParser.getObject(result, 9)),
                        storageInfo,
                        BeepMode.BeepModeParser.INSTANCE.parse(JsonParser.getObject(result, 11)),
                        CameraFunction.CameraFunctionParser.INSTANCE.parse(JsonParser.getObject(result, 12)),
                        ZoomLevel.ZoomLevelParser.INSTANCE.parse(JsonParser.getObject(result, 13)),
                        AspectSize.AspectSizeParser.INSTANCE.parse(JsonParser.getObject(result, 14)),
                        ExposureStatus.ExposureStatusParser.INSTANCE.parse(JsonParser.getObject(result, 15)),
                        SteadyMode.SteadyModeParser.INSTANCE.parse(JsonParser.getObject(result, 16)),
                        ExposureLock.ExposureLockParser.INSTANCE.parse(JsonParser.getObject(result, 17)),
                        ColorMode.ColorModeParser.INSTANCE.parse(JsonParser.getObject(result, 18)),
                        ShootingStatus.ShootingStatusParser.INSTANCE.parse(JsonParser.getObject(result, 19)),
                        IsoState.IsoStateParser.INSTANCE.parse(JsonParser.getObject(result, 20)),
                        LensState.LensStateParser.INSTANCE.parse(JsonParser.getObject(result, 21)),
                        ShutterStatus.ShutterStatusParser.INSTANCE.parse(JsonParser.getObject(result, 22)),
                        BracketShoot.BracketShootParser.INSTANCE.parse(JsonParser.getObject(result, 23)),
                        AfState.AfStateParser.INSTANCE.parse(JsonParser.getObject(result, 24)),
                        WhiteBalanceState.WhiteBalanceStateParser.INSTANCE.parse(JsonParser.getObject(result, 25)),
                        ExposureMeter.ExposureMeterParser.INSTANCE.parse(JsonParser.getObject(result, 26)),
                        FNumberState.FNumberStateParser.INSTANCE.parse(JsonParser.getObject(result, 27)),
                        ContinuousState.ContinuousStateParser.INSTANCE.parse(JsonParser.getObject(result, 28)),
                        IsoSpeedRate.IsoSpeedRateParser.INSTANCE.parse(JsonParser.getObject(result, 29)),
                        LiveviewState.LiveviewStateParser.INSTANCE.parse(JsonParser.getObject(result, 30)),
                        ContrastLevel.ContrastLevelParser.INSTANCE.parse(JsonParser.getObject(result, 31)),
                        ShutterSpeed.ShutterSpeedParser.INSTANCE.parse(JsonParser.getObject(result, 32)),
                        SelfTimer.SelfTimerParser.INSTANCE.parse(JsonParser.getObject(result, 33)),
                        FocusMagnifier.FocusMagnifierParser.INSTANCE.parse(JsonParser.getObject(result, 34)),
                        FocusStatus.FocusStatusParser.INSTANCE.parse(JsonParser.getObject(result, 35)),
                        ZoomState.ZoomStateParser.INSTANCE.parse(JsonParser.getObject(result, 36)),
                        StillQuality.StillQualityParser.INSTANCE.parse(JsonParser.getObject(result, 37)),
                        ColorSpace.ColorSpaceParser.INSTANCE.parse(JsonParser.getObject(result, 38)),
                        ExposureCompensation.ExposureCompensationParser.INSTANCE.parse(JsonParser.getObject(result, 39)),
                        MeteringMode.MeteringModeParser.INSTANCE.parse(JsonParser.getObject(result, 40)),
                        TouchState.TouchStateParser.INSTANCE.parse(JsonParser.getObject(result, 41)),
                        ExposureState.ExposureStateParser.INSTANCE.parse(JsonParser.getObject(result, 42)),
                        IntervalTime.IntervalTimeParser.INSTANCE.parse(JsonParser.getObject(result, 43)),
                        FocusMode.FocusModeParser.INSTANCE.parse(JsonParser.getObject(result, 44)),
                        SceneState.SceneStateParser.INSTANCE.parse(JsonParser.getObject(result, 45)),
                        WhiteBalanceTemp.WhiteBalanceTempParser.INSTANCE.parse(JsonParser.getObject(result, 46)),
                        ImageQuality.ImageQualityParser.INSTANCE.parse(JsonParser.getObject(result, 47)),
                        DropFrameState.DropFrameStateParser.INSTANCE.parse(JsonParser.getObject(result, 48)),
                        FaceDetection.FaceDetectionParser.INSTANCE.parse(JsonParser.getObject(result, 49)),
                        SceneMode.SceneModeParser.INSTANCE.parse(JsonParser.getObject(result, 50)),
                        PanTiltState.PanTiltStateParser.INSTANCE.parse(JsonParser.getObject(result, 51)),
                        InfraredRemote.InfraredRemoteParser.INSTANCE.parse(JsonParser.getObject(result, 52)),
                        SharpnessLevel.SharpnessLevelParser.INSTANCE.parse(JsonParser.getObject(result, 53)),
                        PictureState.PictureStateParser.INSTANCE.parse(JsonParser.getObject(result, 54)),
                        Lens.LensParser.INSTANCE.parse(JsonParser.getObject(result, 55)),
                        BatteryInfo.BatteryInfoParser.INSTANCE.parse(JsonParser.getObject(result, 56)),
                        SaturationLevel.SaturationLevelParser.INSTANCE.parse(JsonParser.getObject(result, 57)),
                        Ambience.AmbienceParser.INSTANCE.parse(JsonParser.getObject(result, 58)),
                        AutoPowerOff.AutoPowerOffParser.INSTANCE.parse(JsonParser.getObject(result, 59)),
                        RecordMode.RecordModeParser.INSTANCE.parse(JsonParser.getObject(result, 60)),
                        AeState.AeStateParser.INSTANCE.parse(JsonParser.getObject(result, 61)),
                        DriveState.DriveStateParser.INSTANCE.parse(JsonParser.getObject(result, 62)),
                        SilentShooting.SilentShootingParser.INSTANCE.parse(JsonParser.getObject(result, 63)),
                        BulbCapturingTime.BulbCapturingTimeParser.INSTANCE.parse(JsonParser.getObject(result, 64)),
                        BulbShootingUrl.BulbShootingUrlParser.INSTANCE.parse(JsonParser.getObject(result, 65)),
                        HighlightSceneFace.HighlightSceneFaceParser.INSTANCE.parse(JsonParser.getObject(result, 66)),
                        IntervalShots.IntervalShotsParser.INSTANCE.parse(JsonParser.getObject(result, 67)),
                        IntervalAutoExposure.IntervalAutoExposureParser.INSTANCE.parse(JsonParser.getObject(result, 68)),
                        RecordingSize.RecordingSizeParser.INSTANCE.parse(JsonParser.getObject(result, 69)),
                        BluetoothRemotePowerMode.BluetoothRemotePowerModeParser.INSTANCE.parse(JsonParser.getObject(result, 70)),
                        ShootingFromPowerOff.ShootingFromPowerOffParser.INSTANCE.parse(JsonParser.getObject(result, 71)),
                        ZoomScale.ZoomScaleParser.INSTANCE.parse(JsonParser.getObject(result, 72)),
                        ShotState.ShotStateParser.INSTANCE.parse(JsonParser.getObject(result, 73)),
                        BeepVolume.BeepVolumeParser.INSTANCE.parse(JsonParser.getObject(result, 74)),
                        LampMode.LampModeParser.INSTANCE.parse(JsonParser.getObject(result, 75)),
                        GpsStatus.GpsStatusParser.INSTANCE.parse(JsonParser.getObject(result, 76)),
                        SuperSlowRecTiming.SuperSlowRecTimingParser.INSTANCE.parse(JsonParser.getObject(result, 77)),
                        Progress.ProgressParser.INSTANCE.parse(JsonParser.getObject(result, 78)),
                        HdrState.HdrStateParser.INSTANCE.parse(JsonParser.getObject(result, 79)),
                        ZoomDirection.ZoomDirectionParser.INSTANCE.parse(JsonParser.getObject(result, 80)),
                        Hdr.HdrParser.INSTANCE.parse(JsonParser.getObject(result, 81)),
                        WirelessFlashSetting.WirelessFlashSettingParser.INSTANCE.parse(JsonParser.getObject(result, 82)),
                        FrameRateState.FrameRateStateParser.INSTANCE.parse(JsonParser.getObject(result, 83)));
            }
        }, timeout);
    }
}
