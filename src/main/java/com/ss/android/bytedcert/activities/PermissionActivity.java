/*
 * Requests a set of runtime permissions described by a LaunchSpec and, once the request succeeds,
 * opens the screen that the spec builds. The caller's callback hears the outcome first. The spec's
 * intent is then started for a result when the context is an Activity, or in a new task from any
 * other context.
 */
package com.ss.android.bytedcert.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.ss.android.cert.manager.permission.PermissionEntity;
import com.ss.android.cert.manager.permission.PermissionHelper;
import com.ss.android.cert.manager.permission.PermissionRequest2;

import java.util.HashMap;

public abstract class PermissionActivity extends AppCompatActivity {

    /**
     * Supplies the permission map to request and the intent to open afterwards; createIntent may
     * return null to open nothing.
     */
    public interface LaunchSpec {
        HashMap<String, PermissionEntity> createPermissions(Context context);

        Intent createIntent(Context context, boolean hasPermissionException);
    }

    public static void launch(Context context, LaunchSpec spec, PermissionHelper.PermissionCallback callback) {
        // With a request code of -1, an Activity caller starts the screen without getting
        // onActivityResult back.
        launch(context, -1, spec, callback);
    }

    public static void launch(final Context context, final int requestCode,
                              final LaunchSpec spec, final PermissionHelper.PermissionCallback callback) {
        // With no context the callback still gets a failed result with a null map, so the caller
        // is not left waiting.
        if (context == null) {
            if (callback != null) {
                callback.onRequest(false, false, null);
            }
            return;
        }

        // A missing spec ends quietly, without calling the callback.
        if (spec == null) {
            return;
        }


        PermissionHelper.requestPermissions(context, new PermissionRequest2()
                .setPermissions(spec.createPermissions(context))
                .setCallback(new PermissionHelper.PermissionCallback() {
                    @Override
                    public void onRequest(boolean hasPermissionException, boolean requestResult,
                                          HashMap<String, PermissionEntity> permissions) {
                        if (callback != null) {
                            callback.onRequest(hasPermissionException, requestResult, permissions);
                        }
                        // Only a granted request opens the screen; the exception flag is passed on
                        // so the spec can choose an intent. setFlags replaces any flags the spec
                        // already set on the intent.
                        if (requestResult) {
                            Intent intent = spec.createIntent(context, hasPermissionException);
                            if (intent == null) {
                                return;
                            }
                            if (context instanceof Activity) {
                                ((Activity) context).startActivityForResult(intent, requestCode);
                            } else {
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            }
                        }
                    }
                }));
    }

}
