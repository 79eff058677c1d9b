/*
 * Turns analytics events into JSON and passes them to BcyAppLog.onEventV3 through one lazily built
 * shared instance. Callers use the static helpers: logEvent and onEvent serialize an object's
 * fields with Gson, logEmptyEvent sends an empty JSONObject, and convertToJson returns the JSON
 * without sending it. Serialization and send failures are caught; the send paths write them to
 * Logger at debug level, and convertToJson yields null.
 */
package com.calvito.bcywebview.base.applog.logger;

import com.garnomex.lib.base.applog.BcyAppLog;
import com.garnomex.lib.base.track.LogObject;
import com.bytedance.common.utility.Logger;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * <p/>
 * log统一入口
 */
public class AppLogger {
    /**
     * When this hook is set and reports support for a call, each method that checks PatchProxy
     * returns the hook's result, or just returns, instead of running its own body.
     */
    public static ChangeQuickRedirect quickRedirect;
	
	private static final String TAG = "a";

	/**
	 * volatile together with the second null check inside the lock keeps two threads from each
	 * building an instance.
	 */
	private static volatile AppLogger instance;
	
	private Gson gson;

	private AppLogger() {
		gson = new Gson();
	}

	public static AppLogger getInstance() {
		PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, quickRedirect, true, 49);
		if (proxy.isSupported){
			return (AppLogger) proxy.result;
		}
		if (instance == null){
			synchronized (AppLogger.class){
				if (instance == null){
					instance = new AppLogger();
				}
			}
		}	
		return instance;
	}

	public void sendLog(final String type, final LogObject model) {
		if (PatchProxy.proxy(new Object[]{type, model}, this, quickRedirect, false, 47).isSupported){
			return;
		}
		JSONObject data;
		try {
			data = new JSONObject(gson.toJson(model));
			BcyAppLog.onEventV3(type, data);
		} catch (Exception e) {
			Logger.d(TAG, "sendLogAsync", e);
		}
	}

	public interface Callback2 {
		public void onComplete();
	}
	
	public void sendEmptyLog(String string) {
        if (PatchProxy.proxy(new Object[]{string}, this, quickRedirect, false, 50).isSupported){
            return;
        }
        JSONObject data;
        try {
            data = new JSONObject();
            BcyAppLog.onEventV3(string, data);
        } catch (Exception e) {
            Logger.d(TAG, "sendLogAsync", e);
        }
    }

	public JSONObject toJsonObject(LogObject model) {
		PatchProxyResult proxy = PatchProxy.proxy(new Object[]{model}, this, quickRedirect, false, 46);
		if (proxy.isSupported){
			return (JSONObject) proxy.result;
		}
		// Stays null when serialization fails; for example, a null model serializes to "null",
		// JSONObject rejects that text, and null is returned, so callers must check the result.
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(gson.toJson(model));
		} catch (Exception e) {
		}
		return jsonObject;
	}
	/*
	 * 需要埋点时候，使用以下几个方法 1.logEmptyEvent
	 * 
	 * 2.logEvent
	 * 
	 * 3.convertToJson
	 */

	public static void logEmptyEvent(String event){
        if (PatchProxy.proxy(new Object[]{event}, null, quickRedirect, true, 48).isSupported){
            return;
        }
        try{
            getInstance().sendEmptyLog(event);
        }catch(Exception e)
        {
            Logger.d(TAG,"sendEmptyMessage",e);
        }

	}
	
	public static void logEvent(String event,LogObject object) {
        if (PatchProxy.proxy(new Object[]{event, object}, null, quickRedirect, true, 51).isSupported){
            return;
        }
        try{
			getInstance().sendLog(event, object);
        }catch(Exception e)
        {
            Logger.d(TAG,"sendCommonLog",e);
        }

	}
	
	public static JSONObject convertToJson(LogObject model) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{model}, null, quickRedirect, true, 45);
        if (proxy.isSupported){
            return (JSONObject) proxy.result;
        }
		return getInstance().toJsonObject(model);
	}

	/**
	 * The older screens' form of logEvent: the event with the fields that Gson writes of any object.
	 */
	public static void onEvent(String event, Object object) {
		try {
			BcyAppLog.onEventV3(event, new JSONObject(getInstance().gson.toJson(object)));
		} catch (Exception e) {
			Logger.d(TAG, "onEvent", e);
		}
	}

	/**
	 * Sends the event like logEvent, then tells the caller that it was handed on.
	 */
	public static void upload(String event, LogObject object, Callback2 callback) {
		// The callback runs even when the send failed, because logEvent swallows its exceptions;
		// it marks hand-off, not delivery.
		logEvent(event, object);
		if (callback != null) {
			callback.onComplete();
		}
	}
}
