package com.draratro.promobile.ctbm.common.logic.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.connector.model.CommunicationModuleSettingData;
import app.device.callback.CameraModuleBase;
import app.device.callback.CameraServiceApi;
import app.device.callback.MediaStorage;
import camera.monitor.status.ConnectorStatus;
import camera.standin.CgiHandler;
import camera.standin.LinearHandler;
import camera.standin.StandInState;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Savona-AR wireless module's manager (port 8080 in the app) against the camera stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RemoteDeviceManagerTest {

    private StandInState state;
    private CgiHandler cgi;
    private LinearHandler linear;
    private int port;
    private RemoteDeviceManager manager;

    @Before
    public void setUp() throws Exception {
        state = new StandInState(StandInState.Kind.SAVONA, "CAM-R", "40001");
        state.setCredentials("admin", "secret");
        cgi = new CgiHandler(state);
        linear = new LinearHandler(state);
        linear.forwardHttpTo(cgi.start(0));
        // Only the linear port is handed to the manager; HTTP requests reach the CGI handler
        // through the forward set on the line above.
        port = linear.start(0);
        Map<String, Object> ftp = new HashMap<>();
        ftp.put("ftp_host_name", "upload.example");
        // Holds a single upload option under the key ftp1, the key that setFtpUploadDirectory
        // names below.
        linear.properties().put("Network.Service.Upload.Option", Collections.singletonMap("ftp1", ftp));
        Map<String, Object> config = new HashMap<>();
        config.put("LiveLogging", Collections.singletonMap("enabled", true));
        // Live logging is reported as enabled inside the system configuration the camera returns.
        linear.properties().put("System.Config", config);
    }

    @After
    public void tearDown() {
        if (manager != null) {
            // Unlocks the manager before the handlers it talks to are closed.
            manager.setLocked(false);
        }
        linear.close();
        cgi.close();
    }

    @Test
    public void opensSetsUploadFolderAndUploadsLiveLog() throws Exception {
        manager = new RemoteDeviceManager(new CommunicationModuleSettingData("admin", "secret", "CAM-R", "40001",
                "1.00", StandInState.HOST, port, "", null), new ConnectorStatus());

        // An empty module is enough because no callback is observed in this test.
        CameraServiceApi.OpenResultInfo result = manager.openCamera(CameraModuleBase.createEmpty(), false);
        assertEquals(CameraServiceApi.OpenResult.SUCCESS, result.getOpenResult());
        assertEquals("CAM-R", manager.getCameraInfo().getModelName());
        // A successful open hands the camera the keys to notify about.
        assertTrue(linear.methods().contains("P.Process.Execute"));

        assertTrue(manager.setFtpUploadDirectory("ftp1", "/incoming"));
        // Reads back the nested maps: the ftp1 option first, then the transfer map that the call
        // added beside ftp_host_name.
        Map<?, ?> option = (Map<?, ?>) ((Map<?, ?>) linear.properties().get("Network.Service.Upload.Option")).get("ftp1");
        assertEquals("/incoming", ((Map<?, ?>) option.get("transfer")).get("ftp_upload_dir"));

        manager.setStorage(new LiveLoggingOverHttp(StandInState.HOST, port, "admin", "secret"));
        byte[] log = "<EssenceMark/>".getBytes(StandardCharsets.UTF_8);
        assertEquals(MediaStorage.WriteResult.OK, manager.writeMedia("General/Planning", false, "log.xml", log));
        // The live log shows up as the CGI handler's first stored file, under its own name.
        assertEquals("log.xml", cgi.storedFiles().get(0).getFileName().toString());
    }
}
