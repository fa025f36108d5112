package unnamed;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A filter stream that, after {@link #mark(int)}, limits the bytes that can be read or skipped
 * to the mark's read limit until {@link #reset()} is called.
 */
public class LimitedInputStream extends FilterInputStream {

    /**
     * Integer.MIN_VALUE means no mark is active and reads are unlimited.
     */
    private int limit = Integer.MIN_VALUE;

    public LimitedInputStream(InputStream parent) {
        super(parent);
    }

    private long bytesAllowed(long byteCount) {
        // Once the marked budget is used up, reads and skips return -1 without touching the parent
        // stream.
        if (limit == 0) {
            return -1; // unconditional violation
        } else if (limit != Integer.MIN_VALUE && byteCount > limit) {
            // Example: after mark(10) and 4 bytes read, a request for 16 bytes is cut to 6.
            return limit;
        }

        // Any other case will never exceed the limit.
        return byteCount;
    }

    private void consumeBytes(long byteCount) {
        // -1 is end of stream, not a byte count, so it leaves the budget as is.
        if (limit != Integer.MIN_VALUE && byteCount != -1) {
            limit -= byteCount;
        }
    }

    @Override
    public int available() throws IOException {
        if (limit == Integer.MIN_VALUE) {
            return super.available();
        }
        // Capped so callers are never told more bytes are available than may be read before reset.
        return Math.min(limit, super.available());
    }

    /**
     * Sets the byte limit to the {@code readLimit} parameter.
     *
     * {@see InputStream#mark(int)}
     */
    @Override
    public void mark(int readlimit) {
        super.mark(readlimit);

        limit = readlimit;
    }

    @Override
    public int read() throws IOException {
        int allowed = (int) bytesAllowed(1);
        if (allowed == -1) {
            return -1;
        }

        int result = super.read();
        consumeBytes(1);
        return result;
    }

    @Override
    public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
        int allowed = (int) bytesAllowed(byteCount);
        if (allowed == -1) {
            return -1;
        }

        int result = super.read(buffer, byteOffset, allowed);
        consumeBytes(result);
        return result;
    }

    /**
     * {@see InputStream#reset()}. Will unconditionally remove the byte limit.
     */
    @Override
    public void reset() throws IOException {
        super.reset();

        // Cleared only after the parent reset succeeds. If that reset throws, the old budget
        // stays.
        limit = Integer.MIN_VALUE;
    }

    @Override
    public long skip(long byteCount) throws IOException {
        long allowed = bytesAllowed(byteCount);
        if (allowed == -1) {
            return -1;
        }

        long skipped = super.skip(allowed);
        consumeBytes(skipped);
        return skipped;
    }
}
