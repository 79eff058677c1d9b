/*
 * Stores post drafts as Gson JSON strings in a per-user KV instance, one entry per draft key,
 * whose ID is the session uid followed by "publish_draft". Every operation looks that KV up again
 * from the current session, so drafts follow whichever user is signed in when the call is made.
 * Loading parses each string back into a PostItem and sets afterTimingTime by comparing the
 * current time with timingTime. Callbacks run inline on the calling thread, and every method that
 * takes a callback tolerates a null one.
 */
package com.garnomex.biz.publish.draft.model;

import android.text.TextUtils;

import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.model.PostItem;
import com.garnomex.lib.base.kv.KV;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class DraftStoreImpl implements DraftStore {
    /**
     * When patchRedirect is set, PatchProxy may supply a method's result in place of running its
     * body.
     */
    public static ChangeQuickRedirect patchRedirect;

    @Override
    public void loadDraft(String key, DraftCallback callback) {
        if (PatchProxy.proxy(new Object[]{key, callback}, this, patchRedirect, false, 11104).isSupported) {
            return;
        }
        List<PostItem> draft = fetchDraft(key);
        if (callback == null) {
            return;
        }
        // fetchDraft returns null when the KV store is unavailable or no draft is stored under the
        // key. Otherwise the list holds exactly one item.
        if (draft == null) {
            callback.onFailure();
        } else {
            callback.onSuccess(draft);
        }
    }

    @Override
    public void saveDraft(String key, PostItem postItem, DraftCallback callback) {
        if (PatchProxy.proxy(new Object[]{key, postItem, callback}, this, patchRedirect, false, 11106).isSupported) {
            return;
        }
        // The modification time is stamped before the uid check, so the caller's item is changed
        // even when the save then fails.
        postItem.setSinceModify(System.currentTimeMillis());
        // Only saving checks for an empty uid; with an empty uid the KV ID would be just
        // "publish_draft".
        if (TextUtils.isEmpty(SessionManager.getInstance().getUserSession().getUid())) {
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }
        // The whole PostItem is serialized to JSON and stored under the caller's key.
        KV.withID(SessionManager.getInstance().getUserSession().getUid() + "publish_draft")
                .put(key, new Gson().toJson(postItem));
        if (callback != null) {
            callback.onSuccess(null);
        }
    }

    @Override
    public void loadAllDrafts(DraftCallback callback) {
        if (PatchProxy.proxy(new Object[]{callback}, this, patchRedirect, false, 11108).isSupported) {
            return;
        }
        KV kv = KV.withID(SessionManager.getInstance().getUserSession().getUid() + "publish_draft");
        if (kv == null) {
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }
        String[] allKeys = kv.allKeys();
        // An empty store is reported as a failure, not as success with an empty list.
        if (allKeys == null || allKeys.length < 1) {
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }
        List<PostItem> result = new ArrayList<>();
        for (String key : allKeys) {
            String string = kv.getString(key);
            PostItem postItem = new Gson().fromJson(string, PostItem.class);
            // timingTime is in seconds and is scaled to milliseconds before the comparison; for
            // example, 1000 becomes 1,000,000 ms, and the flag turns true once currentTimeMillis
            // reaches that value. The 1000L keeps the product in long arithmetic.
            postItem.afterTimingTime = System.currentTimeMillis() >= postItem.timingTime * 1000L;
            result.add(postItem);
        }
        if (callback != null) {
            callback.onSuccess(result);
        }
    }

    private List<PostItem> fetchDraft(String key) {
        // Synchronous helper behind loadDraft; it returns a one-item list or null.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{key}, this, patchRedirect, false, 11107);
        if (proxy.isSupported) {
            return (List) proxy.result;
        }
        KV kv = KV.withID(SessionManager.getInstance().getUserSession().getUid() + "publish_draft");
        if (kv == null) {
            return null;
        }
        List<PostItem> result = new ArrayList<>();

        String string = kv.getString(key);
        PostItem postItem = new Gson().fromJson(string, PostItem.class);
        if (postItem == null) {
            return null;
        }
        // The same due-time rule as loadAllDrafts, so a draft reads the same whichever way it is
        // loaded.
        postItem.afterTimingTime = System.currentTimeMillis() >= postItem.timingTime * 1000L;
        result.add(postItem);

        return result;
    }


    @Override
    public void deleteAllDrafts(DraftCallback callback) {

    }

    @Override
    public void deleteDraft(String key, DraftCallback callback) {
        if (PatchProxy.proxy(new Object[]{key, callback}, this, patchRedirect, false, 11109).isSupported) {
            return;
        }
        KV kv = KV.withID(SessionManager.getInstance().getUserSession().getUid() + "publish_draft");
        if (kv == null) {
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }
        // The result of remove is not checked, so deleting a key that has no entry still reports
        // success.
        kv.remove(key);
        if (callback != null) {
            callback.onSuccess(null);
        }
    }

    @Override
    public int getDraftCount() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 11105);
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        // Every key in the per-user KV counts as one draft.
        KV kv = KV.withID(SessionManager.getInstance().getUserSession().getUid() + "publish_draft");
        if (kv == null) {
            return 0;
        }
        String[] allKeys = kv.allKeys();
        if (allKeys == null) {
            return 0;
        }
        // Unlike loadAllDrafts, an empty store gives 0 here rather than a failure.
        return allKeys.length;
    }
}
