/*
 * Keeps callbacks that each wait for a set of permissions, in one lazily created shared instance.
 * register appends an entry; dispatchGranted calls every entry whose permissions all appear in the
 * given array and then drops those entries; unregister and clear remove entries without calling
 * them. Each method first offers its arguments to PatchProxy.proxy, and when that reports
 * isSupported the proxy's result is used and the method's own code is skipped.
 */
package com.garnomex.lib.permission.request2;

import android.text.TextUtils;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 按权限登记的回调，权限申请完毕后通知并移除
 */
public class CallbackRegistry {
    /**
     * Passed to every PatchProxy.proxy call in this class; it is what decides whether a call
     * reports isSupported.
     */
    public static ChangeQuickRedirect changeRedirect;
    /**
     * volatile so the double-checked creation in getInstance hands other threads a fully built
     * object.
     */
    private static volatile CallbackRegistry instance;
    /**
     * Entries in registration order; the same callback may appear in several entries.
     */
    private List<CallbackEntry> callbacks = new ArrayList<>();

    private CallbackRegistry() {
    }

    public static CallbackRegistry getInstance() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeRedirect, true, 24260);
        if (result.isSupported) {
            return (CallbackRegistry) result.result;
        }
        if (instance == null) {
            synchronized (CallbackRegistry.class) {
                if (instance == null) {
                    instance = new CallbackRegistry();
                }
            }
        }
        return instance;
    }

    public void register(PermissionCallback permissionCallback, String... permissions) {
        if (PatchProxy.proxy(new Object[]{permissionCallback, permissions}, this, changeRedirect, false, 24262).isSupported) {
            return;
        }
        // A null callback or a null or empty permission list is dropped without error.
        if (permissionCallback != null && permissions != null && permissions.length != 0) {
            this.callbacks.add(new CallbackEntry(permissionCallback, permissions));
        }
    }

    /**
     * Removes at most one entry, the first whose callback equals the argument; further entries for
     * that callback stay registered.
     */
    public void unregister(PermissionCallback permissionCallback) {
        if (PatchProxy.proxy(new Object[]{permissionCallback}, this, changeRedirect, false, 24261).isSupported) {
            return;
        }
        if (permissionCallback != null) {
            synchronized (permissionCallback) {
                Iterator<CallbackEntry> iterator = this.callbacks.iterator();
                while (true) {
                    if (iterator.hasNext()) {
                        CallbackEntry next = iterator.next();
                        if (next != null && next.callback.equals(permissionCallback)) {
                            this.callbacks.remove(next);
                            // Breaking right after the list's own remove avoids using the iterator
                            // again, which would then fail on the modified list.
                            break;
                        }
                    } else {
                        break;
                    }
                }
            }
        }
    }

    public void clear() {
        if (PatchProxy.proxy(new Object[0], this, changeRedirect, false, 24259).isSupported) {
            return;
        }
        synchronized (this.callbacks) {
            this.callbacks.clear();
        }
    }

    /**
     * For an entry registered with {CAMERA, RECORD_AUDIO}, dispatchGranted({CAMERA}) leaves it
     * alone, while dispatchGranted({RECORD_AUDIO, CAMERA, READ_SMS}) invokes it and then removes
     * it, so a second identical dispatch finds nothing to call.
     */
    public void dispatchGranted(String[] permissions) {
        if (PatchProxy.proxy(new Object[]{permissions}, this, changeRedirect, false, 24263).isSupported) {
            return;
        }
        if (permissions != null && permissions.length != 0 && this.callbacks.size() > 0) {
            // Matches are collected and removed after the loop so the index-based walk does not
            // skip entries by shrinking the list underneath it.
            ArrayList matched = new ArrayList();
            for (int i = 0; i < this.callbacks.size(); i++) {
                CallbackEntry callbackEntry = this.callbacks.get(i);
                if (callbackEntry != null && callbackEntry.matches(permissions)) {
                    callbackEntry.invoke();
                    matched.add(callbackEntry);
                }
            }
            if (matched.size() > 0) {
                synchronized (this.callbacks) {
                    Iterator iterator = matched.iterator();
                    while (iterator.hasNext()) {
                        // Removal goes through equals, which CallbackEntry does not override, so
                        // exactly the invoked entry objects are removed.
                        this.callbacks.remove(iterator.next());
                    }
                }
            }
        }
    }

    /**
     * Pairs one callback with the permissions it waits for.
     */
    private class CallbackEntry {
        public static ChangeQuickRedirect changeRedirect;
        private PermissionCallback callback;
        private String[] permissions;

        public CallbackEntry(PermissionCallback permissionCallback, String... permissions) {
            this.callback = permissionCallback;
            this.permissions = permissions;
        }

        /**
         * Passes the entry's own registered permissions, not the array given to dispatchGranted.
         */
        public void invoke() {
            if (PatchProxy.proxy(new Object[0], this, changeRedirect, false, 24257).isSupported) {
                return;
            }
            if (this.callback != null) {
                this.callback.onPermissionsFinished(this.permissions);
            }
        }

        /**
         * 登记的每个非空权限都在 granted 中时返回 true
         */
        public boolean matches(String... granted) {
            // Null or empty granted, or an entry with no permissions, gives false. Empty names in
            // the entry are skipped, so an entry holding only empty strings matches any non-empty
            // granted array, and empty names in granted never match. Example: own {CAMERA, ""}
            // against granted {CAMERA} is true.
            PatchProxyResult result = PatchProxy.proxy(new Object[]{granted}, this, changeRedirect, false, 24258);
            if (result.isSupported) {
                return (Boolean) result.result;
            } else if (granted != null && granted.length != 0) {
                String[] ownPermissions = this.permissions;
                if (ownPermissions != null && ownPermissions.length != 0) {
                    for (int i = 0; i < this.permissions.length; i++) {
                        String permission = this.permissions[i];
                        if (!TextUtils.isEmpty(permission)) {
                            boolean found = false;
                            int j = 0;
                            while (true) {
                                if (j >= granted.length) {
                                    break;
                                }
                                String grantedPermission = granted[j];
                                if (!TextUtils.isEmpty(grantedPermission) && permission.equals(grantedPermission)) {
                                    found = true;
                                    break;
                                }
                                j++;
                            }
                            if (!found) {
                                return false;
                            }
                        }
                    }
                    return true;
                }
                return false;
            } else {
                return false;
            }
        }
    }
}
