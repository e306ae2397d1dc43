package app.device.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.util.AppConfig;

import camera.standin.MdnsResponder;
import camera.standin.StandInState;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Parsing of mDNS replies to the "_mdc._tcp" query into a found service; the query goes where the
 * discovery setting points (the stand-in on 127.0.0.1).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NsdClientTest {

    /**
     * Writes a DNS name as length-prefixed labels ended by a zero byte, so "_mdc._tcp.local"
     * becomes 4 "_mdc", 4 "_tcp", 5 "local", 0: 17 bytes. The length byte counts characters, which
     * equal UTF-8 bytes only for ASCII names.
     */
    private static void name(DataOutputStream os, String name) throws Exception {
        for (String label : name.split("\\.")) {
            os.writeByte(label.length());
            os.write(label.getBytes(StandardCharsets.UTF_8));
        }
        os.writeByte(0);
    }

    /**
     * Every record is owned by "cam._mdc._tcp.local" (21 bytes), with class 1 (IN) and a TTL of
     * 120 seconds, followed by the data length and the data, so a record takes 31 bytes plus its
     * data.
     */
    private static void record(DataOutputStream os, int type, byte[] data) throws Exception {
        name(os, "cam._mdc._tcp.local");
        os.writeShort(type);
        os.writeShort(1);
        os.writeInt(120);
        os.writeShort(data.length);
        os.write(data);
    }

    /** The message header and the "_mdc._tcp.local" question (type ANY), with answerCount answers. */
    private static void header(DataOutputStream os, int flags, int answerCount) throws Exception {
        // Message ID 0, then the flags, one question, answerCount answers, and no authority or
        // additional records; the question asks for type 255 (ANY) in class 1.
        os.writeShort(0);
        os.writeShort(flags);
        os.writeShort(1);
        os.writeShort(answerCount);
        os.writeShort(0);
        os.writeShort(0);
        name(os, "_mdc._tcp.local");
        os.writeShort(255);
        os.writeShort(1);
    }

    /** The message in a 1024-byte buffer, as the client receives it. */
    private static byte[] padded(ByteArrayOutputStream bs) {
        // The parser gets all 1024 bytes, with zeros after the message's end.
        byte[] buffer = new byte[1024];
        System.arraycopy(bs.toByteArray(), 0, buffer, 0, bs.size());
        return buffer;
    }

    /** A reply (or query, when flags is 0) echoing the question, with TXT, SRV and, if asked, A. */
    private static byte[] reply(int flags, boolean withAddress) throws Exception {
        ByteArrayOutputStream bs = new ByteArrayOutputStream();
        DataOutputStream os = new DataOutputStream(bs);
        header(os, flags, withAddress ? 3 : 2);
        ByteArrayOutputStream txt = new ByteArrayOutputStream();
        for (String s : new String[]{"model=CAM-1", "serial=0012", "qr_setup=enabled"}) {
            txt.write(s.length());
            txt.write(s.getBytes(StandardCharsets.UTF_8));
        }
        record(os, 16, txt.toByteArray());
        // SRV data: priority 0, weight 0, port 0x1F90 (8080), and the root name as target.
        record(os, 33, new byte[]{0, 0, 0, 0, 0x1F, (byte) 0x90, 0});
        if (withAddress) {
            record(os, 1, new byte[]{127, 0, 0, 1});
        }
        return padded(bs);
    }

    private static NsdServiceInfo parse(byte[] buffer) throws Exception {
        NsdClient client = new NsdClient();
        // Gives the client's two private service-type fields the plain and ".local" forms of the
        // service, then invokes the private parseResponse on the raw buffer; a null return means
        // no device.
        for (String f : new String[]{"serviceType", "fullServiceType"}) {
            Field field = NsdClient.class.getDeclaredField(f);
            field.setAccessible(true);
            field.set(client, f.equals("serviceType") ? "_mdc._tcp" : "_mdc._tcp.local");
        }
        Method parse = NsdClient.class.getDeclaredMethod("parseResponse", byte[].class);
        parse.setAccessible(true);
        return (NsdServiceInfo) parse.invoke(client, (Object) buffer);
    }

    @Test
    public void replyGivesAddressAndTxtRecords() throws Exception {
        // 0x8400 sets the response and authoritative-answer bits.
        NsdServiceInfo info = parse(reply(0x8400, true));
        assertEquals("127.0.0.1", info.getAddress().getHostAddress());
        assertEquals("CAM-1", info.getTxtRecords().get("model"));
        assertEquals("0012", info.getTxtRecords().get("serial"));
        assertEquals("enabled", info.getTxtRecords().get("qr_setup"));
    }

    @Test
    public void queriesAndRepliesWithoutAddressAreNoDevice() throws Exception {
        // Flags 0 turn the same message into a query, which yields null even with an A record; a
        // response without an A record yields null as well.
        assertNull(parse(reply(0, true)));
        assertNull(parse(reply(0x8400, false)));
    }

    @Test
    public void nameCompressedToAnOffsetPast255StillGivesTheAddress() throws Exception {
        ByteArrayOutputStream bs = new ByteArrayOutputStream();
        DataOutputStream os = new DataOutputStream(bs);
        header(os, 0x8400, 3);
        ByteArrayOutputStream txt = new ByteArrayOutputStream();
        // Twenty TXT strings take 130 bytes for keys 0 to 9 and 150 for keys 10 to 19, making the
        // TXT record 311 bytes; after the 33-byte header and question, the SRV name starts at
        // offset 344.
        for (int i = 0; i < 20; i++) {
            String s = "key" + i + "=value-" + i;
            txt.write(s.length());
            txt.write(s.getBytes(StandardCharsets.UTF_8));
        }
        record(os, 16, txt.toByteArray());
        int srvName = bs.size();
        record(os, 33, new byte[]{0, 0, 0, 0, 0x1F, (byte) 0x90, 0});
        // The A record's name points back to the SRV record's name, past offset 255.
        os.writeShort(0xC000 | srvName);
        // The rest of the A record is written by hand because record always spells its name out:
        // type 1, class IN, TTL 120, four data bytes.
        os.writeShort(1);
        os.writeShort(1);
        os.writeInt(120);
        os.writeShort(4);
        os.write(new byte[]{127, 0, 0, 1});
        byte[] buffer = padded(bs);

        // Confirms the layout really puts the pointer target beyond a one-byte offset, so the test
        // cannot pass without exercising that case.
        assertTrue(srvName > 255);
        NsdServiceInfo info = parse(buffer);
        assertNotNull(info);
        assertEquals("127.0.0.1", info.getAddress().getHostAddress());
    }

    @Test
    public void queryToTheConfiguredAddressFindsTheStandIn() throws Exception {
        // start(0) lets the system pick a port and returns it; the discovery setting then sends
        // the query to that port on 127.0.0.1.
        StandInState state = new StandInState(StandInState.Kind.SAVONA, "CAM-1", "10001");
        MdnsResponder camera = new MdnsResponder(state);
        int port = camera.start(0);
        configure("{\"discovery\": {\"mdns\": \"127.0.0.1:" + port + "\"}}");

        // Callbacks may arrive on another thread, so results go into a copy-on-write list and the
        // stop callback releases a latch.
        final List<NsdServiceInfo> found = new CopyOnWriteArrayList<>();
        final CountDownLatch stopped = new CountDownLatch(1);
        NsdClient client = new NsdClient();
        client.setSendOptions(1, 500);
        client.startDiscovery("_mdc._tcp", new DiscoveryListener() {
            @Override public void onDiscoveryStarted(String serviceType) { }
            @Override public void onDiscoveryStopped(String serviceType) { stopped.countDown(); }
            @Override public void onServiceFound(NsdServiceInfo serviceInfo) { found.add(serviceInfo); }
        });

        // Waits at most 5 seconds for discovery to stop; the responder is closed before the
        // assertions, so a failed assertion leaves no socket bound.
        boolean done = stopped.await(5, TimeUnit.SECONDS);
        camera.close();
        assertTrue(done);
        assertEquals(1, found.size());
        assertEquals("127.0.0.1", found.get(0).getAddress().getHostAddress());
        assertEquals("CAM-1", found.get(0).getTxtRecords().get("model"));
    }

    /** Writes the override config.json a user would place in the app's files folder and reads it in. */
    private static void configure(String json) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Overwrites any config.json a former test left in the external files folder.
        File file = new File(context.getExternalFilesDir(null), "config.json");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        // AppConfig reads its files once per process; a test process may have read them already.
        Field instance = AppConfig.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The field is static, so null serves as the target object; init then reads the new file.
        instance.set(null, null);
        AppConfig.init(context);
    }
}
