/*
 * Runs MexiCameraManager against a CameraStandIn that serves a device description over HTTP, plus
 * a JsonRpcHandler whose free port is recorded in the state under "jsonrpc". The manager gets only
 * the description URL. Its module's callbacks count down the opened and published latches, and
 * every status read holds the ConnectorStatus class lock. The wirelessTcLink setting picks the
 * path. Set to "inactive", the open succeeds and events update the model. Left at the state's
 * default, the open fails at access control and onCameraOpened is never called.
 */
package com.draratro.promobile.ctbm.common.logic.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.connector.model.ClipUploadStatus;
import app.connector.model.CommunicationModuleSettingData;
import app.device.callback.CameraModuleBase;
import app.device.callback.CameraServiceApi;
import camera.monitor.status.ConnectorStatus;
import camera.standin.CameraStandIn;
import camera.standin.JsonRpcHandler;
import camera.standin.StandInState;

/** The Mexi device type through its manager, against the camera stand-in (description + JSON-RPC). */
@RunWith(RobolectricTestRunner.class)
public class MexiCameraManagerTest {

    private StandInState state;
    private CameraStandIn standIn;
    private JsonRpcHandler camera;
    private MexiCameraManager manager;
    /**
     * The model is built once per test instance and filled by the manager, and the assertions read
     * it directly.
     */
    private final ConnectorStatus model = new ConnectorStatus();
    private final CountDownLatch opened = new CountDownLatch(1);
    /**
     * The latch releases on the first onStatusChanged, which the tests treat as the first
     * published status.
     */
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
        state = new StandInState(StandInState.Kind.MEXI, "STANDIN-CAM", "00000001");
        standIn = new CameraStandIn(state);
        camera = standIn.add(new JsonRpcHandler(state));
        // camera.start(0) takes a free port, and that port is stored in the state before the HTTP
        // side starts.
        state.setPort("jsonrpc", camera.start(0));
        standIn.startHttp(0);
        // The credentials are empty, and the UDN goes where the other tests put a serial number.
        CommunicationModuleSettingData data = new CommunicationModuleSettingData("", "", state.getModelName(),
                state.getUdn(), "", StandInState.HOST, 80, "", null);
        // The description URL is what SSDP or the NFC/QR data hand the app.
        manager = new MexiCameraManager(data, model, state.httpBase() + "/upnp/dd.xml");
    }

    @After
    public void tearDown() {
        // The manager is reset before the servers close, so it stops talking to them first.
        manager.reset();
        standIn.close();
    }

    private String irisText() {
        // This holds the same class lock as the tests' other status reads, and the polling loop
        // calls it repeatedly.
        synchronized (ConnectorStatus.class) {
            return model.getMonitorStatus().getIris().getText();
        }
    }

    @Test
    public void connectsAndReadsCameraEventsIntoTheStatusModel() throws Exception {
        state.setSetting("wirelessTcLink", "inactive");

        assertEquals(CameraServiceApi.OpenResult.SUCCESS, manager.openCamera(module, false).getOpenResult());
        assertTrue(opened.await(1, TimeUnit.SECONDS));
        // The first publication may take a while after the open, so the test allows up to 10 s.
        assertTrue(published.await(10, TimeUnit.SECONDS));
        synchronized (ConnectorStatus.class) {
            // These are the values the camera reports at open: iris F4.0 and a 59.94 progressive
            // drop-frame timecode link.
            assertEquals("F4.0", model.getMonitorStatus().getIris().getText());
            assertEquals(59.94, model.getTclinkStatus().getFrameRate(), 1e-9);
            assertEquals("p", model.getTclinkStatus().getScanningFormat());
            assertEquals(Boolean.TRUE, model.getTclinkStatus().getDropFrame());
        }

        // A change on the camera arrives through the long-polling event loop.
        camera.setFNumber("5.6", "2.8", "4.0", "5.6", "8.0", "11");
        // This polls every 50 ms for up to 10 s, until the event loop has carried F5.6 into the
        // model.
        long end = System.currentTimeMillis() + 10000;
        while (!"F5.6".equals(irisText()) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertEquals("F5.6", irisText());
    }

    @Test
    public void refusedAccessControlFailsTheConnection() throws Exception {
        // With the TC link active the manager must enable the camera's methods first; the
        // camera refuses the unsigned second step with an error reply.
        assertEquals(CameraServiceApi.OpenResult.FAILED, manager.openCamera(module, false).getOpenResult());
        // The test waits 200 ms to show onCameraOpened was never called after the failed open.
        assertFalse(opened.await(200, TimeUnit.MILLISECONDS));
    }

    @Test
    public void irisSliderWithTheTcLinkInactiveSendsNothing() throws Exception {
        // With the TC link inactive the manager does not read the camera's F-number list.
        state.setSetting("wirelessTcLink", "inactive");
        assertEquals(CameraServiceApi.OpenResult.SUCCESS, manager.openCamera(module, false).getOpenResult());
        assertTrue(published.await(10, TimeUnit.SECONDS));

        // The slider moves to 0.5 of the range. Without the F-number list, the manager has nothing
        // to map it to.
        manager.setIris(0.5);
        Thread.sleep(500);
        // After 500 ms the iris still reads F4.0, its value from the open, so nothing changed on
        // the camera.
        assertEquals("F4.0", irisText());
    }
}
