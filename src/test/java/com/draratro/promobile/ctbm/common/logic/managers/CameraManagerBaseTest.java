/*
 * Drives CameraManagerBase against a LinearHandler that forwards its HTTP requests to a
 * CgiHandler. Both share one StandInState and run on free ports. setUp writes the LinearHandler's
 * port into the camera.http.port system property, so the manager's credential request goes there
 * instead of port 80. tearDown unlocks the manager if one was built, closes both servers and
 * clears the property so it cannot reach later tests. Each test opens the manager with a module
 * whose onStatusChanged releases a latch. It then checks the published status, the methods and
 * properties linear records, or the files cgi stores.
 */
package com.draratro.promobile.ctbm.common.logic.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.connector.model.CameraConnectionInfo;
import app.connector.model.ClipUploadStatus;
import app.connector.model.CommunicationModuleSettingData;
import app.connector.model.ConnectedDeviceInfo;
import app.device.callback.CameraModuleBase;
import app.device.callback.CameraServiceApi;
import app.device.callback.MediaStorage;
import app.util.AppConstants;
import app.util.CameraType;
import camera.monitor.status.ConnectorStatus;
import camera.standin.CgiHandler;
import camera.standin.LinearHandler;
import camera.standin.StandInState;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Savona camera's manager (port 80 in the app) against the camera stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CameraManagerBaseTest {

    private StandInState state;
    private CgiHandler cgi;
    private LinearHandler linear;
    private int port;
    private CameraManagerBase manager;
    /**
     * The count is one, so the first status change releases waiters and later changes do nothing;
     * JUnit builds a new test instance per test, so each test starts with a fresh latch.
     */
    private final CountDownLatch statusSeen = new CountDownLatch(1);

    @Before
    public void setUp() throws Exception {
        state = new StandInState(StandInState.Kind.SAVONA, "CAM-S", "20001");
        state.setCredentials("admin", "secret");
        cgi = new CgiHandler(state);
        linear = new LinearHandler(state);
        // cgi.start(0) returns cgi's free port, and linear forwards HTTP there, so the manager
        // needs only linear's port.
        linear.forwardHttpTo(cgi.start(0));
        // This port is used for the manager, the system property and the storage alike.
        port = linear.start(0);
        // getsavonacred.cgi is asked on port 80 unless this setting names the stand-in's port.
        System.setProperty("camera.http.port", String.valueOf(port));
    }

    @After
    public void tearDown() {
        if (manager != null) {
            manager.setLocked(false);
        }
        linear.close();
        cgi.close();
        // Clearing the property keeps later tests from using the port of a server that has already
        // closed.
        System.clearProperty("camera.http.port");
    }

    private CameraModuleBase module() {
        // Only onStatusChanged does anything, because the tests wait on status publication alone.
        return new CameraModuleBase(null, null) {
            @Override public void onStatusChanged(ConnectorStatus status) { statusSeen.countDown(); }
            @Override public void onCameraClosed(boolean user) { }
            @Override public void onClipUploadStatusChanged(List<ClipUploadStatus> list) { }
            @Override public void onCameraOpened(boolean user) { }
        };
    }

    /** The status the app keeps for a connector with a camera attached. */
    private static ConnectorStatus deviceStatus() {
        return new ConnectorStatus(new CameraConnectionInfo(StandInState.HOST, AppConstants.ConnectionState.CONNECTED,
                new ConnectedDeviceInfo(), new ConnectedDeviceInfo("", "CAM-S", "1.00", "20001", CameraType.SAVONA), true, false));
    }

    @Test
    public void opensSetsIrisAndUploadsLiveLog() throws Exception {
        // Here the host and port are passed separately, unlike the Andromeda test, which puts the
        // port inside the address.
        manager = new CameraManagerBase(new CommunicationModuleSettingData("admin", "secret", "CAM-S", "20001",
                "1.00", StandInState.HOST, port, "", null), deviceStatus());

        CameraServiceApi.OpenResultInfo result = manager.openCamera(module(), false);
        assertEquals(CameraServiceApi.OpenResult.SUCCESS, result.getOpenResult());
        // The manager publishes status after the open, so the test waits up to 3 s before reading
        // camera info.
        assertTrue(statusSeen.await(3, TimeUnit.SECONDS));
        assertEquals("CAM-S", manager.getCameraInfo().getModelName());
        // linear records each method name it is asked for, and the Digest method has to be among
        // them once the open succeeds.
        assertTrue(linear.methods().contains("Alternate.Authentication.Digest"));

        // The iris slider at its end picks the camera's last F-number, sent by the polling task.
        manager.setIris(1.0);
        long end = System.currentTimeMillis() + 3000;
        // Double.valueOf(8.0).equals compares the object, so a property that is still absent reads
        // as not-yet rather than failing on unboxing.
        while (!Double.valueOf(8.0).equals(linear.properties().get("Camera.Iris.Value")) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertEquals(8.0, linear.properties().get("Camera.Iris.Value"));

        manager.setStorage(new LiveLoggingOverHttp(StandInState.HOST, port, "admin", "secret"));
        byte[] log = "<EssenceMark/>".getBytes(StandardCharsets.UTF_8);
        // writeMedia goes through the storage set just above, and cgi keeps the uploaded bytes as
        // a file.
        assertEquals(MediaStorage.WriteResult.OK, manager.writeMedia("General/Planning", false, "log.xml", log));
        assertEquals("log.xml", cgi.storedFiles().get(0).getFileName().toString());
        // The stored bytes are read back and compared, to show the upload kept its content
        // unchanged.
        assertEquals("<EssenceMark/>", new String(Files.readAllBytes(cgi.storedFiles().get(0)), StandardCharsets.UTF_8));
    }

    @Test
    public void irisAtTheLastFNumberShowsTheSliderAtItsEnd() throws Exception {
        // The camera's iris stands at the last F-number of its list (2.8, 4.0, 5.6, 8.0).
        linear.properties().put("Camera.Iris.Value", 8.0);
        ConnectorStatus status = deviceStatus();
        manager = new CameraManagerBase(new CommunicationModuleSettingData("admin", "secret", "CAM-S", "20001",
                "1.00", StandInState.HOST, port, "", null), status);

        assertEquals(CameraServiceApi.OpenResult.SUCCESS, manager.openCamera(module(), false).getOpenResult());
        assertTrue(statusSeen.await(3, TimeUnit.SECONDS));
        // Both reads happen while holding the ConnectorStatus class lock, so the text and value
        // come from the same moment.
        synchronized (ConnectorStatus.class) {
            assertEquals("F8.0", status.getMonitorStatus().getIris().getText());
            // This is the reverse of the iris mapping above: the last of four F-numbers puts the
            // slider at 1.0.
            assertEquals(1.0, status.getMonitorStatus().getIris().getValue(), 1e-9);
        }
    }
}
