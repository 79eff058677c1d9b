/*
 * Entry point and helpers for requesting runtime permissions. requestPermissions wraps the
 * caller's callback so every result is logged and the camera outcome reported. It answers at once
 * when nothing is missing and otherwise hands the whole request to PermissionActivity. The
 * activity then uses the package-private checks here: grant state, rationale, the system request
 * and the final all-granted test. The system request goes through the compliance adapter on API 23
 * and above and is simulated on the main thread below that.
 */
package com.ss.android.cert.manager.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import com.ss.android.cert.manager.CertSdk;
import com.ss.android.cert.manager.adapter.CertCompliance;
import com.ss.android.cert.manager.utils.CameraPermissionUtils;
import com.ss.android.cert.manager.common.log.EventLogger2;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

public class PermissionHelper {

    private static final String TAG = "PermissionHelper";

    public static void requestPermissions(
            Context context,
            PermissionRequest2 request
    ) {
        PermissionCallback callback = request.callback;
        // A missing context or callback ends the call silently, and no result is delivered.
        if (callback == null || context == null) {
            Log.d(
                    TAG,
                    "checkRequestPermissions: context==null or callback==null, return"
            );
            return;
        }
        PermissionCallback cb = (checkSuccess, requestSuccess, grantEntities) -> notifyCallback(request, checkSuccess, requestSuccess, grantEntities);
        HashMap<String, PermissionEntity> requestPermissions = request.permissions;
        if (requestPermissions == null || requestPermissions.isEmpty()) {
            // A null or empty request reports success with checkSuccess true and passes the same
            // map, which may be null, as the granted set.
            cb.onRequest(true, true, requestPermissions);
            return;
        }

        HashMap<String, PermissionEntity> unauthorizedPermissions = new HashMap<>();
        Collection<PermissionEntity> permissionEntities = requestPermissions.values();
        for (PermissionEntity permissionEntity : permissionEntities) {
            if (!isPermissionGranted(context, permissionEntity.permission)) {
                unauthorizedPermissions.put(
                        permissionEntity.permission,
                        permissionEntity
                );
            }
        }

        if (unauthorizedPermissions.isEmpty()) {
            // If everything is already granted, the call is answered without UI and the granted
            // set is the whole request map.
            cb.onRequest(true, true, requestPermissions);
            return;
        }

        // The full request is passed, not only the missing part, so the activity's all-granted
        // test covers every requested permission.
        PermissionActivity.start(
                context,
                request.permissions,
                request.showCancel,
                cb
        );
    }

    private static void notifyCallback(
            PermissionRequest2 request,
            boolean checkSuccess,
            boolean requestSuccess,
            HashMap<String, PermissionEntity> grantEntities
    ) {
        // Runs before the caller's callback for every outcome, including the early ones.
        reportCameraPermission(request.permissions, grantEntities);
        Log.d(
                TAG,
                String.format(
                        "checkRequestPermissions onRequest: checkSuccess=%s, requestSuccess=%s, grantEntities=%s",
                        checkSuccess,
                        requestSuccess,
                        grantEntities
                )
        );
        request.callback.onRequest(checkSuccess, requestSuccess, grantEntities);
    }

    static boolean containsAllPermissions(
            Map<String, PermissionEntity> requestPermissions,
            Map<String, PermissionEntity> grantedPermissions
    ) {
        // Example: a request of {camera, storage} with granted {camera} returns false, while an
        // empty request returns true whatever was granted.
        if (requestPermissions == null || requestPermissions.isEmpty()) {
            return true;
        }

        if (grantedPermissions == null || grantedPermissions.isEmpty()) {
            return false;
        }

        Collection<PermissionEntity> values = requestPermissions.values();
        for (PermissionEntity value : values) {
            if (!grantedPermissions.containsKey(value.permission)) {
                return false;
            }
        }
        return true;
    }

    static boolean isPermissionGranted(Context context, String permission) {
        // An empty name throws rather than returning false, so every entity must carry a
        // permission name.
        if (TextUtils.isEmpty(permission)) {
            throw new IllegalArgumentException("permission is null");
        }

        // On API 23 and below the camera is checked through CameraPermissionUtils instead of
        // checkPermission.
        if (TextUtils.equals(permission, Manifest.permission.CAMERA) && android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.M) {
            return CameraPermissionUtils.hasCameraPermission();
        }

        int result = context.checkPermission(permission, Process.myPid(), Process.myUid());
        return result == PackageManager.PERMISSION_GRANTED;
    }

    static boolean shouldShowRationale(Activity activity, String permission) {
        // Below API 23 this returns false, so the activity sends a denied necessary permission to
        // the settings dialog.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return activity.shouldShowRequestPermissionRationale(permission);
        }
        return false;
    }

    static void requestRuntimePermissions(Activity activity, String[] permissions, int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            CertCompliance certCompliance = CertSdk.getInstance().getComplianceAdapter();
            // On API 23 and above a missing compliance adapter throws NullPointerException here.
            Objects.requireNonNull(certCompliance, "cert compliance is null");
            certCompliance.requestPermissions(activity, permissions, requestCode);
        } else if (activity instanceof PermissionResultListener) {
            // Before runtime permissions, report the install-time grant state back on the main thread
            Handler handler = new Handler(Looper.getMainLooper());
            // Posting delivers the result in a later main-thread turn rather than inside this
            // call. An activity that is not a listener gets no result.
            handler.post(() -> dispatchPermissionResult(permissions, activity, requestCode));
        }
    }

    private static void dispatchPermissionResult(String[] permissions, Activity activity, int requestCode) {
        try {
            int[] grantResults = new int[permissions.length];
            PackageManager packageManager = activity.getPackageManager();
            String pkgName = activity.getPackageName();
            for (int i = 0, len = permissions.length; i < len; i++) {
                // Each slot holds PERMISSION_GRANTED or PERMISSION_DENIED for the permission at
                // the same index.
                grantResults[i] = packageManager.checkPermission(permissions[i], pkgName);
            }

            PermissionResultListener listener = (PermissionResultListener) activity;
            listener.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void reportCameraPermission(
            Map<String, PermissionEntity> requestPermissions,
            Map<String, PermissionEntity> grantedPermissions
    ) {
        if (requestPermissions == null) {
            return;
        }

        // An event is logged only when the camera was requested; it records whether the camera
        // ended up granted.
        if (!requestPermissions.containsKey(Manifest.permission.CAMERA)) {
            return;
        }
        boolean cameraPermitted = grantedPermissions != null && grantedPermissions.containsKey(Manifest.permission.CAMERA);
        try {
            JSONObject params = new JSONObject();
            params.put("camera_permit", cameraPermitted ? "has_permission" : "no_permission");
            EventLogger2.logEvent("face_detection_camera_permit", params);
        } catch (Exception e) {
        }
    }

    /**
     * Has the same signature as Activity's onRequestPermissionsResult, so PermissionActivity's
     * override also receives the simulated results below API 23.
     */
    interface PermissionResultListener {
        void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }

    /**
     * checkSuccess is true when the helper answered without launching the activity. requestSuccess
     * says whether every requested permission was granted.
     */
    public interface PermissionCallback {
        void onRequest(
                boolean checkSuccess,
                boolean requestSuccess,
                HashMap<String, PermissionEntity> grantedPermissions
        );
    }
}
