/* Stand-in for the network speed library's entry (vendor code no registry serves), under the renamed names the
   speed calculator uses: e() is the library, f() makes a calculator; e (the field) is the calculator type the host
   last set; a_2 is a speed listener, b an algorithm that predicts a speed from the kept samples. */
package com.ss.android.ugc.networkspeed;

import java.util.Queue;

public class g {
    private static final g INSTANCE = new g();

    public static int e;

    public static g e() {
        return INSTANCE;
    }

    public d f() {
        return new d();
    }

    public interface a_2 {
        void a();
    }

    public interface b {
        /** The prediction; an algorithm that cannot predict throws. */
        double a(Queue<i> samples, i[] recent) throws IntelligentSpeedAlgorithm.IntelligentSpeedException;

        /** The prediction, never throwing. */
        double b(Queue<i> samples, i[] recent);
    }
}
