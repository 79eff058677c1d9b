/*
 * Base video view holding a TextureView for rendering and a centered spinner, which forwards
 * surface creation and destruction to a VideoViewCallback. Most VideoView2 methods are empty here
 * and filled in by subclasses; setPlayMode switches between the small layout for mode 2 and the
 * normal layout through two protected hooks. setVideoSizeAnimated resizes the whole view and
 * remembers the resulting height for later restores.
 */
package com.ss.android.videoweb.sdk.player;

import android.content.Context;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.ss.android.videoweb.sdk.R;
import com.ss.android.videoweb.sdk.util.ViewUtils;
import com.ss.android.videoweb.sdk.widget.BaseVideoLayout;

public class TextureVideoView extends BaseVideoLayout
        implements TextureView.SurfaceTextureListener, VideoView2 {
    /**
     * Playback callback set by setVideoViewCallback; it may be null, so the surface callbacks
     * check it.
     */
    protected VideoViewCallback handler;
    private RenderTextureView textureView;

    private ProgressBar loadingView;
    protected int playMode;
    /**
     * Height from the last setVideoSizeAnimated call with positive sizes; 0 until then.
     */
    protected int videoHeight;

    public TextureVideoView(Context context) {
        super(context);
        // initView is overridable and runs inside the constructor, before any subclass field
        // initializers.
        initView(context);
    }

    public TextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TextureVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @Override
    public void setVideoViewCallback(VideoViewCallback callback) {
        handler = callback;
    }

    protected void initView(Context context) {
        textureView = new RenderTextureView(context);
        textureView.setSurfaceTextureListener(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        addView(textureView, params);

        loadingView = new ProgressBar(context);
        // Context.getDrawable exists from API 21; older versions go through Resources. A failure
        // is only logged and the default indeterminate drawable stays.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                loadingView.setIndeterminateDrawable(context.getDrawable(R.drawable.video_web_sdk_loading_progress));
            } else {
                Drawable drawable = context.getResources().getDrawable(R.drawable.video_web_sdk_loading_progress);
                loadingView.setIndeterminateDrawable(drawable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        int loadingSize = (int) ViewUtils.dipToPixels(context, 44);
        params = new RelativeLayout.LayoutParams(loadingSize, loadingSize);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        loadingView.setVisibility(GONE);
        addView(loadingView, params);
        // Children are added in drawing order, so the spinner sits above the video; it starts
        // hidden at 44dp.
        setBackgroundColor(Color.BLACK);
    }

    @Override
    public void setPlayMode(int mode) {
        playMode = mode;
        // mode 2 is the small floating player
        if (mode == 2) {
            applySmallLayout();
        } else {
            applyNormalLayout();
        }
    }

    @Override
    public void updateProgress(int currentMs, int totalMs) {

    }

    @Override
    public void showLoading() {
        loadingView.setVisibility(VISIBLE);
    }

    @Override
    public void hideLoading() {
        loadingView.setVisibility(GONE);
    }

    @Override
    public void setMuted(boolean muted) {

    }

    @Override
    public void showCompletion() {

    }

    @Override
    public boolean isFullScreen() {
        return false;
    }

    @Override
    public void setSurfaceViewVisibility(int visible) {

    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // Keeps the screen awake while the surface exists; destruction turns this off.
        textureView.setKeepScreenOn(true);
        if (handler != null) {
            handler.onSurfaceAvailable(surfaceTexture, width, height);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i1) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        textureView.setKeepScreenOn(false);
        if (handler != null) {
            handler.onSurfaceTextureDestroyed2(surfaceTexture);
        }
        // a kept surface texture must not be released by the framework
        return !textureView.isKeepSurfaceTexture();
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }

    @Override
    public void setVideoSizeAnimated(int videoWidth, int videoHeight, boolean animation) {
        if (videoWidth > 0 && videoHeight > 0) {
            if (animation) {
                int screenWidth = ViewUtils.getScreenWidth(getContext());
                // When animation is true the height is scaled to keep the aspect ratio at full
                // screen width: a 1920x1080 video on a 1080-pixel-wide screen gives 1080 / 1920 *
                // 1080 = 607 after truncation. Sizes of 0 or less leave everything unchanged.
                this.videoHeight = (int) (1.0 * screenWidth / videoWidth * videoHeight);
                videoWidth = screenWidth;
            } else {
                this.videoHeight = videoHeight;
            }
            ViewGroup.LayoutParams params = getLayoutParams();
            if (params != null) {
                params.height = this.videoHeight;
                params.width = videoWidth;
                setLayoutParams(params);
            }
        }
    }

    @Override
    public int getVideoHeight() {
        // Falls back to the measured height until a size has been set.
        return videoHeight != 0 ? videoHeight : getMeasuredHeight();
    }

    @Override
    public Surface getSurface() {
        return textureView != null ? textureView.getSurface() : null;
    }


    @Override
    public void setVideoSize(int width, int height) {
        // Resizes only the inner TextureView, not this layout.
        if (textureView != null) {
            ViewGroup.LayoutParams params = textureView.getLayoutParams();
            params.width = width;
            params.height = height;
            textureView.setLayoutParams(params);
        }
    }

    @Override
    public Context getApplicationContext() {
        return getContext().getApplicationContext();
    }

    @Override
    public void setControlsEnabled(boolean enabled) {
        if (textureView != null) {
            // The flag only decides whether the SurfaceTexture is kept on destruction, through the
            // return value of onSurfaceTextureDestroyed.
            textureView.setKeepSurfaceTexture(enabled);
        }
    }

    protected void applySmallLayout() {
        // setMuted is empty here; subclasses use it to hide their controls before the small layout
        // applies.
        setMuted(false);
        ViewGroup.LayoutParams loadingParams = loadingView.getLayoutParams();
        loadingParams.width = (int) ViewUtils.dipToPixels(getContext(), 24);
        loadingParams.height = (int) ViewUtils.dipToPixels(getContext(), 24);
        loadingView.setLayoutParams(loadingParams);
    }

    protected void applyNormalLayout() {
        // Reverts to wrap-content, not to the initial 44dp size.
        ViewGroup.LayoutParams loadingParams = loadingView.getLayoutParams();
        loadingParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        loadingParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        loadingView.setLayoutParams(loadingParams);
    }

}
