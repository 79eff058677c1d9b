/*
 * Accumulates one stay session: wall-clock start and finish times, time spent in the background,
 * an ordered list of distinct viewed items, and a LogParams bag of log fields. StaySession calls
 * start, then any number of addStayItem and addBackgroundTime calls, then finish. finish computes
 * foreground time and writes link_cnt, so getSessionStayTime returns 0 until finish has run.
 */
package com.garnomex.lib.base.track.stay;

import android.text.TextUtils;

import com.garnomex.lib.base.track.entity.LogParams;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.ArrayList;
import java.util.List;

public class StaySummary {
    public static ChangeQuickRedirect changeQuickRedirect;
    private long startTime = 0;
    private long finishTime = 0;
    private long backgroundTime = 0;
    private long foregroundTime = 0;

    private List<StayItem> stayItems = new ArrayList<>();
    private LogParams params = LogParams.get();

    StaySummary() {
    }

    void start() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23414).isSupported) {
            return;
        }
        startTime = System.currentTimeMillis();
    }

    void finish() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23417).isSupported) {
            return;
        }
        finishTime = System.currentTimeMillis();
        // Example: start at 1000, finish at 61000 and 15000 ms in the background give 45000 ms of
        // foreground time.
        foregroundTime = finishTime - startTime - backgroundTime;
        // link_cnt counts list entries after merging, not the number of addStayItem calls.
        params.put("link_cnt", stayItems.size());
    }

    void addBackgroundTime(long backgroundTime) {
        // Sums every background interval reported while the session is open.
        this.backgroundTime += backgroundTime;
    }

    void addStayItem(StayItem item) {
        if (PatchProxy.proxy(new Object[]{item}, this, changeQuickRedirect, false, 23416).isSupported) {
            return;
        }
        // Consecutive reports with the same id and type collapse into one entry. For example,
        // A(5s), A(3s), B(2s) yield [A, position 1, 8s] and [B, position 2, 2s], and a later A
        // becomes a new entry at position 3. On a merge the stored entry's stayTime grows and the
        // incoming object is not kept.
        if (stayItems.size() > 0) {
            StayItem prevItem = stayItems.get(stayItems.size() - 1);
            if (TextUtils.equals(prevItem.id, item.id) && TextUtils.equals(prevItem.type, item.type)) {
                prevItem.stayTime += item.stayTime;
            } else {
                // Positions are 1-based and equal the entry's list index plus one.
                item.position = stayItems.size() + 1;
                stayItems.add(item);
            }
        } else {
            item.position = 1;
            stayItems.add(item);
        }
    }

    void setEntrance(String name) {
        if (PatchProxy.proxy(new Object[]{name}, this, changeQuickRedirect, false, 23418).isSupported) {
            return;
        }
        params.put("entrance", name);
    }

    public LogParams getParams() {
        return params;
    }

    public void addParams(LogParams params) {
        if (PatchProxy.proxy(new Object[]{params}, this, changeQuickRedirect, false, 23412).isSupported) {
            return;
        }
        this.params.putAllIfNotExit(params);
    }

    public List<StayItem> getStayItems() {
        return stayItems;
    }

    public long getSessionStayTime() {
        return foregroundTime;
    }

    /**
     * Sum of the per-item stay times. It can differ from getSessionStayTime, which comes from
     * clock differences.
     */
    public long getItemTotalStayTime() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23411);
        if (result.isSupported) {
            return (Long) result.result;
        }
        long total = 0;
        for (StayItem item : stayItems) {
            total += item.stayTime;
        }
        return total;
    }

    public String getEntranceItemId() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23413);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Comes from the shared params, so it is set only if something put item_id there, for
        // example through addParams or getParams.
        return params.getString("item_id");
    }

    public String getFirstItemId() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23415);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Null when no item has been recorded.
        return stayItems.size() > 0 ? stayItems.get(0).id : null;
    }
}
