/* Stand-in for the network speed library's average algorithm (vendor code no registry serves), under the renamed
   name the speed calculator sets: the mean speed of the kept samples. */
package com.ss.android.ugc.networkspeed;

import java.util.Queue;

public class a_2 implements g.b {
    @Override
    public double a(Queue<i> samples, i[] recent) {
        return b(samples, recent);
    }

    @Override
    public double b(Queue<i> samples, i[] recent) {
        if (samples.isEmpty()) {
            return -1;
        }
        double sum = 0;
        for (i sample : samples) {
            sum += sample.a();
        }
        return sum / samples.size();
    }
}
