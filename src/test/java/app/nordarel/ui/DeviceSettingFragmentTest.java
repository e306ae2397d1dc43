package app.nordarel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import androidx.fragment.app.Fragment;

import app.connector.model.CameraConnectionInfo;
import app.device.connect.ConnectResult;
import app.monitor.ui.ConnectedCamera;
import app.servicelog.ClipSet;
import camera.standin.CameraStandIn;
import camera.standin.CgiHandler;
import camera.standin.LinearHandler;
import camera.standin.StandInState;
import com.draratro.promobile.ctbm.main.R;
import com.draratro.promobile.ctbm.main.activities.MainActivity;
import com.draratro.promobile.ctbm.main.activities.StartPath;
import com.draratro.promobile.ctbm.main.common.menu.GlobalMenuItem;
import connector.ui.fragment.ConnectorFragment;

import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The device settings screen from MainActivity: the camera's own web page in a WebView. A Savona
 * wireless module (the stand-in's linear side on its port 8080, as the app has it) names its
 * settings page in Network.Service.WebPage; the screen loads that page with the module's login.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceSettingFragmentTest {

    private final StandInState state = new StandInState(StandInState.Kind.SAVONA, "CBK-WA100", "W1");
    private final CameraStandIn standIn = new CameraStandIn(state);
    private final LinearHandler linear = standIn.add(new LinearHandler(state));

    @After
    public void tearDown() {
        CameraConnectionInfo info = ClipSet.getInstance().findDevice("CBK-WA100", "W1");
        if (info != null && ClipSet.getInstance().getController(info) != null) {
            ClipSet.getInstance().getController(info).setLocked(true);
        }
        standIn.close();
    }

    @Test
    public void loadsTheConnectedModulesSettingsPage() throws Exception {
        Activity activity = StartPath.passFirstRun();
        state.setCredentials("admin", "secret");
        linear.forwardHttpTo(standIn.add(new CgiHandler(state)).start(0));
        linear.start(8080);
        String page = "http://" + StandInState.HOST + ":8080/setting.html";
        linear.properties().put("Network.Service.WebPage", Collections.singletonMap("setting", page));
        ClipSet clipSet = ClipSet.getInstance();
        clipSet.setEntries(Collections.singletonList(new ClipSet.ClipItem(StandInState.HOST, "CBK-WA100", "W1", "1.07", false)));
        clipSet.updateDeviceInfo("CBK-WA100", "W1", "admin", "secret", "");
        assertEquals(ConnectResult.SUCCESS, clipSet.connectDevice(clipSet.findDevice("CBK-WA100", "W1"), false, null).getResult());

        // The module offers its settings in the global menu; the user picks them there.
        ((MainActivity) activity).openGlobalMenu();
        await(() -> activity.findViewById(R.id.globalmenu_nordarel).isShown());
        activity.findViewById(R.id.globalmenu_nordarel).performClick();
        await(() -> activity.findViewById(R.id.nordarel_webview) != null
                && page.equals(shadowOf((WebView) activity.findViewById(R.id.nordarel_webview)).getLastLoadedUrl()));
    }

    /** A camera with no settings page: the menu offers none, and the screen asked for anyway goes back to the connector. */
    @Test
    public void offersNoSettingsForACameraWithoutThem() throws Exception {
        MainActivity activity = (MainActivity) StartPath.passFirstRun();
        try (ConnectedCamera camera = new ConnectedCamera()) {
            camera.connect();
            activity.openGlobalMenu();
            await(() -> activity.findViewById(R.id.globalmenu_monitor).isShown());
            assertFalse(activity.findViewById(R.id.globalmenu_nordarel).isShown());
            Fragment before = activity.getSupportFragmentManager().findFragmentById(R.id.frame_function);
            activity.showContents(GlobalMenuItem.DEVICE_SETTINGS, new Bundle(), true);
            await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.frame_function) instanceof ConnectorFragment
                    && activity.getSupportFragmentManager().findFragmentById(R.id.frame_function) != before);
        }
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            StartPath.settle();
            Thread.sleep(100);
        }
        assertTrue(condition.getAsBoolean());
    }
}
