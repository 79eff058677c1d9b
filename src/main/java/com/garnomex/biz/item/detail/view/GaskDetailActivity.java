package com.garnomex.biz.item.detail.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.calvito.bcywebview.base.applog.logobject.action.ShareObject;
import com.calvito.bcywebview.base.applog.logobject.impression.ImpressionObject;
import com.calvito.bcywebview.base.applog.logobject.impression.ImpressionTimeObject;
import com.calvito.bcywebview.base.applog.utils.AppLogHelper;
import com.calvito.bcywebview.base.loading.LoadingIndicator;
import com.calvito.bcywebview.biz.detail.comment.ReplyDataHelper;
import com.calvito.bcywebview.biz.groupdetail.TeamSettingActivity;
import com.calvito.bcywebview.biz.groupdetail.adapter.GaskAnswerAdapter;
import com.calvito.bcywebview.biz.groupdetail.adapter.GaskDetailAdapter;
import com.calvito.bcywebview.biz.groupdetail.viewholder.GaskActionBarHolder;
import com.calvito.bcywebview.biz.groupdetail.viewholder.GaskFilterHolder;
import com.calvito.bcywebview.biz.groupdetail.viewholder.GaskHeaderHolder;
import com.calvito.bcywebview.biz.groupdetail.viewholder.QuestionBottom;
import com.calvito.bcywebview.biz.main.group.hot.api.GroupV2Api;
import com.calvito.bcywebview.biz.main.group.hot.report.AskDetialStayObject;
import com.calvito.bcywebview.biz.main.group.hot.report.GoAskDetialObject;
import com.calvito.bcywebview.biz.post.PostConfig;
import com.calvito.bcywebview.biz.post.note.PostNoteActivity;
import com.calvito.bcywebview.biz.report.ReportActivity;
import com.calvito.bcywebview.biz.shareaction.ShareActionLoader;
import com.calvito.bcywebview.biz.sharing.content.group.GaskShareContentBuilder;
import com.calvito.bcywebview.utils.http.GroupHttpHelper;
import com.calvito.bcywebview.utils.string.StringUtils2;
import com.garnomex.biz.base.R;
import com.garnomex.biz.item.detail.view.delegate.GaskHeaderDelegate;
import com.garnomex.biz.item.detail.view.delegate.GaskInfoDelegate;
import com.garnomex.biz.item.detail.view.delegate.GaskSortDelegate;
import com.garnomex.biz.item.detail.view.delegate.answer.AnswerDelegate;
import com.garnomex.biz.item.detail.view.indicator.GroupIndicatorHolder;
import com.garnomex.biz.item.event.OrderChangeEvent;
import com.garnomex.biz.item.network.IItemService;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.dialog.alert.AlertDialogBuilder;
import com.garnomex.commonbiz.layoutmanager.SafeLinearLayoutManager;
import com.garnomex.commonbiz.model.FeedGAnswerDetail;
import com.garnomex.commonbiz.model.QuestionInfo;
import com.garnomex.commonbiz.model.UserDetail;
import com.garnomex.commonbiz.service.post.IPostService;
import com.garnomex.commonbiz.share.ShareManager;
import com.garnomex.commonbiz.share.base.DefaultShareHandler;
import com.garnomex.commonbiz.share.channel.ShareChannel;
import com.garnomex.commonbiz.share.content.ShareContent;
import com.garnomex.commonbiz.sharemenu.ShareMenuBuilder;
import com.garnomex.commonbiz.sharemenu.helper.ShareCallbackFactory;
import com.garnomex.commonbiz.sharemenu.helper.ShareChannelLoader;
import com.garnomex.commonbiz.sharemenu.helper.ShareMenuListener;
import com.garnomex.commonbiz.sharemenu.item.ShareMenuItem;
import com.garnomex.commonbiz.toast.ToastUtils;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.commonbiz.widget.recyclerview.listener.OnResultScrollListener;
import com.garnomex.commonbiz.widget.recyclerview.paging.LoadMoreAdapter;
import com.garnomex.commonbiz.widget.smartrefresh.SmartRefreshRecycleView;
import com.garnomex.lib.base.intercept.InterceptLogin;
import com.garnomex.lib.base.monitor.scroll.ScrollMonitor;
import com.garnomex.lib.base.track.PageInfo;
import com.garnomex.lib.base.track.TrackEvent;
import com.garnomex.lib.base.track.TrackHelper;
import com.garnomex.lib.base.track.Tracker;
import com.garnomex.lib.base.track.entity.GroupEntity;
import com.garnomex.lib.base.track.entity.ItemEntity;
import com.garnomex.lib.base.track.entity.RequestEntity;
import com.garnomex.lib.base.track.stay.StayInfo;
import com.garnomex.lib.base.track.stay.StayInfoProvider;
import com.garnomex.lib.base.utils.CollectionUtils;
import com.garnomex.lib.cmc.ServiceLocator;
import com.garnomex.lib.list.DelegateListAdapter;
import com.garnomex.lib.list.ItemList;
import com.garnomex.lib.list.ListContext;
import com.garnomex.lib.list.ListController;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.BCYNetError;
import com.garnomex.lib.net.request.SimpleParamsRequest;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class GaskDetailActivity extends BaseActivity implements View.OnClickListener, StayInfoProvider {

    public static ChangeQuickRedirect quickRedirect;

    /**
     * Request codes for the answer editor and team settings, matched in onActivityResult.
     */
    public static final int REQUEST_PUBLISH = 1123;
    public static final int REQUEST_TEAM_SETTING = 1124;

    public static final String EXTRA_GID = "gid";
    public static final String EXTRA_CURRENT_PAGE = "current_page";
    public static final String EXTRA_SOURCE = "source";
    public static final String EXTRA_FROM_ANSWER_ID = "from_answer_id";
    public static final String EXTRA_FROM_ANSWER_UID = "from_answer_uid";
    public static final String EXTRA_PUBLISH = "publish";

    public static void start(Context context, String gid, String currentPage, String source, String fromAnswerId, String fromAnswerUid) {
        if (PatchProxy.isSupport(new Object[]{context, gid, currentPage, source, fromAnswerId, fromAnswerUid}, null, quickRedirect, true, 7764, new Class[]{Context.class, String.class, String.class, String.class, String.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, gid, currentPage, source, fromAnswerId, fromAnswerUid}, null, quickRedirect, true, 7764, new Class[]{Context.class, String.class, String.class, String.class, String.class, String.class}, Void.TYPE);
            return;
        }

        Intent intent;
        intent = new Intent(context, GaskDetailActivity.class);
        // These literal keys match EXTRA_GID, EXTRA_CURRENT_PAGE and EXTRA_SOURCE, which
        // readIntentExtras uses to read them back.
        intent.putExtra("gid", gid);
        intent.putExtra("current_page", currentPage);
        intent.putExtra("source", source);
        intent.putExtra(EXTRA_FROM_ANSWER_ID, fromAnswerId);
        intent.putExtra(EXTRA_FROM_ANSWER_UID, fromAnswerUid);

        context.startActivity(intent);
    }

    private RecyclerView recyclerView;
    private SmartRefreshRecycleView refreshView;
    private QuestionBottom questionBottom;
    private GaskActionBarHolder actionBarHolder;
    private GaskDetailAdapter detailAdapter;
    private View progressContainer;
    private ProgressBar headerProgressBar;
    private GaskHeaderHolder headerHolder;
    private GaskFilterHolder filterHolder;
    private GroupIndicatorHolder groupIndicatorHolder;
    private LoadingIndicator loadingHolder;
    private GaskAnswerAdapter answerAdapter;
    private QuestionInfo questionInfo;
    private List<FeedGAnswerDetail> answers = new ArrayList<>();

    private String sourcePage, fromAnswerId = "", fromAnswerUid = "";
    /**
     * Set to false after the first answer request so item_id is sent only once.
     */
    private boolean firstLoad = true;
    /**
     * Set when the question is in checking mode. Once set, answer pages are ignored and sharing is
     * limited.
     */
    private boolean isChecking;
    private View lockedView;

    /**
     * The 1-based page of answers to request. It is reset to 1 by reloads and order changes, and
     * raised only by loadNextPage.
     */
    private int pageNumber = 1;
    /**
     * 0:按时间排序；1:按热度排序
     */
    protected String currentPage;

    protected LoadMoreAdapter pageAdapter;

    /**
     * the group id
     */
    protected String groupId;


    private boolean isNewLayout = false;
    private ListController listController;

    private DelegateListAdapter multiTypeAdapter;
    private ItemList answerList;
    private GaskInfoDelegate infoHolder;
    private GaskSortDelegate sortHolder;
    private LayoutInflater inflater;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, quickRedirect, false, 7765, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, quickRedirect, false, 7765, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gquestion_detail);
        // The order matters. Extras set isNewLayout before initViews picks the adapters. initData
        // creates loadingHolder, which retry needs. Views must exist before bindListeners and
        // before reloadAll's callbacks touch them.
        readIntentExtras();
        initActionBar();
        initData();
        initViews();
        bindListeners();
        reloadAll();
        EventBus.getDefault().register(this);
    }

    /**
     * super is deliberately not called, so no view or fragment state is saved. A recreated
     * activity rebuilds everything from the intent extras and reloads from page 1.
     */
    @Override
    @SuppressLint("MissingSuperCall")
    public void onSaveInstanceState(Bundle outState) {
    }

    private long pageStartTime;

    @Override
    public void onStart() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 7766, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 7766, new Class[0], Void.TYPE);
            return;
        }
        super.onStart();
        pageStartTime = System.currentTimeMillis();
    }

    @Override
    public void onPause() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 7767, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 7767, new Class[0], Void.TYPE);
            return;
        }
        super.onPause();
        // Per-answer stay times go out first. The page-level stay event is sent only once the
        // group detail has loaded, measured from the last onStart.
        reportStayTime();

        //埋点--停留时长
        if (questionInfo != null) {
            long time = System.currentTimeMillis() - pageStartTime;
            AskDetialStayObject object = new AskDetialStayObject();
            if (!TextUtils.isEmpty(sourcePage)) {
                object.setSourcePage(sourcePage);
            }
            object.setActionSource("click_item");
            object.setCardType("gask");
            object.setItemType("ganswer");
            object.setGroupAskId(questionInfo.getGroup().getGid());
            object.setStayTime(time);
            Tracker.track(this, TrackEvent.create("stay_time").addLogObj(AppLogHelper.toLogObject(object)));
        }

        // listController exists only in the new layout, hence the null checks here and in
        // onResume.
        if (listController != null) {
            listController.pause();
        }
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 7768, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 7768, new Class[0], Void.TYPE);
            return;
        }
        super.onDestroy();
        // multiTypeAdapter is created only in the new layout.
        if (isNewLayout) {
            multiTypeAdapter.release();
        }
    }

    @Override
    public StayInfo getStayInfo() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 7769, new Class[0], StayInfo.class)) {
            return (StayInfo) PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 7769, new Class[0], StayInfo.class);
        }
        StayInfo stayInfo = new StayInfo();
        // itemId is the answer the page was opened from, so it may be null or "".
        stayInfo.itemId = fromAnswerId;
        stayInfo.itemType = "ganswer";
        stayInfo.stayTime = System.currentTimeMillis() - pageStartTime;
        stayInfo.trackInfo = TrackHelper.getTrackInfo(this);
        return stayInfo;
    }

    @Override
    public void onResume() {

        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 7770, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 7770, new Class[0], Void.TYPE);
            return;
        }

        super.onResume();
        reportImpressions();
        if (listController != null) {
            listController.resume();
        }
    }

    public void reportImpressions() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 7771, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 7771, new Class[0], Void.TYPE);
            return;
        }

        if (detailAdapter == null) {
            return;
        }
        // Each currently visible answer restarts its timer here and sends one impression event.
        // Running this on every resume pairs each impression with a later staytime report from
        // onPause.
        for (int i = 0; i < detailAdapter.getVisibleItems().size(); i++) {
            int answerIndex = detailAdapter.getVisibleItems().keyAt(i);
            if (answerIndex >= 0 && answerIndex < answerAdapter.getItems().size()) {
                FeedGAnswerDetail info = (FeedGAnswerDetail) detailAdapter.getVisibleItems().get(answerIndex);
                info.setStart_time(System.currentTimeMillis());
                ImpressionObject object = new ImpressionObject("gask_detail", sourcePage,
                        "ganswer", info.getItem_id(), info.getUid());
                object.setGroup_ask_id(groupId);

                Tracker.track(this, TrackEvent.create("impression").addLogObj(object).addLogObj(RequestEntity.create().setRequestId(info.getRequestID())));
            }
        }
    }

    public void reportStayTime() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 7772, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 7772, new Class[0], Void.TYPE);
            return;
        }

        if (detailAdapter == null) {
            return;
        }
        // Each visible answer's stay time is measured from the start time set in
        // reportImpressions. It is called from onPause and before an order switch.
        for (int i = 0; i < detailAdapter.getVisibleItems().size(); i++) {
            int answerIndex = detailAdapter.getVisibleItems().keyAt(i);
            if (answerIndex >= 0 && answerIndex < detailAdapter.getItems().size()) {
                FeedGAnswerDetail info = (FeedGAnswerDetail) detailAdapter.getItems().get(answerIndex);
                long time = System.currentTimeMillis() - info.getStart_time();
                ImpressionTimeObject object = new ImpressionTimeObject("gask_detail", sourcePage,
                        "ganswer", info.getItem_id(), info.getUid(), time);
                object.setGroup_ask_id(groupId);

                Tracker.track(this, TrackEvent.create("impression_staytime").addLogObj(object).addLogObj(RequestEntity.create().setRequestId(info.getRequestID())));
            }
        }
    }


    /* 读取Intent传值. */
    @Override
    public void readIntentExtras() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 7773, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 7773, new Class[0], Void.TYPE);
            return;
        }

        Intent intent = getIntent();
        // Without an intent every field keeps its default: currentPage stays null (time order) and
        // groupId stays null.
        if (intent == null) {
            return;
        }

        groupId = intent.getStringExtra(EXTRA_GID);
        currentPage = intent.getStringExtra(EXTRA_CURRENT_PAGE);
        // A missing or empty order defaults to "1", the hot ordering.
        if (TextUtils.isEmpty(currentPage)) {
            currentPage = "1";
        }

        inflater = LayoutInflater.from(this);
        sourcePage = intent.getStringExtra(EXTRA_SOURCE);
        // getStringExtra returns null for a missing extra, so the "" defaults of fromAnswerId and
        // fromAnswerUid are replaced by null.
        fromAnswerId = intent.getStringExtra(EXTRA_FROM_ANSWER_ID);
        fromAnswerUid = intent.getStringExtra(EXTRA_FROM_ANSWER_UID);
        // The new list layout is used only when this call returns 1. Every later branch between
        // detailAdapter/filterHolder and multiTypeAdapter/answerList depends on this flag. It must
        // be set before initViews, and it never changes afterward.
        isNewLayout = com.bytedance.dataplatform.a.a.c(true).intValue() == 1;


    }

    @Override
    public void initActionBar() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 7774, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 7774, new Class[0], Void.TYPE);
            return;
        }

        actionBarHolder = new GaskActionBarHolder(findViewById(R.id.base_action_bar));
        actionBarHolder.getBackButton().setOnClickListener(this);
        actionBarHolder.getMoreButton().setOnClickListener(this);
    }



    @Override
    public void initData() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 7775, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 7775, new Class[0], Void.TYPE);
            return;
        }

        progressContainer = findViewById(R.id.base_progressbar);
        loadingHolder = new LoadingIndicator(progressContainer);
        loadingHolder.setOnRetryListener(errorType -> retry(errorType));

        headerProgressBar = (ProgressBar) findViewById(R.id.question_header_progressbar);
    }

    final void retry(int errorType) {
        // Retry shows the loading indicator again and reloads both the group detail and the
        // answers.
        loadingHolder.showLoading();
        reloadAll();
    }

    @Override
    public void initViews() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 7776, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 7776, new Class[0], Void.TYPE);
            return;
        }

        lockedView = findViewById(R.id.locked_view);
        refreshView = (SmartRefreshRecycleView) findViewById(R.id.refresh_lv);
        recyclerView = refreshView.getRefreshableView();
        recyclerView.setLayoutManager(new SafeLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        groupIndicatorHolder = new GroupIndicatorHolder(findViewById(R.id.rl_group_indicator_float));

        if (!isNewLayout) {
            filterHolder = new GaskFilterHolder(inflater.inflate(R.layout.gquestion_header_filter_ab, null));
            filterHolder.setOnRetryListener(() -> resetList());

            headerHolder = new GaskHeaderHolder(inflater.inflate(R.layout.newteamdetail_header, null), this);
            answerAdapter = new GaskAnswerAdapter(answers, questionInfo, this, sourcePage, this);
            detailAdapter = new GaskDetailAdapter(this, headerHolder, filterHolder, answerAdapter, sourcePage, groupId, this);
        } else {

            listController = new ListController();
            infoHolder = new GaskInfoDelegate();
            sortHolder = new GaskSortDelegate();
            multiTypeAdapter = new DelegateListAdapter(
                    new ListContext(this, this, listController),
                    Arrays.asList(
                            new GaskHeaderDelegate(this),
                            infoHolder,
                            sortHolder)
            );
            multiTypeAdapter.addDelegate(new AnswerDelegate());
            multiTypeAdapter.setup();
            answerList = multiTypeAdapter.getItemList();

        }

        // Paging wraps whichever adapter the layout flag selected, so loadNextPage fires for both
        // layouts.
        pageAdapter = new LoadMoreAdapter(this, isNewLayout ? multiTypeAdapter : detailAdapter, recyclerView);
        pageAdapter.setOnLoadMoreListener(() -> loadNextPage());

        initBottomBar();

        // The list is anchored above the bottom bar that initBottomBar just created, so the last
        // answers are not covered.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) refreshView.getLayoutParams();
        params.addRule(RelativeLayout.ABOVE, R.id.gask_bottom_bar);
        refreshView.setLayoutParams(params);
    }

    /**
     * 重新获取最新数据
     */
    final void resetList() {
        // This re-requests the current pageNumber rather than page 1, then hides the filter error.
        // It is only wired in the old layout, where filterHolder exists.
        requestPosts(false);
        filterHolder.setErrorVisibility(View.GONE);
    }

    /**
     * 加载更多数据
     */
    final void loadNextPage() {
        boolean isNewLayout = (this.isNewLayout && answerList.getDataCount() > 0);
        // Paging only happens once the first page has produced data. The local isNewLayout shadows
        // the field and is true only for the new layout with at least one item. Without this, an
        // empty first page would make every scroll to the bottom request page 2, 3 and so on.
        if (!this.isNewLayout && answers.size() > 0 || isNewLayout) {
            pageNumber++;
            requestPosts(false);
        }
    }

    @Override
    public void reloadAll() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 7777, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 7777, new Class[0], Void.TYPE);
            return;
        }

        loadGroupDetail();
        requestPosts(false);
    }

    @Override
    public void bindListeners() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 7778, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 7778, new Class[0], Void.TYPE);
            return;
        }

        refreshView.setOnRefreshListener(refreshLayout -> onRefresh(refreshLayout));

        // Only the old layout has tab widgets wired here. The new layout receives order changes
        // through OrderChangeEvent on the event bus.
        if (!isNewLayout) {
            //仅用于filterHolder的切换tab
            filterHolder.initOrderTabs(currentPage, id -> switchOrderFilter(id));

            //仅用于紧跟随切换tab
            groupIndicatorHolder.initOrderTabs(currentPage, id -> switchOrderIndicator(id));
        }

        // 滚动listener
        recyclerView.addOnScrollListener(new OnResultScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                if (PatchProxy.isSupport(new Object[]{recyclerView, dx, dy}, this, quickRedirect, false, 7806, new Class[]{RecyclerView.class, Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{recyclerView, dx, dy}, this, quickRedirect, false, 7806, new Class[]{RecyclerView.class, Integer.TYPE, Integer.TYPE}, Void.TYPE);
                    return;
                }

                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstPosition = linearLayoutManager.findFirstVisibleItemPosition();
                View firstVisiblechildView = linearLayoutManager.findViewByPosition(firstPosition);
                if (firstVisiblechildView == null) {
                    return;
                }
                int offSet = Math.abs(firstVisiblechildView.getTop());
                if (firstPosition == 0) {
                    // Integer division happens before the scaling, so alpha grows in steps of 0.01
                    // per 4 px. For example, offSet 3 gives 0.0, 250 gives 0.62 and 400 gives 1.0.
                    float alpha = (float) ((offSet) / 4 * 0.01);
                    if (offSet > 0) {
                        actionBarHolder.getTopBar().setVisibility(View.GONE);
                        actionBarHolder.getScrolledBar().setVisibility(View.VISIBLE);
                        actionBarHolder.getScrolledBar().setAlpha(alpha);
                    }
                } else if (firstPosition == 1) {
                    actionBarHolder.getTopBar().setVisibility(View.GONE);
                    actionBarHolder.getScrolledBar().setVisibility(View.VISIBLE);
                }
                // 第一项不可见时显示悬浮指示器，回到第一项时隐藏
                if (groupIndicatorHolder.getView().getVisibility() == View.GONE && firstPosition >= 1) {
                    groupIndicatorHolder.getView().setVisibility(View.VISIBLE);
                } else if (groupIndicatorHolder.getView().getVisibility() == View.VISIBLE && firstPosition == 0) {
                    groupIndicatorHolder.getView().setVisibility(View.GONE);
                }
            }

            @Override
            public void onScrollToBottom() {

            }

            @Override
            public void onScrollToTop() {
                if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 7807, new Class[0], Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 7807, new Class[0], Void.TYPE);
                    return;
                }

                actionBarHolder.getTopBar().setVisibility(View.VISIBLE);
                actionBarHolder.getScrolledBar().setVisibility(View.GONE);
            }

        });

        // The scroll monitor is attached only for the new layout.
        if (isNewLayout) {
            recyclerView.addOnScrollListener(new ScrollMonitor(this));
        }
    }


    /* 下拉刷新 回调. */
    final void onRefresh(com.scwang.smartrefresh.layout.a.j refreshLayout) {
        // Pull-to-refresh reloads both the header and page 1, keeping the current scroll position.
        loadGroupDetail();
        reloadFirstPage();
    }

    /**
     * 根据指示器设置排序类型
     *
     * @param orderType 排序类型，"1":最热，其余:时间
     */
    final void switchOrderIndicator(String orderType) {
        // Selecting the current order does nothing. Otherwise, stay times for the visible answers
        // are reported before their tracking entries are cleared. That way the old order's
        // impressions are neither lost nor reported again under the new order.
        if (!StringUtils2.isEqual(currentPage, orderType)) {
            this.reportStayTime();
            detailAdapter.getVisibleItems().clear();

            currentPage = orderType;
            groupIndicatorHolder.selectOrder(orderType);
            reloadFromFirstPage(true);
        }
    }

    /**
     * 设置排序类型
     *
     * @param orderType 排序类型，"1":最热，其余:时间
     */
    final void switchOrderFilter(String orderType) {
        // Same rule as switchOrderIndicator, driven by the in-list filter tabs instead of the
        // floating indicator.
        if (!StringUtils2.isEqual(currentPage, orderType)) {
            this.reportStayTime();
            detailAdapter.getVisibleItems().clear();

            currentPage = orderType;
            filterHolder.selectOrder(orderType);
            // 重新加载数据
            reloadFromFirstPage(true);
        }
    }


    @Subscribe
    public void onOrderChanged(OrderChangeEvent orderEvent) {

        if (PatchProxy.isSupport(new Object[]{orderEvent}, this, quickRedirect, false, 7779, new Class[]{OrderChangeEvent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{orderEvent}, this, quickRedirect, false, 7779, new Class[]{OrderChangeEvent.class}, Void.TYPE);
            return;
        }

        pageNumber = 1;
        currentPage = orderEvent.getOrder();
        // This writes into the current questionInfo, so it expects the group detail to have loaded
        // already.
        questionInfo.type = currentPage;
        if (answerList != null && answerList.getDataCount() > 0) {
            // Only an already populated new-layout list is reloaded. pageNumber is reset to 1 so
            // the result replaces the items through setItems. The list position is not reset.
            requestPosts(false);
        }

    }

    /* 从第一页重新加载数据. */
    private void reloadFirstPage() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 7780, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 7780, new Class[0], Void.TYPE);
            return;
        }

        reloadFromFirstPage(false);
    }

    private void reloadFromFirstPage(boolean resetListPosition) {
        if (PatchProxy.isSupport(new Object[]{resetListPosition}, this, quickRedirect, false, 7781, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{resetListPosition}, this, quickRedirect, false, 7781, new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        }

        pageNumber = 1;
        requestPosts(resetListPosition);
    }

    /**
     * 请求加载数据
     *
     * @param resetListPosition 加载数据后，是否将列表滚动到第 1 项
     */
    private void requestPosts(final boolean resetListPosition) {
        if (PatchProxy.isSupport(new Object[]{resetListPosition}, this, quickRedirect, false, 7782, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{resetListPosition}, this, quickRedirect, false, 7782, new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        }

        if (!isNewLayout) {
            if (pageNumber == 1) {
                // The filter's loading state is shown only for page 1. Loading more relies on the
                // footer of pageAdapter instead.
                filterHolder.showLoading();
            }
            filterHolder.setErrorVisibility(View.GONE);
        }

        SimpleParamsRequest request = SimpleParamsRequest.create()
                .addParams("p", pageNumber)
                .addParams("gid", groupId)
                .addParams("uid", SessionManager.getInstance().getUserSession().getUid())
                .addParams("session_key", SessionManager.getInstance().getUserSession().getToken());

        // item_id is sent only on the very first request, and only when the intent named a source
        // answer. Because firstLoad is cleared right after, refreshes, paging and order switches
        // never send it.
        if (firstLoad && !TextUtils.isEmpty(fromAnswerId)) {
            request.addParams("item_id", fromAnswerId);
        }

        firstLoad = false;

        // currentPage "1" maps to hot ordering; any other value, including null, maps to time. The
        // same test drives the adapters' order type and switchOrder*. getPageInfo instead tests
        // for "0", so values other than "0" and "1" count as time here but as hot there.
        if (StringUtils2.isEqual(currentPage, "1")) {
            request.addParams("order_type", "hot");
        } else {
            request.addParams("order_type", "time");
        }

        BCYCaller.call(
                BCYCaller.createService(GroupV2Api.class).getListPost(request),
                new BCYDataCallback<List<FeedGAnswerDetail>>() {

                    @Override
                    public void onDataResult(List<FeedGAnswerDetail> data) {
                        onListResult(data);
                    }

                    ;

                    /* 返回回答成功. */
                    public void onListResult(List<FeedGAnswerDetail> postbeans) {
                        if (PatchProxy.isSupport(new Object[]{postbeans}, this, quickRedirect, false, 7808, new Class[]{List.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{postbeans}, this, quickRedirect, false, 7808, new Class[]{List.class}, Void.TYPE);
                            return;
                        }

                        if (!isNewLayout) {
                            filterHolder.hideLoading();
                        }
                        // deal extra data
                        for (int i = 0; i < postbeans.size(); i++) {
                            ReplyDataHelper.prepare(postbeans.get(i).getReply_data());
                        }

                        onPostsLoaded(postbeans, resetListPosition);
                    }

                    /* 回答列表返回错误. */
                    @Override
                    public void onDataError(BCYNetError error) {

                        if (PatchProxy.isSupport(new Object[]{error}, this, quickRedirect, false, 7809, new Class[]{BCYNetError.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{error}, this, quickRedirect, false, 7809, new Class[]{BCYNetError.class}, Void.TYPE);
                            return;
                        }

                        super.onDataError(error);


                        // On failure only the old layout shows the filter's error view, and its
                        // retry calls resetList with the same pageNumber. Both layouts stop the
                        // refresh spinner and reset the footer so loading more can fire again.
                        if (!isNewLayout) {
                            filterHolder.hideLoading();
                            filterHolder.setErrorVisibility(View.VISIBLE);
                        }
                        refreshView.finishRefresh();
                        pageAdapter.showNormal();
                    }
                });
    }

    /**
     * 返回回答成功
     */
    private void onPostsLoaded(List<FeedGAnswerDetail> list, boolean resetListPosition) {
        if (PatchProxy.isSupport(new Object[]{list, resetListPosition}, this, quickRedirect, false, 7783, new Class[]{List.class, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{list, resetListPosition}, this, quickRedirect, false, 7783, new Class[]{List.class, Boolean.TYPE}, Void.TYPE);
            return;
        }

        // In checking mode the loaded list is ignored and never stored. The page only shows the
        // checking end layout and stops the refresh spinner, whatever the server returned.
        if (isChecking) {
            if (!isNewLayout) {
                recyclerView.setBackgroundColor(getResources().getColor(R.color.white));
                detailAdapter.notifyDataSetChanged();
            }

            this.pageAdapter.setEndLayout(com.garnomex.biz.item.R.layout.gask_checking_end_layout);
            this.pageAdapter.showNoMore();
            this.refreshView.finishRefresh();
            return;
        }

        // An empty page switches the footer to "no more". Any non-empty page, including a short
        // one, leaves loading-more enabled.
        if (list.isEmpty()) {
            pageAdapter.showNoMore();
        } else {
            pageAdapter.showNormal();
        }

        if (!isNewLayout) {
            // 0. 清空以前的数据
            if (pageNumber == 1) {
                answers.clear();
            }
            answers.addAll(list);


            answerAdapter.setOrderType(StringUtils2.isEqual(currentPage, "1") ? "hot" : "time");
            int oldCount = detailAdapter.getItemCount();
            answerAdapter.setHasLoaded(true);
            // 2. update adapter
            if (pageNumber == 1) {
                detailAdapter.notifyDataSetChanged();
            } else {
                detailAdapter.notifyItemRangeInserted(oldCount, list.size());
            }

        } else {



            // Page 1 replaces every item, including the question info inserted at index 0, while
            // later pages append. The sort delegate gets the order type in both cases.
            if (pageNumber == 1) {
                answerList.setItems(list);
                sortHolder.setOrderType(StringUtils2.isEqual(currentPage, "1") ? "hot" : "time");
            } else {
                answerList.appendItems(list);
                sortHolder.setOrderType(StringUtils2.isEqual(currentPage, "1") ? "hot" : "time");
            }

        }

        refreshView.finishRefresh();

        if (resetListPosition) {
            // Position 0 is the question header, so scrolling to 1 lands on the top of the answers
            // after an order switch.
            recyclerView.scrollToPosition(1);
        }
    }

    private void loadGroupDetail() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 7784, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 7784, new Class[0], Void.TYPE);
            return;
        }

        headerProgressBar.setVisibility(View.VISIBLE);

        SimpleParamsRequest rwquest = SimpleParamsRequest.create()
                .addParams("session_key", SessionManager.getInstance().getUserSession().getToken())
                .addParams("gid", groupId);

        BCYCaller.call(
                BCYCaller.getService(IItemService.class).getGroupDetail(rwquest),
                new BCYDataCallback<QuestionInfo>() {

                    @Override
                    public void onDataResult(QuestionInfo data) {
                        onInfoResult(data);
                    }

                    ;

                    public void onInfoResult(QuestionInfo info) {
                        if (PatchProxy.isSupport(new Object[]{info}, this, quickRedirect, false, 7810, new Class[]{QuestionInfo.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{info}, this, quickRedirect, false, 7810, new Class[]{QuestionInfo.class}, Void.TYPE);
                            return;
                        }

                        headerProgressBar.setVisibility(View.GONE);
                        bindGroupInfo(info);
                    }

                    @Override
                    public void onDataError(BCYNetError error) {
                        if (PatchProxy.isSupport(new Object[]{error}, this, quickRedirect, false, 7811, new Class[]{BCYNetError.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{error}, this, quickRedirect, false, 7811, new Class[]{BCYNetError.class}, Void.TYPE);
                            return;
                        }

                        super.onDataError(error);

                        headerProgressBar.setVisibility(View.GONE);
                        // Status 4050 shows the locked overlay instead of the retryable error.
                        // Every other error goes to the loading indicator, whose retry reloads
                        // both header and answers.
                        if (error.status == 4050) {
                            lockedView.setVisibility(View.VISIBLE);
                        } else {
                            loadingHolder.showError();
                        }
                    }
                });
    }

    private void bindGroupInfo(QuestionInfo questionInfo) {
        if (PatchProxy.isSupport(new Object[]{questionInfo}, this, quickRedirect, false, 7785, new Class[]{QuestionInfo.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{questionInfo}, this, quickRedirect, false, 7785, new Class[]{QuestionInfo.class}, Void.TYPE);
            return;
        }

        // An editor status of "publish" puts the page into checking mode. Anyone but the
        // question's author gets a toast and the activity closes. The author sees an empty list
        // with the checking end layout and no bottom bar. isChecking is never reset, so later page
        // results are dropped.
        if ("publish".equals(questionInfo.getGroup().editorStatus)) {
            if (!SessionManager.getInstance().isSelf(questionInfo.getGroup().getUid())) {
                ToastUtils.show(this.getString(com.garnomex.biz.item.R.string.gask_checking_visit_later));
                finish();
                return;
            }

            this.isChecking = true;
            answers.clear();

            if (isNewLayout) {
                answerList.setItems(answers);
            } else {
                recyclerView.setBackgroundColor(getResources().getColor(R.color.white));
                detailAdapter.notifyDataSetChanged();
            }

            this.questionBottom.setBarVisibility(View.GONE);
            this.pageAdapter.setEndLayout(com.garnomex.biz.item.R.layout.gask_checking_end_layout);
            this.pageAdapter.showNoMore();
        }

        // The new info is stored and stamped with the source and current order before any holder
        // binds it.
        this.questionInfo = questionInfo;
        this.questionInfo.setSource(this.sourcePage);
        this.questionInfo.type = this.currentPage;

        // In the new layout the question info always goes first in the item list. It is inserted
        // at 0 when answers arrived first, and set as the only item when the list is still empty.
        // The two requests in reloadAll can finish in either order.
        if (isNewLayout) {
            if (answerList.getSize() == 0) {
                answerList.setItem(this.questionInfo);
            } else {
                answerList.insertItem(0, this.questionInfo);
            }

            sortHolder.bind(this.questionInfo);
            infoHolder.bind(this.questionInfo);
        } else {
            headerHolder.bind(this.questionInfo, this);
            filterHolder.bind(questionInfo, this);
            answerAdapter.setQuestionInfo(this.questionInfo);
        }


        // After rebinding, the list jumps back to the top, including on a refresh and after a
        // team-setting change.
        recyclerView.scrollToPosition(0);

        GoAskDetialObject object = new GoAskDetialObject();

        if (!TextUtils.isEmpty(sourcePage)) {
            object.setSourcePage(sourcePage);
        }
        object.setActionSource("click_item");
        // The go_detail event is sent each time the group detail binds, not only on the first
        // load.
        Tracker.track(this, TrackEvent.create("go_detail").addLogObj(object).addLogObj(buildAnswerTrack()));

        groupIndicatorHolder.bind(this.questionInfo, this, this.isNewLayout);
        actionBarHolder.bind(this.questionInfo, this);

        // questionBottom is created in initViews. It is rebound here on every detail load, and its
        // post click leads to goPost.
        if (this.questionBottom != null) {
            this.questionBottom.bind(this.questionInfo);
            this.questionBottom.setOnPostClickListener(view -> onPostButtonClick(view));
        }
    }

    final void onPostButtonClick(View view) {
        goPost();
    }

    private void initBottomBar() {

        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 7786, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 7786, new Class[0], Void.TYPE);
            return;
        }

        questionBottom = QuestionBottom.create(
                (ViewGroup) findViewById(R.id.root),
                this,
                new QuestionBottom.FocusCallback() {
                    @Override
                    public void onFocusSuccess() {
                        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 7812, new Class[0], Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 7812, new Class[0], Void.TYPE);
                            return;
                        }

                        try {

                            //数更新
                            int mInt = Integer.parseInt(questionInfo.getGroup().getMemberNum()) + 1;
                            questionInfo.getGroup().setMemberNum(String.valueOf(mInt));

                        } catch (NumberFormatException e) {
                        }
                        //头像更新
                        UserDetail userDetail = new UserDetail();
                        userDetail.setAvatar(SessionManager.getInstance().getUserSession().getAvatar());
                        userDetail.setUid(SessionManager.getInstance().getUserSession().getUid());
                        userDetail.setUname(SessionManager.getInstance().getUserSession().getUserName());
                        if (questionInfo != null && questionInfo.getMembers() != null) {
                            // The current user's avatar goes to the front of the members, so
                            // onFocusCancel can take it back off index 0.
                            questionInfo.getMembers().add(0, userDetail);
                        }

                        if (answerList != null) {
                            // The new layout re-renders only the avatar part of the question item,
                            // selected by the payload string. The old layout does not refresh
                            // here.
                            answerList.updateItem(questionInfo, "update_avatars_add");
                        }


                    }

                    @Override
                    public void onFocusCancel() {
                        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 7813, new Class[0], Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 7813, new Class[0], Void.TYPE);
                            return;
                        }

                        try {
                            int mInt = Integer.parseInt(questionInfo.getGroup().getMemberNum()) - 1;
                            questionInfo.getGroup().setMemberNum(String.valueOf(mInt));

                        } catch (NumberFormatException e) {
                        }
                        //头像更新
                        if (questionInfo != null && CollectionUtils.isNotEmpty(questionInfo.getMembers())) {
                            // This removes the first member on the assumption that it is the entry
                            // onFocusSuccess added for the current user. The count drops by one
                            // even if the list is empty.
                            questionInfo.getMembers().remove(0);
                        }

                        if (answerList != null) {
                            answerList.updateItem(questionInfo, "update_avatars_remove");
                        }

                    }
                });

    }

    private void showShareMenu() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 7787, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 7787, new Class[0], Void.TYPE);
            return;
        }

        if (questionInfo == null || questionInfo.getGroup() == null) {
            return;
        }
        ShareActionLoader loader = ShareActionLoader.create(this);
        // The question's owner gets delete and setting actions, and anyone else gets report. Share
        // channels are left out while the question is in checking mode.
        if (StringUtils2.isEqual(SessionManager.getInstance().getUserSession().getUid(), questionInfo.getGroup().getUid())) {
            loader.add(ShareActionLoader.ACTION_DELETE).add(ShareActionLoader.ACTION_SETTING);
        } else {
            loader.add(ShareActionLoader.ACTION_REPORT);
        }

        ShareMenuBuilder builder = ShareMenuBuilder.create(this)
                .setListener(new ActionHandler());

        if (!isChecking) {
            builder.addItems(ShareChannelLoader.create(this).load());
        }

        builder.addItems(loader.build());
        builder.show();
    }

    private void openReport() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 7788, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 7788, new Class[0], Void.TYPE);
            return;
        }

        // The report needs the author id from the loaded question, so nothing happens before the
        // group detail arrives.
        if (questionInfo == null) {
            return;
        }
        Intent intent = new Intent(this, ReportActivity.class);
        intent.putExtra("valueone", 2);
        intent.putExtra("valuethree", groupId);
        intent.putExtra("itemtype", "gask");
        intent.putExtra("authorid", questionInfo.getGroup().getUid());
        intent.putExtra("sourcepage", "other");
        startActivity(intent);
    }

    private void confirmDelete() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 7789, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 7789, new Class[0], Void.TYPE);
            return;
        }

        new AlertDialogBuilder(this)
                .setMessage(getString(R.string.confrim_to_delete))
                .setConfirmText(getString(R.string.mydialog_delete))
                .setCancelText(getString(R.string.mydialog_cancel))
                .setOnConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (PatchProxy.isSupport(new Object[]{v}, this, quickRedirect, false, 7814, new Class[]{View.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{v}, this, quickRedirect, false, 7814, new Class[]{View.class}, Void.TYPE);
                            return;
                        }

                        deleteGask();
                    }
                })
                .build()
                .show();
    }

    private void deleteGask() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 7790, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 7790, new Class[0], Void.TYPE);
            return;
        }

        GroupHttpHelper.deleteGroup(groupId, new BCYDataCallback<Void>() {

            @Override
            public void onDataResult(Void data) {
                onDeleteSuccess(data);
            }

            ;

            public void onDeleteSuccess(Void message) {
                if (PatchProxy.isSupport(new Object[]{message}, this, quickRedirect, false, 7815, new Class[]{Void.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{message}, this, quickRedirect, false, 7815, new Class[]{Void.class}, Void.TYPE);
                    return;
                }

                // After a successful delete the page closes. On error the server message is shown
                // as a toast and the page stays open.
                finish();
            }

            @Override
            public void onDataError(BCYNetError error) {
                if (PatchProxy.isSupport(new Object[]{error}, this, quickRedirect, false, 7816, new Class[]{BCYNetError.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{error}, this, quickRedirect, false, 7816, new Class[]{BCYNetError.class}, Void.TYPE);
                    return;
                }

                super.onDataError(error);
                ToastUtils.show(getContext(), error.message);
            }
        });
    }

    /**
     * Login is enforced before posting. extra "publish" is passed to that interception.
     */
    @InterceptLogin(actionType = "login", suppress = true, extra = "publish")
    private void goPost() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 7791, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 7791, new Class[0], Void.TYPE);
            return;
        }

        String topic = "";
        if (questionInfo != null && questionInfo.getGroup() != null) {
            topic = questionInfo.getGroup().getName();
        }

        // Editor version 1 goes through the post service, and anything else opens
        // PostNoteActivity. Both use REQUEST_PUBLISH.
        if (PostConfig.getEditorVersion() == 1) {
            IPostService postService = ServiceLocator.getService(IPostService.class);
            postService.startPostAnswer(this, topic, groupId, REQUEST_PUBLISH);
        } else {
            startActivityForResult(PostNoteActivity.newQuestionPostIntent(this, groupId, topic), REQUEST_PUBLISH);
        }

        Tracker.track(this, TrackEvent.create("go_publish_ganswer"));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PatchProxy.isSupport(new Object[]{requestCode, resultCode, data}, this, quickRedirect, false, 7792, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{requestCode, resultCode, data}, this, quickRedirect, false, 7792, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE);
            return;
        }

        // Only a return from team settings reloads the header, whatever the result code. A
        // REQUEST_PUBLISH result triggers nothing here.
        if (requestCode == REQUEST_TEAM_SETTING) {
            loadGroupDetail();
        }
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, quickRedirect, false, 7793, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, quickRedirect, false, 7793, new Class[]{View.class}, Void.TYPE);
            return;
        }

        int id = v.getId();
        // The action bar's more button has this id and opens the share menu.
        if (id == R.id.iv_go_team_info_top) {
            showShareMenu();
        } else if (id == R.id.back) {
            finish();
        }
    }

    protected class ActionHandler extends ShareMenuListener {

        public ActionHandler() {
        }

        @Override
        public boolean onShareClick(@NonNull ShareChannel.Platform channel) {
            if (PatchProxy.isSupport(new Object[]{channel}, this, quickRedirect, false, 7819, new Class[]{ShareChannel.Platform.class}, Boolean.TYPE)) {
                return (Boolean) PatchProxy.accessDispatch(new Object[]{channel}, this, quickRedirect, false, 7819, new Class[]{ShareChannel.Platform.class}, Boolean.TYPE);
            }

            // Nothing can be shared before the group detail has loaded.
            if (questionInfo == null)
                return false;
            ShareContent content = GaskShareContentBuilder.build(questionInfo, channel);
            // The default-platform content is handed to the share callback alongside the
            // channel-specific content.
            ShareContent defaultContent = GaskShareContentBuilder.build(questionInfo, ShareChannel.DEFAULT_PLATFORM);
            // Shares on the untracked platform are not logged.
            if (!ShareChannel.UNTRACKED_PLATFORM.equals(channel)) {
                // 分享数据上报
                ShareObject shareObject = new ShareObject(sourcePage, "gask_detail",
                        "gask", "", questionInfo.getGroup().getUid(), channel.getName());
                shareObject.setShare_type("gask");
                shareObject.setGroup_ask_id(questionInfo.getGroup().getGid());
                Tracker.track(GaskDetailActivity.this, TrackEvent.create("share").addLogObj(shareObject));
            }
            ShareManager.with(GaskDetailActivity.this)
                    .setHandler(new DefaultShareHandler())
                    .setCallback(ShareCallbackFactory.create(GaskDetailActivity.this, channel, defaultContent))
                    .setContent(content)
                    .setPlatform(channel)
                    .share();
            return true;
        }

        @Override
        public boolean onItemClick(@NonNull ShareMenuItem item) {
            if (PatchProxy.isSupport(new Object[]{item}, this, quickRedirect, false, 7818, new Class[]{ShareMenuItem.class}, Boolean.TYPE)) {
                return (Boolean) PatchProxy.accessDispatch(new Object[]{item}, this, quickRedirect, false, 7818, new Class[]{ShareMenuItem.class}, Boolean.TYPE);
            }

            switch (item.getId()) {
                // 102 opens team settings with the group's image, name and intro. The result
                // brings the page back through REQUEST_TEAM_SETTING. It returns false until the
                // group is loaded.
                case 102: {
                    if (questionInfo == null || questionInfo.getGroup() == null) {
                        return false;
                    }
                    Intent intent = new Intent(GaskDetailActivity.this, TeamSettingActivity.class);
                    intent.putExtra("valueone", questionInfo.getGroup().getImgSrc());
                    intent.putExtra("valuetwo", questionInfo.getGroup().getName());
                    intent.putExtra("valuethree", questionInfo.getGroup().getIntro());
                    intent.putExtra("gid", groupId);
                    startActivityForResult(intent, REQUEST_TEAM_SETTING);
                    return true;
                }
                case 103:
                    confirmDelete();
                    return true;
                case 107:
                    openReport();
                    return true;
                // Unhandled item ids return false.
                default:
                    return false;
            }
        }
    }


    @Override
    public void handleTrackEvent(TrackEvent event) {
        if (PatchProxy.isSupport(new Object[]{event}, this, quickRedirect, false, 7794, new Class[]{TrackEvent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{event}, this, quickRedirect, false, 7794, new Class[]{TrackEvent.class}, Void.TYPE);
            return;
        }

        super.handleTrackEvent(event);
        // Every event sent from this page is tagged with its source page and "gask_detail".
        event.addParams("source_page", sourcePage);
        event.addParams("current_page", "gask_detail");
    }

    /**
     * 构建来源回答的埋点对象
     */
    private ItemEntity buildAnswerTrack() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 7795, new Class[0], ItemEntity.class)) {
            return (ItemEntity) PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 7795, new Class[0], ItemEntity.class);
        }

        return ItemEntity.create().setItemId(fromAnswerId).setAuthorId(fromAnswerUid).setItemType("ganswer");
    }

    /**
     * 构建圈子对象，追加在 PageInfo 末尾
     */
    private GroupEntity buildGroupTrack() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 7796, new Class[0], GroupEntity.class)) {
            return (GroupEntity) PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 7796, new Class[0], GroupEntity.class);
        }

        // Returns null until the group detail has loaded.
        if (questionInfo != null && questionInfo.getGroup() != null) {
            //圈子
            return GroupEntity.create()
                    .setGroupId(questionInfo.getGroup().getGid())
                    .setAuthorId(questionInfo.getGroup().getUid());
        } else {
            return null;
        }
    }

    /**
     * 埋点页面设置
     */
    @Override
    public PageInfo getPageInfo() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 7797, new Class[0], PageInfo.class)) {
            return (PageInfo) PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 7797, new Class[0], PageInfo.class);
        }

        if (pageInfo == null) {
            // pageInfo is created once. The branch page and the group entity are refreshed on
            // every call, so the order and the group loaded later are both reflected.
            pageInfo = PageInfo.create("gask_detail");
        }
        // Only "0" reports the "new" branch; every other value, including the default "1", reports
        // "hot".
        pageInfo.setBranchPage("0".equals(currentPage) ? "new" : "hot");
        pageInfo.addLogObj(buildGroupTrack());
        return pageInfo;
    }

}
