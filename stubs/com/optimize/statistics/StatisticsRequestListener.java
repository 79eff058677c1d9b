package com.optimize.statistics;

import android.os.SystemClock;
import android.util.Pair;

import com.facebook.imagepipeline.listener.BaseRequestListener;
import com.facebook.imagepipeline.request.ImageRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the Fresco request listener of the vendor image-load statistics SDK (not served by any
 * registry): times each image request, notes whether the network fetch produced it, and hands the
 * monitor data (uri, duration, success, is_request_network and the hook's tags) to the registered hook
 * and callback.
 */
public class StatisticsRequestListener extends BaseRequestListener {

    private static final class Load {
        final ImageRequest request;
        final Object callerContext;
        final long start = SystemClock.uptimeMillis();
        volatile boolean network;

        Load(ImageRequest request, Object callerContext) {
            this.request = request;
            this.callerContext = callerContext;
        }
    }

    private final Map<String, Load> loads = new ConcurrentHashMap<>();

    @Override
    public void onRequestStart(ImageRequest request, Object callerContext, String requestId, boolean isPrefetch) {
        loads.put(requestId, new Load(request, callerContext));
    }

    @Override
    public void onUltimateProducerReached(String requestId, String producerName, boolean successful) {
        Load load = loads.get(requestId);
        if (load != null && "NetworkFetchProducer".equals(producerName)) {
            load.network = true;
        }
    }

    @Override
    public void onRequestSuccess(ImageRequest request, String requestId, boolean isPrefetch) {
        finish(requestId, null);
    }

    @Override
    public void onRequestFailure(ImageRequest request, String requestId, Throwable throwable, boolean isPrefetch) {
        finish(requestId, throwable);
    }

    @Override
    public void onRequestCancellation(String requestId) {
        loads.remove(requestId);
    }

    private void finish(String requestId, Throwable error) {
        Load load = loads.remove(requestId);
        if (load == null) {
            return;
        }
        long end = SystemClock.uptimeMillis();
        JSONObject data = new JSONObject();
        try {
            data.put("uri", String.valueOf(load.request == null ? null : load.request.getSourceUri()));
            data.put("duration", end - load.start);
            data.put("success", error == null);
            data.put("is_request_network", load.network);
            f.Hook hook = f.sHook;
            Pair<Boolean, ? extends Map<String, String>> tags = hook == null ? null
                    : hook.a(load.request, load.callerContext, requestId, data, load.network);
            if (tags != null && tags.second != null) {
                for (Map.Entry<String, String> tag : tags.second.entrySet()) {
                    data.put(tag.getKey(), tag.getValue());
                }
            }
        } catch (JSONException e) {
            return;
        }
        l callback = f.sCallback;
        if (callback == null) {
            return;
        }
        if (load.network) {
            callback.a(load.start, end, data.optString("uri"), null, error, data);
        }
        callback.a(false, String.valueOf(load.callerContext), data);
    }
}
