/*
 * Tracks whether one host view is really on screen and turns that into visibility and impression
 * callbacks for the bound Impression. Attach, detach, temporary detach, visibility, size and
 * scroll events from the host view, plus bindImpression, resumeImpression, pauseImpression and
 * computeImpression, all lead to computeVisibility. That method checks the view's global visible
 * rect against the screen, the root view and an optional minimum visible ratio. Only a change of
 * mIsVisibleToUser reaches invokeListeners, which fires the impression at once, delays it by the
 * minimum duration, or reports that visibility was lost. Posted work runs through a Handler on the
 * main looper, and most methods return early when PatchProxy.proxy reports the call as handled.
 */
package com.bytedance.article.common.impression;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.json.JSONObject;

/**
 *  View曝光检测Helper
 *
 * Usage:
 *
 * 1. 在View中持有ImpressionHelper
 * 2. 在View的初始化方法中初始化ImpressionHelper(必须在bindImpression之前调用)
 * 3. 在bindImpression()中调用bindImpression()
 * 4. 在resumeImpression()中调用resumeImpression()
 * 5. 在pauseImpression()中调用pauseImpression()
 *
 */
public class ImpressionHelper {

    /**
     * Passed to each PatchProxy.proxy call in this class; nothing in this class assigns it.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private View mImpressionView;
    /**
     * May be null; then impressions count as enabled, and no minimum ratio or duration applies.
     */
    private Impression mImpression;

    private String mLogPrefix;
    private DebugLogger mDebugLogger;

    /**
     * Outer bounds in pixels for the on-screen test; set in the constructor and again on each size
     * change.
     */
    private int mScreenWidth, mScreenHeight;

    /**
     * Keeps the scroll listener from being added twice to the tree observer or removed when it was
     * never added.
     */
    private boolean mAddedOnScrollChangedListener = false;

    // 监控级别，来自绑定的Impression
    private int mMonitorLevel = 0;

    // 是否已处于曝光状态(即认为达到的曝光条件的状态)
    private boolean mIsVisibleToUser;
    /**
     * Bound to the main looper, so posted and delayed tasks run on the UI thread whichever thread
     * posts them.
     */
    private Handler mHandler;

    /**
     * Cached root of the host view; cleared at the start of each visible-rect check so that a
     * re-parented view picks up its current root.
     */
    private View mRootView;

    // 当前View是否处于attach状态
    private boolean mIsAttached;
    // 是否在延迟中detach
    private boolean mIsPendingDetached;
    // 数据刷新后置位，使下一次detach延迟检查
    private boolean mTemporaryIgnoreViewDetached;

    /**
     * Milliseconds a detach that follows onDataRefreshed waits before it counts; a reattach within
     * this time cancels it in performAttach.
     */
    private static final int DELAY_CHECK_DETACH_INTERVAL = 300;

    public ImpressionHelper(View impressionView) {
        mImpressionView = impressionView;
        mHandler = new Handler(Looper.getMainLooper());
        // Computed at once so the bounds exist before the first visibility check; the view must
        // already have a context.
        computeScreenSize();
    }

    /**
     * Prefers the real display size, which includes system bars, and falls back to DisplayMetrics
     * if the call throws or reports a non-positive size.
     */
    private void computeScreenSize() {

        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24905).isSupported) {
            return;
        }
        try {
            WindowManager wm = (WindowManager) mImpressionView.getContext().getSystemService(Context.WINDOW_SERVICE);
            Point size = new Point();
            wm.getDefaultDisplay().getRealSize(size);
            // A zero or negative size is rejected so the bounds never collapse to zero.
            if (size.y > 0 && size.x > 0) {
                mScreenWidth = size.x;
                mScreenHeight = size.y;
                return;
            }
        } catch (Exception e) {}
        // 获取真实尺寸失败时回退到DisplayMetrics
        mScreenWidth = mImpressionView.getResources().getDisplayMetrics().widthPixels;
        mScreenHeight = mImpressionView.getResources().getDisplayMetrics().heightPixels;
    }

    private void computeVisibility() {

        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24892).isSupported) {
            return;
        }
        // View不可见，或被remove掉时，计算过程将不会进行
        if (mImpressionView.getVisibility() != View.VISIBLE || mImpressionView.getParent() == null ||
                (mMonitorLevel == 0 && !mImpressionView.isShown())) {
            if (mDebugLogger != null) {
                String reason = String.format("%s/%s/%s",
                                mImpressionView.getVisibility(),
                                mImpressionView.getParent() != null,
                                mImpressionView.isShown());
                log("skip_compute", "invisible", reason, "");
            }
            return;
        }
        // Impression不可用时跳过计算
        if (!isImpressionEnabled()) {
            log("skip_compute", "", "disabled", "");
            return;
        }

        Rect rect = new Rect();
        // Returns false when no part of the view is visible; then isVisibleToUser stays false and
        // the range checks are skipped.
        boolean visibilityCalcSucceed = mImpressionView.getGlobalVisibleRect(rect);
        // 获取相对位置失败或曝光范围不在屏幕中时认为View不可见
        boolean isVisibleToUser = false;
        if (visibilityCalcSucceed) {
            int top = rect.top;
            int bottom = rect.bottom;
            int left = rect.left;
            int right = rect.right;
            // recompute root view
            mRootView = null;
            // The rect must overlap both the screen and the root view. For example, a bottom of 0
            // (scrolled fully above) or a top equal to the screen height counts as off screen.
            if (bottom <= 0 || bottom <= getRootViewInner().getTop()
                    || top >= mScreenHeight || top >= getRootViewInner().getBottom()
                    || right <= 0 || right <= getRootViewInner().getLeft()
                    || left >= mScreenWidth || left > getRootViewInner().getRight()) {
                // 当曝光范围不在屏幕中时，认为View消失
                isVisibleToUser = false;
            } else {
                boolean checkViewableRatio = false;
                // Do complicate check if needed
                float minViewablePercentage = mImpression != null ? mImpression.mMinViewablityPercentage : 0f;
                if (minViewablePercentage > 0f) {
                    // Example: a 300x120 visible rect of a 300x200 view gives ratios 1.0 and 0.6,
                    // so min is 0.6. A threshold of 0.5 passes; a threshold of 0.6 fails because
                    // the test is strictly greater.
                    float horizontalRatio = rect.width() / (mImpressionView.getWidth() * 1.0f);
                    float verticalRatio = rect.height() / (mImpressionView.getHeight() * 1.0f);
                    checkViewableRatio = Math.min(horizontalRatio, verticalRatio) > minViewablePercentage;
                }

                // A threshold of zero or less means any on-screen overlap counts as visible.
                isVisibleToUser = !(minViewablePercentage > 0f) || checkViewableRatio;
            }
        }
        // Debug only: joins visible rect, parent rect, root bounds, screen size and view size into
        // one factor string.
        if (mDebugLogger != null) {
            View parent = (View) mImpressionView.getParent();
            Rect parentRect = new Rect();
            parent.getGlobalVisibleRect(parentRect);
            String factor = rect + "/" + parentRect + "/" +
                    String.format("(%s,%s)-(%s,%s)", getRootViewInner().getLeft(), getRootViewInner().getTop(),
                            getRootViewInner().getRight(), getRootViewInner().getBottom()) + "/" +
                    String.format("[%s,%s]", mScreenWidth, mScreenHeight) + "/" +
                    String.format("[%s,%s]", mImpressionView.getWidth(), mImpressionView.getHeight());
            log("compute_result", "", factor,
                    isVisibleToUser + "");
        }
        // Listeners fire only on a change, so repeated scroll-driven checks with the same result
        // do nothing.
        if (mIsVisibleToUser != isVisibleToUser) {
            mIsVisibleToUser = isVisibleToUser;
            log("pre_invoke", "compute", "", mIsVisibleToUser + "");
            invokeListeners(mIsVisibleToUser);
        }
    }

    /**
     * Returns the proxied result when PatchProxy handles the call; a null impression counts as
     * enabled.
     */
    private boolean isImpressionEnabled() {

        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24908);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return mImpression != null ? mImpression.isImpressionEnabled() : true;
    }

    private View getRootViewInner() {

        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24899);
        if (result.isSupported) {
            return (View) result.result;
        }
        if (mRootView == null) {
            mRootView = mImpressionView.getRootView();
        }
        return mRootView;
    }

    /**
     * Only refreshes the screen bounds (for example after rotation); visibility is not rechecked
     * here.
     */
    void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(w), Integer.valueOf(h), Integer.valueOf(oldw), Integer.valueOf(oldh)}, this, changeQuickRedirect, false, 24901).isSupported) {
            return;
        }

        computeScreenSize();
    }

    private void addOnScrollChangedListener() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24903).isSupported) {
            return;
        }
        if (!mAddedOnScrollChangedListener) {
            mAddedOnScrollChangedListener = true;
            mImpressionView.getViewTreeObserver().addOnScrollChangedListener(mOnScrollChangedListener);
        }
    }

    private void removeOnScrollChangedListener() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24915).isSupported) {
            return;
        }
        if (mAddedOnScrollChangedListener) {
            mAddedOnScrollChangedListener = false;
            mImpressionView.getViewTreeObserver().removeOnScrollChangedListener(mOnScrollChangedListener);
        }
    }

    /**
     * Reattach path: scroll listening resumes and performAttach schedules a fresh check.
     */
    void onAttachedToWindow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24891).isSupported) {
            return;
        }

        addOnScrollChangedListener();
        log("per_attach", "attach", "", "");
        performAttach();
    }

    /**
     * Real detach: scroll listening stops and performDetach may report invisible, or wait if data
     * was just refreshed.
     */
    void onDetachedFromWindow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24914).isSupported) {
            return;
        }

        removeOnScrollChangedListener();
        log("per_detach", "detach", "", "");
        performDetach();
    }

    // 临时detach，主要针对recyclerview等在scroll时可能调用的detach逻辑
    void onStartTemporaryDetach() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24907).isSupported) {
            return;
        }
        removeOnScrollChangedListener();
        log("per_detach", "temp_detach", "", "");
        performDetach();
    }

    void onFinishTemporaryDetach() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24904).isSupported) {
            return;
        }
        addOnScrollChangedListener();
        log("per_attach", "temp_detach", "", "");
        performAttach();
    }

    /**
     * Cancels any posted compute and any pending detach check, so a reattach within 300 ms keeps
     * the current state without a false/true flip. The compute is posted rather than run inline,
     * and is skipped when the view is still marked visible.
     */
    private void performAttach() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24896).isSupported) {
            return;
        }
        mIsAttached = true;
        mHandler.removeCallbacks(mComputeAfterAttach);
        mHandler.removeCallbacks(mPendingCheckDetachTask);
        mIsPendingDetached = false;
        mTemporaryIgnoreViewDetached = false;
        if (!mIsVisibleToUser) {
            // Compute later on the main thread.
            mHandler.post(mComputeAfterAttach);
        }
    }

    /**
     * While a delayed detach check is pending, further detaches only clear mIsAttached. Trace:
     * onDataRefreshed, then detach at 0 ms, posts the check for 300 ms; at 300 ms the task clears
     * the pending flag and calls this again. The ignore flag is already off by then, so a
     * still-visible view is reported invisible.
     */
    private void performDetach() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24902).isSupported) {
            return;
        }
        mIsAttached = false;
        if (mIsPendingDetached) {
            return;
        } else {
            mHandler.removeCallbacks(mComputeAfterAttach);
            mHandler.removeCallbacks(mPendingCheckDetachTask);
        }
        if (mTemporaryIgnoreViewDetached) {
            mHandler.postDelayed(mPendingCheckDetachTask, DELAY_CHECK_DETACH_INTERVAL);
            mTemporaryIgnoreViewDetached = false;
            mIsPendingDetached = true;
        } else if (mIsVisibleToUser) {
            mIsVisibleToUser = false;
            log("pre_invoke", "detach", "", "false");
            invokeListeners(false);
        }
    }

    /**
     * Visible and shown: listen to scrolls and, at level 0 only, check if not yet visible.
     * Otherwise stop listening and, at level 0, report invisible at once.
     */
    void onVisibilityChanged(int visibility) {
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(visibility)}, this, changeQuickRedirect, false, 24898).isSupported) {
            return;
        }
        if (visibility == View.VISIBLE && mImpressionView.isShown()) {
            addOnScrollChangedListener();
            boolean needCompute = mMonitorLevel == 0;
            if (needCompute && !mIsVisibleToUser) {
                log("compute", "visibility_changed", "", "");
                computeVisibility();
            }
        } else {
            removeOnScrollChangedListener();
            if (mMonitorLevel == 0 && mIsVisibleToUser) {
                mIsVisibleToUser = false;
                log("pre_invoke", "visibility_changed", "", "false");
                invokeListeners(false);
            }
        }
    }

    /**
     * Every scroll anywhere in the view tree reruns the visibility check; the change test keeps
     * this from refiring callbacks.
     */
    private ViewTreeObserver.OnScrollChangedListener mOnScrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onScrollChanged() {

            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24886).isSupported) {
                return;
            }
            log("compute", "scroll", "", "");
            computeVisibility();
        }
    };

    /**
     * Fires the delayed impression after the minimum duration; invokeListeners removes it on each
     * change, so a view that leaves before then never fires.
     */
    private Runnable mPendingImpressionTask = new Runnable() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void run() {

            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24887).isSupported) {
                return;
            }
            invokeImpressionListener();
            log("pending_invoke", "", "", "true");
        }
    };

    /**
     * Runs only if no reattach removed it within the delay, then finishes the deferred detach.
     */
    private Runnable mPendingCheckDetachTask = new Runnable() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void run() {

            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24888).isSupported) {
                return;
            }
            mIsPendingDetached = false;
            performDetach();
        }
    };

    /**
     * Rechecks the flag when it runs, because a compute between posting and running may already
     * have marked the view visible.
     */
    private Runnable mComputeAfterAttach = new Runnable() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void run() {

            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24889).isSupported) {
                return;
            }
            if (!mIsVisibleToUser) {
                log("compute", "attach", "", "");
                computeVisibility();
            }
        }
    };

    /**
     * Drives duration recording: start on visible, pause on invisible, only when the impression
     * asks for duration.
     */
    private OnVisibilityChangedListener mImpressionVisibilityChangedListener = new OnVisibilityChangedListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onVisibilityChanged(boolean isVisibleToUser) {
            if (PatchProxy.proxy(new Object[]{Byte.valueOf(isVisibleToUser ? (byte)1 : (byte)0)}, this, changeQuickRedirect, false, 24890).isSupported) {
                return;
            }
            if (mImpression != null && mImpression.needRecordDuration()) {
                if (isVisibleToUser) {
                    mImpression.start();
                } else {
                    mImpression.pause();
                }
            }
        }
    };

    /**
     * Disabled impressions get no callbacks. Any pending delayed impression is cancelled first, so
     * fast toggles restart the wait: with a 1000 ms duration, visible at 0 and hidden at 400,
     * nothing fires.
     */
    private void invokeListeners(boolean isVisibleToUser) {
        if (PatchProxy.proxy(new Object[]{Byte.valueOf(isVisibleToUser ? (byte)1 : (byte)0)}, this, changeQuickRedirect, false, 24893).isSupported) {
            return;
        }

        if (!isImpressionEnabled()) {
            log("skip_invoke", "disabled", "", "" + isVisibleToUser);
            return;
        }

        mHandler.removeCallbacks(mPendingImpressionTask);

        if (mImpression != null && isVisibleToUser) {
            // A zero duration fires the impression in the same call.
            if (mImpression.mMinViewablityDuration == 0) {
                invokeImpressionListener();
                log("invoke", "", "", "true");
            } else {
                mHandler.postDelayed(mPendingImpressionTask, mImpression.mMinViewablityDuration);
            }
        } else {
            if (mImpression != null && mImpression.mOnVisibilityChangedListener != null) {
                mImpression.mOnVisibilityChangedListener.onVisibilityChanged(isVisibleToUser);
            }
            if (mImpressionVisibilityChangedListener != null) {
                mImpressionVisibilityChangedListener.onVisibilityChanged(isVisibleToUser);
            }
            log("invoke", "", "", "false");
        }
    }

    /**
     * Order: visibility listener true, then the impression listener (first-time flag is true only
     * once per Impression object, since the flag lives on it), then duration tracking. If nothing
     * is left to notify or record, the impression is disabled and the state reset, so later checks
     * stop at isImpressionEnabled.
     */
    private void invokeImpressionListener() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24894).isSupported) {
            return;
        }
        if (mImpression != null) {
            if (mImpression.mOnVisibilityChangedListener != null) {
                mImpression.mOnVisibilityChangedListener.onVisibilityChanged(true);
            }
            if (mImpression.mOnImpressionListener != null) {
                mImpression.mOnImpressionListener.onImpression(!mImpression.mHasFirstImpressionInvoked);
                mImpression.mHasFirstImpressionInvoked = true;
            }
            if (mImpressionVisibilityChangedListener != null) {
                mImpressionVisibilityChangedListener.onVisibilityChanged(true);
            }
            if (!mImpression.needRecordDuration() && mImpression.mOnImpressionListener == null &&
                    mImpression.mOnVisibilityChangedListener == null) {
                mImpression.setImpressionEnabled(false);
                mIsVisibleToUser = false;
            }
        }
    }

    /**
     * When switching to a different impression while visible, the pending impression is cancelled
     * and the old impression's listeners get false. The internal listener still sees the old
     * mImpression here, so its duration is paused. Binding the same object again only rechecks
     * visibility.
     */
    public void bindImpression(Impression impression) {
        if (PatchProxy.proxy(new Object[]{impression}, this, changeQuickRedirect, false, 24906).isSupported) {
            return;
        }

        if (mImpression != impression) {
            if (mIsVisibleToUser) {
                mHandler.removeCallbacks(mPendingImpressionTask);
                if (mImpression != null && mImpression.mOnVisibilityChangedListener != null) {
                    mImpression.mOnVisibilityChangedListener.onVisibilityChanged(false);
                }
                mImpressionVisibilityChangedListener.onVisibilityChanged(false);
                log("invoke", "rebind", "", "false");
                mIsVisibleToUser = false;
            }
            mImpression = impression;
            mMonitorLevel = mImpression != null ? mImpression.mMonitorLevel : 0;
        }

        log("compute", "bind", "", "");
        computeVisibility();
    }

    public void resumeImpression() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24909).isSupported) {
            return;
        }
        // The paused flag is cleared before the check so that callbacks from this check see a
        // running impression.
        if (mImpression != null) {
            mImpression.setInitiativePaused(false);
        }

        // 仅在监控级别为0或2时重新计算
        if (mMonitorLevel == 0 || mMonitorLevel == 2) {
            log("compute", "resume", "", "");
            computeVisibility();
        }
    }

    public void pauseImpression() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24895).isSupported) {
            return;
        }

        // Reports invisible before marking the impression paused; the flag is cleared even when
        // invokeListeners skips a disabled impression.
        if (mMonitorLevel == 0 ||
                mMonitorLevel == 2) {
            if (mIsVisibleToUser) {
                log("pre_invoke", "pause", "", "false");
                invokeListeners(false);
                mIsVisibleToUser = false;
            }
        }

        if (mImpression != null) {
            mImpression.setInitiativePaused(true);
        }
    }

    /**
     * One-shot: used up by the next performDetach, or cleared by performAttach.
     */
    public void onDataRefreshed() {
        mTemporaryIgnoreViewDetached = true;
    }

    /**
     * Reflects the last attach or detach event, including temporary detaches.
     */
    public boolean isAttached() {
        return mIsAttached;
    }

    /**
     * Manual check, honoured only at monitor levels 0 and 2, like resume and pause.
     */
    public void computeImpression() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24900).isSupported) {
            return;
        }

        if (mMonitorLevel == 0 ||
                mMonitorLevel == 2) {
            log("compute", "compute", "", "");
            computeVisibility();
        }
    }

    /**
     * A null logger turns logging off; the prefix is joined with hashCode in each line to tell
     * helpers apart.
     */
    public void setDebugLogger(String logPrefix, DebugLogger logger) {
        mLogPrefix = logPrefix;
        mDebugLogger = logger;
    }

    /**
     * Writes one line shaped as prefix_hash/action/cause/factor/result with an empty JSONObject;
     * logger exceptions are swallowed so logging cannot break visibility tracking.
     */
    private void log(String action, String cause, String factor, String result) {
        if (PatchProxy.proxy(new Object[]{action, cause, factor, result}, this, changeQuickRedirect, false, 24912).isSupported) {
            return;
        }

        if (mDebugLogger != null) {
            try {
                JSONObject extra = new JSONObject();
                mDebugLogger.log(String.format("%s/action:%s/cause:%s/factor:%s/result:%s",
                        mLogPrefix + "_" + hashCode(), action, cause, factor, result), extra);
            } catch (Exception ignore) {}
        }
    }
}
