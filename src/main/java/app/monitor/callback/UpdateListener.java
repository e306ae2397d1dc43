package app.monitor.callback;

import app.camera.params.CameraSettingKey;
import app.camera.params.ControlCategory;
import app.camera.params.FocusData;
import app.camera.params.GainData;
import app.camera.params.GammaData;
import app.camera.params.IrisData;
import app.camera.params.NdFilterData;
import app.camera.params.ShutterData;
import app.camera.params.WhiteBalanceData;
import app.camera.params.ZoomData;

import java.util.Map;

/**
 * One callback per camera parameter type; the parameter type, not the method name, tells which
 * value changed.
 */
public interface UpdateListener {
    void onAccountUpdate(GainData data);
    void onDeviceUpdate(GammaData data);
    /**
     * Iris data arrives with the setting key it belongs to.
     */
    void onPairUpdate(IrisData data, CameraSettingKey key);
    void onFlagUpdate(ControlCategory cat, boolean enabled);
    void onResultUpdate(NdFilterData nd);
    void onStreamUpdate(ShutterData shutter);
    void onStateUpdate(WhiteBalanceData wb);
    void onConfigUpdate(ZoomData zoom);
    void onSessionUpdate(FocusData focus);
    void onReset();
    /**
     * Takes a raw, untyped map.
     */
    void onMapUpdate(Map data);
}
