package com.draratro.promobile.ctbm.common.logic.managers;

import static org.junit.Assert.assertEquals;

import app.device.callback.MediaStorage;
import camera.standin.FtpHandler;
import camera.standin.StandInState;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Live logging over FTP (the storage of cameras that take it by FTP) against the camera stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FtpStorageTest {

    private StandInState state;
    private FtpHandler ftp;
    private int port;
    private FtpStorage storage;

    @Before
    public void setUp() throws Exception {
        state = new StandInState(StandInState.Kind.SAVONA, "CAM-F", "50001");
        state.setCredentials("admin", "secret");
        ftp = new FtpHandler(state);
        port = ftp.start(0);
    }

    @After
    public void tearDown() {
        if (storage != null) {
            storage.close();
        }
        ftp.close();
    }

    @Test
    public void uploadsListsAndReadsBackPlanningFiles() throws Exception {
        storage = new FtpStorage(StandInState.HOST, port, "admin", "secret");
        byte[] plan = "<Planning/>".getBytes(StandardCharsets.UTF_8);

        assertEquals(MediaStorage.WriteResult.OK, storage.writeFile("plan.xml", plan));
        // The upload counts as done once the data is sent; the camera files it a moment later.
        Path stored = state.root().resolve("Planning/plan.xml");
        for (int i = 0; i < 40 && !Files.exists(stored); i++) {
            Thread.sleep(50);
        }
        assertEquals("<Planning/>", new String(Files.readAllBytes(stored), StandardCharsets.UTF_8));

        assertEquals(Arrays.asList("ftp://" + StandInState.HOST + "/Planning/plan.xml"), storage.getFileList(""));
        assertEquals("<Planning/>", storage.getSetting("ftp://" + StandInState.HOST + "/Planning/plan.xml"));
    }

    /** A file that is not on the camera reads as nothing, and the camera's files still read after it. */
    @Test(timeout = 60000)
    public void aMissingFileReadsAsNothingAndTheNextReadStillWorks() throws Exception {
        Files.createDirectories(state.root().resolve("Planning"));
        Files.write(state.root().resolve("Planning/plan.xml"), "<Planning/>".getBytes(StandardCharsets.UTF_8));
        storage = new FtpStorage(StandInState.HOST, port, "admin", "secret");

        assertEquals(null, storage.getSetting("ftp://" + StandInState.HOST + "/Planning/gone.xml"));
        assertEquals("<Planning/>", storage.getSetting("ftp://" + StandInState.HOST + "/Planning/plan.xml"));
    }

    /** The camera cannot file the upload (its Planning folder is taken by a file): the write is not reported done. */
    @Test
    public void anUploadTheCameraFailsToStoreIsNotReportedDone() throws Exception {
        Files.write(state.root().resolve("Planning"), new byte[] {1});
        storage = new FtpStorage(StandInState.HOST, port, "admin", "secret");

        assertEquals(MediaStorage.WriteResult.OTHER, storage.writeFile("plan.xml", "<Planning/>".getBytes(StandardCharsets.UTF_8)));
    }

    /** The media id is "extdisc" only while the camera holds SYSPRO.XML. */
    @Test
    public void theMediaIdFollowsTheSystemFile() throws Exception {
        storage = new FtpStorage(StandInState.HOST, port, "admin", "secret");
        assertEquals("", storage.getMediaId());

        Files.write(state.root().resolve("SYSPRO.XML"), "<SystemProfile/>".getBytes(StandardCharsets.UTF_8));
        assertEquals("extdisc", storage.getMediaId());
    }

    @Test
    public void refusedLoginWritesNothing() {
        storage = new FtpStorage(StandInState.HOST, port, "admin", "wrong");
        assertEquals(MediaStorage.WriteResult.OTHER, storage.writeFile("plan.xml", new byte[] {1}));
        assertEquals(false, Files.exists(state.root().resolve("Planning/plan.xml")));
    }
}
