/* Stand-in for the network speed library's default algorithm (vendor code no registry serves), under the renamed
   name the speed calculator sets: the speed of the latest sample. */
package com.ss.android.ugc.networkspeed;

import java.util.Queue;

public class c implements g.b {
    @Override
    public double a(Queue<i> samples, i[] recent) {
        return b(samples, recent);
    }

    @Override
    public double b(Queue<i> samples, i[] recent) {
        return recent.length == 0 ? -1 : recent[recent.length - 1].a();
    }
}
