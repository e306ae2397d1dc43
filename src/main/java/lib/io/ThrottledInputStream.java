package lib.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;

/**
 * An input stream that hands out at most chunkSize bytes a read, gives up with an IOException
 * once reading has taken longer than limitMillis in all (0: no limit), and, when bytesPerSecond
 * is above 0, sleeps so that the bytes read stay within that rate.
 */
public class ThrottledInputStream extends FilterInputStream {
    private final int chunkSize;
    private final long limitMillis;
    private final long bytesPerSecond;
    private final long start = System.currentTimeMillis();
    private long total;

    public ThrottledInputStream(InputStream in, int chunkSize, long limitMillis, long bytesPerSecond) {
        super(in);
        if (chunkSize <= 0) {
            throw new IllegalArgumentException("chunkSize must be positive");
        }
        this.chunkSize = chunkSize;
        this.limitMillis = limitMillis;
        this.bytesPerSecond = bytesPerSecond;
    }

    @Override
    public int read() throws IOException {
        byte[] one = new byte[1];
        int n = read(one, 0, 1);
        return n < 0 ? -1 : one[0] & 0xff;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        checkLimit();
        int n = super.read(b, off, Math.min(len, chunkSize));
        if (n > 0) {
            total += n;
            throttle();
        }
        return n;
    }

    private void checkLimit() throws IOException {
        if (limitMillis > 0 && System.currentTimeMillis() - start > limitMillis) {
            throw new IOException("read time limit of " + limitMillis + " ms passed");
        }
    }

    private void throttle() throws IOException {
        if (bytesPerSecond <= 0) {
            return;
        }
        long due = start + total * 1000 / bytesPerSecond;
        long wait = due - System.currentTimeMillis();
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new InterruptedIOException();
            }
        }
    }
}
