/*
 * Keeps the current user's reading history as a JSON list of Feed, written through SPHelper under
 * a name built from "history_new" and the user's uid, with the oldest entry first. Adding runs on
 * a background AsyncTask that moves the feed to the end and trims the list, while removing and
 * clearing write on the calling thread. Every write holds the static LOCK, so the save task's
 * read-modify-write and the direct writes are serialized across instances. The uid is read again
 * on each call, so after a user switch later calls use that user's entry.
 */
package com.calvito.bcywebview.biz.main.mineinfo.history;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.model.Feed;
import com.garnomex.lib.base.monitor.BcyExceptionMonitor;
import com.garnomex.lib.base.sp.SPHelper;
import com.garnomex.lib.base.utils.BCYGson;
import com.garnomex.lib.base.utils.CollectionUtils;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;

import java.io.StringReader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class HistoryRepository {
    public static ChangeQuickRedirect patchRedirect;
    /**
     * Holds only the task most recently started by addHistory, and cancelSave acts on that one
     * alone.
     */
    private SaveHistoryTask saveTask;
    private static final Object LOCK = new Object();

    public List<Feed> loadHistory(Context context) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, this, patchRedirect, false, 1475);
        if (proxy.isSupported) {
            return (List) proxy.result;
        }
        try {
            // Any parse failure yields an empty list instead of throwing, and the "[]" default
            // gives an empty list to a user with no history.
            return (List) new Gson().fromJson(SPHelper.getString(context, "history_new" + SessionManager.getInstance().getUserSession().getUid(), "read_hsitory", "[]"), new TypeToken<List<Feed>>() {
            }.getType());
        } catch (Exception e) {
            return new ArrayList();
        }
    }

    public void addHistory(Context context, Feed feed) {
        if (PatchProxy.proxy(new Object[]{context, feed}, this, patchRedirect, false, 1477).isSupported) {
            return;
        }
        // Each call creates a new task with its own weak context and replaces the previous
        // reference.
        this.saveTask = new SaveHistoryTask(context);
        this.saveTask.execute(feed);
    }

    public void clearHistory(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, patchRedirect, false, 1476).isSupported) {
            return;
        }
        synchronized (LOCK) {
            SPHelper.putString(context, "history_new" + SessionManager.getInstance().getUserSession().getUid(), "read_hsitory", "[]");
        }
    }

    // Drops the feeds whose item ids are in the given collection and stores the rest.
    public void removeHistory(Context context, List<Feed> list, Collection<String> collection) {
        if (PatchProxy.proxy(new Object[]{context, list, collection}, this, patchRedirect, false, 1474).isSupported) {
            return;
        }
        if (CollectionUtils.nullOrEmpty(list)) {
            return;
        }
        // The caller's list is changed in place, and the whole remaining list then replaces the
        // stored history in the order given. Feeds with no detail or an empty item id are always
        // kept.
        Iterator<Feed> it = list.iterator();
        while (it.hasNext()) {
            Feed next = it.next();
            if (next != null && next.getItem_detail() != null && !TextUtils.isEmpty(next.getItem_detail().getItem_id()) && collection.contains(next.getItem_detail().getItem_id())) {
                it.remove();
            }
        }
        synchronized (LOCK) {
            SPHelper.putString(context, "history_new" + SessionManager.getInstance().getUserSession().getUid(), "read_hsitory", BCYGson.get().toJson(list));
        }
    }

    public void cancelSave() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 1478).isSupported) {
            return;
        }
        SaveHistoryTask saveHistoryTask = this.saveTask;
        if (saveHistoryTask != null) {
            // cancel(true) may interrupt the background thread, but a task that has already
            // written keeps its write.
            saveHistoryTask.cancel(true);
        }
    }

    // Moves the feed to the end of the stored history, keeping at most 300 entries.
    private static class SaveHistoryTask extends AsyncTask<Feed, Void, Feed> {
        public static ChangeQuickRedirect patchRedirect;
        /**
         * Weak, so a queued task does not keep its context alive. If the context has been
         * collected, nothing is saved.
         */
        private WeakReference<Context> contextRef;

        public SaveHistoryTask(Context context) {
            this.contextRef = new WeakReference<>(context);
        }

        @Override
        public Feed doInBackground(Feed... feeds) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{feeds}, this, patchRedirect, false, 1473);
            if (proxy.isSupported) {
                return (Feed) proxy.result;
            }
            Context context = this.contextRef.get();
            if (context != null) {
                try {
                    synchronized (LOCK) {
                    String string = SPHelper.getString(context, "history_new" + SessionManager.getInstance().getUserSession().getUid(), "read_hsitory", "[]");
                    Gson gson = new Gson();
                    JsonReader jsonReader = new JsonReader(new StringReader(string));
                    // Lenient parsing accepts loosely formed stored JSON instead of failing on it.
                    jsonReader.setLenient(true);
                    List list = (List) gson.fromJson(jsonReader, new TypeToken<List<Feed>>() {
                    }.getType());
                    // Removing an equal feed first means a re-read moves it to the end instead of
                    // adding a duplicate. With 300 entries still present, the oldest at index 0 is
                    // then dropped: 300 stored without this feed become 299 plus it, and 300
                    // including it become 299, then 300 again with it at the end.
                    list.remove(feeds[0]);
                    if (list.size() >= 300) {
                        list.remove(0);
                        list.add(feeds[0]);
                    } else {
                        list.add(feeds[0]);
                    }
                    SPHelper.putString(context, "history_new" + SessionManager.getInstance().getUserSession().getUid(), "read_hsitory", gson.toJson(list));
                    }
                    return null;
                } catch (Throwable e) {
                    BcyExceptionMonitor.ensureNotReachHere(e);
                    return null;
                }
            }
            return null;
        }
    }
}
