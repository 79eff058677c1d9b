/*
 * Starts an Intent only after a WRITE_EXTERNAL_STORAGE request made through PermissionB succeeds.
 * startIntentWithPermission builds the request. Its result, together with the captured intent,
 * request code and flags, goes to onPermissionResult, which starts the activity and then notifies
 * the optional PermissionCallback. Both methods first let the hotfix proxy take over; when it
 * reports the call as supported, they return without running their body.
 */
package com.garnomex.biz.publish.uploadvideo.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.garnomex.lib.permission.PermissionB;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.List;

public class PermissionLauncher {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Asks for write external storage permission and starts the intent only if it is granted. A
     * context that is not a FragmentActivity returns at once, and no callback is called.
     */
    public static void startIntentWithPermission(final Context context, final Intent intent, final boolean withoutResult, int requestCode, final PermissionCallback callback) {
        // When the hotfix proxy reports the call as supported, no permission request is made and
        // no callback runs.
        if (PatchProxy.proxy(new Object[]{context, intent, new Byte(withoutResult ? (byte) 1 : (byte) 0), new Integer(requestCode), callback}, null, changeQuickRedirect, true, 11689).isSupported) {
            return;
        }
        if (!(context instanceof FragmentActivity))
            return;

        // The lambda only forwards the three result values and the captured arguments, so all
        // decisions happen in onPermissionResult.
        new PermissionB((FragmentActivity) context)
                .callback(((isAllGranted, granted, deniedPermission) -> {
                    onPermissionResult(withoutResult, context, intent, requestCode, callback, isAllGranted, granted, deniedPermission);
                }))
                .showTopHint(true)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static void onPermissionResult(final boolean withoutResult, final Context context, final Intent intent, int requestCode, final PermissionCallback callback, boolean isAllGranted, List granted, List deniedPermission) {
        if (PatchProxy.proxy(new Object[]{new Byte(withoutResult ? (byte) 1 : (byte) 0), context, intent, new Integer(requestCode), callback, new Byte(isAllGranted ? (byte) 1 : (byte) 0), granted, deniedPermission}, null, changeQuickRedirect, true, 11688).isSupported) {
            return;
        }
        // Only the all-granted flag is read; the granted and denied lists are passed along but not
        // used.
        if (isAllGranted) {
            // When withoutResult is false, startActivityForResult receives requestCode. The
            // Activity cast holds because only a FragmentActivity context reaches this lambda. The
            // activity is started before onGranted runs.
            if (!withoutResult) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                context.startActivity(intent);
            }

            if (callback != null) {
                callback.onGranted();
            }
        } else {
            if (callback != null) {
                callback.onDenied();
            }
        }
    }
}
