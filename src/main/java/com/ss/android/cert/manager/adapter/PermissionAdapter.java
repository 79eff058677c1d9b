/*
 * Requests the given permissions, passing a second string array of details.
 */
package com.ss.android.cert.manager.adapter;

import android.content.Context;

public interface PermissionAdapter {

    void requestPermissions(Context context, String[] permissions, String[] permissionDetails);

}
