package com.bytedance.article.common.impression;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * A map that holds its values weakly: a value nothing else holds any more reads as absent.
 */
public class WeakValueMap<K, V> {

    private final Map<K, WeakReference<V>> mMap = new HashMap<>();

    public V get(K key) {
        WeakReference<V> ref = mMap.get(key);
        V value = ref == null ? null : ref.get();
        if (ref != null && value == null) {
            mMap.remove(key);
        }
        return value;
    }

    public void put(K key, V value) {
        mMap.put(key, new WeakReference<>(value));
    }

    public void clear() {
        mMap.clear();
    }
}
