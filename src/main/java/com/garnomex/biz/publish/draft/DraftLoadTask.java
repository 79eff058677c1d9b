/*
 * Loads all stored drafts for one user on a background thread and hands the list to a listener on
 * the main thread. The constructor builds a DraftDao from the application context. doInBackground
 * queries that DAO with the user id. onPostExecute passes the list to deliverResult, which calls
 * the listener only when both the listener and the list are non-null.
 */
package com.garnomex.biz.publish.draft;

import android.os.AsyncTask;

import com.garnomex.commonbiz.model.DraftContainer;
import com.garnomex.lib.base.App;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import de.greenrobot.daoexample.dao.DraftDao;

import java.util.List;

/**
 * 加载Draft
 */

public class DraftLoadTask extends AsyncTask<Void, Void, List<DraftContainer>>{
    public static ChangeQuickRedirect patchRedirect;
    private DraftDao draftDao;
    private DraftLoadListener listener;
    private String userId;

    public DraftLoadTask(DraftLoadListener listener, String userId) {
        this.draftDao = new DraftDao(App.context());
        this.listener = listener;
        this.userId = userId;
    }

    @Override
    protected List<DraftContainer> doInBackground(Void... voids) {
        // Each method first asks PatchProxy whether patchRedirect supplies a replacement; when
        // isSupported is true, the replacement's result is used and the normal body is skipped.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{voids}, this, patchRedirect, false, 11086);
        return proxy.isSupported ? (List) proxy.result : draftDao.loadAllDrafts(userId);
    }

    @Override
    protected void onPostExecute(List<DraftContainer> draftContainerModels) {
        deliverResult(draftContainerModels);
    }

    public void deliverResult(List<DraftContainer> draftContainerModels) {
        if (PatchProxy.proxy(new Object[]{draftContainerModels}, this, patchRedirect, false, 11087).isSupported) {
            return;
        }
        if (listener != null && draftContainerModels != null) {
            listener.onResult(draftContainerModels);
        }
    }

    public interface DraftLoadListener {
        void onResult(List<DraftContainer> draftContainerModels);
    }

}
