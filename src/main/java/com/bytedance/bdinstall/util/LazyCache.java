package com.bytedance.bdinstall.util;

/**
 * A value made once, on the first get, from the parameters of that call; later gets return it.
 */
public abstract class LazyCache<T> {
    private volatile T value;
    private volatile boolean created;

    protected abstract T create(Object... params);

    public T get(Object... params) {
        if (!created) {
            synchronized (this) {
                if (!created) {
                    value = create(params);
                    created = true;
                }
            }
        }
        return value;
    }
}
