/*
 * Activity base that turns its content into a swipe-back page. Every setContentView overload wraps
 * the content in a SlideFrameLayout and registers this activity as its sliding listener, but only
 * when a previous activity can be found. As the panel slides, the previous activity's content view
 * is shifted from a third of the screen width back toward zero. When the slide reaches its end, a
 * posted task finishes this activity without a transition unless a finish listener takes over. The
 * previous activity is looked up lazily through ActivityStack and cached. Draw callbacks are
 * fanned out through a SlideDrawHandler.
 */
package com.garnomex.lib.base.slide;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.util.Pair;

import com.garnomex.lib.base.R;
import com.garnomex.lib.base.app.ActivityStack;
import com.bytedance.common.utility.Logger;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class SlideActivity extends AppCompatActivity implements ISlideContext, ISlideDrawHandler,
        SlideFrameLayout.SlidingListener {
    private static final String TAG = "SlideActivity";
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final boolean ENABLE = true;
    //侧滑开关
    private boolean mSlideable = true;

    /**
     * 上一个 Activity 是否支持跟着侧滑继续移动
     */
    private boolean mPreviousActivitySlideFollow = true;

    /**
     * 一开始创建该界面时候，上一个界面的偏移值
     */
    private float mBackPreviewViewInitOffset;
    /**
     * Consulted by mFinishTask; returning true from onFinish takes over finishing and stops the
     * default slide finish.
     */
    OnSlideFinishListener mOnSlideFinishListener;
    /**
     * Cache of the activity below this one; it is cleared when found finishing, on destroy, or
     * when the previous activity is destroyed.
     */
    private Activity mPreviousActivity;
    /**
     * The unwrapped view given to setContentView, kept even when it is nested inside the slide
     * layout.
     */
    protected View mRealContentView;
    /**
     * Created on the first register or unregister call; null until then.
     */
    private SlideDrawHandler mSlideDrawHandler;
    private SlideFrameLayout mSlideFrameLayout;
    //侧滑动画标志位
    private boolean mInterceptFinish = false;
    /**
     * Cleared once ActivityStack reports no previous activity, so later lookups return null
     * without searching again.
     */
    private boolean mNeedFindActivityFlag = true;
    //滑动回调标志位
    boolean mNeedFinishActivityFlag = false;

    //是否是侧滑返回
    protected boolean mIsFinishBySlide = false;
    /**
     * Posted to the slide layout when the slide completes, so the finish runs on a later
     * main-thread message rather than inside the slide callback.
     */
    private Runnable mFinishTask = new Runnable() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void run() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23085).isSupported) {
                return;
            }
            if (Logger.debug()) {
                Logger.d(TAG, "SlideActivity mFinishTask.run()   finish activity.");
            }
            mNeedFinishActivityFlag = false;
            // Does nothing more if the activity is already finishing.
            if (isFinishing()) {
                return;
            }
            if (mOnSlideFinishListener != null) {
                // A listener returning true handles the finish itself, so onSlideFinish is not
                // called.
                if (mOnSlideFinishListener.onFinish()) {
                    return;
                }
            }
            onSlideFinish();
        }
    };

    @Override
    public void setContentView(int layoutResID) {
        if (PatchProxy.proxy(new Object[]{new Integer(layoutResID)}, this, changeQuickRedirect, false, 23093).isSupported) {
            return;
        }
        // Inflates with no parent and routes the result through the View overload, so the root can
        // be wrapped.
        setContentView(getLayoutInflater().inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 23105).isSupported) {
            return;
        }
        super.setContentView(installSlideDecor(view));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        if (PatchProxy.proxy(new Object[]{view, params}, this, changeQuickRedirect, false, 23099).isSupported) {
            return;
        }
        super.setContentView(installSlideDecor(view), params);
    }

    private View installSlideDecor(View view) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 23101);
        if (result.isSupported) {
            return (View) result.result;
        }
        mRealContentView = view;
        // Sliding is turned off when there is no previous activity to reveal underneath, and later
        // calls then return the view unwrapped until setSlideable turns it back on.
        if (mSlideable && getPreviousActivityInfo() == null) {
            mSlideable = false;
        }
        if (!mSlideable) {
            return view;
        }
        // The previous page starts one third of the screen width to the left; on a 1080-pixel-wide
        // screen this is -360.
        mBackPreviewViewInitOffset = getResources().getDisplayMetrics().widthPixels * -0.33333334F;
        // Detaches this activity from a layout built by an earlier setContentView call, so the old
        // layout no longer reports slides here.
        if (mSlideFrameLayout != null) {
            mSlideFrameLayout.removeSlidingListener(this);
            mSlideFrameLayout = null;
        }
        // A content view that is already a SlideFrameLayout is used as is; otherwise the content
        // is nested in a full-size FrameLayout that becomes the slide layout's child.
        if (view instanceof SlideFrameLayout) {
            mSlideFrameLayout = (SlideFrameLayout) view;
        } else {
            mSlideFrameLayout = new SlideFrameLayout(this);
            mSlideFrameLayout.setId(R.id.activity_slide_layout);
            FrameLayout container = new FrameLayout(this);
            container.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            container.setId(R.id.slide_night_mode_container);
            SlideFrameLayout.LayoutParams layoutParams = new SlideFrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mSlideFrameLayout.addView(container, layoutParams);
        }
        mSlideFrameLayout.setSlideable(mSlideable);
        mSlideFrameLayout.addSlidingListener(this);
        return mSlideFrameLayout;
    }


    @Override
    public void onPanelSlide(View panel, float slideOffset) {
        if (PatchProxy.proxy(new Object[]{panel, new Float(slideOffset)}, this, changeQuickRedirect, false, 23103).isSupported) {
            return;
        }
        // Offset 1 is treated as the slide being complete, and offset 0 or below as the page being
        // back in place.
        mNeedFinishActivityFlag = slideOffset >= 1.0F;
        if (slideOffset <= 0.0F) {
            mInterceptFinish = false;
            // With no previous activity info, the snapshot is reset to offset 0 with no view or
            // background.
            offsetPreviousSnapshot(null, 0.0F);
        } else {
            if (slideOffset < 1.0F) {
                mInterceptFinish = true;
                // Example: at offset 0.25 on a 1080-pixel screen the previous page moves by 0.75 ×
                // -360 = -270 pixels, reaching 0 as the slide completes.
                offsetPreviousSnapshot(getPreviousActivityInfo(), (1.0F - slideOffset) * mBackPreviewViewInitOffset);
            } else {
                mInterceptFinish = false;
                offsetPreviousSnapshot(getPreviousActivityInfo(), 0.0F);
                // Keeps only the first child of the slide layout before finishing; any later
                // children are removed.
                int removeUnnecessary = mSlideFrameLayout.getChildCount();
                if (removeUnnecessary >= 2) {
                    mSlideFrameLayout.removeViews(1, removeUnnecessary - 1);
                }
                mSlideFrameLayout.post(mFinishTask);
            }
        }
    }

    @Override
    public void continueSettling(View panel, boolean finished) {
        if (PatchProxy.proxy(new Object[]{panel, new Byte((byte) (finished ? 1 : 0))}, this,
                changeQuickRedirect, false, 23095).isSupported) {
            return;
        }
        // If settling goes on after the slide already reached its end, the pending finish task is
        // removed and posted again, so only one copy is queued and it runs after this settle step.
        if (mNeedFinishActivityFlag && !finished) {
            mNeedFinishActivityFlag = false;
            mSlideFrameLayout.removeCallbacks(mFinishTask);
            mSlideFrameLayout.post(mFinishTask);
        }
    }

    @Override
    public void finish() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23104).isSupported) {
            return;
        }
        // Ignored while a slide is in progress; the completion path reaches finish through
        // onBackPressed only after this flag has been cleared at offset 1.
        if (mInterceptFinish) {
            return;
        }
        super.finish();
    }

    /**
     * Finishes the Activity without a transition; called when the slide completes.
     */
    public void finishWithoutTransition() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23100).isSupported) {
            return;
        }
        // should cancel any transition if we prepare to bypass it.
        try {
            // The window's return transition is cleared when one is set, on Lollipop and later,
            // before finishing through onBackPressed.
            Window window = getWindow();
            if (window != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && window
                        .getReturnTransition() != null) {
                    window.setReturnTransition(null);
                }
            }
            // Finishing goes through onBackPressed, so a subclass's back handling also runs on a
            // slide finish; any Throwable it throws is swallowed.
            onBackPressed();
        } catch (Throwable e) {

        }
        super.overridePendingTransition(R.anim.lib_base_none, R.anim.lib_base_none);
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23102).isSupported) {
            return;
        }
        super.onDestroy();
        // Drops the cached previous activity so this one no longer refers to it after destruction.
        release();
    }


    /**
     * Marks the finish as slide-driven before closing, so subclasses can read mIsFinishBySlide
     * during the back handling that follows.
     */
    public void onSlideFinish() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23086).isSupported) {
            return;
        }
        //将侧滑标志位设为true
        mIsFinishBySlide = true;
        finishWithoutTransition();
    }

    public boolean isSlideable() {
        return mSlideable;
    }

    public void setSlideable(boolean slideable) {
        if (PatchProxy.proxy(new Object[]{new Byte((byte) (slideable ? 1 : 0))}, this, changeQuickRedirect, false, 23094).isSupported) {
            return;
        }
        // Stored even before the slide layout exists, so the next installSlideDecor call reads it.
        mSlideable = slideable;
        if (mSlideFrameLayout != null) {
            mSlideFrameLayout.setSlideable(slideable);
        }
    }

    public void setSlideValidEdgeSize(int size) {
        if (PatchProxy.proxy(new Object[]{new Integer(size)}, this, changeQuickRedirect, false, 23087).isSupported) {
            return;
        }
        // Does nothing before a slide layout has been built; otherwise it also turns sliding on
        // before applying the edge size.
        if (mSlideFrameLayout == null) {
            return;
        }
        if (!mSlideable) {
            setSlideable(true);
        }
        mSlideFrameLayout.setEdgeSize(size);
    }

    public void setOnSlideFinishListener(OnSlideFinishListener onSlideFinishListener) {
        mOnSlideFinishListener = onSlideFinishListener;
    }

    /**
     * Null until installSlideDecor has built a slide layout.
     */
    @Override
    public SlideFrameLayout getSlideFrameLayout() {
        return mSlideFrameLayout;
    }

    /**
     * @param previousActivitySlideFollow 设置侧滑的时候，是否需要一起跟随一起移动
     */
    public void setPreviousActivitySlideFollow(boolean previousActivitySlideFollow) {
        mPreviousActivitySlideFollow = previousActivitySlideFollow;
    }

    public void resetSlideState() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23096).isSupported) {
            return;
        }
        // Only reaches the layout once one has been built.
        if (mSlideFrameLayout != null) {
            mSlideFrameLayout.reset();
        }
    }

    /**
     * Pairs the previous activity's android.R.id.content view with the activity itself, or returns
     * null when there is no previous activity.
     */
    private Pair<View, Activity> getPreviousActivityInfo() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23098);
        if (result.isSupported) {
            return (Pair) result.result;
        }
        Activity activity = getPreviousPreviewActivity();
        return (activity != null ? Pair.create(activity.findViewById(android.R.id.content),
                activity) : null);
    }

    private Activity getPreviousPreviewActivity() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23088);
        if (result.isSupported) {
            return (Activity) result.result;
        }
        // A cached activity that is finishing is discarded, and a new lookup is made unless an
        // earlier lookup already found nothing.
        Activity previousActivity = mPreviousActivity;
        if (previousActivity != null && previousActivity
                .isFinishing()) {
            previousActivity = null;
            mPreviousActivity = null;
        }
        if (previousActivity == null && mNeedFindActivityFlag) {
            previousActivity = mPreviousActivity = ActivityStack.getPreviousActivity(this);
            if (previousActivity == null) {
                mNeedFindActivityFlag = false;
            }
        }
        return previousActivity;
    }

    private void offsetPreviousSnapshot(Pair<View, Activity> visibility, float offset) {
        if (PatchProxy.proxy(new Object[]{visibility, new Float(offset)}, this,
                changeQuickRedirect, false, 23091).isSupported) {
            return;
        }
        if (mSlideFrameLayout != null) {
            // When follow is off, the previous page is passed offset 0 on every call, so it stays
            // in place.
            if (!mPreviousActivitySlideFollow) {
                offset = 0.0F;
            }
            View view = null;
            Activity activity = null;
            Drawable background = null;
            if (visibility != null) {
                view = visibility.first;
                activity = visibility.second;
                // Notifies a previous activity that implements the draw-listener interfaces each
                // time its content is offset.
                if (view != null && activity instanceof OnSlideDrawListener) {
                    ((OnSlideDrawListener) activity).onSlideableViewDraw();
                }
                if (view != null && activity instanceof ISlideDrawHandler) {
                    ((ISlideDrawHandler) activity).onSlideableViewDraw();
                }
                if (activity != null) {
                    // The previous window's decor background is passed to the slide layout
                    // together with the view and offset.
                    background = activity.getWindow().getDecorView().getBackground();
                }
            }
            mSlideFrameLayout.offsetPreviousSnapshot(view, offset, background);
        }
    }

    /**
     * Called when the activity below is destroyed; it drops the cache and searches ActivityStack
     * again, turning sliding off when nothing is found.
     */
    void onPreviousActivityDestroyed() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23106).isSupported) {
            return;
        }

        if (Logger.debug()) {
            Logger.d(TAG, "onPreviousActivityDestroyed(), previous activity destroy. Current "
                    + "activity = " + getLocalClassName() + " Previous activity = " +
                    (mPreviousActivity != null ? mPreviousActivity.getLocalClassName() : ""));
        }

        release();
        mPreviousActivity = getPreviousPreviewActivity();

        if (Logger.debug()) {
            Logger.d(TAG, "try to find previous activity = " + (mPreviousActivity != null ?
                    mPreviousActivity.getLocalClassName() : "null"));
        }

        if (mPreviousActivity == null) {
            mNeedFindActivityFlag = false;
            setSlideable(false);
        }
    }

    @Override
    public void registerOnSlideDrawListener(OnSlideDrawListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, 23089).isSupported) {
            return;
        }
        // Unregister also creates the handler, so callers need no null check before the first
        // listener exists.
        if (mSlideDrawHandler == null) {
            mSlideDrawHandler = new SlideDrawHandler();
        }
        mSlideDrawHandler.registerOnSlideDrawListener(listener);
    }

    @Override
    public void unregisterOnSlideDrawListener(OnSlideDrawListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, 23092).isSupported) {
            return;
        }
        if (mSlideDrawHandler == null) {
            mSlideDrawHandler = new SlideDrawHandler();
        }
        mSlideDrawHandler.unregisterOnSlideDrawListener(listener);
    }

    @Override
    public void onSlideableViewDraw() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23097).isSupported) {
            return;
        }
        // Forwards nothing until a listener has been registered or removed.
        if (mSlideDrawHandler != null) {
            mSlideDrawHandler.onSlideableViewDraw();
        }
    }

    private void release() {
        mPreviousActivity = null;
    }

    /**
     * Returning true takes over finishing after a completed slide, so onSlideFinish does not run.
     */
    public interface OnSlideFinishListener {
        boolean onFinish();
    }
}
