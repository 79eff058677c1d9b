/*
 * Background loader for the reading history. doInBackground delegates to loadFeeds, which reads
 * through HistoryRepository, and onPostExecute passes the list to deliverResult, which calls the
 * callback on the main thread. The history is stored oldest first, since the save task appends, so
 * it is reversed here.
 */
package com.calvito.bcywebview.biz.main.mineinfo.history;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.garnomex.commonbiz.model.Feed;
import com.bytedance.common.utility.collection.b;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class LoadHistoryTask extends AsyncTask<Void, Void, List<Feed>> {
    public static ChangeQuickRedirect patchRedirect;
    /**
     * Weak, so a running load does not keep the caller's context alive.
     */
    private WeakReference<Context> contextRef;
    private Callback2 callback;

    public interface Callback2 {
        void succ(List<Feed> list);
    }

    @Override // android.os.AsyncTask
    public List<Feed> doInBackground(Void[] params) {
        return loadFeeds(params);
    }

    public LoadHistoryTask(Context context, Callback2 callback) {
        this.contextRef = new WeakReference<>(context);
        this.callback = callback;
    }

    // Loads the stored history newest first, defaulting a missing timeline type to "item".
    public List<Feed> loadFeeds(Void... params) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{params}, this, patchRedirect, false, 1485);
        if (proxy.isSupported) {
            return (List) proxy.result;
        }
        Context context = this.contextRef.get();
        // When the context has been collected, null is returned and the callback is never called.
        if (context != null) {
            List<Feed> loadHistory = new HistoryRepository().loadHistory(context);
            // The list is walked and reversed only when b.a returns false for it; otherwise it is
            // returned unchanged.
            if (!b.a(loadHistory)) {
                Iterator<Feed> it = loadHistory.iterator();
                while (it.hasNext()) {
                    Feed next = it.next();
                    // Entries saved without a timeline type get "item". The change applies only to
                    // the returned objects, not to what is stored.
                    if (TextUtils.isEmpty(next.getTl_type())) {
                        next.setTl_type("item");
                    }
                }
                Collections.reverse(loadHistory);
            }
            return loadHistory;
        }
        return null;
    }

    @Override // android.os.AsyncTask
    public void onPostExecute(List<Feed> list) {
        deliverResult(list);
    }

    public void deliverResult(List<Feed> list) {
        if (PatchProxy.proxy(new Object[]{list}, this, patchRedirect, false, 1486).isSupported) {
            return;
        }
        // A null result from a lost context is dropped without notice, so the callback only ever
        // sees non-null lists, which may be empty.
        if (list != null) {
            this.callback.succ(list);
        }
    }
}
