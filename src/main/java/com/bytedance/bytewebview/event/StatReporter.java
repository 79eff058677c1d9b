/*
 * Base for stat listeners that turn WebView statistics into Monitor events, shaped by the current
 * MonitorSession. report fills in missing JSON objects, tags the status, merges the session's
 * extra payload, applies its metric filter and then calls Monitor.monitorEvent. isEnabled applies
 * the session's service filter to the listener's name.
 */
package com.bytedance.bytewebview.event;

import com.bytedance.bytewebview.log.Logger2;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class StatReporter extends WebViewStatListener.WebViewStatAdapter {

    private static final String TAG = "bw_Stat2";
    private SessionProvider sessionProvider;

    public StatReporter(SessionProvider sessionProvider) {
        this.sessionProvider = sessionProvider;
    }

    protected void report(String serviceName, String status, JSONObject category, JSONObject metric, JSONObject logExtra) throws Exception {
        // Null arguments become empty objects, so the status put and the payload merges below
        // always have a target.
        if (category == null) {
            category = new JSONObject();
        }
        if (metric == null) {
            metric = new JSONObject();
        }
        if (logExtra == null) {
            logExtra = new JSONObject();
        }

        MonitorSession session = sessionProvider != null ? sessionProvider.getSession() : null;
        if (session != null) {
            // With tag feed and status ok the category gets status=feed_ok; without a session it
            // gets plain ok.
            category.put(MonitorKeys.STATUS_KEY, session.customerTag + '_' + status);
            MonitorSession.JsonPayload payload = session.getExtraPayload();
            if (payload != null) {
                mergeJson(payload.category, category);
                mergeJson(payload.metric, metric);
                mergeJson(payload.logExtra, logExtra);
            }

            // The filter sees the already merged payload, and a true result drops the report after
            // a warning.
            MonitorSession.MetricFilter filter = session.getMetricFilter();
            if (filter != null) {
                if (filter.accept(serviceName, category, metric, logExtra)) {
                    Logger2.warn(TAG, "monitor is intercepted!!! service name = " + serviceName);
                    return;
                }
            }
        } else {
            category.put(MonitorKeys.STATUS_KEY, status);
        }

        Monitor.monitorEvent(serviceName, category, metric, logExtra);
    }

    /**
     * Copies each top-level key of from into to, replacing existing values. A JSONException is
     * logged and stops the copy, leaving the keys copied so far in place.
     */
    private void mergeJson(JSONObject from, JSONObject to) {
        if (from == null) {
            return;
        }

        @SuppressWarnings("unchecked")
        Iterator<String> keys = from.keys();
        String key;
        try {
            while (keys.hasNext()) {
                key = keys.next();
                to.put(key, from.opt(key));
            }
        } catch (JSONException e) {
            Logger2.error(TAG, "putAll json error , e = " + e);
        }
    }


    @Override
    public boolean isEnabled() {
        MonitorSession session = sessionProvider != null ? sessionProvider.getSession() : null;
        if (session != null) {
            MonitorSession.ServiceFilter filter = session.getServiceFilter();
            if (filter != null) {
                // A filter returning true for getName() disables this reporter; with no session or
                // no filter it stays enabled.
                return !filter.accept(getName());
            }
        }
        return true;
    }

}
