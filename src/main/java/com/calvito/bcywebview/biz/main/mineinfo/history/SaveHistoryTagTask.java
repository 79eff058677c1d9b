/*
 * Background writer for the tag history. saveTag reads the current user's stored list of
 * HistoryTagsContainer through SPHelper, moves the given container to the end, trims the list and
 * writes it back under the same name. doInBackground only delegates to saveTag, and the uid is
 * read separately for the read and the write.
 */
package com.calvito.bcywebview.biz.main.mineinfo.history;

import android.content.Context;
import android.os.AsyncTask;

import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.lib.base.sp.SPHelper;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.daoexample.model.HistoryTagsContainer;

import java.lang.ref.WeakReference;
import java.util.List;

public class SaveHistoryTagTask extends AsyncTask<Void, Void, Void> {
    public static ChangeQuickRedirect patchRedirect;
    /**
     * Weak, so a queued save does not keep its context alive. If the context has been collected,
     * nothing is written.
     */
    private WeakReference<Context> contextRef;
    private HistoryTagsContainer tagsContainer;

    @Override // android.os.AsyncTask
    public Void doInBackground(Void[] params) {
        return saveTag(params);
    }

    public SaveHistoryTagTask(Context context, HistoryTagsContainer historyTagsContainer) {
        this.contextRef = new WeakReference<>(context);
        this.tagsContainer = historyTagsContainer;
    }

    // Moves the tags to the end of the stored tag history, keeping at most 20 entries.
    public Void saveTag(Void... params) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{params}, this, patchRedirect, false, 1487);
        if (proxy.isSupported) {
            return (Void) proxy.result;
        }
        Context context = this.contextRef.get();
        if (context != null) {
            String string = SPHelper.getString(context, "history_TAG" + SessionManager.getInstance().getUserSession().getUid(), "read_history_TAG", "[]");
            Gson gson = new Gson();
            List list = (List) gson.fromJson(string, new TypeToken<List<HistoryTagsContainer>>() {
            }.getType());
            // Removing an equal container first keeps a single copy. A list still holding 20 then
            // loses its oldest entry at index 0: 20 stored without this tag become 19 plus it,
            // while 20 including it drop to 19 and return to 20 with it at the end.
            list.remove(this.tagsContainer);
            if (list.size() >= 20) {
                list.remove(0);
            }
            list.add(this.tagsContainer);
            SPHelper.putString(context, "history_TAG" + SessionManager.getInstance().getUserSession().getUid(), "read_history_TAG", gson.toJson(list));
            return null;
        }
        return null;
    }
}
