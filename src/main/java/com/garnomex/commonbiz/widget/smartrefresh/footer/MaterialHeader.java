/*
 * Draws a circular progress spinner inside a circle view that a SmartRefresh layout moves as the
 * user pulls. The constructor builds the drawable and the hidden circle. onMeasure sizes the
 * circle to circleDiameter, and onLayout parks it just above the top edge, where translationY
 * brings it into view. While pulling, the drag callback grows and rotates the arrow from the pull
 * ratio and fades alpha up or down by distance. The release callback starts spinning, the state
 * callback shows the circle on PullUpToLoad, and the finish callback stops and shrinks it and sets
 * finished, which blocks later non-drag updates until the next PullUpToLoad.
 */
package com.garnomex.commonbiz.widget.smartrefresh.footer;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.garnomex.commbizwidget.R;
import com.garnomex.commonbiz.widget.smartrefresh.view.CircleImageView2;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.scwang.smartrefresh.layout.a.f;
import com.scwang.smartrefresh.layout.a.i;
import com.scwang.smartrefresh.layout.a.j;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.g.e;

/**
 * Material Design 风格的加载动画视图
 */
@SuppressWarnings({"unused", "UnusedReturnValue"})
public class MaterialHeader extends com.scwang.smartrefresh.layout.e.b implements f {

    public static ChangeQuickRedirect changeQuickRedirect;

    //<editor-fold desc="SetView">
    protected static final String TAG = "MaterialHeader";
    //<editor-fold desc="static final">
    public static final int STYLE_DEFAULT = 0;//样式1
    public static final int STYLE_SMALL = 1;//样式2
    protected static final int BACKGROUND_COLOR = 0xfffafafa;
    protected static final float MAX_END_TRIM = 0.8f;
    protected static final int MAX_ALPHA = 255;
    protected static final int SMALL_SIZE_DP = 40;
    protected static final int DEFAULT_SIZE_DP = 56;

    // Integer math gives 255 * 3 / 10 = 76, the alpha the spinner starts at and fades back to.
    private static final int START_ALPHA = MAX_ALPHA * 3 / 10;
    private static final int ANIMATION_DURATION = 3000;
    private static final int TRANSLATE_DURATION = 200;
    //</editor-fold>

    //<editor-fold desc="Field">
    protected int editModeOffset;
    // Last state from the state callback; drag updates leave the arrow untouched while it is
    // Refreshing.
    protected RefreshState refreshState;
    // Set by the finish callback and cleared on PullUpToLoad; while it is set, drag updates that
    // are not dragging are ignored.
    protected boolean finished;

    protected int circleDiameter;
    private CircleImageView2 circleView;

    protected CircularProgressDrawable progressDrawable;

    // Kept only so isAnimationRunning can avoid restarting a fade already in progress.
    private Animation growAnimation;
    private Animation shrinkAnimation;
    //</editor-fold>

    //<editor-fold desc="Constructors">
    public MaterialHeader(Context context) {
        this(context, null);
    }

    public MaterialHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaterialHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        B = SpinnerStyle.MatchLayout;

        setMinimumHeight(com.scwang.smartrefresh.layout.g.b.a(100.0F));

        progressDrawable = new CircularProgressDrawable(context);
        progressDrawable.setBackgroundColor(BACKGROUND_COLOR);
        progressDrawable.setAlpha(START_ALPHA);
        progressDrawable.setColorSchemeColors(ContextCompat.getColor(context, R.color.D_P50));

        circleView = new CircleImageView2(context, BACKGROUND_COLOR);
        circleView.setVisibility(GONE);
        circleView.setImageDrawable(progressDrawable);
        addView(circleView);
        // Starts at the small 40dp size, rounded to the nearest pixel: at density 1.5 that is 60
        // px.
        circleDiameter = (int) (SMALL_SIZE_DP * getResources().getDisplayMetrics().density + .5f);
    }
    //</editor-fold>


    /**
     * 设置View的宽高，并确定模式和数值存储在MeasureSpec中
     *
     * @param widthMeasureSpec  水平方向的MeasureSpec
     * @param heightMeasureSpec 垂直方向的MeasureSpec
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (PatchProxy.proxy(new Object[]{widthMeasureSpec, heightMeasureSpec}, this, changeQuickRedirect, false, 22463).isSupported) {
            return;
        }
        // Takes whatever size the parent offers regardless of mode, and always gives the circle an
        // exact circleDiameter square.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        //保存测量视图的方法
        super.setMeasuredDimension(widthSize, heightSize);
        //通过MeasureSpec来设置视图测量的尺寸，放在super.setMeasuredDimension方法之后
        circleView.measure(MeasureSpec.makeMeasureSpec(circleDiameter, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(circleDiameter, MeasureSpec.EXACTLY));
    }

    @Override
    public void onLayout(boolean isFirst, int left, int top, int right, int bottom) {
        if (PatchProxy.proxy(new Object[]{Byte.valueOf(isFirst ? (byte) 1 : (byte) 0), Integer.valueOf(left), Integer.valueOf(top), Integer.valueOf(right), Integer.valueOf(bottom)}, this, changeQuickRedirect, false, 22469).isSupported) {
            return;
        }
        int childCount = getChildCount();
        if (childCount == 0) {
            return;
        }
        View child = circleView;
        int width = getMeasuredWidth();
        int childWidth = child.getMeasuredWidth();
        int childHeight = child.getMeasuredHeight();
        // In the layout editor with a positive editModeOffset, the circle is centred vertically on
        // that offset with the arrow drawn fully trimmed, then set GONE.
        if (isInEditMode() && editModeOffset > 0) {
            int left2 = width / 2 - childWidth / 2;
            int top2 = editModeOffset - (childHeight / 2);
            child.layout(left2, top2, width / 2 + childWidth / 2, top2 + childHeight);

            progressDrawable.setArrowEnabled(true);
            progressDrawable.setStartEndTrim(0f, MAX_END_TRIM);
            progressDrawable.setArrowScale(1f);

            child.setAlpha(1f);
            child.setVisibility(GONE);
        } else {
            int left2 = width / 2 - childWidth / 2;
            // Otherwise the circle is centred horizontally with its bottom at 0, outside this
            // view's bounds, until translationY moves it down.
            child.layout(left2, -childHeight, width / 2 + childWidth / 2, 0);
        }
    }

    //<editor-fold desc="RefreshImpl">
    @Override
    public void a(i kernel, int extendHeight, int headerHeight) {
        if (PatchProxy.proxy(new Object[]{kernel, Integer.valueOf(extendHeight), Integer.valueOf(headerHeight)}, this, changeQuickRedirect, false, 22458).isSupported) {
            return;
        }
        kernel.b(this, false);
        kernel.a().L(false);
    }

    @Override
    public void a(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
        if (PatchProxy.proxy(new Object[]{Byte.valueOf(isDragging ? (byte) 1 : (byte) 0), Float.valueOf(percent), Integer.valueOf(offset), Integer.valueOf(height), Integer.valueOf(maxDragHeight)}, this, changeQuickRedirect, false, 22459).isSupported) {
            return;
        }
        // Always runs while dragging; after release it runs only if the spinner is not spinning
        // and no finish has happened, so later non-drag offsets leave the circle in place.
        if (isDragging || (!progressDrawable.isRunning() && !finished)) {
            View child = circleView;
            if (refreshState != RefreshState.Refreshing) {
                // Worked example with offset 0.7 × height: drag ratio 0.7, adjustedPercent (0.7 −
                // 0.4) × 5/3 = 0.5, endTrim 0.4, no tension because the offset is under height,
                // rotation (−0.25 + 0.2) × 0.5 = −0.025.
                float originalDragPercent = 1f * offset / height;
                //绘制线条的百分比
                float dragPercent = Math.min(1f, Math.abs(originalDragPercent));
                // 超过 40% 后才开始绘制
                float adjustedPercent = (float) Math.max(dragPercent - .4, 0) * 5 / 3;
                // Tension only builds past one full height and caps at two: offset 2 × height
                // gives tensionSlingshotPercent 1, tensionPercent (0.25 − 0.0625) × 2 = 0.375, and
                // with adjustedPercent 1 a rotation of (−0.25 + 0.4 + 0.75) × 0.5 = 0.45.
                float extraOS = Math.abs(offset) - height;

                float slingshotDist = height;
                float tensionSlingshotPercent = Math.max(0, Math.min(extraOS, slingshotDist * 2) / slingshotDist);
                float tensionPercent = (float) ((tensionSlingshotPercent / 4) - Math.pow(tensionSlingshotPercent / 4, 2)) * 2f;

                float endTrim = adjustedPercent * MAX_END_TRIM;

                float rotation = (-0.25f + .4f * adjustedPercent + tensionPercent * 2f) * .5f;

                //进度条绘制
                progressDrawable.setArrowEnabled(true);
                // Trim reaches MAX_END_TRIM and arrow scale reaches 1 once the drag ratio hits 1.
                progressDrawable.setStartEndTrim(0, Math.min(MAX_END_TRIM, endTrim));
                progressDrawable.setStyle(CircularProgressDrawable.DEFAULT);
                progressDrawable.setArrowScale(Math.min(1f, adjustedPercent));
                progressDrawable.setProgressRotation(rotation);
            }

            // The translation is the larger of two candidates: with measured height 300, a 60 px
            // circle and offset 100 they are 300 − 100 + 60 = 260 and 300 − 30 − 50 = 220, so 260
            // is used.
            float dragDist = offset;//下拉距离
            float pullPercent = (circleDiameter / 2f + dragDist / 2f);//圆圈大小+下拉距离/2
            float desTranslationY = getMeasuredHeight() - pullPercent;
            // translationY默认为0，相对于原来位置的偏移量
            child.setTranslationY(Math.max(getMeasuredHeight() - dragDist + child.getMeasuredHeight(), desTranslationY));

            // Below half the header height plus the circle radius, the spinner fades back toward
            // START_ALPHA, otherwise toward full opacity; a fade already running in the same
            // direction is not restarted.
            if (offset < height / 2 + circleDiameter / 2) {
                if (progressDrawable.getAlpha() > START_ALPHA && !isAnimationRunning(shrinkAnimation)) {
                    startShrinkAnimation();
                }
            } else {
                if (progressDrawable.getAlpha() < MAX_ALPHA && !isAnimationRunning(growAnimation)) {
                    startGrowAnimation();
                }
            }
        }
    }

    private boolean isAnimationRunning(Animation animation) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{animation}, this, changeQuickRedirect, false, 22457);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        // A fade that was never created counts as not running.
        return animation != null && (animation.hasStarted() && !animation.hasEnded());
    }

    @Override
    public void a(j layout, int refreshHeight, int maxDragHeight) {
        if (PatchProxy.proxy(new Object[]{layout, Integer.valueOf(refreshHeight), Integer.valueOf(maxDragHeight)}, this, changeQuickRedirect, false, 22460).isSupported) {
            return;
        }
        // On release the arrow is hidden and the spinner starts; the circle animates to the
        // measured height minus its radius over TRANSLATE_DURATION, unless its translation already
        // equals half the refresh height plus the radius.
        progressDrawable.setArrowEnabled(false);
        progressDrawable.start();
        View view = circleView;
        if ((int) view.getTranslationY() != refreshHeight / 2 + circleDiameter / 2) {
            view.animate()
                    .translationY(getMeasuredHeight() - circleDiameter / 2f)
                    .setInterpolator(new DecelerateInterpolator())
                    .setDuration(TRANSLATE_DURATION);
        }
    }

    @Override
    public void a(j refreshLayout, RefreshState oldState, RefreshState newState) {
        if (PatchProxy.proxy(new Object[]{refreshLayout, oldState, newState}, this, changeQuickRedirect, false, 22461).isSupported) {
            return;
        }
        View child = circleView;
        // Only PullUpToLoad changes the circle: it clears finished, shows it, moves it to the
        // measured height and restores the scale the finish callback shrank to 0.
        refreshState = newState;
        switch (newState) {
            case PullUpToLoad:
                finished = false;
                child.setVisibility(VISIBLE);
                child.setTranslationY(getMeasuredHeight());
                child.setScaleX(1f);
                child.setScaleY(1f);
                break;
        }
    }


    @Override
    public boolean a(boolean noMoreData) {
        return false;
    }

    @Override
    public int a(j layout, boolean success) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{layout, Byte.valueOf(success ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 22464);
        if (proxy.isSupported) {
            return (int) proxy.result;
        }
        // Stops spinning, scales the circle to 0 with the view's animator, sets finished and
        // returns 0 at once.
        View child = circleView;
        progressDrawable.stop();
        child.animate().scaleX(0f).scaleY(0f);
        finished = true;
        return 0;
    }
//</editor-fold>

    /**
     * 透明度渐变回起始值
     */
    private void startShrinkAnimation() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22465).isSupported) {
            return;
        }
        // Fades from the current alpha, so reversing mid-fade continues from where the other fade
        // stopped.
        shrinkAnimation = createAlphaAnimation(progressDrawable.getAlpha(), START_ALPHA);
    }

    /**
     * 透明度渐变到完全不透明
     */
    private void startGrowAnimation() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22470).isSupported) {
            return;
        }
        growAnimation = createAlphaAnimation(progressDrawable.getAlpha(), MAX_ALPHA);
    }

    private Animation createAlphaAnimation(final int startAlpha, final int endAlpha) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{startAlpha, endAlpha}, this, changeQuickRedirect, false, 22466);
        if (proxy.isSupported) {
            return (Animation) proxy.result;
        }
        Animation anim = new Animation() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void applyTransformation(float interpolatedTime, Transformation transformation) {
                if (PatchProxy.proxy(new Object[]{Float.valueOf(interpolatedTime), transformation}, this, changeQuickRedirect, false, 22456).isSupported) {
                    return;
                }
                // Linear alpha step: from 76 to 255 at interpolatedTime 0.5 gives 76 + 179 × 0.5 =
                // 165.5, truncated to 165.
                progressDrawable.setAlpha((int) (startAlpha + ((endAlpha - startAlpha) * interpolatedTime)));
            }
        };
        anim.setDuration(ANIMATION_DURATION);
        // Each new fade clears the circle's current animation first, so a grow cancels a running
        // shrink and a shrink cancels a grow.
        circleView.setAnimationListener(null);
        //清除动画
        circleView.clearAnimation();
        circleView.startAnimation(anim);
        return anim;
    }

    //<editor-fold desc="API">
    public MaterialHeader setColorSchemeColors(int... colors) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{colors}, this, changeQuickRedirect, false, 22462);
        if (proxy.isSupported) {
            return (MaterialHeader) proxy.result;
        }
        progressDrawable.setColorSchemeColors(colors);
        return this;
    }

    public MaterialHeader setColorSchemeResources(int... colorResIds) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{colorResIds}, this, changeQuickRedirect, false, 22468);
        if (proxy.isSupported) {
            return (MaterialHeader) proxy.result;
        }
        // Each resource id is passed with the context to e.a, and the resulting array goes to
        // setColorSchemeColors.
        final Context context = getContext();
        int[] colorRes = new int[colorResIds.length];
        for (int i = 0; i < colorResIds.length; i++) {
            colorRes[i] = e.a(context, colorResIds[i]);
        }
        return setColorSchemeColors(colorRes);
    }

    public MaterialHeader setProgressStyle(int style) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{style}, this, changeQuickRedirect, false, 22467);
        if (proxy.isSupported) {
            return (MaterialHeader) proxy.result;
        }
        // Other style values are ignored. STYLE_DEFAULT (0) equals CircularProgressDrawable.LARGE
        // and STYLE_SMALL (1) equals its DEFAULT, so the value goes straight to setStyle.
        if (style == STYLE_DEFAULT || style == STYLE_SMALL) {
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            if (style == STYLE_DEFAULT) {
                // Unlike the constructor, this truncates instead of rounding, and the new diameter
                // takes effect the next time onMeasure runs.
                circleDiameter = (int) (DEFAULT_SIZE_DP * metrics.density);
            } else {
                circleDiameter = (int) (SMALL_SIZE_DP * metrics.density);
            }
            // Setting null first makes the image view accept the same drawable again and re-read
            // its size after setStyle.
            circleView.setImageDrawable(null);
            progressDrawable.setStyle(style);
            circleView.setImageDrawable(progressDrawable);
        }
        return this;
    }
    //</editor-fold>
}
