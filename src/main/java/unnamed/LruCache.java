package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A cache that holds strong references to a limited number of values.
 * Each time a value is
 * accessed, it is moved within the access order of the cache. When a value is added to a
 * full cache, the least recently used value is evicted and may become
 * eligible for garbage collection.
 * <p/>
 * <p/>
 * If your cached values hold resources that need to be explicitly freed,
 * override onItemEvicted(T key, Y item)
 * <p/>
 * <p/>
 * By default, the cache size is measured in the number of entries. Override sizeOf(Y) to size
 * the cache in different units. For example, this cache is limited to 4MiB of bitmaps:
 * <pre> {@code
 * LruCache cache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
 *   protected int sizeOf(Bitmap value) {
 *     return value.getByteCount();
 *   }
 * }}</pre>
 * <p/>
 * <p>
 * This class is not synchronized.
 */
public class LruCache<T, Y> {

    /**
     * Access order (third argument true) makes get reorder entries, so the iterator's first entry
     * is always the least recently used one.
     */
    private final LinkedHashMap<T, Y> cache = new LinkedHashMap<T, Y>(100, 0.75f, true);
    /**
     * Maximum size the cache was created with.
     **/
    private final int initialMaxSize;
    /**
     * Maximum size allowed in the cache.
     **/
    private int maxSize;
    /**
     * Current size of the items in the cache.
     **/
    private int currentSize = 0;

    /**
     * Constructor for LruCache.
     *
     * @param size The maximum size of the cache before older items are evicted.
     */
    public LruCache(int size) {
        this.initialMaxSize = size;
        this.maxSize = size;
    }

    private void trimToMaxSize() {
        trimToSize(maxSize);
    }

    /**
     * Returns the current size of the cache.
     */
    public int size() {
        return currentSize;
    }

    /**
     * Returns the size of a single entry in the cache. This number will be added
     * up to return the size of the cache.  By default, each item returns 1 making the size
     * of the cache the same as the number of items.
     *
     * @param item The item whose size should be returned.
     */
    protected int sizeOf(Y item) {
        return 1;
    }

    /**
     * A hit counts as an access and moves the key to the most recent end.
     */
    public Y get(T key) {
        return cache.get(key);
    }

    /**
     * @param key
     * @param value
     * @return The old value corresponding to the key
     */
    public Y put(T key, Y value) {
        final int itemSize = sizeOf(value);
        // An item as large as the whole cache is refused. It is reported as evicted, null is
        // returned, and any value already stored under the key stays. With maxSize 10, an item of
        // size 10 is never stored.
        if (itemSize >= maxSize) {
            onItemEvicted(key, value);
            return null;
        }

        final Y result = cache.put(key, value);
        // A null value adds nothing. A replaced value has its size taken back, so re-putting a key
        // whose value had size 3 with one of size 5 raises the total by 2.
        if (value != null) {
            // sizeOf is called again on removal and eviction, so it must return the same result
            // for a value every time or currentSize drifts.
            currentSize += sizeOf(value);
        }
        if (result != null) {
            currentSize -= sizeOf(result);
        }
        trimToMaxSize();

        return result;
     }

    /**
     * Clears all values from the cache.
     */
    public void evictAll() {
        trimToSize(0);
    }

    /**
     * A callback called whenever an item is evicted from the cache. Subclasses can override.
     *
     * @param key  The key of the removed value.
     * @param item The removed value.
     */
    protected void onItemEvicted(T key , Y item) {
        // optional override
    }

    /**
     * Removes the value associated with the given key from the cache.
     *
     * @param key the key identifying the value to remove.
     * @return the previous value associated with key.
     */
    public Y remove(T key) {
        Y value = cache.remove(key);
        if (value != null) {
            currentSize -= sizeOf(value);
        }
        return value;
    }

    /**
     * Removes the eldest entries until the total of remaining entries is at or below the
     * requested size.
     *
     * @param size the maximum size of the cache before returning.
     */
    protected void trimToSize(int size) {
        while (currentSize > size) {
            // The first entry in access order is the eldest. Example: with maxSize 3 holding A, B
            // and C, a get of A followed by a put of D evicts B.
            Map.Entry<T, Y> eldest = cache.entrySet().iterator().next();
            final Y value = eldest.getValue();
            currentSize -= sizeOf(value);
            final T key = eldest.getKey();
            cache.remove(key);
            // The entry is already removed, so the callback sees the cache without it.
            onItemEvicted(key, value);
        }
    }
}
