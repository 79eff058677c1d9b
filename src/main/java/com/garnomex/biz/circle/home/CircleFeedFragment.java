/*
 * Shows one tab of a circle's feed. Arguments pick a branch, initUi builds a RecyclerView with a
 * FeedAdapter, and requestFeed asks CircleFeedPresenter for a page from the since cursor. The
 * presenter answers through CircleFeedView: onCircleFeedLoaded passes the page to showFeeds, which
 * strips tags, merges through FeedRepository and replaces or appends list items. Then
 * onLoadFinished or onLoadFailed clears pendingLoad and sets the progress view. The refreshing,
 * pageLoaded and pendingLoad flags are shared by these steps and keep a new request from starting
 * while one is pending. EventBus read events mark items read, and the CircleFollowManager calls go
 * to CircleFetcher.
 */
package com.garnomex.biz.circle.home;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.calvito.bcywebview.biz.main.mainpage.feed.constants.FeedRepository;
import com.garnomex.biz.circle.R;
import com.garnomex.biz.circle.home.presenter.CircleFeedPresenter;
import com.garnomex.biz.circle.utils.monitor.CircleMonitor;
import com.garnomex.biz.circle.utils.net.CircleFetcher;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.feedcore.FeedActionTypes;
import com.garnomex.commonbiz.feedcore.FeedAdapter;
import com.garnomex.commonbiz.feedcore.FeedListController;
import com.garnomex.commonbiz.feedcore.collection.CollectionCardDelegate;
import com.garnomex.commonbiz.feedcore.delegates.FeedDelegateFactory;
import com.garnomex.commonbiz.feedcore.gask.GaskBlock;
import com.garnomex.commonbiz.feedcore.stack.feed.FollowTabStack;
import com.garnomex.commonbiz.layoutmanager.SafeLinearLayoutManager;
import com.garnomex.commonbiz.model.CircleCustomBean;
import com.garnomex.commonbiz.model.CircleSince;
import com.garnomex.commonbiz.model.CircleStatus;
import com.garnomex.commonbiz.model.Feed;
import com.garnomex.commonbiz.model.TagDetail;
import com.garnomex.commonbiz.service.circle.CircleFollowManager;
import com.garnomex.commonbiz.service.detail.ids.GroupId;
import com.garnomex.commonbiz.service.detail.ids.ItemId;
import com.garnomex.commonbiz.service.feed.service.IFeedService;
import com.garnomex.commonbiz.widget.loading.BcyProgress;
import com.garnomex.commonbiz.widget.loading.ProgressState;
import com.garnomex.commonbiz.widget.recyclerview.divider.BottomDividerDecoration;
import com.garnomex.commonbiz.widget.smartrefresh.SmartRefreshRecycleView;
import com.garnomex.design.toast.MyToast;
import com.garnomex.lib.base.kv.KV;
import com.garnomex.lib.base.monitor.fps.FpsPageScrollListener;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.EventLogger;
import com.garnomex.lib.base.utils.CollectionUtils;
import com.garnomex.lib.base.utils.UIUtils;
import com.garnomex.lib.cmc.CMC;
import com.garnomex.lib.list.Delegate;
import com.garnomex.lib.list.ListContext;
import com.garnomex.lib.list.ListViewHolder;
import com.garnomex.lib.list.SimpleImpressionManager;
import com.garnomex.lib.list.action.Action;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.BCYDataError;
import com.garnomex.lib.net.BCYNetError;
import com.bytedance.article.common.impression.ImpressionManager;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CircleFeedFragment extends CircleBaseFragment implements CircleFeedView, CircleFollowManager {
    /**
     * Argument key for the branch; initArgs falls back to "hot" when it is missing or empty.
     */
    public static final String BRANCH_ARG_KEY = "key_circle_branch";
    /**
     * Filters each incoming page against the feeds already held in the feeds field before they
     * reach the list.
     */
    private FeedRepository feedMerger;
    private FeedAdapter feedAdapter;
    private FeedListController feedList;
    private CircleFeedActionHandler actionHandler;

    private String branch;

    private CircleFeedPresenter presenter;
    /** After refresh, page loaded before page complete handled*/
    private boolean pageLoaded, refreshing;
    public boolean discussOnly;
    private BcyProgress progressView;
    private CircleListener listener;
    private final int initialSpan = 2;
    private final int fallbackSpan = 2;
    /**
     * Feeds taken so far across pages. Cleared on refresh and passed to feedMerger so later pages
     * are filtered against it.
     */
    private List<Feed> feeds = new ArrayList<>();
    private RecyclerView recyclerView;
    /**
     * Paging cursor sent with each request. It is reset by refresh and advanced by showFeeds only
     * when a page has items.
     */
    private String since = "";
    /**
     * Starts at 1 and rises by one after each refresh that shows items, so the first-load spinner
     * in initUi appears only before then.
     */
    private int pageIndex2 = 1;
    /**
     * Scroll distance that canScrollUp scales: twice it is the offset gate, a quarter of it is the
     * trigger.
     */
    public int scrollThreshold = 0;
    private int accumulatedScroll = 0;
    private FpsPageScrollListener fpsScrollListener;
    private RecyclerView.OnScrollListener scrollListener;

    public interface CircleListener {
        void onPageLoaded(int pageIndex);

        void onFinish2();

    }

    private ImpressionManager impressionManager;
    private SmartRefreshRecycleView refreshLayout;
    private CircleStatus.TabInfo tabInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The steps run in this order because initUi reads branch and discussOnly set by initArgs,
        // and initAction needs refreshLayout from initUi.
        View view = inflater.inflate(R.layout.circle_item_fragment, container, false);
        initArgs();
        initProgressbar(view);
        initUi(view);
        initAction();
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The listener is only set when the host context implements CircleListener; otherwise all
        // listener calls are skipped.
        if (context instanceof CircleListener)
            listener = (CircleListener) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        listener = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (feedAdapter != null) {
            feedAdapter.onDestroy();
        }
    }

    @Override
    public void loadData() {
        refresh();
    }

    @Override
    public void initArgs() {
        super.initArgs();

        Bundle bundle = getArguments();
        if (bundle != null) {
            branch = bundle.getString(BRANCH_ARG_KEY);

        }

        // Covers both a missing bundle and a missing or empty key.
        if (TextUtils.isEmpty(branch)) {
            branch = "hot";
        }

        feedMerger = new FeedRepository();
        presenter = new CircleFeedPresenter(this);

        // The guard stops a second register when the view is created again; EventBus throws if a
        // subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    @Override
    public void initProgressbar(View view) {
        super.initProgressbar(view);

        progressView = view.findViewById(R.id.circle_item_progress);
        progressView.setOnRetryListener(view1 -> retryLoad(view1));

        // Example: a 2340 px screen at density 3 loses 360 dp = 1080 px, giving a 1260 px tall
        // progress view.
        int resultHeight = UIUtils.getRealScreenHeight(getContext()) - UIUtils.dip2px(360, getContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                resultHeight);
        progressView.setLayoutParams(layoutParams);
    }

    private void retryLoad(View view) {
        // Shows the loading state, then starts a full refresh from the default cursor.
        progressView.setState(ProgressState.ING);
        refresh();
    }

    @Override
    public void initUi(View view) {
        refreshLayout = view.findViewById(R.id.recycle);
        refreshLayout.c(false);
        refreshLayout.b(false);


        recyclerView = refreshLayout.getRecycleView();
        {
            // Turning off change animations lets updateItem rebind a row in place, without the
            // cross-fade a changed item would get.
            RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
            if (itemAnimator instanceof SimpleItemAnimator) {
                ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
            }
        }

        final SafeLinearLayoutManager layoutManager = new SafeLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);


        impressionManager = new SimpleImpressionManager();
        // Impressions stay paused until onVisibilityChanged reports the tab visible.
        impressionManager.pauseImpressions();

        List<Delegate<?, ?>> delegateList = buildDelegates();
        // Copied so the two extra delegates are appended to a list owned here rather than to the
        // one buildDelegates returned.
        delegateList = new ArrayList<>(delegateList);
        delegateList.add(new CollectionCardDelegate("CircleCollection"));
        delegateList.add(GaskBlock.create("circle_discuss"));
        // The adapter's load-more trigger is off, but it still routes to requestFeed through
        // onLoadMoreRequested.
        FeedAdapter adapter = new FeedAdapter(new ListContext(getActivity(),
                this, impressionManager), (List) delegateList)
                .setLoadMoreEnabled(false, () -> onLoadMoreRequested());
        adapter.onCreate();
        feedAdapter = adapter;
        feedList = adapter.getDefaultController();
        actionHandler = new CircleFeedActionHandler(this, getContext(), feedList);
        feedAdapter.setActionConsumer(this::onItemAction);

        feedAdapter.setProgressFooterEnabled(true);
        if (pageIndex2 == 1) {
            feedList.showProgressLoading();
        }

        recyclerView.setAdapter(feedAdapter);
        // Scroll listeners are attached only if their setters ran before onCreateView; setting
        // them later has no effect on this RecyclerView.
        if (fpsScrollListener != null) {
            recyclerView.addOnScrollListener(fpsScrollListener);
        }
        if (scrollListener != null) {
            recyclerView.addOnScrollListener(scrollListener);
        }

        // Only the collection branch gets a bottom divider, inset 12 dp on the left.
        if (TextUtils.equals(branch, "collection")) {
            BottomDividerDecoration decoration = new BottomDividerDecoration(getContext());
            decoration.setLeftPadding(UIUtils.dip2px(12, getContext()));
            recyclerView.addItemDecoration(decoration);
        }

    }

    private Unit onLoadMoreRequested() {
        requestFeed();
        return Unit.INSTANCE;
    }

    private boolean onItemAction(ListViewHolder holder, Action action) {
        // Only dislike actions are handled here; returning false leaves every other action to the
        // adapter.
        if (action.getType() == FeedActionTypes.FeedListActionTypes.DISLIKE) {
            actionHandler.onDislike(getActivity(), feedList, holder);
            return true;
        }
        return false;
    }

    /**
     * Called from initUi, so discussOnly must be set before the view is created. With discussOnly
     * true and branch "hot" it uses the extra delegates; any other mix builds a FollowTabStack for
     * the branch.
     */
    public List<Delegate<?, ?>> buildDelegates() {
        if (!discussOnly || !branch.equals("hot")) {
            FollowTabStack stack = new FollowTabStack();
            stack.setFollowEnabled(discussOnly);
            stack.setTabType(branch);
            return FeedDelegateFactory.stackDelegates(stack);
        } else {
            return FeedDelegateFactory.extraDelegates();
        }
    }

    private void refresh() {
        // A refresh is dropped while a request is pending, so it cannot overlap a load in flight.
        if (feedList == null || pendingLoad) {
            return;
        }

        pendingRefresh = false;
        pageLoaded = false;
        refreshing = true;
        since = defaultSince();
        // Resets the list's load-more state before the first page is fetched again.
        feedList.onLoadMoreEnd();
        if (null != listener)
            listener.onPageLoaded(pageIndex2);
        requestFeed();
    }

    @Override
    public void initAction() {
        // Every load-more gesture from the refresh layout goes through onLoadMore.
        refreshLayout.a((com.scwang.smartrefresh.layout.f.b) refreshLayout -> onLoadMore(refreshLayout));
    }

    private void onLoadMore(com.scwang.smartrefresh.layout.a.j refreshLayout) {
        requestFeed();
        // Stops any fling so the list stays put while the next page is fetched.
        recyclerView.stopScroll();
    }

    public void requestFeed() {
        // Requests are skipped once the hosting activity is gone or finishing.
        if (getActivity() == null || getActivity().isFinishing())
            return;

        // Skips when the list is not built or a load is pending; outside a refresh it also skips
        // while feedList.hasMoreData() returns true.
        if (feedList == null || pendingLoad || !refreshing && feedList.hasMoreData()) {
            return;
        }


        feedList.onLoadMoreStart();

        pendingLoad = true;
        // With discussOnly false every branch goes to fetchDiscussFeeds; fetchFeeds is used only
        // when discussOnly is true and the branch is not "discuss".
        if (discussOnly && !"discuss".equals(branch)) {
            presenter.fetchFeeds(circleType, circleId, circleName, tabInfo, since);
        } else {
            presenter.fetchDiscussFeeds(circleType, circleId, circleName, tabInfo, since);
        }
    }

    @Override
    public void setCircleStatus(CircleStatus circleStatus) {
        this.circleStatus = circleStatus;
    }

    private void onLoadFinished() {
        // A finished refresh with a page shown: an empty list shows the empty state and is logged;
        // otherwise the page counter moves on. Monitor code 1 marks a completed home load.
        if (refreshing && pageLoaded) {
            if (feedList.getItemCount() <= 0) {
                progressView.setState(ProgressState.EMPTY);
                logNoResponse("no_response");
            } else {
                progressView.setState(ProgressState.DONE);
                pageIndex2++;
            }

            feedList.hideProgressFooter();
            pendingLoad = false;
            if (listener != null) {
                listener.onFinish2();
            }

            refreshing = false;

            CircleMonitor.monitorHomeLoadComplete(1);
        } else if (!refreshing) {
            pendingLoad = false;
            if (listener != null) {
                listener.onFinish2();
            }
        }
    }

    private void showFeeds(List<Feed> feeds) {
        // A null page counts as a failure during a refresh. During paging it stops the load-more
        // state, and onLoadFinished then clears pendingLoad.
        if (feeds == null) {
            if (refreshing) {
                onCircleFeedError("");
            } else {
                refreshLayout.u(false);
            }
            return;
        }

        // Tags are stripped and the cursor computed from the raw page, before merging.
        final String ultimateSince = filterTagsAndGetSince(feeds);

        if (refreshing) {
            this.feeds.clear();
        }

        // Filtering runs against the already-held feeds, so on refresh (after the clear) it
        // compares only within the new page.
        List<Feed> filteredFeeds = feedMerger.filterBasicFeeds(feeds, this.feeds);
        if (tabInfo != null) {
            CircleMonitor.monitorFeedLocalFilterResultCount(tabInfo.getName(), filteredFeeds.size());
        }
        this.feeds.addAll(filteredFeeds);
        // A refresh replaces all items and sets pageLoaded so onLoadFinished will settle the
        // progress view; an append resets pageLoaded.
        if (refreshing) {
            feedList.replaceFeeds(filteredFeeds);
            pageLoaded = true;
            refreshLayout.s(false);
        } else {
            pageLoaded = false;
            feedList.appendFeeds(filteredFeeds);
            // An empty raw page while paging is logged as last_item, the signal that nothing more
            // came back.
            if (feeds.isEmpty()) {
                refreshLayout.d();
                logNoResponse("last_item");
            } else {
                refreshLayout.l();
            }
        }

        // Checks the raw page, not the filtered one, so a page fully removed by the filter still
        // advances the cursor.
        if (!feeds.isEmpty()) {
            since = ultimateSince;
        } else {
            pendingRefresh = true;
        }
    }

    /**
     * Returns the since value of the last feed, or defaultSince when that is empty or the page is
     * empty. It also removes from each feed's post tags any tag matching the circle name (ignoring
     * case) or the exact tab name. Example: circle "Cosplay", tab "Daily", tags cosplay, Daily,
     * Photo leaves only Photo.
     */
    private String filterTagsAndGetSince(List<Feed> feeds) {
        final String tagName = tabInfo != null ? tabInfo.getName() : "";
        String ultimateSince;
        if (CollectionUtils.notEmpty(feeds)) {
            ultimateSince = feeds.get(feeds.size() - 1).getSince();
            if (TextUtils.isEmpty(ultimateSince)) {
                ultimateSince = defaultSince();
            }
            for (Feed feed : feeds) {
                List<TagDetail> tags = new ArrayList<>();
                if (feed.getItem_detail() == null || feed.getItem_detail().getPost_tags() == null) {
                    // tag 可能为 null
                } else {
                    for (TagDetail tag : feed.getItem_detail().getPost_tags()) {
                        if (!tag.getTag_name().equalsIgnoreCase(circleName)
                                && !TextUtils.equals(tag.getTag_name(), tagName)) {
                            tags.add(tag);
                        }
                    }
                    // The post tags are replaced on the feed object itself, so the trimmed tags
                    // are what the list shows.
                    feed.getItem_detail().setPost_tags(tags);
                }

            }
        } else {
            ultimateSince = defaultSince();
        }
        return ultimateSince;
    }

    @Override
    public void handleTrackEvent(Event event) {
        super.handleTrackEvent(event);
        // hashtag_type is always added; id, wid and name are added only once circleStatus is
        // known.
        event.addParams("hashtag_type", circleType);
        if (circleStatus != null) {
            event.addParams("hashtag_id", circleStatus.getId())
                    .addParams("wid", circleStatus.getRelativeWid())
                    .addParams("hashtag_name", circleStatus.getName());
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible, boolean fromPage) {
        super.onVisibilityChanged(visible, fromPage);

        if (visible) {

            if (impressionManager != null) {
                impressionManager.resumeImpressions();
            }
        } else {
            if (impressionManager != null) {
                impressionManager.pauseImpressions();
            }
        }


        // The progress view follows the tab's visibility in both directions.
        if (progressView != null) progressView.setVisible(visible);

    }

    @Override
    public void onRefresh() {
        super.onRefresh();

        if (impressionManager != null) {
            // Recounts which items are on screen after a refresh so impressions stay current.
            impressionManager.computeImpressions();
        }
    }

    private String defaultSince() {
        // The "new" branch starts from "0"; every other branch starts from an empty string.
        return "new".equals(branch) ? "0" : "";
    }

    private void onLoadFailed() {
        // Clears pendingLoad and notifies the host on any failure. A refresh shows the fail state
        // with a retry path and logs monitor code 2; a failed append only ends the load-more
        // state.
        refreshLayout.b(true);
        pendingLoad = false;
        if (listener != null) {
            listener.onFinish2();
        }

        if (refreshing) {
            progressView.setState(ProgressState.FAIL);
            feedList.hideProgressFooter();
            CircleMonitor.monitorHomeLoadComplete(2);
        } else {
            feedList.onLoadMoreEnd();
            refreshLayout.u(false);
        }
    }

    @Override
    public void onCircleFeedLoaded(CircleCustomBean bean) {
        if (getContext() == null)
            return;

        refreshLayout.b(true);

        // A null bean becomes an empty page. A bean with null data passes null on, which showFeeds
        // treats as failure during a refresh.
        List dataList = bean == null ? (new ArrayList()) : bean.getData();

        // 关注后要缓存since
        if (null != dataList && null != circleStatus && circleStatus.getFollowStatus()) {
            // When the circle is followed, the first feed's ctime is saved as JSON under
            // circleType + circleId in the "hash_tag_since" store. Any exception here is swallowed
            // so loading carries on.
            try {
                if (dataList.size() > 0) {
                    CircleSince cs = new CircleSince();
                    cs.id = circleId;
                    cs.type = circleType;
                    cs.name = circleName;
                    cs.since = "" + ((Feed) dataList.get(0)).getCtime();
                    String csJson = new Gson().toJson(cs);
                    KV.withID("hash_tag_since")
                            .put(circleType + circleId, csJson);
                }
            } catch (Exception e) {

            }
        }
        // showFeeds must run first: it sets pageLoaded, which onLoadFinished reads.
        showFeeds(dataList);
        onLoadFinished();
        IFeedService service = CMC.getService(IFeedService.class);
        service.monitorFeedShow(circleType, 1, null);
    }

    @Override
    public void onCircleFeedError(String message) {
        if (getContext() == null)
            return;

        onLoadFailed();
    }

    @Override
    public boolean isAvailable() {
        // True once setCircleStatus has stored a status.
        return circleStatus != null;
    }

    private boolean isCustomBranch() {
        // True for any branch other than hot and new, such as discuss or collection.
        return !"hot".equals(branch) && !"new".equals(branch);
    }

    @Override
    public boolean isFollowed(String userId) {
        // Reports a user as followed only when circleStatus marks them as admin; false before the
        // status arrives.
        return circleStatus != null && circleStatus.isAdmin(userId);
    }

    @Override
    public void follow(long userId, com.garnomex.commonbiz.service.circle.CircleFollowManager.FollowListener listener) {
        // With no circle status the request is not sent and failure is reported at once.
        if (circleStatus == null) {
            if (listener != null) {
                listener.onFollowFailure();
            }
            return;
        }

        // The result goes to the caller's listener; data errors also show the server's message as
        // a toast.
        CircleFetcher.blockUser2(circleStatus.getIdLong(), userId, new BCYDataCallback() {
            @Override
            public void onDataResult(Object result) {
                if (listener != null) {
                    listener.onFollowSuccess();
                }
            }

            @Override
            public void onDataError(BCYNetError error) {
                super.onDataError(error);

                if (listener != null) {
                    listener.onFollowFailure();
                }

                if (error instanceof BCYDataError) {
                    MyToast.show(CircleFeedFragment.this.getContext(), error.message);
                }
            }
        });
    }

    @Override
    public void unfollow(long userId, com.garnomex.commonbiz.service.circle.CircleFollowManager.FollowListener listener) {
        if (circleStatus == null) {
            if (listener != null) {
                listener.onFollowFailure();
            }
            return;
        }

        try {
            final int pos;
            // The pos argument is 1 when the signed-in user is an admin of this circle and 2
            // otherwise.
            if (circleStatus.isAdmin(SessionManager.getInstance().getUserSession().getUid())) {
                pos = 1;
            } else {
                pos = 2;
            }

            CircleFetcher.blockItem2(circleStatus.getIdLong(), userId,
                    pos,
                    new BCYDataCallback() {
                        @Override
                        public void onDataResult(Object result) {
                            if (listener != null) {
                                listener.onFollowSuccess();
                            }
                        }

                        @Override
                        public void onDataError(BCYNetError error) {
                            super.onDataError(error);

                            if (listener != null) {
                                listener.onFollowFailure();
                            }

                            if (error instanceof BCYDataError) {
                                MyToast.show(CircleFeedFragment.this.getContext(), error.message);
                            }
                        }
                    });
        } catch (Exception e) {
            // Any exception thrown inside the block, whether building or sending the request, is
            // reported as a failure.
            if (listener != null) {
                listener.onFollowFailure();
            }
        }
    }

    @Subscribe
    public void onGroupReadEvent(GroupId groupId) {
        // Only the discuss branch reacts. The event's gid string is compared with each feed's
        // numeric gid turned into text, such as 12345 and "12345".
        if (TextUtils.equals(branch, "discuss")) {
            if (feedList != null && !CollectionUtils.nullOrEmpty(feedList.getItems())) {
                // The loop does not stop at the first match, so every feed with that gid is marked
                // read and rebound.
                for (int i = 0; i < feedList.getItems().size(); i++) {
                    Object object = feedList.getItems().get(i);
                    if (object instanceof Feed) {
                        Feed feed = (Feed) object;
                        if (feed.groupDetail != null) {
                            String gid = String.valueOf(feed.groupDetail.gid);
                            if (TextUtils.equals(groupId.getGid(), gid)) {
                                feed.isRead = true;
                                feedList.updateItem(i, object);
                            }
                        }
                    }
                }
            }
        }
    }

    @Subscribe
    public void onReplyReadEvent(ItemId itemId) {
        // Only discussOnly tabs react, and an event with an empty item id is ignored.
        if (discussOnly) {
            if (feedList == null) {
                return;
            }
            if (CollectionUtils.nullOrEmpty(feedList.getItems()) || TextUtils.isEmpty(itemId.getItemId())) {
                return;
            }
            for (int i = 0; i < feedList.getItems().size(); i++) {
                Object object = feedList.getItems().get(i);
                if (object instanceof Feed) {
                    Feed feed = (Feed) object;
                    if (feed.getItem_detail() != null && TextUtils.equals(itemId.getItemId(), feed.getItem_detail().getItem_id())) {
                        feed.isRead = true;
                        feed.hasNewReply = false;
                        // Stores the item's latest reply time through the presenter, then rebinds
                        // the row with the READ_STATE payload.
                        presenter.recordItemTime(itemId.getItemId(), feed.getItem_detail().getLatestReplyTime());
                        feedList.updateItem(object, FeedActionTypes.ItemActionTypes.READ_STATE);
                    }

                }
            }
        }
    }

    public boolean canScrollUp(int direction) {
        // Works only when offset passes twice scrollThreshold: upward steps (direction ≤ 0) add to
        // accumulatedScroll until it exceeds a quarter of scrollThreshold; a downward step or a
        // smaller offset resets it. Example: threshold 400, offset 1000: steps of -60 give 60
        // (false), then 120 > 100 (true).
        final int currentScroll = recyclerView.computeVerticalScrollOffset();
        if (currentScroll > scrollThreshold * 2) {
            if (direction <= 0) {
                accumulatedScroll -= direction;
                return accumulatedScroll > scrollThreshold / 4;
            }
            accumulatedScroll = 0;
        } else {
            accumulatedScroll = 0;
        }
        return false;
    }

    /**
     * Must be called before onCreateView for the listener to be attached in initUi.
     */
    public void setFpsScrollListener(FpsPageScrollListener fpsScrollListener) {
        this.fpsScrollListener = fpsScrollListener;
    }

    public void setScrollListener(RecyclerView.OnScrollListener listener) {
        this.scrollListener = listener;
    }

    /**
     * The tab info is sent with each request, used for filter monitoring, and its name is stripped
     * from post tags.
     */
    public void setTabInfo(CircleStatus.TabInfo tabInfo) {
        this.tabInfo = tabInfo;
    }

    public CircleStatus.TabInfo getTabInfo() {
        return tabInfo;
    }

    public void scrollToTop() {
        // Does nothing before the view is built.
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }
    /**
     * Logs request_without_response with "no_response" for an empty refresh or "last_item" for an
     * empty append.
     */
    private void logNoResponse(String problemType) {
        EventLogger.log(this, Event.create("request_without_response")
                .addParams("problem_type", problemType));
    }
}
