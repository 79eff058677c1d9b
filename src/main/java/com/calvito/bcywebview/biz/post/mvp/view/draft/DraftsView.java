package com.calvito.bcywebview.biz.post.mvp.view.draft;

import com.garnomex.commonbiz.model.PostItem;
import com.garnomex.plugin.publish.api.DraftContract;

import java.util.List;

/**
 * The older drafts page as the drafts presenter's view: its page hooks, and the drafts the presenter finds handed to
 * onDraftsLoaded.
 */
public interface DraftsView extends DraftContract.View {
    void initHelpers();

    void reloadDrafts();

    String getPageName();

    void onViewReady();

    void onResumeReady();

    void onPauseReady();

    void onDraftsLoaded(List<PostItem> draftPosts);

    void onRetry();

    @Override
    default void showDraft(List<PostItem> drafts) {
        onDraftsLoaded(drafts);
    }

    @Override
    default void onSaveSuccess() {
    }

    @Override
    default void onDeleteSuccess() {
    }

    @Override
    default void onDeleteFail() {
    }
}
