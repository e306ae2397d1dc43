/*
 * Runs a TCP server on port 12345 that accepts one client at a time. For each client it reads a
 * single block, dispatches on its first byte, and closes the client, looping until stop() clears
 * the running flag. Flag 0x11 carries a T-separated timecode string, which goes to TcSync
 * according to the current state. Flag 0x22 carries a result code, which goes to the preset or
 * sync result callback. stop(), called from another thread, closes the server socket, which
 * unblocks accept by throwing an exception.
 */
package app.timesync;

import app.clocksync.listener.PacketListener;

import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;

class TcReceiver implements Runnable {
    private String logTag = TcReceiver.class.getSimpleName();
    private ServerSocket serverSocket;
    private Socket clientSocket;
    /**
     * Set by run and cleared by stop, possibly on another thread. After an exception it also
     * selects which log line is written.
     */
    private volatile boolean running = false;

    /**
     * The listener argument is not stored.
     */
    public TcReceiver(PacketListener listener) {
    }

    @Override
    public void run() {
        running = true;
        TcLogger.getInstance().info(logTag, " ------- start -------");
        /**
         * Create a server socket and wait for client connections. This
         * call blocks until a connection is accepted from a client
         */
        try {
            // If the port cannot be bound, the IOException goes to the catch below and then to
            // stop().
            serverSocket = new ServerSocket(12345);
            while (running) {
                TcLogger.getInstance().debug(logTag, "ReceiveTcRunnable start ...");
                // Blocks until a client connects. Closing serverSocket from stop() makes this
                // throw, which ends the loop.
                clientSocket = serverSocket.accept();
                String client_ip = clientSocket.getInetAddress()
                        .getHostAddress();
                InputStream inputStream = clientSocket.getInputStream();
                byte[] buffer = new byte[1024];
                // A single read of at most 1024 bytes, so only the first chunk of a message is
                // seen. The -1 returned at end of stream goes to the bad-data branch.
                int bytes = inputStream.read(buffer);

                if (bytes > 0) {
                    TcLogger.getInstance().debug(logTag, "ReceiveTcRunnable  received message, length == " + bytes);
                    // Masking with 0xFF turns the signed byte into a value from 0 to 255.
                    int cmdFlag = buffer[0] & 0xFF;
                    if (cmdFlag == 0x11) {
                        String tc = "";
                        // Frame: the 0x11 flag, one length byte, then that many text bytes. The
                        // copy reads from the buffer however many bytes were actually read, and
                        // unread positions are zero.
                        int tcLength = (buffer[1] & 0xFF);
                        TcLogger.getInstance().debug(logTag, "ReceiveTcRunnable  get TC info event");
                        byte[] tmp = new byte[tcLength];
                        System.arraycopy(buffer, 2, tmp, 0, tcLength);
                        tc = new String(tmp);
                        TcLogger.getInstance().debug(logTag, "get TC info from client device == " + tc);

                        int currentState = TcSync.getInstance().getState();
                        switch (currentState) {
                            case 8:
                                try {
                                    // Only parse errors from adjustTime are caught here; a bad
                                    // message does not stop the server.
                                    tc = adjustTime(tc);
                                    TcSync.getInstance().onGetTcItemResult(client_ip, tc);
                                } catch (ArrayIndexOutOfBoundsException | NumberFormatException e) {
                                    TcLogger.getInstance().error(logTag, "Bad TC info from device: " + tc);
                                }
                                break;

                            case 4:
                            case 7:
                                TcSync.getInstance().restartPresetTc(tc);
                                break;

                            default:
                                TcLogger.getInstance().error(logTag, "get TC info, but socket receiver state is default, gettc or synctc timeout? or something wrong???");
                                break;
                        }
                    } else if (cmdFlag == 0x22) {
                        // Frame: the 0x22 flag, the result code, a message length, then the
                        // message bytes. The reported error text comes from describeError(result),
                        // and a code of 0 counts as success.
                        int result = (buffer[1] & 0xFF);
                        int recvdErrMsgLength = (buffer[2] & 0xFF);
                        String errorMsg = "";
                        TcLogger.getInstance().debug(logTag, "ReceiveTcRunnable  remote return for sync/presetTc");
                        byte[] tmp = new byte[recvdErrMsgLength];
                        System.arraycopy(buffer, 3, tmp, 0, recvdErrMsgLength);
                        TcLogger.getInstance().debug(logTag, "remote device " + client_ip + " return sync/presetTc result == " + result);
                        boolean success = true;
                        if (result != 0) {
                            success = false;
                            errorMsg = describeError(result);
                        }
                        // States 5 and 6 route to the preset callback, and states 4 and 7 to the
                        // sync callback; any other state only logs.
                        if(TcSync.getInstance().getState() == 5
                                || TcSync.getInstance().getState() == 6){
                            TcSync.getInstance().onPresetTcItemResult(client_ip, success, errorMsg);
                        } else if(TcSync.getInstance().getState() == 4
                                || TcSync.getInstance().getState() == 7){
                            TcSync.getInstance().onSyncTcItemResult(client_ip, success, errorMsg);
                        } else {
                            TcLogger.getInstance().error(logTag, "receive preset/sync tc result, but current TcSync state == " + TcSync.getInstance().getState() + " , user canceled or preset/sync tc timeout? or something wrong???");
                        }
                    } else {
                        TcLogger.getInstance().error(logTag, "ReceiveTcRunnable received reserved data!!!");
                    }
                } else {
                    TcLogger.getInstance().error(logTag, "Bad data from device when read event message!");
                }
                // Any IOException in this loop, including one from a single client, exits the loop
                // through the outer catch.
                clientSocket.close();
            }
            serverSocket.close();
        } catch (IOException e) {
            if (running) {
                TcLogger.getInstance().warn(logTag, "Socket Exception in Receive TC thread !" + e.toString());
            } else {
                TcLogger.getInstance().warn(logTag, "Socket Exception Because user stop TcSync!");
            }
        }

        // Runs after a normal exit or an exception. It closes the server socket only if it is
        // still open.
        stop();
    }

    public void stop() {
        running = false;
        if (serverSocket != null && !serverSocket.isClosed()) {
            try {
                serverSocket.close();
            } catch (IOException e) {
                TcLogger.getInstance().warn(logTag, "Exception when User cancel the receive TC thread!");
            }
        }
    }

    /**
     * Example: "5000TabcTxTyT200" becomes "4800Tabc". Fewer than five fields throws
     * ArrayIndexOutOfBoundsException and a non-numeric field 0 or 4 throws NumberFormatException;
     * the state-8 branch catches both.
     */
    private String adjustTime(String tc) {
        // subtract the offset (part 4) from the received time (part 0) and keep part 1
        String[] splitPair = tc.split("T");
        String recvDeviceTime = splitPair[0];
        String selfDeviceTime = splitPair[1];
        String curDeviceTime = splitPair[3];
        String offset = splitPair[4];

        long deviceTime = Long.parseLong(recvDeviceTime) - Long.parseLong(offset);
        return deviceTime + "T" + selfDeviceTime;
    }

    /**
     * Maps result codes 1 to 4 to fixed texts and 0 to an empty string; any other code gives
     * "Unknown error!".
     */
    private String describeError(int errCode) {
        String desc = "";
        switch (errCode) {
            case 0:
                desc = "";
                break;
            case 1:
                desc = "Operation in wrong time, it's camera recoding?";
                break;
            case 2:
                desc = "Camera TC/UB feature unusable!";
                break;
            case 3:
                desc = "The value set is out of range!";
                break;
            case 4:
                desc = "Fatal error!";
                break;
            default:
                desc = "Unknown error!";
                break;
        }

        return desc;
    }
}
