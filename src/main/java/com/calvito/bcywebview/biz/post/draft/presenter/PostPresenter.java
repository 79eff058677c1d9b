package com.calvito.bcywebview.biz.post.draft.presenter;

import com.calvito.bcywebview.biz.post.draft.contract.core.DraftsPresenter;
import com.garnomex.biz.publish.draft.model.DraftPresenter;

/** The older editors' drafts, kept in the publish module's draft store. */
public class PostPresenter extends DraftPresenter implements DraftsPresenter {
}
