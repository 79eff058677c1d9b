/*
 * Stacks a render texture, a centred loading spinner and a cover image into one layout that shows
 * a video's cover, its frames and its loading state. The constructors build these children through
 * initViews; bind then supplies the VideoWebModel and VideoController and sets the background and
 * cover alignment for transition or plain use. When the texture's surface becomes available or is
 * destroyed, the Surface is handed to or withdrawn from the controller. onSizeChanged sizes the
 * texture from the view size, the model's video size and the scale type, and setPlayMode switches
 * spinner size, corners and stroke between inline, small window and fullscreen.
 */
package com.ss.android.videoweb.sdk.view2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.view.ViewCompat;

import com.ss.android.videoweb.sdk.R;
import com.ss.android.videoweb.sdk.base.VideoBackHandler;
import com.ss.android.videoweb.sdk.domain.VideoWebModel;
import com.ss.android.videoweb.sdk.player.RenderTextureView;
import com.ss.android.videoweb.sdk.util.VideoWebLogger;
import com.ss.android.videoweb.sdk.util.ViewUtils;
import com.ss.android.videoweb.sdk.widget.BaseVideoLayout;

/**
 * 用于展示 视频信息的View
 * 1、展示封面图
 * 2、视频播放
 * 3、loading 状态
 */
public class TextureVideoView extends BaseVideoLayout implements
        TextureView.SurfaceTextureListener, VideoBackHandler, SurfaceProvider {

    private RenderTextureView textureView;
    private ProgressBar loadingBar;
    protected AppCompatImageView coverImage;
    protected VideoController controller; //Video 内部逻辑的实现类
    protected VideoWebModel videoModel;
    /**
     * Set by subclasses when a cover bitmap is shown; hideCover clears it, so showCover only
     * restores a cover that has not been hidden since.
     */
    protected boolean coverVisible = false;
    // 1 = inline, 2 = small window, 3 = fullscreen; 0 until a mode is set
    private int playMode = 0;
    /**
     * Starts at fit; setScaleType re-runs the sizing in onSizeChanged whenever it changes.
     */
    private int scaleType = ScaleType2.SCALE_FIT;

    @Override
    public boolean isFullscreen() {
        return false;
    }

    /**
     * Plain int constants; onSizeChanged has branches for fit, crop and align-left, and any other
     * value, SCALE_ORIGINAL included, stretches the texture over the whole view.
     */
    public @interface ScaleType2 {
        int SCALE_ORIGINAL = 1;
        int SCALE_FIT = 3; //fit
        int SCALE_CROP = 6;//crop
        int SCALE_ALIGN_LEFT = 9; //align left
    }

    public TextureVideoView(Context context) {
        super(context);
        // Each constructor ends with the overridable initViews, so it runs before any subclass
        // field is initialized.
        initViews(context);
    }

    public TextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public TextureVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * 初始化View
     */
    protected void initViews(Context context) {
        textureView = new RenderTextureView(context);
        // This view gets the surface callbacks that pass the Surface on to the controller.
        textureView.setSurfaceTextureListener(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The id lets applyTransitionLayout align the cover to the texture.
        textureView.setId(R.id.video_texture_view_id);
        addView(textureView, params);

        loadingBar = new ProgressBar(context);
        //modify indeterminateDrawable
        try {
            // Context.getDrawable exists from Lollipop on; older versions go through Resources. A
            // failure is printed and leaves the spinner's default drawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                loadingBar.setIndeterminateDrawable(context.getDrawable(R.drawable.video_web_sdk_loading_progress));
            } else {
                loadingBar.setIndeterminateDrawable(context.getResources().getDrawable(R.drawable.video_web_sdk_loading_progress));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //居中显示
        int size = (int) ViewUtils.dipToPixels(context, 44F);
        RelativeLayout.LayoutParams loadingParams = new RelativeLayout.LayoutParams(size, size);
        loadingParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        // Hidden until showLoading; 44dp square and centred.
        loadingBar.setVisibility(GONE);
        addView(loadingBar, loadingParams);

        coverImage = new AppCompatImageView(context);
        RelativeLayout.LayoutParams coverParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Added last among the children, so the cover lies over the texture and spinner until its
        // alpha is set to 0.
        addView(coverImage, coverParams);
        setTransitionNames();
    }

    /**
     * 绑定一个VideoWebModel对象
     *
     * @param model 视频的详细信息
     */
    protected void bind(VideoWebModel model, VideoController videoController) {
        this.videoModel = model;
        this.controller = videoController;
        // Needs a non-null model, since applyTransitionLayout reads it directly.
        applyTransitionLayout(videoModel);
    }

    protected void hideCover() {
        if (coverVisible) {
            // Uses alpha rather than visibility, so the cover stays laid out and only becomes
            // transparent.
            coverImage.setAlpha(0F);
            coverVisible = false;
        }
    }

    protected void showCover() {
        if (coverVisible) {
            coverImage.setAlpha(1F);
        }
    }

    public void setPlayMode(int mode) {
        // playMode starts at 0, so the first call with any nonzero mode applies a layout;
        // repeating the current mode only logs.
        if (playMode == mode) {
            VideoWebLogger.logErrorMessage("no need to changed play mode");
            return;
        }
        playMode = mode;
        // 2 is small window and 3 fullscreen; 1 and every other value use the inline layout.
        if (mode == 2) {
            applySmallWindowLayout();
        } else if (mode == 3) {
            applyFullscreenLayout();
        } else {   //默认都是Inline
            applyInlineLayout();
        }

    }

    public final boolean isInlineMode() {
        return playMode == 1;
    }

    public final boolean isFullscreenMode() {
        return playMode == 3;
    }

    public final boolean isSmallWindowMode() {
        return playMode == 2;
    }

    public void showLoading() {
        loadingBar.setVisibility(VISIBLE);
    }

    public void hideLoading() {
        loadingBar.setVisibility(GONE);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Keeps the screen on while the texture exists; cleared when it is destroyed.
        textureView.setKeepScreenOn(true);
        if (controller != null) {
            // Prefers the Surface the render view provides and wraps the SurfaceTexture in a new
            // Surface only when that is null; nothing is passed without a controller.
            Surface surfaceObject = getSurface();
            if (surfaceObject == null) {
                surfaceObject = new Surface(surface);
            }
            controller.onSurfaceChanged(surfaceObject, width, height);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        textureView.setKeepScreenOn(false);
        if (controller != null) {
            controller.onSurfaceDestroyed(surface);
        }
        // Under the TextureView contract, true lets the view release the SurfaceTexture; after
        // setMuted(true) false is returned and the texture survives.
        return !textureView.isKeepSurfaceTexture();

    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    @Override
    public Surface getSurface() {
        if (textureView != null) {
            return textureView.getSurface();
        }
        return null;
    }

    /**
     * Only sets whether the render view keeps its SurfaceTexture when destroyed; no audio call is
     * made here.
     */
    public void setMuted(boolean muted) {
        if (textureView != null) {
            textureView.setKeepSurfaceTexture(muted);
        }
    }

    public View getTextureView() {
        return textureView;
    }

    public View getCoverImgView() {
        return coverImage;
    }

    //缩放相关方法
    public void setScaleType(int scaleType) {
        if (this.scaleType == scaleType) {
            return;
        }
        this.scaleType = scaleType;
        // Passes the current size as both new and old so the texture is re-laid out at once for
        // the new scale type.
        onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Skips sizing while the view has no real size, such as before it is measured.
        if (w == 0 || h == 0) {
            return;
        }
        if (textureView != null && videoModel != null) {
            //设置视频尺寸大小
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) textureView.getLayoutParams();
            float viewRatio = (float) w / (float) h;
            // Example: a 1080x1920 view gives viewRatio 0.5625 and a 1920x1080 video gives
            // videoRatio about 1.78.
            float videoRatio = (float) videoModel.getVideoWidth() / (float) videoModel.getVideoHeight();
            // Fit keeps the whole video inside the view: in the example viewRatio is smaller, so
            // width is 1080 and height 1080/1.78 = 607, centred.
            if (scaleType == ScaleType2.SCALE_FIT) {
                if (viewRatio >= videoRatio) {
                    layoutParams.height = h;
                    layoutParams.width = (int) (h * videoRatio);
                } else {
                    layoutParams.width = w;
                    layoutParams.height = (int) (w / videoRatio);
                }
            } else if (this.scaleType == ScaleType2.SCALE_CROP) {
                // Crop fills the view and overflows one side: the example gives height 1920 and
                // width 1920*1.78 = 3413.
                if (viewRatio >= videoRatio) {
                    layoutParams.width = w;
                    layoutParams.height = (int) (w / videoRatio);
                } else {
                    layoutParams.height = h;
                    layoutParams.width = (int) (h * videoRatio);
                }
            } else if (this.scaleType == ScaleType2.SCALE_ALIGN_LEFT) {
                // Scales to full height; the example gives width 3413 and realHeight 1706, which
                // is not below the 1080 width, so leftMargin is (1080-1706)*0.5 = -313.
                layoutParams.height = h;
                layoutParams.width = (int) (h * videoRatio);
                int realHeight = (int) (layoutParams.width * 0.5);
                if (realHeight < getWidth()) {
                    VideoWebLogger.logErrorMessage("视频宽度小于屏幕宽度");
                } else {
                    layoutParams.leftMargin = (int) ((getWidth() - realHeight) * 0.5);
                }
            } else {
                layoutParams.height = h;
                layoutParams.width = w;
            }
            // Align-left pins the texture's left edge so leftMargin places it; every other mode
            // centres it.
            if (this.scaleType == ScaleType2.SCALE_ALIGN_LEFT) {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            } else {
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            }
            textureView.setLayoutParams(layoutParams);
        }
    }


    /**
     * 作为小视频的模式
     */
    protected void applyInlineLayout() {
        // Wrap-content spinner, no corner radius and no stroke, then updateRoundCorner is called
        // on this view.
        ViewGroup.LayoutParams loadingParams = loadingBar.getLayoutParams();
        loadingParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        loadingParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        loadingBar.setLayoutParams(loadingParams);
        setRoundCorner(0);
        setStrokeWidth(0);
        updateRoundCorner(this);
    }

    /**
     * 作为小窗口的视频模式
     */
    protected void applySmallWindowLayout() {
        // Small window shrinks the spinner to 24dp and sets a 3dp corner radius with a 1dp stroke.
        ViewGroup.LayoutParams loadingParams = loadingBar.getLayoutParams();
        loadingParams.width = (int) ViewUtils.dipToPixels(getContext(), 24F);
        loadingParams.height = (int) ViewUtils.dipToPixels(getContext(), 24F);
        loadingBar.setLayoutParams(loadingParams);
        setRoundCorner((int) ViewUtils.dipToPixels(getContext(), 3F));
        setStrokeWidth((int) ViewUtils.dipToPixels(getContext(), 1F));
        updateRoundCorner(this);
    }

    /**
     * 作为全屏时的模式
     */
    protected void applyFullscreenLayout() {
        // Same settings as applyInlineLayout; both are protected, so a subclass can override
        // either on its own.
        ViewGroup.LayoutParams loadingParams = loadingBar.getLayoutParams();
        loadingParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        loadingParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        loadingBar.setLayoutParams(loadingParams);
        setRoundCorner(0);
        setStrokeWidth(0);
        updateRoundCorner(this);
    }

    /**
     * 添加过度动画
     */
    private void setTransitionNames() {
        // Names come from string resources so a screen using the same names can pair these two
        // views in a shared-element transition.
        ViewCompat.setTransitionName(textureView, getContext().getString(R.string.transition_video));
        ViewCompat.setTransitionName(coverImage, getContext().getString(R.string.transition_cover));
    }

    private void applyTransitionLayout(VideoWebModel model) {
        // With a transition the background is transparent and the cover is pinned to all four
        // edges of the texture, matching the scaled video's bounds; otherwise the background is
        // black.
        if (model.isUseTransition()) {
            setBackgroundColor(Color.TRANSPARENT);
            // align the cover with the texture view
            if (coverImage != null && textureView != null) {
                RelativeLayout.LayoutParams coverLayoutParams = (RelativeLayout.LayoutParams) coverImage.getLayoutParams();
                coverLayoutParams.addRule(RelativeLayout.ALIGN_LEFT, textureView.getId());
                coverLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, textureView.getId());
                coverLayoutParams.addRule(RelativeLayout.ALIGN_RIGHT, textureView.getId());
                coverLayoutParams.addRule(RelativeLayout.ALIGN_TOP, textureView.getId());
                coverImage.setLayoutParams(coverLayoutParams);
            }
        } else {
            setBackgroundColor(Color.BLACK);
        }
    }

}
