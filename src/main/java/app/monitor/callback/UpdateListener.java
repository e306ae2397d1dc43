/*
 * Declares one callback for each camera setting group (gain, gamma, iris, ND filter, shutter,
 * white balance, zoom and focus), plus per-category enable flags, a reset signal and a generic map
 * update. Implementations receive the new value objects and choose how to apply them.
 */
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

public interface UpdateListener {
    void onGainUpdate(GainData data);
    void onGammaUpdate(GammaData data);
    /**
     * Iris is the only setting update that also carries a CameraSettingKey alongside its data.
     */
    void onIrisUpdate(IrisData data, CameraSettingKey key);
    void onFlagUpdate(ControlCategory cat, boolean enabled);
    void onNdFilterUpdate(NdFilterData nd);
    void onShutterUpdate(ShutterData shutter);
    void onWhiteBalanceUpdate(WhiteBalanceData wb);
    void onZoomUpdate(ZoomData zoom);
    void onFocusUpdate(FocusData focus);
    void onReset();
    /**
     * The raw Map type means keys and values are not type-checked at compile time.
     */
    void onMapUpdate(Map data);
}
