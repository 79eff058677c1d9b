package com.calvito.bcywebview.biz.main.mineinfo.drafts.store;

import com.garnomex.biz.publish.draft.DraftRepository;

/**
 * A draft update or removal whose answer its caller does not wait for (the article editor's auto-save and its
 * removal of the published draft).
 */
public class DraftResultListener implements DraftRepository.DraftUpdateCallback, DraftRepository.DraftDeleteCallback {
    @Override
    public void onSuccess(String draftId) {
    }

    @Override
    public void onFailure() {
    }
}
