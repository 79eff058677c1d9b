package com.calvito.bcywebview.biz.post.draft.contract.core;

import com.garnomex.plugin.publish.api.DraftContract;

/** The older editors' draft presenter: the draft contract's, attached under its older name. */
public interface DraftsPresenter extends DraftContract.Presenter {
    default void attachView(DraftsView view, DraftContract.DraftView draftView) {
        setView(view, draftView);
    }
}
