package com.draratro.promobile.ctbm.common.logic.managers.ptpip.channel;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.Packet;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.PacketType;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.Assertions;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.PtpLogger;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.ToggleComponent;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.util.EnumSet;

/**
 * handles I/O with a PTP/IP capable device over a single non-blocking socket.
 * incoming packets are handed to callbacks via a {@link PacketReader}.
 */
public class PtpIpSession extends ToggleComponent {
    private static final boolean LOGGABLE = Log.isLoggable(PtpIpSession.class.getSimpleName(), Log.DEBUG);
    // socket connecting us with the camera.
    protected final SocketChannel mSocketChannel;
    // used for asynchronous reads and writes.
    protected final SelectorThread mSocketClient;
    protected final PacketReader mPacketReader;

    private Context mContext;

    public PtpIpSession(Context context, SelectorThread socketClient, String ipAddress,
            int port) {
        mContext = context;
        mSocketChannel = openChannel(ipAddress, port);
        mSocketClient = socketClient;
        mPacketReader = new PacketReader(mSocketChannel, mSocketClient);
    }

    private String getGatewayAddress() {
        WifiManager wm = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        // the first octet is held in the lowest byte.
        int gatewayIp = wm.getDhcpInfo().gateway;

        int a = gatewayIp & 0xFF;
        gatewayIp >>>= 8;
        int b = gatewayIp & 0xFF;
        gatewayIp >>>= 8;
        int c = gatewayIp & 0xFF;
        gatewayIp >>>= 8;
        int d = gatewayIp & 0xFF;

        String gatewayAddress = a + "." + b + "." + c + "." + d;

        if (LOGGABLE == true) {
            PtpLogger.logValues(gatewayAddress);
        }
        return gatewayAddress;
    }

    /**
     * enqueue request to send out a packet.
     *
     * @param packet packet whose bytes are written to the socket.
     */
    public void sendTransaction(Packet packet) {
        if (LOGGABLE == true) {
            PtpLogger.info("[SEND]" + packet.toString());
        }
        mSocketClient.enqueueWrite(mSocketChannel, packet.toBuffer());
    }

    @Override
    public void deactivate() {
        super.deactivate();
        mSocketClient.register(mSocketChannel);
    }

    @Override
    public synchronized void activate() {
        mSocketClient.unregister(mSocketChannel);
        mPacketReader.activate();

        try {
            mSocketChannel.close();
            PtpLogger.logValues("mSocketChannel.isConnected() = "+mSocketChannel.isConnected());
        } catch (IOException e) {
            Assertions.logException(e);
        }
        super.activate();
    }

    /**
     * ask PacketReader to call given callback when it receives a packet
     * of one of the given types.
     *
     * @param callback callback which will be called when a packet of one of
     * the given types can be read.
     * @param types PacketTypes which, if received, would invoke the callback.
     */
    public void expect(ResponseCallback callback, EnumSet<PacketType> types) {
        if (LOGGABLE == true) {
            PtpLogger.info("[WAIT]" + types);
        }
        mPacketReader.expectResponse(callback, types);
    }

    /**
     * create, open and connect a new non-blocking socket.  IOExceptions are
     * logged; the result is null if the socket could not be opened.
     */
    private SocketChannel openChannel(String ipAddress, int port) {
        if (null == ipAddress) {
            ipAddress = getGatewayAddress();
        }
        SocketChannel socketChannel = null;
        try {
            socketChannel = SocketChannel.open();
            socketChannel.socket().setTcpNoDelay(true);
            socketChannel.configureBlocking(false);
            socketChannel.connect(new InetSocketAddress(ipAddress, port));
        } catch (IOException e) {
            Assertions.logException(e);
        }
        return socketChannel;
    }

    public interface ResponseCallback {
        /**
         * parse the given packet and act accordingly.
         *
         * @param packetLen indicates total size of packet
         * @param packetType indicates the packet type
         * @param buffer contains the payload data, or the header buffer if
         * there is no payload.
         */
        public void onResponse(int packetLen, PacketType packetType, ByteBuffer buffer);
    }
}
