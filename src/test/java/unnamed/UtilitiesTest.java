/*
 * Unit tests for helpers in package unnamed. LruCache is checked for size accounting through
 * sizeOf, least-recently-used eviction and its refusal of an item as large as the cache.
 * PooledInputStream is checked for swallowing IOExceptions into getException and for reuse through
 * obtain and recycle. LimitedInputStream is checked for capping reads at the mark limit until
 * reset, and Utils for bitmap byte sizes, hex encoding and main-thread checks. The pooled stream
 * test expects recycle to return the instance, so the next obtain hands back that same object.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/** Utils needs Robolectric for Bitmap.Config and Looper; the other classes are plain Java. */
@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {

    /** A cache sized by its Integer values, recording evicted keys. */
    private static class SizedCache extends LruCache<String, Integer> {
        /**
         * Keys in the order they were evicted, compared whole against List.of.
         */
        final List<String> evicted = new ArrayList<>();

        SizedCache(int size) {
            super(size);
        }

        /**
         * Weighs each entry by its value, so a cache of size 3 holds three entries of 1.
         */
        @Override
        protected int sizeOf(Integer item) {
            return item;
        }

        @Override
        protected void onItemEvicted(String key, Integer item) {
            evicted.add(key);
        }
    }

    @Test
    public void lruCacheStoresReplacesAndRemoves() {
        // Without a sizeOf override each entry counts as 1, as size() of 1 after one put shows.
        LruCache<String, String> cache = new LruCache<>(5);
        assertNull(cache.put("a", "1"));
        // put replaces the value and returns the previous one; the first put returned null.
        assertEquals("1", cache.put("a", "2"));
        assertEquals("2", cache.get("a"));
        assertEquals(1, cache.size());
        assertEquals("2", cache.remove("a"));
        assertNull(cache.get("a"));
        assertEquals(0, cache.size());
    }

    @Test
    public void lruCacheEvictsLeastRecentlyUsed() {
        SizedCache cache = new SizedCache(3);
        cache.put("A", 1);
        cache.put("B", 1);
        cache.put("C", 1);
        // This get makes A recently used, so when D pushes the total to 4 over the limit of 3, B,
        // now the oldest, is evicted.
        cache.get("A");
        cache.put("D", 1);
        assertEquals(List.of("B"), cache.evicted);
        assertNull(cache.get("B"));
        assertEquals(Integer.valueOf(1), cache.get("A"));
        assertEquals(3, cache.size());
    }

    @Test
    public void lruCacheSizesReputAndRefusesItemAsLargeAsCache() {
        SizedCache cache = new SizedCache(10);
        cache.put("k", 3);
        // Re-putting k replaces its weight 3 with 5 rather than adding up to 8.
        cache.put("k", 5);
        assertEquals(5, cache.size());
        assertTrue(cache.evicted.isEmpty());

        // A value of 10 equals the cache size, so put returns null and reports k through
        // onItemEvicted, while the stored value 5 and size 5 are left as they were.
        assertNull(cache.put("k", 10));
        assertEquals(List.of("k"), cache.evicted);
        assertEquals(Integer.valueOf(5), cache.get("k"));
        assertEquals(5, cache.size());
    }

    @Test
    public void pooledInputStreamReadsWrappedStream() {
        PooledInputStream in = PooledInputStream.obtain(new ByteArrayInputStream(new byte[] {7, 8}));
        byte[] buffer = new byte[4];
        assertEquals(7, in.read());
        // Only byte 8 remains, so read(buffer) returns a count of 1.
        assertEquals(1, in.read(buffer));
        assertEquals(8, buffer[0]);
        assertEquals(-1, in.read());
        assertNull(in.getException());
        in.recycle();
    }

    @Test
    public void pooledInputStreamRecordsFailureAndRecycleClearsIt() {
        // A one-slot array lets the anonymous stream record the exception it throws, for the
        // identity checks below.
        final IOException[] thrown = new IOException[1];
        InputStream failing = new InputStream() {
            @Override
            public int read() throws IOException {
                throw thrown[0] = new IOException();
            }

            @Override
            public long skip(long n) throws IOException {
                throw thrown[0] = new IOException();
            }
        };
        PooledInputStream in = PooledInputStream.obtain(failing);
        // Failures are not thrown to the caller: read gives -1, read into an array gives -1, skip
        // gives 0, and each time getException holds the very exception thrown.
        assertEquals(-1, in.read());
        assertSame(thrown[0], in.getException());
        assertEquals(-1, in.read(new byte[2], 0, 2));
        assertSame(thrown[0], in.getException());
        assertEquals(0, in.skip(5));
        assertSame(thrown[0], in.getException());

        in.recycle();
        // After recycle the next obtain returns the same object, with the old exception cleared.
        PooledInputStream again = PooledInputStream.obtain(new ByteArrayInputStream(new byte[] {9}));
        assertSame(in, again);
        assertNull(again.getException());
        assertEquals(9, again.read());
        again.recycle();
    }

    private static byte[] bytes(int count) {
        byte[] data = new byte[count];
        for (int i = 0; i < count; i++) {
            // Byte i holds value i, so contents show which offset was read.
            data[i] = (byte) i;
        }
        return data;
    }

    @Test
    public void limitedInputStreamIsUnlimitedWithoutMark() throws IOException {
        // With no mark there is no limit: available is 20 and a 32-byte read returns all 20.
        LimitedInputStream in = new LimitedInputStream(new ByteArrayInputStream(bytes(20)));
        assertEquals(20, in.available());
        assertEquals(20, in.read(new byte[32], 0, 32));
        assertEquals(-1, in.read());
    }

    @Test
    public void limitedInputStreamStopsAtMarkLimitUntilReset() throws IOException {
        LimitedInputStream in = new LimitedInputStream(new ByteArrayInputStream(bytes(20)));
        byte[] buffer = new byte[16];
        // With a limit of 10, one byte plus three more leave 6 available; after those six, read
        // and skip return -1.
        in.mark(10);
        assertEquals(0, in.read());
        assertEquals(3, in.read(buffer, 0, 3));
        assertEquals(6, in.available());
        assertEquals(6, in.read(buffer, 0, 16));
        assertEquals(-1, in.read());
        assertEquals(-1, in.read(buffer, 0, 16));
        assertEquals(-1, in.skip(1));

        // reset goes back to the mark and lifts the limit, so 16 bytes (values 0 to 15) can be
        // read.
        in.reset();
        assertEquals(16, in.read(buffer, 0, 16));
        assertArrayEquals(bytes(16), buffer);

        // A new mark at offset 16 with limit 3 caps skip(10) at 3. After reset, skip(10) moves
        // only 4, since 20 bytes end the stream.
        in.mark(3);
        assertEquals(3, in.skip(10));
        assertEquals(-1, in.read());
        in.reset();
        assertEquals(4, in.skip(10));
    }

    @Test
    public void utilsSizesBitmapsPerConfig() {
        // 100 x 50 is 5000 pixels: 4 bytes each for ARGB_8888 and for a null config, 2 for RGB_565
        // and ARGB_4444, and 1 for ALPHA_8.
        assertEquals(20000, Utils.getBitmapSize(100, 50, Bitmap.Config.ARGB_8888));
        assertEquals(20000, Utils.getBitmapSize(100, 50, null));
        assertEquals(10000, Utils.getBitmapSize(100, 50, Bitmap.Config.RGB_565));
        assertEquals(10000, Utils.getBitmapSize(100, 50, Bitmap.Config.ARGB_4444));
        assertEquals(5000, Utils.getBitmapSize(100, 50, Bitmap.Config.ALPHA_8));
    }

    @Test
    public void utilsEncodesDigestsOfAnyLengthAsHex() throws Exception {
        // Digests of 32 and 16 bytes give 64 and 32 lowercase hex characters, with leading zeros
        // kept, as in the "00" pairs.
        byte[] sha256 = MessageDigest.getInstance("SHA-256").digest("abc".getBytes("UTF-8"));
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad",
                Utils.toHexString(sha256));
        byte[] md5 = MessageDigest.getInstance("MD5").digest("abc".getBytes("UTF-8"));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Utils.toHexString(md5));
    }

    @Test
    public void utilsTellsMainThreadApart() throws InterruptedException {
        // The test runs on the thread of Robolectric's main looper.
        assertTrue(Utils.isMainThread());
        Utils.ensureMainThread();

        // Slot 0 records isNotMainThread off the main thread; slot 1 records whether
        // ensureMainThread threw IllegalArgumentException there.
        final boolean[] offMain = new boolean[2];
        Thread other = new Thread(new Runnable() {
            @Override
            public void run() {
                offMain[0] = Utils.isNotMainThread();
                try {
                    Utils.ensureMainThread();
                } catch (IllegalArgumentException expected) {
                    offMain[1] = true;
                }
            }
        });
        other.start();
        // join waits for the thread, so its writes to the array are visible to the asserts.
        other.join();
        assertTrue(offMain[0]);
        assertTrue(offMain[1]);
        assertFalse(Utils.isNotMainThread());
    }
}
