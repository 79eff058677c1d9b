/*
 * Stand-in for the vendor APM frame-rate tracer (not served by any registry; the names are the
 * vendor's shortened ones). b() starts counting the frames that the calling thread's looper
 * dispatches to its Choreographer (watching the looper's message log, so it asks for no frame itself),
 * c() stops and records the frames per second of that run for the scene through the APM monitor
 * facade, in memory.
 */
package com.bytedance.apm.trace.a;

import android.os.Looper;
import android.util.Printer;

import com.bytedance.apm.b_2;

import java.util.Collections;

import org.json.JSONObject;

public class b {
    private final String scene;
    private Looper looper;
    private int frames;
    private long startNanos;

    private final Printer frameCounter = line -> {
        if (line.startsWith(">>>>>") && line.contains("Choreographer$FrameDisplayEventReceiver")) {
            frames++;
        }
    };

    /** The second value is given by the callers but not used here. */
    public b(String scene, boolean unused) {
        this.scene = scene;
    }

    public void b() {
        if (looper != null || Looper.myLooper() == null) {
            return;
        }
        looper = Looper.myLooper();
        frames = 0;
        startNanos = System.nanoTime();
        looper.setMessageLogging(frameCounter);
    }

    public void c() {
        if (looper == null) {
            return;
        }
        looper.setMessageLogging(null);
        looper = null;
        long elapsed = System.nanoTime() - startNanos;
        if (elapsed > 0) {
            double fps = frames * 1e9 / elapsed;
            b_2.a(scene, null, new JSONObject(Collections.singletonMap("fps", fps)), null);
        }
    }
}
