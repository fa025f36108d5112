package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Queue;

/**
 * An input stream wrapper that records the last {@link IOException} instead of throwing it from
 * the read and skip methods. Instances are kept in a simple pool and get a new input stream each
 * time they are retrieved from the pool.
 */
public class PooledInputStream extends InputStream {

    /**
     * Shared across threads, so every poll and offer is made under its lock. The pool has no size
     * bound and grows by one for each recycled instance.
     */
    private static final Queue<PooledInputStream> pool = Utils.createQueue(0);

    private IOException exception;

    private InputStream is;

    public static PooledInputStream obtain(InputStream is) {
        PooledInputStream result;
        synchronized (pool) {
            // Once polled, the instance belongs to the caller alone, so setStream below needs no
            // lock.
            result = pool.poll();
        }
        if (result == null) {
            result = new PooledInputStream();
        }
        result.setStream(is);

        return result;
    }

    PooledInputStream() { }

    /**
     * Returns the last {@link IOException} encountered by this stream or null if no exceptions
     * have been encountered since the stream was instantiated or the last time
     * {@link #recycle()} was called.
     */
    public IOException getException() {
        return exception;
    }

    /**
     * The wrapped stream is not closed here; the caller closes it first. After this call the
     * instance is back in the pool and must not be used, since the delegating methods would reach
     * the null stream.
     */
    public void recycle() {
        exception = null;
        is = null;

        synchronized (pool) {
            pool.offer(this);
        }
    }

    void setStream(InputStream is) {
        this.is = is;
    }

    @Override
    public int available() throws IOException {
        return is.available();
    }

    @Override
    public void close() throws IOException {
        is.close();
    }

    @Override
    public void mark(int readlimit) {
        is.mark(readlimit);
    }

    @Override
    public boolean markSupported() {
        return is.markSupported();
    }

    @Override
    public int read() {
        try {
            return is.read();
        } catch (IOException e) {
            exception = e;
            // A failed read looks the same as end of stream; only getException tells the two
            // apart.
            return -1;
        }
    }

    @Override
    public int read(byte[] buffer) {
        try {
            return is.read(buffer);
        } catch (IOException e) {
            exception = e;
            return -1;
        }
    }

    @Override
    public int read(byte[] buffer, int byteOffset, int byteCount) {
        try {
            return is.read(buffer, byteOffset, byteCount);
        } catch (IOException e) {
            exception = e;
            return -1;
        }
    }

    @Override
    public synchronized void reset() throws IOException {
        is.reset();
    }

    @Override
    public long skip(long byteCount) {
        try {
            return is.skip(byteCount);
        } catch (IOException e) {
            exception = e;
            // Zero bytes skipped also stands for a failure here.
            return 0;
        }
    }
}
