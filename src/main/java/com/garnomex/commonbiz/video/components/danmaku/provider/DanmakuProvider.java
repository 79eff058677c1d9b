/*
 * Supplies danmaku for one video item, fetched from the danmaku API in time windows that start at
 * a given offset in milliseconds. Both load paths go through fetchDanmakus, which lets only one
 * request run at a time. On success they go through handleResponse, which records the covered
 * window in a RangeCache and adds each new danmaku, built and styled by parseDanmaku, to one
 * growing collection. queryCacheEnd asks that cache how far already-loaded data reaches from an
 * offset. After a failed request other than the busy rejection, the asynchronous loader skips
 * calls for ten seconds, and a successful response clears that pause.
 */
package com.garnomex.commonbiz.video.components.danmaku.provider;

import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.text.TextUtils;

import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.danmaku.core.danmaku.model.android.AndroidDanmakuCollection;
import com.garnomex.commonbiz.danmaku.core.danmaku.model.BaseDanmaku;
import com.garnomex.commonbiz.danmaku.core.danmaku.model.DanmakuCollection;
import com.garnomex.commonbiz.danmaku.core.danmaku.provider.BaseDanmakuProvider;
import com.garnomex.commonbiz.video.R;
import com.garnomex.commonbiz.video.components.danmaku.api.DanmakuApiV2;
import com.garnomex.commonbiz.video.components.danmaku.api.DanmakuReaction;
import com.garnomex.commonbiz.video.components.danmaku.operation.DanmakuOperationHelper;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.utils.BCYGson;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.BCYDataError;
import com.garnomex.lib.net.BCYNetError;
import com.garnomex.lib.net.request.SimpleParamsRequest;
import com.bytedance.common.utility.Logger;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

public class DanmakuProvider extends BaseDanmakuProvider {
    public static ChangeQuickRedirect quickRedirect;
    private static final String TAG = "BcyDanmakusProvider";
    private static final String BUSY_MESSAGE = "request busying";
    private static final String DURATION_ERROR_MESSAGE = "duration error";
    /** 出错后再次访问api的间隔时长 */
    private static final long ERROR_INTERVAL_DURATION = 10000L;

    /**
     * Holds every danmaku loaded so far; each response appends to it, and getDanmakus treats an
     * empty collection as not yet loaded.
     */
    private DanmakuCollection danmakus;
    private String itemId;
    private long duration;
    /**
     * SystemClock.elapsedRealtime value in milliseconds of the last counted failure;
     * handleResponse resets it to 0.
     */
    private long lastErrorTime;
    /**
     * Colour given to danmaku whose reaction reports isDigg; setTextColor replaces the resource
     * colour read in the constructor.
     */
    private int textColor;
    /**
     * True while a request is in flight, so fetchDanmakus can reject an overlapping call instead
     * of sending a second request.
     */
    private AtomicBoolean requesting;
    private Context context;
    /**
     * danmaku_id values already added, so windows that overlap do not put the same danmaku in the
     * collection twice.
     */
    private Map<Long, Boolean> addedIds;
    private RangeCache rangeCache;
    /**
     * Monitor that loadDanmakusBlocking waits on until its network callback stores a result and
     * calls notifyAll.
     */
    private final Object lock = new Object();

    public DanmakuProvider(Context context, String itemId, long duration) {
        danmakus = new AndroidDanmakuCollection();
        textColor = App.context().getResources().getColor(R.color.D_P50);
        requesting = new AtomicBoolean();
        addedIds = new HashMap<>();
        rangeCache = new RangeCache();

        // Only the application context is kept, so the provider holds no reference to the context
        // that was passed in.
        this.context = context.getApplicationContext();
        this.duration = duration;
        this.itemId = itemId;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    @Override
    public DanmakuCollection getDanmakus() {
        // When the redirect hook reports isSupported, its result replaces the method body; the
        // same guard opens every method below.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, quickRedirect, false, 21178);
        if (result.isSupported) {
            return (DanmakuCollection) result.result;
        }
        // The first call loads from offset 0 synchronously, so it blocks the calling thread until
        // the request returns or fails.
        if (danmakus.isEmpty()) { //未加载
            loadDanmakusBlocking(0, null);
        }
        return danmakus;
    }

    public int queryCacheEnd(int offsetTime) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(offsetTime)}, this, quickRedirect, false, 21184);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // The query window is capped at the video duration; for example, with duration 60000 and
        // offsetTime 55000 it checks 55000..60000 and returns that range's end, or -1 if no cached
        // range covers both points.
        int end = (int) Math.min(duration, offsetTime + 10000);
        return rangeCache.findRangeEnd(offsetTime, end);
    }

    /**
     * 异步加载弹幕
     * @param mills 毫秒
     * @param callback 回调
     */
    public void loadDanmakus(final int mills, final DanmakuLoadCallback callback) {
        if (PatchProxy.proxy(new Object[]{new Integer(mills), callback}, this, quickRedirect, false, 21188).isSupported) {
            return;
        }
        // For example, with a counted error at time t, a call at t+4000 returns here without
        // requesting and without calling callback.
        if(SystemClock.elapsedRealtime() - lastErrorTime < ERROR_INTERVAL_DURATION) {
            return; //最近发生过错误
        }
        fetchDanmakus(mills, new BCYDataCallback<String>() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void onDataResult(String data) {
                handleResult(data);
            }

            public void handleResult(String data) {
                if (PatchProxy.proxy(new Object[]{data}, this, quickRedirect, false, 21173).isSupported) {
                    return;
                }
                handleResponse(mills, data, callback);
            }

            @Override
            public void onDataError(BCYNetError error) {
                if (PatchProxy.proxy(new Object[]{error}, this, quickRedirect, false, 21172).isSupported) {
                    return;
                }
                super.onDataError(error);
                // The busy rejection is not counted, so an overlapping call does not start the
                // ten-second pause.
                if (!BUSY_MESSAGE.equals(error.message)) {
                    lastErrorTime = SystemClock.elapsedRealtime();
                }
            }
        });
    }

    /**
     * 同步加载弹幕, 阻塞方法
     * @param mills 毫秒
     * @param callback 回调
     */
    public void loadDanmakusBlocking(final int mills, final DanmakuLoadCallback callback) {
        if (PatchProxy.proxy(new Object[]{new Integer(mills), callback}, this, quickRedirect, false, 21185).isSupported) {
            return;
        }
        // Single slot written by the callback, holding the response String on success or the
        // BCYNetError on failure; any non-null value ends the wait.
        final Object [] results = {null};
        BCYDataCallback<String> waitCallback = new BCYDataCallback<String>() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void onDataResult(String data) {
                handleResult(data);
            }

            public void handleResult(String data) {
                if (PatchProxy.proxy(new Object[]{data}, this, quickRedirect, false, 21175).isSupported) {
                    return;
                }
                results[0] = data;
                synchronized (lock) {
                    lock.notifyAll();
                }
            }

            @Override
            public void onDataError(BCYNetError error) {
                if (PatchProxy.proxy(new Object[]{error}, this, quickRedirect, false, 21174).isSupported) {
                    return;
                }
                super.onDataError(error);
                if (!BUSY_MESSAGE.equals(error.message)) {
                    lastErrorTime = SystemClock.elapsedRealtime();
                }
                results[0] = error;
                synchronized (lock) {
                    lock.notifyAll();
                }
            }
        };
        try {
            // A busy or zero-duration rejection calls onDataError synchronously inside this call,
            // so results[0] is already set and the loop below does not wait.
            fetchDanmakus(mills, waitCallback);
            synchronized (lock) {
                // The loop re-checks after each wakeup, and it skips waiting when the result
                // arrived before this thread took the lock.
                while (results[0] == null) { //请求尚未返回
                    lock.wait();
                }
            }
            // An error ends the wait without reaching handleResponse, so callback is not called
            // when the request fails.
            if (results[0] instanceof String) {
                handleResponse(mills, (String) results[0], callback);
            }
        } catch (InterruptedException e) {
            Logger.i(TAG, e.getMessage());
            // Restores the interrupt flag that wait cleared, so callers further up can still see
            // the interruption.
            Thread.currentThread().interrupt();
        }
    }

    private void fetchDanmakus(int mills, BCYDataCallback<String> callback) {
        if (PatchProxy.proxy(new Object[]{new Integer(mills), callback}, this, quickRedirect, false, 21179).isSupported) {
            return;
        }
        // compareAndSet claims the flag atomically; a second caller gets an error carrying
        // BUSY_MESSAGE while the first request runs.
        if (!requesting.compareAndSet(false, true)) {
            callback.onDataError(new BCYDataError(-999, BUSY_MESSAGE));
            return;
        }
        // The flag is released before reporting, so a later call with a valid duration is not
        // rejected as busy.
        if (duration <= 0) {
            requesting.set(false);
            callback.onDataError(new BCYDataError(-999, DURATION_ERROR_MESSAGE));
            return;
        }
        requesting.set(true);
        // The server gets the item, the start offset, the total duration and the current session
        // token.
        BCYCaller.call(BCYCaller.createService(DanmakuApiV2.class).getDanmaku(SimpleParamsRequest.create()
                .addParams("item_id", itemId)
                .addParams("offset_time", mills)
                .addParams("duration", duration)
                .addParams("session_key", SessionManager.getInstance().getUserSession().getToken())
        ), new BCYDataCallback<JsonObject>() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void onDataResult(JsonObject jsonObject) {
                handleResult(jsonObject);
            }

            public void handleResult(JsonObject jsonObject) {
                if (PatchProxy.proxy(new Object[]{jsonObject}, this, quickRedirect, false, 21176).isSupported) {
                    return;
                }
                requesting.set(false);
                // The JsonObject is turned back into text, so both loaders hand handleResponse the
                // same kind of string, which it parses with org.json.
                callback.onDataResult(BCYGson.get().toJson(jsonObject));
            }

            @Override
            public void onDataError(BCYNetError error) {
                if (PatchProxy.proxy(new Object[]{error}, this, quickRedirect, false, 21177).isSupported) {
                    return;
                }
                super.onDataError(error);
                // The flag is cleared before the error is forwarded, so a request started from the
                // caller's error handling is not rejected as busy.
                requesting.set(false);
                callback.onDataError(error);
            }
        });
    }

    /**
     * 创建一条本地弹幕, 样式为白色文字
     * @param text 内容
     * @param mills 时间毫秒
     * @return 创建的弹幕
     */
    public BaseDanmaku createDanmaku(CharSequence text, int mills) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{text, new Integer(mills)}, this, quickRedirect, false, 21181);
        if (result.isSupported) {
            return (BaseDanmaku) result.result;
        }
        BaseDanmaku danmaku = danmakuContext.danmakuFactory.createDanmaku(1, danmakuContext);
        // itemId becomes 0 when it is not a decimal number, because parseUid returns 0 on
        // NumberFormatException.
        danmaku.itemId = parseUid(itemId);
        danmaku.userId = getCurrentUid();
        danmaku.setTime(mills);
        danmaku.text = text;
        // Size grows with screen density; at displayDensity 2.0 it is (2.0 - 0.6) * 25 = 35.
        danmaku.textSize = (displayDensity - 0.6f) * 25;
        danmaku.textColor = Color.WHITE;
        danmaku.shadowColor = Color.BLACK;
        return danmaku;
    }

    /**
     * synchronized so that responses arriving on different threads update the range cache,
     * addedIds and the collection one at a time.
     */
    private synchronized void handleResponse(int mills, String response, DanmakuLoadCallback callback) {
        if (PatchProxy.proxy(new Object[]{new Integer(mills), response, callback}, this, quickRedirect, false, 21186).isSupported) {
            return;
        }
        try {
            lastErrorTime = 0; //清除时间
            JSONObject json = new JSONObject(response);
            // optInt gives 0 when end_offset_time is absent, so the recorded range then ends at 0.
            int endOffsetTime = json.optInt("end_offset_time");
            rangeCache.addRange(new TimeRange(mills, endOffsetTime));
            addDanmakus(json.getJSONArray("danmakus"));
            if (callback != null) {
                callback.onDanmakusLoaded(danmakus);
            }
        } catch (Exception e) {
            Logger.i(TAG, e.getMessage());
        }
    }

    private BaseDanmaku parseDanmaku(JSONObject json) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{json}, this, quickRedirect, false, 21182);
        if (result.isSupported) {
            return (BaseDanmaku) result.result;
        }
        // A null result is skipped by addDanmakus without recording its id, so the same danmaku
        // can still be added from a later response.
        if (danmakuContext == null || danmakuContext.danmakuFactory == null) {
            return null;
        }
        BaseDanmaku danmaku = danmakuContext.danmakuFactory.createDanmaku(1, danmakuContext);
        long danmakuId = json.optLong("danmaku_id");
        long uid = json.optLong("uid");
        long itemId = json.optLong("item_id");
        json.optLong("ctime");
        String text = json.optString("text");
        if (TextUtils.isEmpty(text)) {
            return null;
        }

        String textColorDesc = json.optString("text_color");
        boolean showLabel = json.optBoolean("show_digg_num");
        int offsetTime = json.optInt("offset_time");
        int diggCount = json.optInt("digg_count");
        int buryCount = json.optInt("bury_count");
        json.optInt("app_id");
        String diggStatus = json.optString("digg_status");

        // The reaction counts are handed to DanmakuOperationHelper together with the danmaku; they
        // also supply the label text and the digg colour below.
        DanmakuReaction danmakuReaction = new DanmakuReaction(text, diggCount, buryCount, diggStatus);
        DanmakuOperationHelper.storeOperation(danmaku, danmakuReaction);

        danmaku.danmakuId = danmakuId;
        danmaku.itemId = itemId;
        danmaku.userId = uid;
        // Display time is clamped to the video length; offset_time 70000 with duration 60000 shows
        // at 60000.
        danmaku.setTime(Math.min(offsetTime, duration));
        // With show_digg_num set, the shown text comes from the reaction's label instead of the
        // raw text.
        if (showLabel) {
            danmaku.text = danmakuReaction.createLabel(context);
        } else {
            danmaku.text = text;
        }
        danmaku.textSize = (displayDensity - 0.6f) * 25;
        // Colour precedence is digg colour, then the server colour string, then white; a string
        // Color.parseColor cannot read throws and also falls back to white.
        try {
            if (danmakuReaction.isDigg()) {
                danmaku.textColor = textColor; //被点赞则颜色固定
            } else if (!TextUtils.isEmpty(textColorDesc)) { //使用后台返回颜色
                danmaku.textColor = Color.parseColor(textColorDesc);
            } else { //默认白色
                danmaku.textColor = Color.WHITE;
            }
        } catch (Exception e) {
            danmaku.textColor = Color.WHITE;
        }
        long currentUid = getCurrentUid();
        // A current uid of 0, from a missing or non-numeric session uid, never matches, so the
        // border is set only for a real logged-in user.
        if (currentUid != 0 && uid == currentUid) {
            danmaku.borderColor = Color.WHITE; //自己发的弹幕边框显示为白色
        }
        danmaku.shadowColor = Color.BLACK;
        return danmaku;
    }

    private void addDanmakus(JSONArray danmakusJson) {
        if (PatchProxy.proxy(new Object[]{danmakusJson}, this, quickRedirect, false, 21183).isSupported) {
            return;
        }
        if (danmakusJson == null || danmakus == null) {
            return;
        }
        for (int i = 0; i < danmakusJson.length(); i++) {
            JSONObject danmakuJson = danmakusJson.optJSONObject(i);
            long danmakuId = danmakuJson.optLong("danmaku_id");
            // Entries without danmaku_id read as 0, so after the first such entry is added, later
            // ones are skipped as duplicates.
            Boolean added = addedIds.get(danmakuId);
            if (Boolean.TRUE.equals(added)) {
                Logger.d(TAG, "danamku already added: " + danmakuJson);
                continue;
            }
            BaseDanmaku danmaku = parseDanmaku(danmakuJson);
            if (danmaku == null) {
                continue;
            }
            // index is the position within this response's array, not within the whole collection.
            danmaku.index = i;
            // Timer and global flags are attached only when both text and duration are set; the
            // danmaku is added either way.
            if (danmaku.text != null && danmaku.duration != null) {
                danmaku.setTimer(timer);
                danmaku.flags = danmakuContext.globalFlags;
            }
            // The id is recorded only after a successful parse, which is what lets a skipped entry
            // be added later.
            addedIds.put(danmakuId, true);
            danmakus.addItem(danmaku);
        }
    }

    private long getCurrentUid() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, quickRedirect, false, 21187);
        if (result.isSupported) {
            return (Long) result.result;
        }
        String userId = SessionManager.getInstance().getUserSession().getUid();
        return parseUid(userId);
    }

    /**
     * Returns 0 for null or non-numeric input, since Long.parseLong throws NumberFormatException
     * in both cases.
     */
    private long parseUid(String user) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{user}, this, quickRedirect, false, 21180);
        if (result.isSupported) {
            return (Long) result.result;
        }
        try {
            return Long.parseLong(user);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public interface DanmakuLoadCallback {
        void onDanmakusLoaded(DanmakuCollection danmakus);
    }
}
