package app.monitor.ui;

import static com.draratro.promobile.ctbm.main.activities.StartPath.await;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import app.servicelog.ClipSet;
import camera.standin.CameraStandIn;
import camera.standin.JsonRpcHandler;
import camera.standin.StandInState;
import com.draratro.promobile.ctbm.main.R;
import com.draratro.promobile.ctbm.main.activities.StartPath;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * MONITOR with a Mexi camera (the stand-in's web API, found over SSDP) starts behind the camera's
 * access-control handshake, which stays in force: the stand-in holds no developer keys, so it
 * refuses the unsigned step, the connect fails and nothing of the camera is offered.
 */
@RunWith(RobolectricTestRunner.class)
public class MexiMonitorTest {

    private final StandInState state = new StandInState(StandInState.Kind.MEXI, "STANDIN-CAM", "00000001");
    private final CameraStandIn standIn = new CameraStandIn(state);
    private final JsonRpcHandler camera = standIn.add(new JsonRpcHandler(state));

    @After
    public void tearDown() {
        StartPath.leave();
        ClipSet.getInstance().clear();
        standIn.close();
    }

    @Test
    public void theCameraRefusesTheUnsignedHandshakeSoNothingIsConnected() throws Exception {
        state.setPort("jsonrpc", camera.start(0));
        standIn.startHttp(0);
        StartPath.discovery(standIn.startSsdp(0), standIn.startMdns(0));
        Activity activity = StartPath.passFirstRun();
        ListView list = activity.findViewById(R.id.connector_device_list);
        await(() -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();

        await(() -> StartPath.texts(activity).contains(activity.getString(R.string.error_failed_to_connect)));
        assertTrue(ClipSet.getInstance().getConnectedDevices(true).isEmpty());
        assertFalse(activity.findViewById(R.id.frame_global_menu).isShown());
    }
}
