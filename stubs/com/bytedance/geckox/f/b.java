/* Stand-in for the Gecko offline-package SDK's debug switch (not served by any registry): a() turns on the SDK's
   debug logging, which here is only a flag. */
package com.bytedance.geckox.f;

public class b {
    private static volatile boolean debug;

    public static void a() {
        debug = true;
    }

    public static boolean b() {
        return debug;
    }
}
