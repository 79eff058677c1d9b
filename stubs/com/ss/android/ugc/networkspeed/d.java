/* Stand-in for the network speed library's calculator (vendor code no registry serves), under the renamed name the
   speed calculator drives: keeps the newest samples (10 unless told), tells its listeners of each new one, and asks
   its algorithm (the latest sample's speed unless told) for the speed; with no sample it answers the default speed,
   or -1 when none was set. */
package com.ss.android.ugc.networkspeed;

import java.util.ArrayDeque;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.CopyOnWriteArrayList;

public class d {
    private final Queue<i> samples = new ArrayDeque<>();
    private final List<g.a_2> listeners = new CopyOnWriteArrayList<>();
    private int queueSize = 10;
    private double defaultSpeed = -1;
    private g.b algorithm = new c();

    /** How many of the newest samples are kept. */
    public synchronized void a(int size) {
        queueSize = Math.max(1, size);
        trim();
    }

    /** The speed answered before any sample. */
    public synchronized void a(double speed) {
        defaultSpeed = speed;
    }

    public synchronized void a(g.b speedAlgorithm) {
        if (speedAlgorithm != null) {
            algorithm = speedAlgorithm;
        }
    }

    /** A new sample: speed, size and duration. */
    public void a(double speed, double size, long durationMs) {
        synchronized (this) {
            samples.offer(new i(speed, size, durationMs, System.currentTimeMillis()));
            trim();
        }
        for (g.a_2 listener : listeners) {
            listener.a();
        }
    }

    /** The predicted speed; an algorithm that cannot predict gives the current speed. */
    public synchronized double a() {
        if (samples.isEmpty()) {
            return defaultSpeed;
        }
        try {
            return algorithm.a(samples, b());
        } catch (IntelligentSpeedAlgorithm.IntelligentSpeedException e) {
            return d();
        }
    }

    /** The current speed. */
    public synchronized double d() {
        return samples.isEmpty() ? defaultSpeed : algorithm.b(samples, b());
    }

    /** The kept samples, oldest first. */
    public synchronized i[] b() {
        return samples.toArray(new i[0]);
    }

    public synchronized void c() {
        samples.clear();
    }

    public void a(g.a_2 listener) {
        listeners.add(listener);
    }

    public void b(g.a_2 listener) {
        listeners.remove(listener);
    }

    private void trim() {
        while (samples.size() > queueSize) {
            samples.poll();
        }
    }
}
