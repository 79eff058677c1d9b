/*
 * A deprecated ListAdapter for feeds that adds optional list chrome on top of the delegates passed
 * in: a placeholder row inside the item list, a load-more footer and a progress footer. Each
 * setter records a flag and registers the matching delegate. The inner DefaultFeedListController
 * then applies replace, prepend and append calls to the shared item, header and footer lists, and
 * after each call repositions the placeholder and footers using those flags and the single footer
 * models held by the adapter. The setters must run before feeds arrive, because every update
 * returns early while its flag is false. Most methods first call PatchProxy.proxy and, when the
 * result reports isSupported, return that result instead of running their body.
 */
package com.garnomex.commonbiz.feedcore;

import android.view.View;

import com.garnomex.commonbiz.feedcore.footer.FeedFooterState;
import com.garnomex.commonbiz.feedcore.footer.FooterMarker;
import com.garnomex.commonbiz.feedcore.footer.FooterRefreshDelegate;
import com.garnomex.commonbiz.feedcore.footer.FooterRetryDelegate;
import com.garnomex.commonbiz.feedcore.ban.NoticeDelegate;
import com.garnomex.commonbiz.feedcore.footer.state.ProgressDelegate;
import com.garnomex.commonbiz.feedcore.footer.state.ProgressModel;
import com.garnomex.commonbiz.model.Feed;
import com.garnomex.commonbiz.widget.loading.ProgressState;
import com.garnomex.lib.list.Delegate;
import com.garnomex.lib.list.ListAdapter;
import com.garnomex.lib.list.ListContext;
import com.garnomex.lib.list.ListController;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

@Deprecated
public class FeedAdapter extends ListAdapter {
    /**
     * Shared by every PatchProxy.proxy call in this class along with a per-call number; whenever
     * the returned result is supported, the calling method returns early with it.
     */
    public static ChangeQuickRedirect patchRedirect;

    /**
     * Builds a fresh DefaultFeedListController on each call unless redirected, wired to this
     * adapter through ProxyController.
     */
    @Override
    public ListController createController() {
        return createDefaultController();
    }

    /**
     * Goes through getDefaultController, which casts the base class controller to
     * FeedListController, so a base controller of any other type fails here with
     * ClassCastException.
     */
    @Override
    public ListController getController() {
        return getDefaultController();
    }

    /**
     * When true, updatePlaceholder keeps placeholderItem inside the item list, just after freshly
     * prepended feeds.
     */
    private boolean hasPlaceholder = false;

    /**
     * One final instance, so getItemIndex, moveItem and removeItem always refer to the same
     * object.
     */
    private final Object placeholderItem = new FooterMarker();

    private boolean hasLoadMore = false;
    /**
     * The one load-more footer model. onLoadMoreStart sets its int state to 0. onRefreshEnd sets
     * 1, as does appendFeeds when b.a(feeds) is true. appendFeeds(null) sets 2. Replaces, other
     * appends and onLoadMoreEnd set -1. hasMoreData reads it back.
     */
    private final FeedFooterState loadMoreFooter = new FeedFooterState();

    private boolean hasProgressFooter = false;
    /**
     * Progress footer model; updateProgressFooter sets its ProgressState before adding or
     * refreshing it.
     */
    private final ProgressModel progressFooter = new ProgressModel();

    public FeedAdapter(ListContext listContext, List<Delegate> initialDelegates) {
        super(listContext, initialDelegates);
        // Runs after super(...), so NoticeDelegate and the FeedEventSubscriber proxy are
        // registered before any delegate the setters add later.
        initDelegates();
    }

    private void initDelegates() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 18716).isSupported) {
            return;
        }
        getDelegateManager().addDelegate(new NoticeDelegate());
        setEventBusProxy(new FeedEventSubscriber());
    }

    public FeedListController createDefaultController() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 18720);
        return patchProxyResult.isSupported ? (FeedListController) patchProxyResult.result : new DefaultFeedListController();
    }

    public FeedListController getDefaultController() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 18718);
        return patchProxyResult.isSupported ? (FeedListController) patchProxyResult.result : (FeedListController) super.getController();
    }

    public FeedAdapter setPlaceholderEnabled(boolean enabled, Function0<Unit> clickListener) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{Byte.valueOf(enabled ? (byte) 1 : (byte) 0), clickListener}, this, patchRedirect, false, 18717);
        if (patchProxyResult.isSupported) {
            return (FeedAdapter) patchProxyResult.result;
        }
        // The flag is set on every call, but a FooterRefreshDelegate is registered only when
        // enabled, and each enabled call registers another one. Passing false leaves already
        // registered delegates in place while updatePlaceholder stops acting.
        hasPlaceholder = enabled;

        if (enabled) {
            FooterRefreshDelegate delegate = new FooterRefreshDelegate(clickListener);
            getDelegateManager().addDelegate(delegate);
        }

        return this;
    }

    public FeedAdapter setLoadMoreEnabled(boolean loadMoreEnabled, Function0<Unit> retryListener) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{Byte.valueOf(loadMoreEnabled ? (byte) 1 : (byte) 0), retryListener}, this, patchRedirect, false, 18719);
        if (patchProxyResult.isSupported) {
            return (FeedAdapter) patchProxyResult.result;
        }
        // Same pattern as setPlaceholderEnabled, with a FooterRetryDelegate that receives
        // retryListener. With the flag false, every load-more footer update returns early.
        hasLoadMore = loadMoreEnabled;

        if (loadMoreEnabled) {
            FooterRetryDelegate delegate = new FooterRetryDelegate(retryListener);
            getDelegateManager().addDelegate(delegate);
        }

        return this;
    }

    public FeedAdapter setProgressFooterEnabled(boolean progressFooterEnabled) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{Byte.valueOf(progressFooterEnabled ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 18715);
        if (patchProxyResult.isSupported) {
            return (FeedAdapter) patchProxyResult.result;
        }
        hasProgressFooter = progressFooterEnabled;

        // Unlike the other two setters, this registers a ProgressDelegate even when the flag is
        // false. Its retry clicks go to onActionClicked and on to the ActionListener.
        ProgressDelegate progressDelegate = new ProgressDelegate();
        progressDelegate.setRetryListener(this::onActionClicked);
        getDelegateManager().addDelegate(progressDelegate);

        return this;
    }

    private ActionListener actionListener;

    /**
     * No PatchProxy check here. The listener is read at click time, so it can be set before or
     * after setProgressFooterEnabled, and a null listener makes retry clicks do nothing.
     */
    public FeedAdapter setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
        return this;
    }

    private void onActionClicked(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, patchRedirect, false, 18714).isSupported) {
            return;
        }
        if (actionListener != null) {
            actionListener.onAction();
        }
    }

    public interface ActionListener {
        void onAction();
    }

    /**
     * Works on the itemList, headerList and footerList exposed by ProxyController for the
     * enclosing adapter, and reads the outer flags and footer models directly.
     */
    private class DefaultFeedListController extends ProxyController implements FeedListController {
        public static ChangeQuickRedirect patchRedirect;

        DefaultFeedListController() {
            super(FeedAdapter.this);
        }

        @Override
        public void replaceFeeds(List<Feed> feeds) {
            if (PatchProxy.proxy(new Object[]{feeds}, this, patchRedirect, false, 18700).isSupported) {
                return;
            }
            // A null list is ignored entirely, leaving items, footer and placeholder untouched.
            // Otherwise the footer goes to state -1, and passing 0 to updatePlaceholder removes
            // the placeholder.
            if (feeds == null) {
                return;
            }
            replaceItems(feeds);
            updateLoadMoreFooter(-1);
            updatePlaceholder(0);
        }

        @Override
        public void replaceFeedsWithHeaders(List<Feed> feeds, List<Object> headers) {
            if (PatchProxy.proxy(new Object[]{feeds, headers}, this, patchRedirect, false, 18703).isSupported) {
                return;
            }
            // Unlike replaceFeeds, there is no null check: feeds and headers go to replaceList as
            // given, with null as the third argument, and then the same footer and placeholder
            // reset follows.
            replaceList(headers, feeds, null);
            updateLoadMoreFooter(-1);
            updatePlaceholder(0);
        }

        @Override
        public void prependFeeds(List<Feed> feeds) {
            if (PatchProxy.proxy(new Object[]{feeds}, this, patchRedirect, false, 18698).isSupported) {
                return;
            }
            if (feeds == null) {
                return;
            }
            // New feeds go in front of the existing ones in their given order. The placeholder
            // then moves to index feeds.size(): after 3 new feeds it sits at index 3, between new
            // and old items, while an empty list (size 0) removes it.
            if (!com.bytedance.common.utility.collection.b.a(feeds)) {
                itemList.addAll(0, feeds);
                adapter.notifyDataSetChanged();
            }
            updatePlaceholder(feeds.size());
        }

        @Override
        public void prependFeedsWithHeaders(List<Feed> feeds, List<Object> headers) {
            if (PatchProxy.proxy(new Object[]{feeds, headers}, this, patchRedirect, false, 18712).isSupported) {
                return;
            }
            if (feeds == null) {
                // Null feeds become an empty list, so feeds.size() below is 0 and the placeholder
                // is removed. Null headers keep the current header list.
                feeds = new ArrayList<>();
            }
            if (headers != null) {
                //只保留最新获取的header
                headerList.clear();
                headerList.addAll(headers);
            }
            if (!com.bytedance.common.utility.collection.b.a(feeds)) {
                itemList.addAll(0, feeds);
            }
            // The outer adapter is notified even when no feed was inserted, so a change to the
            // headers alone still redraws.
            FeedAdapter.this.notifyDataSetChanged();
            updatePlaceholder(feeds.size());
        }

        @Override
        public void appendFeeds(List<Feed> feeds) {
            if (PatchProxy.proxy(new Object[]{feeds}, this, patchRedirect, false, 18704).isSupported) {
                return;
            }
            if (feeds != null) {
                // A non-null list is added and the footer set to 1 or -1 by the b.a result. A null
                // list sets state 2 without touching the items.
                addItems(feeds);

                int state = com.bytedance.common.utility.collection.b.a(feeds) ? 1 : -1;
                updateLoadMoreFooter(state);

            } else {
                updateLoadMoreFooter(2);
            }
        }

        private void updateProgressFooter(ProgressState state) {
            if (PatchProxy.proxy(new Object[]{state}, this, patchRedirect, false, 18699).isSupported) {
                return;
            }

            if (!hasProgressFooter) {
                return;
            }
            int contentCount = getItemCount();
            // The progress footer appears only while getItemCount() is 0 or less and a state is
            // given; otherwise it is removed. For example, showProgressFail on a list holding 5
            // items removes the footer instead of showing the failure.
            if (state != null && contentCount <= 0) {
                progressFooter.setState(state);
                if (getFooterIndex(progressFooter) >= 0) {
                    // A footer that is already added is refreshed via updateFooter with the
                    // current time, instead of being added a second time.
                    updateFooter(progressFooter, System.currentTimeMillis());
                } else {
                    addFooter(progressFooter);
                }
            } else {
                if (getFooterIndex(progressFooter) >= 0) {
                    removeFooter(progressFooter);
                }
            }
        }

        // Shows the load-more footer with the given state, or removes it while the list has no items.
        private void updateLoadMoreFooter(int state) {
            if (PatchProxy.proxy(new Object[]{state}, this, patchRedirect, false, 18707).isSupported) {
                return;
            }
            if (!hasLoadMore) {
                return;
            }
            int contentCount = getItemCount();
            if (contentCount > 0) {
                if (getFooterIndex(loadMoreFooter) >= 0) {
                    // The state is set before both updateFooter and addFooter, so the footer gets
                    // the new state either way. When the list is empty, the footer is removed and
                    // the requested state is dropped.
                    loadMoreFooter.setState(state);
                    updateFooter(loadMoreFooter, System.currentTimeMillis());
                } else {
                    loadMoreFooter.setState(state);
                    addFooter(loadMoreFooter);
                }
            } else {
                if (getFooterIndex(loadMoreFooter) >= 0) {
                    removeFooter(loadMoreFooter);
                }
            }
        }

        private void updatePlaceholder(int righthead) {
            if (PatchProxy.proxy(new Object[]{righthead}, this, patchRedirect, false, 18695).isSupported) {
                return;
            }
            if (!hasPlaceholder) {
                return;
            }

            // righthead is the index for the placeholder, and 0 or less removes it. An existing
            // placeholder is moved rather than added again, which keeps a single copy in the list.
            if (righthead > 0) {
                if (getItemIndex(placeholderItem) >= 0) {
                    moveItem(righthead, placeholderItem);
                } else {
                    addItem(righthead, placeholderItem);
                }
            } else {
                if (getItemIndex(placeholderItem) >= 0) {
                    removeItem(placeholderItem);
                }
            }
        }

        @Override
        public void onLoadMoreStart() {
            if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 18708).isSupported) {
                return;
            }
            if (!hasLoadMore) {
                return;
            }
            // Posted to the main handler, so the footer change runs later on that thread whichever
            // thread calls this. hasLoadMore is checked here and again inside updateLoadMoreFooter
            // when the post runs.
            FeedAdapter.this.getListContext().getMainHandler().post(this::showLoadMoreFooterLoading);
        }

        private void showLoadMoreFooterLoading() {
            if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 18713).isSupported) {
                return;
            }
            updateLoadMoreFooter(0);
        }

        @Override
        public void onLoadMoreEnd() {
            if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 18697).isSupported) {
                return;
            }
            if (!hasLoadMore) {
                return;
            }
            // Posted the same way as onLoadMoreStart; when it runs, the footer goes to state -1.
            FeedAdapter.this.getListContext().getMainHandler().post(this::hideLoadMoreFooter);
        }

        private void hideLoadMoreFooter() {
            if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 18702).isSupported) {
                return;
            }
            updateLoadMoreFooter(-1);
        }

        @Override
        public void onRefreshEnd() {
            if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 18709).isSupported) {
                return;
            }
            if (!hasLoadMore) {
                return;
            }
            // Posted, then sets state 1, which is the value hasMoreData tests for.
            FeedAdapter.this.getListContext().getMainHandler().post(this::showLoadMoreFooterDone);
        }

        private void showLoadMoreFooterDone() {
            if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 18705).isSupported) {
                return;
            }
            updateLoadMoreFooter(1);
        }

        @Override
        public boolean hasMoreData() {
            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 18696);
            // True only when load-more is enabled and the footer's last state is 1.
            return patchProxyResult.isSupported ? (Boolean) patchProxyResult.result : hasLoadMore && loadMoreFooter.getState() == 1;
        }

        @Override
        public void showProgressLoading() {
            if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 18701).isSupported) {
                return;
            }
            if (!hasProgressFooter) {
                return;
            }
            // ING, FAIL and null map to the loading, failed and hidden paths of
            // updateProgressFooter; the flag check repeats the one inside it.
            updateProgressFooter(ProgressState.ING);
        }

        @Override
        public void showProgressFail() {
            if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 18711).isSupported) {
                return;
            }
            if (!hasProgressFooter) {
                return;
            }
            updateProgressFooter(ProgressState.FAIL);
        }

        @Override
        public void hideProgressFooter() {
            if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 18706).isSupported) {
                return;
            }
            if (!hasProgressFooter) {
                return;
            }
            updateProgressFooter(null);
        }

        @Override
        public boolean canShowProgressFooter() {
            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 18710);
            // True when the feature is enabled and the progress footer is not in footerList. This
            // uses footerList.contains, whereas updateProgressFooter uses getFooterIndex.
            return patchProxyResult.isSupported ? (Boolean) patchProxyResult.result : hasProgressFooter && !footerList.contains(progressFooter);
        }
    }
}
