/*
 * Discovers network services over multicast DNS. startDiscovery checks a service type and starts
 * run on a new thread. That thread joins the configured group, sends queries of type ANY from a
 * helper thread, and parses each reply into an NsdServiceInfo that it passes to the listener. The
 * helper thread closes the shared socket after its last send and wait, which makes the blocking
 * receive fail and ends the run; stopDiscovery reaches the same end by closing the socket itself.
 * Found services stay in one list across runs, with duplicates removed by NsdServiceInfo equality,
 * until clearServices empties it.
 */
package app.device.connect;

import app.util.AppConfig;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NsdClient implements Runnable {
    private static final Logger log = LoggerFactory.getLogger(NsdClient.class);

    private MulticastSocket socket;
    private String serviceType;
    private String fullServiceType;
    private Thread thread;
    /**
     * Number of queries the sender thread sends; each send is followed by a sleep of
     * sendIntervalMs, so the defaults give one query and about three seconds of listening before
     * the socket is closed.
     */
    private int sendCount = 1;
    private int sendIntervalMs = 3000;
    private NetworkInterface networkInterface;
    private DiscoveryListener listener;
    /**
     * Filled by the discovery thread and kept across runs; getServices hands out this same list
     * rather than a copy.
     */
    private List<NsdServiceInfo> foundServices = new ArrayList();

    /**
     * Closing the socket is how stopDiscovery unblocks a receive that is waiting in run; close
     * failures are only logged.
     */
    private void closeSocket() {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (Exception ex) {
            log.debug(ex.getMessage(), ex);
        }
        socket = null;
    }
    /**
     * Builds a DNS query: a 12-byte header with id and flags zero and a question count of one,
     * then one question for fullServiceType. Each dot-separated label is written as a length byte
     * followed by its text, and a zero byte ends the name; for example _http._tcp.local becomes 5
     * _http 4 _tcp 5 local 0.
     */
    private byte[] buildQuery() throws IOException {
        ByteArrayOutputStream bs = new ByteArrayOutputStream();
        DataOutputStream os = new DataOutputStream(bs);
        os.writeShort(0);
        os.writeShort(0);
        os.writeShort(1);
        os.writeShort(0);
        os.writeShort(0);
        os.writeShort(0);

        String[] labels = fullServiceType.split("\\.");
        for (String label : labels) {
            os.writeByte(label.length());
            os.write(label.getBytes(StandardCharsets.UTF_8));
        }
        os.writeByte(0);
        // Question type 255 asks for records of any type, and class 1 is the Internet class;
        // parseResponse accepts only replies that echo this question with type 255.
        os.writeShort(255);
        os.writeShort(1);
        os.flush();

        return bs.toByteArray();
    }

    private DatagramPacket buildQueryPacket() throws IOException {
        byte[] query = buildQuery();
        return new DatagramPacket(query, query.length, AppConfig.getMdnsAddress());
    }

    private void joinMulticastGroup() throws IOException {
        // A new socket is created for each run, because the previous run's sender thread closes
        // its socket.
        socket = new MulticastSocket();
        // The discovery setting may name a unicast address, which has no group to join.
        InetSocketAddress addr = AppConfig.getMdnsAddress();
        // With an interface set, both sending and group membership are bound to it; otherwise the
        // system default interface is used.
        if (networkInterface != null) {
            socket.setNetworkInterface(networkInterface);
            if (addr.getAddress().isMulticastAddress()) {
                socket.joinGroup(addr, networkInterface);
            }
        } else if (addr.getAddress().isMulticastAddress()) {
            socket.joinGroup(addr.getAddress());
        }
    }

    public void run() {
        listener.onDiscoveryStarted(this.serviceType);
        try {
            byte[] buffer = new byte[1024];
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            joinMulticastGroup();
            // Captured so that the sender thread closes the socket of this run even if a later run
            // replaces the field.
            final MulticastSocket sock = socket;

            // Sends the queries alongside the receive loop; closing the socket in finally is what
            // makes the loop below end.
            new Thread() {
                public void run() {
                    try {
                        DatagramPacket query = buildQueryPacket();
                        for (int i = 0; i < sendCount; ++i) {
                            sock.send(query);
                            Thread.sleep(sendIntervalMs);
                        }
                    } catch (InterruptedException|IOException ex) {
                        log.info(ex.getMessage(), ex);
                    } finally {
                        sock.close();
                    }
                }
            }.start();
            try {
                while (true) {
                    // Blocks until a datagram arrives or the socket is closed; parseResponse then
                    // reads the shared 1024-byte buffer from its start.
                    socket.receive(packet);
                    NsdServiceInfo si = parseResponse(buffer);
                    // A reply for a service already seen, meaning the same type, name and address,
                    // is dropped, so the listener hears of each service once until clearServices.
                    if (si != null && !foundServices.contains(si)) {
                        foundServices.add(si);
                        listener.onServiceFound(si);
                    }
                }
            } catch (SocketTimeoutException ex) {
                // nop
            }
        } catch (IOException ex) {
            // A closed socket is the normal way the loop ends, whether the sender thread or
            // stopDiscovery closed it, so that case is not logged.
            if (!ex.getMessage().equals("Socket closed")) {
                log.debug(ex.getMessage(), ex);
            }
        }

        // The normal end and I/O failures both reach here, so each such run reports
        // onDiscoveryStopped.
        closeSocket();
        listener.onDiscoveryStopped(this.serviceType);
    }

    public void clearServices() {
        foundServices.clear();
    }

    public List<NsdServiceInfo> getServices() {
        return foundServices;
    }
    /**
     * Interrupts the discovery thread, closes the socket so its blocking receive fails, then waits
     * for the thread to finish; it does nothing when no discovery is running.
     */
    public synchronized void stopDiscovery() {
        if (thread != null) {
            thread.interrupt();
            try {
                this.closeSocket();
                thread.join();
            } catch (InterruptedException ex) {
                log.debug(ex.getMessage(), ex);
            }
            thread = null;
        }
    }
    public void setNetworkInterface(NetworkInterface nif) {
        networkInterface = nif;
    }
    /**
     * count is the number of queries and interval the pause after each one, in milliseconds; for
     * example 3 and 1000 send three queries and keep listening for about three seconds.
     */
    public void setSendOptions(int count, int interval) {
        sendCount = count;
        sendIntervalMs = interval;
    }
    public synchronized void startDiscovery(String serviceType, DiscoveryListener listener) {
        // Stops any running discovery first, so this client starts only one discovery thread at a
        // time.
        this.stopDiscovery();
        String type = serviceType.toLowerCase(Locale.getDefault());
        String[] parts = type.split("\\.");
        for (String part : parts) {
            // An empty label, as in a..b or with a leading dot, cannot be written as a query label
            // and is rejected.
            if (part.length() == 0) {
                throw new IllegalArgumentException("serviceType is invalid");
            }
        }
        this.serviceType = type;
        this.fullServiceType = type.toLowerCase(Locale.getDefault());
        // Example: _ipp._tcp becomes _ipp._tcp.local, the name sent in the query and matched
        // against replies, while serviceType keeps the form reported to the listener.
        if (!this.fullServiceType.endsWith(".local")) {
            this.fullServiceType += ".local";
        }
        this.listener = listener;
        thread = new Thread(this);
        thread.start();
    }

    /**
     * Reads a DNS name label by label, joining the labels with dots, until a zero byte or a
     * compression pointer. buffer holds the whole packet, because pointers are offsets into it;
     * level counts the pointers followed, and nesting deeper than three raises an IOException,
     * which stops pointer loops.
     */
    private String readName(final DataInputStream in, final byte[] buffer, int level) throws IOException{
        StringBuilder name;
        if (level > 3) {
            throw new IOException("detect infinity loop");
        }
        name = new StringBuilder();
        while(true) {
            int label = in.readUnsignedByte();
            if (label == 0) {
                break;
            }
            // Top bits 11 (0xC0) mark a compression pointer; the low 6 bits and the next byte form
            // an offset from the packet start, and a pointer always ends the name.
            if ((label & 0xC0) == 0xC0) {
                if (name.length() != 0) {
                    name.append(".");
                }
                // Example: bytes C0 0C give ((0xC0 & 0x3F) << 8) | 0x0C = 12, the first byte after
                // the 12-byte header, where the question name starts.
                int ofs = ((label & 0x3F) << 8) | in.readUnsignedByte();
                // follow the compression pointer one level deeper
                name.append(readNameAt(buffer, ofs, level + 1));
                break;
            }
            byte[] buf = new byte[label];
            in.readFully(buf);
            if (name.length() != 0) {
                name.append(".");
            }
            name.append(new String(buf, StandardCharsets.UTF_8));
        }
        return name.toString();
    }
    /**
     * Reads through a second stream over the packet at offset, so the caller's stream stays
     * positioned just after the pointer.
     */
    private String readNameAt(final byte[] buffer, int offset, int level) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(buffer));
        long skipped = in.skip(offset);
        if (skipped <= 0) {
            log.warn("NsdClient read Label warning.");
        }
        String name = readName(in, buffer, level);
        in.close();
        return name;
    }
    /**
     * Parses TXT data as a run of length-prefixed strings, stopping at a zero length or at the end
     * of the record. A string is stored only if it holds a word-character key, an equals sign and
     * a non-empty value; for example ver=2.1 stores ver -> 2.1, while a bare flag such as secure
     * is ignored.
     */
    private void parseTxtRecords(NsdServiceInfo nsi, DataInputStream in) throws IOException {
        while (in.available() > 0) {
            int len = in.readUnsignedByte();
            if (len == 0) {
                break;
            }
            byte[] buf = new byte[len];
            in.readFully(buf);
            String record = new String(buf, StandardCharsets.UTF_8);
            Pattern pattern = Pattern.compile("(\\w+)=(.+)");
            Matcher matcher = pattern.matcher(record);
            if (matcher.find()) {
                nsi.putTxtRecord(matcher.group(1), matcher.group(2));
            }
        }
    }
    /**
     * Turns one reply into an NsdServiceInfo. It returns null when the packet is not a response,
     * when it does not echo a question for fullServiceType with type 255, or when it yields no
     * IPv4 address.
     */
    private NsdServiceInfo parseResponse(final byte[] buffer) {
        int dataLength;
        int qurrCount;
        int ansCount;
        int adlCount;
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(buffer));
        NsdServiceInfo nsi = new NsdServiceInfo(this.serviceType);

        try {
            // skip transaction id
            in.readShort();

            // flags check
            short flag = in.readShort();
            // Bit 15 of the flags is the QR bit; queries, such as the ones this client sends, have
            // it clear and are ignored.
            if ((flag & 0x8000) == 0) {
                return null;
            }

            qurrCount = in.readUnsignedShort();
            ansCount = in.readUnsignedShort();
            // Authority count, read only to move past it.
            in.readShort();
            adlCount = in.readShort();
            boolean foundService = false;
            for (int i = 0; i < qurrCount; ++i) {
                String name = readName(in, buffer, 0);
                int type = in.readUnsignedShort(); // type
                in.readUnsignedShort(); // class
                if (this.fullServiceType.equalsIgnoreCase(name) && type == 255) {
                    foundService = true;
                }
            }
            if (!foundService) {
                return null;
            }

            // Answer and additional records are read as one sequence, so the PTR, SRV, TXT and A
            // records of a service are picked up from either section.
            int total = ansCount + adlCount;
            for (int i = 0; i < total; ++i) {
                readName(in, buffer, 0);
                int type = in.readUnsignedShort(); // type
                in.readUnsignedShort(); // class
                in.readInt(); // ttl
                dataLength = in.readUnsignedShort();
                // PTR data is a name, so readName consumes its bytes itself and dataLength is not
                // used.
                if (type == 12) {
                    // PTR
                    String name = readName(in, buffer, 0);
                    nsi.setName(name);
                } else if (type == 16 && dataLength < 1024) {
                    // TXT
                    byte[] record = new byte[dataLength];
                    // Copying the data into its own stream limits parseTxtRecords to this record,
                    // so its available() check stops at the record end; TXT records of 1024 bytes
                    // or more go to the final branch and are skipped.
                    in.readFully(record);
                    parseTxtRecords(nsi, new DataInputStream(new ByteArrayInputStream(record)));
                } else if ((type == 33) && (dataLength >= 6)) {
                    // SRV
                    in.readUnsignedShort();
                    in.readUnsignedShort();
                    int port = in.readUnsignedShort();
                    nsi.setPort(port);
                    long skipped = in.skip(dataLength - 6);
                    if (skipped <= 0) {
                        log.warn("NsdClient parse response warning.");
                    }
                } else if ((type == 1) && (dataLength == 4)) {
                    // IPv4
                    byte[] ipv4Addr = new byte[4];
                    in.readFully(ipv4Addr);
                    // Four bytes form an IPv4 address; a later A record in the same reply replaces
                    // an earlier one.
                    nsi.setAddress(InetAddress.getByAddress(ipv4Addr));
                } else {
                    // Any other record type, such as AAAA, is skipped by its data length.
                    in.skip(dataLength);
                }
            }
        } catch (EOFException ex) {
            // A truncated reply is not thrown away: fields parsed before the end are kept, and the
            // address check below decides the result.
            log.debug(ex.getMessage(), ex);
        } catch (IOException ex) {
            log.debug(ex.getMessage(), ex);
        }

        // Only replies that carried an A record produce a result.
        if (nsi.getAddress() == null) {
            return null;
        }

        return nsi;
    }
}
