/*
 * Stand-in for the vendor APM frame-rate tracer (not served by any registry; the names are the
 * vendor's shortened ones). b() starts counting the frames drawn on the calling thread's looper,
 * c() stops and records the frames per second of that run for the scene through the APM monitor
 * facade, in memory.
 */
package com.bytedance.apm.trace.a;

import android.os.Looper;
import android.view.Choreographer;

import com.bytedance.apm.b_2;

import java.util.Collections;

import org.json.JSONObject;

public class b {
    private final String scene;
    private Choreographer choreographer;
    private volatile boolean running;
    private int frames;
    private long startNanos;

    private final Choreographer.FrameCallback frameCallback = new Choreographer.FrameCallback() {
        @Override
        public void doFrame(long frameTimeNanos) {
            if (running) {
                frames++;
                choreographer.postFrameCallback(this);
            }
        }
    };

    /** The second value is given by the callers but not used here. */
    public b(String scene, boolean unused) {
        this.scene = scene;
    }

    public void b() {
        if (running || Looper.myLooper() == null) {
            return;
        }
        choreographer = Choreographer.getInstance();
        frames = 0;
        startNanos = System.nanoTime();
        running = true;
        choreographer.postFrameCallback(frameCallback);
    }

    public void c() {
        if (!running) {
            return;
        }
        running = false;
        choreographer.removeFrameCallback(frameCallback);
        long elapsed = System.nanoTime() - startNanos;
        if (elapsed > 0) {
            double fps = frames * 1e9 / elapsed;
            b_2.a(scene, null, new JSONObject(Collections.singletonMap("fps", fps)), null);
        }
    }
}
