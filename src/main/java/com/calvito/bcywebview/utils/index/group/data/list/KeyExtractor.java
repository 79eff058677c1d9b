/*
 * Maps an item to the key that GroupedList files it under.
 */
package com.calvito.bcywebview.utils.index.group.data.list;

public interface KeyExtractor<K, V> {
    public K extractKey(V v);
}
