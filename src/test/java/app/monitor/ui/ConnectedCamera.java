package app.monitor.ui;

import static org.junit.Assert.assertEquals;

import app.connector.model.CameraConnectionInfo;
import app.device.connect.ConnectResult;
import app.device.connect.ConnectResultInfo;
import app.servicelog.ClipSet;
import app.util.CameraType;
import camera.standin.CameraStandIn;
import camera.standin.CgiHandler;
import com.draratro.promobile.ctbm.common.logic.managers.CameraRemoteManager;
import camera.standin.PtpIpHandler;
import camera.standin.RtspHandler;
import camera.standin.StandInState;
import com.draratro.promobile.ctbm.main.activities.StartPath;

import java.io.Closeable;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Collections;

import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.forward.AcceptAllForwardingFilter;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;

/**
 * A PTP/IP camera (the camera stand-in) on 127.0.0.1, listed and connected through ClipSet as the
 * connector screen does after an SSDP search: the item carries the description URL, the first open
 * hands back the camera's host key, the user accepts it with the login, the second open connects.
 * The camera's SSH (port 22) forwards to its PTP/IP port 15740, as on the camera; its web server is on port 8080.
 */
public final class ConnectedCamera implements Closeable {

    public final StandInState state = new StandInState(StandInState.Kind.PTPIP, "STANDIN-CAM", "00000001");
    public final CameraStandIn standIn = new CameraStandIn(state);
    public final PtpIpHandler camera = standIn.add(new PtpIpHandler(state));
    private final SshServer sshd = SshServer.setUpDefaultServer();

    public ConnectedCamera() throws Exception {
        camera.start(15740);
        // The camera's web server (description, media, CGI) on its port 8080, which the app reaches
        // through the SSH forward to write files to it.
        standIn.startHttp(8080);
        new CgiHandler(state).routeOn(standIn.http());
        sshd.setHost(StandInState.HOST);
        sshd.setPort(22);
        sshd.setKeyPairProvider(new SimpleGeneratorHostKeyProvider(Files.createTempDirectory("sshd").resolve("hostkey.ser")));
        sshd.setPasswordAuthenticator((user, password, session) -> "camera".equals(user) && "secret".equals(password));
        sshd.setForwardingFilter(AcceptAllForwardingFilter.INSTANCE);
        sshd.start();
    }

    /**
     * Lists the camera and connects to it; returns the connected device. What it offers (MONITOR2,
     * job list, storyboard...) the app takes from what the camera reports, its recorder capabilities
     * from its model table by the camera's model name.
     */
    public CameraConnectionInfo connect() {
        ClipSet clipSet = ClipSet.getInstance();
        ClipSet.ClipItem item = new ClipSet.ClipItem(StandInState.HOST, state.getModelName(), state.getFriendlyName(),
                state.getSerialNumber(), state.getFirmwareVersion(), CameraType.PTP_IP, true, false);
        item.putAttribute(true, "key dd xml url", state.httpBase() + "/upnp/dd.xml");
        clipSet.setEntries(Collections.singletonList(item));
        CameraConnectionInfo info = clipSet.findDevice(state.getModelName(), state.getSerialNumber());
        ConnectResultInfo first = clipSet.connectDevice(info, false, null);
        assertEquals(ConnectResult.WIRELESS_MODULE_AUTH_FAILED, first.getResult());
        clipSet.updateDeviceInfo(state.getModelName(), state.getSerialNumber(), "camera", "secret", first.getFingerPrint());
        assertEquals(ConnectResult.SUCCESS, clipSet.connectDevice(info, false, null).getResult());
        return clipSet.findDevice(state.getModelName(), state.getSerialNumber());
    }

    /** Starts the camera's monitoring stream (RTSP), which carries the given timecode, and reports its URL; before connect(). */
    public void startStream(int hours, int minutes, int seconds, int frames) throws IOException {
        RtspHandler stream = standIn.add(new RtspHandler());
        stream.start(0);
        stream.setTimecode(hours, minutes, seconds, frames);
        camera.setStringProperty(0xE003 /* Network service RTSP server URL */, stream.url());
    }

    /** Waits, letting the app run, until the camera holds the property at the value; asserts it does. */
    public void awaitProperty(int code, long value) {
        long end = System.currentTimeMillis() + 10000;
        while (!Long.valueOf(value).equals(camera.property(code)) && System.currentTimeMillis() < end) {
            StartPath.settle();
        }
        assertEquals(Long.valueOf(value), camera.property(code));
    }

    @Override
    public void close() throws IOException {
        // The session is closed as the manager's own tests do, and the app forgets the camera, so
        // that later tests in this JVM start with no device.
        ClipSet clipSet = ClipSet.getInstance();
        CameraConnectionInfo info = clipSet.findDevice(state.getModelName(), state.getSerialNumber());
        if (info != null && clipSet.getController(info) instanceof CameraRemoteManager) {
            ((CameraRemoteManager) clipSet.getController(info)).reset();
        }
        clipSet.clear();
        sshd.stop(true);
        standIn.close();
    }
}
