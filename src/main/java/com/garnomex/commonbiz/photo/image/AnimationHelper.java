/*
 * Wraps a view Animation loaded from a resource, lets callers tune it through chained setters,
 * starts it on a view, and relays its start, end and repeat callbacks to optional listener
 * objects. The constructor registers the helper as the animation's listener, so the setters, start
 * and the callbacks all share that one Animation instance. Two static factories separately build
 * property-animator sets that scale a view on both axes, and return the set without starting it.
 */
package com.garnomex.commonbiz.photo.image;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

/**
 * @description: 动画助手类
 */
public class AnimationHelper implements Animation.AnimationListener {
    /**
     * Handed to each PatchProxy.proxy call below; whenever the returned result has isSupported
     * set, the method returns that result (or just returns) and its own body does not run.
     */
    public static ChangeQuickRedirect quickRedirect;

    private AnimationStartListener startListener;
    private AnimationEndListener endListener;
    private AnimationRepeatListener repeatListener;

    /**
     * Created once in the constructor and reused by every start call, so interpolator and
     * fill-after settings made earlier apply to all later starts.
     */
    private Animation animation;

    public AnimationHelper(Context context, int resId) {
        animation = AnimationUtils.loadAnimation(context, resId);
        // Registering this helper is what routes the framework's callbacks into onAnimationStart,
        // onAnimationEnd and onAnimationRepeat below.
        animation.setAnimationListener(this);
    }

    public AnimationHelper withInterpolator(Interpolator interpolator) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{interpolator}, this, quickRedirect, false, 20234);
        if (proxyResult.isSupported) {
            return (AnimationHelper) proxyResult.result;
        }
        animation.setInterpolator(interpolator);
        return this;
    }

    public AnimationHelper withLinearInterpolator() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, quickRedirect, false, 20238);
        if (proxyResult.isSupported) {
            return (AnimationHelper) proxyResult.result;
        }
        animation.setInterpolator(new LinearInterpolator());
        return this;
    }

    /**
     * Setters only affect the run if they are called before this; the same Animation object is
     * started on whichever view is passed.
     */
    public void start(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, quickRedirect, false, 20237).isSupported) {
            return;
        }
        view.startAnimation(animation);
    }

    public AnimationHelper withFillAfter(boolean shouldFillAfter) {
        // The boolean goes into the proxy's argument array boxed as a Byte, 1 for true and 0 for
        // false.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Byte(shouldFillAfter ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, 20239);
        if (proxyResult.isSupported) {
            return (AnimationHelper) proxyResult.result;
        }
        animation.setFillAfter(shouldFillAfter);
        return this;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        if (PatchProxy.proxy(new Object[]{animation}, this, quickRedirect, false, 20232).isSupported) {
            return;
        }
        // Each callback is dropped silently when its listener is null.
        if (startListener != null) {
            startListener.onAnimationEvent(animation);
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (PatchProxy.proxy(new Object[]{animation}, this, quickRedirect, false, 20236).isSupported) {
            return;
        }
        if (endListener != null) {
            endListener.onAnimationEvent(animation);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        if (PatchProxy.proxy(new Object[]{animation}, this, quickRedirect, false, 20235).isSupported) {
            return;
        }
        if (repeatListener != null) {
            repeatListener.onAnimationEvent(animation);
        }
    }

    /**
     * Both axes animate through the same values over the same duration and play together. For
     * example, values 1f and 1.2f with duration 200 grow the view to 120% on both axes in 200 ms.
     */
    public static AnimatorSet createScaleAnimator(View view, long duration, float... values) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{view, duration, values}, null, quickRedirect, true, 20240);
        if (proxyResult.isSupported) {
            return (AnimatorSet) proxyResult.result;
        }
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", values);
        scaleX.setDuration(duration);

        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", values);
        scaleY.setDuration(duration);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleX, scaleY);

        return animatorSet;
    }

    public static AnimatorSet createPulseScaleAnimator(View view, long duration, float... values) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{view, duration, values}, null, quickRedirect, true, 20233);
        if (proxyResult.isSupported) {
            return (AnimatorSet) proxyResult.result;
        }
        //分别对X轴和Y轴设置属性动画，把两组属性动画加入到AnimatorSet中进行播放
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", values);
        scaleX.setDuration(duration);

        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", values);
        scaleY.setDuration(duration);

        // values must hold at least one element, because the last one is read here; the back
        // animators return each axis from that final scale to 1f. With values 1f, 1.3f and
        // duration 150, each axis grows for 150 ms and then shrinks back for another 150 ms, 300
        // ms in total.
        ObjectAnimator scaleXBack = ObjectAnimator.ofFloat(view, "scaleX", values[values.length - 1], 1f);
        scaleXBack.setDuration(duration);

        ObjectAnimator scaleYBack = ObjectAnimator.ofFloat(view, "scaleY", values[values.length - 1], 1f);
        scaleYBack.setDuration(duration);

        AnimatorSet animatorSet = new AnimatorSet();
        // Each call orders only its own forward and back animators, and neither chain waits on the
        // other, so the X and Y chains run side by side.
        animatorSet.playSequentially(scaleX, scaleXBack);
        animatorSet.playSequentially(scaleY, scaleYBack);

        return animatorSet;
    }

    /**
     * @description: 动画开始监听器
     */
    public interface AnimationStartListener {
        void onAnimationEvent(Animation animation);
    }

    /**
     * @description: 动画结束监听器
     */
    public interface AnimationEndListener {
        void onAnimationEvent(Animation animation);
    }

    /**
     * @description: 动画重复播放监听器
     */
    public interface AnimationRepeatListener {
        void onAnimationEvent(Animation animation);
    }
}
