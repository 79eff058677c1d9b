/*
 * Declares string-keyed draft storage operations that report their outcome through DraftCallback,
 * plus a synchronous count.
 */
package com.garnomex.biz.publish.draft.model;

import com.garnomex.commonbiz.model.PostItem;

import java.util.List;

public interface DraftStore {

    void loadDraft(String key, DraftCallback callback);

    void saveDraft(String key, PostItem item, DraftCallback callback);

    void loadAllDrafts(DraftCallback callback);

    void deleteAllDrafts(DraftCallback callback);

    void deleteDraft(String key, DraftCallback callback);

    int getDraftCount();

    /**
     * On success, items carries the loaded drafts; DraftStoreImpl passes null for operations that
     * load nothing.
     */
    interface DraftCallback {
        void onSuccess(List<PostItem> items);

        void onFailure();
    }
}
