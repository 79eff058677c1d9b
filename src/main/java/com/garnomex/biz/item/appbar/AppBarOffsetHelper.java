/*
 * Reaches non-public members of the material AppBarLayout and its CoordinatorLayout behavior
 * through reflection. It uses them to animate or set the header offset, refresh scroll ranges, and
 * hold back work until an offset animation ends. Each Method or Field is looked up on first use
 * and kept in a static field shared by every layout; a failed lookup leaves it null, so the next
 * call tries again. Every reflective method call goes through invokeReflective. Failures are
 * swallowed and reported as false or a no-op, and a static offsetAnimating flag set by
 * OffsetAnimatorListener makes the two deferral methods return early.
 */
package com.garnomex.biz.item.appbar;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.bytedance.helios.statichook.a.d;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.google.android.material.appbar.AppBarLayout;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class AppBarOffsetHelper {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Attached to the behavior's offset animator by postAfterOffsetAnimation. It marks
     * offsetAnimating for one run and hands the end action on when the run finishes.
     * onAnimationCancel is empty, but Animator.cancel reports onAnimationEnd after
     * onAnimationCancel, so the action still runs and the flag still clears.
     */
    private static class OffsetAnimatorListener implements Animator.AnimatorListener {
        public static ChangeQuickRedirect changeQuickRedirect;
        private Runnable endAction;
        private View view;

        public OffsetAnimatorListener(View view, Runnable endAction) {
            this.endAction = endAction;
            this.view = view;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            // When the hotfix proxy reports this call as supported, the body is skipped. Every
            // method here opens with the same check, and the ones that return a value return the
            // proxy's result instead.
            if (PatchProxy.proxy(new Object[]{animation}, this, changeQuickRedirect, false, 9136).isSupported) {
                return;
            }
            // This is the outer class's static field, so one running animation makes
            // wrapAfterOffsetAnimation and postAfterOffsetAnimation return early for every layout.
            AppBarOffsetHelper.offsetAnimating = true;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (PatchProxy.proxy(new Object[]{animation}, this, changeQuickRedirect, false, 9137).isSupported) {
                return;
            }
            // Detaching here means the action fires once; later runs of the same animator won't
            // call it again.
            animation.removeListener(this);
            if (endAction != null) {
                if (view != null) {
                    // Posting runs the action on a later pass of the view's message queue, after
                    // offsetAnimating is cleared below. The direct run happens while the flag is
                    // still true.
                    view.post(endAction);
                } else {
                    endAction.run();
                }
            }
            offsetAnimating = false;
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    }

    /**
     * Polling wrapper built by wrapAfterOffsetAnimation. Each run asks the behavior whether its
     * offset animator is running and, while it is, posts itself again to the layout's queue. The
     * delegate therefore runs on the first pass that finds the animator idle. A null layout or
     * behavior, or any exception, ends the chain without running the delegate.
     */
    private static class OffsetWaitRunnable implements Runnable {
        public static ChangeQuickRedirect changeQuickRedirect;
        private Runnable delegate;
        private AppBarLayout layout;

        public OffsetWaitRunnable(AppBarLayout layout, Runnable delegate) {
            this.delegate = delegate;
            this.layout = layout;
        }


        @Override
        public void run() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9138).isSupported) {
                return;
            }
            if (layout == null) {
                return;
            }
            // The cast needs the layout's params to be CoordinatorLayout.LayoutParams. It sits
            // outside the try, so a ClassCastException here propagates.
            CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) layout.getLayoutParams()).getBehavior();
            if (behavior == null) {
                return;
            }
            try {
                // Uses the cached method without looking it up; wrapAfterOffsetAnimation only
                // builds this wrapper after that lookup succeeded.
                boolean isOffsetAnimatorRunning = (boolean) invokeReflective(isOffsetAnimatorRunningMethod, behavior);
                if (isOffsetAnimatorRunning) {
                    layout.post(this);
                } else {
                    delegate.run();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Every reflective method call in this class funnels through here. args is forwarded as the
     * varargs array of Method.invoke, so one Object[] carries all the target method's parameters.
     */
    private static Object invokeReflective(Method method, Object behavior, Object... args) throws IllegalAccessException, InvocationTargetException {
        d hookResult = new com.bytedance.helios.statichook.a.c().a(110000, "java/lang/reflect/Method", "invoke", method, new Object[]{behavior, args}, "java.lang.Object", new com.bytedance.helios.statichook.a.b(true, "(Ljava/lang/Object;[Ljava/lang/Object;)Ljava/lang/Object;"));
        // Method.invoke runs only when this check on the hook result is false; otherwise the hook
        // result's value is returned in its place.
        if (hookResult.a()) {
            return hookResult.b();
        }
        return method.invoke(behavior, args);
    }


    /**
     * Lazy caches, null until the first successful lookup and never reset. The member found on the
     * first object's class is reused for every later layout.
     */
    private static Method isOffsetAnimatorRunningMethod;
    private static Method animateOffsetToMethod;
    private static Method setHeaderTopBottomOffsetMethod;
    private static Method invalidateScrollRangesMethod;
    private static Field offsetAnimatorField;
    /**
     * True from onAnimationStart to onAnimationEnd of an animator this helper listens to; only
     * OffsetAnimatorListener writes it.
     */
    private static boolean offsetAnimating;


    /**
     * 使用behavior 的 animateOffsetTo 方法来自动到达最新位置
     */
    public static boolean animateHeaderOffset(AppBarLayout appBarLayout, int offset) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{appBarLayout, new Integer(offset)}, null, changeQuickRedirect, true, 9146);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Without a behavior there is nothing to animate. The cast sits outside the try, so params
        // that aren't CoordinatorLayout.LayoutParams throw instead of returning false.
        CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams()).getBehavior();
        if (behavior == null) {
            return false;
        }
        cacheAnimateOffsetToMethod(behavior);
        try {
            // Arguments follow the looked-up signature (CoordinatorLayout, AppBarLayout, int,
            // float): the parent, the layout, the target offset and a velocity of 0f. true only
            // means the call returned without throwing, not that the header has reached the
            // offset.
            invokeReflective(animateOffsetToMethod, behavior, appBarLayout.getParent(), appBarLayout, offset, 0f);
            return true;
        } catch (Exception e) {
        }
        return false;
    }


    /**
     * 直接设定位置
     */
    public static boolean setHeaderOffset(AppBarLayout appBarLayout, int offset) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{appBarLayout, new Integer(offset)}, null, changeQuickRedirect, true, 9140);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Unlike animateHeaderOffset, the cast is inside the try, so any failure here ends as
        // false, including params of the wrong type.
        try {
            CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams()).getBehavior();
            if (behavior == null) {
                return false;
            }
            cacheSetHeaderOffsetMethod();
            // The method is taken from HeaderBehavior itself, so it applies to any behavior that
            // extends that class.
            invokeReflective(setHeaderTopBottomOffsetMethod, behavior, appBarLayout.getParent(), appBarLayout, offset);
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 刷新 AppBarLayout 的滑动范围。
     */
    public static void invalidateLayoutScrollRanges(AppBarLayout layout) {
        if (PatchProxy.proxy(new Object[]{layout}, null, changeQuickRedirect, true, 9148).isSupported) {
            return;
        }
        if (layout == null) {
            return;
        }
        // getDeclaredMethod looks only at the layout's runtime class, not its superclasses. A
        // failed lookup or call is ignored, and nothing is refreshed.
        cacheInvalidateMethod(layout);
        try {
            invokeReflective(invalidateScrollRangesMethod, layout);
        } catch (Exception e) {
        }
    }


    /**
     * 返回当前 offset 动画是否在进行
     */
    public static boolean isOffsetAnimationRunning(AppBarLayout appBarLayout) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{appBarLayout}, null, changeQuickRedirect, true, 9143);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (appBarLayout == null) {
            return false;
        }
        CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams()).getBehavior();
        if (behavior == null) {
            return false;
        }
        // false covers a null layout, a missing behavior, a failed lookup or a failed call; only a
        // call that yields true returns true.
        cacheIsRunningMethod(behavior);
        boolean isOffsetAnimatorRunning = false;
        try {
            isOffsetAnimatorRunning = (boolean) invokeReflective(isOffsetAnimatorRunningMethod, behavior);
        } catch (Exception e) {

        }
        return isOffsetAnimatorRunning;
    }

    /**
     * 返回一个包装 runnable，在所有偏移动画完成后才开始执行。如果 runnable 当前可以立即执行，返回原始 runnable
     */
    public static Runnable wrapAfterOffsetAnimation(AppBarLayout layout, Runnable runnable) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{layout, runnable}, null, changeQuickRedirect, true, 9141);
        if (result.isSupported) {
            return (Runnable) result.result;
        }
        // While the flag is set, no wrapper is built. The caller's runnable comes back as it is
        // and runs without polling.
        if (offsetAnimating) {
            //如果正在做offset动画得时候
            return runnable;
        }
        CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) layout.getLayoutParams()).getBehavior();
        if (behavior == null) {
            //如果没有 behavior，直接执行
            return runnable;
        }

        // Without the method the wrapper could not poll, so the plain runnable is returned and
        // runs as soon as the caller runs it.
        cacheIsRunningMethod(behavior);
        if (isOffsetAnimatorRunningMethod == null) {
            return runnable;
        }
        // The wrapper does nothing until the caller runs or posts it; its first check happens
        // then.
        return new OffsetWaitRunnable(layout, runnable);
    }

    private static void cacheAnimateOffsetToMethod(Object behavior) {
        if (PatchProxy.proxy(new Object[]{behavior}, null, changeQuickRedirect, true, 9142).isSupported) {
            return;
        }
        if (behavior != null) {
            if (animateOffsetToMethod == null) {
                //沿继承链向上查找 animateOffsetTo
                Class cls = behavior.getClass();
                // getDeclaredMethod sees only a class's own methods, so the loop climbs from the
                // behavior's class and stops at CoordinatorLayout.Behavior or Object. For a
                // subclass that doesn't redeclare animateOffsetTo, the first lookup throws
                // NoSuchMethodException. The next pass then finds it on the superclass that
                // declares it.
                while (animateOffsetToMethod == null && !Object.class.equals(cls) && !CoordinatorLayout.Behavior.class.equals(cls)) {
                    try {
                        animateOffsetToMethod = cls.getDeclaredMethod("animateOffsetTo", CoordinatorLayout.class, AppBarLayout.class, int.class, float.class);
                        animateOffsetToMethod.setAccessible(true);
                    } catch (NoSuchMethodException e1) {
                    }
                    cls = cls.getSuperclass();
                }
            }
        }
    }

    private static void cacheIsRunningMethod(Object behavior) {
        if (PatchProxy.proxy(new Object[]{behavior}, null, changeQuickRedirect, true, 9145).isSupported) {
            return;
        }
        if (isOffsetAnimatorRunningMethod == null) {
            try {
                // Looked up only on the behavior's runtime class, with no walk up the
                // superclasses.
                isOffsetAnimatorRunningMethod = behavior.getClass().getDeclaredMethod("isOffsetAnimatorRunning");
                isOffsetAnimatorRunningMethod.setAccessible(true);
            } catch (NoSuchMethodException e) {

            }
        }
    }

    private static void cacheOffsetAnimatorField(Object behavior) {
        if (PatchProxy.proxy(new Object[]{behavior}, null, changeQuickRedirect, true, 9147).isSupported) {
            return;
        }
        if (offsetAnimatorField == null) {
            try {
                // The field is read from the behavior's runtime class only. If it is absent, the
                // cache stays null, and postAfterOffsetAnimation ends up treating that as having
                // no animator.
                offsetAnimatorField = behavior.getClass().getDeclaredField("mOffsetAnimator");
                offsetAnimatorField.setAccessible(true);
            } catch (NoSuchFieldException e) {

            }
        }

    }

    private static void cacheInvalidateMethod(AppBarLayout layout) {
        if (PatchProxy.proxy(new Object[]{layout}, null, changeQuickRedirect, true, 9144).isSupported) {
            return;
        }
        if (invalidateScrollRangesMethod == null) {
            try {
                invalidateScrollRangesMethod = layout.getClass().getDeclaredMethod("invalidateScrollRanges");
                invalidateScrollRangesMethod.setAccessible(true);
            } catch (Exception e) {

            }
        }
    }

    private static void cacheSetHeaderOffsetMethod() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 9149).isSupported) {
            return;
        }
        if (setHeaderTopBottomOffsetMethod == null) {
            try {
                // The class is loaded by name and the method is taken from HeaderBehavior, so the
                // lookup doesn't depend on which behavior is passed in. Any failure leaves the
                // cache null for a retry.
                Class headerBehaviorClass = Class.forName("com.google.android.material.appbar.HeaderBehavior");
                setHeaderTopBottomOffsetMethod = headerBehaviorClass.getDeclaredMethod("setHeaderTopBottomOffset", CoordinatorLayout.class, View.class, int.class);
                setHeaderTopBottomOffsetMethod.setAccessible(true);
            } catch (Exception e) {
            }
        }
    }

    /**
     * 推送处于 offset 动画中的 runnable 到队列末尾，等待offset动画结束后再执行。
     */
    public static boolean postAfterOffsetAnimation(@NonNull final AppBarLayout appBarLayout, final Runnable runnable) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{appBarLayout, runnable}, null, changeQuickRedirect, true, 9139);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // false tells the caller nothing was queued, so it must run the runnable itself. This
        // happens while a listened animation runs, without a behavior, without the field, or
        // before the behavior holds an animator.
        if (offsetAnimating) {
            return false;
        }
        CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams()).getBehavior();
        if (behavior == null) {
            return false;
        }

        cacheOffsetAnimatorField(behavior);
        ValueAnimator mOffsetAnimator = null;
        try {
            // If the field lookup failed, reading from the null field throws and is caught,
            // leaving mOffsetAnimator null.
            mOffsetAnimator = (ValueAnimator) offsetAnimatorField.get(behavior);
        } catch (Exception e) {
        }

        if (mOffsetAnimator == null) {
            return false;
        }
        // The listener is added whether or not the animator is running now, so true only means the
        // runnable waits for that animator's next end.
        mOffsetAnimator.addListener(new OffsetAnimatorListener(appBarLayout, runnable));
        return true;
    }
}
