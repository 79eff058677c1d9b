// Stand-in for the vendor common utility library (not served by any registry): a named worker
// thread, and a shortcut that runs a task on the shared pool.
package com.bytedance.common.utility.b;

public class e extends Thread {

    public e(String name) {
        super(name);
    }

    public static void submitRunnable(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        c.a().execute(runnable);
    }
}
