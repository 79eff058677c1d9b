/*
 * Shows one question, fetched by its gid, above a paged list of its answers, with follow, share,
 * settings, delete, report and answer-publishing actions. onCreate runs the init steps in a fixed
 * order. initArgs reads the extras and an experiment flag that picks between the GaskAnswerAdapter
 * list with header views and the delegate-based ListAdapter, and every later step branches on that
 * useNewList choice. loadDetail feeds bindQuestion and loadPosts feeds showPosts; both are
 * asynchronous and share questionInfo, pageNumber and currentPage. Lifecycle callbacks, the
 * adapter's visible-item map and the tracking hooks emit impression, stay-time, detail and share
 * events.
 */
package com.garnomex.biz.item.groupask.view;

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

import com.calvito.bcywebview.base.applog.logger.AppLogger;
import com.calvito.bcywebview.base.applog.logobject.action.ShareObject;
import com.calvito.bcywebview.base.applog.logobject.impression.ImpressionObject;
import com.calvito.bcywebview.base.applog.logobject.impression.ImpressionTimeObject;
import com.calvito.bcywebview.biz.main.group.hot.api.GroupV2Api;
import com.calvito.bcywebview.biz.main.group.hot.report.AskDetialStayObject;
import com.calvito.bcywebview.biz.main.group.hot.report.GoAskDetialObject;
import com.calvito.bcywebview.biz.share.content.ShareParamFactory.QuestionShareFactory;
import com.calvito.bcywebview.utils.http.GroupRequestUtils;
import com.garnomex.biz.base.R;
import com.garnomex.biz.item.appbar.CommentUtils;
import com.garnomex.biz.item.detail.view.delegate.GaskDetailDelegate;
import com.garnomex.biz.item.detail.view.delegate.GaskFooterDelegate;
import com.garnomex.biz.item.detail.view.delegate.GaskHeaderDelegate;
import com.garnomex.biz.item.detail.view.wrapper.GroupIndicatorWrapper;
import com.garnomex.biz.item.event.GaskTypeEvent;
import com.garnomex.biz.item.groupask.adapter.AnswerDataHelper;
import com.garnomex.biz.item.groupask.adapter.GaskAnswerAdapter;
import com.garnomex.biz.item.groupask.view.header.DetailHeader;
import com.garnomex.biz.item.groupask.view.header.FilterHeader;
import com.garnomex.biz.item.network.ItemApi;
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
import com.garnomex.commonbiz.service.detail.IItemService;
import com.garnomex.commonbiz.share.ShareAssist;
import com.garnomex.commonbiz.share.base.DefaultShareCallback;
import com.garnomex.commonbiz.share.param.IShareParam;
import com.garnomex.commonbiz.share.platforms.SharePlatforms;
import com.garnomex.commonbiz.text.StringUtil;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.commonbiz.widget.loading.BcyProgress;
import com.garnomex.commonbiz.widget.loading.ProgressState;
import com.garnomex.commonbiz.widget.recyclerview.listener.OnResultScrollListener;
import com.garnomex.commonbiz.widget.smartrefresh.SmartRefreshRecycleView;
import com.garnomex.design.dialog.ConfirmDialog;
import com.garnomex.design.toast.MyToast;
import com.garnomex.lib.base.monitor.fps.FpsPageScrollListener;
import com.garnomex.lib.base.pass.Checkpoint;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.EventLogger;
import com.garnomex.lib.base.track.ITrackHandler;
import com.garnomex.lib.base.track.PageInfo;
import com.garnomex.lib.base.track.TrackHandlerWrapper;
import com.garnomex.lib.base.track.entity.LogGask;
import com.garnomex.lib.base.track.entity.LogItem;
import com.garnomex.lib.base.track.entity.LogPb;
import com.garnomex.lib.base.track.stay.IStayPage;
import com.garnomex.lib.base.track.stay.StayItem;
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
import com.garnomex.plugin.publish.api.PublishServiceApi;
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.dataplatform.experiment.ExperimentFlags;
import com.garnomex.commonbiz.feedcore.FeedEventSubscriber;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 讨论组问题详情-提问页
 */
public class GaskDetailActivity extends BaseActivity implements View.OnClickListener, IStayPage {

    /**
     * Request code passed to the publish plugin in goPost; onActivityResult does not act on it, so
     * returning from the answer editor triggers no reload.
     */
    public static final int REQUEST_CODE_PUBLISH_ANSWER = 0x463;
    /**
     * Request code for TeamSettingActivity; a result with this code makes onActivityResult reload
     * the question detail so an edited name, intro or image shows up.
     */
    public static final int REQUEST_CODE_TEAM_SETTING = 0x464;
    /**
     * Intent extra keys read in initArgs; start fills the gid, page and answer keys.
     */
    public static final String EXTRA_GID = "gid";
    public static final String EXTRA_CURRENT_PAGE = "current_page";
    public static final String EXTRA_SOURCE = "source";
    public static final String EXTRA_FROM_ANSWER_ID = "from_answer_id";
    public static final String EXTRA_FROM_ANSWER_UID = "from_answer_uid";
    /**
     * Value of the group's editorStatus that bindQuestion treats as still being published: only
     * the author may stay on the page, and the answer list is emptied.
     */
    public static final String STATUS_PUBLISH = "publish";
    /**
     * Static redirect slot consulted by every PatchProxy guard in this class; when a guard's
     * isSupport check succeeds, accessDispatch runs instead and the method body below it is
     * skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private BcyProgress progressView;
    /**
     * Shown instead of the full-page failure state when the detail request fails with status 4050.
     */
    private View lockedView;
    private LayoutInflater inflater;
    private ProgressBar headerProgressBar;
    /**
     * Created only in new-list mode and handed to the ListAdapter through its ListContext; paused
     * in onPause and resumed in onResume, hence the null checks there.
     */
    private SimpleImpressionManager impressionManager;
    /**
     * Wall-clock millis set in onStart; onPause and getStayItem subtract it to get the time spent
     * on the page since the last start.
     */
    private long enterTime;
    /**
     * Question id from EXTRA_GID, sent as gid in both the detail and the answer-list requests and
     * also used for delete, settings and publish.
     */
    protected String groupAskId;
    private String sourcePage;
    /**
     * Sort selection. "1" requests order_type hot and anything else requests time. It defaults to
     * "1" when the extra is missing or empty, and it is changed by the sort and filter selectors
     * and by GaskTypeEvent.
     */
    protected String currentPage;
    private GaskActionBar actionBarHolder;
    private GroupIndicatorWrapper groupIndicatorWrapper;
    private FilterHeader filterHeader;
    private QuestionBottom questionBottom;
    private DetailHeader detailHeaderView;
    private GaskAnswerAdapter answerAdapter;
    /**
     * Legacy-mode helper that gets the answer list and source page at creation, and the question
     * and order type later.
     */
    private AnswerDataHelper answerDataHelper;
    private ListAdapter listAdapter;
    private ListController listController;
    private GaskDetailDelegate detailDelegate;
    private GaskFooterDelegate footerDelegate;
    /**
     * Null until the first detail response reaches bindQuestion; the menu, report, publish and
     * stay-logging paths check it before use.
     */
    private QuestionInfo questionInfo;
    private SmartRefreshRecycleView refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Answers shown by the legacy list; handed to AnswerDataHelper in initUi and only ever cleared
     * or appended to, never reassigned.
     */
    private List<FeedGAnswerDetail> answers = new ArrayList<>();
    /**
     * One-based page to request next. loadPosts sends it as p, the success callback increments it
     * after showPosts, and reload and onTypeEvent reset it to 1. As a result, showPosts sees 1
     * exactly when it must replace the list rather than append to it.
     */
    private int pageNumber = 1;
    /**
     * Answer the page was opened from; sent as item_id on the first list request only, and used in
     * the item log and the stay item.
     */
    private String fromAnswerId = "";
    private String fromAnswerUid = "";
    /**
     * Set by bindQuestion when the question is still in publish state and the viewer is its
     * author; from then on showPosts stops filling the list and the share menu omits share
     * platforms.
     */
    private boolean isPublishing;
    /**
     * Cleared by the first loadPosts call whether or not that request succeeds, so item_id is
     * never sent twice.
     */
    private boolean firstLoad = true;
    /**
     * Chosen once in initArgs from the experiment flag. When true, the legacy adapter, helper and
     * header views stay null; when false, the ListAdapter, controller and delegates stay null.
     * Every access to those fields must therefore stay inside the matching branch.
     */
    private boolean useNewList = false;

    /**
     * Builds the intent with the question id, the initial sort page, and the answer id and author
     * the user came from, then starts the activity from the given context.
     */
    public static void start(Context context, String gid, String page, String aid, String fromAuthor) {
        // Robust guard, repeated at the top of every method here: if a redirect is installed for
        // this method, the call is forwarded with its arguments and the body that follows does not
        // run.
        if (PatchProxy.isSupport(new Object[]{context, gid, page, aid, fromAuthor}, null, changeQuickRedirect, true, 8730, new Class[]{Context.class, String.class, String.class, String.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, gid, page, aid, fromAuthor}, null, changeQuickRedirect, true, 8730, new Class[]{Context.class, String.class, String.class, String.class, String.class}, Void.TYPE);
            return;
        }
        Intent intent = new Intent(context, GaskDetailActivity.class);
        intent.putExtra(EXTRA_GID, gid);
        intent.putExtra(EXTRA_CURRENT_PAGE, page);
        intent.putExtra(EXTRA_FROM_ANSWER_ID, aid);
        intent.putExtra(EXTRA_FROM_ANSWER_UID, fromAuthor);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 8731, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 8731, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        // Start marker of the APM trace for onCreate; the matching end marker closes it after
        // event-bus registration.
        ActivityAgent.onTrace("com.garnomex.biz.item.groupask.view.GaskDetailActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gask_detail);
        // The init order matters. initArgs sets useNewList and the inflater that initUi needs,
        // initUi creates the views and filterHeader that initAction wires up, and initData needs
        // headerProgressBar from initProgressbar.
        initArgs();
        initActionbar();
        initProgressbar();
        initUi();
        initAction();
        initData();
        // Registers for GaskTypeEvent only after setup is complete; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        ActivityAgent.onTrace("com.garnomex.biz.item.groupask.view.GaskDetailActivity", "onCreate", false);
    }

    @Override
    public void onStart() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8732, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8732, new Class[0], Void.TYPE);
            return;
        }
        super.onStart();
        // Taken in onStart rather than onResume, so the stay time also covers the span between
        // becoming visible and being resumed.
        enterTime = System.currentTimeMillis();
    }

    @Override
    public void onPause() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8733, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8733, new Class[0], Void.TYPE);
            return;
        }
        super.onPause();

        // Stay times for visible answers are logged first, using the start times logImpressions
        // stored on them.
        logImpressionStayTimes();

        // Skipped until the detail has loaded, since the logged gid comes from questionInfo's
        // group.
        if (questionInfo != null) {
            // For example, onStart at 10000 ms and onPause at 25500 ms give a stay_time of 15500
            // ms.
            long enterInterval = System.currentTimeMillis() - enterTime;
            AskDetialStayObject askDetialStayObject = new AskDetialStayObject();

            if (!TextUtils.isEmpty(sourcePage)) {
                askDetialStayObject.setSourcePage(sourcePage);
            }

            askDetialStayObject.setActionSource("click_item");
            askDetialStayObject.setCardType("gask");
            askDetialStayObject.setItemType("ganswer");
            askDetialStayObject.setGroupAskId(questionInfo.getGroup().getGid());
            askDetialStayObject.setStayTime(enterInterval);

            EventLogger.log(this, Event.create("stay_time").addParams(AppLogger.convertToJson(askDetialStayObject)));

        }
        if (impressionManager != null) {
            impressionManager.pauseImpressions();
        }
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8734, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8734, new Class[0], Void.TYPE);
            return;
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // listAdapter exists only in new-list mode; this pairs with its onCreate call in initUi.
        if (useNewList) {
            listAdapter.onDestroy();
        }
    }

    @Override
    public StayItem getStayItem() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8735, new Class[0], StayItem.class)) {
            return (StayItem) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8735, new Class[0], StayItem.class);
        }
        // Keyed by the answer the page was opened from, which may be null or empty when start got
        // no answer id. It carries the elapsed time since onStart and the params from
        // ITrackHandler.freezeTrackParams.
        StayItem item = new StayItem();
        item.id = fromAnswerId;
        item.type = "ganswer";
        item.stayTime = System.currentTimeMillis() - enterTime;
        item.params = ITrackHandler.freezeTrackParams(this);
        return item;
    }

    @Override
    public void onResume() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8736, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8736, new Class[0], Void.TYPE);
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.item.groupask.view.GaskDetailActivity", "onResume", true);
        super.onResume();

        // Re-logs impressions for answers still visible and restarts their timers, pairing with
        // the stay-time logging in onPause.
        logImpressions();

        if (impressionManager != null) {
            impressionManager.resumeImpressions();
        }
        ActivityAgent.onTrace("com.garnomex.biz.item.groupask.view.GaskDetailActivity", "onResume", false);
    }

    /**
     * Logs one impression per visible answer, tagged with the question id and the answer's request
     * id.
     */
    public void logImpressions() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8737, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8737, new Class[0], Void.TYPE);
            return;
        }
        // In new-list mode there is no answerAdapter, so nothing is logged here.
        if (answerAdapter == null) {
            return;
        }

        // The visible-item map is walked by index, and keyAt gives the adapter position stored as
        // its key; the entry is then fetched by that key, not by the index.
        for (int i = 0; i < answerAdapter.getVisibleItems().size(); i++) {
            int position = answerAdapter.getVisibleItems().keyAt(i);

            // Skips keys outside the current answer list, for example a stale position 14 after a
            // reload left only 10 answers.
            if (position >= 0 && position < answerDataHelper.getAnswers().size()) {
                FeedGAnswerDetail detail = answerAdapter.getVisibleItems().get(position);

                // This start time is what logImpressionStayTimes later subtracts from the current
                // time.
                detail.setStart_time(System.currentTimeMillis());

                ImpressionObject impressionObject = new ImpressionObject("gask_detail",
                        sourcePage, "ganswer", detail.getItem_id(), detail.getUid());
                impressionObject.setGroup_ask_id(groupAskId);

                EventLogger.log(this, Event.create("impression")
                        .addLogObj(impressionObject)
                        .addLogObj(LogPb.create().setRequestId(detail.getRequestID()))
                );
            }
        }


    }


    public void logImpressionStayTimes() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8738, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8738, new Class[0], Void.TYPE);
            return;
        }
        if (answerAdapter == null) {
            return;
        }

        // Keys come from the visible-item map, but each answer is read from the impressed-item map
        // with the same key, bounded by that map's size.
        for (int i = 0; i < answerAdapter.getVisibleItems().size(); i++) {
            int position = answerAdapter.getVisibleItems().keyAt(i);

            if (position >= 0 && position < answerAdapter.getImpressedItems().size()) {
                FeedGAnswerDetail detail = answerAdapter.getImpressedItems().get(position);

                // For example, an answer whose start time was set at 5000 ms and which is logged
                // at 8200 ms reports a stayTime of 3200 ms.
                long stayTime = System.currentTimeMillis() - detail.getStart_time();

                ImpressionTimeObject impressionObject = new ImpressionTimeObject(
                        "gask_detail", sourcePage, "ganswer", detail.getItem_id(), detail.getUid(), stayTime);
                impressionObject.setGroup_ask_id(groupAskId);

                EventLogger.log(this, Event.create("impression_staytime").addLogObj(impressionObject).addLogObj(LogPb.create().setRequestId(detail.getRequestID())));
            }

        }


    }


    @Override
    public void initArgs() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8739, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8739, new Class[0], Void.TYPE);
            return;
        }
        Intent intent = getIntent();

        // Without an intent the method returns before reading anything, so the fields keep their
        // initial values.
        if (intent == null) {
            return;
        }

        groupAskId = intent.getStringExtra(EXTRA_GID);
        currentPage = intent.getStringExtra(EXTRA_CURRENT_PAGE);
        sourcePage = intent.getStringExtra(EXTRA_SOURCE);

        // A missing or empty page falls back to "1", the hot order.
        if (TextUtils.isEmpty(currentPage)) {
            currentPage = "1";
        }

        inflater = LayoutInflater.from(this);
        fromAnswerId = intent.getStringExtra(EXTRA_FROM_ANSWER_ID);
        fromAnswerUid = intent.getStringExtra(EXTRA_FROM_ANSWER_UID);
        // Only a flag value of 1 selects the delegate-based list; any other value keeps the legacy
        // adapter.
        useNewList = ExperimentFlags.getGaskNewListStyle(true) == 1;
    }

    @Override
    public void initActionbar() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8740, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8740, new Class[0], Void.TYPE);
            return;
        }
        // The back and more views both route to onClick, which tells them apart by view id.
        actionBarHolder = new GaskActionBar(findViewById(R.id.base_action_bar));
        actionBarHolder.getBackView().setOnClickListener(this);
        actionBarHolder.getMoreView().setOnClickListener(this);
    }

    @Override
    public void initProgressbar() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8741, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8741, new Class[0], Void.TYPE);
            return;
        }
        progressView = (BcyProgress) findViewById(R.id.common_progress);
        // Retry on the full-page failure state re-runs both requests through onRetry.
        progressView.setOnRetryListener(this::onRetry);
        headerProgressBar = (ProgressBar) findViewById(R.id.question_header_progressbar);
    }

    private void onRetry(View view) {
        if (PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, 8770, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view}, this, changeQuickRedirect, false, 8770, new Class[]{View.class}, Void.TYPE);
            return;
        }

        // Clears the failure state before reloading. pageNumber is not reset here, so the list
        // request asks for whatever page is next.
        progressView.setState(ProgressState.DONE);
        initData();
    }

    @Override
    public void initUi() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8742, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8742, new Class[0], Void.TYPE);
            return;
        }
        lockedView = findViewById(R.id.locked_view);
        refreshLayout = (SmartRefreshRecycleView) findViewById(R.id.refresh_lv);
        recyclerView = refreshLayout.getRefreshableView();
        // The scroll listener in initAction casts getLayoutManager to LinearLayoutManager, which
        // this manager satisfies.
        recyclerView.setLayoutManager(new SafeLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        groupIndicatorWrapper = new GroupIndicatorWrapper(findViewById(R.id.rl_group_indicator_float));

        if (!useNewList) {
            // Inflated with a null parent, so the XML root's layout params are not applied at this
            // point.
            filterHeader = new FilterHeader(inflater.inflate(com.garnomex.biz.item.R.layout.gquestion_header_filter_ab, null));
            filterHeader.setOnRetryListener(this::reloadAndHideFilter);

            detailHeaderView = new DetailHeader(inflater.inflate(R.layout.newteamdetail_header, null), this);
            // questionInfo is still null at this point; bindQuestion supplies it later through
            // setQuestionInfo.
            answerDataHelper = new AnswerDataHelper(answers, questionInfo, this, sourcePage, this);
            answerAdapter = new GaskAnswerAdapter(this, detailHeaderView, filterHeader, answerDataHelper, sourcePage, groupAskId, this);
        } else {
            impressionManager = new SimpleImpressionManager();
            detailDelegate = new GaskDetailDelegate();
            footerDelegate = new GaskFooterDelegate();
            // Delegates are registered in this order: question header, answer detail, then footer.
            // footerDelegate and detailDelegate are kept so bindQuestion and showPosts can pass
            // them the question and order type.
            listAdapter = new ListAdapter(new ListContext(this, this, impressionManager), Arrays.asList(new Delegate[]{
                    new GaskHeaderDelegate(this),
                    detailDelegate, footerDelegate
            }));
            listAdapter.setEventBusProxy(new FeedEventSubscriber());
            // Paired with listAdapter.onDestroy in onDestroy; the controller taken afterwards is
            // used for every later item and header change.
            listAdapter.onCreate();
            listController = listAdapter.getController();
        }

        // Only one of the two adapters was created above, matching useNewList.
        recyclerView.setAdapter(useNewList ? listAdapter : answerAdapter);
        // Load-more goes through onLoadMore, which ignores the gesture until a first page is in
        // the list.
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);
        initBottomBar();

        // Anchors the list above the view with id gask_bottom_bar so the last answers are not
        // hidden under the bottom bar.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) refreshLayout.getLayoutParams();
        params.addRule(RelativeLayout.ABOVE, R.id.gask_bottom_bar);
        refreshLayout.setLayoutParams(params);
    }

    private void reloadAndHideFilter() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8769, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8769, new Class[0], Void.TYPE);
            return;
        }
        // Retries with the current pageNumber, so a failed page is requested again rather than
        // restarting from page 1.
        loadPosts(false);
        filterHeader.setRetryVisibility(View.GONE);
    }

    private void onLoadMore(RefreshLayout layout) {
        if (PatchProxy.isSupport(new Object[]{layout}, this, changeQuickRedirect, false, 8768, new Class[]{RefreshLayout.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{layout}, this, changeQuickRedirect, false, 8768, new Class[]{RefreshLayout.class}, Void.TYPE);
            return;
        }
        // && binds tighter than ||, so this means legacy mode with answers present, or new-list
        // mode with at least one controller item. An empty list means the first page has not
        // arrived, and load-more is ignored.
        if (!useNewList && answers.size() > 0 || useNewList && listController.getItemCount() > 0) {
            loadPosts(false);
        }
    }

    @Override
    public void initData() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8743, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8743, new Class[0], Void.TYPE);
            return;
        }
        // The detail and answer-list requests run in parallel and may complete in either order.
        loadDetail();
        loadPosts(false);
    }

    @Override
    public void initAction() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8744, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8744, new Class[0], Void.TYPE);
            return;
        }
        // Pull-to-refresh reloads the detail and restarts the answers at page 1.
        refreshLayout.setOnRefreshListener(this::onRefresh);

        // The sort and filter selectors exist only in the legacy list; each one's callback updates
        // the other so both show the same choice.
        if (!useNewList) {
            filterHeader.init(currentPage, this::onSortChanged);
            groupIndicatorWrapper.init(currentPage, this::onFilterChanged);
        }
        recyclerView.addOnScrollListener(new OnResultScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (PatchProxy.isSupport(new Object[]{recyclerView, new Integer(dx), new Integer(dy)}, this, changeQuickRedirect, false, 8787, new Class[]{RecyclerView.class, Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{recyclerView, new Integer(dx), new Integer(dy)}, this, changeQuickRedirect, false, 8787, new Class[]{RecyclerView.class, Integer.TYPE, Integer.TYPE}, Void.TYPE);
                    return;
                }
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // A position of NO_POSITION, or one with no attached view, yields a null view and
                // ends the handler early.
                int firstItem = layoutManager.findFirstVisibleItemPosition();
                View firstVisibleView = layoutManager.findViewByPosition(firstItem);

                if (firstVisibleView == null) {
                    return;
                }

                // Distance, in pixels, that the first visible row has scrolled above the top edge.
                int scrollHeight = Math.abs(firstVisibleView.getTop());

                if (firstItem == 0) {
                    // Integer division comes first: 150 px gives 150/4 = 37, then 0.37 alpha, and
                    // 400 px gives 1.0. The solid bar therefore fades in over the first 400 px in
                    // 4 px steps.
                    float alpha = (float) ((scrollHeight / 4) * 0.01);

                    // At exactly 0 the bars are left as they are; onTop switches back to the
                    // transparent bar.
                    if (scrollHeight > 0) {
                        actionBarHolder.getTransparentBar().setVisibility(View.GONE);
                        actionBarHolder.getSolidBar().setVisibility(View.VISIBLE);
                        actionBarHolder.getSolidBar().setAlpha(alpha);
                    }
                } else if (firstItem == 1) {
                    actionBarHolder.getTransparentBar().setVisibility(View.GONE);
                    actionBarHolder.getSolidBar().setVisibility(View.VISIBLE);
                }

                // The floating group indicator appears once row 0 has scrolled out and hides again
                // when row 0 is first; the visibility checks avoid setting the same value on every
                // scroll.
                if (groupIndicatorWrapper.getView().getVisibility() == View.GONE && firstItem >= 1) {
                    groupIndicatorWrapper.getView().setVisibility(View.VISIBLE);
                } else if (groupIndicatorWrapper.getView().getVisibility() == View.VISIBLE && firstItem == 0) {
                    groupIndicatorWrapper.getView().setVisibility(View.GONE);
                }
            }

            @Override
            public void lastTwoShowDown() {
            }

            // Restores the transparent bar that onScrolled swapped out.
            @Override
            public void onTop() {
                if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8788, new Class[0], Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8788, new Class[0], Void.TYPE);
                    return;
                }
                actionBarHolder.getTransparentBar().setVisibility(View.VISIBLE);
                actionBarHolder.getSolidBar().setVisibility(View.GONE);
            }
        });

        // Frame-rate monitoring during scroll is attached only for the new list.
        if(useNewList) {
            recyclerView.addOnScrollListener(new FpsPageScrollListener(this));
        }
    }

    private void onRefresh(RefreshLayout layout) {
        if (PatchProxy.isSupport(new Object[]{layout}, this, changeQuickRedirect, false, 8767, new Class[]{RefreshLayout.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{layout}, this, changeQuickRedirect, false, 8767, new Class[]{RefreshLayout.class}, Void.TYPE);
            return;
        }
        // The detail and page 1 are reloaded together; reloadData passes false, so no jump to the
        // answers follows.
        loadDetail();
        reloadData();
    }

    private void onSortChanged(String sort) {
        if (PatchProxy.isSupport(new Object[]{sort}, this, changeQuickRedirect, false, 8766, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{sort}, this, changeQuickRedirect, false, 8766, new Class[]{String.class}, Void.TYPE);
            return;
        }
        // An unchanged value does nothing, so re-tapping the current sort neither logs nor
        // reloads.
        if (!StringUtil.isEqual(currentPage, sort)) {
            // Stay times are logged and the visible map is cleared before the reload, so answers
            // from the old order do not carry over into the new order's impressions.
            logImpressionStayTimes();
            answerAdapter.getVisibleItems().clear();
            currentPage = sort;
            // Keeps the floating indicator in step with the header's sort choice.
            groupIndicatorWrapper.select(currentPage);
            // Passing true makes showPosts scroll to position 1 once page 1 of the new order
            // arrives.
            reload(true);
        }
    }

    private void onFilterChanged(String filter) {
        if (PatchProxy.isSupport(new Object[]{filter}, this, changeQuickRedirect, false, 8765, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{filter}, this, changeQuickRedirect, false, 8765, new Class[]{String.class}, Void.TYPE);
            return;
        }
        if (!StringUtil.isEqual(currentPage, filter)) {

            logImpressionStayTimes();

            answerAdapter.getVisibleItems().clear();

            currentPage = filter;
            // Mirror of onSortChanged: here the choice came from the floating indicator, so the
            // header selector is updated.
            this.filterHeader.select(currentPage);
            reload(true);
        }
    }

    @Subscribe
    public void onTypeEvent(GaskTypeEvent event) {
        if (PatchProxy.isSupport(new Object[]{event}, this, changeQuickRedirect, false, 8745, new Class[]{GaskTypeEvent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{event}, this, changeQuickRedirect, false, 8745, new Class[]{GaskTypeEvent.class}, Void.TYPE);
            return;
        }
        // Restarts paging from page 1 and writes the new type into questionInfo, which must
        // already have been bound by bindQuestion.
        pageNumber = 1;
        currentPage = event.getType();
        questionInfo.type = currentPage;

        // Reloads only in new-list mode and only once the list has items; in legacy mode the event
        // just updates the fields.
        if (listController != null && listController.getItemCount() > 0) {
            loadPosts(false);
        }
    }

    private void reloadData() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8746, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8746, new Class[0], Void.TYPE);
            return;
        }
        reload(false);
    }

    private void reload(boolean isReloadByFilterOrSort) {
        if (PatchProxy.isSupport(new Object[]{new Byte(isReloadByFilterOrSort ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 8747, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(isReloadByFilterOrSort ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 8747, new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        }
        // Every reload starts from page 1, which makes showPosts replace the list rather than
        // append to it.
        pageNumber = 1;
        loadPosts(isReloadByFilterOrSort);
    }

    /**
     * Requests the page at pageNumber in the current order. The flag is carried through to
     * showPosts, where it decides whether to scroll after the page is shown.
     */
    private void loadPosts(final boolean isFilterReload) {
        if (PatchProxy.isSupport(new Object[]{new Byte(isFilterReload ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 8748, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(isFilterReload ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 8748, new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        }
        if (!useNewList) {
            // The header's loading indicator is shown only for the first page.
            if (pageNumber == 1) {
                filterHeader.showLoading();
            }

            // Any earlier retry button is hidden before the new request goes out.
            filterHeader.setRetryVisibility(View.GONE);
        }
        // The page number, question id, and the session's uid and token go into every list
        // request.
        SimpleParamsRequest request = SimpleParamsRequest.create()
                .addParams("p", pageNumber)
                .addParams("gid", groupAskId)
                .addParams("uid", SessionManager.getInstance().getUserSession().getUid())
                .addParams("session_key", SessionManager.getInstance().getUserSession().getToken());

        // The first request can name the answer the user came from; firstLoad is cleared even if
        // that request fails.
        if (firstLoad && !TextUtils.isEmpty(fromAnswerId)) {
            request.addParams("item_id", fromAnswerId);
        }
        firstLoad = false;

        // "1" maps to hot order and every other page value to time order.
        if (StringUtil.isEqual(currentPage, "1")) {
            request.addParams("order_type", "hot");
        } else {
            request.addParams("order_type", "time");
        }

        BCYCaller.call(BCYCaller.createService(GroupV2Api.class).getListPost(request), new BCYDataCallback<List<FeedGAnswerDetail>>() {
            @Override
            public void onDataResult(List<FeedGAnswerDetail> posts) {
                if (PatchProxy.isSupport(new Object[]{posts}, this, changeQuickRedirect, false, 8789, new Class[]{List.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{posts}, this, changeQuickRedirect, false, 8789, new Class[]{List.class}, Void.TYPE);
                    return;
                }
                if (!useNewList) {
                    filterHeader.hideLoading();
                }

                // Each answer's reply data goes through CommentUtils.processReplyList before
                // display.
                for (int i = 0; i < posts.size(); i++) {
                    CommentUtils.processReplyList(posts.get(i).getReply_data());
                }

                showPosts(posts, isFilterReload);
                // Incremented after showPosts, so showPosts still sees the page number of this
                // response; the next request asks for the following page.
                pageNumber++;
            }

            @Override
            public void onDataError(BCYNetError networkError) {
                if (PatchProxy.isSupport(new Object[]{networkError}, this, changeQuickRedirect, false, 8790, new Class[]{BCYNetError.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{networkError}, this, changeQuickRedirect, false, 8790, new Class[]{BCYNetError.class}, Void.TYPE);
                    return;
                }
                super.onDataError(networkError);

                if (!useNewList) {
                    filterHeader.hideLoading();
                    filterHeader.setRetryVisibility(View.VISIBLE);
                }

                // Both the refresh and load-more states are ended so their spinners stop.
                // pageNumber is unchanged, so a retry asks for the same page.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
        });
    }

    /**
     * Applies a page of answers to whichever list is active, uses pageNumber to choose between
     * replacing and appending, and ends the refresh layout's states.
     */
    private void showPosts(List<FeedGAnswerDetail> posts, boolean isFilterOrSortReload) {
        if (PatchProxy.isSupport(new Object[]{posts, new Byte(isFilterOrSortReload ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 8749, new Class[]{List.class, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{posts, new Byte(isFilterOrSortReload ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 8749, new Class[]{List.class, Boolean.TYPE}, Void.TYPE);
            return;
        }
        //如果正在编辑显示不再刷新列表数据
        if (isPublishing) {
            // In legacy mode the adapter is redrawn over the answer list that bindQuestion
            // cleared, on a white background.
            if (!useNewList) {
                recyclerView.setBackgroundColor(getResources().getColor(R.color.white));
                answerAdapter.notifyDataSetChanged();
            }

            if (filterHeader != null) {
                filterHeader.hideFilter();
            }
            // Load-more is turned off and the incoming posts are dropped; the caller still
            // increments pageNumber afterwards.
            refreshLayout.setEnableLoadMore(false);
            refreshLayout.finishRefresh();
            return;
        }
        // An empty page marks the end of the list. Any other page only ends the load-more state,
        // so further pages can still be requested.
        if (posts.isEmpty()) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.finishLoadMore();
        }

        if (!useNewList) {
            // Page 1 replaces the answers, whether it comes from a first load, a refresh or a sort
            // change.
            if (pageNumber == 1) {
                answers.clear();
            }

            // The count is taken before appending, so it is the first inserted position. With 12
            // items already in the adapter and 10 new answers, positions 12 to 21 are reported as
            // inserted.
            int oldCount = answerAdapter.getItemCount();
            answers.addAll(posts);
            // The helper gets the order matching currentPage, "1" being hot and anything else
            // time; the new-list branch gives the footer the same value.
            answerDataHelper.setOrderType(StringUtil.isEqual(currentPage, "1") ? "hot" : "time");

            answerDataHelper.setLoaded(true);

            if (pageNumber == 1) {
                answerAdapter.notifyDataSetChanged();
            } else {
                answerAdapter.notifyItemRangeInserted(oldCount, posts.size());
            }
        } else {
            // In new-list mode, page 1 replaces the controller's items and later pages append to
            // them.
            if (pageNumber == 1) {
                listController.replaceItems(posts);
                footerDelegate.setOrderType(StringUtil.isEqual(currentPage, "1") ? "hot" : "time");
            } else {
                listController.addItems(posts);
                footerDelegate.setOrderType(StringUtil.isEqual(currentPage, "1") ? "hot" : "time");
            }
        }
        refreshLayout.finishRefresh();

        // After a sort or filter reload, the list jumps to position 1, just past the first row,
        // instead of back to the very top.
        if (isFilterOrSortReload) {
            recyclerView.scrollToPosition(1);
        }
    }

    /**
     * Fetches the question; called at start, on retry, on pull-to-refresh and after returning from
     * team settings.
     */
    private void loadDetail() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8750, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8750, new Class[0], Void.TYPE);
            return;
        }
        // The header spinner stays visible until the detail request succeeds or fails.
        headerProgressBar.setVisibility(View.VISIBLE);
        SimpleParamsRequest request = SimpleParamsRequest.create()
                .addParams("session_key", SessionManager.getInstance().getUserSession().getToken())
                .addParams("gid", groupAskId);

        BCYCaller.call(BCYCaller.getService(ItemApi.class).getGroupDetail(request), new BCYDataCallback<QuestionInfo>() {
            @Override
            public void onDataResult(QuestionInfo questionInfo) {
                if (PatchProxy.isSupport(new Object[]{questionInfo}, this, changeQuickRedirect, false, 8792, new Class[]{QuestionInfo.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{questionInfo}, this, changeQuickRedirect, false, 8792, new Class[]{QuestionInfo.class}, Void.TYPE);
                    return;
                }
                headerProgressBar.setVisibility(View.GONE);
                bindQuestion(questionInfo);
            }

            @Override
            public void onDataError(BCYNetError networkError) {
                if (PatchProxy.isSupport(new Object[]{networkError}, this, changeQuickRedirect, false, 8793, new Class[]{BCYNetError.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{networkError}, this, changeQuickRedirect, false, 8793, new Class[]{BCYNetError.class}, Void.TYPE);
                    return;
                }
                super.onDataError(networkError);

                headerProgressBar.setVisibility(View.GONE);

                // Status 4050 shows the locked view. Every other failure puts the full-page
                // progress into its FAIL state, whose retry calls onRetry.
                if (networkError.status == 4050) {
                    lockedView.setVisibility(View.VISIBLE);
                } else {
                    progressView.setState(ProgressState.FAIL);
                }
            }
        });
    }

    private void bindQuestion(QuestionInfo questionInfo) {
        if (PatchProxy.isSupport(new Object[]{questionInfo}, this, changeQuickRedirect, false, 8751, new Class[]{QuestionInfo.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{questionInfo}, this, changeQuickRedirect, false, 8751, new Class[]{QuestionInfo.class}, Void.TYPE);
            return;
        }
        // A question still in publish state can only be viewed by its author. Anyone else sees a
        // toast, and the activity finishes before questionInfo is stored.
        if (STATUS_PUBLISH.equals(questionInfo.getGroup().editorStatus)) {
            if (!SessionManager.getInstance().isSelf(questionInfo.getGroup().getUid())) {
                MyToast.show(getString(com.garnomex.biz.item.R.string.gask_checking_visit_later));
                finish();

                return;
            }

            // For the author, the list is emptied and the bottom bar and filter are hidden;
            // isPublishing keeps showPosts from filling the list again.
            isPublishing = true;
            answers.clear();
            if (useNewList) {
                listController.replaceItems(answers);
            } else {
                recyclerView.setBackgroundColor(getResources().getColor(R.color.white));
                answerAdapter.notifyDataSetChanged();
            }
            questionBottom.setVisibility(View.GONE);
            if (filterHeader != null) {
                filterHeader.hideFilter();
            }
        }
        // The fresh response replaces questionInfo and is stamped with the source page and the
        // current sort, so later code reads these from it.
        this.questionInfo = questionInfo;
        this.questionInfo.setSource(sourcePage);
        this.questionInfo.type = currentPage;
        if (useNewList) {
            //替换 question info header
            if(listController.getHeaderCount() == 0) {
                listController.addHeader(this.questionInfo);
            } else {
                listController.updateHeader(0, this.questionInfo);
            }
            footerDelegate.setQuestionInfo(this.questionInfo);
            detailDelegate.setQuestionInfo(this.questionInfo);
        } else {
            detailHeaderView.bind(this.questionInfo, this);
            filterHeader.bind(this.questionInfo, this);
            answerDataHelper.setQuestionInfo(this.questionInfo);
        }
        // Every bind scrolls the list back to the top.
        recyclerView.scrollToPosition(0);

        // go_detail is logged on each successful bind, including reloads, with the item log built
        // from the answer the page was opened from.
        GoAskDetialObject order = new GoAskDetialObject();

        if (!TextUtils.isEmpty(sourcePage)) {
            order.setSourcePage(sourcePage);
        }

        order.setActionSource("click_item");
        EventLogger.log(this, Event.create("go_detail").addLogObj(order).addLogObj(buildItemLog()));
        // The floating indicator, action bar and bottom bar are bound last, all from the same
        // question object.
        groupIndicatorWrapper.bind(this.questionInfo, this, useNewList);

        actionBarHolder.bind(questionInfo, this);

        // questionBottom is created in initBottomBar during initUi, so it is normally set by now;
        // the publish click is reattached on every bind.
        if (questionBottom != null) {
            questionBottom.bind(questionInfo);
            questionBottom.setPublishClickListener(this::onPublishClick);
        }

    }

    private void onPublishClick(View view) {
        if (PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, 8764, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view}, this, changeQuickRedirect, false, 8764, new Class[]{View.class}, Void.TYPE);
            return;
        }
        goPost();
    }

    private void initBottomBar() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8752, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8752, new Class[0], Void.TYPE);
            return;
        }
        // The follow and unfollow callbacks adjust the loaded question locally, without reloading
        // the detail.
        questionBottom = QuestionBottom.create((ViewGroup) findViewById(R.id.root), this, new QuestionBottom.FollowListener() {
            @Override
            public void onFollow() {
                if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8795, new Class[0], Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8795, new Class[0], Void.TYPE);
                    return;
                }
                try {
                    // memberNum is a string, so "12" becomes "13"; a value that does not parse is
                    // left unchanged, and the avatar list is still updated.
                    int number = Integer.parseInt(questionInfo.getGroup().getMemberNum()) + 1;
                    questionInfo.getGroup().setMemberNum(String.valueOf(number));
                } catch (NumberFormatException e) {
                }

                // The current user, built from the session, is put at the front of the member
                // avatars.
                UserDetail newest = new UserDetail();
                newest.setAvatar(SessionManager.getInstance().getUserSession().getAvatar());
                newest.setUid(SessionManager.getInstance().getUserSession().getUid());
                newest.setUname(SessionManager.getInstance().getUserSession().getUserName());

                if (questionInfo != null && questionInfo.getMembers() != null) {
                    questionInfo.getMembers().add(0, newest);
                }

                // Only the new list refreshes its header, with a payload string naming the avatar
                // change.
                if (listController != null) {
                    listController.updateHeader(questionInfo,
                            "update_avatars_add");
                }
            }

            @Override
            public void onUnfollow() {
                if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8796, new Class[0], Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8796, new Class[0], Void.TYPE);
                    return;
                }
                try {
                    // "12" becomes "11"; an unparseable count is left as it is.
                    int number = Integer.parseInt(questionInfo.getGroup().getMemberNum()) - 1;
                    questionInfo.getGroup().setMemberNum(String.valueOf(number));
                } catch (NumberFormatException e) {
                }

                // When any members exist, removes the first one, the slot that onFollow inserts
                // into.
                if (questionInfo != null && CollectionUtils.notEmpty(questionInfo.getMembers())) {
                    questionInfo.getMembers().remove(0);
                }

                if (listController != null) {
                    listController.updateHeader(questionInfo,
                            "update_avatars_remove");
                }
            }
        });
    }

    private void showShareMenu() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8753, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8753, new Class[0], Void.TYPE);
            return;
        }
        // Nothing is shown until the detail has loaded and has a group.
        if (questionInfo == null || questionInfo.getGroup() == null) {
            return;
        }

        MenuItemGroupBuilder builder = new MenuItemGroupBuilder(this);

        // The author gets the setting (102) and delete (103) items and anyone else gets report
        // (107); ShareMenuListener switches on these ids.
        if (StringUtil.isEqual(SessionManager.getInstance().getUserSession().getUid(), questionInfo.getGroup().getUid())) {
            builder.addItemWithIds(102, R.string.setting, R.drawable.d_ic_activities_setting)
                    .addItemWithIds(103, R.string.delete, R.drawable.d_ic_activities_empty);
        } else {
            builder.addItemWithIds(107, R.string.report, R.drawable.d_ic_activities_report);
        }

        // ShareMenuListener handles both platform clicks and the custom items added below.
        ShareMenuBuilder shareMenuProvider = ShareMenuBuilder.create((Context) this)
                .addItem(new ShareMenuListener());

        // Share platforms are left out while the question is still in publish state.
        if (!isPublishing) {
            shareMenuProvider.addItems(com.garnomex.commonbiz.menu.share.ShareMenuBuilder.create(this).build());
        }

        shareMenuProvider.addItems(builder.build());
        // Menu events are tagged with the share type and the question's gid and author uid.
        shareMenuProvider.show(new TrackHandlerWrapper(this) {
            @Override
            public void handleTrackEvent(Event event) {
                if (PatchProxy.isSupport(new Object[]{event}, this, changeQuickRedirect, false, 8797, new Class[]{Event.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{event}, this, changeQuickRedirect, false, 8797, new Class[]{Event.class}, Void.TYPE);
                    return;
                }
                event.addParams("share_type", "gask");
                event.addParams("group_ask_id", questionInfo.getGroup().getGid());
                event.addParams("gask_author_id", questionInfo.getGroup().getUid());
            }
        });
    }

    /**
     * Dispatches share-menu clicks: platform clicks go to onPlatformClick and custom item ids to
     * onUnhandledItemClick. Returning false reports a click as not handled.
     */
    protected class ShareMenuListener extends SharePlatformClickHandler {
        @Override
        public boolean onUnhandledItemClick(@NonNull MenuItem2 item) {
            if (PatchProxy.isSupport(new Object[]{item}, this, changeQuickRedirect, false, 8803, new Class[]{MenuItem2.class}, Boolean.TYPE)) {
                return (boolean) PatchProxy.accessDispatch(new Object[]{item}, this, changeQuickRedirect, false, 8803, new Class[]{MenuItem2.class}, Boolean.TYPE);
            }
            int index = item.getId();

            switch (index) {
                case 102:
                    // Settings need the loaded group for its image, name and intro, which are
                    // passed as extras.
                    if (questionInfo == null || questionInfo.getGroup() == null) {
                        return false;
                    }

                    Intent intent = new Intent(GaskDetailActivity.this, TeamSettingActivity.class);
                    intent.putExtra("valueone", questionInfo.getGroup().getImgSrc());
                    intent.putExtra("valuetwo", questionInfo.getGroup().getName());
                    intent.putExtra("valuethree", questionInfo.getGroup().getIntro());
                    intent.putExtra("gid", groupAskId);
                    // Returning from settings reaches onActivityResult with this code, which
                    // reloads the detail.
                    startActivityForResult(intent, REQUEST_CODE_TEAM_SETTING);
                    return true;
                case 103:
                    confirmDelete();
                    return true;
                case 107:
                    goReport();
                    return true;
                default:
                    break;
            }
            return false;
        }

        @Override
        public boolean onPlatformClick(@NonNull SharePlatforms.Plat platform) {
            if (PatchProxy.isSupport(new Object[]{platform}, this, changeQuickRedirect, false, 8804, new Class[]{SharePlatforms.Plat.class}, Boolean.TYPE)) {
                return (boolean) PatchProxy.accessDispatch(new Object[]{platform}, this, changeQuickRedirect, false, 8804, new Class[]{SharePlatforms.Plat.class}, Boolean.TYPE);
            }
            if (questionInfo == null) {
                return false;
            }
            // Two params are built: one for the chosen platform, and one for Weibo that the
            // fallback builder receives.
            IShareParam param = QuestionShareFactory.createQuestionShareParam(questionInfo, platform);
            IShareParam weiboParam = QuestionShareFactory.createQuestionShareParam(questionInfo, SharePlatforms.WEIBO);

            // Copying the link is not logged as a share event.
            if (!SharePlatforms.COPY_LINK.equals(platform)) {
                ShareObject shareObject = new ShareObject(sourcePage, "gask_detail", "gask", "", questionInfo.getGroup().getUid(), platform.getName());
                shareObject.setShare_type("gask");
                shareObject.setGroup_ask_id(questionInfo.getGroup().getGid());

                EventLogger.log(GaskDetailActivity.this, Event.create("share").addLogObj(shareObject));

            }

            ShareAssist.with(GaskDetailActivity.this)
                    .with(new DefaultShareCallback())
                    .fallback(ShareFallbackBuilder.build(GaskDetailActivity.this, platform, weiboParam))
                    .with(param)
                    .platform(platform)
                    .share();

            return true;
        }
    }


    /**
     * Needs the loaded detail for the author uid.
     */
    private void goReport() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8754, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8754, new Class[0], Void.TYPE);
            return;
        }
        if (questionInfo == null) {
            return;
        }

        // The report goes through the item service obtained via CMC, typed as gask and keyed by
        // the author uid and the question id.
        CMC.getService(IItemService.class)
                .goItemReport(this, null,"gask", questionInfo.getGroup().getUid(), 3, null, null, null, null,groupAskId);
    }

    private void confirmDelete() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8755, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8755, new Class[0], Void.TYPE);
            return;
        }
        // Deletion only happens from the dialog's action button; the cancel button only dismisses
        // the dialog.
        new ConfirmDialog.Builder(this)
                .setDescString(getString(R.string.confrim_to_delete))
                .setActionString(getString(R.string.mydialog_delete))
                .setCancelString(getString(R.string.mydialog_cancel))
                .setActionClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 8798, new Class[]{View.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 8798, new Class[]{View.class}, Void.TYPE);
                            return;
                        }
                        deleteGask();
                    }
                })
                .create()
                .safeShow();
    }

    private void deleteGask() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8756, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8756, new Class[0], Void.TYPE);
            return;
        }
        // On success the activity finishes; on failure the server's message is shown and the page
        // stays open.
        GroupRequestUtils.deleteGroup(groupAskId, new BCYDataCallback<Void>() {
            @Override
            public void onDataResult(Void data) {
                if (PatchProxy.isSupport(new Object[]{data}, this, changeQuickRedirect, false, 8799, new Class[]{Void.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{data}, this, changeQuickRedirect, false, 8799, new Class[]{Void.class}, Void.TYPE);
                    return;
                }
                finish();
            }

            @Override
            public void onDataError(BCYNetError networkError) {
                if (PatchProxy.isSupport(new Object[]{networkError}, this, changeQuickRedirect, false, 8800, new Class[]{BCYNetError.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{networkError}, this, changeQuickRedirect, false, 8800, new Class[]{BCYNetError.class}, Void.TYPE);
                    return;
                }
                super.onDataError(networkError);
                MyToast.show(GaskDetailActivity.this.getContext(), networkError.message);
            }
        });
    }

    @Checkpoint(action = "publish", force = true, value = "login")
    private void goPost() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8757, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8757, new Class[0], Void.TYPE);
            return;
        }
        // Falls back to an empty group name when the detail has not loaded.
        String groupName = questionInfo != null && questionInfo.getGroup() != null ? questionInfo.getGroup().getName() : "";
        CMC.getPluginService(PublishServiceApi.class)
                .publishAnswerForResult(this, groupName, groupAskId, REQUEST_CODE_PUBLISH_ANSWER);
        // go_publish_ganswer is logged right after handing off to the publish plugin.
        EventLogger.log(this, Event.create("go_publish_ganswer"));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PatchProxy.isSupport(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, changeQuickRedirect, false, 8758, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, changeQuickRedirect, false, 8758, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE);
            return;
        }
        // Only the team-setting result is handled, by reloading the detail regardless of
        // resultCode.
        if (requestCode == REQUEST_CODE_TEAM_SETTING) {
            loadDetail();
        }
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 8759, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 8759, new Class[]{View.class}, Void.TYPE);
            return;
        }
        int i = v.getId();
        // The more menu and the back button are told apart by view id.
        if (i == R.id.iv_go_team_info_top) {
            showShareMenu();
        } else if (i == R.id.back) {
            finish();
        }
    }

    @Override
    public void handleTrackEvent(Event event) {
        if (PatchProxy.isSupport(new Object[]{event}, this, changeQuickRedirect, false, 8760, new Class[]{Event.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{event}, this, changeQuickRedirect, false, 8760, new Class[]{Event.class}, Void.TYPE);
            return;
        }
        super.handleTrackEvent(event);
        // Every event from this page is tagged with current_page gask_detail after the base class
        // has added its own params.
        event.addParams("current_page", "gask_detail");
    }

    private LogItem buildItemLog() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8761, new Class[0], LogItem.class)) {
            return (LogItem) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8761, new Class[0], LogItem.class);
        }
        // Item log built from the extras; its fields are null when start got no answer id.
        return LogItem.create().setItemID(fromAnswerId).setItemAuthorID(fromAnswerUid).setItemType("ganswer");
    }

    private LogGask buildGaskLog() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8762, new Class[0], LogGask.class)) {
            return (LogGask) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8762, new Class[0], LogGask.class);
        }
        // Returns null until the detail has loaded.
        if (questionInfo == null || questionInfo.getGroup() == null) {
            return null;
        }
        return LogGask.create().setGaskID(questionInfo.getGroup().getGid()).setGaskAuthorID(questionInfo.getGroup().getUid());
    }

    @Override
    public PageInfo getCurrentPageInfo() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8763, new Class[0], PageInfo.class)) {
            return (PageInfo) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8763, new Class[0], PageInfo.class);
        }
        // Created once and reused; each call refreshes its branch page and adds the gask log.
        if (currentPageInfo == null) {
            currentPageInfo = PageInfo.create("gask_detail");
        }
        // The branch is "new" only for page "0"; every other value, including the default "1",
        // reports "hot".
        currentPageInfo.setBranchPage("0".equals(currentPage) ? "new" : "hot");
        currentPageInfo.addLogObj(buildGaskLog());
        return currentPageInfo;
    }

    /**
     * Overridden with an empty body and no super call, so no view or fragment state is saved. On
     * recreation, everything is rebuilt from the intent in onCreate. SuppressLint silences the
     * lint check for the missing super call.
     */
    @Override
    @SuppressLint({"MissingSuperCall"})
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (PatchProxy.isSupport(new Object[]{new Byte(hasFocus ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 8779, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(hasFocus ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 8779, new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        }
        // Only a start marker is emitted for this trace.
        ActivityAgent.onTrace("com.garnomex.biz.item.groupask.view.GaskDetailActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}
