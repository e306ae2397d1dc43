/*
 * Checks that CameraSettingsPresenter turns a CameraControlStatus snapshot into shutter, gain and
 * white balance models handed to its UpdateListener. The listener built in setUp appends each
 * model it receives to a per-test list. Each test fills one part of a fresh status, calls
 * applyCameraState, then reads the first recorded model and checks its mode, its display texts and
 * its selected index.
 */
package app.monitor.focus;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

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
import app.monitor.callback.UpdateListener;
import c.c.b.a.c.d.PreferenceStore;
import camera.monitor.status.CameraControlStatus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Camera status snapshots become the view models of the monitor's camera controls. */
@RunWith(RobolectricTestRunner.class)
public class CameraSettingsPresenterTest {
    /**
     * These lists keep models in arrival order, so index 0 is the model built by the first
     * applyCameraState call; JUnit creates a new test instance per test, so each test starts with
     * empty lists.
     */
    private final List<ShutterData> shutters = new ArrayList<>();
    private final List<GainData> gains = new ArrayList<>();
    private final List<WhiteBalanceData> whiteBalances = new ArrayList<>();
    private CameraSettingsPresenter presenter;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        // The preference store is initialized with the Robolectric application before the
        // presenter is built with that same context.
        PreferenceStore.init(context);
        // Only the gain, shutter and white balance callbacks record anything; all other updates
        // are ignored, so the tests see just those three models.
        presenter = new CameraSettingsPresenter(null, context, new UpdateListener() {
            @Override public void onGainUpdate(GainData data) { gains.add(data); }
            @Override public void onGammaUpdate(GammaData data) { }
            @Override public void onIrisUpdate(IrisData data, CameraSettingKey key) { }
            @Override public void onFlagUpdate(ControlCategory cat, boolean enabled) { }
            @Override public void onNdFilterUpdate(NdFilterData nd) { }
            @Override public void onShutterUpdate(ShutterData shutter) { shutters.add(shutter); }
            @Override public void onWhiteBalanceUpdate(WhiteBalanceData wb) { whiteBalances.add(wb); }
            @Override public void onZoomUpdate(ZoomData zoom) { }
            @Override public void onFocusUpdate(FocusData focus) { }
            @Override public void onReset() { }
            @Override public void onMapUpdate(Map data) { }
        });
    }

    @Test
    public void shutterListsSlowFramesFirstAndSelectsTheSpeed() {
        CameraControlStatus status = new CameraControlStatus();
        CameraControlStatus.Shutter shutter = status.getShutter();
        shutter.getMode().setMode(CameraControlStatus.ShutterModeValue.Speed);
        // The slow values are given ascending (4, 8), but the expected text list below shows them
        // descending ("8F", "4F"), ahead of the speed entries.
        shutter.getSlow().setValueList(Arrays.asList(4L, 8L));
        shutter.getSpeed().setEnable(true);
        shutter.getSpeed().setValue(50000);
        // With the speed enabled and its value set, the test expects the presenter to pick the
        // "1/50" entry from this list.
        shutter.getSpeed().setValueList(Arrays.asList(50L, 60L));

        presenter.applyCameraState(status);

        ShutterData data = shutters.get(0);
        assertEquals(ShutterData.ShutterMode.Speed, data.getMode());
        assertEquals(Arrays.asList("8F", "4F", "1/50", "1/60"), data.getValueTextList());
        // Index 2 follows from the two slow entries in front: "8F" is 0, "4F" is 1, and "1/50" is
        // 2.
        assertEquals(2, data.getValueIndex());
        assertEquals("1/50", data.getValue());
    }

    @Test
    public void cinemaGainShowsTheExposureIndex() {
        CameraControlStatus status = new CameraControlStatus();
        CameraControlStatus.Gain gain = status.getGain();
        // In Cinema mode the model's type is expected to be EI, and its current value and index
        // come from the EI gain: 800 is entry 1 in [400, 800].
        gain.getMode().setMode(CameraControlStatus.GainModeValue.Cinema);
        gain.getEiGain().setValue(800);
        gain.getEiGain().setValueList(Arrays.asList(400L, 800L));

        presenter.applyCameraState(status);

        GainData data = gains.get(0);
        assertEquals(GainData.ExposureType.EI, data.getType());
        assertEquals("800", data.getCurrentValue());
        assertEquals(1, data.getValueIndex());
    }

    @Test
    public void isoGainSelectsTheCurrentIsoInItsList() {
        CameraControlStatus status = new CameraControlStatus();
        CameraControlStatus.Gain gain = status.getGain();
        gain.getMode().setMode(CameraControlStatus.GainModeValue.Manual);
        // With the ISO unit, the list texts gain an "ISO" prefix ("ISO400", "ISO800"), but the
        // current value stays bare ("800"), and its index is 1.
        gain.getType().setType(CameraControlStatus.GainUnit.ISO);
        gain.getIsoValue().getIsoNumValue().setValueList(Arrays.asList(400L, 800L));
        gain.getIsoValue().getIsoCurrentNumValue().setValue(800);

        presenter.applyCameraState(status);

        GainData data = gains.get(0);
        assertEquals(Arrays.asList("ISO400", "ISO800"), data.getIsoValueList());
        assertEquals("800", data.getCurrentValue());
        assertEquals(1, data.getValueIndex());
    }

    @Test
    public void autoWhiteBalanceRoundsTheTemperatureAndSignsTheTint() {
        CameraControlStatus status = new CameraControlStatus();
        CameraControlStatus.WhiteBalanceValue value = status.getWhiteBalance().getAtw();
        value.setAuto(true);
        // 5650 is expected to be shown rounded to "5700K", and a tint of -3 as "T-03", with a sign
        // and two digits.
        value.getTemperature().setValue(5650);
        value.getTint().setValue(-3);

        presenter.applyCameraState(status);
        // The same snapshot again changes nothing, so no second model is built.
        presenter.applyCameraState(new CameraControlStatus(status));

        assertEquals(1, whiteBalances.size());
        assertEquals("5700K", whiteBalances.get(0).getColorTemperatureValue());
        assertEquals("T-03", whiteBalances.get(0).getTintValue());
    }
}
