/*
 * Discovers cameras on one named network interface over SSDP. run binds a UdpReceiver to the
 * interface's first IPv4 address, starts listening, then multicasts an M-SEARCH sendCount times,
 * sleeping sendInterval after each send. Replies reach SsdpResponseListener on the receiver's
 * side, which stores each responder's LOCATION URL by source IP in locationByIp. Once sending ends
 * or fails, the receiver is closed and each stored description is loaded, classified and appended
 * to the shared results list. doneLatch is counted down last in every path, so a waiting caller
 * always wakes.
 */
package app.device.connect;

import android.content.Context;

import app.servicelog.ClipSet.ClipItem;
import app.util.AppConfig;
import app.util.CameraType;
import app.util.StreamUtils;
import app.util.UdpReceiver;
import com.draratro.promobile.ctbm.common.logic.managers.DeviceDescription;
import com.draratro.promobile.ctbm.common.logic.managers.MexiCameraManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * SSDP DiscoveryThread
 */
public class SsdpDeviceSearchTask extends DiscoveryThread {

    private static final Logger LOG = LoggerFactory.getLogger(SsdpDeviceSearchTask.class);

    /**
     * Shared by the listener callback and run, and guarded by locking on itself. Keyed by sender
     * IP, so repeated replies from one device collapse into one entry and the latest LOCATION
     * wins.
     */
    private final Map<String, String> locationByIp = new HashMap<>();

    SsdpDeviceSearchTask(final Context context, final String interfaceName, List<ClipItem> results,
                         CountDownLatch doneSignal) {
        super(context, interfaceName, results, doneSignal);
    }

    @Override
    public void run() {
        {
            UdpReceiver udpReceiver = null;
            try {
                // SSDP M-SEARCH send source interface
                NetworkInterface networkInterface = NetworkInterface.getByName(interfaceName);
                // For an unknown interface name nothing is sent; the finally block still scans the
                // empty map and counts down the latch.
                if (networkInterface != null) {
                    // Stays empty when the interface has no IPv4 address, and is passed to
                    // UdpReceiver unchanged.
                    String sourceIp = "";
                    Enumeration<InetAddress> addresses = networkInterface.getInetAddresses();
                    while (addresses.hasMoreElements()) {
                        InetAddress address = addresses.nextElement();
                        if (address instanceof Inet4Address) {
                            // IPv6 is not precedence
                            sourceIp = address.getHostAddress();
                            break;
                        }
                    }
                    LOG.info("ssdp source address=" + sourceIp);

                    udpReceiver = new UdpReceiver(sourceIp);
                    // Listening starts before the first send so replies to the first M-SEARCH are
                    // not lost.
                    udpReceiver.startReceiving(new SsdpResponseListener(), true);

                    // M-SEARCH send, to the SSDP group unless the discovery setting names another
                    // address
                    InetSocketAddress multicastAddress = AppConfig.getSsdpAddress();
                    // MX asks responders to spread their replies over this many seconds.
                    final int MAN_TIME = 1; // [sec]

                    byte[] header = buildSearchRequest(multicastAddress.getHostString(), multicastAddress.getPort(), MAN_TIME);
                    LOG.info("SSDP Header:\n" + new String(header, StandardCharsets.UTF_8));
                    DatagramPacket packet = new DatagramPacket(header, header.length, multicastAddress);

                    // The loop variable shadows the field; this.sendCount is the bound. Listening
                    // lasts about sendCount × sendInterval ms, e.g. 3 sends 1000 ms apart listen
                    // for roughly 3 s.
                    for (int sendCount = 0; sendCount < this.sendCount; sendCount++) {
                        LOG.info("ssdp msearch send(" + (sendCount + 1) + "/" + this.sendCount + ").");
                        udpReceiver.send(packet);

                        Thread.sleep(sendInterval);
                    }
                }
            } catch (IOException | InterruptedException e) {
                // A send or sleep failure ends sending early; replies stored so far are still
                // classified in finally.
                LOG.info(e.getMessage(), e);
            } finally {
                StreamUtils.closeQuietly(udpReceiver);

                try {
                    // SSDP M-SEARCH response
                    synchronized (locationByIp) {
                        // device detection
                        synchronized (this.results) {
                            // An exception from an entry, such as a failed description load, is
                            // logged and that entry is skipped; the remaining entries are still visited.
                            for (Map.Entry<String, String> location : locationByIp.entrySet()) {
                                String ip = location.getKey();
                                try {
                                    // The description is fetched from each LOCATION URL while both
                                    // locks are held, so a late reply callback waits until
                                    // classification finishes.
                                    DeviceDescription deviceDescription = DeviceDescription.load(location.getValue());
                                    // Pro camera remotes become PTP_IP devices; scalar web API
                                    // devices become MEXI only when the version check on their
                                    // camera URL passes; any other description adds nothing.
                                    if (deviceDescription.isProCameraRemote()) {
                                        this.results.add(createDevice(deviceDescription, location.getValue(), CameraType.PTP_IP));
                                        LOG.info("PTP-IP Device Found(" + ip + ").");
                                    } else if (deviceDescription.isScalarWebApi()) {
                                        if (MexiCameraManager.checkApiVersion(deviceDescription.getCameraUrl())) {
                                            this.results.add(createDevice(deviceDescription, location.getValue(), CameraType.MEXI));
                                            LOG.info("Mexi Device Found(" + ip + ").");
                                        } else {
                                            LOG.info("This device is not target(" + ip + ").");
                                        }
                                    }
                                } catch (Exception e) {
                                    LOG.info(e.getMessage(), e);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Only logged; the done signal is still counted down below.
                    LOG.info(e.getMessage(), e);
                } finally {
                    // In finally so the waiter is released even when classification throws.
                    doneLatch.countDown();
                }
            }
        }
    }

    /**
     * Extract the value of the header from the received SSDP response.
     *
     * @param response SSDP response
     * @param name     SSDP response header name, e.g. "LOCATION"
     * @return SSDP response header value, or null if it is not found
     */
    private String extractHeaderValue(String response, String name) {
        // The colon is appended so "LOCATION" matches only a header name. Example: in
        // "...\r\nLocation: /dd.xml \r\n" the case-insensitive scan finds "Location:", front lands
        // after the colon, back at the next CRLF, and trim yields "/dd.xml".
        if (!name.endsWith(":")) {
            name = name + ":";
        }
        int nameIndex = -1;
        // The bound keeps regionMatches inside the string. The first match anywhere in the text
        // wins, even inside another line's value.
        for (int i = 0; i + name.length() <= response.length(); i++) {
            if (response.regionMatches(true, i, name, 0, name.length())) {
                nameIndex = i;
                break;
            }
        }
        int front = nameIndex == -1 ? -1 : nameIndex + name.length();
        // A header on the last line with no trailing CRLF makes back -1, so the method returns
        // null for it.
        int back = response.indexOf("\r\n", front);
        return (front == -1 || back == -1) ? null : response.substring(front, back).trim();
    }

    /**
     * Build SSDP M-SEARCH request
     *
     * @param host host
     * @param port port
     * @param mx   MX value [sec]
     */
    private byte[] buildSearchRequest(String host, int port, int mx) {
        // Locale.ENGLISH keeps the numbers in ASCII digits whatever the device locale; the empty
        // line after ST ends the request, and ST limits replies to devices offering that service.
        String header = "M-SEARCH * HTTP/1.1\r\n" +
                        String.format(Locale.ENGLISH, "HOST: %s:%d\r\n", host, port) +
                        "MAN: \"ssdp:discover\"\r\n" +
                        String.format(Locale.ENGLISH, "MX: %d\r\n", mx) +
                        "ST: urn:schemas-sony-com:service:DigitalImaging:1\r\n\r\n";
        return header.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Keeps only replies that carry a LOCATION header; all others are logged and dropped.
     */
    private class SsdpResponseListener implements UdpReceiver.DatagramListener {
        @Override
        public void onDatagram(String ip, int port, byte[] data, int length, String recv) {
            LOG.info("ssdp ip= " + ip + " port=" + port + " recv=" + recv);
            synchronized (locationByIp) {
                // Save the URL to which the device description file is acquired from the "LOCATION" header
                String location = extractHeaderValue(recv, "LOCATION");
                if (location != null) {
                    // Set the IP to Key, not the host name LOCATION.
                    locationByIp.put(ip, location);
                }
            }
        }
    }

    private ClipItem createDevice(DeviceDescription deviceDescription, String location, CameraType type) {
        LOG.info("FriendlyName=" + deviceDescription.getFriendlyName()
              + " udn=" + deviceDescription.getUdn()
              + " TCLink=" + deviceDescription.isWirelessTcLinkInactive());

        // PTP_IP devices are identified by serial number and others by UDN, and only PTP_IP
        // enables camera event monitoring.
        String serialNumber = (CameraType.PTP_IP == type) ? deviceDescription.getSerialNumber() : deviceDescription.getUdn();
        boolean isCameraEventMonitoringEnabled = (CameraType.PTP_IP == type);
        ClipItem cameraDevice = new ClipItem(deviceDescription.getHost(),
                                           deviceDescription.getModelName(),
                                           deviceDescription.getFriendlyName(),
                                           serialNumber,
                                           deviceDescription.getFirmwareVersion(),
                                           type,
                                           isCameraEventMonitoringEnabled,
                                           deviceDescription.isSshQrSetupSupported());
        // Records the description URL so later steps can reload it.
        cameraDevice.putAttribute(true, "key dd xml url", location);

        // The tclink attribute is added only when the description reports the wireless TC link as
        // inactive.
        if (deviceDescription.isWirelessTcLinkInactive()) {
            cameraDevice.putAttribute(true, "key tclink capability", "value on");
        }
        return cameraDevice;
    }
}
