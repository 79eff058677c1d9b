/*
 * Serves as the base of every tracking entity here: each instance gets one LogParams when it is
 * constructed, the put overloads forward to it, and getParams hands that same object to callers.
 */
package com.garnomex.lib.base.track.entity;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class LogEntity {
    public static ChangeQuickRedirect changeQuickRedirect;
    protected LogParams params = LogParams.get();

    public void put(String key, String value) {
        if (PatchProxy.proxy(new Object[]{key, value}, this, changeQuickRedirect, false, 23342).isSupported) {
            return;
        }
        this.params.put(key, value);
    }

    public void put(String key, int value) {
        if (PatchProxy.proxy(new Object[]{key, new Integer(value)}, this, changeQuickRedirect, false, 23341).isSupported) {
            return;
        }
        this.params.put(key, value);
    }

    public void put(String key, boolean value) {
        if (PatchProxy.proxy(new Object[]{key, new Byte(value ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 23340).isSupported) {
            return;
        }
        this.params.put(key, value);
    }

    /**
     * Returns the live object, not a copy, so setter calls made on this entity later still show up
     * in it.
     */
    public LogParams getParams() {
        return this.params;
    }
}
