/*
 * Tracks created activities in order and whether the app is in the foreground, fed from the
 * activity lifecycle by StackLifecycleCallbacks. Creation appends a weak ActivityRef to
 * activityStack, whose last entry is the top, and destruction removes it. Start and stop update
 * startedActivities. The first resume after background clears the background flag, records the
 * time and notifies ForegroundListeners and StaySessionManager; a stop sets the flag again once
 * the check on startedActivities passes. Page events for IPage activities go to PageStack and
 * StaySessionManager. Static queries read the stack under the class lock, and some of them prune
 * entries whose activity is gone or finishing.
 */
package com.garnomex.lib.base.app;

import android.app.Activity;
import android.os.Bundle;

import com.garnomex.lib.base.track.IPage;
import com.garnomex.lib.base.track.PageStack;
import com.garnomex.lib.base.track.stay.IStayPage;
import com.garnomex.lib.base.track.stay.StaySessionManager;
import com.garnomex.lib.ui.page.holder.IPageWidgetHolder;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.collection.d;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * App 进入前后台通过 {@link ForegroundListener} 回调，
 * Activity 进入前后台在对应 Activity 的 onResume 和 onStop 回调。
 * <p>
 * Activities 栈顶为最后一个。
 */
public final class ActivityStack {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String TAG = "ActivityStack";

    /**
     * Ordered oldest first with the top last; guarded by the ActivityStack class lock, which the
     * synchronized static methods and the callbacks' synchronized blocks both take.
     */
    static final LinkedList<ActivityRef> activityStack = new LinkedList<>();
    static final d<Activity> startedActivities = new d<>();
    /**
     * Starts true, so the first resumed activity counts as entering the foreground and fires
     * onForeground.
     */
    static boolean background = true;
    /**
     * Wall-clock time of the most recent background-to-foreground switch; 0 until the first
     * resume.
     */
    static long foregroundTimeMillis = 0;

    static final d<ForegroundListener> foregroundListeners = new d<>();

    /**
     * App 前后台切换回调
     */
    public interface ForegroundListener {
        void onForeground();

        void onBackground();
    }

    /**
     * 维护 Activity 栈以及 App 前后台状态
     */
    public static class StackLifecycleCallbacks extends ActivityLifecycleCallbacksAdapter {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            if (PatchProxy.proxy(new Object[]{activity, savedInstanceState}, this, changeQuickRedirect, false, 22735).isSupported) {
                return;
            }
            synchronized (ActivityStack.class) {
                ActivityRef ref = new ActivityRef(activity);
                // Removing first keeps one entry per activity, so a repeated create moves that
                // activity to the top instead of adding a duplicate; equality compares the
                // referenced activity instance.
                activityStack.remove(ref);
                activityStack.add(ref);
                // Only IPage activities that are not widget holders, or widget holders whose
                // pageMode is 0, are pushed to PageStack, whereas destruction forwards every
                // IPage.
                if (activity instanceof IPage && (!(activity instanceof IPageWidgetHolder) || (((IPageWidgetHolder) activity).pageMode() == 0))) {
                    PageStack.onCreate((IPage) activity);
                }
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 22737).isSupported) {
                return;
            }
            synchronized (ActivityStack.class) {
                activityStack.remove(new ActivityRef(activity));
                if (activity instanceof IPage) {
                    PageStack.onDestroy((IPage) activity);
                }
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            if (PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 22739).isSupported) {
                return;
            }
            super.onActivityResumed(activity);
            synchronized (ActivityStack.class) {
                // Only the first resume after a background switch records the time and notifies;
                // later resumes in the foreground go straight to the page tracking below.
                if (background) {
                    // App从后台状态切回前台状态
                    foregroundTimeMillis = System.currentTimeMillis();

                    background = false;
                    Logger.d(TAG, "\n\n--> App进入前台 <--\n\n");
                    // Listeners run under the class lock, and null entries are skipped.
                    if (!foregroundListeners.b()) {
                        for (ForegroundListener listener : foregroundListeners) {
                            if (listener != null) {
                                listener.onForeground();
                            }
                        }
                    }
                    StaySessionManager.appToForeground();
                }
                // Every resume of an IPage that is not a widget holder reports to
                // StaySessionManager, after the foreground notice when both apply.
                if (activity instanceof IPage && !(activity instanceof IPageWidgetHolder)) {
                    StaySessionManager.resumePage((IPage) activity);
                }
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            if (PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 22736).isSupported) {
                return;
            }
            super.onActivityStarted(activity);
            synchronized (ActivityStack.class) {
                startedActivities.a(activity);
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 22738).isSupported) {
                return;
            }
            super.onActivityStopped(activity);
            synchronized (ActivityStack.class) {
                startedActivities.b(activity);
                // The flag is set only when it was false and the check on startedActivities
                // returns true, so listeners get one onBackground per switch.
                if (!background && startedActivities.b()) {
                    background = true;
                    Logger.d(TAG, "\n\n--> App进入后台 <--\n\n");
                    if (!foregroundListeners.b()) {
                        for (ForegroundListener listener : foregroundListeners) {
                            if (listener != null) {
                                listener.onBackground();
                            }
                        }
                    }
                    StaySessionManager.appToBackground();
                }
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 22740).isSupported) {
                return;
            }
            super.onActivityPaused(activity);
            // Pause reports only IStayPage activities that are not widget holders; it changes no
            // stack state and so takes no lock.
            if (activity instanceof IStayPage && !(activity instanceof IPageWidgetHolder)) {
                StaySessionManager.pauseStayPage((IStayPage) activity);
            }
        }
    }

    /**
     * Scans from the top for the entry whose stored hash equals the activity's hashCode and
     * returns the entry just below it. It returns null when the activity is null, is not found, or
     * sits at the bottom. For example, stack [A, B, C] and C gives B.
     */
    public synchronized static Activity getPreviousActivity(Activity activity) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{activity}, null, changeQuickRedirect, true, 22743);
        if (result.isSupported) {
            return (Activity) result.result;
        }

        if (activity == null) {
            return null;
        }

        LinkedList<ActivityRef> stack = activityStack;
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityRef ref = stack.get(i);
            if (ref != null && ref.hashCode() == activity.hashCode()) {
                // previous
                i--;
                return i >= 0 ? ActivityRef.getActivity(stack.get(i)) : null;
            }
        }
        return null;
    }

    public synchronized static Activity getTopActivity() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 22747);
        if (result.isSupported) {
            return (Activity) result.result;
        }

        LinkedList<ActivityRef> stack = activityStack;
        // The top ref's activity may already have been collected, so this can return null even
        // when the stack is not empty.
        return stack.isEmpty() ? null : ActivityRef.getActivity(stack.getLast());
    }

    public static boolean isBackground() {
        return background;
    }

    public static long getForegroundTime() {
        return foregroundTimeMillis;
    }

    public synchronized static Activity getSecondTopActivity() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 22746);
        if (result.isSupported) {
            return (Activity) result.result;
        }
        LinkedList<ActivityRef> stack = activityStack;

        // Second entry from the end: [A, B, C] gives B, and fewer than two entries give null.
        return stack.size() < 2 ? null : ActivityRef.getActivity(stack.get(stack.size() - 2));
    }

    /**
     * Pops entries off the top until the top activity exists and is not finishing, then returns
     * it. If no entry qualifies, the stack ends up empty and the method returns null. It recurses
     * once per removed entry while holding the reentrant class lock.
     */
    public synchronized static Activity getValidTopActivity() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 22745);
        if (result.isSupported) {
            return (Activity) result.result;
        }
        Activity activity = getTopActivity();
        if (activity == null || activity.isFinishing()) {
            LinkedList<ActivityRef> stack = ActivityStack.activityStack;

            if (!stack.isEmpty()) {
                stack.removeLast();

                return getValidTopActivity();
            } else {
                return null;
            }
        }
        return activity;
    }

    public synchronized static List<Activity> getAllActivities() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 22748);
        if (result.isSupported) {
            return (List<Activity>) result.result;
        }
        List<Activity> activities = new ArrayList<Activity>();
        // Removing through the iterator prunes refs whose activity was collected, so the returned
        // list holds only live activities, bottom first.
        Iterator<ActivityRef> it = activityStack.iterator();
        while (it.hasNext()) {
            Activity a = ActivityRef.getActivity(it.next());
            if (a == null) {
                it.remove();
            } else {
                activities.add(a);
            }
        }

        return activities;
    }

    public synchronized static Activity[] getStartedActivities() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 22749);
        if (result.isSupported) {
            return (Activity[]) result.result;
        }

        List<Activity> activities = new ArrayList<Activity>();

        // Copies the non-null entries into a new array, so the caller gets a snapshot it can use
        // outside the lock.
        Iterator<Activity> it = startedActivities.iterator();
        while (it != null && it.hasNext()) {
            Activity a = it.next();
            if (a != null) {
                activities.add(a);
            }
        }

        return activities.toArray(new Activity[activities.size()]);
    }

    public static synchronized void addForegroundListener(ForegroundListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, null, changeQuickRedirect, true, 22744).isSupported) {
            return;
        }

        // A null listener is ignored, here and in removeForegroundListener.
        if (listener != null && !foregroundListeners.c(listener)) {
            foregroundListeners.a(listener);
        }
    }

    public static synchronized void removeForegroundListener(ForegroundListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, null, changeQuickRedirect, true, 22750).isSupported) {
            return;
        }

        if (listener != null) {
            foregroundListeners.b(listener);
        }
    }

    /**
     * 采用弱引用持有 Activity，避免内存泄漏
     */
    static class ActivityRef {
        public static ChangeQuickRedirect changeQuickRedirect;

        /**
         * Weak so that an entry still in the stack does not keep its activity reachable; get()
         * then returns null.
         */
        WeakReference<Activity> activityRef;
        /**
         * Captured at construction so the hash stays stable after the activity is collected; a
         * null activity hashes to 0.
         */
        int hash;

        public ActivityRef(Activity activity) {
            this.activityRef = new WeakReference(activity);
            hash = activity != null ? activity.hashCode() : 0;
        }

        @Override
        public boolean equals(Object obj) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 22742);
            if (result.isSupported) {
                return (Boolean) result.result;
            }

            if (obj == null) {
                return false;
            }

            if (!(obj instanceof ActivityRef)) {
                return false;
            } else {
                // Two refs are equal when they point to the same activity instance, so two cleared
                // refs, both yielding null, also compare equal.
                return ((ActivityRef) obj).activityRef.get() == this.activityRef.get();
            }


        }

        @Override
        public int hashCode() {
            return hash;
        }

        public static Activity getActivity(ActivityRef ref) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{ref}, null, changeQuickRedirect, true, 22741);
            if (result.isSupported) {
                return (Activity) result.result;
            }
            // A null ref and a collected activity both give null.
            return ref != null ? ref.activityRef.get() : null;
        }
    }
}
