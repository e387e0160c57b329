package com.talvotra.flo.images;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * Allows to keep more items in memory then a hard-caching cache.
 * Implemented a LRU map and keep references in a weak map. The weak cache will keep the items until the GC removes the items
 */
public class WeakLruCache<K, V> {

    /**
     * Strong references, capped at size entries by LruMap. Entries evicted here stay reachable
     * through weakRefs until the garbage collector clears them.
     */
    private final HashMap<K, V> lruCache;
    /**
     * Holds every key ever put, not only those still in lruCache.
     */
    private final HashMap<K, KeyedWeakReference<K, V>> weakRefs = new HashMap<>();
    private ReferenceQueue<V> queue = new ReferenceQueue<>();

    public WeakLruCache(final int size) {
        lruCache = new LruMap<>(this,16, 0.75f, true, size);
    }

    private void expungeStaleEntries() {
        // Drains cleared references so weakRefs loses keys whose values were collected. Every
        // public call runs this first.
        for (KeyedWeakReference<K, V> i = (KeyedWeakReference<K, V>) queue.poll(); i != null; i = (KeyedWeakReference<K, V>) queue.poll()) {
            if (weakRefs.get(i.key) == i) {
                weakRefs.remove(i.key);
            }
        }
    }

    public synchronized V put(K key, V value) {
        expungeStaleEntries();
        lruCache.put(key, value);
        KeyedWeakReference<K, V> prev = weakRefs.put(key, new KeyedWeakReference<>(key, value, queue));
        // Returns the previous value only if it has not been collected yet, so the result may be
        // null even after an earlier put.
        return prev == null ? null : prev.get();
    }

    public synchronized V get(K key) {
        expungeStaleEntries();
        // The strong map is checked first. A get here also marks the key as most recently used.
        V res = lruCache.get(key);
        if (res == null) {
            KeyedWeakReference<K, V> wrf = weakRefs.get(key);
            if (wrf != null) {
                // A value found only through the weak map is not put back into lruCache.
                res = wrf.get();
            }
        }
        return res;
    }

    public synchronized void clear() {
        lruCache.clear();
        weakRefs.clear();
        // A fresh queue keeps references enqueued before the clear from touching new entries.
        queue = new ReferenceQueue<>();
    }

    private static class KeyedWeakReference<K, V> extends WeakReference<V> {
        K key;

        public KeyedWeakReference(K key, V value, ReferenceQueue<V> queue) {
            super(value, queue);
            this.key = key;
        }
    }
}
