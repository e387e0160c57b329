/*
 * LinkedHashMap capped at maxSize. After each insert, removeEldestEntry drops the eldest entry
 * when the size exceeds the cap, so with maxSize 3 a fourth key evicts one entry. When accessOrder
 * is true, the eldest entry is the one least recently accessed.
 */
package com.talvotra.flo.images;

import java.util.LinkedHashMap;
import java.util.Map;

class LruMap<K, V> extends LinkedHashMap<K, V> {
    final WeakLruCache owner;
    final int maxSize;

    LruMap(WeakLruCache owner, int initialCapacity, float loadFactor, boolean accessOrder, int maxSize) {
        super(initialCapacity, loadFactor, accessOrder);
        this.owner = owner;
        this.maxSize = maxSize;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry eldest) {
        return size() > this.maxSize;
    }
}
