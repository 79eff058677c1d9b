/*
 * Shows a refreshable discussion list built from three server results: followed teams, hot groups
 * filtered down to approved banners, and, when the area setting allows it, a list of circles.
 * loadData sends the three requests in parallel. Each callback sets its own loaded flag and calls
 * onDataReady, which does nothing until every needed flag is set and then either renders or shows
 * the failure state. Rendering mixes the hot groups into the team list at every third slot and
 * puts the circle list in front as a single first item. Paging re-requests only the team list,
 * keyed by the last team's since value, and EventBus read events mark matching rows as read.
 */
package com.garnomex.biz.discuss.team;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.calvito.bcywebview.biz.main.group.hot.api.GroupV2Api;
import com.garnomex.biz.discuss.R;
import com.garnomex.biz.discuss.circle.CircleTagAreaDelegate;
import com.garnomex.biz.discuss.net.DiscussApi;
import com.garnomex.biz.discuss.stats.TabLoadTracker;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.feedcore.FeedActionTypes;
import com.garnomex.commonbiz.layoutmanager.SafeLinearLayoutManager;
import com.garnomex.commonbiz.model.CircleStatus;
import com.garnomex.commonbiz.model.TagDetail;
import com.garnomex.commonbiz.model.Team;
import com.garnomex.commonbiz.model.discuss.IndexTagsBean;
import com.garnomex.commonbiz.service.circle.ICircleService;
import com.garnomex.commonbiz.service.detail.IItemService;
import com.garnomex.commonbiz.service.detail.ids.GroupId;
import com.garnomex.commonbiz.service.push.IPushService;
import com.garnomex.commonbiz.settings.SettingsStore;
import com.garnomex.commonbiz.text.TextUtils2;
import com.garnomex.commonbiz.widget.fragment.VisibleDurationFragment;
import com.garnomex.commonbiz.widget.loading.BcyProgress;
import com.garnomex.commonbiz.widget.loading.ProgressState;
import com.garnomex.commonbiz.widget.recyclerview.divider.BottomDividerDecoration;
import com.garnomex.commonbiz.widget.smartrefresh.SmartRefreshRecycleView;
import com.garnomex.commonbiz.widget.smartrefresh.footer.LoadFooter;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.track.EntranceManager;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.EventLogger;
import com.garnomex.lib.base.track.PageInfo;
import com.garnomex.lib.base.track.stay.StayLinkHelper;
import com.garnomex.lib.base.utils.CollectionUtils;
import com.garnomex.lib.base.utils.UIUtils;
import com.garnomex.lib.cmc.CMC;
import com.garnomex.lib.list.ListAdapter;
import com.garnomex.lib.list.ListContext;
import com.garnomex.lib.list.ListController;
import com.garnomex.lib.list.ListViewHolder;
import com.garnomex.lib.list.SimpleImpressionManager;
import com.garnomex.lib.list.action.Action;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.BCYNetError;
import com.garnomex.lib.net.request.EmptyParamsRequest;
import com.garnomex.lib.net.request.SimpleParamsRequest;
import com.scwang.smartrefresh.layout.a.j;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TeamListFragment extends VisibleDurationFragment{

    public static final int DEFAULT_TYPE = 2;
    /**
     * Argument keys read in initArgs and also reused as parameter names on every tracked event in
     * handleTrackEvent.
     */
    public static final String KEY_CURRENT_PAGE = "current_page";
    public static final String KEY_SOURCE_PAGE = "source_page";
    private String sourcePage = "other";//来源页面
    /**
     * Computed in initArgs before initUi runs, so it decides both whether the circle block joins
     * the adapter and whether onDataReady waits for the tag request.
     */
    private boolean tagsEnabled = false; // 分区开关是否打开
    /**
     * One completion flag per request. Each is set on success and on error alike, so it means
     * "answered", and resetLoadState clears all of them before each full reload.
     */
    private boolean groupsLoaded;
    private boolean attendLoaded;
    private boolean tagsLoaded;

    private com.ethanhua.skeleton.b skeletonScreen;


    private SmartRefreshRecycleView refreshView;
    private RecyclerView recyclerView;

    private BcyProgress progress;
    private View rootView;


    private ListAdapter adapter;
    private ListController listController;

    private SimpleImpressionManager impressionManager;

    /**
     * isLoading blocks overlapping load-more calls. noMoreData is set once a load-more returns an
     * empty page and is cleared only by a pull-to-refresh.
     */
    private boolean isLoading = false;
    private boolean noMoreData = false;

    private String currentPage = "discuss";

    /**
     * hotGroups is replaced by each hot-group response. attendTeams holds the latest team
     * response, and the since value of its last element drives the next load-more.
     */
    private List<Team> hotGroups = new ArrayList<>();
    private List<Team> attendTeams  = new ArrayList<>();
    /**
     * Refilled in place by loadTags; this same list object is the first adapter item after a full
     * render.
     */
    private List<CircleStatus> circles = new ArrayList<>();

    /**
     * Set once in onCreate, so every load report measures from fragment creation, including
     * reports from later refreshes.
     */
    private long startTime = 0L;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus throws if the same subscriber registers twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        startTime = System.currentTimeMillis();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view recreations. A returning view is only detached
        // from its old parent, so the list, adapter and loaded data survive and the init steps run
        // only once.
        if (rootView != null) {
            UIUtils.detachFromParent(rootView);
        } else {
            rootView = inflater.inflate(R.layout.team_fragment_layout, container, false);
            // Order matters: initArgs sets tagsEnabled before initUi builds the block list, and
            // initAction needs the refreshView that initUi looks up.
            initArgs();
            initProgressbar(rootView);
            initUi(rootView);
            initAction();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onVisibilityChanged(boolean visible, boolean fromUserHint) {
        super.onVisibilityChanged(visible, fromUserHint);
        // Visibility can change before onCreateView has built the impression manager.
        if (impressionManager == null) {
            return;
        }
        if (visible) {
            impressionManager.resumeImpressions();
        } else {
            impressionManager.pauseImpressions();
        }
    }


    @Override
    public void initData() {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void loadData() {
        // The three requests run concurrently and rendering waits in onDataReady for all of them.
        // loadAttend(false) means a full reload, not a page append.
        loadTags();
        loadHotGroups();
        loadAttend(false);
    }


    public void setCurrentPage(String currentPage){
        this.currentPage = currentPage;
    }

    @Override
    public void initArgs() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            currentPage = bundle.getString( KEY_CURRENT_PAGE,"discuss");
            sourcePage = bundle.getString(KEY_SOURCE_PAGE, "other");
        }
        // Circles show only when the risk area setting is 0 and the group list style is the string
        // "2"; any other combination leaves out both the circle block and the tag request.
        tagsEnabled = SettingsStore.INSTANCE.getRiskArea() == 0 && android.text.TextUtils.equals(SettingsStore.INSTANCE.getGroupListStyle(), "2");
    }

    @Override
    public void initProgressbar(View contentView) {
        progress = contentView.findViewById(R.id.common_progress);
        progress.setOnRetryListener(v -> {
            onRetry(v);
        });
    }

    private void onRetry(View v) {
        // There is nothing to reload before the UI exists.
        if (recyclerView == null) {
            return;
        }
        progress.setState(ProgressState.DONE);
        skeletonScreen.a();
        // The flags must be cleared before loading, or the first callback to return would pass the
        // gate in onDataReady with stale flags.
        resetLoadState();
        loadData();
    }

    @Override
    public void initUi(View contentView) {

        refreshView =  contentView.findViewById(R.id.team_refresh_lv);
        LoadFooter footer = new LoadFooter(getActivity());
        // The load footer gets extra bottom padding equal to the bottom navigation height.
        footer.setPaddingBottom(App.context().getResources().getDimensionPixelSize(R.dimen.default_bottom_nav_height));
        refreshView.a(footer);


        recyclerView = refreshView.getRefreshableView();
        recyclerView.setLayoutManager(new SafeLinearLayoutManager(getActivity()));

        // Dividers are 0.5dp high and inset 12dp on both sides, converted to pixels for the
        // current density.
        int listDividerLeft = UIUtils.dip2px(12,getContext());
        int listDividerHeight = UIUtils.dip2px(0.5f,getContext());

        BottomDividerDecoration decoration = new BottomDividerDecoration(getContext());
        decoration.setDividerHeight(listDividerHeight);
        decoration.setLeftPadding(listDividerLeft);
        decoration.setRightPadding(listDividerLeft);

        recyclerView.addItemDecoration(decoration);

        impressionManager = new SimpleImpressionManager();
        // The block order registers the row types: followed team, banner, stacked group, and the
        // circle area only when tagsEnabled is true.
        List blocks = new ArrayList<>();
        blocks.add(new TeamAttendBlock());
        blocks.add(new TeamBannerBlock());
        blocks.add(TeamStackBlock.create());
        if (tagsEnabled) {
            blocks.add(new CircleTagAreaDelegate());
        }
        adapter = new ListAdapter(new ListContext(getContext(), this, impressionManager), blocks);
        // Row actions come back through onItemAction, whose boolean tells the adapter whether the
        // action was handled.
        adapter.setActionConsumer(this::onItemAction);
        listController = adapter.getController();
        recyclerView.setAdapter(adapter);

        refreshView.a((com.scwang.smartrefresh.layout.f.b) this::onLoadMore);

        // The skeleton built over the recycler view and adapter is toggled by onRetry,
        // onPageShown, hideSkeleton and showLoadFailed.
        skeletonScreen = com.ethanhua.skeleton.d.a(recyclerView)
                .a(adapter)
                .a(true)
                .d(20)
                .b(1000)
                .c(R.color.D_LightGray)
                .e(R.layout.ganswer_list_loading_item)
                .a();
    }


    private boolean onItemAction(ListViewHolder vh, Action action) {
        // Only CLICK_TAG is handled: it opens the circle of the team's first tag and returns true.
        // A row that is not a Team, a team without tags, a missing circle service or any other
        // action type returns false.
        if (FeedActionTypes.FeedListActionTypes.CLICK_TAG == action.getType()) {
            Object data = vh.getData();
            if (data instanceof  Team) {
                Team topic = (Team) data;
                if (topic.getTags() == null || topic.getTags().isEmpty()) {
                    return false;
                }
                TagDetail tagDetail = topic.getTags().get(0);
                ICircleService iCircleService = CMC.getService(ICircleService.class);
                if (iCircleService != null) {
                    EntranceManager.getInstance().setEntrance("card_tag", vh);
                    iCircleService.goCircleTag(getActivity(), tagDetail.getTag_id(), tagDetail.getTag_name());
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    private void onLoadMore(j refreshlayout) {
        // Ignored while a request is in flight or after an empty page. Only the team list pages;
        // hot groups and circles are not reloaded here.
        if (!isLoading && !noMoreData) {
            loadAttend(true);
        }
    }

    @Override
    public void initAction() {
        refreshView.a((com.scwang.smartrefresh.layout.f.d) this::onRefresh);
    }

    private void onRefresh(j refreshlayout) {
        // A pull-to-refresh clears the paging flags too, so load-more works again after the end of
        // the list was reached.
        resetLoadState();
        isLoading = false;
        noMoreData = false;
        loadData();
        EventLogger.log(this, Event.create("refresh"));
    }

    @Subscribe
    public void onReadEvent(GroupId groupId) {
        // Scans items for Teams with the same gid. Each match is flagged read and set again at its
        // index so its row rebinds. Non-Team items, such as the leading circle list, are skipped.
        if (listController == null || CollectionUtils.nullOrEmpty(listController.getItems())) {
            return;
        }
        for (int i = 0; i < listController.getItems().size(); i++) {
            Object o = listController.getItems().get(i);
            if (o instanceof Team) {
                Team team = (Team) o;
                if (team != null  && o instanceof Team && android.text.TextUtils.equals(team.getGid(), groupId.getGid())) {
                    ((Team)o).isRead = true;
                    listController.updateItem(i,team);
                }
            }
        }
    }

    private void resetLoadState() {
        groupsLoaded = false;
        attendLoaded = false;
        tagsLoaded = false;
    }

    private void loadTags() {
        // With tags disabled no request is sent and tagsLoaded stays false, which onDataReady
        // ignores in that case.
        if (!tagsEnabled) {
            return;
        }
        BCYCaller.call(BCYCaller.createService(DiscussApi.class)
                .indexTagsV2(SimpleParamsRequest.create()
                        .addParams("session_key", SessionManager.getInstance().getUserSession().getToken())), new BCYDataCallback<IndexTagsBean> () {
            @Override
            public void onDataResult(IndexTagsBean data) {
                bindIndexTags(data);
            }

            public void bindIndexTags(IndexTagsBean data) {
                // Cleared and refilled rather than replaced, so the list object already placed in
                // the adapter is the one that changes.
                circles.clear();
                circles.addAll(data.getCircles());
                tagsLoaded = true;
                tryRenderData(false);
            }

            @Override
            public void onDataError(BCYNetError error) {
                super.onDataError(error);
                // An error still counts as answered, so the gate can resolve; it passes ready as
                // false.
                tagsLoaded = true;
                onDataReady(false, false);
            }
        });

    }

    private void loadHotGroups() {
        BCYCaller.call(BCYCaller.getService(GroupV2Api.class)
                        .getHotGroupContent(EmptyParamsRequest.create()),
                new BCYDataCallback<List<Team>>() {
                    @Override
                    public void onDataResult(List<Team> data) {
                        onHotGroupsLoaded(data);
                    }

                    public void onHotGroupsLoaded(List<Team> data) {
                        // The response list itself becomes hotGroups and is filtered in place.
                        hotGroups = data;
                        filterBlockedBanners(hotGroups);
                        groupsLoaded = true;
                        tryRenderData(false);
                    }

                    @Override
                    public void onDataError(BCYNetError error) {
                        super.onDataError(error);
                        groupsLoaded = true;
                        onDataReady(false, false);
                    }
                });
    }

    /**
     * Keeps only entries whose type is "banner" and whose code the push service accepts through
     * checkCode; everything else, including every non-banner entry, is removed. Removals are
     * collected first and applied with removeAll, so the index loop is not disturbed.
     */
    private void filterBlockedBanners(List<Team> groups) {

        if(CollectionUtils.nullOrEmpty(groups)){
            return;
        }
        List<Team> removeGroups = new ArrayList<>();
        IPushService pushService = CMC.getService(IPushService.class);
        for(int i = 0; i < groups.size(); i++){
            Team g = groups.get(i);
            if(!"banner".equals(g.getType())){
                removeGroups.add(g);
                continue;
            }
            if(!pushService.checkCode(g.getCode())){
                removeGroups.add(g);
            }
        }

        groups.removeAll(removeGroups);
    }

    private void renderData(List<Team> groups, final boolean loadMore) {
        // On a full load the hot groups are mixed into the team list before it is shown; appended
        // pages get none.
        if (!loadMore) {
            insertHotGroups(groups);
        }

        if (loadMore) {
            // An empty page marks the end of the list, and that empty page is still passed to
            // addItems.
            if (groups.isEmpty()) {
                noMoreData = true;
                refreshView.d();
            }
            listController.addItems(groups);
            refreshView.l();
        } else {
            // A full load replaces all items with the circle list as one first item, followed by
            // the merged teams. Example: teams [A, B] with one hot group H1 give [circles, H1, A,
            // B].
            List<Object> total = new ArrayList<>();
            total.add(circles); // 首项为分区列表
            total.addAll(groups);
            listController.replaceItems(total);
            hideSkeleton();
        }
        // Runs on both paths, so the next load-more is allowed.
        isLoading = false;
        refreshView.a();
    }

    private void hideSkeleton() {
        if (skeletonScreen != null) {
            skeletonScreen.b();
        }

    }

    /**
     * Puts the progress view into its failed state, whose retry listener calls onRetry.
     */
    private void showLoadFailed() {
        if (skeletonScreen != null) {
            skeletonScreen.b();
        }
        progress.setState(ProgressState.FAIL);
        refreshView.l();
    }

    /**
     * Inserts hot groups at indices 0, 3, 6 and so on of the given list, which is changed in
     * place; once an index passes the end, the remaining groups are appended. Example: teams [A,
     * B, C, D, E] with hot [H1, H2, H3] become [H1, A, B, H2, C, D, H3, E], and [A] becomes [H1,
     * A, H2, H3]. The list passed in from onDataReady is attendTeams, so it then holds the hot
     * groups as well.
     */
    private void insertHotGroups(List<Team> groups) {
        int position = 0;
        for (Team group : hotGroups) {
            if (position >= groups.size()) {
                groups.add(group);
            } else {
                groups.add(position, group);
            }
            position += 3;
        }
    }


    private void loadAttend(final boolean loadMore) {
        // direction is "loadmore" for every page request, and for a full reload only when no teams
        // are held yet; a reload with teams already present sends "refresh".
        final int doLoadMore;
        isLoading = true;

        if (!loadMore) {
            doLoadMore = this.attendTeams == null || this.attendTeams.isEmpty() ? 1 : 0;
        } else {
            doLoadMore = loadMore ? 1 : 0;
        }
        SimpleParamsRequest request = SimpleParamsRequest.create()
                .addParams("direction", doLoadMore != 0 ? "loadmore" : "refresh")
                .addParams("session_key", SessionManager.getInstance().getUserSession().getToken());

        // Paging continues from the since value of the last held team. A full reload, or paging
        // with no teams held, starts from "0".
        if (loadMore && CollectionUtils.notEmpty(attendTeams)) {
            int since = attendTeams.size() - 1;
            request.addParams("since", attendTeams.get(since).since);
        } else {
            request.addParams("since","0");
        }
        BCYCaller.call(BCYCaller.createService(GroupV2Api.class).getHotAttend(request),
                new BCYDataCallback<List<Team>>() {
                    @Override
                    public void onDataResult(List<Team> data) {
                        onAttendLoaded(data);
                    }

                    public void onAttendLoaded(List<Team> list) {
                        // Read history is requested for the new teams before they are stored; the
                        // read flags are set on these Team objects whenever that callback runs.
                        markReadHistory(list);
                        // Each response replaces attendTeams, so after a load-more it holds only
                        // that page, which renderData appends.
                        attendTeams = list;
                        attendLoaded = true;
                        tryRenderData(loadMore);
                    }

                    @Override
                    public void onDataError(BCYNetError error) {
                        // On error the gate receives ready as false, which leads to the failure
                        // state once all needed flags are set.
                        attendLoaded = true;
                        onDataReady(false, loadMore);
                    }
                });
    }

    private void markReadHistory(final List<Team> teams) {
        // Compares every read gid with every team and flags the matches; onEmpty leaves all flags
        // untouched.
        CMC.getService(IItemService.class).getQuestionReadHistory(new IItemService.ReadHistoryCallback() {
            @Override
            public void onLoaded(List<String> readGids) {

                for (String gid : readGids) {
                    for (Team team : teams) {
                        if (android.text.TextUtils.equals(gid, team.getGid())) {
                            team.isRead = true;
                        }
                    }
                }
            }

            @Override
            public void onEmpty() {

            }
        });

    }

    /**
     * Both entry points are synchronized on the fragment, so concurrent callbacks pass through the
     * gate one at a time.
     */
    private synchronized void tryRenderData(final boolean loadMore) {
        onDataReady(true, loadMore);
    }

    private synchronized void onDataReady(boolean ready, boolean loadMore) {
        // Waits until the team and hot-group requests, and the tag request when tags are enabled,
        // have all answered. Whichever of them answers last decides, by its ready value, between
        // rendering and the failure state.
        if (!attendLoaded || !groupsLoaded || (tagsEnabled && !tagsLoaded)) {
            return;
        }

        if (ready) {
            renderData(attendTeams, loadMore);
            // Success reports 1 and failure reports -1, each with the time elapsed since onCreate.
            TabLoadTracker.reportTabLoad(1, System.currentTimeMillis() - startTime);
        } else {
            isLoading = false;
            refreshView.a();
            TabLoadTracker.reportTabLoad(-1, System.currentTimeMillis() - startTime);
            showLoadFailed();
        }
    }

    @Override
    public void onPageShown() {
        if (refreshView != null && recyclerView != null) {
            // Showing the page after a failed load retries the full load; otherwise it scrolls to
            // the top and starts an automatic refresh.
            if (progress.getState() == ProgressState.FAIL) {
                progress.setState(ProgressState.DONE);
                skeletonScreen.a();
                resetLoadState();
                loadData();
            } else {
                recyclerView.getLayoutManager().scrollToPosition(0);
                refreshView.autoRefresh();
            }
        }
    }

    @Override
    public void handleTrackEvent(Event event) {
        super.handleTrackEvent(event);
        // Every event passing through this fragment carries the current and source page names.
        event.addParams(KEY_CURRENT_PAGE, currentPage).addParams(KEY_SOURCE_PAGE, sourcePage);
    }

    private void beginStayLink(){
        // The stay link starts only while this page is visible.
        if (!isVisibleToUser()) {
            return;
        }
        StayLinkHelper.beginStayPageLink();
    }

    @Override
    public PageInfo getCurrentPageInfo() {
        // No PageInfo is returned when currentPage is null or empty.
        if(TextUtils2.isNullOrEmpty(currentPage)){
            return null;
        }
        return PageInfo.create(currentPage);
    }

    @Override
    public void onEnterNextPage(PageInfo nextPageInfo) {
        super.onEnterNextPage(nextPageInfo);

        // Only opening a "detail" or "gask_detail" page starts the stay link.
        if(nextPageInfo != null
                && (TextUtils.equals(nextPageInfo.getPageName(),"detail")
                ||TextUtils.equals(nextPageInfo.getPageName(),"gask_detail"))){
            beginStayLink();
        }
    }
}
