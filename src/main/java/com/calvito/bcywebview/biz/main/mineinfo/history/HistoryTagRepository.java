/*
 * Saves and clears the current user's tag history, which is stored through SPHelper under a name
 * built from "history_TAG" plus the uid; saving is handed to SaveHistoryTagTask on a background
 * thread, and clearing writes "[]" on the calling thread.
 */
package com.calvito.bcywebview.biz.main.mineinfo.history;

import android.content.Context;

import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.lib.base.sp.SPHelper;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import de.greenrobot.daoexample.model.HistoryTagsContainer;

public class HistoryTagRepository {
    public static ChangeQuickRedirect patchRedirect;

    public void saveTags(Context context, HistoryTagsContainer historyTagsContainer) {
        if (PatchProxy.proxy(new Object[]{context, historyTagsContainer}, this, patchRedirect, false, 1479).isSupported) {
            return;
        }
        // Each call starts its own task and keeps no reference to it, so a save cannot be
        // cancelled from here.
        new SaveHistoryTagTask(context, historyTagsContainer).execute(new Void[0]);
    }

    public void clearTags(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, patchRedirect, false, 1480).isSupported) {
            return;
        }
        SPHelper.putString(context, "history_TAG" + SessionManager.getInstance().getUserSession().getUid(), "read_history_TAG", "[]");
    }
}
