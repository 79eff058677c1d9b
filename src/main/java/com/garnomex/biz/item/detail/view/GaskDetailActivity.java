/*
 * Shows a group question page with four parts: a header holding the group's info, a paged list of
 * answers ordered by heat or by time, a bottom bar for following and publishing, and an action-bar
 * menu for sharing, settings, deleting or reporting. onCreate reads the intent and builds one of
 * two list stacks, chosen by an experiment flag: a GaskAnswerAdapter with filter and indicator
 * headers, or a delegate-based ListAdapter. It then starts two independent requests:
 * loadGroupDetail feeds bindGroupInfo, and requestPosts feeds onPostsLoaded. Both paths share
 * currentPage, pageNumber, isChecking and questionInfo, and a check flag set by bindGroupInfo
 * makes onPostsLoaded drop later answer pages. Lifecycle callbacks pair impression and stay-time
 * logging with onStart, onResume and onPause.
 */
package com.garnomex.biz.item.detail.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.calvito.bcywebview.base.applog.logger.AppLogger;
import com.calvito.bcywebview.base.applog.logobject.action.ShareObject;
import com.calvito.bcywebview.base.applog.logobject.impression.ImpressionObject;
import com.calvito.bcywebview.base.applog.logobject.impression.ImpressionTimeObject;
import com.calvito.bcywebview.base.helper.LoadingHelper;
import com.calvito.bcywebview.biz.groupdetail.TeamSettingActivity;
import com.calvito.bcywebview.biz.groupdetail.viewholder.QuestionBottom;
import com.calvito.bcywebview.biz.main.group.hot.api.GroupV2Api;
import com.calvito.bcywebview.biz.main.group.hot.report.AskDetialStayObject;
import com.calvito.bcywebview.biz.main.group.hot.report.GoAskDetialObject;
import com.calvito.bcywebview.biz.post.PostConfig;
import com.calvito.bcywebview.biz.post.note.PostNoteActivity;
import com.calvito.bcywebview.biz.share.content.ShareParamFactory.QuestionShareFactory;
import com.calvito.bcywebview.utils.http.GroupRequestUtils;
import com.garnomex.commonbiz.widget.recyclerview.loadmore.LoadMoreManager;
import com.calvito.bcywebview.biz.report.ReportActivity;
import com.calvito.bcywebview.utils.string.StringUtils2;
import com.garnomex.biz.base.R;
import com.garnomex.biz.item.appbar.CommentUtils;
import com.garnomex.biz.item.detail.view.delegate.GaskDetailDelegate;
import com.garnomex.biz.item.detail.view.delegate.GaskFooterDelegate;
import com.garnomex.biz.item.detail.view.wrapper.GroupIndicatorWrapper;
import com.garnomex.biz.item.event.GaskTypeEvent;
import com.garnomex.biz.item.groupask.adapter.AnswerDataHelper;
import com.garnomex.biz.item.groupask.adapter.GaskAnswerAdapter;
import com.garnomex.biz.item.groupask.view.GaskActionBar;
import com.garnomex.biz.item.groupask.view.header.DetailHeader;
import com.garnomex.biz.item.groupask.view.header.FilterHeader;
import com.garnomex.biz.item.network.ItemApi;
import com.garnomex.biz.item.detail.view.delegate.GaskHeaderDelegate;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.layoutmanager.SafeLinearLayoutManager;
import com.garnomex.commonbiz.menu.ShareMenuBuilder;
import com.garnomex.commonbiz.menu.item.MenuItem2;
import com.garnomex.commonbiz.menu.item.MenuItemGroupBuilder;
import com.garnomex.commonbiz.menu.share.ShareFallbackBuilder;
import com.garnomex.commonbiz.menu.share.SharePlatformClickHandler;
import com.garnomex.commonbiz.model.FeedGAnswerDetail;
import com.garnomex.commonbiz.model.QuestionInfo;
import com.garnomex.commonbiz.model.UserDetail;
import com.garnomex.commonbiz.share.ShareAssist;
import com.garnomex.commonbiz.share.base.DefaultShareCallback;
import com.garnomex.commonbiz.share.param.IShareParam;
import com.garnomex.commonbiz.share.platforms.SharePlatforms;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.commonbiz.widget.recyclerview.listener.OnResultScrollListener;
import com.garnomex.commonbiz.widget.smartrefresh.SmartRefreshRecycleView;
import com.garnomex.design.dialog.ConfirmDialog;
import com.garnomex.design.toast.MyToast;
import com.garnomex.lib.base.monitor.fps.FpsPageScrollListener;
import com.garnomex.lib.base.pass.Checkpoint;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.EventLogger;
import com.garnomex.lib.base.track.ITrackHandler;
import com.garnomex.lib.base.track.TrackHandlerWrapper;
import com.garnomex.lib.base.track.entity.LogGask;
import com.garnomex.lib.base.track.entity.LogItem;
import com.garnomex.lib.base.track.entity.LogPb;
import com.garnomex.lib.base.track.stay.IStayPage;
import com.garnomex.lib.base.track.stay.StayItem;
import com.garnomex.lib.base.track.PageInfo;
import com.garnomex.lib.base.utils.CollectionUtils;
import com.garnomex.lib.cmc.CMC;
import com.garnomex.lib.list.Delegate;
import com.garnomex.lib.list.ListAdapter;
import com.garnomex.lib.list.ListContext;
import com.garnomex.lib.list.ListController;
import com.garnomex.lib.list.SimpleImpressionManager;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.BCYNetError;
import com.garnomex.lib.net.request.SimpleParamsRequest;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.garnomex.plugin.publish.api.PublishServiceApi;
import com.bytedance.dataplatform.experiment.ExperimentFlags;
import com.garnomex.commonbiz.feedcore.FeedEventSubscriber;
import androidx.annotation.NonNull;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as its own click listener for the action bar's back and more views, and as an IStayPage so
 * getStayItem can report how long the page was open.
 */
public class GaskDetailActivity extends BaseActivity implements View.OnClickListener, IStayPage {

    /**
     * Patch hook used by every method below: PatchProxy.isSupport checks whether a patch is
     * installed for the method's numeric index, and if so accessDispatch runs it instead and the
     * original body is skipped; with no patch loaded the body runs as written.
     */
    public static ChangeQuickRedirect quickRedirect;

    /**
     * Request codes for startActivityForResult; only REQUEST_TEAM_SETTING is acted on in
     * onActivityResult, where it reloads the group detail.
     */
    public static final int REQUEST_PUBLISH = 1123;
    public static final int REQUEST_TEAM_SETTING = 1124;

    /**
     * Intent extra keys read by readIntentExtras; start writes the same keys, using literal
     * strings for the first three.
     */
    public static final String EXTRA_GID = "gid";
    public static final String EXTRA_CURRENT_PAGE = "current_page";
    public static final String EXTRA_SOURCE = "source";
    public static final String EXTRA_FROM_ANSWER_ID = "from_answer_id";
    public static final String EXTRA_FROM_ANSWER_UID = "from_answer_uid";
    public static final String EXTRA_PUBLISH = "publish";

    /**
     * Builds the launch intent from the given values; an empty or null currentPage is later
     * replaced by "1" (hot order) in readIntentExtras, and a non-empty fromAnswerId is sent as
     * item_id on the first answer request only.
     */
    public static void start(Context context, String gid, String currentPage, String source, String fromAnswerId, String fromAnswerUid) {
        if (PatchProxy.isSupport(new Object[]{context, gid, currentPage, source, fromAnswerId, fromAnswerUid}, null, quickRedirect, true, 7764, new Class[]{Context.class, String.class, String.class, String.class, String.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, gid, currentPage, source, fromAnswerId, fromAnswerUid}, null, quickRedirect, true, 7764, new Class[]{Context.class, String.class, String.class, String.class, String.class, String.class}, Void.TYPE);
            return;
        }

        Intent intent;
        intent = new Intent(context, GaskDetailActivity.class);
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
    private GaskActionBar actionBarHolder;
    /**
     * In the old layout detailAdapter, headerHolder, filterHolder and answerAdapter are built; in
     * the new layout they stay null and multiTypeAdapter, answerList, listController, infoHolder
     * and sortHolder are built instead, so every use is guarded by isNewLayout or a null check.
     */
    private GaskAnswerAdapter detailAdapter;
    private View progressContainer;
    private ProgressBar headerProgressBar;
    private DetailHeader headerHolder;
    private FilterHeader filterHolder;
    private GroupIndicatorWrapper groupIndicatorHolder;
    private LoadingHelper loadingHolder;
    private AnswerDataHelper answerAdapter;
    private QuestionInfo questionInfo;
    /**
     * Backing list for the old layout; onPostsLoaded clears it on page 1 and appends later pages
     * before notifying detailAdapter, and bindGroupInfo clears it when the question is under
     * check.
     */
    private List<FeedGAnswerDetail> answers = new ArrayList<>();

    /**
     * sourcePage tags the log events; the two from-answer values identify the answer the page was
     * opened from and are overwritten by readIntentExtras, possibly with null.
     */
    private String sourcePage, fromAnswerId = "", fromAnswerUid = "";
    /**
     * True until the first requestPosts call, so item_id goes out on that request only and not on
     * later pages, refreshes or order changes.
     */
    private boolean firstLoad = true;
    /**
     * Set by bindGroupInfo when the group's editorStatus is "publish" and the viewer owns it; from
     * then on onPostsLoaded discards every answer page and showShareMenu omits the share
     * platforms.
     */
    private boolean isChecking;
    private View lockedView;

    /**
     * 1-based page index sent as "p"; reset to 1 by reloadFromFirstPage and onOrderChanged, and
     * raised by loadNextPage.
     */
    private int pageNumber = 1;
    /**
     * 0:按时间排序；1:按热度排序
     */
    protected String currentPage;

    protected LoadMoreManager pageAdapter;

    /**
     * the group id
     */
    protected String groupId;


    /**
     * Chosen once in readIntentExtras from an experiment flag; decides which list stack initViews
     * builds and which branch every later method takes.
     */
    private boolean isNewLayout = false;
    /**
     * Impression tracker for the new layout, paused in onPause and resumed in onResume;
     * reportImpressions and reportStayTime return at once there because detailAdapter is null.
     */
    private SimpleImpressionManager listController;

    private ListAdapter multiTypeAdapter;
    /**
     * Controller over multiTypeAdapter's rows; its item count gates loadNextPage and
     * onOrderChanged, and its header slot 0 holds questionInfo.
     */
    private ListController answerList;
    /**
     * Kept so bindGroupInfo can hand both delegates questionInfo and onPostsLoaded can tell
     * sortHolder the current order.
     */
    private GaskDetailDelegate infoHolder;
    private GaskFooterDelegate sortHolder;
    private LayoutInflater inflater;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, quickRedirect, false, 7765, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, quickRedirect, false, 7765, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gask_detail);
        // Order matters: readIntentExtras sets isNewLayout and inflater before initViews uses
        // them, initData creates headerProgressBar and loadingHolder before reloadAll touches
        // them, and initViews creates refreshView and filterHolder before bindListeners attaches
        // to them.
        readIntentExtras();
        initActionBar();
        initData();
        initViews();
        bindListeners();
        reloadAll();
        // Registered last; onOrderChanged can fire from here until onDestroy unregisters.
        EventBus.getDefault().register(this);
    }

    /**
     * Writes nothing into outState and skips the super call, so nothing is saved for recreation
     * and a recreated page starts again from its intent.
     */
    @Override
    @SuppressLint("MissingSuperCall")
    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Set on every onStart; onPause and getStayItem subtract it from the current time, e.g.
     * started at 10000 ms and paused at 25500 ms gives a stay time of 15500.
     */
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
        // Logs impression_staytime for the visible answers first, measured from the start times
        // stamped by reportImpressions in onResume.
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
            EventLogger.log(this, Event.create("stay_time").addParams(AppLogger.convertToJson(object)));
        }

        if (listController != null) {
            listController.pauseImpressions();
        }
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 7768, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 7768, new Class[0], Void.TYPE);
            return;
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // multiTypeAdapter exists only in the new layout, so the guard skips it in the old one.
        if (isNewLayout) {
            multiTypeAdapter.onDestroy();
        }
    }

    @Override
    public StayItem getStayItem() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 7769, new Class[0], StayItem.class)) {
            return (StayItem) PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 7769, new Class[0], StayItem.class);
        }
        // Keyed by the answer the page was opened from rather than the group; stayTime counts from
        // the last onStart.
        StayItem stayInfo = new StayItem();
        stayInfo.id = fromAnswerId;
        stayInfo.type = "ganswer";
        stayInfo.stayTime = System.currentTimeMillis() - pageStartTime;
        stayInfo.params = ITrackHandler.freezeTrackParams(this);
        return stayInfo;
    }

    @Override
    public void onResume() {

        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 7770, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 7770, new Class[0], Void.TYPE);
            return;
        }

        super.onResume();
        // Restamps every visible answer with the current time so the next reportStayTime measures
        // from this resume.
        reportImpressions();
        if (listController != null) {
            listController.resumeImpressions();
        }
    }

    /**
     * Logs one impression per visible answer in the old layout and stamps each with the current
     * time as its start_time.
     */
    public void reportImpressions() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 7771, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 7771, new Class[0], Void.TYPE);
            return;
        }

        // detailAdapter is null in the new layout, so this returns at once there.
        if (detailAdapter == null) {
            return;
        }
        // keyAt gives each visible answer's position; positions outside the answer list are
        // skipped, e.g. a key of 12 after a reload that left 10 answers.
        for (int i = 0; i < detailAdapter.getVisibleItems().size(); i++) {
            int answerIndex = detailAdapter.getVisibleItems().keyAt(i);
            if (answerIndex >= 0 && answerIndex < answerAdapter.getAnswers().size()) {
                FeedGAnswerDetail info = detailAdapter.getVisibleItems().get(answerIndex);
                info.setStart_time(System.currentTimeMillis());
                ImpressionObject object = new ImpressionObject("gask_detail", sourcePage,
                        "ganswer", info.getItem_id(), info.getUid());
                object.setGroup_ask_id(groupId);

                EventLogger.log(this, Event.create("impression").addLogObj(object).addLogObj(LogPb.create().setRequestId(info.getRequestID())));
            }
        }
    }

    /**
     * Logs impression_staytime for each visible answer in the old layout, the duration being the
     * time since reportImpressions stamped it, e.g. stamped at 4000 ms and paused at 9000 ms gives
     * 5000.
     */
    public void reportStayTime() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 7772, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 7772, new Class[0], Void.TYPE);
            return;
        }

        if (detailAdapter == null) {
            return;
        }
        for (int i = 0; i < detailAdapter.getVisibleItems().size(); i++) {
            int answerIndex = detailAdapter.getVisibleItems().keyAt(i);
            if (answerIndex >= 0 && answerIndex < answerAdapter.getAnswers().size()) {
                FeedGAnswerDetail info = answerAdapter.getAnswers().get(answerIndex);
                long time = System.currentTimeMillis() - info.getStart_time();
                ImpressionTimeObject object = new ImpressionTimeObject("gask_detail", sourcePage,
                        "ganswer", info.getItem_id(), info.getUid(), time);
                object.setGroup_ask_id(groupId);

                EventLogger.log(this, Event.create("impression_staytime").addLogObj(object).addLogObj(LogPb.create().setRequestId(info.getRequestID())));
            }
        }
    }


    /* 读取Intent传值. */
    public void readIntentExtras() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 7773, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 7773, new Class[0], Void.TYPE);
            return;
        }

        Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        groupId = intent.getStringExtra(EXTRA_GID);
        currentPage = intent.getStringExtra(EXTRA_CURRENT_PAGE);
        // An absent or empty order defaults to "1", which requestPosts sends as order_type hot.
        if (TextUtils.isEmpty(currentPage)) {
            currentPage = "1";
        }

        inflater = LayoutInflater.from(this);
        sourcePage = intent.getStringExtra(EXTRA_SOURCE);
        fromAnswerId = intent.getStringExtra(EXTRA_FROM_ANSWER_ID);
        fromAnswerUid = intent.getStringExtra(EXTRA_FROM_ANSWER_UID);
        // Only a flag value of exactly 1 selects the new list layout.
        isNewLayout = ExperimentFlags.getGaskNewListStyle(true).intValue() == 1;


    }

    public void initActionBar() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 7774, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 7774, new Class[0], Void.TYPE);
            return;
        }

        // Back and more views both route to onClick, which tells them apart by view id.
        actionBarHolder = new GaskActionBar(findViewById(R.id.base_action_bar));
        actionBarHolder.getBackView().setOnClickListener(this);
        actionBarHolder.getMoreView().setOnClickListener(this);
    }



    @Override
    public void initData() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 7775, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 7775, new Class[0], Void.TYPE);
            return;
        }

        progressContainer = findViewById(R.id.common_progress);
        loadingHolder = new LoadingHelper(progressContainer);
        // Retry shows the loading state and repeats the full reload of group detail and first
        // answer page; errorType is not consulted.
        loadingHolder.setOnRetryListener(errorType -> retry(errorType));

        // Shown by loadGroupDetail and hidden by either of its callbacks.
        headerProgressBar = (ProgressBar) findViewById(R.id.question_header_progressbar);
    }

    final void retry(int errorType) {
        loadingHolder.showLoading();
        reloadAll();
    }

    public void initViews() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 7776, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 7776, new Class[0], Void.TYPE);
            return;
        }

        // Made visible only when loadGroupDetail fails with status 4050.
        lockedView = findViewById(R.id.locked_view);
        refreshView = (SmartRefreshRecycleView) findViewById(R.id.refresh_lv);
        recyclerView = refreshView.getRefreshableView();
        recyclerView.setLayoutManager(new SafeLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        // Floating copy of the order tabs, shown by the scroll listener once the first row has
        // scrolled out of view.
        groupIndicatorHolder = new GroupIndicatorWrapper(findViewById(R.id.rl_group_indicator_float));

        if (!isNewLayout) {
            filterHolder = new FilterHeader(inflater.inflate(R.layout.gquestion_header_filter_ab, null));
            // Filter retry calls resetList, which re-requests the current pageNumber.
            filterHolder.setOnRetryListener(() -> resetList());

            headerHolder = new DetailHeader(inflater.inflate(R.layout.newteamdetail_header, null), this);
            // questionInfo is still null here; bindGroupInfo passes the loaded value in through
            // setQuestionInfo later.
            answerAdapter = new AnswerDataHelper(answers, questionInfo, this, sourcePage, this);
            // Later data changes reach this adapter only through answers and answerAdapter,
            // followed by notify calls in onPostsLoaded and bindGroupInfo.
            detailAdapter = new GaskAnswerAdapter(this, headerHolder, filterHolder, answerAdapter, sourcePage, groupId, this);
        } else {

            listController = new SimpleImpressionManager();
            infoHolder = new GaskDetailDelegate();
            sortHolder = new GaskFooterDelegate();
            // Registers the header delegate and the two retained delegates; a further
            // GaskDetailDelegate instance is added separately, and onCreate runs before the
            // controller is taken.
            multiTypeAdapter = new ListAdapter(
                    new ListContext(this, this, listController),
                    Arrays.asList(
                            new GaskHeaderDelegate(this),
                            infoHolder,
                            sortHolder)
            );
            multiTypeAdapter.addDelegate(new GaskDetailDelegate());
            multiTypeAdapter.onCreate();
            answerList = multiTypeAdapter.getController();

        }

        // Load-more is bound to whichever adapter was built, and its callback is loadNextPage.
        pageAdapter = new LoadMoreManager(this, isNewLayout ? multiTypeAdapter : detailAdapter, recyclerView);
        pageAdapter.setHeaderHolder(() -> loadNextPage());

        initBottomBar();

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) refreshView.getLayoutParams();
        // Keeps the list above the bottom bar created by initBottomBar just before.
        params.addRule(RelativeLayout.ABOVE, R.id.gask_bottom_bar);
        refreshView.setLayoutParams(params);
    }

    /**
     * 重新获取最新数据
     */
    final void resetList() {
        // Re-requests the current pageNumber, not page 1, and hides the retry control that
        // onDataError showed.
        requestPosts(false);
        filterHolder.setRetryVisibility(View.GONE);
    }

    /**
     * 加载更多数据
     */
    final void loadNextPage() {
        // The local flag shadows the field and is true only in the new layout with rows present;
        // the old layout needs at least one loaded answer, so reaching the end of an empty list
        // never asks for page 2.
        boolean isNewLayout = (this.isNewLayout && answerList.getItemCount() > 0);
        if (!this.isNewLayout && answers.size() > 0 || isNewLayout) {
            // Raised before the request, e.g. after page 1 it becomes 2 and onPostsLoaded appends
            // that page.
            pageNumber++;
            requestPosts(false);
        }
    }

    public void reloadAll() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 7777, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 7777, new Class[0], Void.TYPE);
            return;
        }

        // The two requests run in parallel and may finish in either order.
        loadGroupDetail();
        requestPosts(false);
    }

    public void bindListeners() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 7778, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 7778, new Class[0], Void.TYPE);
            return;
        }

        refreshView.setOnRefreshListener(refreshLayout -> onRefresh(refreshLayout));

        // Only the old layout has tab widgets wired here. The new layout receives order changes
        // through GaskTypeEvent on the event bus.
        if (!isNewLayout) {
            //仅用于filterHolder的切换tab
            filterHolder.init(currentPage, id -> switchOrderFilter(id));

            //仅用于紧跟随切换tab
            groupIndicatorHolder.init(currentPage, id -> switchOrderIndicator(id));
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
                // Distance the first visible row has moved above the list's top edge.
                int offSet = Math.abs(firstVisiblechildView.getTop());
                if (firstPosition == 0) {
                    // Integer division comes first, then the scale: an offset of 150 gives 150 / 4
                    // = 37, times 0.01 = 0.37; offsets 0 to 3 give 0.
                    float alpha = (float) ((offSet) / 4 * 0.01);
                    // At offset 0 the bars are left as they are; onTop restores the transparent
                    // bar.
                    if (offSet > 0) {
                        actionBarHolder.getTransparentBar().setVisibility(View.GONE);
                        actionBarHolder.getSolidBar().setVisibility(View.VISIBLE);
                        actionBarHolder.getSolidBar().setAlpha(alpha);
                    }
                } else if (firstPosition == 1) {
                    actionBarHolder.getTransparentBar().setVisibility(View.GONE);
                    actionBarHolder.getSolidBar().setVisibility(View.VISIBLE);
                }
                // 第一项不可见时显示悬浮指示器，回到第一项时隐藏
                if (groupIndicatorHolder.getView().getVisibility() == View.GONE && firstPosition >= 1) {
                    groupIndicatorHolder.getView().setVisibility(View.VISIBLE);
                } else if (groupIndicatorHolder.getView().getVisibility() == View.VISIBLE && firstPosition == 0) {
                    groupIndicatorHolder.getView().setVisibility(View.GONE);
                }
            }

            @Override
            public void lastTwoShowDown() {

            }

            @Override
            public void onTop() {
                if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 7807, new Class[0], Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 7807, new Class[0], Void.TYPE);
                    return;
                }

                // Runs when the list is back at the top and undoes the switch that onScrolled
                // made.
                actionBarHolder.getTransparentBar().setVisibility(View.VISIBLE);
                actionBarHolder.getSolidBar().setVisibility(View.GONE);
            }

        });

        // Frame-rate monitoring is attached in the new layout only.
        if (isNewLayout) {
            recyclerView.addOnScrollListener(new FpsPageScrollListener(this));
        }
    }


    /* 下拉刷新 回调. */
    final void onRefresh(RefreshLayout refreshLayout) {
        // Pull-to-refresh reloads both parts but keeps the scroll position; the spinner is stopped
        // by onPostsLoaded or by the answer error callback.
        loadGroupDetail();
        reloadFirstPage();
    }

    /**
     * 根据指示器设置排序类型
     *
     * @param orderType 排序类型，"1":最热，其余:时间
     */
    final void switchOrderIndicator(String orderType) {
        // Wired only in the old layout, where detailAdapter exists. Picking the order already
        // selected does nothing; otherwise stay time is logged for the visible answers and the
        // visible map is cleared so they are not logged again under the new order, then page 1
        // loads and the list scrolls.
        if (!StringUtils2.isEqual(currentPage, orderType)) {
            this.reportStayTime();
            detailAdapter.getVisibleItems().clear();

            currentPage = orderType;
            // Only the floating indicator's selection is set here; switchOrderFilter sets the
            // filter header's.
            groupIndicatorHolder.select(orderType);
            reloadFromFirstPage(true);
        }
    }

    /**
     * 设置排序类型
     *
     * @param orderType 排序类型，"1":最热，其余:时间
     */
    final void switchOrderFilter(String orderType) {
        // Same flow as switchOrderIndicator, but started from the filter header and updating only
        // its selection.
        if (!StringUtils2.isEqual(currentPage, orderType)) {
            this.reportStayTime();
            detailAdapter.getVisibleItems().clear();

            currentPage = orderType;
            filterHolder.select(orderType);
            // 重新加载数据
            reloadFromFirstPage(true);
        }
    }


    @Subscribe
    public void onOrderChanged(GaskTypeEvent orderEvent) {

        if (PatchProxy.isSupport(new Object[]{orderEvent}, this, quickRedirect, false, 7779, new Class[]{GaskTypeEvent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{orderEvent}, this, quickRedirect, false, 7779, new Class[]{GaskTypeEvent.class}, Void.TYPE);
            return;
        }

        // Order changes in the new layout arrive here: paging restarts at 1 and the order is
        // written into questionInfo.type. No request is made while answerList is absent or empty,
        // and the list does not scroll afterwards.
        pageNumber = 1;
        currentPage = orderEvent.getType();
        questionInfo.type = currentPage;
        if (answerList != null && answerList.getItemCount() > 0) {
            requestPosts(false);
        }

    }

    /* 从第一页重新加载数据. */
    private void reloadFirstPage() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 7780, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 7780, new Class[0], Void.TYPE);
            return;
        }

        // Refresh path: loads page 1 without scrolling.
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

        // In the old layout the filter header shows a spinner for page 1 loads, and any retry
        // control is hidden before each request.
        if (!isNewLayout) {
            if (pageNumber == 1) {
                filterHolder.showLoading();
            }
            filterHolder.setRetryVisibility(View.GONE);
        }

        // Each request sends the page, group id and the session's uid and token; order_type is
        // added below.
        SimpleParamsRequest request = SimpleParamsRequest.create()
                .addParams("p", pageNumber)
                .addParams("gid", groupId)
                .addParams("uid", SessionManager.getInstance().getUserSession().getUid())
                .addParams("session_key", SessionManager.getInstance().getUserSession().getToken());

        // Sent on the first request only, because firstLoad is cleared right after whether or not
        // an id was present.
        if (firstLoad && !TextUtils.isEmpty(fromAnswerId)) {
            request.addParams("item_id", fromAnswerId);
        }

        firstLoad = false;

        // Only "1" maps to hot; any other value, including "0", maps to time.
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
                            CommentUtils.processReplyList(postbeans.get(i).getReply_data());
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

                        // On failure the old layout shows the retry control, the refresh spinner
                        // stops and the load-more header is detached; pageNumber keeps the value
                        // loadNextPage gave it.
                        super.onDataError(error);


                        if (!isNewLayout) {
                            filterHolder.hideLoading();
                            filterHolder.setRetryVisibility(View.VISIBLE);
                        }
                        refreshView.finishRefresh();
                        pageAdapter.detachHeader();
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

        // While the question is under check every answer page is dropped: the checking end layout
        // goes into the load-more header and the refresh spinner stops.
        if (isChecking) {
            if (!isNewLayout) {
                recyclerView.setBackgroundColor(getResources().getColor(R.color.white));
                detailAdapter.notifyDataSetChanged();
            }

            this.pageAdapter.setHeaderOffset(com.garnomex.biz.item.R.layout.gask_checking_end_layout);
            this.pageAdapter.showHeader();
            this.refreshView.finishRefresh();
            return;
        }

        // An empty page shows the load-more header and a non-empty one detaches it.
        if (list.isEmpty()) {
            pageAdapter.showHeader();
        } else {
            pageAdapter.detachHeader();
        }

        if (!isNewLayout) {
            // 0. 清空以前的数据
            if (pageNumber == 1) {
                answers.clear();
            }
            // Count taken before addAll so the inserted range starts right after the rows already
            // shown, e.g. 12 rows and a page of 10 announce positions 12 to 21.
            int oldCount = detailAdapter.getItemCount();
            answers.addAll(list);


            // The order is pushed to answerAdapter on every load, mapping "1" to hot and
            // everything else to time.
            answerAdapter.setOrderType(StringUtils2.isEqual(currentPage, "1") ? "hot" : "time");
            answerAdapter.setLoaded(true);
            // 2. update adapter
            if (pageNumber == 1) {
                detailAdapter.notifyDataSetChanged();
            } else {
                detailAdapter.notifyItemRangeInserted(oldCount, list.size());
            }

        } else {



            if (pageNumber == 1) {
                // Page 1 replaces the rows and later pages append; both update the sort delegate's
                // order.
                answerList.replaceItems(list);
                sortHolder.setOrderType(StringUtils2.isEqual(currentPage, "1") ? "hot" : "time");
            } else {
                answerList.addItems(list);
                sortHolder.setOrderType(StringUtils2.isEqual(currentPage, "1") ? "hot" : "time");
            }

        }

        refreshView.finishRefresh();

        // Only order switches pass true; the list then scrolls to position 1, the row after the
        // first.
        if (resetListPosition) {
            recyclerView.scrollToPosition(1);
        }
    }

    private void loadGroupDetail() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 7784, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 7784, new Class[0], Void.TYPE);
            return;
        }

        headerProgressBar.setVisibility(View.VISIBLE);

        // Group detail needs only the token and gid, not the uid.
        SimpleParamsRequest rwquest = SimpleParamsRequest.create()
                .addParams("session_key", SessionManager.getInstance().getUserSession().getToken())
                .addParams("gid", groupId);

        BCYCaller.call(
                BCYCaller.getService(ItemApi.class).getGroupDetail(rwquest),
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
                        // Status 4050 shows lockedView in place of loadingHolder's error state,
                        // which is the one offering retry.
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

        // A group whose editorStatus is "publish" can be seen only by its owner: anyone else gets
        // a toast and the activity finishes before anything is bound. For the owner, isChecking is
        // set, answers are cleared, the bottom bar is hidden and the checking end layout is shown,
        // and binding then continues.
        if ("publish".equals(questionInfo.getGroup().editorStatus)) {
            if (!SessionManager.getInstance().isSelf(questionInfo.getGroup().getUid())) {
                MyToast.show(this.getString(com.garnomex.biz.item.R.string.gask_checking_visit_later));
                finish();
                return;
            }

            this.isChecking = true;
            answers.clear();

            if (isNewLayout) {
                answerList.replaceItems(answers);
            } else {
                recyclerView.setBackgroundColor(getResources().getColor(R.color.white));
                detailAdapter.notifyDataSetChanged();
            }

            this.questionBottom.setBottomBarVisibility(View.GONE);
            this.pageAdapter.setHeaderOffset(com.garnomex.biz.item.R.layout.gask_checking_end_layout);
            this.pageAdapter.showHeader();
        }

        // Kept for the logging, share, menu and follow callbacks; the source page and the current
        // order are written into it.
        this.questionInfo = questionInfo;
        this.questionInfo.setSource(this.sourcePage);
        this.questionInfo.type = this.currentPage;

        if (isNewLayout) {
            // The first load adds questionInfo as header and later loads replace header 0, so the
            // header is never added twice.
            if (answerList.getHeaderCount() == 0) {
                answerList.addHeader(this.questionInfo);
            } else {
                answerList.updateHeader(0, this.questionInfo);
            }

            sortHolder.setQuestionInfo(this.questionInfo);
            infoHolder.setQuestionInfo(this.questionInfo);
        } else {
            headerHolder.bind(this.questionInfo, this);
            filterHolder.bind(questionInfo, this);
            answerAdapter.setQuestionInfo(this.questionInfo);
        }


        // Every bind, including refreshes and reloads after team settings, scrolls back to the
        // top.
        recyclerView.scrollToPosition(0);

        GoAskDetialObject object = new GoAskDetialObject();

        if (!TextUtils.isEmpty(sourcePage)) {
            object.setSourcePage(sourcePage);
        }
        object.setActionSource("click_item");
        // go_detail is logged on every successful group load and carries the from-answer item.
        EventLogger.log(this, Event.create("go_detail").addLogObj(object).addLogObj(buildAnswerTrack()));

        groupIndicatorHolder.bind(this.questionInfo, this, this.isNewLayout);
        actionBarHolder.bind(this.questionInfo, this);

        // The publish listener is attached only once the group has loaded, so posting before that
        // is not possible from this bar.
        if (this.questionBottom != null) {
            this.questionBottom.bind(this.questionInfo);
            this.questionBottom.setPublishClickListener(view -> onPostButtonClick(view));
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

        // The follow callbacks change questionInfo in place rather than reloading it.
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
                            questionInfo.getMembers().add(0, userDetail);
                        }

                        if (answerList != null) {
                            answerList.updateHeader(questionInfo, "update_avatars_add");
                        }


                    }

                    @Override
                    public void onFocusCancel() {
                        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 7813, new Class[0], Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 7813, new Class[0], Void.TYPE);
                            return;
                        }

                        try {
                            // Mirror of onFocusSuccess: "13" becomes "12", and a non-numeric value
                            // is left as it is.
                            int mInt = Integer.parseInt(questionInfo.getGroup().getMemberNum()) - 1;
                            questionInfo.getGroup().setMemberNum(String.valueOf(mInt));

                        } catch (NumberFormatException e) {
                        }
                        //头像更新
                        if (questionInfo != null && CollectionUtils.notEmpty(questionInfo.getMembers())) {
                            questionInfo.getMembers().remove(0);
                        }

                        if (answerList != null) {
                            answerList.updateHeader(questionInfo, "update_avatars_remove");
                        }

                    }
                });

    }

    private void showShareMenu() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 7787, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 7787, new Class[0], Void.TYPE);
            return;
        }

        // No menu is shown until the group has loaded.
        if (questionInfo == null || questionInfo.getGroup() == null) {
            return;
        }
        MenuItemGroupBuilder loader = new MenuItemGroupBuilder(this);
        // Owners, matched by uid, get delete (103) and setting (102), and others get report (107);
        // ActionHandler maps these ids back to actions.
        if (StringUtils2.isEqual(SessionManager.getInstance().getUserSession().getUid(), questionInfo.getGroup().getUid())) {
            loader.addItemWithIds(103, R.string.delete, R.drawable.d_ic_activities_empty)
                    .addItemWithIds(102, R.string.setting, R.drawable.d_ic_activities_setting);
        } else {
            loader.addItemWithIds(107, R.string.report, R.drawable.d_ic_activities_report);
        }

        ShareMenuBuilder builder = ShareMenuBuilder.create(this)
                .addItem(new ActionHandler());

        // Share platforms are left out while the question is under check.
        if (!isChecking) {
            builder.addItems(com.garnomex.commonbiz.menu.share.ShareMenuBuilder.create(this).build());
        }

        builder.addItems(loader.build());
        builder.show(this);
    }

    private void openReport() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 7788, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 7788, new Class[0], Void.TYPE);
            return;
        }

        // Reporting needs the group owner's uid, so it waits for the group detail.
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

        // Deletion runs only after the dialog's action button is pressed.
        new ConfirmDialog.Builder(this)
                .setDescString(getString(R.string.confrim_to_delete))
                .setActionString(getString(R.string.mydialog_delete))
                .setCancelString(getString(R.string.mydialog_cancel))
                .setActionClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (PatchProxy.isSupport(new Object[]{v}, this, quickRedirect, false, 7814, new Class[]{View.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{v}, this, quickRedirect, false, 7814, new Class[]{View.class}, Void.TYPE);
                            return;
                        }

                        deleteGask();
                    }
                })
                .create()
                .safeShow();
    }

    private void deleteGask() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 7790, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 7790, new Class[0], Void.TYPE);
            return;
        }

        // On success the page closes; a failure shows the server message as a toast and keeps the
        // page open.
        GroupRequestUtils.deleteGroup(groupId, new BCYDataCallback<Void>() {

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

                finish();
            }

            @Override
            public void onDataError(BCYNetError error) {
                if (PatchProxy.isSupport(new Object[]{error}, this, quickRedirect, false, 7816, new Class[]{BCYNetError.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{error}, this, quickRedirect, false, 7816, new Class[]{BCYNetError.class}, Void.TYPE);
                    return;
                }

                super.onDataError(error);
                MyToast.show(getContext(), error.message);
            }
        });
    }

    @Checkpoint(action = "publish", force = true, value = "login")
    private void goPost() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 7791, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 7791, new Class[0], Void.TYPE);
            return;
        }

        // The topic falls back to an empty string until the group loads.
        String topic = "";
        if (questionInfo != null && questionInfo.getGroup() != null) {
            topic = questionInfo.getGroup().getName();
        }

        // Editor version 1 uses the publish plugin and any other version PostNoteActivity; both
        // use REQUEST_PUBLISH, whose result onActivityResult ignores.
        if (PostConfig.getEditorVersion() == 1) {
            CMC.getPluginService(PublishServiceApi.class).publishAnswerForResult(this, topic, groupId, REQUEST_PUBLISH);
        } else {
            startActivityForResult(PostNoteActivity.newQuestionPostIntent(this, groupId, topic), REQUEST_PUBLISH);
        }

        EventLogger.log(this, Event.create("go_publish_ganswer"));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PatchProxy.isSupport(new Object[]{requestCode, resultCode, data}, this, quickRedirect, false, 7792, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{requestCode, resultCode, data}, this, quickRedirect, false, 7792, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE);
            return;
        }

        // Settings can change the group's image, name or intro, so the group detail is reloaded;
        // other results are ignored.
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
        // Other view ids fall through with no action.
        if (id == R.id.iv_go_team_info_top) {
            showShareMenu();
        } else if (id == R.id.back) {
            finish();
        }
    }

    /**
     * Handles clicks from the menu built in showShareMenu: share platforms through onPlatformClick
     * and the id-based items through onUnhandledItemClick.
     */
    protected class ActionHandler extends SharePlatformClickHandler {

        public ActionHandler() {
        }

        @Override
        public boolean onPlatformClick(@NonNull SharePlatforms.Plat channel) {
            if (PatchProxy.isSupport(new Object[]{channel}, this, quickRedirect, false, 7819, new Class[]{SharePlatforms.Plat.class}, Boolean.TYPE)) {
                return (Boolean) PatchProxy.accessDispatch(new Object[]{channel}, this, quickRedirect, false, 7819, new Class[]{SharePlatforms.Plat.class}, Boolean.TYPE);
            }

            if (questionInfo == null)
                return false;
            // Content is built for the chosen channel, and a second copy built for WEIBO is handed
            // to the fallback.
            IShareParam content = QuestionShareFactory.createQuestionShareParam(questionInfo, channel);
            IShareParam defaultContent = QuestionShareFactory.createQuestionShareParam(questionInfo, SharePlatforms.WEIBO);
            // Every channel except copy-link logs a share event.
            if (!SharePlatforms.COPY_LINK.equals(channel)) {
                // 分享数据上报
                ShareObject shareObject = new ShareObject(sourcePage, "gask_detail",
                        "gask", "", questionInfo.getGroup().getUid(), channel.getName());
                shareObject.setShare_type("gask");
                shareObject.setGroup_ask_id(questionInfo.getGroup().getGid());
                EventLogger.log(GaskDetailActivity.this, Event.create("share").addLogObj(shareObject));
            }
            ShareAssist.with(GaskDetailActivity.this)
                    .with(new DefaultShareCallback())
                    .fallback(ShareFallbackBuilder.build(GaskDetailActivity.this, channel, defaultContent))
                    .with(content)
                    .platform(channel)
                    .share();
            // True marks the click as handled; false is returned only before the group loads.
            return true;
        }

        @Override
        public boolean onUnhandledItemClick(@NonNull MenuItem2 item) {
            if (PatchProxy.isSupport(new Object[]{item}, this, quickRedirect, false, 7818, new Class[]{MenuItem2.class}, Boolean.TYPE)) {
                return (Boolean) PatchProxy.accessDispatch(new Object[]{item}, this, quickRedirect, false, 7818, new Class[]{MenuItem2.class}, Boolean.TYPE);
            }

            switch (item.getId()) {
                // Opens team settings with the current image, name and intro; its result triggers
                // loadGroupDetail in onActivityResult.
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
                // Unknown ids are left unhandled.
                default:
                    return false;
            }
        }
    }


    @Override
    public void handleTrackEvent(Event event) {
        if (PatchProxy.isSupport(new Object[]{event}, this, quickRedirect, false, 7794, new Class[]{Event.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{event}, this, quickRedirect, false, 7794, new Class[]{Event.class}, Void.TYPE);
            return;
        }

        super.handleTrackEvent(event);
        // After the base class runs, every tracked event from this page is tagged with the source
        // page and this page's name.
        event.addParams("source_page", sourcePage);
        event.addParams("current_page", "gask_detail");
    }

    /**
     * 构建来源回答的埋点对象
     */
    private LogItem buildAnswerTrack() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 7795, new Class[0], LogItem.class)) {
            return (LogItem) PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 7795, new Class[0], LogItem.class);
        }

        // The ids may be null or empty when the page was not opened from an answer.
        return LogItem.create().setItemID(fromAnswerId).setItemAuthorID(fromAnswerUid).setItemType("ganswer");
    }

    /**
     * 构建圈子对象，追加在 PageInfo 末尾
     */
    private LogGask buildGroupTrack() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 7796, new Class[0], LogGask.class)) {
            return (LogGask) PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 7796, new Class[0], LogGask.class);
        }

        // Returns null until the group detail has loaded.
        if (questionInfo != null && questionInfo.getGroup() != null) {
            //圈子
            return LogGask.create()
                    .setGaskID(questionInfo.getGroup().getGid())
                    .setGaskAuthorID(questionInfo.getGroup().getUid());
        } else {
            return null;
        }
    }

    /**
     * 埋点页面设置
     */
    @Override
    public PageInfo getCurrentPageInfo() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 7797, new Class[0], PageInfo.class)) {
            return (PageInfo) PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 7797, new Class[0], PageInfo.class);
        }

        if (currentPageInfo == null) {
            // currentPageInfo is created once. The branch page and the group entity are refreshed on
            // every call, so the order and the group loaded later are both reflected.
            currentPageInfo = PageInfo.create("gask_detail");
        }
        // Only "0" reads as new; "1" and every other value read as hot.
        currentPageInfo.setBranchPage("0".equals(currentPage) ? "new" : "hot");
        currentPageInfo.addLogObj(buildGroupTrack());
        return currentPageInfo;
    }

}
