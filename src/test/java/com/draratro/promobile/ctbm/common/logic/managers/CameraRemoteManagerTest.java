package com.draratro.promobile.ctbm.common.logic.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.sshd.common.config.keys.KeyUtils;
import org.apache.sshd.common.digest.BuiltinDigests;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.forward.AcceptAllForwardingFilter;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.connector.model.CameraConnectionInfo;
import app.connector.model.ClipUploadStatus;
import app.connector.model.CommunicationModuleSettingData;
import app.connector.model.ConnectedDeviceInfo;
import app.device.callback.CameraModuleBase;
import app.device.callback.CameraServiceApi;
import app.servicelog.ClipSet;
import app.util.AppConstants.ConnectionState;
import app.util.CameraType;
import app.util.StringUtils;
import camera.monitor.status.AssignableButton;
import camera.monitor.status.ConnectorStatus;
import camera.standin.CameraStandIn;
import camera.standin.PtpIpHandler;
import camera.standin.StandInState;
import c.c.b.a.c.d.PreferenceStore;

/**
 * The PTP-IP device type through its manager: SSH to the camera (port 22, as the camera has it),
 * PTP/IP through the SSH forward to the camera stand-in's port 15740, the device description over
 * HTTP, all on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraRemoteManagerTest {

    private static final int GAIN_DB = 0xD01E;

    private StandInState state;
    private CameraStandIn standIn;
    private PtpIpHandler camera;
    private SshServer sshd;
    private CameraRemoteManager manager;
    private ConnectorStatus model;
    private final CountDownLatch opened = new CountDownLatch(1);
    private final CountDownLatch published = new CountDownLatch(1);

    private final CameraModuleBase module = new CameraModuleBase(null, null) {
        @Override
        public void onStatusChanged(ConnectorStatus status) {
            published.countDown();
        }

        @Override
        public void onCameraClosed(boolean user) {
        }

        @Override
        public void onClipUploadStatusChanged(List<ClipUploadStatus> uploadStatusList) {
        }

        @Override
        public void onCameraOpened(boolean user) {
            opened.countDown();
        }
    };

    @Before
    public void setUp() throws Exception {
        // The manager reaches the camera's SSH on port 22 and PTP/IP on 15740 behind it (CI runs as root).
        // The app start sets these up; the session takes the device id and context from them.
        PreferenceStore.init(RuntimeEnvironment.getApplication());
        if (ClipSet.getInstance() == null) {
            ClipSet.init(RuntimeEnvironment.getApplication());
        }
        state = new StandInState(StandInState.Kind.PTPIP, "STANDIN-CAM", "00000001");
        // The status link of a PTP/IP connector, as CommunicationModuleData builds it.
        ConnectedDeviceInfo device = new ConnectedDeviceInfo(state.getModelName(), state.getModelName(), state.getSerialNumber(),
                state.getSerialNumber(), CameraType.PTP_IP);
        model = new ConnectorStatus(new CameraConnectionInfo(StandInState.HOST, ConnectionState.DISCONNECTED,
                device, device, true, false));
        standIn = new CameraStandIn(state);
        camera = standIn.add(new PtpIpHandler(state));
        camera.setProperty(GAIN_DB, 6);
        camera.start(15740);
        standIn.startHttp(0);
        sshd = SshServer.setUpDefaultServer();
        sshd.setHost(StandInState.HOST);
        sshd.setPort(22);
        sshd.setKeyPairProvider(new SimpleGeneratorHostKeyProvider(Files.createTempDirectory("sshd").resolve("hostkey.ser")));
        sshd.setPasswordAuthenticator((user, password, session) -> "camera".equals(user) && "secret".equals(password));
        sshd.setForwardingFilter(AcceptAllForwardingFilter.INSTANCE);
        sshd.start();
        manager = manager("secret", null);
    }

    private CameraRemoteManager manager(String password, String fingerPrint) {
        CommunicationModuleSettingData data = new CommunicationModuleSettingData("camera", password,
                state.getModelName(), state.getSerialNumber(), "", StandInState.HOST, state.getPort("http"), "", fingerPrint);
        return new CameraRemoteManager(data, model, state.httpBase() + "/upnp/dd.xml");
    }

    @After
    public void tearDown() throws Exception {
        if (manager != null) {
            manager.reset();
        }
        if (sshd != null) {
            sshd.stop(true);
        }
        if (standIn != null) {
            standIn.close();
        }
    }

    private long gainDb() {
        return model.getMonitorStatus().getCameraControlStatus().getGain().getDbValue().getDbNumValue().getValue();
    }

    @Test
    public void connectsOverSshAndReadsAPropertyEventIntoTheStatusModel() throws Exception {
        // An unknown host key refuses the connection and hands the key back for the user to accept.
        CameraServiceApi.OpenResultInfo refused = manager.openCamera(module, false);
        assertEquals(CameraServiceApi.OpenResult.AUTH_FAILED, refused.getOpenResult());
        assertNotNull(refused.getFingerPrint());

        manager = manager("secret", refused.getFingerPrint());
        assertEquals(CameraServiceApi.OpenResult.SUCCESS, manager.openCamera(module, false).getOpenResult());
        assertTrue(opened.await(1, TimeUnit.SECONDS));
        assertTrue(published.await(1, TimeUnit.SECONDS));
        assertEquals(6, gainDb());

        // A value set through the manager is stored by the camera, which reports the change as an
        // event; the manager reads the properties again into the status model.
        manager.setGainDb(12);
        assertEquals(Long.valueOf(12), camera.property(GAIN_DB));
        long end = System.currentTimeMillis() + 10000;
        while (gainDb() != 12 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertEquals(12, gainDb());
    }

    @Test
    public void refusesAWrongLoginAndAnotherCamerasDescription() throws Exception {
        String fingerPrint = manager.openCamera(module, false).getFingerPrint();

        manager = manager("wrong", fingerPrint);
        assertEquals(CameraServiceApi.OpenResult.AUTH_FAILED, manager.openCamera(module, false).getOpenResult());

        // The session comes up, but the description names another serial number than the entry.
        manager = manager("secret", fingerPrint);
        state.setSerialNumber("00000002");
        assertEquals(CameraServiceApi.OpenResult.FAILED, manager.openCamera(module, false).getOpenResult());
        assertEquals(1, opened.getCount());
    }

    @Test
    public void acceptsTheHostKeyFingerprintConfiguredInHex() throws Exception {
        // A fingerprint the user brings (e.g. from the camera's QR code): the host key's SHA-256 in hex.
        String sha256 = KeyUtils.getFingerPrint(BuiltinDigests.sha256,
                sshd.getKeyPairProvider().loadKeys(null).iterator().next().getPublic());
        String hex = StringUtils.toHexString(Base64.getDecoder().decode(sha256.substring(sha256.indexOf(':') + 1)));
        manager = manager("secret", hex);
        assertEquals(CameraServiceApi.OpenResult.SUCCESS, manager.openCamera(module, false).getOpenResult());
    }

    @Test
    public void holdingAnAssignableButtonBeforeConnectingDoesNothing() {
        // PanelButtonTask's hold-button kind calls this whether or not a session is up.
        manager.setAssignableButtonPressed(AssignableButton.BUTTON_ASSIGN1, true);
    }
}
