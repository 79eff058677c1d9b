package com.optimize.statistics;

import android.util.Pair;

import com.facebook.imagepipeline.request.ImageRequest;

import org.json.JSONObject;

import java.util.Map;

/**
 * Stand-in for the registry of the vendor image-load statistics SDK (not served by any registry): the
 * app sets the callback told of finished loads and a hook that reads each load's monitor data.
 */
public final class f {

    /** Reads a finished load's monitor data; gives whether it came from the network and tags to add, or null. */
    public interface Hook {
        Pair<Boolean, ? extends Map<String, String>> a(ImageRequest request, Object callerContext, String key,
                                                       JSONObject monitorData, boolean isNetwork);
    }

    static volatile l sCallback;
    static volatile Hook sHook;

    private f() {
    }

    public static void a(l callback) {
        sCallback = callback;
    }

    public static void a(Hook hook) {
        sHook = hook;
    }
}
