package com.calvito.bcywebview.biz.post.draft.contract.core;

import com.garnomex.commonbiz.model.PostItem;
import com.garnomex.plugin.publish.api.DraftContract;

import java.util.List;

/**
 * The older editors' side of the draft contract: a loaded draft arrives as onPostItemsLoaded, a
 * saved one ends the screen when it is leaving; besides, the loading and token steps and the
 * page's shown/hidden hooks the editors implement.
 */
public interface DraftsView extends DraftContract.View {
    void initProgressHelper();

    void loadPublishToken();

    void onPageShown();

    void onPageHidden();

    void onPostItemsLoaded(List<PostItem> posts);

    void finishIfLeaving();

    @Override
    default void showDraft(List<PostItem> drafts) {
        if (drafts != null) {
            onPostItemsLoaded(drafts);
        }
    }

    @Override
    default void onSaveSuccess() {
        finishIfLeaving();
    }

    @Override
    default void onDeleteSuccess() {
    }

    @Override
    default void onDeleteFail() {
    }
}
