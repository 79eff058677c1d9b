/*
 * Shows a looping preview of a chosen video and lets the user either go on to publishing or pick a
 * cover first. The static launchers wrap the caller's bundle in an intent and start this screen
 * through a permission-aware launcher. onCreate then reads the VideoModel stored under "video",
 * builds the views and points the VideoView at the file. Pressing next shows a loading dialog and
 * makes sure a cover exists, either at once or after a frame extraction whose result comes back as
 * a handler message. handleMsg then forwards the same extras, with the model put back under
 * "video", to the publish screen and finishes this one.
 */
package com.calvito.bcywebview.biz.post.uploadvideo;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.calvito.bcywebview.base.view.dialog.LoadingDialog;
import com.garnomex.biz.publish.uploadvideo.callback.ResultCallback;
import com.garnomex.biz.publish.uploadvideo.cover.CoverFrameExtractor;
import com.garnomex.biz.publish.uploadvideo.cover.CoverPicker;
import com.garnomex.biz.publish.uploadvideo.track.PublishVideoTracker;
import com.garnomex.biz.publish.uploadvideo.permission.PermissionLauncher;
import com.garnomex.biz.publish.uploadvideo.PostVideoActivity;
import com.garnomex.biz.publish.uploadvideo.SelectVideoCoverActivity;
import com.garnomex.biz.publish.uploadvideo.permission.PermissionCallback;
import com.garnomex.commonbiz.model.publish.VideoModel;
import com.calvito.bcywebview.utils.string.StringUtils2;
import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.bytedance.common.utility.collection.WeakHandler;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class PreviewVideoActivity extends BaseActivity implements View.OnClickListener, WeakHandler.IHandler {
    /**
     * Hot-patch slot consulted by the PatchProxy guards in this class.
     */
    public static ChangeQuickRedirect quickRedirect;

    private ImageView cancelButton;
    private TextView nextButton;
    private RelativeLayout coverSelectLayout;
    private ViewGroup videoContainer;
    private VideoView videoView;
    // Message sent once the cover thumbnail is available
    private int coverReadyWhat = 1;
    /**
     * Any message other than coverReadyWhat, including this value, makes handleMsg dismiss the
     * loading dialog instead of moving on.
     */
    private int failedWhat = 2;
    /**
     * Delivers messages to handleMsg on this activity; it is shared with CoverResultForwarder so
     * the extraction result arrives as a message rather than a direct call.
     */
    private WeakHandler handler;
    /**
     * Read from the "video" extra in initData; stays null when there are no extras or no such
     * entry, in which case no video plays and prepareCover does nothing.
     */
    private VideoModel videoModel;
    private CoverFrameExtractor coverHelper;
    /**
     * Origin path of the model, left null without a model so setupVideoPlayer skips playback.
     */
    private String videoPath;
    /**
     * Incoming extras, or a fresh empty Bundle when the intent carried none, so later
     * putSerializable calls always have a bundle; the same bundle is passed on to the cover and
     * publish screens.
     */
    private Bundle extras;
    /**
     * While this dialog is showing, onBackPressed ignores the back key.
     */
    private LoadingDialog progressDialog;

    public static void launch(Context context, Bundle bundle, PermissionCallback callback) {
        // If a hot patch is registered in quickRedirect for this method's numeric id, PatchProxy
        // runs it in place of the body below and the method returns; most methods here open with
        // the same guard.
        if (PatchProxy.isSupport(new Object[]{context, bundle, callback}, null, quickRedirect, true, 3949, new Class[]{Context.class, Bundle.class, PermissionCallback.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, bundle, callback}, null, quickRedirect, true, 3949, new Class[]{Context.class, Bundle.class, PermissionCallback.class}, Void.TYPE);
            return;
        }
        // Passes shouldForward true and request code -1 on to launchWithOptions.
        launchWithOptions(context, bundle, true, -1, callback);
    }

    public static void launchWithOptions(Context context, Bundle bundle, boolean shouldForward, int requestCode, PermissionCallback callback) {
        if (PatchProxy.isSupport(new Object[]{context, bundle, shouldForward ? (byte) 1 : (byte) 0, new Integer(requestCode), callback}, null, quickRedirect, true, 3950, new Class[]{Context.class, Bundle.class, Boolean.TYPE, Integer.TYPE, PermissionCallback.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, bundle, shouldForward ? (byte) 1 : (byte) 0, new Integer(requestCode), callback}, null, quickRedirect, true, 3950, new Class[]{Context.class, Bundle.class, Boolean.TYPE, Integer.TYPE, PermissionCallback.class}, Void.TYPE);
            return;
        }
        Intent intent = new Intent(context, PreviewVideoActivity.class);
        // All of the caller's extras, including the "video" model read in initData, travel on this
        // intent.
        intent.putExtras(bundle);
        // Starting is delegated so the launcher can handle permissions first and report through
        // callback; shouldForward and requestCode are handed over unchanged.
        PermissionLauncher.startIntentWithPermission(context, intent, shouldForward, requestCode, callback);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, quickRedirect, false, 3951, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, quickRedirect, false, 3951, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_video_edit_cover);
        // Order matters: initData must fill videoPath before setupVideoPlayer uses it, and
        // initViews must find the views before bindListeners attaches this activity as their click
        // listener.
        initData();
        initViews();
        bindListeners();
        setupVideoPlayer();
    }

    @Override
    public void initData() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 3952, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 3952, new Class[0], Void.TYPE);
            return;
        }
        // Created before any message can be sent; prepareCover and CoverResultForwarder both post
        // through it.
        handler = new WeakHandler(this);
        coverHelper = new CoverFrameExtractor(this);

        extras = getIntent().getExtras();
        if (extras != null) {
            // A missing key yields null here rather than an exception, and the cast of null
            // succeeds.
            videoModel = (VideoModel) extras.get("video");
        } else {
            extras = new Bundle();
        }
        if (videoModel != null) {
            videoPath = videoModel.getOriginPath();
        }
    }

    public void initViews() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 3953, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 3953, new Class[0], Void.TYPE);
            return;
        }
        cancelButton = (ImageView) findViewById(R.id.edit_cover_cancel);
        nextButton = (TextView) findViewById(R.id.edit_cover_next);
        coverSelectLayout = (RelativeLayout) findViewById(R.id.rl_select_video_cover);
        videoContainer = (ViewGroup) findViewById(R.id.edit_cover_video);
        videoView = (VideoView) findViewById(R.id.prevideo_view);
        // Built once here and afterwards only shown or dismissed through showProgressDialog and
        // hideProgressDialog.
        progressDialog = new LoadingDialog.LoadingDialogBuilder(this).setMessage(getResources().getString(R.string.video_upload_thumbnail_generate)).build();
    }

    public void bindListeners() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 3954, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 3954, new Class[0], Void.TYPE);
            return;
        }
        cancelButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        coverSelectLayout.setOnClickListener(this);
    }

    private void setupVideoPlayer() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 3955, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 3955, new Class[0], Void.TYPE);
            return;
        }
        if (!StringUtils2.isEmpty(videoPath)) {
            videoView.setVideoPath("file://" + videoPath);
            // The listener only restarts playback; onPlaybackCompleted ignores the MediaPlayer it
            // receives.
            videoView.setOnCompletionListener(player -> onPlaybackCompleted(player));
        }
    }

    // Restarts playback so the preview loops
    final void onPlaybackCompleted(final MediaPlayer m) {
        // videoView is null after onDestroy, so a late completion callback does nothing.
        if (videoView != null) {
            videoView.start();
        }
    }

    private void prepareCover() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 3956, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 3956, new Class[0], Void.TYPE);
            return;
        }
        if (videoModel != null) {
            // A model that already has a thumbnail path is treated as ready at once with cover
            // type 0; otherwise CoverPicker extracts one and its result code is posted back
            // through the forwarder.
            if (!StringUtils2.isEmpty(videoModel.getThumbNailPath())) {
                videoModel.setCoverType(0);
                // Posted as a message, so both the ready-at-once and extraction paths end in
                // handleMsg.
                handler.sendEmptyMessage(coverReadyWhat);
            } else {
                new CoverPicker().extractThumb(videoModel, new CoverResultForwarder(handler));
            }
        }
    }

    @Override
    public void onStart() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 3957, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 3957, new Class[0], Void.TYPE);
            return;
        }
        super.onStart();

        if (videoView != null) {
            // Starts or restarts playback each time the screen becomes visible; setVideoPath in
            // onCreate has already run by then.
            videoView.start();
        }
    }

    @Override
    public void onPause() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 3958, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 3958, new Class[0], Void.TYPE);
            return;
        }
        super.onPause();

        if (videoView != null) {
            videoView.pause();
        }
    }

    @Override
    public void onResume() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 3959, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 3959, new Class[0], Void.TYPE);
            return;
        }
        super.onResume();

        if (videoView != null) {
            // Pairs with the pause in onPause so playback continues when the screen returns to the
            // foreground.
            videoView.resume();
        }
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 3960, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 3960, new Class[0], Void.TYPE);
            return;
        }
        super.onDestroy();

        if (videoView != null) {
            // Pauses, detaches the VideoView from its container and drops the reference so the
            // null checks in the playback callback and lifecycle methods skip it afterwards.
            videoView.pause();
            videoContainer.removeView(videoView);
            videoView = null;
        }
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, quickRedirect, false, 3961, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, quickRedirect, false, 3961, new Class[]{View.class}, Void.TYPE);
            return;
        }
        int id = v.getId();
        if (id == R.id.edit_cover_cancel) {
            finish();
        } else if (id == R.id.edit_cover_next) {
            // The dialog stays up until handleMsg either moves on or receives another code and
            // hides it.
            showProgressDialog();
            // Tracking happens before the cover check, so it is recorded even when extraction
            // later reports a non-ready code.
            PublishVideoTracker.trackPreviewNext(this, videoModel);
            prepareCover();
        } else if (id == R.id.rl_select_video_cover) {
            showProgressDialog();
            // The model is written back into the shared extras so the cover screen receives the
            // current one.
            extras.putSerializable("video", videoModel);
            SelectVideoCoverActivity.start(this, extras, new PermissionCallback() {
                public static ChangeQuickRedirect quickRedirect;

                @Override
                public void onGranted() {
                    if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 3968, new Class[0], Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 3968, new Class[0], Void.TYPE);
                        return;
                    }
                    // Once the cover screen has been started this one finishes, hiding the dialog
                    // first.
                    closeActivity();
                }

                @Override
                public void onDenied() {
                    // Without permission the cover screen is not opened, so only the dialog is
                    // dismissed and this screen stays.
                    hideProgressDialog();
                }
            });
        }
    }

    private void showProgressDialog() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 3962, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 3962, new Class[0], Void.TYPE);
            return;
        }
        // Guards against showing twice and against showing on an activity that is already
        // finishing.
        if (progressDialog != null && !progressDialog.isShowing() && !isFinishing()) {
            progressDialog.showDialog();
        }
    }

    private void hideProgressDialog() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 3963, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 3963, new Class[0], Void.TYPE);
            return;
        }
        // Skips dismissal when the dialog is not showing or the activity is finishing.
        if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
            progressDialog.dismiss();
        }
    }


    @Override
    public void handleMsg(Message msg) {
        if (PatchProxy.isSupport(new Object[]{msg}, this, quickRedirect, false, 3964, new Class[]{Message.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{msg}, this, quickRedirect, false, 3964, new Class[]{Message.class}, Void.TYPE);
            return;
        }
        // Example: a result code of 1 matches coverReadyWhat and moves on to publishing; a code of
        // 2 or any other value only hides the dialog.
        if (msg.what == coverReadyWhat) {
            extras.putSerializable("video", videoModel);
            // The publish screen is started before this one closes, reusing the same extras
            // bundle.
            PostVideoActivity.start(PreviewVideoActivity.this, extras);
            closeActivity();
        } else {
            hideProgressDialog();
        }
    }

    @Override
    public void onBackPressed() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 3965, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 3965, new Class[0], Void.TYPE);
            return;
        }
        // Back is swallowed while the dialog is showing, so the user cannot leave during
        // extraction or while the next screen is being launched.
        if (progressDialog != null && progressDialog.isShowing()) {
            return;
        }
        super.onBackPressed();
    }

    private void closeActivity() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 3966, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 3966, new Class[0], Void.TYPE);
            return;
        }
        // The dialog is hidden before finish because hideProgressDialog skips dismissal once
        // isFinishing is true.
        hideProgressDialog();
        finish();
    }

    /**
     * Static nested class holding only the handler, not the activity; it turns the CoverPicker
     * result into a handler message whose what is the result code.
     */
    private static class CoverResultForwarder implements ResultCallback {
        public static ChangeQuickRedirect quickRedirect;

        private WeakHandler handler;

        public CoverResultForwarder(WeakHandler handler) {
            this.handler = handler;
        }

        @Override
        public void onResult(int what, String coverPath) {
            if (PatchProxy.isSupport(new Object[]{new Integer(what), coverPath}, this, quickRedirect, false, 3969, new Class[]{Integer.TYPE, String.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{new Integer(what), coverPath}, this, quickRedirect, false, 3969, new Class[]{Integer.TYPE, String.class}, Void.TYPE);
                return;
            }
            if (handler != null) {
                handler.sendEmptyMessage(what);
            }
        }
    }
}
