/*
 * Runs one time query against a host on the fixed port, using a fresh CristianClient. It returns
 * the TimeSyncResult, or null if connecting or requesting throws an exception that is caught and
 * logged.
 */
package app.timesync;

import app.clocksync.CristianClient;
import app.clocksync.TimeSyncResult;

import java.io.IOException;
import java.net.InetAddress;
import java.net.SocketException;

public class SocketUtility {
    public static int port = 63210;

    protected static TimeSyncResult queryNtp(String host) {
        CristianClient client = new CristianClient();
        // The client timeout is the getMeasureCount value plus the getMaxRetry value.
        client.setTimeout(TcSync.getInstance().getMeasureCount() + TcSync.getInstance().getMaxRetry());
        TimeSyncResult result = null;
        try {
            client.connect();
            try {
                result = client.requestTime(InetAddress.getByName(host), port);
            } catch (IOException e) {
                TcLogger.getInstance().error("SocketUtility", e.toString());
            }
        } catch (SocketException e) {
            TcLogger.getInstance().error("SocketUtility", e.toString());
        }
        // Reached after either caught exception, so a failed query still closes its client.
        client.close();


        return result;
    }
}
