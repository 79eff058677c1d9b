/*
 * Shows a user's feed on a profile page, filtered to posts or likes, as a header followed by
 * either a single-column list adapter or a three-column grid adapter, both held in one
 * ConcatAdapter. onCreateView reads the arguments, builds the adapters and grid layout, and wires
 * load-more. reloadFeed resets the paging cursor `since` to "0" and calls initAction, which asks
 * the presenter for a page. Results return through showFeeds, showAsks and the error callbacks,
 * which fill the current adapter, insert the ask greeting, update the progress view and advance
 * `since`. The `loading` and `reloadPending` flags allow only one request at a time, and a reload
 * asked for during a request is deferred until its result arrives.
 */
package com.garnomex.biz.user.detail.view;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.garnomex.biz.user.R;
import com.garnomex.biz.user.detail.IdCallback;
import com.garnomex.biz.user.detail.IndexCallback;
import com.garnomex.biz.user.detail.CompactGridDecoration;
import com.garnomex.biz.user.detail.contract.ProfileContract;
import com.garnomex.biz.user.detail.presenter.UserContentPresenter;
import com.garnomex.biz.user.detail.feed.BaseFeedAdapter;
import com.garnomex.biz.user.detail.feed.FeedHeaderAdapter;
import com.garnomex.biz.user.detail.feed.UserFeedAdapter;
import com.garnomex.biz.user.detail.feed.UserPostAdapter;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.layoutmanager.SafeGridLayoutManager;
import com.garnomex.commonbiz.model.Ask;
import com.garnomex.commonbiz.model.Feed;
import com.garnomex.commonbiz.model.PrivacySetting;
import com.garnomex.commonbiz.model.TopAbility;
import com.garnomex.commonbiz.model.collection.CollectionList;
import com.garnomex.commonbiz.service.feed.service.IFeedService;
import com.garnomex.commonbiz.service.user.request.UserPlaceholder;
import com.garnomex.commonbiz.service.user.request.UserTag;
import com.garnomex.commonbiz.service.user.service.IUserService;
import com.garnomex.commonbiz.text.TextUtils2;
import com.garnomex.commonbiz.widget.loading.BcyProgress;
import com.garnomex.commonbiz.widget.loading.ProgressState;
import com.garnomex.commonbiz.widget.recyclerview.concat.ConcatAdapter;
import com.garnomex.commonbiz.widget.smartrefresh.SmartRefreshRecycleView;
import com.garnomex.design.dialog.ConfirmDialog;
import com.garnomex.design.dialog.ListDialog;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.monitor.fps.FpsPageScrollListener;
import com.garnomex.lib.base.sp.SPHelper;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.EventLogger;
import com.garnomex.lib.base.utils.CollectionUtils;
import com.garnomex.lib.cmc.CMC;
import com.garnomex.lib.list.SimpleImpressionManager;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.BCYNetError;
import com.bytedance.article.common.monitor.stack.ErrorLogger;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.scwang.smartrefresh.layout.a.j;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implements ProfileContract.ProfileView so that feedPresenter, built with this fragment as its
 * view, delivers results through the show* callbacks below.
 */
public class UserDetailFragment2 extends UserDetailBase implements ProfileContract.ProfileView {
    /**
     * Passed to every PatchProxy.proxy call; each method first asks PatchProxy and, when the
     * result isSupported, returns early or returns the proxied result instead of running its own
     * body.
     */
    public static ChangeQuickRedirect patchRedirect;

    /**
     * Argument keys and filter values; filterType is compared with FILTER_POST and FILTER_LIKE
     * throughout to choose requests, header flags and empty-state text.
     */
    public static final String ARG_FILTER = "filter";
    public static final String ARG_UID = "uid";
    public static final String FILTER_LIKE = "like";
    public static final String FILTER_POST = "post";

    /**
     * Set only from the top-ability response; it decides which dialog onFirstId shows, and it
     * stays false until that response arrives or when the request throws.
     */
    private boolean canTopWork;
    /**
     * Single-column UserPostAdapter, created lazily in switchAdapter and kept for reuse; only this
     * adapter gets the top-work and position listeners.
     */
    private BaseFeedAdapter listAdapter;

    /**
     * Three-column UserFeedAdapter, created lazily in switchAdapter and kept for reuse when the
     * layout is toggled back.
     */
    private BaseFeedAdapter gridAdapter;

    /**
     * Whichever of listAdapter or gridAdapter is currently inside concatAdapter; showFeeds and
     * showAsks always write into this one.
     */
    private BaseFeedAdapter feedAdapter;
    private ConcatAdapter concatAdapter;

    private BcyProgress progressView;

    /**
     * Set by initAction and cleared by showFeeds or showAskError, so only one page request is in
     * flight; reloadPending records a reload asked for meanwhile.
     */
    private boolean loading = false;
    private boolean reloadPending = false;

    private RecyclerView recyclerView;
    private SmartRefreshRecycleView refreshView;
    private View.OnClickListener retryListener;
    /**
     * When true the grid adapter is used and feed items take one span; it also goes to the
     * presenter as the last load argument and sets the tracked layout_type.
     */
    private boolean isLikeMode = false;
    private boolean isSortMode = false;

    /**
     * Stays "post" when no arguments are given; otherwise replaced by the ARG_FILTER argument.
     */
    private String filterType = FILTER_POST;
    /**
     * Paging cursor: "0" requests the first page, and after each page it becomes the getSince
     * value of the adapter's last feed.
     */
    private String since = "0";

    private String userId = "";
    /**
     * feedLoaded and askLoaded let the feed and ask responses arrive in either order; whichever
     * comes second inserts the greeting or shows the empty state.
     */
    private boolean feedLoaded;
    private boolean askLoaded;
    private Ask ask;
    private FeedHeaderAdapter headerAdapter;
    private FpsPageScrollListener scrollListener;
    private NestedScrollView scrollView;
    /**
     * Built with this fragment as its view, so its responses call back into showFeeds, showAsks
     * and the error methods.
     */
    private final UserContentPresenter feedPresenter = new UserContentPresenter(this);
    private IndexCallback feedCallback;
    /**
     * Shared by both feed adapters and paused or resumed with the fragment's visibility.
     */
    private final SimpleImpressionManager impressionManager = new SimpleImpressionManager();

    /**
     * First feed of the latest first page, or null when that page was empty; showAsks uses it to
     * choose the greeting index and showTopWorkDialog checks isTopWork on it.
     */
    private Feed topWork;
    private IdCallback topWorkHandler;
    private View errorView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registers with EventBus so the @Subscribe methods receive session and user events;
        // onDestroy unregisters to match.
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, patchRedirect, false, 13910).isSupported) {
            return;
        }

        super.onCreate(savedInstanceState);

        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, patchRedirect, false, 13917);
        if (proxyResult.isSupported) {
            return (View) proxyResult.result;
        }

        // initData must run before initUi because initAdapters reads isLikeMode, userId and
        // filterType, and initArgs must come last because it uses the refreshView found by initUi.
        View contentView = inflater.inflate(R.layout.user_detail_fragment, null);
        initData();
        initUi(contentView);
        initArgs();
        return contentView;
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 13922).isSupported) {
            return;
        }

        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (listAdapter != null) {
            listAdapter.release();
        }
    }

    @Override
    public void onLoadData() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 13914).isSupported) {
            return;
        }

        // Loads the first page through the same deferred-reload path as every other refresh.
        reloadFeed();

    }

    @Override
    public void initData() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 13924).isSupported) {
            return;
        }

        // Without arguments, userId stays "" and filterType stays "post".
        if (getArguments() != null) {
            userId = getArguments().getString(ARG_UID);
            filterType = getArguments().getString(ARG_FILTER);
        }

            // The like filter starts in grid mode; any other filter starts in list mode and
            // fetches the top ability, which only the list adapter's top-work menu uses.
            if (TextUtils2.isNonEmptyEqual(filterType, FILTER_LIKE)) {
                isLikeMode = true;
            } else {
                isLikeMode = false;
            loadTopAbility();
        }

    }

    private void loadTopAbility() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 13927).isSupported) {
            return;
        }

        // Long.parseLong throws NumberFormatException for a non-numeric userId such as the default
        // "", and that exception, like any other thrown while sending the request, leaves
        // canTopWork false.
        try {
            if (CMC.getService(IUserService.class) != null) {
                // The answer arrives asynchronously; until then canTopWork keeps its earlier
                // value.
                CMC.getService(IUserService.class).getTopAbility(Long.parseLong(userId), new BCYDataCallback<TopAbility>() {
                    public static ChangeQuickRedirect patchRedirect;

                    @Override
                    public void onDataResult(TopAbility result) {
                        handleTopAbility(result);
                    }

                    public void handleTopAbility(TopAbility topAbility) {
                        if (PatchProxy.proxy(new Object[]{topAbility}, this, patchRedirect, false, 13898).isSupported) {
                            return;
                        }

                        canTopWork = topAbility.isAble();
                    }
                });
            }
        } catch (Exception e) {
            canTopWork = false;
        }

    }

    /**
     * Depends on topWork having been set by a non-empty first page; if that feed is already pinned
     * the user must confirm a replacement, otherwise the chosen feed is pinned directly.
     */
    private void showTopWorkDialog(long topWorkId) {
        if (PatchProxy.proxy(new Object[]{new Long(topWorkId)}, this, patchRedirect, false, 13939).isSupported) {
            return;
        }

        if (getContext() == null) {
            return;
        }

        if (topWork.isTopWork()) {
            new ConfirmDialog.Builder(getContext())
                    .setDescString(getContext().getString(R.string.already_have_top_work))
                    .setCancelString(getContext().getString(R.string.do_not_replace))
                    .setActionString(getContext().getString(R.string.replace))
                    .setActionClickListener(v -> onTopWorkConfirmed(topWorkId, v))
                    .create().safeShow();
        } else {
            stickTopWork2(topWorkId);
        }

    }

    private void onTopWorkConfirmed(long topWorkId, View v) {

        if (PatchProxy.proxy(new Object[]{new Long(topWorkId), v}, this, patchRedirect, false, 13945).isSupported) {
            return;
        }
        stickTopWork2(topWorkId);

    }

    /**
     * Asks the user service to pin the feed and reloads from the first page once a result comes
     * back.
     */
    private void stickTopWork2(long topWorkId) {
        if (PatchProxy.proxy(new Object[]{new Long(topWorkId)}, this, patchRedirect, false, 13929).isSupported) {
            return;
        }

        if (CMC.getService(IUserService.class) != null) {
            CMC.getService(IUserService.class).stickTopWork(topWorkId, new BCYDataCallback<String>() {
                public static ChangeQuickRedirect patchRedirect;

                @Override
                public void onDataResult(String result) {
                    handleTopWorkResult(result);
                }

                public void handleTopWorkResult(String result) {
                    if (PatchProxy.proxy(new Object[]{result}, this, patchRedirect, false, 13899).isSupported) {
                        return;
                    }

                    reloadFeed();
                }

            });
        }
        // Runs right after the request is sent, without waiting for its result.
        recyclerView.smoothScrollToPosition(0);

    }

    @Override
    public void initUi(View contentView) {
        if (PatchProxy.proxy(new Object[]{contentView}, this, patchRedirect, false, 13938).isSupported) {
            return;
        }

        // The RecyclerView is taken from inside the refresh wrapper, so scrolling and adapters go
        // through recyclerView while load-more callbacks go through refreshView.
        refreshView = contentView.findViewById(R.id.user_recycler_view);
        recyclerView = refreshView.recycleView;
        scrollView = contentView.findViewById(R.id.nested_scroll_view);
        progressView = contentView.findViewById(R.id.user_feed_progress);

        // Adapters must exist before setupRecyclerView, because its span lookup reads
        // concatAdapter and feedAdapter.
        initAdapters();
        setupRecyclerView();
        recyclerView.setAdapter(concatAdapter);

        // The progress view starts in the loading state and stays there until hideProgress,
        // showEmptyState or showLoadFailed changes it.
        progressView.setRetryOnline(true);
        progressView.setVisible(true);
        progressView.setState(ProgressState.ING);

        // Applies a listener given through setRetryListener before the view existed.
        if (retryListener != null) {
            progressView.setOnRetryListener(retryListener);
        }
    }

    private void initAdapters() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 13919).isSupported) {
            return;
        }

        // On this first call oldAdapter and concatAdapter are both null, so switchAdapter only
        // picks feedAdapter and neither swaps adapters nor reloads.
        switchAdapter();

        // Header flags: single-column when not in grid mode, whether the viewed user is the
        // logged-in user, and whether the post filter is active.
        headerAdapter = new FeedHeaderAdapter(!isLikeMode, TextUtils
                .equals(SessionManager.getInstance().getUserSession().getUid(), userId),
                TextUtils.equals(filterType, FILTER_POST));
        headerAdapter.setListener(() -> toggleLayoutMode());

        // The header comes first, so it is at position 0 and the feed items follow it.
        concatAdapter = new ConcatAdapter(headerAdapter, feedAdapter);
    }

    /**
     * Created lazily and attached to the RecyclerView only while grid mode is active.
     */
    CompactGridDecoration itemDecoration;

    private void toggleLayoutMode() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 13911).isSupported) {
            return;
        }

        // Ignored during a request, because showFeeds writes into whichever adapter feedAdapter
        // names when the response arrives.
        if (loading) {
            return;
        }

        // Example: from list mode isLikeMode becomes true, the header leaves single-column mode,
        // and switchAdapter installs the grid adapter and reloads page "0".
        isLikeMode = !isLikeMode;
        headerAdapter.setSingleColumn(!isLikeMode);
        switchAdapter();

        EventLogger.log(this, Event.create("click_layout_change"));
    }

    private void switchAdapter() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 13941).isSupported) {
            return;
        }

        if (getActivity() == null) {
            return;
        }

        // Kept so that the previous adapter can be removed from concatAdapter before the new one
        // is added.
        BaseFeedAdapter oldAdapter = feedAdapter;
        if (isLikeMode) {
            if (gridAdapter == null) {
                // Its flag is true only for the post filter.
                gridAdapter = new UserFeedAdapter(filterType.equals(FILTER_POST), impressionManager);
                gridAdapter.setNextHandler(this);
            }

            feedAdapter = gridAdapter;
        } else {
            if (listAdapter == null) {
                listAdapter = new UserPostAdapter(getActivity(), filterType.equals(FILTER_POST), impressionManager);
                // feedCallback is read only here, so a callback set after the list adapter exists
                // does not reach it.
                listAdapter.setListener(createTopWorkHandler());
                listAdapter.setPositionListener(feedCallback);
                listAdapter.setNextHandler(this);
            }

            feedAdapter = listAdapter;
        }

        // Skipped on the first call from initAdapters; on later calls the adapter swap, the
        // decoration change and a reload happen together, and the reload refills the new adapter
        // from page "0".
        if (concatAdapter != null && oldAdapter != null) {
            concatAdapter.removeAdapter(oldAdapter);
            concatAdapter.addAdapter(feedAdapter);

            if (isLikeMode) {
                if (itemDecoration == null) {
                    itemDecoration = new CompactGridDecoration(getActivity());
                }
                recyclerView.addItemDecoration(itemDecoration);
            } else if (itemDecoration != null) {
                recyclerView.removeItemDecoration(itemDecoration);
            }

            concatAdapter.notifyDataSetChanged();
            reloadFeed();
        }
    }

    /**
     * Does nothing when the mode is unchanged; otherwise it marks both adapters as having more
     * data and reloads, and the mode is sent only with post-filter requests.
     */
    public void setSortMode(boolean isHotListMode) {
        // The boolean goes into the proxy argument array as a Byte, 1 for true and 0 for false.
        if (PatchProxy.proxy(new Object[]{new Byte(isHotListMode ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 13912).isSupported) {
            return;
        }

        if (this.isSortMode == isHotListMode) {
            return;
        }

        this.isSortMode = isHotListMode;
        if (gridAdapter != null) {
            gridAdapter.setHasMore(true);
        }
        if (listAdapter != null) {
            listAdapter.setHasMore(true);
        }
        reloadFeed();
    }

    /**
     * Builds the top-work menu handler once and caches it; onFirstId and onSecondId receive a feed
     * id from the list adapter and open the matching dialogs.
     */
    private IdCallback createTopWorkHandler() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 13932);
        if (proxyResult.isSupported) {
            return (IdCallback) proxyResult.result;
        }

        if (topWorkHandler == null) {
            topWorkHandler = new IdCallback() {
                public static ChangeQuickRedirect patchRedirect;

                @Override
                public void onFirstId(long feedId) {
                    if (PatchProxy.proxy(new Object[]{new Long(feedId)}, this, patchRedirect, false, 13905).isSupported) {
                        return;
                    }

                    if (getContext() == null) {
                        return;
                    }

                    // With the ability, the first tap shows an explanatory confirm dialog and
                    // later taps show a one-item menu, and both lead to showTopWorkDialog; without
                    // it, the menu item opens an explanation instead.
                    if (canTopWork) {
                        if (SPHelper.getBoolean(getContext(), "first_time_show_top_dialog", true)) {
                            new ConfirmDialog.Builder(getContext())
                                    .setDescString(getContext().getString(R.string.able_top_work_desc))
                                    .setCancelString(getContext().getString(R.string.mydialog_cancel))
                                    .setActionString(getContext().getString(R.string.top_this_work_in_my_profile))
                                    .setActionClickListener(v ->
                                            onReplaceConfirmed(feedId, v)
                                    )
                                    .create().safeShow();
                            // Stored as soon as the dialog is shown, so cancelling it still
                            // switches later taps to the short menu.
                            SPHelper.putBoolean(getContext(), "first_time_show_top_dialog", false);
                        } else {
                            new ListDialog.Builder(getContext())
                                    .addItem(getContext().getString(R.string.top_this_work_in_my_profile), v ->
                                            onTopWorkOptionSelected(feedId, v)
                                    )
                                    .create().safeShow();
                        }
                    } else {
                        new ListDialog.Builder(getContext())
                                .addItem(getContext().getString(R.string.top_this_work_in_my_profile), this::onUnableTopWorkAction)
                                .create().safeShow();

                    }
                }

                private void onReplaceConfirmed(long feedId, View v) {
                    if (PatchProxy.proxy(new Object[]{new Long(feedId), v}, this, patchRedirect, false, 13906).isSupported) {
                        return;
                    }

                    showTopWorkDialog(feedId);
                }

                private void onTopWorkOptionSelected(long feedId, View v) {
                    if (PatchProxy.proxy(new Object[]{new Long(feedId), v}, this, patchRedirect, false, 13902).isSupported) {
                        return;
                    }

                    showTopWorkDialog(feedId);
                }

                private void onUnableTopWorkAction(View v) {
                    if (PatchProxy.proxy(new Object[]{v}, this, patchRedirect, false, 13907).isSupported) {
                        return;
                    }

                    // Explains why pinning is unavailable; its action opens the verification page.
                    new ConfirmDialog.Builder(getContext())
                            .setDescString(getContext().getString(R.string.unable_top_work_desc))
                            .setCancelString(getContext().getString(R.string.mydialog_cancel))
                            .setActionString(getContext().getString(R.string.how_to_be_a_verified_user))
                            .setActionClickListener(this::openVerificationLink)
                            .create().safeShow();
                }

                private void openVerificationLink(View v) {
                    if (PatchProxy.proxy(new Object[]{v}, this, patchRedirect, false, 13903).isSupported) {
                        return;
                    }

                    // Opens a fixed deep link through CMC's dispatcher.
                    CMC.dispatchDeepLink(getContext(), Uri.parse("https://community.example/item/detail/6632942738381734151"));
                }

                @Override
                public void onSecondId(long feedId) {
                    if (PatchProxy.proxy(new Object[]{new Long(feedId)}, this, patchRedirect, false, 13904).isSupported) {
                        return;
                    }

                    if (getContext() == null) {
                        return;
                    }

                    new ListDialog.Builder(getContext())
                            .addItem(getContext().getString(R.string.cancel_top), v ->
                                    onCancelTopWorkSelected(feedId, v)
                            )
                            .create().safeShow();
                }

                private void onCancelTopWorkSelected(long feedId, View v) {
                    if (PatchProxy.proxy(new Object[]{new Long(feedId), v}, this, patchRedirect, false, 13901).isSupported) {
                        return;
                    }

                    if (CMC.getService(IUserService.class) != null) {
                        CMC.getService(IUserService.class).cancelTopWork(feedId, new BCYDataCallback<String>() {
                            public static ChangeQuickRedirect patchRedirect;

                            @Override
                            public void onDataResult(String result) {
                                handleCancelResult(result);
                            }

                            public void handleCancelResult(String result) {
                                if (PatchProxy.proxy(new Object[]{result}, this, patchRedirect, false, 13900).isSupported) {
                                    return;
                                }

                                reloadFeed();
                            }
                        });
                    }
                }

            };
        }
        return topWorkHandler;
    }

    private void setupRecyclerView() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 13944).isSupported) {
            return;
        }

        // A three-span grid, so a span size of 3 fills a row.
        SafeGridLayoutManager layoutManager = new SafeGridLayoutManager(getActivity(), 3) {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onLayoutError(Exception e) {
                if (PatchProxy.proxy(new Object[]{e}, this, patchRedirect, false, 13908).isSupported) {
                    return;
                }

                super.onLayoutError(e);

                // The null checks allow logging even if the error happens before the adapters
                // exist.
                final int adapterCount = feedAdapter == null ? 0 : feedAdapter.getItemCount();
                final int count = concatAdapter == null ? 0 : concatAdapter.getItemCount();
                ErrorLogger.logError("user recycler view exception: " + isLikeMode + ", since: " + since + ",count: " + adapterCount + "-" + count + ", \n" + Log.getStackTraceString(e));
            }
        };
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public int getSpanSize(int position) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{position}, this, patchRedirect, false, 13909);
                if (proxyResult.isSupported) {
                    return (int) proxyResult.result;
                }

                // Feed items take one column in grid layout; everything else spans the full row
                ConcatAdapter.AdapterWrapper wrapper = concatAdapter.findWrapper(position);
                // Example: position 0 is the header and returns 3; in grid mode a feed item
                // returns 1, so three feed items share a row, and in list mode it returns 3.
                if (wrapper == null || wrapper.getAdapter() != feedAdapter) {
                    return 3;
                }

                return isLikeMode ? 1 : 3;
            }
        });

        // Turning off change animations makes notifyItemChanged redraw items in place instead of
        // cross-fading them.
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {
            SimpleItemAnimator simpleItemAnimator = (SimpleItemAnimator) itemAnimator;
            simpleItemAnimator.setSupportsChangeAnimations(false);
        }

        // Covers starting directly in grid mode, where switchAdapter did not add the decoration on
        // its first call.
        if (isLikeMode) {
            if (itemDecoration == null && getActivity() != null) {
                itemDecoration = new CompactGridDecoration(getActivity());
            }
            recyclerView.addItemDecoration(itemDecoration);
        }
        recyclerView.setLayoutManager(layoutManager);
        // Only a listener set through setScrollListener before initUi is attached.
        if (scrollListener != null) {
            recyclerView.addOnScrollListener(scrollListener);
        }
    }

    private void onRefreshTriggered(j refreshLayout) {
        if (PatchProxy.proxy(new Object[]{refreshLayout}, this, patchRedirect, false, 13943).isSupported) {
            return;
        }

        // Called by the refresh view's load-more callback and fetches the next page when one is
        // possible.
        loadMoreIfNeeded();
    }

    @Override
    public void initArgs() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 13928).isSupported) {
            return;
        }

        // Registers onRefreshTriggered as the refresh view's load-more listener.
        refreshView.setOnLoadMoreListener((com.scwang.smartrefresh.layout.f.b) this::onRefreshTriggered);
    }

    @Subscribe
    public void onUserSessionChanged(UserPlaceholder session) {
        if (PatchProxy.proxy(new Object[]{session}, this, patchRedirect, false, 13936).isSupported) {
            return;
        }

        // Reloads only when this fragment shows the logged-in user's own feed.
        if (TextUtils.equals(userId, SessionManager.getInstance().getUserSession().getUid())) {
            reloadFeed();
        }
    }

    @Subscribe
    public void onUserInfoEvent(UserTag task) {
        if (PatchProxy.proxy(new Object[]{task}, this, patchRedirect, false, 13930).isSupported) {
            return;
        }

        // Any non-null UserTag event reloads the first page.
        if (task != null) {
            reloadFeed();
        }
    }

    @Override
    public void initAction() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 13931).isSupported) {
            return;
        }

        // A second call during a request returns at once; reloadFeed turns that case into a
        // deferred reload.
        if (loading) return;
        loading = true;

        // Only the first page of the post filter calls changePrivacy and clears askLoaded, which
        // showAsks or showError set again; in every other case askLoaded is set at once so
        // showFeeds does not wait for an ask.
        if (since.equals("0") && TextUtils.equals(filterType, FILTER_POST)) {
            askLoaded = false;
            feedPresenter.changePrivacy(userId);
        } else {
            askLoaded = true;
        }

        feedLoaded = false;
        // The post filter sends isSortMode as well; a non-numeric userId throws
        // NumberFormatException, which is ignored, so no request is sent and loading stays set.
        try {
            if (TextUtils.equals(filterType, FILTER_POST)) {
                feedPresenter.loadFeedsWithFilter(Long.parseLong(userId), since, isSortMode, isLikeMode);
            } else {
                feedPresenter.loadFeeds(Long.parseLong(userId), since, isLikeMode);
            }
        } catch (NumberFormatException ignored) {
        }
    }

    private void loadMoreIfNeeded() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 13913).isSupported) {
            return;
        }

        // A cursor of "0" means no further page is known, either before the first page arrives or
        // after an empty adapter reset it, so load-more does nothing.
        if (!TextUtils.equals(since, "0")) {
            initAction();
            // Stops a fling while the next page is being requested.
            recyclerView.stopScroll();
        }
    }

    @Override
    public void loadData() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 13933).isSupported) {
            return;
        }

        // Reloads and jumps to the top; recyclerView is null before onCreateView.
        reloadFeed();
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    public void reloadFeed() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 13937).isSupported) {
            return;
        }

        // While a request is pending, the reload is deferred until its result arrives.
        if (loading) {
            reloadPending = true;
        } else {
            // Resetting the cursor makes initAction request the first page, and showFeeds then
            // replaces the adapter contents.
            since = "0";
            initAction();
        }
        if (refreshView != null) {
            // Ends any refresh indicator whether the reload started now or was deferred.
            refreshView.finishRefresh();
        }
    }

    @Override
    public void showFeedError(BCYNetError error) {

    }

    @Override
    public void showFeeds(List<Feed> feeds) {
        if (PatchProxy.proxy(new Object[]{feeds}, this, patchRedirect, false, 13940).isSupported) {
            return;
        }

        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        // The response belongs to a request made before the reload was asked for. Example: a
        // reload asked for while page 2 loads drops page 2 and fetches page "0".
        if (reloadPending) {
            reloadPending = false;
            loading = false;
            reloadFeed();
            return;
        }

        feedLoaded = true;
        // Reports a successful feed display with status 1 and no message; showAskError reports the
        // error status instead.
        CMC.getService(IFeedService.class).monitorFeedShow("profile", 1, null);
        loading = false;
        // First page: resetFeeds replaces the list, and a null or empty page hides the layout
        // toggle, clears topWork and stops load-more.
        if (TextUtils.equals(since, "0")) {
            if (feeds != null) {
                feedAdapter.resetFeeds(feeds);
            }

            if (feeds == null || feeds.isEmpty()) {
                topWork = null;
                headerAdapter.setShowToggle(false);
                // If the ask response has not arrived yet, nothing is shown here and showAsks
                // decides later between the greeting and the empty state.
                if (askLoaded) {
                    if (ask == null) {
                        showEmptyState();
                    } else {
                        feedAdapter.addGreeting(0, ask);
                        hideProgress();
                    }
                }
                refreshView.setNoMoreData(true);
            } else {
                headerAdapter.setShowToggle(true);
                // The first feed is remembered, and the greeting goes to index 1 so that it
                // follows this feed.
                topWork = feeds.get(0);
                // 帖子模式加上问ta
                if (askLoaded && ask != null) {
                    feedAdapter.addGreeting(1, ask);
                }
                hideProgress();
                refreshView.finishLoadMore();
            }
        } else {
            // Later pages: an empty page ends load-more, and a non-empty one is appended.
            if (feeds.isEmpty()) {
                refreshView.setNoMoreData(true);
            } else {
                refreshView.finishLoadMore();
                feedAdapter.appendFeeds(feeds);
            }
            hideProgress();
        }

        // The cursor comes from the adapter's last feed; when lastFeed is null it falls back to
        // "0", which stops load-more until the next reload.
        List<Feed> allFeed = feedAdapter.getFeeds();
        Feed lastFeed = CollectionUtils.safeGet(allFeed, allFeed.size() - 1);
        since = lastFeed != null ? lastFeed.getSince() : "0";
    }

    @Override
    public void showAskError(BCYNetError error) {
        if (PatchProxy.proxy(new Object[]{error}, this, patchRedirect, false, 13925).isSupported) {
            return;
        }

        // Clears the request flag so later loads can start, then shows the failure state, and
        // reports the status only when an error object is given.
        loading = false;
        showLoadFailed();

        if (error == null) return;
        CMC.getService(IFeedService.class).monitorFeedShow("profile", error.status, error.toString());
    }

    @Override
    public void showAsks(List<Ask> asks) {
        if (PatchProxy.proxy(new Object[]{asks}, this, patchRedirect, false, 13920).isSupported) {
            return;
        }

        // Marks the ask as answered; an empty list shows the empty state only if feeds have
        // already arrived and were empty, and leaves any earlier ask in place.
        askLoaded = true;
        if (asks == null || asks.isEmpty()) {
            if (feedLoaded && topWork == null) {
                showEmptyState();
            }
            return;
        }

        // Only the first ask is used. Example: if five feeds arrived first, topWork is set and the
        // greeting goes to index 1; if no feeds arrived, it goes to index 0.
        ask = asks.get(0);
        if (feedLoaded) {
            if (topWork != null) {
                feedAdapter.addGreeting(1, ask);
            } else {
                feedAdapter.addGreeting(0, ask);
            }
            hideProgress();
        }
    }

    @Override
    public void showError(BCYNetError error) {
        // Marks the ask as answered so that showFeeds does not wait for it.
        askLoaded = true;
    }

    private void showLoadFailed() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 13942).isSupported) {
            return;
        }

        // getString and the inflation below need an attached fragment.
        if (!isAdded()) {
            return;
        }

        // The scroll view stays visible for the failure and empty states; hideProgress hides it
        // again.
        scrollView.setVisibility(View.VISIBLE);
        progressView.setFailTexts(getString(R.string.fail_to_load), getString(R.string.click_retry));
        progressView.setMessage2Color(ContextCompat.getColor(App.context(), R.color.D_B60));
        progressView.setOneLine(false);
        progressView.setFailBias(0.2f);
        progressView.setState(ProgressState.FAIL);
    }

    private void showEmptyState() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 13926).isSupported) {
            return;
        }

        if (!isAdded()) {
            return;
        }

        scrollView.setVisibility(View.VISIBLE);
        // The custom view is inflated once and keeps the retry listener that was set at that time;
        // a later setRetryListener updates only progressView.
        if (errorView == null) {
            errorView = LayoutInflater.from(getActivity()).inflate(R.layout.user_custom_error_layout, null);
            errorView.setOnClickListener(retryListener);
            progressView.setCustomView(errorView);
        }
        TextView progressTips = errorView.findViewById(R.id.tv_progress_fail);

        // The hint depends on the filter and on whether the viewed user is the logged-in user,
        // giving four texts.
        if (TextUtils.equals(filterType, FILTER_POST)) {
            if (!SessionManager.getInstance().isSelf(userId)) {
                progressTips.setText(R.string.empty_user_post_hint);
            } else {
                progressTips.setText(R.string.encourage_user_post_hint);
            }
        } else {
            if (SessionManager.getInstance().isSelf(userId)) {
                progressTips.setText(R.string.empty_no_like_item_self);
            } else {
                progressTips.setText(R.string.empty_no_like_item);
            }
        }
        progressView.setState(ProgressState.CUSTOM);
    }

    private void hideProgress() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 13934).isSupported) {
            return;
        }

        // Clears the progress view, and hiding the scroll view removes the failure or empty state.
        progressView.setState(ProgressState.DONE);
        scrollView.setVisibility(View.GONE);
    }

    public void setRetryListener(View.OnClickListener retryListener) {
        if (PatchProxy.proxy(new Object[]{retryListener}, this, patchRedirect, false, 13935).isSupported) {
            return;
        }

        // Stored so that initUi can apply it if the view does not exist yet; otherwise it is
        // applied at once.
        this.retryListener = retryListener;
        if (progressView != null) {
            progressView.setOnRetryListener(retryListener);
        }
    }

    @Override
    public void onVisible() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 13921).isSupported) {
            return;
        }

        // Impression tracking runs only while the fragment is visible.
        impressionManager.resumeImpressions();
    }

    @Override
    public void onInvisible() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 13918).isSupported) {
            return;
        }

        impressionManager.pauseImpressions();
    }

    public void computeImpressions() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 13915).isSupported) {
            return;
        }

        // Lets callers recompute impressions, for example after scrolling.
        impressionManager.computeImpressions();
    }

    /**
     * Must be set before the list adapter is created, because switchAdapter reads it only then.
     */
    public void setFeedCallback(IndexCallback feedCallback) {
        this.feedCallback = feedCallback;
    }

    /**
     * Must be set before initUi, because setupRecyclerView attaches it only at that point.
     */
    public void setScrollListener(FpsPageScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    public void handleTrackEvent(Event event) {
        if (PatchProxy.proxy(new Object[]{event}, this, patchRedirect, false, 13923).isSupported) {
            return;
        }

        // Tags each tracked event with the current layout: "multiple" for grid mode and "single"
        // for list mode.
        if (isLikeMode) {
            event.addParams("layout_type", "multiple");
        } else {
            event.addParams("layout_type", "single");
        }
    }

    @Override
    public void showCollections(CollectionList collectionList) {

    }

    @Override
    public void showPostError(BCYNetError error) {

    }

    @Override
    public void showPrivacySetting(PrivacySetting privacySetting) {

    }
}
