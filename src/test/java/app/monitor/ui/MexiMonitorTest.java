package app.monitor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.connector.model.CameraConnectionInfo;
import app.device.connect.ConnectResult;
import app.servicelog.ClipSet;
import app.util.CameraType;
import camera.standin.CameraStandIn;
import camera.standin.JsonRpcHandler;
import camera.standin.StandInState;
import com.draratro.promobile.ctbm.main.R;
import com.draratro.promobile.ctbm.main.activities.MainActivity;
import com.draratro.promobile.ctbm.main.activities.StartPath;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The MONITOR screen opened from MainActivity with a Mexi camera (the stand-in's web API), which is its own module. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGLSurfaceViewWithSurface.class)
public class MexiMonitorTest {

    private final StandInState state = new StandInState(StandInState.Kind.MEXI, "STANDIN-CAM", "00000001");
    private final CameraStandIn standIn = new CameraStandIn(state);
    private final JsonRpcHandler camera = standIn.add(new JsonRpcHandler(state));
    @Rule
    public final ArmPhone phone = new ArmPhone();

    @After
    public void tearDown() {
        StartPath.leave();
        ClipSet clipSet = ClipSet.getInstance();
        CameraConnectionInfo info = clipSet.findDevice(state.getModelName(), state.getUdn());
        if (info != null && clipSet.getController(info) != null) {
            clipSet.getController(info).reset();
        }
        clipSet.clear();
        standIn.close();
    }

    @Test
    public void showsTheRecordingCamerasIrisWithItsStepButtons() throws Exception {
        // The camera's TC link is inactive: the app connects without the access-control handshake.
        state.setSetting("wirelessTcLink", "inactive");
        state.setPort("jsonrpc", camera.start(0));
        standIn.startHttp(0);
        camera.setCameraStatus("MovieRecording");
        MainActivity activity = (MainActivity) StartPath.passFirstRun();
        ClipSet clipSet = ClipSet.getInstance();
        ClipSet.ClipItem item = new ClipSet.ClipItem(StandInState.HOST, state.getModelName(), state.getFriendlyName(),
                state.getUdn(), state.getFirmwareVersion(), CameraType.MEXI, false, false);
        item.putAttribute(true, "key dd xml url", state.httpBase() + "/upnp/dd.xml");
        clipSet.setEntries(Collections.singletonList(item));
        CameraConnectionInfo info = clipSet.findDevice(state.getModelName(), state.getUdn());
        assertEquals(ConnectResult.SUCCESS, clipSet.connectDevice(info, false, null).getResult());
        // The connect ends with the camera's first event handed to the session's callback.
        await(() -> !clipSet.getController(info).getModel().getMonitorStatus().getRecStatusList().isEmpty());

        // The global menu offers MONITOR; it shows the camera recording and its F-number.
        activity.openGlobalMenu();
        StartPath.settle();
        assertTrue(activity.findViewById(R.id.globalmenu_monitor).isShown());
        activity.findViewById(R.id.globalmenu_monitor).performClick();
        List<String> status = Arrays.asList(activity.getString(R.string.rec), "F4.0");
        await(() -> StartPath.texts(activity).containsAll(status));

        // Lens tab, Iris: the slider comes with the iris step buttons.
        activity.findViewById(R.id.monitor_camera_iris).performClick();
        StartPath.settle();
        assertTrue(activity.findViewById(R.id.up_step_button).isShown());
        assertTrue(activity.findViewById(R.id.down_step_button).isShown());
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            StartPath.settle();
            Thread.sleep(100);
        }
        assertTrue(condition.getAsBoolean());
    }
}
