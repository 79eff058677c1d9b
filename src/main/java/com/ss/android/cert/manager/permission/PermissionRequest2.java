/*
 * Fluent builder for a permission request. It holds a map of entities keyed by permission name,
 * the callback that receives the result, and whether the dialogs offer a cancel button, which
 * defaults to true.
 */
package com.ss.android.cert.manager.permission;

import java.util.HashMap;

public class PermissionRequest2 {
    public HashMap<String, PermissionEntity> permissions;
    public PermissionHelper.PermissionCallback callback;
    public boolean showCancel = true;

    public PermissionRequest2 setPermissions(HashMap<String, PermissionEntity> permissions) {
        // Keeps the given map itself, so later addPermission calls add to that same map.
        this.permissions = permissions;
        return this;
    }

    public PermissionRequest2 addPermission(PermissionEntity e) {
        if (e == null) {
            return this;
        }
        if (this.permissions == null) {
            permissions = new HashMap<>();
        }
        // Keyed by permission name, so adding the same permission again replaces the earlier
        // entity; a null entity is ignored.
        permissions.put(e.permission, e);
        return this;
    }

    public PermissionRequest2 setCallback(PermissionHelper.PermissionCallback callback) {
        this.callback = callback;
        return this;
    }

    public PermissionRequest2 setShowCancel(boolean showCancel) {
        this.showCancel = showCancel;
        return this;
    }
}
