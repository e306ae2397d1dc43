/*
 * Parses a reply shaped t1Tt2Tt3 and derives round-trip delay and clock offset, using the local
 * arrival time as t4. isValid runs parse and fills delay and offset, so getDelay and getOffset
 * return 0 until it has been called.
 */
package app.clocksync;

import app.timesync.TcLogger;

import java.net.DatagramPacket;

public class TimeSyncResult {
    private static final String TAG = "e";
    private long t1, t2, t3;
    private long receiveTime;

    private long delay;
    private long offset;
    private DatagramPacket packet;

    public TimeSyncResult(DatagramPacket packet, long receiveTime) {
        this.packet = packet;
        this.receiveTime = receiveTime;
    }

    private void parse() throws Exception {
        // Bytes to string
        byte[] encoded = packet.getData();
        int realLength = packet.getLength();
        byte[] receivedBytes = new byte[realLength];
        System.arraycopy(encoded, 0, receivedBytes, 0, realLength);
        // Only the first getLength bytes are decoded, with the platform default charset.
        String times = new String(receivedBytes);

        // Getting UNIX timestamps
        String[] timeParts = times.split("T");
        if (timeParts.length != 3)
            throw new Exception("Cristian times error!");

        t1 = Long.parseLong(timeParts[0]);
        t2 = Long.parseLong(timeParts[1]);
        t3 = Long.parseLong(timeParts[2]);
    }

    public boolean isValid() {
        // Making sure about times
        try {
            parse();
        } catch (Exception ex) {
            return false;
        }

        // Round trip minus server hold time: t1=1000, t2=1500, t3=1510, t4=1030 gives 30-10=20.
        delay = receiveTime - t1 - (t3 - t2);
        // Same numbers: (500+480)/2 = 490, the server clock lead; division truncates toward zero.
        offset = ((t2 - t1) + (t3 - receiveTime)) / 2;

        if (delay < 0) {
            TcLogger.getInstance().error(TAG, "delay < 0");
            TcLogger.getInstance().error(TAG, "delay t1 == " + t1);
            TcLogger.getInstance().error(TAG, "delay t2 == " + t2);
            TcLogger.getInstance().error(TAG, "delay t3 == " + t3);
            TcLogger.getInstance().error(TAG, "delay t4 == " + receiveTime);
        }

        // A negative delay is logged but still accepted.
        return true;
    }

    public Long getDelay() {
        return delay;
    }

    public Long getOffset() {
        return offset;
    }
}
