/*
 * Runs the video certification screen: it checks that the device can record, then shows a
 * recording fragment and a playback fragment in turn inside one container, always under the same
 * fragment tag. The VideoUploadView methods drive the flow: they switch screens, show loading,
 * tips and confirm dialogs, and count retries. finishUpload reports the result to
 * CertConfigManager, logs an event with duration and retry counts, and closes the screen. The
 * class also supplies the LaunchSpec that PermissionActivity.launch uses to ask for camera and
 * audio before opening it.
 */
package com.ss.android.bytedcert.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.collection.WeakHandler;
import com.ss.android.bytedcert.R;
import com.ss.android.bytedcert.c.ThemeConfig;
import com.ss.android.bytedcert.e.ConfirmDialog2;
import com.ss.android.bytedcert.e.LoadingDialogHelper;
import com.ss.android.bytedcert.fragment.VideoPlayFragment;
import com.ss.android.bytedcert.fragment.VideoRecordFragment;
import com.ss.android.bytedcert.manager.CertConfigManager;
import com.ss.android.bytedcert.net.BytedCertResponse;
import com.ss.android.bytedcert.utils.DimenUtils;
import com.ss.android.bytedcert.utils.FileUtils2;
import com.ss.android.cert.manager.concurrent.TaskRunnable;
import com.ss.android.cert.manager.config.ErrorCodes;
import com.ss.android.cert.manager.common.log.EventLogger2;
import com.ss.android.cert.manager.permission.PermissionEntity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class VideoUploadActivity extends PermissionActivity implements WeakHandler.IHandler, VideoUploadView {

    private final String logTag = VideoUploadActivity.class.getSimpleName();

    /**
     * Both fragments are stored under this one tag, so lookups by tag find whichever one is
     * current.
     */
    private final String fragmentTag = "video_fragment_tag";
    //props
    private CertConfigManager certManager;
    /**
     * Read once, when the activity object is constructed.
     */
    private ThemeConfig certConfig = CertConfigManager.getInstance().getThemeConfig();
    //view
    private LoadingDialogHelper loadingDialog;
    private ConfirmDialog2 confirmDialog;
    /**
     * Runs posted work on the main looper; used to delay finish after an upload result.
     */
    private WeakHandler handler = new WeakHandler(Looper.getMainLooper(), this);
    //miscellaneous
    private int videoRetryCount = -1;
    private int uploadRetryCount = -1;
    /**
     * Set once the checks in onCreate pass; total_duration is measured from here.
     */
    private long startTime;


    /**
     * Builds the spec that requests camera and record-audio permissions, keyed by their permission
     * names, and always opens this activity whatever the exception flag.
     */
    public static PermissionActivity.LaunchSpec createLaunchSpec() {
        return new LaunchSpec() {
            @Override
            public HashMap<String, PermissionEntity> createPermissions(Context context) {
                HashMap<String, PermissionEntity> map = new HashMap<>();
                PermissionEntity camera = PermissionEntity.getCameraEntity(context);
                PermissionEntity audio = PermissionEntity.getRecordAudioEntity(context);
                map.put(camera.permission, camera);
                map.put(audio.permission, audio);
                return map;
            }

            @Override
            public Intent createIntent(Context context, boolean hasPermissionException) {
                return new Intent(context, VideoUploadActivity.class);
            }

        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityAgent.onTrace("com.ss.android.bytedcert.activities.VideoUploadActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        DimenUtils.setStatusBarColor(VideoUploadActivity.this, certConfig.getScreenColor());
        DimenUtils.setNavBarColor(VideoUploadActivity.this, certConfig.getNavBarColor());
        setContentView(R.layout.byted_activity_video_record);
        // When the system recreates this screen from saved state, the flow is not restored: after
        // one second the app's launch activity is started in a cleared new task, and this process
        // is killed and exits.
        if (savedInstanceState != null) {
            initCertManager();
            // restore
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent newIntent = getApplicationContext().getPackageManager().getLaunchIntentForPackage(getApplicationContext().getPackageName());
                    newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    getApplicationContext().startActivity(newIntent);
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                }
            }, 1000);
            ActivityAgent.onTrace("com.ss.android.bytedcert.activities.VideoUploadActivity", "onCreate", false);
            return;
        }

        initCertManager();

        // Multi-window mode exists from API 24; in it the screen reports MULTI_WINDOW and closes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (this.isInMultiWindowMode()) {
                certManager.reportResult(createUploadResult(ErrorCodes.CertErrorCodes.MULTI_WINDOW));
                this.finish();
                ActivityAgent.onTrace("com.ss.android.bytedcert.activities.VideoUploadActivity", "onCreate", false);
                return;
            }
        }

        // Without a camera feature the screen reports CAMERA_UNAVAILABLE and closes before any
        // fragment is shown.
        if (!hasCamera()) {
            certManager.reportResult(createUploadResult(ErrorCodes.CertErrorCodes.CAMERA_UNAVAILABLE));
            this.finish();
            ActivityAgent.onTrace("com.ss.android.bytedcert.activities.VideoUploadActivity", "onCreate", false);
            return;
        }
        startTime = System.currentTimeMillis();

        showRecordFragment();
        ActivityAgent.onTrace("com.ss.android.bytedcert.activities.VideoUploadActivity", "onCreate", false);
    }

    @Override
    protected void onStart() {
        ActivityAgent.onTrace("com.ss.android.bytedcert.activities.VideoUploadActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.ss.android.bytedcert.activities.VideoUploadActivity", "onStart", false);
    }

    @Override
    protected void onResume() {
        ActivityAgent.onTrace("com.ss.android.bytedcert.activities.VideoUploadActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.ss.android.bytedcert.activities.VideoUploadActivity", "onResume", false);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the cached file whenever the screen is destroyed.
        deleteCachedVideo();
    }

    private void deleteCachedVideo() {
        TaskRunnable runnable = new TaskRunnable(new Runnable() {
            public void run() {
                // The path comes from tipText of the shared image frame; an empty or null path
                // deletes nothing.
                if (!TextUtils.isEmpty(CertConfigManager.getImageFrame().tipText)) {
                    FileUtils2.deleteFile(CertConfigManager.getImageFrame().tipText);
                }
            }
        });
        runnable.execute();
    }

    @Override
    public void finish() {
        super.finish();
        Logger.e(logTag, "onFinish");
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void showRecordFragment() {
        // Type 0 is the first recording; a return from playback uses 1.
        switchFragment(FRAGMENT_RECORD, 0);
    }

    private boolean hasCamera() {
        return getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }


    private void reportReturnToDetection() {
        Map<String, String> map = new HashMap<>();
        map.put("back_position", "detection");
        EventLogger2.logEvent("return_previous_page", map);
    }


    private BytedCertResponse createUploadResult(Pair<Integer, String> cause) {
        return new BytedCertResponse(cause);
    }

    private void initCertManager() {
        certManager = CertConfigManager.getInstance();
    }

    @Override
    public void switchFragment(String tag, int recordType) {
        // Looks up whatever fragment currently holds the shared tag, to choose between add for the
        // first fragment and replace afterwards.
        Fragment currentFragment = getSupportFragmentManager().findFragmentByTag(fragmentTag);
        if (FRAGMENT_RECORD.equals(tag)) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            VideoRecordFragment fragment = new VideoRecordFragment();
            Bundle arg = new Bundle();
            // The record fragment receives the type as start_type; the play fragment ignores
            // recordType.
            arg.putInt("start_type", recordType);
            fragment.setArguments(arg);
            transaction.setCustomAnimations(R.anim.byted_slide_right_in, R.anim.byted_slide_left_out);
            if (currentFragment != null) {
                // When replacing, this second call overrides the slide-in animation set just
                // above.
                transaction.setCustomAnimations(R.anim.byted_slide_left_in, R.anim.byted_slide_left_out);
                transaction.replace(R.id.fragment_video, fragment, fragmentTag);
            } else {
                transaction.add(R.id.fragment_video, fragment, fragmentTag);
            }
            transaction.commit();
        } else if (FRAGMENT_PLAY.equals(tag)) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            VideoPlayFragment fragment = new VideoPlayFragment();
            transaction.setCustomAnimations(R.anim.byted_slide_right_in, R.anim.byted_slide_left_out);
            if (currentFragment != null) {
                transaction.replace(R.id.fragment_video, fragment, fragmentTag);
            } else {
                transaction.add(R.id.fragment_video, fragment, fragmentTag);
            }
            transaction.commit();
        }
    }

    @Override
    public void onReadFinished() {
        // Play fragments take no start type, so the 0 here has no effect.
        switchFragment(FRAGMENT_PLAY, 0);
    }

    @Override
    public void pausePreview() {
        // Only the record fragment has a preview to pause.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(fragmentTag);
        if (fragment instanceof VideoRecordFragment) {
            ((VideoRecordFragment) fragment).pausePreview();
        }
    }

    @Override
    public void handleMsg(Message msg)
    {


    }

    @Override
    public void onBackPressed() {
        // Here the container is looked up by id. Back from playback returns to recording with type
        // 1, and back from recording ends the flow as USER_CANCELED.
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_video);
        if (currentFragment instanceof VideoPlayFragment) {
            switchFragment(FRAGMENT_RECORD, 1);
        } else {
            this.finishUpload(new BytedCertResponse(ErrorCodes.CertErrorCodes.USER_CANCELED));
        }
    }

    @Override
    public void showLoading() {
        Logger.e(logTag, "show loading ...");
        // The dialog is created once, on the calling thread, and reused; only show is moved to the
        // UI thread.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialogHelper.create(this, false);
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingDialog.show();
            }
        });
    }

    @Override
    public void hideLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Calling hideLoading before any showLoading finds no dialog and does nothing.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    @Override
    public void finishUpload(final BytedCertResponse result) {
        // The result goes to CertConfigManager and the event log first; finish then waits 200 ms
        // on the main looper through the handler.
        certManager.reportResult(result);
        reportUploadResult(result);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 200);
    }

    private void reportUploadResult(BytedCertResponse result) {
        JSONObject params = new JSONObject();
        try {
            // Example: a start 65,400 ms before this call gives total_duration "65", since integer
            // division drops the remainder; a JSON error stops the logging and is printed.
            params.put("result", result.success ? "success" : "fail");
            params.put("error_code", result.errorCode);
            params.put("fail_reason", result.errorMsg);
            params.put("total_duration", String.valueOf((System.currentTimeMillis() - startTime) / 1000));
            params.put("upload_retry_times", Math.max(uploadRetryCount, 0));
            params.put("video_retry_times", Math.max(videoRetryCount, 0));
            EventLogger2.logEvent("auth_video_checking_result", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 录制窗口显示提示信息
     *
     * @param confirmMsg  提示信息
     * @param cancelText  取消字段
     * @param confirmText 确认字段
     * @param listener    相应事件
     */
    @Override
    public void showConfirmDialog(final String confirmMsg, final String cancelText, final String confirmText,
                                  final ConfirmDialog2.ConfirmListener listener) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // One dialog is reused; a request that arrives while it is showing is dropped, not
                // queued.
                if (confirmDialog == null) {
                    confirmDialog = new ConfirmDialog2(VideoUploadActivity.this);
                }
                if (confirmDialog.isShowing()) {
                    return;
                }

                Fragment fragment = getSupportFragmentManager().findFragmentByTag(fragmentTag);
                boolean isRecord = fragment instanceof VideoRecordFragment;
                Logger.e("videoShowDialog", "fragment, " + isRecord);
                // The record fragment's prompt is reset before the dialog covers it.
                if (isRecord) {
                    ((VideoRecordFragment) fragment).resetPrompt();
                }

                confirmDialog.setMessage(confirmMsg);
                confirmDialog.setCancelText(cancelText);
                confirmDialog.setConfirmText(confirmText);
                // The user has to pick one of the two buttons; back and outside taps cannot
                // dismiss it.
                confirmDialog.setCancelable(false);
                confirmDialog.setListener(listener);
                confirmDialog.show();
            }
        });
    }


    /**
     * interface for fragment
     */
    @Override
    public void resetRecording() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(fragmentTag);
        // Restarting applies only while the record fragment is current; otherwise nothing happens.
        if (fragment instanceof VideoRecordFragment) {
            ((VideoRecordFragment) fragment).startCountDown();
        }
    }

    @Override
    public void incrementVideoRetry() {
        videoRetryCount++;
    }

    @Override
    public void incrementUploadRetry() {
        uploadRetryCount++;
    }

    @Override
    public void showTip(String msg) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(fragmentTag);
        // Tips are shown only on the record fragment and dropped otherwise.
        if (fragment instanceof VideoRecordFragment) {
            ((VideoRecordFragment) fragment).showPrompt(msg);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.ss.android.bytedcert.activities.VideoUploadActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);

    }
}
