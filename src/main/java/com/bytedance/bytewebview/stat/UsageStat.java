/*
 * Counts page loads, page errors, resource errors and total visible time in static fields shared
 * by every UsageStat instance in the process, and keeps them in SharedPreferences so a later
 * process can report them. The first onLoadUrl starts a background restore that reports the
 * previously saved JSON to Monitor and moves the shared state to saved. After that, a visible
 * stretch of at least ten seconds writes the current totals. Usage seen before the restore
 * finishes is marked pending, and the restore writes it only if stored data was found.
 */
package com.bytedance.bytewebview.stat;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.text.TextUtils;
import android.webkit.WebView;

import com.bytedance.bytewebview.event.Monitor;
import com.bytedance.bytewebview.event.StatInfo;
import com.bytedance.bytewebview.event.WebViewStatListener.WebViewStatAdapter;
import com.bytedance.bytewebview.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class UsageStat extends WebViewStatAdapter {
    private static final String TAG = "bw_usage_stat";
    private static final String SP_NAME = "sp_bw_use_stat";
    private static final String SP_KEY_USE_INFO = "use_info";
    private static final int STATE_IDLE = 0;
    private static final int STATE_PENDING = 1;
    private static final int STATE_SAVED = 2;
    private static final long SAVE_THRESHOLD_MS = 10000L;
    /**
     * Moves from idle to pending on the first onLoadUrl and to saved once restoreUseInfo reads the
     * preferences; it is never set back to idle, so the restore runs at most once per process.
     */
    private static int flushState = STATE_IDLE;
    private static long totalUseTime = 0;
    private static int loadPageTimes = 0;
    private static int loadPageErrTimes = 0;
    private static int loadResErrTimes = 0;
    private static boolean hasPendingUsage = false;

    /**
     * Reused by every save, so each save overwrites the same keys in one object.
     */
    private static final JSONObject usageInfo = new JSONObject();

    private Context context;
    private long pageStartTime = 0;
    private final Runnable restoreRunnable = new Runnable() {
        @Override
        public void run() {
            restoreUseInfo();
        }
    };
    private final Runnable saveRunnable = new Runnable() {
        @Override
        public void run() {
            saveUseInfo();
        }
    };

    public boolean isEnabled() {
        return Monitor.shouldReport(TAG) && super.isEnabled();
    }

    @Override
    public void onLoadUrl(StatInfo statInfo, WebView webView) {
        loadPageTimes++;
        // Kept so the background restore and save can open SharedPreferences through the
        // application context.
        context = webView.getContext().getApplicationContext();
        if (flushState == STATE_IDLE) {
            flushState = STATE_PENDING;
            AsyncTask.execute(restoreRunnable);
        }
    }

    @Override
    public void onVisibilityChanged(StatInfo statInfo, WebView webView, boolean isStart) {
        if (isStart) {
            pageStartTime = SystemClock.uptimeMillis();
        } else {
            if (pageStartTime > 0) {
                long interval = SystemClock.uptimeMillis() - pageStartTime;
                totalUseTime += interval;
                // A save is scheduled only after the restore has finished and only when the
                // stretch lasted at least 10000 ms; e.g. a 4000 ms stretch, or any stretch before
                // the restore, just sets hasPendingUsage.
                if (flushState == STATE_SAVED && interval >= SAVE_THRESHOLD_MS) {
                    AsyncTask.execute(saveRunnable);
                } else {
                    hasPendingUsage = true;
                }
            }
            pageStartTime = 0;
        }
    }

    @Override
    public void onPageError(StatInfo statInfo, WebView webView) {
        loadPageErrTimes++;
    }

    @Override
    public void onResourceError(StatInfo statInfo, WebView webView, String url) {
        loadResErrTimes++;
    }

    // Reports the usage saved by the previous session, then saves or clears the stored data.
    private void restoreUseInfo() {
        if (context == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String historyInfo = sp.getString(SP_KEY_USE_INFO, "");
        // Set to saved before the empty check, so later saves are allowed even when nothing was
        // stored.
        flushState = STATE_SAVED;
        if (TextUtils.isEmpty(historyInfo)) {
            return;
        }
        JSONObject json;
        try {
            json = new JSONObject(historyInfo);
            Monitor.monitorEvent(TAG, null, json, null);
        } catch (JSONException e) {
            Logger.logException("UsageStat", "", e);
        }
        // Pending usage overwrites the history just reported; otherwise the stored data is cleared
        // so it is not reported again.
        if (hasPendingUsage) {
            saveUseInfo();
        } else {
            sp.edit().clear().apply();
        }
    }

    private void saveUseInfo() {
        if (context == null) {
            return;
        }
        JSONObject json = usageInfo;
        try {
            // use_time is left out until some visible time has been recorded.
            if (totalUseTime > 0) {
                json.put("use_time", totalUseTime);
            }
            json.put("load_page_times", loadPageTimes);
            json.put("load_page_err_times", loadPageErrTimes);
            json.put("load_res_err_times", loadResErrTimes);
            SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
            sp.edit().putString(SP_KEY_USE_INFO, json.toString()).apply();
        } catch (Exception e) {
            Logger.e("UsageStat", "saveData, e = " + e);
        }
    }

    @Override
    public String getName() {
        return TAG;
    }
}
