package unnamed;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Looper;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Queue;

/**
 * A utility class.
 */
public final class Utils {

    /**
     * Maps a 4-bit value 0 to 15 to its lowercase hex digit.
     */
    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    // Shared buffers for hex encoding; access is synchronized on the buffer.

    private static final char[] hexBuffer64 = new char[64];

    private static final char[] hexBuffer40 = new char[40];

    /**
     * Return the size of a bitmap in bytes.
     *
     * @param width  The width of the bitmap.
     * @param height The height of the bitmap.
     * @param config The {@link android.graphics.Bitmap.Config} of the desired bitmap.
     */
    public static int getBitmapSize(int width, int height, Bitmap.Config config) {
        // Example: 100 x 50 at ARGB_8888 is 20000 bytes. The product is plain int arithmetic and
        // wraps for very large sizes.
        return width * height * getBytesPerPixel(config);
    }

    private static int getBytesPerPixel(Bitmap.Config config) {
        if (config == null) {
            // A null config is sized as ARGB_8888, 4 bytes per pixel.
            config = Bitmap.Config.ARGB_8888;
        }

        int bytesPerPixel;
        switch (config) {
            case ALPHA_8:
                bytesPerPixel = 1;
                break;
            case RGB_565:
            case ARGB_4444:
                bytesPerPixel = 2;
                break;
            case ARGB_8888:
            default:
                bytesPerPixel = 4;
        }
        return bytesPerPixel;
    }

    /**
     * Returns the in memory size of the given {@link Bitmap} in bytes.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static int getBitmapAllocationSize(Bitmap bitmap) {
        // getAllocationByteCount exists only from KitKat on. It can exceed the row-based size when
        // a bitmap reuses a larger allocation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                return bitmap.getAllocationByteCount();
            } catch (NullPointerException ignored) {
                // Fall back to the row based size below.
            }
        }
        return bitmap.getHeight() * bitmap.getRowBytes();
    }

    /**
     * Returns the lowercase hex encoding of the given bytes, written into a shared
     * 64 character buffer.
     *
     * @param buffer
     */
    public static String toHexString(byte[] buffer) {
        String result;
        // The buffer is shared by all callers, so encoding and the String copy both happen under
        // its lock. It holds 64 chars, so input longer than 32 bytes runs past its end and throws.
        synchronized (hexBuffer64) {
            result = encodeHex(buffer, hexBuffer64);
        }
        return result;
    }

    private static String encodeHex(byte[] buffer, char[] dest) {
        for (int i = 0; i < buffer.length; ++i) {
            // Masking stops negative bytes from sign-extending: byte -1 becomes 255 and is written
            // as "ff".
            int x = buffer[i] & 0xFF;
            dest[i * 2] = HEX_DIGITS[x >>> 4];
            dest[i * 2 + 1] = HEX_DIGITS[x & 0xf];
        }
        return new String(dest, 0, buffer.length * 2);
    }

    /**
     * Returns a copied list of the given set.
     */
    public static <T> List<T> toList(Collection<T> data) {
        List<T> results = new ArrayList<>(data.size());
        for (T current : data) {
            results.add(current);
        }
        return results;
    }

    public static <T> Queue<T> createQueue(int size) {
        return new ArrayDeque<>(size);
    }

    public static void ensureMainThread() {
        if (!isMainThread()) {
            throw new IllegalArgumentException("You must call this method on the main thread");
        }
    }

    /**
     * Returns {@code true} if called on the main thread, {@code false} otherwise.
     */
    public static boolean isMainThread() {
        // Threads without a Looper get null here, so they count as off the main thread.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    private static boolean isValidDimension(int dimension) {
        // Integer.MIN_VALUE is accepted alongside positive values. Zero and other negatives are
        // rejected.
        return dimension > 0 || dimension == Integer.MIN_VALUE;
    }

    /**
     * Returns true if width and height are both > 0 or {@link Integer#MIN_VALUE}.
     */
    public static boolean areValidDimensions(int width, int height) {
        return isValidDimension(width) && isValidDimension(height);
    }

    public static boolean isNotMainThread() {
        return !isMainThread();
    }
}
