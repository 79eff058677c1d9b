/*
 * Shows one ranked feed of works for a chart. The chart type, sub type, duration, date and a
 * target item id come from the fragment arguments, and the other ranking-cycle types come from
 * setRankTypes. onCreateView reads the arguments, builds a TopWorkFeedLoader and wraps it in a
 * FeedCoreAdapter whose proxy FeedPager drives paging: pull-to-refresh calls refresh and reaching
 * the bottom calls appendMore. A row of duration tabs switches the loader's cycle and tells the
 * hosting activity. Visibility changes log chart enter and stay events and resume or pause
 * impressions.
 */
package com.garnomex.biz.item.topwork.view;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnomex.biz.base.R;
import com.garnomex.biz.item.topwork.chart.TopWorkChartHelper;
import com.garnomex.biz.item.topwork.feed.TopWorkFeedLoader;
import com.garnomex.biz.item.topwork.view.stack.FeedStackFactory;
import com.garnomex.commonbiz.feedcore.adapter.FeedCoreAdapter;
import com.garnomex.commonbiz.feedcore.adapter.FeedPager;
import com.garnomex.commonbiz.layoutmanager.SafeLinearLayoutManager;
import com.garnomex.commonbiz.model.Feed;
import com.garnomex.commonbiz.model.RankTypeInfo;
import com.garnomex.commonbiz.text.TextUtils2;
import com.garnomex.commonbiz.widget.fragment.VisibleDurationFragment;
import com.garnomex.commonbiz.widget.loading.BcyProgress;
import com.garnomex.commonbiz.widget.loading.ProgressState;
import com.garnomex.commonbiz.widget.recyclerview.listener.OnResultScrollListener;
import com.garnomex.commonbiz.widget.smartrefresh.SmartRefreshRecycleView;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.EventLogger;
import com.garnomex.lib.base.track.PageInfo;
import com.garnomex.lib.base.utils.UIUtils;
import com.garnomex.lib.list.ListContext;
import com.garnomex.lib.list.SimpleImpressionManager;
import com.bytedance.article.common.impression.ImpressionManager;
import com.scwang.smartrefresh.layout.a.j;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

/**
 * setRankTypes must be called before the view is created whenever a duration type is passed in,
 * because initRankTabs iterates rankTypes during onCreateView.
 */
public class TopWorkFragment extends VisibleDurationFragment {
    public static final String KEY_SOURCE = "source";
    public static final String KEY_NAME = "name";
    public static final String KEY_TYPE = "type";
    public static final String KEY_SUB_TYPE = "sub_type";
    public static final String KEY_DATE = "date";
    public static final String KEY_ID = "id";
    public static final String KEY_NEED_INIT_DURATION_TYPE = "need_init_duration_type";
    public static final int LEFT_MARGIN_DP = 34;
    private SmartRefreshRecycleView refreshView;
    private FeedCoreAdapter feedAdapter;
    private FeedPager feedController;
    private BcyProgress progressView;
    private TopWorkFeedLoader presenter;
    private LinearLayout rankContainer;
    private String durationType;
    private String chartsName;
    private String chartsType;
    /**
     * Holds the tab views in creation order so a click can grey out every tab except the one
     * tapped.
     */
    private List<TextView> rankTabViews = new ArrayList<>();

    private String subType;
    private String date;
    private String itemId;
    private RecyclerView recyclerView;
    /**
     * Cleared after the first successful non-empty page, so the jump to itemId is tried at most
     * once per fragment instance.
     */
    private boolean needScrollToItem = true;
    /**
     * Shared with the adapter through ListContext, so the pause and resume calls here govern
     * impressions for every row.
     */
    private ImpressionManager impressionManager = new SimpleImpressionManager();

    /**
     * Set by logChartsEnter and read by logChartsStay to compute stay_time.
     */
    private long startTime;
    List<RankTypeInfo> rankTypes;
    /**
     * When true, the tab matching the passed durationType is highlighted; otherwise the middle tab
     * is chosen and overrides durationType.
     */
    private boolean needInitDurationType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View contentView = inflater.inflate(R.layout.fragment_top_work, null);
        // Arguments must be read first, because initUi builds the loader and the tabs from them.
        initArgs();
        initProgressbar(contentView);
        initUi(contentView);
        initAction();

        return contentView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void loadData() {

        // Resets the list to the top before appending, so a reload after retry starts at position
        // 0.
        RecyclerView recyclerView = this.recyclerView;
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }

        initData();
    }

    @Override
    public void onBecomeVisible() {
        super.onBecomeVisible();

        logChartsEnter();

        FragmentActivity activity = getActivity();
        // Syncs the host's selection with this page's sub type and cycle, under whichever of the
        // two activity classes hosts it.
        if (activity instanceof TopWorkActivity) {
            TopWorkActivity topWorkActivity = (TopWorkActivity) activity;
            topWorkActivity.setSelection(subType, durationType);
            topWorkActivity.selectChart(subType, durationType);
        } else if (activity instanceof com.calvito.bcywebview.biz.topwork.TopWorkActivity) {
            // the older chart page hosts these pages too, under its own names for the same two calls
            ((com.calvito.bcywebview.biz.topwork.TopWorkActivity) activity).setChartsSelection(subType, durationType);
            ((com.calvito.bcywebview.biz.topwork.TopWorkActivity) activity).selectDate(subType, durationType);
        }

        // Impressions are counted only while the page is visible; onVisibleDuration pauses them
        // again.
        impressionManager.resumeImpressions();
    }

    @Override
    public void onVisibleDuration(long milliSeconds) {
        super.onVisibleDuration(milliSeconds);

        logChartsStay();

        impressionManager.pauseImpressions();
    }

    @Override
    public void initArgs() {
        if (getArguments() == null) {
            return;
        }
        // The duration type uses the literal key "duration_type", which has no constant here.
        durationType = getArguments().getString("duration_type");

        Bundle arguments = getArguments();
        chartsName = arguments.getString(KEY_NAME);
        chartsType = arguments.getString(KEY_TYPE);
        subType = arguments.getString(KEY_SUB_TYPE);
        date = arguments.getString(KEY_DATE);
        itemId = arguments.getString(KEY_ID);
        needInitDurationType = arguments.getBoolean(KEY_NEED_INIT_DURATION_TYPE);
    }

    @Override
    public void initProgressbar(View contentView) {
        progressView = contentView.findViewById(R.id.rank_progress);
        progressView.setVisible(true);
        // Retry sets the loading state again and reloads through loadData.
        progressView.setOnRetryListener(this::retryLoad);
        progressView.setState(ProgressState.ING);
    }

    private void retryLoad(View view) {
        progressView.setState(ProgressState.ING);
        loadData();
    }

    @Override
    public void initUi(View contentView) {
        refreshView = contentView.findViewById(R.id.timeline_refresh_lv);
        recyclerView = refreshView.getRefreshableView();

        // The loader gets the argument values as they were read; later cycle and date changes are
        // pushed into it with its setters.
        presenter = new TopWorkFeedLoader(chartsType, subType,  durationType, date);
        feedAdapter = new FeedCoreAdapter(presenter, new ListContext(getActivity(), this, impressionManager), FeedStackFactory.createStackDelegates());
        // All paging goes through this proxy controller instead of the adapter itself.
        feedController = feedAdapter.getProxyController();
        SafeLinearLayoutManager linearLayoutManager = new SafeLinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(feedAdapter);
        rankContainer = contentView.findViewById(R.id.video_rank_top_container);

        // Runs last because it may call presenter.setDurationType, which needs the loader created
        // above.
        initRankTabs();
    }

    private void bindLoadMore(j refreshLayout) {

        // Pull-to-refresh reloads the feed through refresh, and the result ends the refresh
        // animation in onLoadMoreResult.
        feedController.refresh((Boolean result, Integer itemCount) -> onLoadMoreResult(result, itemCount));
    }

    @Override
    public void initAction() {
        refreshView.setOnRefreshListener(this::bindLoadMore);

        // Reaching the bottom appends the next page; its result is handled by onDataLoaded.
        recyclerView.addOnScrollListener(new OnResultScrollListener() {
            @Override
            public void onBottom() {
                initData();
            }
        });
    }

    private Unit onLoadMoreResult(Boolean result, Integer itemCount) {
        refreshView.finishRefresh();
        // A successful refresh that returns zero items still shows the failure state: result true
        // with itemCount 0 gives FAIL.
        if (result && itemCount > 0) {
            progressView.setState(ProgressState.DONE);
        } else {
            progressView.setState(ProgressState.FAIL);
        }
        // Returns Unit because the paging callbacks are Kotlin function types.
        return Unit.INSTANCE;
    }

    @Override
    public void initData() {
        feedController.appendMore((Boolean result, Integer itemCount) -> onDataLoaded(result, itemCount));
    }

    private Unit onDataLoaded(Boolean result, Integer itemCount) {
        refreshView.finishLoadMore();
        // Both the success flag and a positive count are needed before the list counts as loaded.
        if (result && itemCount > 0) {
            progressView.setState(ProgressState.DONE);
            // On the first successful load, jump to the item passed in the arguments
            if (needScrollToItem) {
                // Scans adapter positions for the first Feed whose item id matches itemId; for
                // example, a match at position 7 scrolls there and pins it to the top.
                int adapterItemCount = feedController.getAdapterItemCount();
                for (int i = 0; i < adapterItemCount; i++) {
                    Object feedItem = feedController.getItemByAdapterPosition(i);
                    if (feedItem instanceof Feed) {
                        Feed feed = (Feed) feedItem;
                        if (feed.getItem_detail() != null) {
                            if (TextUtils2.isNonEmptyEqual(feed.getItem_detail().getItem_id(), itemId)) {
                                recyclerView.smoothScrollToPosition(i);
                                // The offset scroll follows the smooth scroll so the target lands
                                // at offset 0 instead of anywhere in view.
                                if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                                    ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(i, 0);
                                }
                                break;
                            }
                        }

                    }
                }
                // Cleared even when no match is found, so later pages are never searched.
                needScrollToItem = false;
            }

        } else {
            // A failed later page leaves an already shown list alone; FAIL replaces only the
            // initial loading state.
            if (progressView.getState() == ProgressState.ING) {
                progressView.setState(ProgressState.FAIL);
            }
        }

        return Unit.INSTANCE;
    }

    private void changeDurationType(String durationType) {
        this.durationType = durationType;
        if (presenter != null) {
            presenter.setDurationType(durationType);
        }
        // Only repositions the list; it does not call the pager itself.
        if (refreshView != null && recyclerView != null) {
            recyclerView.scrollToPosition(0);
            refreshView.scrollToTop();
        }
    }

    private void initRankTabs() {
        Activity activity = getActivity();
        // Without a duration type the tab row is hidden and no tabs are built.
        if (TextUtils.isEmpty(durationType) || activity == null) {
            rankContainer.setVisibility(View.GONE);
        } else {
            rankContainer.setVisibility(View.VISIBLE);
            LayoutInflater layoutInflater = LayoutInflater.from(activity);
            for (int i = 0; i < rankTypes.size(); i++) {
                RankTypeInfo rankTypeInfo = rankTypes.get(i);
                View item = layoutInflater.inflate(R.layout.video_rank_top_item, null,
                        false);
                TextView tabView = item.findViewById(R.id.tv_video_rank_top_item);
                tabView.setText(rankTypeInfo.getName());
                if (needInitDurationType) {
                    if (TextUtils2.isNonEmptyEqual(rankTypeInfo.getType(), durationType)) {
                        tabView.setTextColor(ContextCompat.getColor(activity, R.color.D_HardGray));
                    }
                } else {
                    // Picks the middle tab by integer division: 5 types select index 2, and 4
                    // types also select index 2.
                    if (rankTypes.size() / 2 == i) {
                        tabView.setTextColor(ContextCompat.getColor(activity, R.color.D_HardGray));
                        // The chosen middle tab's type replaces the argument value and is pushed
                        // into the loader.
                        durationType = rankTypes.get(i).getType();
                        if (presenter != null) {
                            presenter.setDurationType(durationType);
                        }
                    }
                }
                rankTabViews.add(tabView);
                tabView.setOnClickListener((View view) -> onRankTabClick(tabView, activity, rankTypeInfo, view));
                rankContainer.addView(item);
                // Every tab after the first gets a 34dp left margin, converted to pixels for the
                // device.
                if (i > 0) {
                    LinearLayout.LayoutParams layoutParams =
                            (LinearLayout.LayoutParams) item.getLayoutParams();
                    layoutParams.leftMargin = UIUtils.dip2px(LEFT_MARGIN_DP, item.getContext());
                    item.setLayoutParams(layoutParams);
                }
            }
        }
    }

    private void onRankTabClick(TextView tabView, Activity activity, RankTypeInfo rankTypeInfo, View view) {
        // The stay event is logged before changeDurationType, while durationType still holds the
        // previous cycle.
        logChartsStay();
        tabView.setTextColor(ContextCompat.getColor(activity, R.color.D_HardGray));
        if (activity instanceof TopWorkActivity) {
            TopWorkActivity topWorkActivity = (TopWorkActivity) activity;
            topWorkActivity.selectChart(subType, rankTypeInfo.getType());
        } else if (activity instanceof com.calvito.bcywebview.biz.topwork.TopWorkActivity) {
            ((com.calvito.bcywebview.biz.topwork.TopWorkActivity) activity).selectDate(subType, rankTypeInfo.getType());
        }
        changeDurationType(rankTypeInfo.getType());

        for (TextView rankTabView : rankTabViews) {
            if (rankTabView != tabView) {
                rankTabView.setTextColor(ContextCompat.getColor(activity, R.color.D_Gray));
            }
        }
        // Logged after the switch, restarting startTime for the newly selected cycle.
        logChartsEnter();
    }

    public void changeDate(String date) {
        this.date = date;
        if (presenter != null) {
            presenter.setDate(date);
        }
        // When the page is hidden it only clears the inherited loaded flag instead of touching the
        // list.
        if (visibleHint) {
            recyclerView.scrollToPosition(0);
            refreshView.scrollToTop();
        } else {
            loaded = false;
        }
    }

    public void setRankTypes(List<RankTypeInfo> rankTypes) {
        this.rankTypes = rankTypes;
    }

    @Override
    public void handleTrackEvent(Event event) {
        super.handleTrackEvent(event);
        // Every tracked event from this page carries the current cycle, converted by
        // TopWorkChartHelper.
        event.addParams("charts_cycle", TopWorkChartHelper.convertCycle(durationType));
    }

    private void logChartsEnter() {
        // Both chart logs are skipped unless subType and chartsType are non-empty, so enter and
        // stay are skipped together.
        if (TextUtils.isEmpty(subType) || TextUtils.isEmpty(chartsType)) {
            return;
        }

        startTime = System.currentTimeMillis();
        EventLogger.log(this, Event.create("go_charts"));
    }

    private void logChartsStay() {
        if (TextUtils.isEmpty(subType) || TextUtils.isEmpty(chartsType)) {
            return;
        }
        // stay_time is the elapsed time since the last enter; entering at 1000 ms and leaving at
        // 4500 ms gives 3500.
        EventLogger.log(this,
                Event.create("stay_charts")
                        .addParams("stay_time", System.currentTimeMillis() - startTime));
    }

    @Override
    public PageInfo getCurrentPageInfo() {
        // Rebuilt on each call, so it reflects the current name and sub type; charts_type is the
        // sub type converted by the cycle helper.
        currentPageInfo = PageInfo.create("charts");
        currentPageInfo.addParams("charts_name", chartsName);
        currentPageInfo.addParams("charts_type", TopWorkChartHelper.convertCycle(subType));

        return currentPageInfo;
    }
}
