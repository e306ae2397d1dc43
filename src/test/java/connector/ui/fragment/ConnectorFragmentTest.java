package connector.ui.fragment;

import static com.draratro.promobile.ctbm.main.activities.StartPath.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.net.ConnectivityManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.NfcF;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.connector.model.CameraConnectionInfo;
import app.connector.model.ConnectedDeviceInfo;
import app.connector.ui.ConnectorListAdapter;
import app.monitor.ui.ConnectedModule;
import app.servicelog.ClipSet;
import app.util.AppConstants;
import app.util.CameraType;
import c.c.b.a.c.d.PreferenceStore;
import camera.monitor.status.ClientConnectionState;
import camera.monitor.status.ConnectStatus;
import camera.standin.CameraStandIn;
import camera.standin.PtpIpHandler;
import camera.standin.StandInState;
import com.draratro.promobile.ctbm.common.data.classes.Key;
import com.draratro.promobile.ctbm.common.logic.managers.BackgroundService;
import com.draratro.promobile.ctbm.main.R;
import com.draratro.promobile.ctbm.main.activities.StartPath;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.CompoundBarcodeView;

import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.forward.AcceptAllForwardingFilter;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetwork;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The connector screen from MainActivity against the camera stand-in, a PTP-IP camera on
 * 127.0.0.1: found over SSDP through the discovery setting, listed, and connected after the
 * login dialog (the camera's SSH host key is new, so the first attempt asks for it and a login);
 * and a wireless module with a camera on it, found over mDNS (ConnectedModule).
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
        StartPath.discovery(ssdp, mdns);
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

        // With the privacy setting agreed, the camera's log is kept for the background upload, which is scheduled.
        File log = new File(activity.getFilesDir(), "ServiceLogs/STANDIN-CAM_00000001/data");
        assertTrue(new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).contains("STANDIN-CAM connection 1 operation 0x1002"));
        assertEquals(BackgroundService.JobId.SERVICE_LOG.ordinal(),
                activity.getSystemService(JobScheduler.class).getAllPendingJobs().get(0).getId());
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

    /** Clear credentials, confirmed: the saved login is gone too, so the next start does not load it again. */
    @Test
    public void clearedCredentialsAreNotLoadedAgainAtTheNextStart() throws Exception {
        openLoginDialog();
        login("camera", "secret");
        await(() -> ClipSet.getInstance().getConnectedDevices(true).size() == 1
                && activity.findViewById(R.id.frame_global_menu).isShown());
        activity.findViewById(R.id.globalmenu_connector).performClick();
        ListView list = activity.findViewById(R.id.connector_device_list);
        await(() -> !activity.findViewById(R.id.frame_global_menu).isShown() && list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        await(() -> ClipSet.getInstance().getConnectedDevices(true).isEmpty());
        assertTrue(PreferenceStore.get(Key.DEVICE_AUTHENTICATION_LIST_DATA, "").contains("STANDIN-CAM"));

        activity.getWindow().getDecorView().findViewWithTag("context menu").performClick();
        StartPath.settle();
        StartPath.tap(activity.getWindow().getDecorView(), activity.getString(R.string.clear_credentials));
        StartPath.settle();
        StartPath.tap(activity.getWindow().getDecorView(), activity.getString(android.R.string.ok));
        await(() -> !ClipSet.getInstance().isRegistered("STANDIN-CAM", "00000001"));
        StartPath.settle();
        assertFalse(PreferenceStore.get(Key.DEVICE_AUTHENTICATION_LIST_DATA, "").contains("STANDIN-CAM"));
    }

    /** Two connected modules of one model and firmware (found by mDNS, no friendly name): each row shows its own NCM state. */
    @Test
    public void twoModulesOfOneModelShowTheirOwnNcmState() throws Exception {
        activity = StartPath.passFirstRun();
        ConnectorListAdapter adapter = new ConnectorListAdapter(activity) {
            @Override
            protected void onInfoButtonClick(CameraConnectionInfo item) {
            }

            @Override
            protected void onItemClick(CameraConnectionInfo item) {
            }
        };
        List<CameraConnectionInfo> rows = new ArrayList<>();
        for (String serial : new String[]{"W1", "W2"}) {
            rows.add(new CameraConnectionInfo(StandInState.HOST, AppConstants.ConnectionState.CONNECTED,
                    new ConnectedDeviceInfo("CBK-WA100", "", serial, "1.00", CameraType.ANDROMEDA), new ConnectedDeviceInfo(), true, false));
        }
        adapter.setItems(rows);
        ConnectStatus connected = new ConnectStatus();
        connected.getInfo().setStatus(ClientConnectionState.Connected);
        adapter.setNcmStatus(rows.get(0), connected);

        FrameLayout parent = new FrameLayout(activity);
        assertEquals(View.VISIBLE, adapter.getView(0, null, parent).findViewById(R.id.layout_connector_list_item_ncm_icon).getVisibility());
        assertEquals(View.GONE, adapter.getView(1, null, parent).findViewById(R.id.layout_connector_list_item_ncm_icon).getVisibility());
    }

    @Test
    public void theListedCameraIsShownAgainAfterAnotherScreen() throws Exception {
        activity = StartPath.passFirstRun();
        await(() -> ((ListView) activity.findViewById(R.id.connector_device_list)).getChildCount() == 1);

        // To the browser and back to the connector through the global menu, nothing connected.
        for (int id : new int[]{R.id.globalmenu_browser, R.id.globalmenu_connector}) {
            activity.findViewById(R.id.header_global_menu_button).performClick();
            StartPath.settle();
            activity.findViewById(id).performClick();
            StartPath.settle();
        }
        ListView list = activity.findViewById(R.id.connector_device_list);
        await(() -> list.getChildCount() == 1);
        assertTrue(StartPath.texts(activity).contains("STANDIN-CAM"));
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

    @Test
    public void anNfcTagStartsTheAppAndConnectsTheCameraOnItsNetwork() throws Exception {
        Activity first = StartPath.passFirstRun();
        await(() -> ((ListView) first.findViewById(R.id.connector_device_list)).getChildCount() == 1);
        StartPath.leave();

        // The system hands the tag to the activity whose filter takes its type.
        activity = StartPath.startBy(wscTag());
        // A tag of the technology that the foreground dispatch takes (NfcF) starts it too.
        XmlResourceParser techs = activity.getPackageManager().getActivityInfo(activity.getComponentName(),
                PackageManager.GET_META_DATA).loadXmlMetaData(activity.getPackageManager(), NfcAdapter.ACTION_TECH_DISCOVERED);
        boolean nfcF = false;
        while (techs.next() != XmlResourceParser.END_DOCUMENT) {
            nfcF |= techs.getEventType() == XmlResourceParser.TEXT && NfcF.class.getName().equals(techs.getText().trim());
        }
        assertTrue(nfcF);

        // The app asks the system for the tag's network; the system reports it joined.
        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        await(() -> !shadowOf(connectivity).getNetworkCallbacks().isEmpty());
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            callback.onAvailable(ShadowNetwork.newInstance(1));
        }

        // The camera found there is connected after the login (the connect ends with the global menu).
        await(() -> activity.findViewById(R.id.authenticate_dialog_connect) != null
                && activity.findViewById(R.id.authenticate_dialog_connect).isShown());
        login("camera", "secret");
        await(() -> ClipSet.getInstance().getConnectedDevices(true).size() == 1
                && activity.findViewById(R.id.frame_global_menu).isShown());
    }

    @Test
    public void anNfcTagTouchedWhileTheAppIsShownAsksForItsNetwork() throws Exception {
        shadowOf(InstrumentationRegistry.getInstrumentation().getTargetContext().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_NFC, true);
        activity = StartPath.passFirstRun();
        // The foreground dispatch sends a tag that is not NfcF as NDEF_DISCOVERED when a filter
        // of the activity takes its type, else as TAG_DISCOVERED (which one takes).
        Intent tag = wscTag();
        boolean ndef = false;
        for (IntentFilter filter : shadowOf(NfcAdapter.getDefaultAdapter(activity)).getFilters()) {
            ndef |= filter.match(activity.getContentResolver(), tag, false, "") >= 0;
        }
        tag.setAction(ndef ? NfcAdapter.ACTION_NDEF_DISCOVERED : NfcAdapter.ACTION_TAG_DISCOVERED);
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(activity, tag);
        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        // The connect step ends with that request (so the next test's tag is not dropped as one
        // touched during a connect).
        await(() -> !shadowOf(connectivity).getNetworkCallbacks().isEmpty() && !PreferenceStore.get(Key.DEVICE_CONNECTING, false));
    }

    /** A tag naming the camera's Wi-Fi (SSID 0x1000, network key 0x1001) in a MIME record. */
    private static Intent wscTag() throws Exception {
        ByteArrayOutputStream payload = new ByteArrayOutputStream();
        for (String[] attribute : new String[][]{{"\u0010\u0000", "STANDIN-AP"}, {"\u0010\u0001", "standin-key"}}) {
            byte[] value = attribute[1].getBytes(StandardCharsets.UTF_8);
            payload.write(attribute[0].getBytes(StandardCharsets.US_ASCII));
            payload.write(new byte[]{0, (byte) value.length});
            payload.write(value);
        }
        NdefMessage message = new NdefMessage(NdefRecord.createMime("application/vnd.wfa.wsc", payload.toByteArray()));
        return new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED).setType("application/vnd.wfa.wsc")
                .putExtra(NfcAdapter.EXTRA_ID, new byte[]{1})
                .putExtra(NfcAdapter.EXTRA_TAG, Tag.createMockTag(new byte[]{1}, new int[0], new Bundle[0], 0L))
                .putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new Parcelable[]{message});
    }

    @Test
    public void aScannedQrCodeLogsIn() throws Exception {
        state.setSetting("qrSetup", "enabled");
        openLoginDialog();
        String fingerprint = ((TextView) activity.findViewById(R.id.authenticate_dialog_fingerprint)).getText().toString();
        assertTrue(activity.findViewById(R.id.qr_code_layout).isShown());

        // The scan dialog hands the decoded code to its callback, as its barcode view does.
        activity.findViewById(R.id.qr_scan_button).performClick();
        await(() -> activity.findViewById(R.id.barcodeView) != null);
        BarcodeView view = ((CompoundBarcodeView) activity.findViewById(R.id.barcodeView)).getBarcodeView();
        Field callback = BarcodeView.class.getDeclaredField("callback");
        callback.setAccessible(true);
        String code = "CONNECT:M:\"STANDIN-CAM\";S:\"00000001\";U:\"camera\";P:\"secret\";F:\"" + fingerprint + "\"";
        ((BarcodeCallback) callback.get(view)).barcodeResult(new BarcodeResult(new Result(code, null, null, BarcodeFormat.QR_CODE), null));

        await(() -> ClipSet.getInstance().getConnectedDevices(true).size() == 1
                && activity.findViewById(R.id.frame_global_menu).isShown());
    }

    /**
     * A wireless module whose camera the search could not read (the module refused the search's
     * default login): after the module's login the app keeps the camera the module reports, connects
     * both and offers the camera's planning metadata.
     */
    @Test
    public void connectsAWirelessModuleAndKeepsTheCameraOnIt() throws Exception {
        try (ConnectedModule module = new ConnectedModule()) {
            activity = StartPath.passFirstRun();
            module.connect(activity);
            assertTrue(activity.findViewById(R.id.globalmenu_evtavia).isShown());
        }
    }

    /**
     * A wireless module that asks no login, found with the camera on it: the camera's own login is
     * asked, a wrong one is refused (asked again), the right one connects with no error.
     */
    @Test
    public void theCameraOnAWirelessModuleConnectsWithItsOwnLogin() throws Exception {
        try (ConnectedModule module = new ConnectedModule()) {
            module.moduleState.setCredentials("", "");
            activity = StartPath.passFirstRun();
            ListView list = activity.findViewById(R.id.connector_device_list);
            await(() -> list.getChildCount() == 1);
            list.getChildAt(0).performClick();
            await(() -> ConnectedModule.loginAsked(activity));
            login("admin", "wrong");
            assertFalse(ConnectedModule.loginAsked(activity));
            await(() -> ConnectedModule.loginAsked(activity));
            assertFalse(ClipSet.getInstance().findDevice("CBK-WA100", "W1").isConnected());
            login("admin", "secret");
            await(() -> activity.findViewById(R.id.frame_global_menu).isShown());
            assertTrue(ClipSet.getInstance().findDevice("CBK-WA100", "W1").isConnected());
            assertFalse(StartPath.texts(activity).contains(activity.getString(R.string.error_failed_to_connect)));
        }
    }

    /** A Savona-AR camera on a wireless module that reports its device log: the log is kept and its upload scheduled. */
    @Test
    public void theLogOfTheCameraOnAWirelessModuleIsKeptForUpload() throws Exception {
        try (ConnectedModule module = new ConnectedModule("PXW-Z280V")) {
            module.reportSavonaArSettings();
            module.cameraLinear.keepLog(module.camera.http(), "log/device.log");
            activity = StartPath.passFirstRun();
            module.connect(activity);
            File log = new File(activity.getFilesDir(), "ServiceLogs/PXW-Z280V_C1/data");
            assertTrue(new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).contains("PXW-Z280V request Property.GetValue"));
            assertEquals(BackgroundService.JobId.SERVICE_LOG.ordinal(),
                    activity.getSystemService(JobScheduler.class).getAllPendingJobs().get(0).getId());
        }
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
        ConnectedModule.login(activity, user, password);
    }
}
