/*
 * Checks AndromedaCameraDevice against one HTTP server on a free port. A CgiHandler shares that
 * server's StandInState and routes its paths onto it. setUp must load the DeviceInfoManager tables
 * before any device is built, then starts the server and adds the CGI routes. Each test opens the
 * device, switches recording on, and then drives a control. It waits up to three seconds for the
 * matching command to show in cgi.commands(). tearDown resets the device only if a test built one,
 * and always closes the server.
 */
package com.draratro.promobile.ctbm.common.logic.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.connector.model.CameraConnectionInfo;
import app.connector.model.CommunicationModuleSettingData;
import app.connector.model.ConnectedDeviceInfo;
import app.connector.model.DeviceInfoManager;
import app.device.callback.CameraModuleBase;
import app.device.callback.CameraServiceApi;
import app.device.callback.MediaStorage;
import app.util.AppConstants;
import app.util.CameraType;
import camera.monitor.status.ConnectorStatus;
import camera.standin.CgiHandler;
import camera.standin.HttpBasics;
import camera.standin.StandInState;

import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Andromeda camera's manager against the camera stand-in's CGI side. */
@RunWith(RobolectricTestRunner.class)
public class AndromedaCameraDeviceTest {

    /**
     * http and cgi both answer from this one state, so they report the same model, serial and
     * credentials.
     */
    private StandInState state;
    private HttpBasics http;
    private CgiHandler cgi;
    /**
     * The port comes from http.start(0), where 0 asks for any free port, so each test has to write
     * this number into the device's address.
     */
    private int port;
    private AndromedaCameraDevice device;

    @Before
    public void setUp() throws Exception {
        // As at the app's start: the device tables the manager looks its model up in.
        DeviceInfoManager.getInstance().initialize(RuntimeEnvironment.getApplication());
        state = new StandInState(StandInState.Kind.SAVONA, "CAM-A", "30001");
        // These credentials must match the "admin"/"secret" pair the tests put in
        // CommunicationModuleSettingData.
        state.setCredentials("admin", "secret");
        http = new HttpBasics(state);
        port = http.start(0);
        cgi = new CgiHandler(state);
        // Puts cgi's paths on http's server, so the single address given to the device reaches
        // both.
        cgi.routeOn(http);
    }

    @After
    public void tearDown() {
        // device stays null when a test fails before building it.
        if (device != null) {
            device.reset();
        }
        http.close();
    }

    /** The status the app keeps for a connector with a camera attached. */
    private static ConnectorStatus deviceStatus() {
        // The connected device info repeats the "CAM-A" model and "30001" serial the state was
        // built with.
        return new ConnectorStatus(new CameraConnectionInfo(StandInState.HOST, AppConstants.ConnectionState.CONNECTED,
                new ConnectedDeviceInfo(), new ConnectedDeviceInfo("", "CAM-A", "1.00", "30001", CameraType.ANDROMEDA), true, false));
    }

    @Test
    public void opensDrivesIrisAndUploadsLiveLog() throws Exception {
        // The manager asks http://<address>/cgi-bin/...: the address it is given carries the port.
        device = new AndromedaCameraDevice(new CommunicationModuleSettingData("admin", "secret", "CAM-A", "30001",
                "1.00", StandInState.HOST + ":" + port, 80, "", null), deviceStatus());

        // The empty module is enough here because this test checks results, not callbacks.
        CameraServiceApi.OpenResultInfo result = device.openCamera(CameraModuleBase.createEmpty(), false);
        assertEquals(CameraServiceApi.OpenResult.SUCCESS, result.getOpenResult());
        // The model name and serial number are read back from the camera's answers during
        // openCamera.
        assertEquals("CAM-A", device.getCameraInfo().getModelName());
        assertEquals("30001", device.getCameraInfo().getSerialNumber());

        // Polling carries the iris command: the slider at 0 asks for the most closed iris.
        device.setRecording(true);
        device.setIris(0.0);
        // This polls every 50 ms with a 3000 ms deadline and stops early once the command appears,
        // so a fast device costs little time.
        long end = System.currentTimeMillis() + 3000;
        while (!cgi.commands().contains("18:32767") && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        // The recorded commands are the failure message, so a wrong or missing command shows what
        // was sent instead.
        assertTrue(cgi.commands().toString(), cgi.commands().contains("18:32767"));

        // The storage points at the same host and port with the same credentials, so cgi records
        // the upload.
        device.setStorage(new LiveLoggingOverHttp(StandInState.HOST, port, "admin", "secret"));
        byte[] log = "<EssenceMark/>".getBytes(StandardCharsets.UTF_8);
        assertEquals(MediaStorage.WriteResult.OK, device.writeMedia("General/Planning", false, "log.xml", log));
        // Index 0 is safe because this test makes exactly one upload.
        assertEquals("log.xml", cgi.storedFiles().get(0).getFileName().toString());
    }

    @Test
    public void zoomStopIsSentAfterALongZoom() throws Exception {
        // The port goes inside the address string, as in the other test, because the device builds
        // its URLs from that address.
        device = new AndromedaCameraDevice(new CommunicationModuleSettingData("admin", "secret", "CAM-A", "30001",
                "1.00", StandInState.HOST + ":" + port, 80, "", null), deviceStatus());
        assertEquals(CameraServiceApi.OpenResult.SUCCESS,
                device.openCamera(CameraModuleBase.createEmpty(), false).getOpenResult());

        // The zoom lever held for a few seconds (the drive is sent every cycle), then let go.
        device.setRecording(true);
        device.setZoomVelocity(1.0);
        // Velocity 1.0 is held for 4500 ms, which spans several polling cycles, before it is set
        // back to 0.0.
        Thread.sleep(4500);
        device.setZoomVelocity(0.0);
        long end = System.currentTimeMillis() + 3000;
        // The stop command must still arrive within 3000 ms of letting go, checked every 50 ms.
        while (!cgi.commands().contains("20:0") && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertTrue(cgi.commands().toString(), cgi.commands().contains("20:0"));
    }
}
