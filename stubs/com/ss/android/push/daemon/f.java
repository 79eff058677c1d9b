/* Stand-in for the push SDK's daemon manager (vendor code no registry serves), under the renamed names
   NativeDaemonBase calls (f.a_2.a() is the manager, a() tells it the daemon died): no native daemon runs in this
   build, so there is nothing to restart. */
package com.ss.android.push.daemon;

public final class f {
    private static final f INSTANCE = new f();

    public static final class a_2 {
        public static f a() {
            return INSTANCE;
        }
    }

    public void a() {
    }
}
