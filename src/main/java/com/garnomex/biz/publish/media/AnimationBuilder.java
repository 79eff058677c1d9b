/*
 * Wraps one Animation loaded from a resource and registers itself as that animation's listener, so
 * start, repeat and end events go to the matching listener interface when one is set. The setters
 * change the wrapped animation and return this, so calls can be chained before start(view) runs it
 * on a view. Each method first asks PatchProxy, and when its result reports isSupported, that
 * result replaces the method body.
 */
package com.garnomex.biz.publish.media;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class AnimationBuilder implements Animation.AnimationListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    private Animation anim;
    private EndListener endListener;
    private RepeatListener repeatListener;
    private StartListener startListener;

    public interface EndListener {
        void onEnd(Animation animation);
    }

    public interface RepeatListener {
        void onRepeat(Animation animation);
    }

    public interface StartListener {
        void onStart(Animation animation);
    }

    /**
     * i is an animation resource id for AnimationUtils.loadAnimation; registering the listener
     * here means any later start reports its events to the three callback methods below.
     */
    public AnimationBuilder(Context context, int i) {
        this.anim = AnimationUtils.loadAnimation(context, i);
        this.anim.setAnimationListener(this);
    }

    public AnimationBuilder setInterpolator(Interpolator interpolator) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{interpolator}, this, changeQuickRedirect, false, 11739);
        if (proxy.isSupported) {
            return (AnimationBuilder) proxy.result;
        }
        this.anim.setInterpolator(interpolator);
        return this;
    }

    public AnimationBuilder useLinearInterpolator() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11738);
        if (proxy.isSupported) {
            return (AnimationBuilder) proxy.result;
        }
        // A new LinearInterpolator replaces whatever setInterpolator stored, so whichever of the
        // two setters is called last decides the timing curve.
        this.anim.setInterpolator(new LinearInterpolator());
        return this;
    }

    public void start(View view) {
        if (!PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 11737).isSupported) {
            // Each call starts the same Animation instance, so every view started this way shares
            // its interpolator, fill setting and listener.
            view.startAnimation(this.anim);
        }
    }

    public AnimationBuilder setFillAfter(boolean fillAfter) {
        // The boolean reaches PatchProxy boxed as a Byte of 1 or 0; the animation itself receives
        // the plain value.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Byte(fillAfter ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 11734);
        if (proxy.isSupported) {
            return (AnimationBuilder) proxy.result;
        }
        this.anim.setFillAfter(fillAfter);
        return this;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // A null startListener is skipped, so the animation runs with no callback attached; the
        // repeat and end methods follow the same rule.
        if (!PatchProxy.proxy(new Object[]{animation}, this, changeQuickRedirect, false, 11733).isSupported && this.startListener != null) {
            this.startListener.onStart(animation);
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (!PatchProxy.proxy(new Object[]{animation}, this, changeQuickRedirect, false, 11736).isSupported && this.endListener != null) {
            this.endListener.onEnd(animation);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        if (!PatchProxy.proxy(new Object[]{animation}, this, changeQuickRedirect, false, 11735).isSupported && this.repeatListener != null) {
            this.repeatListener.onRepeat(animation);
        }
    }
}
