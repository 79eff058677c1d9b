/*
 * Records a viewed series in the current user's history on a background thread. The task holds its
 * context weakly and skips the write if the context is gone when doInBackground runs.
 * saveToHistory reads the user's JSON list, moves the series to the end, drops the oldest entry
 * once the list is full, and writes the list back.
 */
package com.garnomex.biz.bangumi.history;

import android.content.Context;
import android.os.AsyncTask;

import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.model.Bangumi;
import com.garnomex.lib.base.sp.SPHelper;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.ref.WeakReference;
import java.util.List;

public class BangumiHistoryTask extends AsyncTask<Void, Void, Void> {

    private WeakReference<Context> contextRef;
    private Bangumi bangumi;
    public static ChangeQuickRedirect patchRedirect;

    public BangumiHistoryTask(Context context, Bangumi bangumi) {
        contextRef = new WeakReference<>(context);
        this.bangumi = bangumi;
    }

    @Override
    public Void doInBackground(Void... voids) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{voids}, this, patchRedirect, false, 2344);
        if (result.isSupported) {
            return (Void) result.result;
        }
        Context context = contextRef.get();
        if (context != null) {
            saveToHistory(context);
        }

        return null;
    }

    private void saveToHistory(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, patchRedirect, false, 2343).isSupported) {
            return;
        }
        // History lives in the store "history_bangumi" plus the user id, under key "bangumi", and
        // defaults to an empty JSON array.
        String json = SPHelper.getString(context, "history_bangumi" + SessionManager.getInstance().getUserSession().getUid(), "bangumi", "[]");
        Gson gson = new Gson();
        List<Bangumi> histories = gson.fromJson(json, new TypeToken<List<Bangumi>>() {
        }.getType());
        // Removing an equal entry first moves a re-viewed series to the end instead of listing it
        // twice; for example, [A,B,C] plus B gives [A,C,B].
        histories.remove(bangumi);
        // keep only the most recent entries
        if (histories.size() >= 5) {
            // With [A,B,C,D,E] stored, adding F drops A and gives [B,C,D,E,F].
            histories.remove(0);
        }

        histories.add(bangumi);

        SPHelper.putString(context, "history_bangumi" + SessionManager.getInstance().getUserSession().getUid(), "bangumi", gson.toJson(histories));
    }

}
