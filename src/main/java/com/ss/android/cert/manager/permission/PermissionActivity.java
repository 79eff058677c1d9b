/*
 * Runs one permission request from launch to result. start stores the caller's callback in a
 * static map under a random tag and launches the activity with the requested entities; onCreate
 * takes the callback back out. checkPermissions splits the requested permissions into granted and
 * pending and asks the system for the pending ones. onRequestPermissionsResult then either shows a
 * dialog that loops back to checkPermissions or opens app settings, whose return re-enters
 * checkPermissions through onActivityResult. Each path ends in notifyCallback, which reports
 * whether every request was granted and finishes the activity.
 */
package com.ss.android.cert.manager.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.ss.android.cert.manager.CertConfig;
import com.ss.android.cert.manager.CertConfigStore;
import com.ss.android.cert.manager.R;
import com.ss.android.cert.manager.permission.view.PermissionItemView;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.UUID;

public class PermissionActivity extends Activity implements PermissionHelper.PermissionResultListener {

    private static final String TAG = "PermissionActivity";
    private static final String KEY_REQUEST_PERMISSIONS = "request_permissions";
    private static final String KEY_SHOW_CANCEL = "show_cancel";
    private static final String KEY_TAG = "tag";
    private static final int REQUEST_CODE_PERMISSIONS = 123;
    private static final int REQUEST_CODE_SETTINGS = 124;

    /**
     * A callback cannot be carried in an Intent, so start stores each one under a random tag
     * passed as an extra. The entry stays here until the matching onCreate removes it.
     */
    private static final Map<String, PermissionHelper.PermissionCallback> sCallbacks =
            new HashMap<>();

    /**
     * Filled by checkPermissions and onRequestPermissionsResult across rounds and never cleared,
     * so a permission granted in an earlier round is not asked for again.
     */
    private final HashMap<String, PermissionEntity> grantedPermissions = new HashMap<>();
    /**
     * Rebuilt at each checkPermissions call; holds the permissions sent in the latest system
     * request, keyed by permission name.
     */
    private final HashMap<String, PermissionEntity> pendingPermissions = new HashMap<>();
    /**
     * Keyed by group rather than by permission name, so two entities of one group, such as read
     * and write storage, produce a single overlay row.
     */
    private final HashMap<String, PermissionEntity> unauthorizedPermissions = new HashMap<>();

    private HashMap<String, PermissionEntity> requestPermissions;
    private PermissionHelper.PermissionCallback callback;
    private LinearLayout container;
    private boolean showCancel;

    static void start(
            Context context,
            HashMap<String, PermissionEntity> requestPermissions,
            boolean showCancel,
            PermissionHelper.PermissionCallback callback
    ) {
        Intent intent = new Intent(context, PermissionActivity.class);
        // A launch from a context that is not an Activity, such as the application context, needs
        // a new task.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(KEY_REQUEST_PERMISSIONS, requestPermissions);
        intent.putExtra(KEY_SHOW_CANCEL, showCancel);

        String tag = UUID.randomUUID().toString();
        // Picks another UUID on a collision so an existing pending callback is never overwritten.
        while (sCallbacks.containsKey(tag)) {
            tag = UUID.randomUUID().toString();
        }
        sCallbacks.put(tag, callback);
        intent.putExtra(KEY_TAG, tag);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityAgent.onTrace("com.ss.android.cert.manager.permission.PermissionActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        Intent intent = getIntent();
        // An instance recreated from saved state, or one started without an intent, finishes at
        // once instead of running the flow again.
        if (savedInstanceState != null || intent == null) {
            Log.d(TAG, "onCreate: permission activity finish for unknown reasons");
            finish();
            ActivityAgent.onTrace("com.ss.android.cert.manager.permission.PermissionActivity", "onCreate", false);
            return;
        }
        requestPermissions = (HashMap<String, PermissionEntity>) intent.getSerializableExtra(KEY_REQUEST_PERMISSIONS);
        // A missing extra becomes an empty map, which checkPermissions treats as nothing to ask
        // for and reports at once.
        if (requestPermissions == null) {
            requestPermissions = new HashMap<>();
        }

        Collection<PermissionEntity> values = requestPermissions.values();
        for (PermissionEntity permissionEntity : values) {
            if (!PermissionHelper.isPermissionGranted(this, permissionEntity.permission)) {
                unauthorizedPermissions.put(permissionEntity.group, permissionEntity);
            }
        }

        showCancel = intent.getBooleanExtra(KEY_SHOW_CANCEL, true);
        String tag = intent.getStringExtra(KEY_TAG);
        // Uses remove rather than get so the static map drops the callback once it is taken. An
        // unknown tag yields null, and deliverResult then skips the callback.
        callback = sCallbacks.remove(tag);

        // initUi runs first because it reads unauthorizedPermissions built above, so the overlay
        // is set up before any system request is made.
        initUi();
        checkPermissions();
        ActivityAgent.onTrace("com.ss.android.cert.manager.permission.PermissionActivity", "onCreate", false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult: ");
        switch (requestCode) {
            // Coming back from the app settings screen re-checks everything, because grants may
            // have changed there.
            case REQUEST_CODE_SETTINGS:
                checkPermissions();
                break;
            default:
                break;
        }
    }

    private void initUi() {
        Log.d(TAG, "initUI");
        CertConfig.Options options = CertConfigStore.getInstance().getOptions();
        // Without valid options no content view is set, so the activity shows no overlay of its
        // own.
        if (options == null || !options.isValid()) {
            Log.d(TAG, "initUI: 不展示蒙层, 因为没有蒙层相关配置");
            return;
        }

        if (unauthorizedPermissions.isEmpty()) {
            Log.d(TAG, "initUI: 不展示蒙层, 因为没有未授权权限");
            return;
        }

        Log.d(TAG, "initUI: 展示蒙层");
        setContentView(R.layout.activity_permission);
        container = (LinearLayout) findViewById(R.id.container);

        Collection<PermissionEntity> permissionEntities = unauthorizedPermissions.values();
        for (PermissionEntity permissionEntity : permissionEntities) {
            // Both the formatted title and the group's usage text from the options must be
            // non-empty, or that entity gets no row.
            String desc = getString(R.string.byted_permission_desc_title, permissionEntity.description);
            String usage = options.getParams().get(permissionEntity.group);
            if (TextUtils.isEmpty(desc) || TextUtils.isEmpty(usage)) {
                continue;
            }
            PermissionItemView itemView = new PermissionItemView(this);
            itemView.setContent(desc, usage);
            container.addView(itemView, createLayoutParams());
            Log.d(TAG, "initUI: 添加蒙层item: " + permissionEntity.group);
        }
    }

    private android.widget.LinearLayout.LayoutParams createLayoutParams() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void checkPermissions() {
        Log.d(TAG, "checkPermissions: start");
        // An empty request counts as success, since containsAllPermissions returns true for an
        // empty map.
        if (requestPermissions.isEmpty()) {
            Log.d(TAG, "checkPermissions: request permissions empty");
            notifyCallback();
            return;
        }

        pendingPermissions.clear();
        Collection<PermissionEntity> values = this.requestPermissions.values();
        for (PermissionEntity permissionEntity : values) {
            // Permissions already recorded as granted are skipped, so each round asks only for
            // what is still missing.
            if (this.grantedPermissions.containsKey(permissionEntity.permission)) {
                continue;
            }
            if (PermissionHelper.isPermissionGranted(this, permissionEntity.permission)) {
                this.grantedPermissions.put(permissionEntity.permission, permissionEntity);
            } else {
                this.pendingPermissions.put(permissionEntity.permission, permissionEntity);
            }
        }

        // Example: if camera is granted and storage is not, granted becomes {camera}, pending
        // becomes {storage}, and only storage is requested.
        if (pendingPermissions.isEmpty()) {
            notifyCallback();
        } else {
            PermissionHelper.requestRuntimePermissions(
                    this,
                    pendingPermissions.keySet()
                            .toArray(new String[0]),
                    REQUEST_CODE_PERMISSIONS
            );
        }
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            String[] permissions,
            int[] grantResults
    ) {
        Log.d(TAG, "onRequestPermissionsResult: ");
        switch (requestCode) {
            case REQUEST_CODE_PERMISSIONS: {
                HashMap<String, PermissionEntity> needShowRequestPermissions = new HashMap<>();
                HashMap<String, PermissionEntity> neverShowRequestAgain = new HashMap<>();
                // Grant state is read back with isPermissionGranted for each returned name, not
                // from grantResults.
                for (String permission : permissions) {
                    if (PermissionHelper.isPermissionGranted(this, permission)) {
                        PermissionEntity permissionEntity = this.pendingPermissions.get(permission);
                        if (permissionEntity != null) {
                            this.grantedPermissions.put(
                                    permissionEntity.permission,
                                    permissionEntity
                            );
                        }
                    } else {
                        PermissionEntity permissionEntity = this.pendingPermissions.get(permission);
                        // A denial with a rationale can still be asked about again. Without one,
                        // and always below API 23 where shouldShowRationale returns false, the
                        // denial is treated as final and needs the settings screen.
                        if (PermissionHelper.shouldShowRationale(this, permission)) {
                            // Only entities marked necessary lead to a dialog; a denied optional
                            // permission is left out, and the flow can finish without it.
                            if (permissionEntity != null && permissionEntity.necessary) {
                                needShowRequestPermissions.put(
                                        permissionEntity.permission,
                                        permissionEntity
                                );
                            }
                        } else {
                            if (permissionEntity != null && permissionEntity.necessary) {
                                neverShowRequestAgain.put(
                                        permissionEntity.permission,
                                        permissionEntity
                                );
                            }
                        }
                    }
                }

                boolean needAskPermission = needShowRequestPermissions.size() > 0;
                boolean neverAskAgain = neverShowRequestAgain.size() > 0;
                // The retry dialog wins when both kinds exist. With camera re-askable and storage
                // final, only the retry dialog appears, and storage is handled in a later round.
                if (needAskPermission) {
                    showDialog(
                            buildMessage(
                                    needShowRequestPermissions.values(),
                                    false
                            ),
                            PermissionActivity.this::checkPermissions
                    );
                } else if (neverAskAgain) {
                    showDialog(buildMessage(neverShowRequestAgain.values(), true), this::openSettings);
                } else {
                    // Nothing necessary is outstanding, so the result is reported even if optional
                    // permissions were denied; allGranted can then still be false.
                    notifyCallback();
                }
            }
            break;
            default:
                break;
        }
    }

    private String buildMessage(
            Collection<PermissionEntity> entities,
            boolean showGoSetting
    ) {
        // The message is the no-permission prefix followed by the joined descriptions, plus a
        // go-to-settings line when showGoSetting is set.
        String permissionNames = joinDescriptions(entities);
        StringBuilder sb = new StringBuilder();
        sb.append(getString(R.string.byted_no_permission_visit));
        sb.append(permissionNames);

        if (showGoSetting) {
            sb.append("\n")
                    .append(getString(R.string.byted_go_setting));
        }
        return sb.toString();
    }

    private String joinDescriptions(Collection<PermissionEntity> entities) {
        int index = 0;
        StringBuilder sb = new StringBuilder();
        // Null or empty input gives an empty string, so the message is then only the prefix.
        if (entities == null || entities.isEmpty()) {
            return "";
        }
        HashSet<String> set = new HashSet<>();
        for (PermissionEntity entity : entities) {
            String desc = entity.description;
            if (TextUtils.isEmpty(desc)) {
                continue;
            }
            // Descriptions are deduplicated by text: two storage entities that share one
            // description, plus a camera entity, give two names joined by ", ".
            if (set.contains(desc)) {
                continue;
            }
            if (index > 0) {
                sb.append(", ");
            }
            sb.append(desc);
            set.add(desc);
            ++index;
        }
        return sb.toString();
    }

    private void showDialog(
            String message,
            Runnable callback
    ) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setMessage(message)
                .setCancelable(false);
        // Without the cancel button the only way out is the positive action, which repeats the
        // request or opens settings.
        if (showCancel) {
            builder.setNegativeButton(R.string.byted_cancle, this::onNegativeClicked);
        }
        builder.setPositiveButton(R.string.byted_goto_set, (dialog1, which) -> runCallback(callback, dialog1, which))
                .show();
    }

    private void onNegativeClicked(
            DialogInterface dialog,
            int which
    ) {
        // Cancelling reports whatever has been granted so far and ends the activity.
        notifyCallback();
    }

    private static void runCallback(
            Runnable callback,
            DialogInterface dialog1,
            int which
    ) {
        callback.run();
    }

    private void openSettings() {
        Intent intent = new Intent();
        // Opens this app's details page on API 9 and higher, and the general application settings
        // list below that. Starting it for a result brings control back to onActivityResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", getPackageName(), null);
            intent.setData(uri);
        } else {
            intent.setAction(Settings.ACTION_APPLICATION_SETTINGS);
        }
        startActivityForResult(intent, REQUEST_CODE_SETTINGS);
    }

    private void notifyCallback() {
        // True only if every requested permission name is a key in grantedPermissions. Delivery is
        // then posted to the UI thread.
        boolean result = PermissionHelper.containsAllPermissions(requestPermissions, grantedPermissions);
        runOnUiThread(() -> deliverResult(result));
    }

    private void deliverResult(boolean allGranted) {
        if (callback != null) {
            // checkSuccess is always false from this activity. That separates it from the helper's
            // direct true result when nothing needed asking.
            callback.onRequest(false, allGranted, grantedPermissions);
        }

        Log.d(
                TAG,
                String.format(
                        "callback: requestPermissions=%s, grantedPermission=%s",
                        requestPermissions.keySet(),
                        grantedPermissions.keySet()
                )
        );
        // Finishing here ends the flow; the callback's map entry was already removed in onCreate.
        finish();
    }

    @Override
    public void onResume() {
        ActivityAgent.onTrace("com.ss.android.cert.manager.permission.PermissionActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.ss.android.cert.manager.permission.PermissionActivity", "onResume", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.ss.android.cert.manager.permission.PermissionActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.ss.android.cert.manager.permission.PermissionActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        ActivityAgent.onTrace("com.ss.android.cert.manager.permission.PermissionActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasWindowFocus);
    }
}
