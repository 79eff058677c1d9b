/*
 * Plays the video passed in the intent extras on a loop and lets the user cancel, open the cover
 * selection screen, or go on to posting. The video model's origin path feeds the VideoView, which
 * restarts when it completes and starts or pauses with the lifecycle. Pressing next shows a
 * loading dialog, then finds the cover in one of two ways. If a thumbnail path already exists, it
 * sends message 1 at once. Otherwise CoverPicker extracts a thumbnail, and its numeric result
 * comes back as a handler message through ResultHandler. onMessage then either hands the model to
 * PostVideoActivity and finishes, or only hides the dialog, and one shared extras bundle carries
 * the model to whichever screen comes next.
 */
package com.garnomex.biz.publish.uploadvideo;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.garnomex.biz.publish.R;
import com.garnomex.biz.publish.component.view.dialog2.CommonDialog;
import com.garnomex.biz.publish.rel.SafeHandler;
import com.garnomex.biz.publish.uploadvideo.callback.ResultCallback;
import com.garnomex.biz.publish.uploadvideo.cover.CoverFrameExtractor;
import com.garnomex.biz.publish.uploadvideo.cover.CoverPicker;
import com.garnomex.biz.publish.uploadvideo.permission.PermissionCallback;
import com.garnomex.biz.publish.uploadvideo.permission.PermissionLauncher;
import com.garnomex.biz.publish.uploadvideo.track.PublishVideoTracker;
import com.garnomex.commonbiz.model.publish.VideoModel;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

/**
 * <p>
 * 只处理视频上传前封面相关。
 * </p>
 */
public class PreviewVideoActivity extends BaseActivity implements View.OnClickListener, SafeHandler.MessageListener {
    /**
     * Every method first passes its arguments to PatchProxy with this field and a fixed number,
     * and when the result reports isSupported the method returns at once without running its own
     * body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private ImageView cancelButton;
    private RelativeLayout selectCoverLayout;
    private TextView nextButton;
    private VideoView videoView;
    /**
     * Built in initArgs with this activity as its listener; generateCover and ResultHandler send
     * through it, and its messages are handled in onMessage.
     */
    private SafeHandler handler;
    // message "what" values: cover ready / anything else
    private int nextMessage = 1;
    private int retryMessage = 2;
    private CommonDialog loadingDialog;
    /**
     * Read from the "video" extra and null when that extra is absent; then playback is never set
     * up, and pressing next shows the dialog but generateCover returns without sending anything.
     */
    private VideoModel video;
    private ViewGroup videoContainer;
    private String originPath;
    private CoverFrameExtractor coverPresenter;
    /**
     * Never null after initArgs, so the putSerializable calls in onClick and onMessage are always
     * safe to make, and the same bundle is forwarded to the next activity.
     */
    private Bundle extras;


    /**
     * Shorthand that always asks for the permission check and passes -1 as the request code.
     */
    public static void start(Context context, Bundle bundle, PermissionCallback callback) {
        if (PatchProxy.proxy(new Object[]{context, bundle, callback}, null, changeQuickRedirect, true, 11552).isSupported) {
            return;
        }

        startForResult(context, bundle, true, -1, callback);
    }

    public static void startForResult(Context context, Bundle bundle, boolean checkPermission, int requestCode, PermissionCallback callback) {
        if (PatchProxy.proxy(new Object[]{context, bundle, new Byte(checkPermission ? (byte) 1 : (byte) 0), new Integer(requestCode), callback}, null, changeQuickRedirect, true, 11561).isSupported) {
            return;
        }
        // Every caller extra is copied into the intent, and the launch itself, with the permission
        // flag, request code and callback, is left to PermissionLauncher.
        Intent intent = new Intent(context, PreviewVideoActivity.class);
        intent.putExtras(bundle);
        PermissionLauncher.startIntentWithPermission(context, intent, checkPermission, requestCode, callback);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 11548).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.publish.uploadvideo.PreviewVideoActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.publish_video_edit_cover);

        // The order matters: initArgs sets originPath and the handler, initUi finds videoView and
        // the dialog, and setupVideoPlayback needs both.
        initArgs();
        initUi();
        initAction();

        setupVideoPlayback();

        ActivityAgent.onTrace("com.garnomex.biz.publish.uploadvideo.PreviewVideoActivity", "onCreate", false);
    }


    @Override
    public void initArgs() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11564).isSupported) {
            return;
        }

        handler = new SafeHandler(this);
        coverPresenter = new CoverFrameExtractor(this);

        // With no extras an empty Bundle is substituted, so later code can write into extras
        // without a null check.
        extras = getIntent().getExtras();
        if (extras != null) {
            video = (VideoModel) extras.get("video");
        } else {
            extras = new Bundle();
        }
        if (video != null) {
            originPath = video.getOriginPath();
        }
    }

    @Override
    public void initUi() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11546).isSupported) {
            return;
        }

        cancelButton = (ImageView) findViewById(R.id.edit_cover_cancel);
        nextButton = (TextView) findViewById(R.id.edit_cover_next);
        selectCoverLayout = (RelativeLayout) findViewById(R.id.rl_select_video_cover);
        videoContainer = (ViewGroup) findViewById(R.id.edit_cover_video);
        videoView = (VideoView) findViewById(R.id.prevideo_view);

        // One dialog instance serves as the loading indicator for the whole screen and is reused
        // by showLoading and hideLoading.
        loadingDialog = new CommonDialog.Builder(this)
                .setButtonText(getResources().getString(R.string.publish_video_upload_thumbnail_generate))
                .create();

    }

    @Override
    public void initAction() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11550).isSupported) {
            return;
        }

        cancelButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        selectCoverLayout.setOnClickListener(this);
    }


    private void setupVideoPlayback() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11553).isSupported) {
            return;
        }

        if (!TextUtils.isEmpty(originPath)) {
            videoView.setVideoPath("file://" + originPath);
            videoView.setOnCompletionListener(this::onPlaybackComplete);
        }
    }

    /**
     * Starting again on completion makes the preview loop until the screen pauses or is destroyed.
     */
    private void onPlaybackComplete(MediaPlayer player) {
        if (PatchProxy.proxy(new Object[]{player}, this, changeQuickRedirect, false, 11560).isSupported) {
            return;
        }

        if (videoView != null) {
            videoView.start();
        }
    }

    /**
     * Example: with a thumbnail path, cover type becomes 0 and message 1 is sent, so onMessage
     * moves on at once; without one, CoverPicker reports an int through ResultHandler, where 1
     * takes the same path and any other value only hides the dialog.
     */
    private void generateCover() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11565).isSupported) {
            return;
        }

        if (video == null) {
            return;
        }
        if (!TextUtils.isEmpty(video.getThumbNailPath())) {
            video.setCoverType(0);
            handler.sendEmptyMessage(nextMessage);
        } else {
            CoverPicker picker = new CoverPicker();
            picker.extractThumb(video, new ResultHandler(handler));
        }
    }


    /**
     * videoView is null only after onDestroy, so this and onResume restart playback whenever the
     * screen returns.
     */
    @Override
    public void onStart() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11549).isSupported) {
            return;
        }

        ActivityAgent.onTrace("com.garnomex.biz.publish.uploadvideo.PreviewVideoActivity", "onStart", true);
        super.onStart();
        if (videoView != null) {
            videoView.start();
        }
        ActivityAgent.onTrace("com.garnomex.biz.publish.uploadvideo.PreviewVideoActivity", "onStart", false);
    }

    @Override
    public void onPause() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11563).isSupported) {
            return;
        }

        super.onPause();
        if (videoView != null) {
            videoView.pause();
        }
    }


    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11556).isSupported) {
            return;
        }

        ActivityAgent.onTrace("com.garnomex.biz.publish.uploadvideo.PreviewVideoActivity", "onResume", true);
        super.onResume();
        if (videoView != null) {
            videoView.start();
        }
        ActivityAgent.onTrace("com.garnomex.biz.publish.uploadvideo.PreviewVideoActivity", "onResume", false);
    }


    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11562).isSupported) {
            return;
        }

        super.onDestroy();
        // Pausing, detaching from the container and clearing the field lets the null checks in the
        // other lifecycle methods skip the player afterwards.
        if (videoView != null) {
            videoView.pause();
            videoContainer.removeView(videoView);
            videoView = null;
        }
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 11551).isSupported) {
            return;
        }

        int id = v.getId();
        if (id == R.id.edit_cover_cancel) {
            finish();
        } else if (id == R.id.edit_cover_next) {
            // The dialog goes up before the work begins, so back presses are ignored until
            // onMessage finishes the screen or hides the dialog.
            showLoading();
            PublishVideoTracker.trackPreviewNext(this,video);
            generateCover();
        } else if (id == R.id.rl_select_video_cover) {
            showLoading();
            // The current model is written back so the cover screen receives it in its extras.
            extras.putSerializable("video", video);
            SelectVideoCoverActivity.start(this, extras, new PermissionCallback() {
                @Override
                public void onGranted() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11544).isSupported) {
                        return;
                    }

                    // Once the cover screen is launched this one closes; on denial only the dialog
                    // is hidden so the user can stay and try again.
                    dismissAndFinish();
                }

                @Override
                public void onDenied() {
                    hideLoading();
                }
            });
        }
    }


    private void showLoading() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11547).isSupported) {
            return;
        }

        // The isShowing check avoids showing twice, and isFinishing avoids showing a dialog over a
        // closing activity.
        if (loadingDialog != null && !loadingDialog.isShowing() && !isFinishing()) {
            loadingDialog.showSafely();
        }
    }

    private void hideLoading() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11555).isSupported) {
            return;
        }

        // Mirrors showLoading; a dialog still up while the activity is finishing is left alone
        // here.
        if (loadingDialog != null && loadingDialog.isShowing() && !isFinishing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onMessage(Message msg) {
        if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 11557).isSupported) {
            return;
        }

        // Handler results arrive with the callback's result code as what, so only code 1 counts as
        // a ready cover.
        if (msg.what == nextMessage) {

            // The model, possibly with its cover type updated by generateCover, is stored before
            // PostVideoActivity is started with the shared extras.
            extras.putSerializable("video", video);
            PostVideoActivity.start(this, extras);
            dismissAndFinish();

        } else {
            hideLoading();
        }

    }

    @Override
    public void onBackPressed() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11559).isSupported) {
            return;
        }

        // While the loading dialog shows, back is swallowed so the user cannot leave during cover
        // work; otherwise default handling applies.
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            super.onBackPressed();
        }
    }

    /**
     * hideLoading runs before finish because after finish isFinishing is true and hideLoading
     * would skip the dismiss.
     */
    private void dismissAndFinish() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11558).isSupported) {
            return;
        }
        hideLoading();
        finish();
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (PatchProxy.proxy(new Object[]{new Byte(hasFocus ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 11554).isSupported) {
            return;
        }

        ActivityAgent.onTrace("com.garnomex.biz.publish.uploadvideo.PreviewVideoActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Static and holding only the SafeHandler, not the activity, so the pending callback keeps no
     * direct activity reference.
     */
    private static class ResultHandler implements ResultCallback {
        public static ChangeQuickRedirect changeQuickRedirect;

        private SafeHandler handler;

        public ResultHandler(SafeHandler handler) {
            this.handler = handler;
        }

        @Override
        public void onResult(int result, String info) {
            if (PatchProxy.proxy(new Object[]{new Integer(result), info}, this, changeQuickRedirect, false, 11545).isSupported) {
                return;
            }

            // The result code is sent unchanged as the message what, and onMessage decides between
            // moving on and hiding the dialog.
            if (handler != null) {
                handler.sendEmptyMessage(result);
            }
        }
    }

}
