/*
 * Streams framed binary records over HTTP on its own thread and hands the newest complete frame to
 * a consumer thread. run connects, then fills a pooled Payload from acquireWorkPayload with an
 * 8-byte common header, a 128-byte payload header, a data body and an extra body, and passes it to
 * publish. Consumers call takeNextPayload, which waits briefly for the NEXT payload and marks it
 * DRAW. The payloads list is guarded by its own monitor, which publish notifies and
 * takeNextPayload waits on.
 */
package com.draratro.promobile.ctbm.common.logic.managers.liveview;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import app.util.HttpConnection;
import app.util.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

public class LiveViewThread extends Thread {

    /**
     * One frame slot in the pool. Its buffers are reused and only grow, so the length fields, not
     * the array sizes, give the number of valid bytes.
     */
    public static final class Payload {
        private int frameId, dataLength, extraLength;
        private byte[] dataBuffer, extraBuffer;
        private PayloadState state;
        private long timestamp;
        private Payload(PayloadState state) {
            this.state = state;
            frameId = -1;
            dataLength = -1;
            dataBuffer = null;
            extraLength = -1;
            extraBuffer = null;
            timestamp = -1L;
        }
        public byte[] getDataBuffer() {
            return dataBuffer;
        }
        public void setExtraLength(int extraLength) {
            this.extraLength = extraLength;
            if (extraBuffer == null || extraBuffer.length < extraLength) {
                extraBuffer = new byte[extraLength];
            }
        }
        public byte[] getExtraBuffer() {
            return extraBuffer;
        }
        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }
        public void setFrameId(int frameId) {
            this.frameId = frameId;
        }
        public void setDataLength(int dataLength) {
            this.dataLength = dataLength;
            if (dataBuffer == null || dataBuffer.length < dataLength) {
                dataBuffer = new byte[dataLength];
            }
        }
        public void setState(PayloadState state) {
            this.state = state;
        }
        public PayloadState getState() {
            return state;
        }
        public int getDataLength() {
            return dataLength;
        }
        public int getFrameId() {
            return frameId;
        }
        public int getExtraLength() {
            return extraLength;
        }
        public long getTimestamp() {
            return timestamp;
        }
        public boolean isDraw() {
            return PayloadState.DRAW.equals(state);
        }
        /**
         * Returns a drawn payload to the pool. A payload left in DRAW is never reused, and
         * acquireWorkPayload adds a new slot whenever no WORK slot exists.
         */
        public void markWork() {
            state = PayloadState.WORK;
        }
    }
    /**
     * WORK is free or being filled, NEXT awaits the consumer, and DRAW is held by the consumer.
     * NONE and ERROR mark placeholders that takeNextPayload builds outside the pool.
     */
    private enum PayloadState {
        WORK, NEXT, DRAW, NONE, ERROR
    }

    private final List<Payload> payloads = new ArrayList<>();
    private volatile boolean running;
    private final String url;
    private final int waitMillis, timeout;

    public LiveViewThread(String url) {
        this.url = url;
        timeout = 2000;
        waitMillis = 100;
    }

    /**
     * Demotes any unread NEXT payload to WORK first, so the consumer always gets the latest frame
     * and the skipped slot gets refilled.
     */
    private void publish(Payload published) {
        synchronized(payloads) {
            for (Payload item : payloads) {
                if (PayloadState.NEXT.equals(item.getState())) {
                    item.setState(PayloadState.WORK);
                }
            }
            published.setState(PayloadState.NEXT);
            payloads.notify();
        }
    }

    /**
     * Picks the first WORK slot in list order, or appends a new one when every slot is NEXT or
     * DRAW.
     */
    private Payload acquireWorkPayload() {
        synchronized(payloads) {
            Payload work = null;
            for (Payload item : payloads) {
                if (PayloadState.WORK.equals(item.getState())) {
                    work = item;
                    break;
                }
            }
            if (work == null) {
                logger.info("create payload area.");
                work = new Payload(PayloadState.WORK);
                payloads.add(work);
            }
            return work;
        }
    }


    public Payload takeNextPayload() {
        Payload next = null;
        try {
            synchronized(payloads) {
                // Allows exactly one timed wait. If no NEXT payload appears, a NONE payload
                // stamped with the current time is returned, so a call blocks for roughly
                // waitMillis (100 ms) at most.
                boolean repeat = true;
                while(next == null) {
                    for (Payload item : payloads) {
                        if (PayloadState.NEXT.equals(item.getState())) {
                            next = item;
                            break;
                        }
                    }
                    if (next == null) {
                        if (repeat) {
                            payloads.wait(waitMillis);
                            repeat = false;
                            continue;
                        } else {
                            next = new Payload(PayloadState.NONE);
                            next.setTimestamp(System.currentTimeMillis());
                        }
                    } else {
                        next.setState(PayloadState.DRAW);
                    }
                }
            }
        } catch (InterruptedException e) {
            // Reached when the calling thread is interrupted during the wait; the caller gets an
            // ERROR payload, not an exception.
            logger.info(e.getMessage(), e);
            next = new Payload(PayloadState.ERROR);
        }
        return next;
    }

    public void startStreaming() {
        running = true;
        start();
    }

    private static final Logger logger = LoggerFactory.getLogger(LiveViewThread.class);

    @Override
    public void run() {
        logger.info("Started retrieving liveview data from server. URL=" + url);

        byte[] common = new byte[8];
        byte[] payload = new byte[128];
        HttpConnection urlConnection = null;
        InputStream inputStream = null;
        // Starts at the limit so every failed connect closes the connection and retries on the
        // next pass. A successful connect resets it to 0.
        int errorCounter = MAX_ERROR_COUNT;
        do {
            try {
                if (inputStream == null) {
                    urlConnection = new HttpConnection(url, "GET", timeout, 0);
                    urlConnection.connect();
                    if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        inputStream = urlConnection.getInputStream();
                    }
                    if (inputStream == null) {
                        throw new IOException("input stream open error: " + url);
                    }
                    errorCounter = 0;
                } else {
                    Payload work = acquireWorkPayload();
                    int counter = 0;
                    // read may return fewer bytes than asked, so each loop keeps reading into the
                    // unfilled tail until the count is reached.
                    do { // read common header
                        counter += readChunk(inputStream, common, counter, 8 - counter);
                    } while (counter < 8);
                    if (common[0] != (byte)0xFF) {
                        throw new IOException("Unexpected data format. (Start byte)");
                    }
                    if (common[1] != (byte)0x01) {
                        throw new IOException("Unexpected data format. (Payload byte)");
                    }
                    work.setTimestamp(System.currentTimeMillis());
                    // Bytes 2 and 3 hold the frame id, e.g. 0x01 0x2C gives 300.
                    work.setFrameId(readBigEndian(common, 2, 2));
                    counter = 0;
                    do { // read payload header
                        counter += readChunk(inputStream, payload, counter, 128 - counter);
                    } while (counter < 128);
                    if (payload[0] != (byte)0x24 || payload[1] != (byte)0x35 || payload[2] != (byte)0x68 || payload[3] != (byte)0x79) {
                        throw new IOException("Unexpected data format. (Start code)");
                    }
                    // Bytes 4 to 6 give the data length (at most 16,777,215) and byte 7 the extra
                    // length (at most 255). Later header bytes are ignored.
                    work.setDataLength(readBigEndian(payload, 4, 3));
                    work.setExtraLength(readBigEndian(payload, 7, 1));
                    counter = 0;
                    int remain = work.getDataLength();
                    do { // read payload data
                        // Each read takes at most 1024 bytes, so a 2500-byte body needs at least
                        // three reads: 1024, 1024 and 452. A zero length still makes one zero-byte
                        // read.
                        counter += readChunk(inputStream, work.getDataBuffer(), counter, 1024 <= remain ? 1024 : remain);
                        remain = work.getDataLength() - counter;
                    } while (0 < remain);
                    counter = 0;
                    remain = work.getExtraLength();
                    do { // read extra body
                        counter += readChunk(inputStream, work.getExtraBuffer(), counter, 1024 <= remain ? 1024 : remain);
                        remain = work.getExtraLength() - counter;
                    } while (0 < remain);
                    publish(work);
                }
            } catch (IOException ex) {
                logger.info(ex.getMessage(), ex);
                // Below MAX_ERROR_COUNT the stream is kept, and the next pass reads on from where
                // the stream stands. At the limit the connection is closed and the next pass
                // reconnects.
                errorCounter++;
                if (MAX_ERROR_COUNT <= errorCounter) {
                    closeQuietly(urlConnection, inputStream);
                    urlConnection = null;
                    inputStream = null;
                }
            }
        } while (running);
        closeQuietly(urlConnection, inputStream);
        logger.info("Finished retrieving liveview data from server. URL=" + url);
    }

    private void closeQuietly(HttpConnection urlConnection, InputStream in) {
        StreamUtils.closeQuietly(in);
        if (urlConnection != null) {
            try {
                urlConnection.disconnect();
            } catch (Exception ex) {
                logger.debug(ex.getMessage(), ex);
            }
        }
    }

    public void stopStreaming() {
        // run checks running only at the end of each pass, so the thread stops after its current
        // pass completes or fails.
        running = false;
        interrupt();
    }

    // 例えば、オフセットが2バイトで、payload[2] = 5, payload[3] = 3 だったとすると、
    // return 5 * 256 + 3
    private static int readBigEndian(byte[] payload, int offset, int bytes) {
        // The 0xFF mask keeps bytes above 0x7F unsigned: 0x00 0x10 0x00 gives 4096, and a lone
        // 0xFF gives 255, not -1.
        int value = 0;
        for (int b = offset; b < offset + bytes; b++) {
            value = (value << 8) | (payload[b] & 0xFF);
        }
        return value;
    }

    private static int readChunk(InputStream in, byte[] buffer, int offset, int length) throws IOException {
        // A return of -1 means end of stream. Turning it into an IOException makes run count it as
        // an error.
        int read = in.read(buffer, offset, length);
        if (read < 0) {
            throw new IOException("Unexpected end of stream.");
        }
        return read;
    }

    private static int MAX_ERROR_COUNT = 20;
}
