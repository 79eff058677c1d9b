/*
 * Builds analytics events from several parameter sources and hands them to the event service
 * obtained through BdpManager. A caller starts with builder(name), adds parameters and providers,
 * and then builds a reporter that holds an ordered array of providers and the builder's creation
 * time. report() then runs a task through AoPool.execute. That task merges the providers into one
 * JSON object with buildEventJson, lets AoEventReportRules filter or drop it, sends it, and passes
 * it to the static listener if one is set. Static methods also register or read the service-wide
 * isolate common parameters and switch reporting on or off.
 */
package com.bytedance.awemeopen.infra.base.event;

import android.text.TextUtils;

import com.bytedance.awemeopen.infra.base.c.AppLogger;
import com.bytedance.awemeopen.infra.base.task.AoPool;
import com.bytedance.awemeopen.servicesapi.event.AoEventService;
import com.bytedance.awemeopen.servicesapi.event.AoEventServiceCallback;
import com.bytedance.bdp.bdpbase.manager.BdpManager;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class AoEventReporter {
    private static final String TAG = "AoEvent";
    /**
     * Only one global listener is held, and each report reads it once.
     */
    private static EventListener sListener;

    private final String eventName;
    /**
     * Order matters here: in buildEventJson the first provider to supply a key keeps it, and later
     * duplicates are stored under renamed keys.
     */
    private final EventParamsProvider[] paramSources;
    /**
     * Holds the builder's creation time, not the time report() runs.
     */
    private final long timestamp;

    private AoEventReporter(long timestamp, String eventName, EventParamsProvider... paramSources) {
        this.timestamp = timestamp;
        this.eventName = eventName;
        this.paramSources = paramSources;
    }

    /**
     * 注册私有通用参数
     */
    public static void setIsolateCommonParams(final EventParamsProvider provider) {
        // A null provider is logged and ignored. Otherwise the provider is wrapped in a callback,
        // so its getParams runs each time the service asks for common parameters rather than once
        // here.
        if (provider == null) {
            AppLogger.logError(TAG, "setIsolateCommonParams null");
            return;
        }
        final AoEventServiceCallback callback = new AoEventServiceCallback() {
            @Override
            public JSONObject getCommonParams() {
                return provider.getParams();
            }
        };
        BdpManager.getInstance()
                .getService(AoEventService.class)
                .setIsolateCommonParams(callback);
    }

    /**
     * The service callback is fetched once, at this call. The returned provider yields an empty
     * object if none was registered at that moment, and it does not see registrations made later.
     */
    public static EventParamsProvider getIsolateCommonParams() {
        final AoEventServiceCallback callback = BdpManager
                .getInstance()
                .getService(AoEventService.class)
                .getIsolateCommonParams();
        return new EventParamsProvider() {
            @Override
            public JSONObject getParams() {
                if (callback == null) {
                    return new JSONObject();
                }
                return callback.getCommonParams();
            }
        };
    }

    /**
     * Passes the flag straight to the event service; this class does no gating of its own.
     */
    public static void setReportEnabled(boolean reportEnabled) {
        BdpManager.getInstance()
                .getService(AoEventService.class)
                .setReportEnabled(reportEnabled);
    }

    /**
     * 上报事件
     */
    public void report() {
        // An event without a name is dropped before any work is queued.
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        AoPool.execute(new Runnable() {
            @Override
            public void run() {
                // The JSON is built inside the queued task, so lazy providers fill their values
                // then, not when report() is called.
                JSONObject json = buildEventJson();
                // check may remove keys from json in place, and it returns false only when the
                // event was sampled out. The listener and the log below receive the event in
                // either case.
                if (AoEventReportRules.check(eventName, json)) {
                    sendEvent(eventName, json);
                }
                // The listener is copied to a local so that a concurrent clearListener cannot null
                // it between the check and the call.
                EventListener listener = sListener;
                if (listener != null) {
                    listener.onEvent(eventName, json);
                }
                AppLogger.logInfo(TAG, eventName, json.toString());
            }
        });
    }

    /**
     * Sends straight to the service and skips AoEventReportRules; only report() applies those
     * rules.
     */
    public void sendEvent(String eventName, JSONObject jsonObject) {
        BdpManager.getInstance().getService(AoEventService.class).sendEvent(eventName, jsonObject);
    }

    /**
     * 手动调用一下日志的处理
     */
    public JSONObject processEvent() {
        // Builds the JSON synchronously on the calling thread and gives it to the service's
        // processEvent, with no rule check and no send.
        JSONObject jsonObject = buildEventJson();
        return BdpManager.getInstance().getService(AoEventService.class)
                .processEvent(eventName, jsonObject);
    }

    /**
     * Merges the providers in array order, skipping null providers (unset isolate or extra params)
     * and null results. It then adds report_timestamp last, which overwrites any parameter of that
     * name. If a provider throws, the error is logged and the partly built object is returned
     * without report_timestamp.
     */
    public JSONObject buildEventJson() {
        JSONObject result = new JSONObject();
        try {
            for (EventParamsProvider source : paramSources) {
                if (source != null) {
                    mergeJson(result, source.getParams());
                }
            }
            result.put("report_timestamp", timestamp);
        } catch (Throwable e) {
            AppLogger.printThrowable(e);
        }
        return result;
    }

    public static EventBuilder builder(String eventName) {
        // Common parameters come from the package-level EventParams.INSTANCE, which is a different
        // type from the nested EventParams below.
        return new EventBuilder(eventName, com.bytedance.awemeopen.infra.base.event.EventParams.INSTANCE);
    }

    public static void setListener(EventListener listener) {
        // Replaces any earlier listener, since only one is kept.
        sListener = listener;
    }

    public static void clearListener() {
        sListener = null;
    }

    /**
     * Copies every key of addition into origin. A key that origin already has is logged and
     * written under uniqueKey instead: if origin holds group_id and group_id_0, an incoming
     * group_id is stored as group_id_1. An exception stops the copy partway and is logged.
     */
    private static void mergeJson(JSONObject origin, JSONObject addition) {
        if (origin == null || addition == null) {
            return;
        }
        try {
            Iterator<String> iterator = addition.keys();
            String key;
            while (iterator.hasNext()) {
                key = iterator.next();
                if (false == origin.has(key)) {
                    origin.put(key, addition.get(key));
                } else {
                    AppLogger.logError(TAG, "collition key: " + key);
                    String validKey = uniqueKey(origin, key);
                    origin.put(validKey, addition.get(key));
                }
            }
        } catch (Throwable e) {
            AppLogger.printThrowable(e);
        }

    }

    /**
     * Tries previous_0 through previous_9 and returns the first one not yet present. It returns an
     * empty string when previous is absent or when all ten suffixes are taken.
     */
    private static String uniqueKey(JSONObject params, String previous) {
        if (params.has(previous)) {
            for (int i = 0; i < 10; i++) {
                String newKey = previous + "_" + i;
                if (false == params.has(newKey)) {
                    return newKey;
                }
            }
        } else {
            return "";
        }
        AppLogger.logError("not detect valid key");
        return "";
    }

    /**
     * Fluent builder in which every setter returns this. A builder holds one mutable EventParams
     * and one timestamp, so reporters built from the same builder share both.
     */
    public static class EventBuilder {
        private final String eventName;
        private final EventParams paramsBuilder;
        /**
         * Taken when builder() runs and used as report_timestamp for every reporter this builder
         * makes.
         */
        private final long timestamp = System.currentTimeMillis();
        private final EventParamsProvider commonParams;
        private EventParamsProvider isolateParams;
        private EventParamsProvider extraParams;

        private EventBuilder(String eventName, EventParamsProvider commonParams) {
            this.eventName = eventName;
            this.commonParams = commonParams;
            this.paramsBuilder = new EventParams();
        }

        /**
         * Isolate params come first in provider order, so they win key clashes against all the
         * others.
         */
        public EventBuilder isolateParams(EventParamsProvider isolateParams) {
            this.isolateParams = isolateParams;
            return this;
        }

        public EventBuilder withParam(String key, Object value) {
            // EventParams.put silently skips a null key or a null value.
            paramsBuilder.put(key, value);
            return this;
        }

        public EventBuilder withParams(JSONObject jsonObject) {
            paramsBuilder.putAll(jsonObject);
            return this;
        }

        public EventBuilder withExtraParams(EventParamsProvider extraParams) {
            // Only one extra provider is kept, so a later call to this method or to withLazyParams
            // replaces it.
            this.extraParams = extraParams;
            return this;
        }

        public EventBuilder withLazyParams(LazyEventParams lazyParams) {
            withExtraParams(lazyParams);
            return this;
        }

        public AoEventReporter buildWithThreeExtras(
                EventParamsProvider extra1,
                EventParamsProvider extra2,
                EventParamsProvider extra3) {
            // The provider order is isolate, explicit params, extra, common, then extra1 to
            // extra3. Earlier entries keep a clashing key, and later ones get a suffixed key.
            return new AoEventReporter(timestamp, eventName, isolateParams, paramsBuilder, extraParams, commonParams, extra1, extra2, extra3);
        }

        public AoEventReporter buildWithTwoExtras(
                EventParamsProvider extra1,
                EventParamsProvider extra2) {
            return new AoEventReporter(timestamp, eventName, isolateParams, paramsBuilder, extraParams, commonParams, extra1, extra2);
        }

        public AoEventReporter build() {
            return new AoEventReporter(timestamp, eventName, isolateParams, paramsBuilder, extraParams, commonParams);
        }
    }

    /**
     * Holds a lazily created JSON object. getParams returns null until a put with a non-null key
     * and value, or any putAll, creates it.
     */
    public static class EventParams implements EventParamsProvider {
        private JSONObject params;

        public EventParams put(String key, Object value) {
            if (key == null || value == null) {
                return this;
            }
            try {
                if (params == null) {
                    params = new JSONObject();
                }
                // JSONObject.put throws JSONException for values it cannot hold, such as NaN; the
                // exception is logged and the value dropped.
                params.put(key, value);
            } catch (JSONException e) {
                AppLogger.printThrowable(e);
            }
            return this;
        }

        /**
         * Merges with the same clash renaming as the reporter, and a null argument still leaves an
         * empty object behind.
         */
        public EventParams putAll(JSONObject jsonObject) {
            if (params == null) {
                params = new JSONObject();
            }
            mergeJson(params, jsonObject);
            return this;
        }

        @Override
        public JSONObject getParams() {
            return params;
        }
    }

    /**
     * Subclasses add their values with put inside fillParams, which runs on every getParams call,
     * that is, each time an event JSON is built. getParams is final so the fill step always runs.
     */
    public static abstract class LazyEventParams extends EventParams {
        protected abstract void fillParams();

        @Override
        public final JSONObject getParams() {
            fillParams();
            return super.getParams();
        }
    }

    /**
     * Receives each reported event after rule filtering, from inside the AoPool task, including
     * events that were sampled out and never sent.
     */
    public interface EventListener {
        void onEvent(String eventName, JSONObject params);
    }
}
