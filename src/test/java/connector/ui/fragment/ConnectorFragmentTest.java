package connector.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.connector.model.CameraConnectionInfo;
import app.servicelog.ClipSet;
import app.util.AppConfig;
import camera.standin.CameraStandIn;
import camera.standin.PtpIpHandler;
import camera.standin.StandInState;
import com.draratro.promobile.ctbm.main.R;
import com.draratro.promobile.ctbm.main.activities.StartPath;

import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.forward.AcceptAllForwardingFilter;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/**
 * The connector screen from MainActivity against the camera stand-in, a PTP-IP camera on
 * 127.0.0.1: found over SSDP through the discovery setting, listed, and connected after the
 * login dialog (the camera's SSH host key is new, so the first attempt asks for it and a login).
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectorFragmentTest {

    private StandInState state;
    private CameraStandIn standIn;
    private SshServer sshd;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // The app reaches the camera's SSH on port 22 and PTP/IP on 15740 behind it.
        state = new StandInState(StandInState.Kind.PTPIP, "STANDIN-CAM", "00000001");
        standIn = new CameraStandIn(state);
        standIn.add(new PtpIpHandler(state)).start(15740);
        standIn.startHttp(0);
        int ssdp = standIn.startSsdp(0);
        int mdns = standIn.startMdns(0);
        sshd = SshServer.setUpDefaultServer();
        sshd.setHost(StandInState.HOST);
        sshd.setPort(22);
        sshd.setKeyPairProvider(new SimpleGeneratorHostKeyProvider(Files.createTempDirectory("sshd").resolve("hostkey.ser")));
        sshd.setPasswordAuthenticator((user, password, session) -> "camera".equals(user) && "secret".equals(password));
        sshd.setForwardingFilter(AcceptAllForwardingFilter.INSTANCE);
        sshd.start();
        configure("{\"discovery\": {\"interface\": \"lo\", \"ssdp\": \"127.0.0.1:" + ssdp
                + "\", \"mdns\": \"127.0.0.1:" + mdns + "\"}}");
    }

    @After
    public void tearDown() throws Exception {
        // The session is closed here, so that its threads report nothing into a later test.
        if (ClipSet.getInstance() != null) {
            for (CameraConnectionInfo info : ClipSet.getInstance().getConnectedDevices(true)) {
                ClipSet.getInstance().getController(info).reset();
            }
        }
        if (sshd != null) {
            sshd.stop(true);
        }
        if (standIn != null) {
            standIn.close();
        }
    }

    @Test
    public void listsTheDiscoveredCameraAndConnectsAfterTheLogin() throws Exception {
        openLoginDialog();

        login("camera", "secret");
        await(() -> StartPath.texts(activity).contains(activity.getString(R.string.shell_menu_connector))
                && activity.findViewById(R.id.frame_global_menu).isShown());
        assertEquals(1, ClipSet.getInstance().getConnectedDevices(true).size());
    }

    @Test
    public void tappingTheConnectedCameraDisconnectsIt() throws Exception {
        openLoginDialog();
        login("camera", "secret");
        await(() -> ClipSet.getInstance().getConnectedDevices(true).size() == 1 && sshd.getActiveSessions().size() == 1
                && activity.findViewById(R.id.frame_global_menu).isShown());

        // Back to the connector screen from the global menu; the listed camera shows as connected.
        activity.findViewById(R.id.globalmenu_connector).performClick();
        ListView list = activity.findViewById(R.id.connector_device_list);
        await(() -> !activity.findViewById(R.id.frame_global_menu).isShown() && list.getChildCount() == 1
                && list.getChildAt(0).findViewById(R.id.layout_connector_list_item_icon_connected).isShown());
        list.getChildAt(0).performClick();

        // The camera sees its session end and the list shows it disconnected.
        await(() -> sshd.getActiveSessions().isEmpty() && list.getChildCount() == 1
                && !list.getChildAt(0).findViewById(R.id.layout_connector_list_item_icon_connected).isShown());
        assertTrue(ClipSet.getInstance().getConnectedDevices(true).isEmpty());
    }

    @Test
    public void anEmptyPasswordIsRefusedAndTheLoginAskedAgain() throws Exception {
        openLoginDialog();

        login("camera", "");
        await(() -> StartPath.texts(activity).contains(activity.getString(R.string.error_failed_to_authenticate)));
        assertTrue(activity.findViewById(R.id.authenticate_dialog_connect).isShown());
        assertTrue(ClipSet.getInstance().getConnectedDevices(true).isEmpty());
        assertFalse(activity.findViewById(R.id.frame_global_menu).isShown());
    }

    /** From a fresh install to the connector screen, which searches, lists the stand-in; tap it. */
    private void openLoginDialog() throws Exception {
        activity = StartPath.passFirstRun();
        ListView list = activity.findViewById(R.id.connector_device_list);
        await(() -> list.getChildCount() == 1);
        assertTrue(StartPath.texts(activity).contains("STANDIN-CAM"));
        assertTrue(StartPath.texts(activity).contains("SN:00000001"));

        list.getChildAt(0).performClick();
        await(() -> activity.findViewById(R.id.authenticate_dialog_connect) != null
                && activity.findViewById(R.id.authenticate_dialog_connect).isShown());
        // The new host key is shown for the user to check.
        assertFalse(((TextView) activity.findViewById(R.id.authenticate_dialog_fingerprint)).getText().toString().isEmpty());
    }

    private void login(String user, String password) {
        ((EditText) activity.findViewById(R.id.authenticate_dialog_user_name)).setText(user);
        ((EditText) activity.findViewById(R.id.authenticate_dialog_password)).setText(password);
        activity.findViewById(R.id.authenticate_dialog_connect).performClick();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            StartPath.settle();
            Thread.sleep(100);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Writes the discovery setting into the app's config.json, as a user would, and reads it in. */
    private static void configure(String json) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File file = new File(context.getExternalFilesDir(null), "config.json");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        // AppConfig reads its files once per process; the app start has read them already.
        Field instance = AppConfig.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        AppConfig.init(context);
    }
}
