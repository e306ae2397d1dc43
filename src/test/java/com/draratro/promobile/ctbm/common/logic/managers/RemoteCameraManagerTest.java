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
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Savona-AR camera's manager (port 80 in the app) against the camera stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RemoteCameraManagerTest {

    private StandInState state;
    private CgiHandler cgi;
    private LinearHandler linear;
    private int port;
    private RemoteCameraManager manager;
    /**
     * Counted down by the module's status callback, so the test can wait until a status has been
     * published after the open.
     */
    private final CountDownLatch statusSeen = new CountDownLatch(1);

    @Before
    public void setUp() throws Exception {
        state = new StandInState(StandInState.Kind.SAVONA, "CAM-T", "60001");
        state.setCredentials("admin", "secret");
        cgi = new CgiHandler(state);
        linear = new LinearHandler(state);
        // The CGI handler gets its own free port and the linear handler forwards HTTP requests to
        // it, so the single linear port serves both kinds of request.
        linear.forwardHttpTo(cgi.start(0));
        port = linear.start(0);
        // What this camera reports of its shooting settings.
        String[][] settings = {{"Camera.Shutter.SettingMethod", "Manual"}, {"Camera.Shutter.Mode", "Speed"},
            {"Camera.Focus.Distance.Unit", "Meter"}, {"Camera.ShootingMode", "SDR"}, {"Camera.Gain.Mode", "dB"},
            {"Camera.Gain.SettingMethod", "Manual"}, {"Paint.Gamma.Value", "STD"}, {"Paint.Gamma.Type", "STD"}};
        // Each row is a property key and value, put as strings into the linear handler's property
        // map.
        for (String[] setting : settings) {
            linear.properties().put(setting[0], setting[1]);
        }
        // These two values are a boolean and an empty map rather than strings, so they are put one
        // at a time instead of through the table above.
        linear.properties().put("Camera.Shutter.Enabled", true);
        linear.properties().put("Button.Assign", new HashMap<String, Object>());
        // This camera lists its iris positions as whole numbers.
        linear.capabilities().put("Camera.Iris.Value",
                Arrays.asList(true, 400L, Arrays.asList(280L, 400L, 560L, 800L)));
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
        // Clearing the property keeps this port override from carrying into later tests in the
        // same JVM.
        System.clearProperty("camera.http.port");
    }

    private CameraModuleBase module() {
        return new CameraModuleBase(null, null) {
            // Only this callback does anything; it releases the latch the test waits on.
            @Override public void onStatusChanged(ConnectorStatus status) { statusSeen.countDown(); }
            @Override public void onCameraClosed(boolean user) { }
            @Override public void onClipUploadStatusChanged(List<ClipUploadStatus> list) { }
            @Override public void onCameraOpened(boolean user) { }
        };
    }

    /** The status the app keeps for a connector with a camera attached. */
    private static ConnectorStatus deviceStatus() {
        return new ConnectorStatus(new CameraConnectionInfo(StandInState.HOST, AppConstants.ConnectionState.CONNECTED,
                new ConnectedDeviceInfo(), new ConnectedDeviceInfo("", "CAM-T", "1.00", "60001", CameraType.SAVONA_AR), true, false));
    }

    @Test
    public void opensSetsShutterAngleAndUploadsLiveLog() throws Exception {
        manager = new RemoteCameraManager(new CommunicationModuleSettingData("admin", "secret", "CAM-T", "60001",
                "1.00", StandInState.HOST, port, "", null), deviceStatus());

        CameraServiceApi.OpenResultInfo result = manager.openCamera(module(), false);
        assertEquals(CameraServiceApi.OpenResult.SUCCESS, result.getOpenResult());
        // Waits up to three seconds because the status callback can arrive after openCamera has
        // returned.
        assertTrue(statusSeen.await(3, TimeUnit.SECONDS));
        assertEquals("CAM-T", manager.getCameraInfo().getModelName());
        // The handler's record of called methods shows that the open went through digest
        // authentication.
        assertTrue(linear.methods().contains("Alternate.Authentication.Digest"));

        // A shutter angle goes to the camera at once, with the angle mode it needs.
        manager.setShutterAngleValue(180);
        // Setting 180 also moved the shutter mode from Speed, loaded in setUp, to Angle.
        assertEquals("Angle", linear.properties().get("Camera.Shutter.Mode"));
        assertEquals(180L, ((Map<?, ?>) linear.properties().get("Camera.Shutter.Angle.Value")).get("cam"));
        assertTrue(linear.methods().contains("P.Process.Execute"));

        // The storage uses the same linear port and reaches the CGI handler through the HTTP
        // forward.
        manager.setStorage(new LiveLoggingOverHttp(StandInState.HOST, port, "admin", "secret"));
        byte[] log = "<EssenceMark/>".getBytes(StandardCharsets.UTF_8);
        assertEquals(MediaStorage.WriteResult.OK, manager.writeMedia("General/Planning", false, "log.xml", log));
        // The upload becomes the CGI handler's first stored file, under the name passed to
        // writeMedia.
        assertEquals("log.xml", cgi.storedFiles().get(0).getFileName().toString());
        assertEquals("<EssenceMark/>", new String(Files.readAllBytes(cgi.storedFiles().get(0)), StandardCharsets.UTF_8));
    }
}
