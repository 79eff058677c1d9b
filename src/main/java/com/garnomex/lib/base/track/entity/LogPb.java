/*
 * Builds tracking parameters for a request. One factory starts empty, the other copies the
 * top-level fields of a JSON string into the new entity's LogParams, and setRequestId writes
 * request_id. Each method returns a PatchProxy result instead of its body when that result reports
 * isSupported.
 */
package com.garnomex.lib.base.track.entity;

import android.text.TextUtils;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class LogPb extends LogEntity {
    public static ChangeQuickRedirect changeQuickRedirect;

    public LogPb() {
    }

    public static LogPb create() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 23383);
        if (result.isSupported) {
            return (LogPb) result.result;
        }
        return new LogPb();
    }

    public static LogPb create(String json) {
        String next;
        PatchProxyResult result = PatchProxy.proxy(new Object[]{json}, null, changeQuickRedirect, true, 23384);
        if (result.isSupported) {
            return (LogPb) result.result;
        }
        LogPb logPb = new LogPb();
        // TextUtils.isEmpty is true for both null and "", so either one gives an empty entity.
        if (TextUtils.isEmpty(json)) {
            return logPb;
        }
        // Invalid JSON is swallowed and the entity comes back with whatever was copied, which is
        // nothing if the parse itself failed, and keys already in params are not replaced. For
        // {"request_id":"r1"} the entity gets request_id "r1" as a String, which getString can
        // read.
        try {
            JSONObject jsonObject = new JSONObject(json);
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                next = keys.next();
                if (!logPb.params.has(next)) {
                    logPb.params.put(next, jsonObject.get(next));
                }
            }
        } catch (JSONException e) {
        }
        return logPb;
    }

    public LogPb setRequestId(String value) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{value}, this, changeQuickRedirect, false, 23385);
        if (result.isSupported) {
            return (LogPb) result.result;
        }
        put("request_id", value);
        return this;
    }
}
