/*
 * Builds the bottom promotion bar shown under a landing-page video. It is a RelativeLayout whose
 * subclasses inflate a layout, then call initViews to look up the icon, source, title and action
 * views and route their clicks to one ComponentClickListener. bindDownload hands a
 * DownloadStatusListener for the action button to the manager's DownloadActionHandler.
 * startRefreshTimer repeats that binding every two seconds on a Timer thread until the listener
 * reports an install, stopRefreshTimer is called or the bar is detached. The nested
 * BottomBarBehavior lets a CoordinatorLayout shift the bar so it follows the app bar, and create
 * picks the subclass from the video model or returns null.
 */
package com.ss.android.videoweb.sdk.widget.bottombar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.ss.android.videoweb.sdk.R;
import com.ss.android.videoweb.sdk.DownloadActionHandler;
import com.ss.android.videoweb.sdk.PageListener;
import com.ss.android.videoweb.sdk.domain.VideoWebModel;
import com.ss.android.videoweb.sdk.domain.config.VideoWebBottomBarUIConfig;
import com.ss.android.videoweb.sdk.fragment.VideoWebManager;
import com.ss.android.videoweb.sdk.widget.DownloadProgressView;
import com.ss.android.videoweb.sdk.widget.RoundImageView;
import com.ss.android.videoweb.sdk.widget.VideoLandingAppBarLayout;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbsBottomGuideBar extends RelativeLayout implements CoordinatorLayout.AttachedBehavior {

    protected RoundImageView iconView;
    protected TextView sourceView;
    protected TextView titleView;
    protected DownloadProgressView actionButton;
    /**
     * Read by BottomBarBehavior.dependsOnAppBar; when false the bar does not depend on the app bar
     * and keeps the position its parent gives it.
     */
    protected boolean stickWithVideo = true;
    /**
     * Returned from getBehavior, so the CoordinatorLayout uses it when the bar is attached; a
     * subclass that leaves it null gets no offset behavior.
     */
    protected BottomBarBehavior behavior;
    /**
     * Guarded by this object's monitor: startRefreshTimer, stopRefreshTimer, onDetachedFromWindow
     * and the task itself cancel and clear it only while holding that lock.
     */
    private Timer timer;
    /**
     * Created by the first bindDownload that finds a handler and reused afterwards, so every
     * rebinding passes the same listener; its flags back isDownloading and end the refresh timer.
     */
    private DownloadStatusListener downloadCallback;
    private ComponentClickListener clickListener;

    public AbsBottomGuideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AbsBottomGuideBar(Context context) {
        this(context, null);
    }

    public AbsBottomGuideBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Must run after the subclass has inflated its layout into this view, because all four lookups
     * and setClickListeners depend on those children being present.
     */
    protected void initViews(Context context, AttributeSet attrs) {
        iconView = findViewById(R.id.video_web_sdk_bottom_convert_bar_icon);
        sourceView = findViewById(R.id.video_web_sdk_bottom_convert_bar_title);
        titleView = findViewById(R.id.video_web_sdk_bottom_convert_bar_desc);
        actionButton = findViewById(R.id.video_web_sdk_bottom_convert_bar_btn);
        setClickListeners();
    }

    /**
     * With no PageListener the URL is ignored, while setIconRes below falls back to a local
     * resource; a URL can only be loaded through the listener here.
     */
    public void setIconUrl(String url) {
        PageListener pageListener = VideoWebManager.getInstance().getPageListener();
        if (pageListener == null) {
            return;
        }
        pageListener.loadImage(iconView, url);
    }

    public void setIconRes(int resId) {
        PageListener pageListener = VideoWebManager.getInstance().getPageListener();
        if (pageListener != null) {
            pageListener.loadImageRes(iconView, resId);
        } else {
            iconView.setImageResource(resId);
        }
    }

    public void setSource(CharSequence text) {
        sourceView.setText(text);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setActionTxt(CharSequence text) {
        actionButton.setText(text);
    }

    @Override
    public void setVisibility(int visibility) {
        // Only a change from a non-visible state to VISIBLE reports the "othershow" card event, so
        // repeated VISIBLE calls send it once per appearance. A freshly built view is already
        // VISIBLE, so the VISIBLE call in create does not fire it.
        if (getVisibility() != VISIBLE && visibility == VISIBLE) {
            VideoWebManager.getInstance().sendLandingPageEvent(getContext(), "othershow", "card", null);
        }
        super.setVisibility(visibility);
    }

    /**
     * Each handler reads clickListener at click time, so setComponentsClickListener may be called
     * before or after initViews, and while it is null clicks are dropped.
     */
    private void setClickListeners() {
        iconView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onIconClick();
                }
            }
        });
        sourceView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onSourceClick();
                }
            }
        });
        titleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onTitleClick();
                }
            }
        });
        actionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onActionClick();
                }
            }
        });
    }

    public void bindDownload(VideoWebModel model) {
        DownloadActionHandler playerListener = VideoWebManager.getInstance().getPlayerListener();
        // With no handler registered nothing is bound, and the button keeps whatever text
        // setActionTxt gave it.
        if (playerListener != null) {
            JSONObject extras = new JSONObject();
            try {
                // The immersive flag is sent as 1 or 0; JSONObject.put only throws for a null key,
                // so the catch stays empty.
                extras.put("is_immersive", model.isImmersiveVertical() ? 1 : 0);
            } catch (JSONException ignored) {
            }
            if (downloadCallback == null) {
                downloadCallback = new DownloadStatusListener(actionButton);
            }
            playerListener.bind(getContext(), model.getAdId(), model.getDownloadUrl(), downloadCallback, model, extras);
        }
    }

    /**
     * 启动一个后台定时查询下载状态的任务; <p>
     *
     * 当状态变更为{@link DownloadStatusListener#installed}时
     * 停止定时任务
     */
    public synchronized void startRefreshTimer() {
        // An existing timer is reused, so a second call before the first task ends schedules
        // another task on the same Timer and both rebind every two seconds.
        if (timer == null) {
            timer = new Timer();
        }
        // First run after 2000 ms, then every 2000 ms, on the Timer's own thread rather than the
        // UI thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // With no DownloadActionHandler registered the callback is never created, so the
                // first run ends the timer. Cancelling under the bar's lock keeps this from
                // interleaving with stopRefreshTimer or onDetachedFromWindow.
                if (downloadCallback == null || downloadCallback.installed) {
                    synchronized (AbsBottomGuideBar.this) {
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                    }
                    return;
                }
                // Uses the manager's current model, not the one passed to an earlier bindDownload.
                bindDownload(VideoWebManager.getInstance().getVideoModel());
            }
        }, 2000, 2000);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching releases the download binding with the manager's current model and then
        // cancels any refresh timer, so a bar taken off screen stops polling.
        DownloadActionHandler playerListener = VideoWebManager.getInstance().getPlayerListener();
        if (playerListener != null) {
            VideoWebModel videoWebModel = VideoWebManager.getInstance().getVideoModel();
            playerListener.unbind(
                    getContext(),
                    videoWebModel.getDownloadUrl(),
                    videoWebModel);
        }
        synchronized (this) {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        }
    }

    public synchronized void stopRefreshTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void setStickWithVideo(boolean stickWithVideo) {
        this.stickWithVideo = stickWithVideo;
    }

    @Override
    public CoordinatorLayout.Behavior getBehavior() {
        return behavior;
    }

    public void setComponentsClickListener(ComponentClickListener componentsClickListener) {
        this.clickListener = componentsClickListener;
    }

    /**
     * True after any callback other than onIdle; onFinished, onFailed and onInstalled also leave
     * it true.
     */
    public boolean isDownloading() {
        return downloadCallback != null && downloadCallback.active;
    }

    public void clearIcon() {
        if (iconView != null) {
            iconView.setImageBitmap(null);
        }
    }

    public interface ComponentClickListener {

        void onIconClick();

        void onSourceClick();

        void onTitleClick();

        void onActionClick();
    }

    /**
     * Offsets the bar vertically so its bottom edge, plus its bottom margin, lines up with the
     * bottom of a VideoLandingAppBarLayout. The layoutBar, dependsOnAppBar, onAppBarChanged and
     * onAppBarRemoved hooks receive the bar already cast, so a subclass can override them.
     */
    protected static class BottomBarBehavior extends ViewOffsetBehavior {
        public BottomBarBehavior(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public boolean onLayoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
            return layoutBar(parent, (AbsBottomGuideBar) child, layoutDirection);
        }

        @SuppressWarnings("WeakerAccess")
        public boolean layoutBar(CoordinatorLayout parent, AbsBottomGuideBar child, int layoutDirection) {
            return super.onLayoutChild(parent, child, layoutDirection);
        }

        @Override
        public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
            return dependsOnAppBar(parent, (AbsBottomGuideBar) child, dependency);
        }

        @SuppressWarnings("WeakerAccess")
        public boolean dependsOnAppBar(CoordinatorLayout parent, AbsBottomGuideBar child, View dependency) {
            return child.stickWithVideo && dependency instanceof VideoLandingAppBarLayout;
        }

        @Override
        public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
            return onAppBarChanged(parent, (AbsBottomGuideBar) child, dependency);
        }

        @SuppressWarnings("WeakerAccess")
        public boolean onAppBarChanged(CoordinatorLayout parent, AbsBottomGuideBar child, View dependency) {
            // A hidden bar is left where it is, and returning false tells the CoordinatorLayout
            // nothing moved.
            if (dependency instanceof VideoLandingAppBarLayout && child.getVisibility() == View.VISIBLE) {
                int margin = 0;
                ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    margin = ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin;
                }
                View appBar = dependency;
                // child.getBottom() already includes the current offset, so subtracting that
                // offset recovers the laid-out bottom. Example: app bar bottom 800, bar bottom
                // 1000 at offset 0, margin 20 gives 800 - 1020 = -220, moving the bar up 220 px; a
                // repeat call sees 780 + 20 + 220 = 1020 and yields -220 again instead of
                // accumulating.
                int offset = appBar.getBottom() - (child.getBottom() + margin - getTopAndBottomOffset());
                setTopAndBottomOffset(offset);
                return true;
            }
            return false;
        }

        @Override
        public void onDependentViewRemoved(CoordinatorLayout parent, View child, View dependency) {
            onAppBarRemoved(parent, (AbsBottomGuideBar) child, dependency);
        }

        @SuppressWarnings("WeakerAccess")
        public void onAppBarRemoved(CoordinatorLayout parent, AbsBottomGuideBar child, View dependency) {
            super.onDependentViewRemoved(parent, child, dependency);
            // Returns the bar to its laid-out position once the app bar is gone.
            setTopAndBottomOffset(0);
        }
    }

    /**
     * Maps each download callback to the action button's status and text. installed and active are
     * written by these callbacks and read by the refresh timer thread and isDownloading.
     */
    private static class DownloadStatusListener implements DownloadActionHandler.DownloadCallback {
        private final Context context;
        private final DownloadProgressView progressView;
        private boolean installed = false;
        private boolean active = false;

        DownloadStatusListener(DownloadProgressView progressView) {
            this.context = progressView.getContext();
            this.progressView = progressView;
        }

        @Override
        public void onIdle() {
            progressView.setStatus(DownloadProgressView.Status.IDLE);
            progressView.setText(context.getString(R.string.video_web_sdk_creative_download_idle));
            active = false;
        }

        @Override
        public void onDownloading(int progress) {
            progressView.setStatus(DownloadProgressView.Status.DOWNLOADING);
            // The progress value fills the string resource's format argument and also drives the
            // progress fill.
            progressView.setText(context.getString(R.string.video_web_sdk_creative_download_ing, progress));
            progressView.setProgressInt(progress);
            active = true;
        }

        @Override
        public void onPaused(int progress) {
            // A pause keeps the DOWNLOADING look so partial progress stays visible; only the text
            // differs from onDownloading.
            progressView.setStatus(DownloadProgressView.Status.DOWNLOADING);
            progressView.setText(context.getString(R.string.video_web_sdk_creative_download_pause));
            progressView.setProgressInt(progress);
            active = true;
        }

        @Override
        public void onFinished() {
            progressView.setStatus(DownloadProgressView.Status.FINISH);
            progressView.setText(context.getString(R.string.video_web_sdk_creative_download_success));
            active = true;
        }

        @Override
        public void onFailed() {
            // Failure returns the button to the IDLE look but, unlike onIdle, keeps active true.
            progressView.setStatus(DownloadProgressView.Status.IDLE);
            progressView.setText(context.getString(R.string.video_web_sdk_creative_download_failed));
            active = true;
        }

        @Override
        public void onInstalled() {
            progressView.setStatus(DownloadProgressView.Status.FINISH);
            progressView.setText(context.getString(R.string.video_web_sdk_creative_download_installed));
            // Setting installed is what ends the refresh timer on its next run.
            installed = true;
            active = true;
        }
    }

    /**
     * Returns null for a null model and also when the model is neither immersive vertical nor a
     * horizontal download ad, so callers must handle having no bar.
     */
    public static AbsBottomGuideBar create(Context context, VideoWebModel videoWebModel) {

        if (videoWebModel == null) {
            return  null;
        }

        AbsBottomGuideBar guideBar = null;

        if (videoWebModel.isImmersiveVertical()) {
            // 沉浸式视频的引导栏默认隐藏, 需主动请求展示
            guideBar = new ImmersiveGuideBar(context);
            // Starting GONE means a later setVisibility(VISIBLE) counts as a transition and sends
            // the show event.
            guideBar.setVisibility(GONE);
            // Immersive download ads do not follow the app bar; other immersive videos do.
            guideBar.setStickWithVideo(!videoWebModel.isDownloadAd());
        } else if (videoWebModel.isHorizonVideo() && videoWebModel.isDownloadAd()) {
            // 横版的引导栏只适用于下载广告视频
            guideBar = new HorizonVideoGuideBar(context);
            // 设置样式
            guideBar.applyUIConfig(videoWebModel.getBottomBarUIConfig());
            guideBar.setVisibility(VISIBLE);
            guideBar.setStickWithVideo(true);
        }
        return guideBar;
    }

    /**
     * The base class applies nothing; HorizonVideoGuideBar overrides this to recolor its action
     * button.
     */
    public void applyUIConfig(VideoWebBottomBarUIConfig config) {
        // Do nothing
    }
}
