package app.device.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.servicelog.ClipSet;
import app.util.AppConfig;
import app.util.CameraType;
import app.util.UdpReceiver;

import camera.standin.CameraStandIn;
import camera.standin.StandInState;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An M-SEARCH reply becomes a device through its description, served by a stand-in on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class SsdpDeviceSearchTaskTest {

    /**
     * Root device description: one DigitalImaging service whose SCPDURL, /did.xml, is a path on
     * the same server that LOCATION names.
     */
    private static final String DD = "<?xml version=\"1.0\"?><root xmlns=\"urn:schemas-upnp-org:device-1-0\"><device>"
            + "<friendlyName>FX6 Camera</friendlyName><UDN>uuid:0000-1111</UDN><serviceList><service>"
            + "<serviceType>urn:schemas-sony-com:service:DigitalImaging:1</serviceType><SCPDURL>/did.xml</SCPDURL>"
            + "</service></serviceList></device></root>";
    /**
     * The service document that supplies the model ILME-FX6 and serial 5001234 asserted later.
     */
    private static final String DID = "<?xml version=\"1.0\"?><scpd xmlns=\"urn:schemas-sony-com:av\"><X_DigitalImagingDeviceInfo>"
            + "<X_DeviceInfo><X_ModelName>ILME-FX6</X_ModelName><X_SerialVersion>5001234</X_SerialVersion>"
            + "<X_ServerType>Pro Camera Remote Control</X_ServerType><X_FirmwareVersion>2.00</X_FirmwareVersion></X_DeviceInfo>"
            + "<X_PTP_Information><X_PTP_Version>1.0</X_PTP_Version></X_PTP_Information>"
            + "<X_DeviceCapability><X_WirelessTcLink>Inactive</X_WirelessTcLink></X_DeviceCapability>"
            + "</X_DigitalImagingDeviceInfo></scpd>";

    private HttpServer server;

    @Before
    public void serveDescription() throws Exception {
        // Port 0 picks a free port, read back later through getAddress; a backlog of 0 leaves the
        // queue length to the system.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        for (final String[] doc : new String[][]{{"/dd.xml", DD}, {"/did.xml", DID}}) {
            // Each context answers with status 200, its full document and the exact byte count as
            // length, then closes the exchange so the response completes.
            server.createContext(doc[0], exchange -> {
                byte[] body = doc[1].getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            });
        }
        server.start();
    }

    @After
    public void stop() {
        // Stops at once without waiting for open exchanges, so the next test binds a fresh server.
        server.stop(0);
    }

    private static void reply(SsdpDeviceSearchTask task, String text) throws Exception {
        Constructor<?> create = Class.forName("app.device.connect.SsdpDeviceSearchTask$SsdpResponseListener")
                .getDeclaredConstructor(SsdpDeviceSearchTask.class);
        create.setAccessible(true);
        UdpReceiver.DatagramListener listener = (UdpReceiver.DatagramListener) create.newInstance(task);
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        listener.onDatagram("127.0.0.1", 1900, data, data.length, text);
    }

    @Test
    public void replyWithLocationBecomesAPtpIpDevice() throws Exception {
        List<ClipSet.ClipItem> results = new ArrayList<>();
        CountDownLatch done = new CountDownLatch(1);
        // No such interface: nothing is sent, only the replies given below are handled.
        SsdpDeviceSearchTask task = new SsdpDeviceSearchTask(null, "none0", results, done);
        String location = "http://127.0.0.1:" + server.getAddress().getPort() + "/dd.xml";
        reply(task, "HTTP/1.1 200 OK\r\nST: urn:schemas-sony-com:service:DigitalImaging:1\r\nLOCATION: " + location + "\r\n\r\n");
        // A second reply without LOCATION adds nothing, which is why exactly one result is
        // expected.
        reply(task, "HTTP/1.1 200 OK\r\nST: upnp:rootdevice\r\n\r\n");
        // run() is called on the test thread; the assertions expect the latch counted down and the
        // results filled once it returns.
        task.run();

        assertEquals(0, done.getCount());
        assertEquals(1, results.size());
        ClipSet.ClipItem device = results.get(0);
        assertEquals("127.0.0.1", device.getHost());
        assertEquals("ILME-FX6", device.getModelName());
        assertEquals("5001234", device.getSerialNumber());
        assertEquals(CameraType.PTP_IP, device.getDevice().getConnectionMode());
        assertEquals(location, device.getDevice().getProperties().get("key dd xml url"));
        assertEquals("value on", device.getDevice().getProperties().get("key tclink capability"));
    }

    @Test
    public void replyWithLowerCaseLocationHeaderBecomesADevice() throws Exception {
        List<ClipSet.ClipItem> results = new ArrayList<>();
        SsdpDeviceSearchTask task = new SsdpDeviceSearchTask(null, "none0", results, new CountDownLatch(1));
        String location = "http://127.0.0.1:" + server.getAddress().getPort() + "/dd.xml";
        // HTTP header names are case-insensitive, so a lower-case location header still leads to
        // the description.
        reply(task, "HTTP/1.1 200 OK\r\nST: urn:schemas-sony-com:service:DigitalImaging:1\r\nlocation: " + location + "\r\n\r\n");
        task.run();

        assertEquals(1, results.size());
        assertEquals("ILME-FX6", results.get(0).getModelName());
    }

    @Test
    public void replyWithoutLocationGivesNoDevice() throws Exception {
        List<ClipSet.ClipItem> results = new ArrayList<>();
        SsdpDeviceSearchTask task = new SsdpDeviceSearchTask(null, "none0", results, new CountDownLatch(1));
        // A NOTIFY with only an NT header has no LOCATION to fetch, so no device results.
        reply(task, "NOTIFY * HTTP/1.1\r\nNT: upnp:rootdevice\r\n\r\n");
        task.run();
        assertEquals(0, results.size());
    }

    @Test
    public void searchGoesWhereTheDiscoverySettingPoints() throws Exception {
        CameraStandIn camera = new CameraStandIn(new StandInState(StandInState.Kind.PTPIP, "ILME-FX6", "5001234"));
        try {
            // Both servers take system-picked ports; the SSDP port goes into the discovery setting
            // below.
            camera.startHttp(0);
            int ssdp = camera.startSsdp(0);
            // The override config.json a user places in the app's files folder; AppConfig reads it
            // once per process, so the instance a former test left is dropped first.
            File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "config.json");
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(("{\"discovery\": {\"interface\": \"lo\", \"ssdp\": \"127.0.0.1:" + ssdp + "\"}}")
                        .getBytes(StandardCharsets.UTF_8));
            }
            Field instance = AppConfig.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
            AppConfig.init(RuntimeEnvironment.getApplication());

            List<ClipSet.ClipItem> results = new ArrayList<>();
            CountDownLatch done = new CountDownLatch(1);
            // The interface comes from the setting just read; the search gets up to 10 seconds to
            // count the latch down.
            new SsdpDeviceSearchTask(null, AppConfig.getDiscoveryInterface(), results, done).startDiscovery(2, 300);
            assertTrue(done.await(10, TimeUnit.SECONDS));

            assertEquals(1, results.size());
            assertEquals("127.0.0.1", results.get(0).getHost());
            assertEquals("ILME-FX6", results.get(0).getModelName());
        } finally {
            camera.close();
        }
    }
}
