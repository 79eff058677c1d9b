/*
 * Groups items under keys taken from a KeyExtractor. The keys live in an ordered list, and each
 * key's items live in a list held in a HashMap. addItem gets the key through keyOf: the first item
 * with a new key appends the key and opens its list, and later items join that list. Index-based
 * reads go through the key list, so getGroup(i) looks up the key at position i and then its list.
 * Reordering keys with sortKeys or setKey therefore changes which group an index reaches without
 * moving any item. Most methods first offer their call to PatchProxy and return the patched result
 * when isSupported is set.
 */
package com.calvito.bcywebview.utils.index.group.data.list;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class GroupedList<K, V> {
    // 热修复补丁入口
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Keys in first-insertion order until sortKeys or setKey changes it; addItem adds each
     * distinct key once, and this order defines the group indices.
     */
    private final List<K> keys;
    /**
     * Each key's items in insertion order; a key here is also in keys unless setKey replaced it.
     */
    private final HashMap<K, List<V>> valuesByKey;
    private final KeyExtractor<K, V> extractor;

    public GroupedList(KeyExtractor<K, V> extractor) {
        keys = new ArrayList<K>();
        valuesByKey = new HashMap<K, List<V>>();
        this.extractor = extractor;
    }

    public K keyOf(V v) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 2168);
        if (result.isSupported) {
            return (K) result.result;
        }
        return extractor.extractKey(v);
    }

    /**
     * @param comparator 用于排序 key 的 Comparator
     */
    public void sortKeys(Comparator<K> comparator) {
        // Only the key order changes; items inside each group keep insertion order. Keys [b, a]
        // sorted naturally become [a, b], so getGroup(0) then returns a's items.
        if (PatchProxy.proxy(new Object[]{comparator}, this, changeQuickRedirect, false, 2165).isSupported) {
            return;
        }
        Collections.sort(keys, comparator);
    }

    /**
     * key 的 index
     *
     * @param i key 的 index
     * @return key
     */
    public K getKey(int i) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(i)}, this, changeQuickRedirect, false, 2159);
        if (result.isSupported) {
            return (K) result.result;
        }
        return keys.get(i);
    }

    public List<V> getGroup(int i) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(i)}, this, changeQuickRedirect, false, 2163);
        if (result.isSupported) {
            return (List<V>) result.result;
        }
        // Throws IndexOutOfBoundsException when i is outside 0..keyCount()-1. Returns null when
        // the key at i has no group, which can happen after setKey.
        return valuesByKey.get(getKey(i));
    }

    public V getItem(int i, int ii) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(i), new Integer(ii)}, this, changeQuickRedirect, false, 2164);
        if (result.isSupported) {
            return (V) result.result;
        }
        // With a first-letter extractor and items apple, avocado, banana added in that order, keys
        // are [a, b], getItem(0, 1) is avocado and getItem(1, 0) is banana.
        return getGroup(i).get(ii);
    }

    public int keyCount() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2166);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return keys.size();
    }

    public void clear() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2161).isSupported) {
            return;
        }
        // Removes each map entry through the key-set iterator, then empties the key list; both
        // must be cleared so no index reaches a stale group.
        Iterator<K> iterator = valuesByKey.keySet().iterator();
        while (iterator.hasNext()) {
            iterator.next();
            iterator.remove();
        }
        keys.clear();
    }

    public Object setKey(int index, Object k) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(index), k}, this, changeQuickRedirect, false, 2169);
        if (result.isSupported) {
            return result.result;
        }
        // Replaces only the key at index and returns the old one. The map is untouched, so the old
        // key's items stay stored but no index reaches them, and this position now reaches the new
        // key's group, if it has one.
        return keys.set(index, (K) k);
    }

    public List<K> subKeys(int i, int j) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(i), new Integer(j)}, this, changeQuickRedirect, false, 2160);
        if (result.isSupported) {
            return (List<K>) result.result;
        }
        // Returns a view backed by keys, per List.subList: writes go through to keys, and the view
        // must not be used after keys changes structurally.
        return keys.subList(i, j);
    }

    public Object[] toArray() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2158);
        if (result.isSupported) {
            return (Object[]) result.result;
        }
        // Returns an array of keys, not items.
        return keys.toArray();
    }

    public Object[] toArray(Object[] arrayToFill) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{arrayToFill}, this, changeQuickRedirect, false, 2157);
        if (result.isSupported) {
            return (Object[]) result.result;
        }
        return keys.toArray(arrayToFill);
    }

    public boolean addItem(Object o) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false, 2162);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        V v = (V) o;
        K key = keyOf(v);
        // Keys match by equals and hashCode; a null key works, since both HashMap and ArrayList
        // accept it.
        if (!valuesByKey.containsKey(key)) {
            List<V> vs = new ArrayList<V>();
            vs.add(v);
            keys.add(key);
            valuesByKey.put(key, vs);
        } else {
            List<V> vs = valuesByKey.get(key);
            vs.add(v);
        }
        return false;
    }

    public boolean removeItem(Object o) {
        return false;
    }

    public int indexOfKey(K k) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{k}, this, changeQuickRedirect, false, 2167);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // Returns -1 when k is not a current key.
        return keys.indexOf(k);
    }

    public boolean isEmpty() {
        return false;
    }
}
