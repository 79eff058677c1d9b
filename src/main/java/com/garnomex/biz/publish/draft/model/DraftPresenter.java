/*
 * Connects the draft view contract to a DraftStore by turning each store callback into a call on
 * the attached view. Views must be attached through setView or attachViews before any result
 * reaches them; until then, every callback is dropped by its view != null check. Each operation
 * passes its own anonymous DraftStore.DraftCallback. DraftStoreImpl invokes callbacks inline on
 * the calling thread, so the view is updated before the presenter method returns.
 * queryLocalDraftCount returns the store's count directly, without going through the view.
 */
package com.garnomex.biz.publish.draft.model;

import com.garnomex.commonbiz.model.PostItem;
import com.garnomex.plugin.publish.api.DraftContract;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.List;

public class DraftPresenter implements DraftContract.Presenter {
    public static ChangeQuickRedirect patchRedirect;
    private DraftContract.View view;
    private DraftContract.DraftView draftView;
    /**
     * DraftStoreImpl reads the current session uid on every call, so after a user switch this
     * presenter sees that user's drafts without being recreated.
     */
    private DraftStore store = new DraftStoreImpl();

    @Override
    public void setView(DraftContract.baseView baseView, DraftContract.baseView baseView1) {
        // The first argument must implement View and the second DraftView; otherwise the casts
        // throw ClassCastException.
        attachViews((DraftContract.View) baseView, (DraftContract.DraftView) baseView1);
    }

    @Override
    public void saveDraft(String key, PostItem postItem) {
        if (PatchProxy.proxy(new Object[]{key, postItem}, this, patchRedirect, false, 11099).isSupported) {
            return;
        }
        store.saveDraft(key, postItem, new DraftStore.DraftCallback() {
            @Override
            public void onSuccess(List<PostItem> items) {
                // Inside the anonymous callbacks, this is the callback object rather than the
                // presenter, so that is the instance PatchProxy receives.
                if (PatchProxy.proxy(new Object[]{items}, this, patchRedirect, false, 11088).isSupported) {
                    return;
                }
                // Only the fact of success is reported; the item list is ignored, and
                // DraftStoreImpl passes null here anyway.
                if (view != null) {
                    view.onSaveSuccess();
                }
            }

            @Override
            public void onFailure() {
                if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 11089).isSupported) {
                    return;
                }
                if (view != null) {
                    view.onDeleteFail();
                }
            }
        });
    }

    @Override
    public void getDraft(String key) {
        if (PatchProxy.proxy(new Object[]{key}, this, patchRedirect, false, 11103).isSupported) {
            return;
        }
        store.loadDraft(key, new DraftStore.DraftCallback() {
            @Override
            public void onSuccess(List<PostItem> items) {
                if (PatchProxy.proxy(new Object[]{items}, this, patchRedirect, false, 11090).isSupported) {
                    return;
                }
                if (view != null) {
                    // With DraftStoreImpl, a successful single load delivers a list holding
                    // exactly the one stored item.
                    view.showDraft(items);
                }
            }

            @Override
            public void onFailure() {
                if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 11091).isSupported) {
                    return;
                }
                if (view != null) {
                    // Failure reaches the view as showDraft(null) rather than as an empty list, so
                    // the view must treat null as having no draft.
                    view.showDraft(null);
                }
            }
        });
    }

    @Override
    public void deleteDraft(String key) {
        if (PatchProxy.proxy(new Object[]{key}, this, patchRedirect, false, 11100).isSupported) {
            return;
        }
        store.deleteDraft(key, new DraftStore.DraftCallback() {
            @Override
            public void onSuccess(List<PostItem> items) {
                if (PatchProxy.proxy(new Object[]{items}, this, patchRedirect, false, 11092).isSupported) {
                    return;
                }
                if (view != null) {
                    view.onDeleteSuccess();
                }
            }

            @Override
            public void onFailure() {
                if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 11093).isSupported) {
                    return;
                }
                if (view != null) {
                    view.onDeleteFail();
                }
            }
        });
    }

    @Override
    public void deleteAllDraft() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 11098).isSupported) {
            return;
        }
        // Success and failure reuse the same view calls as single-draft deletion, so the view
        // cannot tell which kind of delete finished.
        store.deleteAllDrafts(new DraftStore.DraftCallback() {
            @Override
            public void onSuccess(List<PostItem> items) {
                if (PatchProxy.proxy(new Object[]{items}, this, patchRedirect, false, 11094).isSupported) {
                    return;
                }
                if (view != null) {
                    view.onDeleteSuccess();
                }
            }

            @Override
            public void onFailure() {
                if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 11095).isSupported) {
                    return;
                }
                if (view != null) {
                    view.onDeleteFail();
                }
            }
        });
    }

    @Override
    public void queryAllDraft() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 11101).isSupported) {
            return;
        }
        // DraftStoreImpl reports an empty store through onFailure, so the view gets null rather
        // than an empty list when there are no drafts.
        store.loadAllDrafts(new DraftStore.DraftCallback() {
            @Override
            public void onSuccess(List<PostItem> items) {
                if (PatchProxy.proxy(new Object[]{items}, this, patchRedirect, false, 11096).isSupported) {
                    return;
                }
                if (view != null) {
                    view.showDraft(items);
                }
            }

            @Override
            public void onFailure() {
                if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 11097).isSupported) {
                    return;
                }
                if (view != null) {
                    view.showDraft(null);
                }
            }
        });
    }

    /**
     * Plain assignment; null views are accepted and simply silence later callbacks.
     */
    public void attachViews(DraftContract.View view, DraftContract.DraftView draftView) {
        this.view = view;
        this.draftView = draftView;
    }

    @Override
    public int queryLocalDraftCount() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 11102);
        // Synchronous and never reaches the view; DraftStoreImpl returns 0 when its KV store
        // cannot be obtained.
        return proxy.isSupported ? ((Integer) proxy.result).intValue() : store.getDraftCount();
    }
}
