/*
 * Holds one lazily created instance using double-checked locking on this; the first non-null
 * creation wins, and later getInstance params are ignored.
 */
package com.ss.android.deviceregister.identity;

public abstract class LazySingleton<T> {

    private volatile T instance;

    public final T getInstance(Object... params) {
        if (instance == null) {
            synchronized (this) {
                if (instance == null) {
                    instance = createInstance(params);
                }
            }
        }
        return instance;
    }

    protected abstract T createInstance(Object... params);
}
