/*
 * Sizes the ad video container from the model's dimensions and the screen width, then places the
 * player view inside it. bindModel runs updateLayoutSize, which sets containerHeight,
 * containerWidth and scale inherited from AbstractVideoView, sets videoHeight, and edits this
 * view's layout params. applyMode reuses videoHeight to give a vertical-normal player a
 * bottom-aligned height, and adjustHeight later shifts that height by an offset from
 * containerHeight.
 */
package com.ss.android.videoweb.sdk.fragment2;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ss.android.videoweb.sdk.domain.VideoWebModel;
import com.ss.android.videoweb.sdk.util.ViewUtils;
import com.ss.android.videoweb.sdk.view2.DetailVideoView;
import com.ss.android.videoweb.sdk.view2.VideoController;

public class AdVideoContainerView extends AbstractVideoView {
    //计算出来的视频高度

    private int videoHeight = 0;

    public AdVideoContainerView(Context context) {
        this(context, null);
    }

    public AdVideoContainerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdVideoContainerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initView(context);
    }

    private void initView(Context context) {
        // The container only hosts children, so it skips onDraw.
        setWillNotDraw(true);
    }

    @Override
    public void applyMode(DetailVideoView videoView) {
        super.applyMode(videoView);

        // If super.applyMode leaves videoView null, nothing is laid out and visibility is not
        // changed.
        if (this.videoView == null) {
            return;
        }

        RelativeLayout.LayoutParams videoViewLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        if (videoModel.isVerticalVideo() && videoModel.shouldPlayVideoInSmallWindow()) {
            // The Handler uses the calling thread's Looper, so requestLayout runs on a later pass
            // of the message loop, after the params below are applied; the null check covers a
            // view cleared in between.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    if (AdVideoContainerView.this.videoView == null) {
                        return;
                    }

                    AdVideoContainerView.this.videoView.requestLayout();
                }
            });
        }

        if (videoModel.isVerticalNormal()) {
            videoViewLayoutParams.height = videoHeight;
            videoViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        }

        videoView.setLayoutParams(videoViewLayoutParams);
        ViewUtils.moveViewTo(videoView, this, 0);

        setVisibility(View.VISIBLE);
    }


    @Override
    public View getHostView() {
        return super.getHostView();
    }

    @Override
    public void bindModel(VideoWebModel videoModel, VideoController videoController) {
        super.bindModel(videoModel, videoController);
        updateLayoutSize();
    }

    /**
     * Edits the current layout params object in place without calling setLayoutParams.
     */
    private void updateLayoutSize() {
        if (videoModel == null) {
            return;
        }
        ViewGroup.LayoutParams videoContainerLayoutParams = getLayoutParams();

        // 竖屏视频（非 ADX）
        if (videoModel.isVerticalNormal() && !videoModel.isAdxVideo()) {
            // Example: screen width 1080 and play ratio 1.0 give containerHeight 1080; a 720x1280
            // video then gives ratio 0.5625, containerWidth 607 and scale 0.5625.
            containerHeight = (int) (ViewUtils.getScreenWidth(getContext()) * videoModel.getPlayRatio());

            float ratio = (float) videoModel.getVideoWidth() / videoModel.getVideoHeight();
            containerWidth = (int) (containerHeight * ratio);
            scale = 1.0f * videoModel.getVideoWidth() / videoModel.getVideoHeight();
            videoHeight = containerHeight;
            videoContainerLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            videoContainerLayoutParams.height = containerHeight;

            // 竖屏沉浸式视频
        } else if (videoModel.isImmersiveVertical()) {
            // This branch leaves containerHeight, containerWidth, scale and videoHeight unchanged.
            videoContainerLayoutParams.height = LayoutParams.MATCH_PARENT;
            videoContainerLayoutParams.width = LayoutParams.MATCH_PARENT;
        } else {
            // 其他视频按屏幕宽度等比缩放
            int videoWidth = videoModel.getVideoWidth();
            // This local shadows the field, which is set through this.videoHeight below; zero or
            // negative sizes leave everything untouched.
            int videoHeight = videoModel.getVideoHeight();
            if (videoWidth <= 0 || videoHeight <= 0) {
                return;
            }
            int screenWidth = ViewUtils.getScreenWidth(getContext());
            // Example: screen 1080 and a 640x360 video give ratio 1.6875 and height 607.
            double ratio = screenWidth * 1.0 / videoWidth;
            int height = (int) (ratio * videoHeight);
            this.videoHeight = height;
            containerHeight = height;
            containerWidth = screenWidth;
            scale = 1.0f * videoModel.getVideoWidth() / videoModel.getVideoHeight();
            videoContainerLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            videoContainerLayoutParams.height = height;
        }
    }


    /**
     * h is added to containerHeight, not to the current height, so calls don't add up: with
     * containerHeight 1080, adjustHeight(-200) then adjustHeight(-100) leaves 980.
     */
    public void adjustHeight(int h) {
        if (videoView == null || !videoModel.isVerticalNormal()) {
            return;
        }

        ViewGroup.LayoutParams videoViewLayoutParams = videoView.getLayoutParams();
        videoViewLayoutParams.height = videoHeight = (containerHeight + h);
        videoView.setLayoutParams(videoViewLayoutParams);
    }
}
