/*
 * Loads the current user's circle-entry log from shared preferences on a background thread, folds
 * repeated visits to the same circle into one record with a visit count, sorts the records and
 * hands them to a callback. doInBackground and onPostExecute only forward to loadStatistics and
 * deliverResult. As a result the loading runs on the worker thread and the callback runs where
 * AsyncTask posts its result. The Context is held weakly, and if it has been collected by load
 * time the callback receives null.
 */
package com.calvito.bcywebview.biz.main.mineinfo.task;

import android.content.Context;
import android.os.AsyncTask;

import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.lib.base.sp.SPHelper;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.daoexample.model.CircleEnterStatistics;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CircleStatisticsTask extends AsyncTask<Void, Void, List<CircleEnterStatistics>> {

    public interface Callback2 {
        void succ(List<CircleEnterStatistics> data);
    }

    public static ChangeQuickRedirect changeQuickRedirect;

    private WeakReference<Context> contextRef;
    private Callback2 callback;
    /**
     * When true, at most eight records are returned.
     */
    private boolean limited;

    public CircleStatisticsTask(Context context, Callback2 callback, boolean limited) {
        contextRef = new WeakReference<>(context);
        this.callback = callback;
        this.limited = limited;
    }

    @Override
    public List<CircleEnterStatistics> doInBackground(Void... voids) {
        return loadStatistics(voids);
    }

    @Override
    public void onPostExecute(List<CircleEnterStatistics> data) {
        deliverResult(data);
    }

    public List<CircleEnterStatistics> loadStatistics(Void... voids) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{voids}, this, changeQuickRedirect, false, 1611);
        if (proxy.isSupported) {
            return (List) proxy.result;
        }
        Context context = contextRef.get();
        if (context != null) {
            // The store is circle_statistics and the key appends the signed-in user's uid to
            // statistics, so each user keeps a separate log. A missing key yields an empty JSON
            // array and so an empty result.
            String json = SPHelper.getString(context, "circle_statistics", "statistics" + SessionManager.getInstance().getUserSession().getUid(), "[]");
            Type type = new TypeToken<List<CircleEnterStatistics>>() {
            }.getType();
            List<CircleEnterStatistics> oldList = new Gson().fromJson(json, type);
            // merge entries of the same circle, counting how often it was entered
            Map<String, CircleEnterStatistics> map = new HashMap<>();
            for (CircleEnterStatistics old : oldList) {
                // Type and id together form the key, so equal ids of different types stay apart.
                // Later entries overwrite enter time and cover, while the name stays from the
                // first. For example, entries A(t1), B, A(t2) give A with count 2 and time t2, and
                // B with count 1.
                String key = old.getType() + "#" + old.getId();
                if (map.get(key) != null) {
                    CircleEnterStatistics statistics = map.get(key);
                    statistics.setCount(statistics.getCount() + 1);
                    statistics.setEnterTime(old.getEnterTime());
                    statistics.setCover(old.getCover());
                } else {
                    CircleEnterStatistics statistics = new CircleEnterStatistics(old.getName(), old.getId(), old.getEnterTime(), old.getType(), old.getCover());
                    statistics.setCount(1);
                    map.put(key, statistics);
                }
            }
            List<CircleEnterStatistics> sortedList = new ArrayList<>();
            for (String key : map.keySet()) {
                sortedList.add(map.get(key));
            }
            // HashMap iteration order is arbitrary, so the final order comes only from
            // CircleEnterStatistics.compareTo.
            Collections.sort(sortedList, new Comparator<CircleEnterStatistics>() {

                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public int compare(CircleEnterStatistics o1, CircleEnterStatistics o2) {
                    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{o1, o2}, this, changeQuickRedirect, false, 1610);
                    if (proxy.isSupported) {
                        return (int) proxy.result;
                    }
                    return o1.compareTo(o2);
                }
            });

            // subList returns a view backed by sortedList. With twelve records the first eight
            // come back; with five, all five do.
            if (limited && sortedList.size() >= 8) {
                return sortedList.subList(0, 8);
            }
            return sortedList;
        }
        return null;
    }

    public void deliverResult(List<CircleEnterStatistics> data) {
        if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 1612).isSupported) {
            return;
        }
        callback.succ(data);
    }
}
