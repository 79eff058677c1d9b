// Stand-in for the vendor common utility library (not served by any registry): a container that
// holds its elements weakly, in the order they were added.
package com.bytedance.common.utility.collection;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class d<T> implements Iterable<T> {

    private final List<WeakReference<T>> items = new ArrayList<>();

    /**
     * Adds the element once; null is ignored.
     */
    public synchronized void a(T item) {
        if (item == null || c(item)) {
            return;
        }
        items.add(new WeakReference<>(item));
    }

    public synchronized void b(T item) {
        Iterator<WeakReference<T>> it = items.iterator();
        while (it.hasNext()) {
            T current = it.next().get();
            if (current == null || current == item) {
                it.remove();
            }
        }
    }

    /**
     * True when no live element is left.
     */
    public synchronized boolean b() {
        for (WeakReference<T> ref : items) {
            if (ref.get() != null) {
                return false;
            }
        }
        return true;
    }

    public synchronized boolean c(T item) {
        for (WeakReference<T> ref : items) {
            if (ref.get() == item) {
                return item != null;
            }
        }
        return false;
    }

    /**
     * Walks a copy of the live elements, so adding or removing during the walk is safe.
     */
    @Override
    public synchronized Iterator<T> iterator() {
        List<T> live = new ArrayList<>();
        for (WeakReference<T> ref : items) {
            T item = ref.get();
            if (item != null) {
                live.add(item);
            }
        }
        return live.iterator();
    }
}
