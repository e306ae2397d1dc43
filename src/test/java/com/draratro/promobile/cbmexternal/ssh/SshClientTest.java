package com.draratro.promobile.cbmexternal.ssh;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.forward.AcceptAllForwardingFilter;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.junit.Test;

/**
 * SshClient through its native library (the stand-in over libssh) against an SSH server on
 * 127.0.0.1 that, like the camera, forwards a tunnel to a local service (here an echo socket).
 */
public class SshClientTest {

    @Test
    public void authenticatesAndCarriesATunnel() throws Exception {
        SshServer sshd = SshServer.setUpDefaultServer();
        sshd.setHost("127.0.0.1");
        // Port 0 lets the server choose a free port, which getPort returns after start.
        sshd.setPort(0);
        // The host key is generated into a fresh temporary directory.
        sshd.setKeyPairProvider(new SimpleGeneratorHostKeyProvider(Files.createTempDirectory("sshd").resolve("hostkey.ser")));
        sshd.setPasswordAuthenticator((user, password, session) -> "camera".equals(user) && "secret".equals(password));
        sshd.setForwardingFilter(AcceptAllForwardingFilter.INSTANCE);
        sshd.start();
        // Port 0 and a backlog of 1: the echo server takes a single connection on a free port.
        try (ServerSocket echo = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            Thread echoer = new Thread(() -> {
                try (Socket s = echo.accept()) {
                    InputStream in = s.getInputStream();
                    OutputStream out = s.getOutputStream();
                    byte[] b = new byte[64];
                    // Writes each chunk straight back until read stops returning bytes.
                    for (int n; (n = in.read(b)) > 0; ) {
                        out.write(b, 0, n);
                        out.flush();
                    }
                } catch (Exception ignored) {
                }
            });
            echoer.start();

            SshClient client = new SshClient(null);
            assertTrue(client.createInstance().isOK());
            assertTrue(client.connect("127.0.0.1", sshd.getPort()).isOK());
            assertEquals(32, client.getFingerPrint().length);
            // The wrong password must fail before the right one succeeds on the same connection.
            assertFalse(client.authenticate("camera", "wrong", SshClient.AuthType.PASSWORD).isOK());
            assertTrue(client.authenticate("camera", "secret", SshClient.AuthType.PASSWORD).isOK());

            SshClient.TunnelInfo tunnel = new SshClient.TunnelInfo();
            tunnel.srcHost = "127.0.0.1";
            // The test opens its socket on tunnel.srcPort afterwards, so it relies on startTunnel
            // writing the bound port back into this TunnelInfo.
            tunnel.srcPort = 0;
            tunnel.dstHost = "127.0.0.1";
            tunnel.dstPort = echo.getLocalPort();
            assertTrue(client.startTunnel(Collections.singletonList(tunnel)).isOK());
            try (Socket s = new Socket("127.0.0.1", tunnel.srcPort)) {
                // A five-second read timeout makes a silent tunnel throw instead of blocking
                // forever.
                s.setSoTimeout(5000);
                byte[] sent = "PTP/IP".getBytes(StandardCharsets.US_ASCII);
                s.getOutputStream().write(sent);
                byte[] got = new byte[sent.length];
                int off = 0;
                // One read may return fewer bytes than asked for, so reading repeats until all six
                // bytes of "PTP/IP" are in.
                while (off < got.length) {
                    off += s.getInputStream().read(got, off, got.length - off);
                }
                assertArrayEquals(sent, got);
            }
            assertTrue(client.stopTunnel().isOK());
            assertTrue(client.disconnect().isOK());
            assertTrue(client.deleteInstance().isOK());
        } finally {
            // Stops the server immediately, whether or not the assertions passed.
            sshd.stop(true);
        }
    }
}
