/*
 * Keeps the feed's channel list in memory, backed by a shared-preferences JSON cache and refreshed
 * from the network. Reads go through getChannels, which fills the static list from the cache on
 * first use. Network results and user reorderings both pass through setChannels, which filters by
 * type and experiment rule, stamps the time, refreshes the new-channel notice and posts a
 * FeedMarker; the filtered list is then written back to the cache. The cache key includes the uid
 * when logged in, so account changes call clearChannels to drop and refetch, and cache reads and
 * writes are serialized on cacheLock.
 */
package com.garnomex.biz.feed.channel;

import android.text.TextUtils;

import com.garnomex.biz.feed.net.FeedApi;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.model.Channel;
import com.garnomex.commonbiz.service.feed.event.FeedMarker;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.sp.SPHelper;
import com.garnomex.lib.base.trace.TracedTask;
import com.garnomex.lib.base.utils.BCYGson;
import com.garnomex.lib.base.utils.CollectionUtils;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.BCYNetError;
import com.garnomex.lib.net.request.SimpleParamsRequest;
import com.bytedance.apm.b_2;
import com.bytedance.common.utility.Logger;
import com.bytedance.dataplatform.experiment.a_2;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;

public class ChannelManager {
    public static ChangeQuickRedirect quickRedirect;
    private static final String TAG = "a";
    private static final Long EXCLUDED_CHANNEL_ID = 7073672970182335519L;

    /**
     * Null means not loaded; it stays null if the cache is empty or cannot be parsed.
     */
    private static List<Channel> cachedChannels;
    /**
     * Set on every setChannels call, whether the list came from network, cache or a user reorder,
     * and reset to 0 by clearChannels.
     */
    private static long lastFetchTime = 0;

    public static long getLastFetchTime() {
        return lastFetchTime;
    }

    public static List<Channel> getChannels() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, quickRedirect, true, 4940);
        if (result.isSupported) {
            return (List<Channel>) result.result;
        }
        // Only the first read after start or after clearChannels touches preferences, and the
        // result may still be null, so callers must handle null.
        if (cachedChannels == null) {
            loadLocalCache();
        }
        return cachedChannels;
    }

    public static void clearChannels() {
        if (PatchProxy.proxy(new Object[0], null, quickRedirect, true, 4942).isSupported) {
            return;
        }
        cachedChannels = null;
        lastFetchTime = 0;
        // The fetch runs as a TracedTask, so this returns before the new list arrives; a read in
        // between reloads whatever the cache holds for the current key.
        fetchChannels();
    }

    // channel types that are kept in the list
    private static final Set<Integer> allowedChannelTypes = new HashSet<Integer>() {
        {
            // Channels of any other type are dropped by isChannelAllowed; a type 4 or 5 channel
            // never reaches cachedChannels.
            add(1);
            add(2);
            add(3);
            add(6);
            add(7);
            add(8);
        }
    };

    private static String cacheKey() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, quickRedirect, true, 4943);
        if (result.isSupported) {
            return (String) result.result;
        }
        if (SessionManager.getInstance().isLogin()) {
            // For example uid 42 gives "GET_CHANNEL_LIST_CACHE42"; a logged-out session uses the
            // bare key.
            return "GET_CHANNEL_LIST_CACHE" + SessionManager.getInstance().getUserSession().getUid();
        }
        return "GET_CHANNEL_LIST_CACHE";
    }

    private static String loadCacheData() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, quickRedirect, true, 4952);
        if (result.isSupported) {
            return (String) result.result;
        }
        synchronized (cacheLock) {
            String string = SPHelper.getString(App.context(), "bcy_channel", cacheKey(), "");
            // When the user entry is empty, falls back to the bare key, so a newly signed-in user
            // first sees the list saved under that key.
            if (TextUtils.isEmpty(string)) {
                string = SPHelper.getString(App.context(), "bcy_channel", "GET_CHANNEL_LIST_CACHE", "");
            }
            Logger.d(TAG, "getCacheData " + string);
            return string;
        }
    }

    private static void saveCacheData(String string) {
        if (PatchProxy.proxy(new Object[]{string}, null, quickRedirect, true, 4938).isSupported) {
            return;
        }
        Logger.d(TAG, "saveCacheData " + string);
        // Empty text is never written, so an existing entry is not overwritten with nothing.
        if (TextUtils.isEmpty(string)) {
            return;
        }
        synchronized (cacheLock) {
            SPHelper.putString(App.context(), "bcy_channel", cacheKey(), string);
        }
    }

    private static final Object cacheLock = new Object();

    private static void loadLocalCache() {
        if (PatchProxy.proxy(new Object[0], null, quickRedirect, true, 4944).isSupported) {
            return;
        }
        String json = loadCacheData();
        if (!TextUtils.isEmpty(json)) {
            try {
                // The anonymous TypeToken subclass keeps the generic List<Channel> type for Gson;
                // a parse failure is only logged and cachedChannels stays null.
                List<Channel> channels = BCYGson.get().fromJson(json, new TypeToken<List<Channel>>() {}.getType());
                setChannels(channels);
            } catch (Exception e) {
                Logger.d(TAG, "checkLocalCache => fromJson", e);
            }
        }
    }

    private static void saveLocalCache() {
        if (PatchProxy.proxy(new Object[0], null, quickRedirect, true, 4937).isSupported) {
            return;
        }
        // Nothing is saved before the first non-null list; what is saved is the already filtered
        // list.
        if (cachedChannels == null) {
            return;
        }
        try {
            saveCacheData(BCYGson.get().toJson(cachedChannels));
        } catch (Exception e) {
            Logger.d(TAG, "restoreLocalCache => toJson", e);
        }
    }

    public static void setChannels(List<Channel> original) {
        if (PatchProxy.proxy(new Object[]{original}, null, quickRedirect, true, 4951).isSupported) {
            return;
        }
        // A null list leaves the current list, timestamp and listeners untouched.
        if (original == null) {
            return;
        }

        // A new list is built, so the caller's list is not modified.
        List<Channel> channels = new ArrayList<>();
        for (Channel t : original) {
            if (!isChannelAllowed(t)) {
                continue;
            }
            channels.add(t);
        }
        cachedChannels = channels;
        lastFetchTime = System.currentTimeMillis();
        // The notice refresh and FeedMarker post come after the assignment, so subscribers that
        // call getChannels see the new list.
        ChannelNotice.refreshNewChannelNotice();
        EventBus.getDefault().post(new FeedMarker());
    }

    public static void fetchChannels() {
        if (PatchProxy.proxy(new Object[0], null, quickRedirect, true, 4947).isSupported) {
            return;
        }
        new TracedTask(() -> {
            // Exceptions from the task are sent to logSandboxError instead of propagating to the
            // caller.
            requestChannelList();
        }).setExceptionListener(error -> logSandboxError(error)).execute();
    }

    private static void requestChannelList() {
        if (PatchProxy.proxy(new Object[0], null, quickRedirect, true, 4946).isSupported) {
            return;
        }
        // The request carries the current session token.
        SimpleParamsRequest params = SimpleParamsRequest.create().addParams("session_key", SessionManager.getInstance().getUserSession().getToken());
        BCYCaller.call(BCYCaller.getService(FeedApi.class)
                .getChannelList(params), new BCYDataCallback<List<Channel>>() {
            @Override
            public void onDataResult(List<Channel> data) {
                handleChannels(data);
            }

            public void handleChannels(List<Channel> result) {
                if (PatchProxy.proxy(new Object[]{result}, this, quickRedirect, false, 4933).isSupported) {
                    return;
                }
                setChannels(result);
                // setChannels runs first, so the cache stores only allowed channels; status 1 is
                // then reported.
                saveLocalCache();
                reportChannelList(1);
            }

            @Override
            public void onDataError(BCYNetError error) {
                if (PatchProxy.proxy(new Object[]{error}, this, quickRedirect, false, 4934).isSupported) {
                    return;
                }
                super.onDataError(error);
                // A failure reports the error's status, or 0 when no error object is given.
                reportChannelList(error == null ? 0 : error.status);
            }
        }, 3);
    }

    private static void logSandboxError(Throwable e) {
        if (PatchProxy.proxy(new Object[]{e}, null, quickRedirect, true, 4939).isSupported) {
            return;
        }
        Logger.d(TAG, "runInSandbox", e);
    }

    public static void reportChannelList(int code) {
        if (PatchProxy.proxy(new Object[]{code}, null, quickRedirect, true, 4941).isSupported) {
            return;
        }
        b_2.a("bcy_channel_list", code, null);
    }

    public interface ChannelOrderCallback {
        void onSuccess();
        void onError(int code, String error);
    }

    public static void saveUserOrder(List<Channel> order, ChannelOrderCallback callback) {
        if (PatchProxy.proxy(new Object[]{order, callback}, null, quickRedirect, true, 4948).isSupported) {
            return;
        }
        // A null or empty order gets code 0 with an empty message, and nothing is saved or sent.
        if (CollectionUtils.nullOrEmpty(order)) {
            callback.onError(0, "");
            return;
        }

        // Example: order A(type 1, id 10), B(type 5, id 11), C(type 2, id 12) keeps A and C, so
        // the local list becomes [A, C] and the server receives cids "[10,12]".
        List<Channel> channels = new ArrayList<>();
        JSONArray jsonArray = new JSONArray();
        for (Channel t : order) {
            if (!isChannelAllowed(t)) {
                continue;
            }
            channels.add(t);
            jsonArray.put(t.id);
        }
        // The local list and cache are updated before the server call, so the new order shows at
        // once even if the request later fails.
        setChannels(channels);
        saveLocalCache();
        TracedTask.runNow(() -> requestSetOrder(jsonArray, callback));
    }

    private static void requestSetOrder(JSONArray jsonArray, ChannelOrderCallback callback) {
        if (PatchProxy.proxy(new Object[]{jsonArray, callback}, null, quickRedirect, true, 4950).isSupported) {
            return;
        }
        SimpleParamsRequest params = SimpleParamsRequest.create().addParams("session_key", SessionManager.getInstance().getUserSession().getToken()).addParams("cids", jsonArray.toString());
        BCYCaller.call(BCYCaller.getService(FeedApi.class).setUserOrder(params), new BCYDataCallback<String>() {
            @Override
            public void onDataResult(String data) {
                handleOrderSaved(data);
            }

            public void handleOrderSaved(String data) {
                if (PatchProxy.proxy(new Object[]{data}, this, quickRedirect, false, 4936).isSupported) {
                    return;
                }
                // The callback may be null here, so it is checked before use.
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onDataError(BCYNetError error) {
                if (PatchProxy.proxy(new Object[]{error}, this, quickRedirect, false, 4935).isSupported) {
                    return;
                }
                super.onDataError(error);
                if (callback != null) {
                    callback.onError(error.status, error.message);
                }
            }
        });
    }

    // the excluded channel is only kept when the experiment flag is 1
    private static boolean isChannelAllowed(Channel channel) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{channel}, null, quickRedirect, true, 4949);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // The type check runs first, so the experiment check and the id comparison are only
        // reached for allowed types.
        if (!allowedChannelTypes.contains(channel.type)) {
            return false;
        }
        if (a_2.P(false).intValue() == 1) {
            return true;
        }
        return channel.id != EXCLUDED_CHANNEL_ID;
    }
}
