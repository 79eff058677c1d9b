package com.garnomex.plugin.publish.api;

import com.garnomex.commonbiz.model.PostItem;

import java.util.List;

/**
 * The local draft contract: a presenter that saves, loads and deletes drafts by key, and the views
 * that hear how each call ended.
 */
public interface DraftContract {

    interface baseView {
    }

    interface View extends baseView {

        void showDraft(List<PostItem> drafts);

        void onSaveSuccess();

        void onDeleteSuccess();

        void onDeleteFail();
    }

    interface DraftView extends baseView {
    }

    interface Presenter {

        void setView(baseView view, baseView draftView);

        void saveDraft(String key, PostItem postItem);

        void getDraft(String key);

        void deleteDraft(String key);

        void deleteAllDraft();

        void queryAllDraft();

        int queryLocalDraftCount();
    }
}
