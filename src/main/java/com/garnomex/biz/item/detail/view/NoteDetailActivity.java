/*
 * Shows one item's detail screen. onCreate sets up the views and calls initData, which asks the
 * presenter for the item; the result comes back through showComplexDetailWithFlag,
 * handleComplexStatus and onDataReady to toggleTopWork. toggleTopWork builds the DetailAdapter
 * and, depending on recommendSource, either a load-more header for paged comments (negative) or a
 * recommendation feed joined after the detail rows (zero or positive). The presenter then delivers
 * comment pages, feeds and refreshed items through the DetailView callbacks, while editor screens
 * (onActivityResult) and EventBus events edit the shared itemComplex and commentList. Scroll
 * position per item is saved to three capped key-value stores in onDestroy and restored after each
 * adapter build.
 */
package com.garnomex.biz.item.detail.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.calvito.bcywebview.base.applog.logobject.action.GoCommentObject;
import com.calvito.bcywebview.base.applog.logger.AppLogger;
import com.calvito.bcywebview.biz.post.PostMonitor;
import com.garnomex.biz.item.R;
import com.garnomex.biz.item.appbar.ReadProgressTracker;
import com.garnomex.biz.item.comment.utils.CommentRequestHelper;
import com.garnomex.biz.item.detail.adapter.DetailAdapter;
import com.garnomex.biz.item.detail.contract.DetailContract;
import com.garnomex.biz.item.detail.presenter.DetailPresenterImpl;
import com.garnomex.biz.item.detail.timing.DetailLoadTimeData;
import com.garnomex.biz.item.detail.timing.PageState;
import com.garnomex.biz.item.detail.utils.ItemDetailTracker;
import com.garnomex.biz.item.detail.view.holder.LoadingViewHolder;
import com.garnomex.biz.item.detail.view.wrapper.TopBarWrapper;
import com.garnomex.biz.item.event.EventData;
import com.garnomex.biz.item.network.ItemApi;
import com.garnomex.commonbiz.auth.model.AuthCredential;
import com.garnomex.commonbiz.auth.security.BcyGuardSecurity;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.comment.PositionedComment;
import com.garnomex.commonbiz.dialog.AppScoreDialog;
import com.garnomex.commonbiz.feedcore.FeedAdapter;
import com.garnomex.commonbiz.feedcore.FeedListController;
import com.garnomex.commonbiz.feedcore.delegates.FeedDelegateFactory;
import com.garnomex.commonbiz.layoutmanager.SafeLinearLayoutManager;
import com.garnomex.commonbiz.model.CommentRequest;
import com.garnomex.commonbiz.model.Complex;
import com.garnomex.commonbiz.model.DetailComment;
import com.garnomex.commonbiz.model.DetailRequestParam;
import com.garnomex.commonbiz.model.Feed;
import com.garnomex.commonbiz.model.GoDetailOptionalParam;
import com.garnomex.commonbiz.model.Multi;
import com.garnomex.commonbiz.model.TagInfoLogObject;
import com.garnomex.commonbiz.net.NetErrorHandler;
import com.garnomex.commonbiz.service.collection.CollectionIdHolder;
import com.garnomex.commonbiz.service.collection.CollectionKeyHolder;
import com.garnomex.commonbiz.service.collection.ICollectionService;
import com.garnomex.commonbiz.service.detail.IItemService;
import com.garnomex.commonbiz.service.detail.ids.CommentItemId;
import com.garnomex.commonbiz.service.detail.ids.FeedItemId;
import com.garnomex.commonbiz.service.model.LikeEvent;
import com.garnomex.commonbiz.service.user.request.FollowRequest;
import com.garnomex.commonbiz.service.user.request.UnfollowRequest;
import com.garnomex.commonbiz.text.TextUtils2;
import com.garnomex.commonbiz.widget.loading.BcyProgress;
import com.garnomex.commonbiz.widget.loading.ProgressState;
import com.garnomex.commonbiz.widget.recyclerview.concat.ConcatAdapter;
import com.garnomex.commonbiz.widget.recyclerview.listener.OnResultScrollListener;
import com.garnomex.commonbiz.widget.recyclerview.loadmore.LoadMoreManager;
import com.garnomex.commonbiz.widget.utilbar.ActionClickInfo;
import com.garnomex.commonbiz.widget.utilbar.CommentBar;
import com.garnomex.commonbiz.widget.utilbar.CommentHintType;
import com.garnomex.commonbiz.widget.utilbar.ItemTypePair;
import com.garnomex.design.dialog.ViewDialog;
import com.garnomex.design.toast.MyToast;
import com.garnomex.lib.base.handler.BcyHandlers;
import com.garnomex.lib.base.kv.LimitCountKV;
import com.garnomex.lib.base.monitor.fps.FpsPageScrollListener;
import com.garnomex.lib.base.pass.Checkpoint;
import com.garnomex.lib.base.pass.aspect.CheckpointAspect;
import com.garnomex.lib.base.sp.SPHelper;
import com.garnomex.lib.base.trace.TracedTask;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.EventLogger;
import com.garnomex.lib.base.track.TrackHandlerWrapper;
import com.garnomex.lib.base.utils.CollectionUtils;
import com.garnomex.lib.base.utils.UIUtils;
import com.garnomex.lib.cmc.CMC;
import com.garnomex.lib.list.ListContext;
import com.garnomex.lib.list.SimpleImpressionManager;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.BCYNetError;
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.article.common.impression.ImpressionManager;
import com.bytedance.article.common.monitor.stack.ErrorLogger;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import kotlin.Unit;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implements DetailView, so the presenter created in onCreate calls back into this screen;
 * itemComplex, commentList, itemId, sortType, replyType and recommendSource live in the base
 * activity and are shared by every method here.
 */
public class NoteDetailActivity extends ItemDetailBaseActivity implements DetailContract.DetailView {
    /**
     * The three stores are keyed by item id and capped at 200 entries each (see initCaches);
     * onDestroy writes them and restoreReadProgress reads them back.
     */
    private LimitCountKV readPositionCache;
    private LimitCountKV readOffsetCache;
    private LimitCountKV readBelowImageCache;
    /**
     * Full-screen progress overlay. hideLoadingView sets ING, onContentShown sets DONE and
     * failures set FAIL; its retry button runs initData again.
     */
    private BcyProgress progressView;
    /**
     * Wall-clock time of onCreate; every duration reported to ItemDetailTracker is measured from
     * it.
     */
    private long startTime;
    /**
     * Package-private so the static doComment2 and its callback can update the bar through the
     * activity reference.
     */
    CommentBar commentBar;
    protected RecyclerView mainRecyclerView;
    protected View loadingAnswerTitle;
    protected DetailAdapter adapter;
    protected TopBarWrapper actionTitleWrapper;
    protected View actionTitleBar;
    /**
     * Created only when recommendSource < 0, otherwise stays null; uses either check for null or
     * run in branches reached only in that mode.
     */
    protected LoadMoreManager loadMoreHelper;
    /**
     * Loaded from the "is_double_click_guide" preference, default true; while true, deleteItem
     * shows the guide after each adapter build.
     */
    protected boolean doubleClickGuideEnabled;
    protected DetailContract.DetailPresenter presenter;
    /**
     * Read from the "order_type" and "item_offset" extras and passed to requestDetail; the start
     * helpers never set these extras, so both can be null.
     */
    protected String orderType;
    protected String itemOffset;

    /**
     * Last scroll state: adapter position of the first visible row, that row's top in pixels
     * (negative when partly scrolled off), and whether the last visible row has reached the
     * adapter's middle index.
     */
    private int readPosition;
    private int readOffset;
    private boolean readBelowImage;

    /**
     * Set while a quick comment request is in flight so doComment2 ignores repeated sends; cleared
     * on success and on error.
     */
    boolean commenting = false;
    /**
     * Paused and resumed with the activity lifecycle, and shared by the detail adapter and the
     * recommendation feed's ListContext.
     */
    private ImpressionManager impressionManager = new SimpleImpressionManager();

    private LinearLayoutManager layoutManager;
    /**
     * Tracks how much of the content has been read; getReadPercent reports from it, and several
     * scroll paths set its progress, maximum, total and range.
     */
    protected ReadProgressTracker readProgressTracker = new ReadProgressTracker();
    /**
     * Created lazily by deleteItem and reused on later calls.
     */
    private ViewDialog doubleClickGuideDialog;
    private View rootView;
    /**
     * Last FLAG_SECURE state chosen by favorItem. onPause clears the window flag without touching
     * this field, so initAspectInfo can put it back on resume.
     */
    private boolean flagSecureActive;

    /**
     * These three exist only when recommendSource >= 0: the feed adapter, its default controller
     * for appending feeds, and the adapter that places the detail rows before the feed rows.
     */
    private FeedAdapter recommendFeedLoader;
    private FeedListController recommendFeedHelper;
    private ConcatAdapter recommendAdapter;

    /**
     * Collects the enter, layout, data-load, render, first-frame and first-image times that
     * ItemDetailTracker.reportBcyDetailLoad sends.
     */
    private final DetailLoadTimeData detailTimer = new DetailLoadTimeData();
    protected boolean emojiCommentGuideNeeded;

    /**
     * A separate inner object receives the bus events; it is registered in onCreate and
     * unregistered in onDestroy.
     */
    private BusEventSubscriber busSubscriber;
    private View actionTitleView;

    private static JoinPoint.StaticPart sendCommentPointcut;
    private static Annotation sendCommentAnnotation;
    public static ChangeQuickRedirect patchRedirect10;

    static {
        // Runs once when the class loads, so sendCommentPointcut is ready before any sendComment
        // call.
        initStaticParts();
    }

    private static void initStaticParts() {
        // Every method here opens with this PatchProxy check: when the redirect reports the call
        // as supported, the method returns at once (or returns the proxy's result) and skips its
        // own body.
        if (PatchProxy.proxy(new Object[0], null, patchRedirect10, true, 7759).isSupported) {
            return;
        }
        Factory factory = new Factory("NoteDetailActivity.java", NoteDetailActivity.class);
        // Describes execution of the private void sendComment(String commentSt); CheckpointAspect
        // receives this descriptor through the join point built in sendComment.
        sendCommentPointcut = factory.makeSJP("method-execution", factory.makeMethodSig("2", "sendComment", "com.garnomex.biz.item.detail.view.NoteDetailActivity", "java.lang.String", "commentSt", "", "void"), 1077);
    }

    /**
     * Puts type, item id and action source into the intent and, only when optionalParam is
     * non-null, its collection, comment, push and reply fields; initArgs here and in the base
     * class read them back. The result reaches the caller's onActivityResult under requestCode.
     */
    public static void startForResult(Activity activity, int requestCode, String type, String itemId, String actionSource, GoDetailOptionalParam optionalParam) {
        if (PatchProxy.proxy(new Object[]{activity, new Integer(requestCode), type, itemId, actionSource, optionalParam}, null, patchRedirect10, true, 7703).isSupported) {
            return;
        }
        Intent intent = new Intent(activity, NoteDetailActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("item_id", itemId);
        intent.putExtra("action_source", actionSource);
        if (optionalParam != null) {
            intent.putExtra("authorId", optionalParam.getAuthorId());
            intent.putExtra("collection_id", optionalParam.getCollectionId());
            intent.putExtra("collection_item_ot", optionalParam.getCollectionItemOt());
            intent.putExtra("collection_item_ctime", optionalParam.getCollectionItemCtime());
            intent.putExtra("rule_id", optionalParam.getRuleId());
            intent.putExtra("from_comment", optionalParam.isFromComment());
            intent.putExtra("from_selected_comment", optionalParam.isFromSelectedComment());
            intent.putExtra("history_from_comment", optionalParam.isHistoryFromComment());
            intent.putExtra("comment_id", optionalParam.getCommentId());
            intent.putExtra("is_from_push", optionalParam.isFromPush());
            intent.putExtra("show_reply_type", optionalParam.getReplyType());
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Fills the same extras as startForResult but starts without a result; clearTop decides
     * whether the intent carries the flag below.
     */
    public static void start(Context context, String type, String itemId, String actionSource, GoDetailOptionalParam optionalParam, boolean clearTop) {
        if (PatchProxy.proxy(new Object[]{context, type, itemId, actionSource, optionalParam, new Byte(clearTop ? (byte) 1 : (byte) 0)}, null, patchRedirect10, true, 7709).isSupported) {
            return;
        }
        Intent intent = new Intent(context, NoteDetailActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("item_id", itemId);
        intent.putExtra("action_source", actionSource);
        if (optionalParam != null) {
            intent.putExtra("authorId", optionalParam.getAuthorId());
            intent.putExtra("collection_id", optionalParam.getCollectionId());
            intent.putExtra("collection_item_ot", optionalParam.getCollectionItemOt());
            intent.putExtra("collection_item_ctime", optionalParam.getCollectionItemCtime());
            intent.putExtra("rule_id", optionalParam.getRuleId());
            intent.putExtra("from_comment", optionalParam.isFromComment());
            intent.putExtra("from_selected_comment", optionalParam.isFromSelectedComment());
            intent.putExtra("history_from_comment", optionalParam.isHistoryFromComment());
            intent.putExtra("comment_id", optionalParam.getCommentId());
            intent.putExtra("is_from_push", optionalParam.isFromPush());
            intent.putExtra("show_reply_type", optionalParam.getReplyType());
        }
        // FLAG_ACTIVITY_CLEAR_TOP reuses an existing instance of this
        // screen instead of stacking another one.
        if (clearTop) {
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, patchRedirect10, false, 7698).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.item.detail.view.NoteDetailActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        startTime = System.currentTimeMillis();
        detailTimer.setEnterTime(startTime);
        // Inflated with no parent and kept in rootView, because deleteItem later casts it to
        // ViewGroup and hosts the guide dialog in it.
        rootView = getLayoutInflater().inflate(R.layout.activity_note_detail, null);
        setContentView(rootView);
        presenter = new DetailPresenterImpl(this);
        initCaches();
        initArgs();
        initActionbar();
        initProgressbar();
        initUi();
        // Unlike the other timer setters, which get absolute timestamps, this one stores the time
        // elapsed since startTime, e.g. 1000 to 1180 ms gives 180.
        detailTimer.setLayoutCreatedTime(System.currentTimeMillis() - startTime);
        initData();
        initAction();
        immersive();
        changeStatusBarColorDark();
        busSubscriber = new BusEventSubscriber();
        // Registered after initData has sent its request, so like, follow and comment events from
        // other screens are received from this point until onDestroy.
        EventBus.getDefault().register(busSubscriber);
        // Reports a "view_item" event to BcyGuardSecurity each time the screen is created.
        BcyGuardSecurity.reportEvent("view_item");
        ActivityAgent.onTrace("com.garnomex.biz.item.detail.view.NoteDetailActivity", "onCreate", false);
    }

    @Override
    public void onStart() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect10, false, 7740).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.item.detail.view.NoteDetailActivity", "onStart", true);
        super.onStart();
        // Copied into a local first so the null check and the call use the same reference; the row
        // at getMultiImageType() is redrawn each time the screen becomes visible.
        DetailAdapter detailAdapter = adapter;
        if (detailAdapter != null) {
            detailAdapter.notifyItemChanged(detailAdapter.getMultiImageType());
        }
        ActivityAgent.onTrace("com.garnomex.biz.item.detail.view.NoteDetailActivity", "onStart", false);
    }

    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect10, false, 7731).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.item.detail.view.NoteDetailActivity", "onResume", true);
        super.onResume();
        ImpressionManager impressionManager = this.impressionManager;
        if (impressionManager != null) {
            impressionManager.resumeImpressions();
        }
        // The overlay is visible only while resumed; onPause hides it.
        progressView.setVisible(true);
        // Restores FLAG_SECURE from flagSecureActive, because onPause always clears it.
        initAspectInfo();
        // Likes can change on other screens while this one is paused, so the bar is re-synced from
        // itemComplex on every resume.
        if (itemComplex != null && commentBar != null) {
            commentBar.updatePraiseState(itemComplex.isUser_liked(), itemComplex.getLike_count());
        }
        ActivityAgent.onTrace("com.garnomex.biz.item.detail.view.NoteDetailActivity", "onResume", false);
    }

    @Override
    public void onPause() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect10, false, 7732).isSupported) {
            return;
        }
        super.onPause();
        ImpressionManager impressionManager = this.impressionManager;
        if (impressionManager != null) {
            impressionManager.pauseImpressions();
        }
        progressView.setVisible(false);
        // The window flag is dropped while paused, but flagSecureActive keeps the last computed
        // state for initAspectInfo.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect10, false, 7754).isSupported) {
            return;
        }
        super.onDestroy();
        // Stops the adapter's loading tasks and the feed loader before the read state is saved for
        // this item id.
        if (adapter != null) {
            adapter.cancelLoadingTasks();
        }
        if (recommendFeedLoader != null) {
            recommendFeedLoader.onDestroy();
        }
        // Saves the values last recorded by saveReadPosition under the item id;
        // restoreReadProgress reads them on the next visit to the same item.
        readPositionCache.put(itemId, readPosition);
        readOffsetCache.put(itemId, readOffset);
        readBelowImageCache.put(itemId, readBelowImage);
        EventBus.getDefault().unregister(busSubscriber);
    }

    @Override
    public void initProgressbar() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect10, false, 7746).isSupported) {
            return;
        }
        progressView = (BcyProgress) findViewById(R.id.note_detail_progress);
        // The retry button calls onRetryClicked, which reloads the whole item.
        progressView.setOnRetryListener(this::onRetryClicked);
    }

    private void onRetryClicked(View retryButton) {
        if (PatchProxy.proxy(new Object[]{retryButton}, this, patchRedirect10, false, 7728).isSupported) {
            return;
        }
        // Moves the overlay out of FAIL before the new request; initData then sends the detail
        // request again with the same parameters.
        this.progressView.setState(ProgressState.DONE);
        initData();
    }

    @Override
    public void initActionbar() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect10, false, 7741).isSupported) {
            return;
        }
        actionTitleBar = findViewById(R.id.item_action_title);
        actionTitleBar.setVisibility(View.VISIBLE);
        // Top padding equals the status bar height (including any notch) reported by UIUtils, so
        // the title bar content starts below the status bar.
        actionTitleBar.setPadding(0, UIUtils.getFringeStatusBarHeight(this), 0, 0);
    }

    @Override
    public void initUi() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect10, false, 7723).isSupported) {
            return;
        }
        mainRecyclerView = findViewById(R.id.main_rv);
        RecyclerView.ItemAnimator itemAnimator = mainRecyclerView.getItemAnimator();
        // Change animations are turned off so the payload refreshes for like, collect and follow
        // redraw rows in place instead of cross-fading.
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        commentBar = findViewById(R.id.comment_bar);
        // For "repost" items the bar is told to hide its icon index 2.
        if (Objects.equals(itemType, "repost")) {
            commentBar.setHideIcon(2);
        }
        // CommentBar takes Kotlin lambdas returning Unit, which is why adjustListBottomMargin and
        // onActionClick return Unit.INSTANCE.
        commentBar.setOnShowEnd(this::adjustListBottomMargin);
        commentBar.setActionListener(this::onActionClick);
        actionTitleView = findViewById(R.id.item_action_title);
        actionTitleWrapper = new TopBarWrapper(actionTitleView, this);
        // The layout manager is created here but attached to the list only in toggleTopWork, once
        // an adapter exists.
        layoutManager = new SafeLinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        loadingAnswerTitle = findViewById(R.id.loading_answer_title);
    }

    /**
     * Only for status 1, sets the list's bottom margin to the bar's measured height so the bar
     * does not cover the last rows; other statuses leave the margin alone.
     */
    private Unit adjustListBottomMargin() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, patchRedirect10, false, 7765);
        if (proxy.isSupported) {
            return (Unit) proxy.result;
        }
        if (itemComplex != null && itemComplex.getStatus() == 1) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mainRecyclerView.getLayoutParams();
            layoutParams.bottomMargin = commentBar.getMeasuredHeight();
            mainRecyclerView.setLayoutParams(layoutParams);
        }
        return Unit.INSTANCE;
    }

    private Unit onActionClick(String type) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{type}, this, patchRedirect10, false, 7733);
        if (proxy.isSupported) {
            return (Unit) proxy.result;
        }
        // Routes bar button actions to the same handler that bus events use.
        onBottomAction(type);
        return Unit.INSTANCE;
    }

    @Override
    public void initData() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect10, false, 7764).isSupported) {
            return;
        }
        super.initData();
        // Stamps the start of data loading before building the request from the type, author and
        // collection fields filled in by the base initArgs.
        detailTimer.setDataStartLoadTime(System.currentTimeMillis());
        DetailRequestParam requestParam = new DetailRequestParam();
        requestParam.setType(itemType);
        requestParam.setAuthorId(authorId);
        requestParam.setCollectionId(collectionId);
        requestParam.setCollectionItemCtime(collectionItemCtime);
        requestParam.setCollectionItemOt(collectionItemOt);

        presenter.requestDetail(itemId, requestParam, orderType, itemOffset);
    }

    @Override
    public void initArgs() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect10, false, 7720).isSupported) {
            return;
        }
        super.initArgs();
        Intent intent = getIntent();
        fromSelectedComment = getIntent().getBooleanExtra("is_from_push", false);
        orderType = intent.getStringExtra("order_type");
        itemOffset = intent.getStringExtra("item_offset");
        doubleClickGuideEnabled = SPHelper.getBoolean(this, "is_double_click_guide", true);
        // This flag lives in the "bcy_emojis" preference file and defaults to true.
        emojiCommentGuideNeeded = SPHelper.getBoolean(this, "bcy_emojis", "emoji_comment_guide_needed", true);

        // Outside the from-comment path, the first screen counts as read: progress starts at
        // screen height minus 52dp, e.g. 2400 px at density 3 gives 2400 - 156 = 2244 px.
        if (!fromCommentFlag) {
            this.readProgressTracker.setProgress(UIUtils.getRealScreenHeight(this) - UIUtils.dip2px(52, this));
        }
        // When opened from a comment the tracker is marked finished, and getReadPercent then uses
        // getMaxRatio instead of getProgressRatio.
        this.readProgressTracker.setFinished(fromCommentFlag);
    }

    @Override
    public void initAction() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect10, false, 7724).isSupported) {
            return;
        }
        super.initAction();
        // On each scroll: hides or shows the comment bar in feed mode, saves the read position,
        // updates FLAG_SECURE and updates read progress. The bottom callback loads the next page
        // in feed mode.
        mainRecyclerView.addOnScrollListener(new OnResultScrollListener() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onScrolled(RecyclerView recyclerView, int checkX, int scroolY) {
                if (PatchProxy.proxy(new Object[]{recyclerView, new Integer(checkX), new Integer(scroolY)}, this, patchRedirect, false, 7677).isSupported) {
                    return;
                }
                super.onScrolled(recyclerView, checkX, scroolY);
                LinearLayoutManager listLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstCompletePosition = listLayoutManager.findFirstVisibleItemPosition();
                // In feed mode the joined adapter puts the detail rows first, so a first visible
                // position at or beyond the detail adapter's item count means only feed rows are
                // on screen. For example, with 12 detail rows, position 12 hides the bar and
                // removes the list's bottom margin.
                if (recommendSource >= 0 && itemComplex.getStatus() == 1) {
                    if (firstCompletePosition >= adapter.getItemCount()) {
                        commentBar.hideBar();
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mainRecyclerView.getLayoutParams();
                        layoutParams.bottomMargin = 0;
                        mainRecyclerView.setLayoutParams(layoutParams);
                    } else {
                        commentBar.showBar();
                    }
                }

                // Both positions refer to the joined list, so in feed mode they can exceed the
                // detail adapter's range.
                int lastCompletePosition = listLayoutManager.findLastVisibleItemPosition();
                saveReadPosition(firstCompletePosition, lastCompletePosition);
                favorItem();

                // From-comment mode records scroll delta and position. Otherwise progress is
                // computed from the first row's top; it is skipped when that row has no view laid
                // out.
                if (fromCommentFlag) {
                    readProgressTracker.recordProgress(scroolY, firstCompletePosition);
                } else {
                    View firstView = layoutManager.findViewByPosition(firstCompletePosition);
                    if (firstView != null) {
                        readProgressTracker.updateProgress(scroolY, firstCompletePosition, lastCompletePosition, firstView.getTop());
                    }
                }

                // Disable load time report as user scrolls
                if (scroolY > 0) {
                    adapter.setLoadTimeEnabled(false);
                }
            }

            @Override
            public void onBottom() {
                if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 7678).isSupported) {
                    return;
                }
                if (itemComplex != null && recommendSource >= 0) {
                    if (itemComplex.getStatus() == 1) {
                        loadMoreComments();
                    }
                }
            }

            @Override
            public void onBottom(int lastVisibleItem) {
            }

            @Override
            public void onTop() {
            }
        });
        // Second listener that measures frame rate while this page scrolls.
        mainRecyclerView.addOnScrollListener(new FpsPageScrollListener(this));
    }

    @Override
    public void onEvent(EventData event) {
        if (PatchProxy.proxy(new Object[]{event}, this, patchRedirect10, false, 7772).isSupported) {
            return;
        }
        super.onEvent(event);
        if ("comment_refresh_event".equals(event.getKey())) {
            if (itemComplex != null) {
                String nextSt = (String) event.getArgs()[0];
                // Comments count as enabled when there are no extra properties or when those
                // properties do not disable comments.
                boolean commentEnabled = itemComplex.extraProperties == null || !itemComplex.extraProperties.getItemCommentDisabled();
                if (!TextUtils2.isNonEmptyEqual(replyType, nextSt) && commentEnabled) {
                    sortType = 1;
                    replyType = nextSt;
                    presenter.requestRecommendPage(replyType, itemId, sortType, recommendSource);
                }
                // Records on the page info which branch is shown: "hot" when the new key is "hot",
                // "new" otherwise.
                if (currentPageInfo != null) {
                    currentPageInfo.setBranchPage(TextUtils2.isNonEmptyEqual(nextSt, "hot")
                        ? "hot" : "new");
                }
            }
        } else if ("send_quick_comment".equals(event.getKey())) {
            sendComment((String) event.getArgs()[0]);
        }
    }

    @Override
    public void showComplexDetailWithFlag(Complex detail, boolean readCache) {
        if (PatchProxy.proxy(new Object[]{detail, new Byte(readCache ? (byte) 1 : (byte) 0)}, this, patchRedirect10, false, 7753).isSupported) {
            return;
        }
        if (isFinishing() || (detail != null && !checkVisible(detail))) {
            return;
        }
        // Marks whether the detail came from cache, so the load report can tell cached loads
        // apart.
        if (readCache) {
            detailTimer.setPreLoaded(true);
        } else {
            detailTimer.setPreLoaded(false);
        }
        detailTimer.setDataLoadedTime(System.currentTimeMillis());
        // Handling runs as a TracedTask so an exception thrown while building the page goes to
        // onLoadError and shows the failure view.
        TracedTask.create(() -> handleComplexStatus(detail, readCache))
            .setExceptionListener(this::onLoadError)
            .execute();
        recordFirstViewTime();
    }

    private void handleComplexStatus(Complex detail, boolean readCache) {
        if (PatchProxy.proxy(new Object[]{detail, new Byte(readCache ? (byte) 1 : (byte) 0)}, this, patchRedirect10, false, 7763).isSupported) {
            return;
        }
        // A null detail from the presenter ends in the retryable failure state.
        if (detail == null) {
            showLoadFailed();
            return;
        }
        switch (detail.getStatus()) {
            case 1:
            // Statuses 1 and 4010 go through onDataReady, which requests comments only for status
            // 1 and then calls toggleTopWork; 4000 and 4050 skip straight to toggleTopWork.
            case 4010:
                itemComplex = detail;
                onDataReady(readCache);
                break;
            case 4000:
            case 4050:
                itemComplex = detail;
                toggleTopWork();
                break;
            case 120:
            case 140:
            case 540001:
                // These statuses are reported with code -60001 and the elapsed time, then the
                // screen closes with a "content does not exist" toast; any other status shows the
                // retryable failure view.
                ItemDetailTracker.reportItemDetailLoadWithCode(itemType, -60001, System.currentTimeMillis() - startTime);
                finish();
                MyToast.show(this, getString(com.garnomex.biz.base.R.string.content_not_exist));
                break;
            default:
                showLoadFailed();
                break;
        }
    }

    /**
     * Called by TracedTask when handling throws; logs the item id alongside the error.
     */
    private void onLoadError(Throwable throwable) {
        if (PatchProxy.proxy(new Object[]{throwable}, this, patchRedirect10, false, 7748).isSupported) {
            return;
        }
        showLoadFailed();
        ErrorLogger.log("itemID = " + itemId);
    }

    public boolean checkVisible(Complex detail) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{detail}, this, patchRedirect10, false, 7743);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // Any visibleStatus other than 1 closes this screen and opens the forbidden-item detail
        // for the same id; returning false stops the caller.
        if (detail.visibleStatus != 1) {
            finish();
            CMC.getService(IItemService.class).goForbiddenItemDetail(this, detail.getItem_id());
            return false;
        }

        return true;
    }

    @Override
    public void showRecommendation(Complex recommend) {
        if (PatchProxy.proxy(new Object[]{recommend}, this, patchRedirect10, false, 7719).isSupported) {
            return;
        }
        if (recommend == null || itemComplex == null) {
            return;
        }

        if (recommend.getType() != null && !recommend.getType().equals(itemComplex.getType())) {
            return;
        }

        // Lets the base class drop cached data according to the new item's status before it
        // replaces itemComplex.
        clearCacheOnStatus(recommend);

        itemComplex = recommend;
        // Header and image rows are redrawn from the replacement item.
        refreshComplexViews();

        if (recommend.getProfile() != null) {
            // The author counts as followed for "eachfollow" or "havefollow"; any other state,
            // including null, shows not-followed.
            boolean hasFollow = TextUtils2.isNonEmptyEqual(recommend.getProfile().getFollowstate(), "eachfollow")
                || TextUtils2.isNonEmptyEqual(recommend.getProfile().getFollowstate(), "havefollow");

            actionTitleWrapper.updateFollowState(hasFollow);
        }

        switch (recommend.getStatus()) {
            case 1:
                if (commentBar != null) {
                    // Status 1 shows the bar and rebinds it with fresh counts. Here 4010 hides the
                    // bar, while handleComplexStatus treated 4010 like status 1.
                    setCommentBarVisibility(View.VISIBLE);
                    boolean disabled = recommend.extraProperties != null && recommend.extraProperties.getItemCommentDisabled();
                    CommentHintType placeHolder = CommentHintType.COMMENT;
                    commentBar.bindData(recommend.getItem_id(), disabled, recommend.getReply_count(),
                        recommend.isUser_liked(), recommend.getLike_count(), Objects.equals(recommend.getUser_favored(), "true"),
                        recommend.getFavor_num(), placeHolder);
                }
                // With data-platform recommendations the comment request is skipped here;
                // otherwise requestData runs as for a non-cached load.
                if (!useDataPlatformRecommend) {
                    requestData(false);
                }
                break;
            case 120:
            case 140:
            case 540001:
                finish();
                MyToast.show(this, getString(com.garnomex.biz.base.R.string.content_not_exist));
                break;
            case 4000:
            case 4010:
                setCommentBarVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void showCommentCount(int code) {
        if (PatchProxy.proxy(new Object[]{new Integer(code)}, this, patchRedirect10, false, 7771).isSupported) {
            return;
        }
        showLoadFailed();
        ItemDetailTracker.reportItemDetailLoadWithCode(itemType, code, System.currentTimeMillis() - startTime);
    }

    @Override
    public void showComplexDetail(Complex detail) {
        if (PatchProxy.proxy(new Object[]{detail}, this, patchRedirect10, false, 7767).isSupported) {
            return;
        }
        // Applied only after an adapter has been built. Only recommend_rela is copied onto the
        // current item, and only the row at getLineIndex() is refreshed.
        if (isFinishing() || itemComplex == null || adapter == null) {
            return;
        }
        itemComplex.setRecommend_rela(detail.getRecommend_rela());
        adapter.rebuildViewTypes();
        adapter.notifyItemChanged(adapter.getLineIndex());
    }

    @Override
    public void showFeeds(List<Feed> feedList, boolean fromCache) {
        if (PatchProxy.proxy(new Object[]{feedList, new Byte(fromCache ? (byte) 1 : (byte) 0)}, this, patchRedirect10, false, 7751).isSupported) {
            return;
        }
        // The controller exists only in feed mode, so feeds that arrive in comment mode are
        // dropped.
        if (recommendFeedHelper != null) {
            recommendFeedHelper.appendFeeds(feedList);
        }
    }

    @Override
    public void showComments(List<DetailComment> commentList, String sort) {
        if (PatchProxy.proxy(new Object[]{commentList, sort}, this, patchRedirect10, false, 7725).isSupported) {
            return;
        }

        // An empty page, or a page whose last comment is_end, means there is nothing more to load,
        // so the end header is shown; otherwise the header is detached until more pages arrive.
        if (commentList.size() == 0 || commentList.get(commentList.size() - 1).is_end()) {
            if (loadMoreHelper != null) {
                loadMoreHelper.showHeader();
            }
        } else if (loadMoreHelper != null) {
            loadMoreHelper.detachHeader();
        }

        // First page: the old comments are cleared. An empty result switches the header to its
        // empty state through onHeaderChanged; a non-empty one clears the headers.
        if (sortType == 1) {
            this.commentList.clear();
            if (CollectionUtils.nullOrEmpty(commentList) && loadMoreHelper != null) {
                loadMoreHelper.onHeaderChanged();
            } else if (loadMoreHelper != null) {
                loadMoreHelper.clearHeaders();
            }
        }

        this.commentList.addAll(commentList);
        // Only the new page is parsed, since earlier pages were parsed when they arrived.
        CommentRequestHelper.parseCommentList(commentList);

        // For the "hot" sort the top comment of the whole list is kept as detailComment.
        if ("hot".equals(sort) && !this.commentList.isEmpty()) {
            detailComment = this.commentList.get(0);
        }

        if (adapter != null) {
            // A change of sort key invalidates every comment row, so the whole adapter is
            // refreshed instead of inserting a range.
            boolean needReArrange = !TextUtils2.isNonEmptyEqual(adapter.getSortOrder(), sort);
            adapter.setSortOrder(sort);
            adapter.rebuildViewTypes();
            if (needReArrange) {
                adapter.notifyDataSetChanged();

            } else {
                if (sortType == 1) {
                    if (this.commentList.size() > 0) {
                        // First page: inserts the full list at the comment start and redraws the
                        // row after the last comment.
                        adapter.notifyItemRangeInserted(adapter.getCommentStartIndex(), this.commentList.size());
                        adapter.notifyItemChanged(adapter.getCommentEndPosition());
                    }
                } else {
                    int start = adapter.getCommentStartIndex();
                    // Later pages insert only the new rows after the existing ones. For example,
                    // with comment start 5, 20 old and 10 new comments: 5 + 30 - 10 = 25, count
                    // 10.
                    adapter.notifyItemRangeInserted(start + this.commentList.size() - commentList.size(), commentList.size());
                }
            }
        }

        // Called with the page counter, so scrolling to comments or opening the editor happens
        // only after the first page.
        handleCommentAction(sortType);

        if (loadMoreHelper != null) {
            // toggleTopWork disables load-more until the first page arrives; it is enabled after
            // every page.
            loadMoreHelper.setLoadMoreEnabled(true);
        }
    }

    @Override
    public void showLoadingView() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect10, false, 7742).isSupported) {
            return;
        }
        // Only the load-more header is detached here; the full-screen overlay is left unchanged.
        if (loadMoreHelper != null) {
            loadMoreHelper.detachHeader();
        }
    }

    @Override
    public void hideLoadingView() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect10, false, 7737).isSupported) {
            return;
        }
        // Sets the overlay to ING.
        progressView.setState(ProgressState.ING);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PatchProxy.proxy(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, patchRedirect10, false, 7755).isSupported) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        // Request 110: a status-4010 item is reloaded in full; otherwise an OK result carries the
        // author's new follow state in "valueone".
        if (requestCode == 110) {
            if (itemComplex != null && itemComplex.getStatus() == 4010) {
                initData();
            } else if (itemComplex != null && data != null) {
                if (resultCode == RESULT_OK) {
                    repostFromShare(data.getStringExtra("valueone"));
                }
            }
        } else if (requestCode == 200) {
            if (resultCode == 1999) {
                if (data == null) {
                    return;
                }
                if (itemComplex != null) {
                    itemComplex.setReply_count(itemComplex.getReply_count() + 1);
                    commentBar.updateCommentCount(itemComplex.getReply_count());
                    onReplyAdded(data);
                }
            }
        } else if (requestCode == 201) {
            if (resultCode == 1999) {
                if (data == null) {
                    return;
                }
                if (itemComplex != null) {
                    itemComplex.setReply_count(itemComplex.getReply_count() + 1);
                    commentBar.updateCommentCount(itemComplex.getReply_count());
                    onCommentAdded((DetailComment) data.getSerializableExtra("valueone"));
                    layoutManager.scrollToPositionWithOffset(adapter.getCommentStartIndex(), UIUtils.dip2px(65, this));
                }
            }
        } else if (requestCode == 202) {
            if (resultCode != RESULT_OK) {
                return;
            }
            if (data == null) {
                return;
            }
            onCommentResult(data);
        } else if (requestCode == 203) {
            if (resultCode != RESULT_OK) {
                return;
            }
            if (data == null || itemComplex == null) {
                return;
            }
            List<DetailComment> commentList = (List<DetailComment>) data.getSerializableExtra("reply_list");
            int count = data.getIntExtra("reply_count", itemComplex.getReply_count());
            itemComplex.setReply_count(count);
            this.commentList = commentList;
            adapter.setComments(this.commentList);
            commentBar.updateCommentCount(count);
        }
    }

    @Override
    public float getReadPercent() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, patchRedirect10, false, 7735);
        if (proxy.isSupported) {
            return (float) proxy.result;
        }
        return fromCommentFlag ? readProgressTracker.getMaxRatio() : readProgressTracker.getProgressRatio();
    }

    /**
     * Turns FLAG_SECURE on while the image rows are on screen. It runs unless the item's
     * properties exist and allow right click, and needs layout manager and adapter.
     */
    private void favorItem() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect10, false, 7712).isSupported) {
            return;
        }
        if (itemComplex != null && itemComplex.getProperties() != null && !itemComplex.getProperties().isForbidden_right_click()) {
            return;
        }
        if (layoutManager == null || adapter == null) {
            return;
        }
        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
        // Active while the last visible row is past getMultiImageType() and the first is before
        // the middle index; e.g. with 1 and 8, rows 3 to 6 turn it on and rows 9 to 12 turn it
        // off.
        boolean shouldBeActive = lastVisibleItem > adapter.getMultiImageType() && firstVisibleItem < adapter.getMiddleIndex();
        // The window flag is changed only when the computed state flips, not on every scroll
        // event.
        if (flagSecureActive != shouldBeActive) {
            if (shouldBeActive) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            } else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
        }
        flagSecureActive = shouldBeActive;
    }

    /**
     * Uses the same gate as favorItem but does not recompute anything; it re-applies the stored
     * flagSecureActive on resume and after data arrives.
     */
    private void initAspectInfo() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect10, false, 7707).isSupported) {
            return;
        }
        if (itemComplex != null && itemComplex.getProperties() != null && !itemComplex.getProperties().isForbidden_right_click()) {
            return;
        }
        if (layoutManager == null || adapter == null) {
            return;
        }

        if (flagSecureActive) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    /**
     * Once the last visible row reaches the middle index, only readBelowImage is set and the
     * earlier position and offset are kept. Above it, the first row's position and top are stored,
     * but only when that row has a laid-out view.
     */
    private void saveReadPosition(int fistVisibleItem, int lastVisibleItem) {
        if (PatchProxy.proxy(new Object[]{new Integer(fistVisibleItem), new Integer(lastVisibleItem)}, this, patchRedirect10, false, 7717).isSupported) {
            return;
        }
        if (lastVisibleItem >= adapter.getMiddleIndex()) {
            readBelowImage = true;
            return;
        }
        readBelowImage = false;
        View view = layoutManager.findViewByPosition(fistVisibleItem);
        if (view != null) {
            readPosition = fistVisibleItem;
            readOffset = view.getTop();
        }
    }

    /**
     * Sets the author's follow state on the item, redraws the row at getSingleImageType() with the
     * focus payload, and updates the top bar. Follow events pass "havefollow" and unfollow events
     * pass "unfollow".
     */
    void repostItem(String state) {
        if (PatchProxy.proxy(new Object[]{state}, this, patchRedirect10, false, 7710).isSupported) {
            return;
        }
        if (itemComplex == null || itemComplex.getProfile() == null || adapter == null) {
            return;
        }

        itemComplex.getProfile().setFollowstate(state);
        adapter.notifyItemChanged(adapter.getSingleImageType(), "payload_header_update_focus");
        boolean hasFollow = TextUtils.equals(state, "havefollow") || TextUtils.equals(state, "eachfollow");
        actionTitleWrapper.updateFollowState(hasFollow);
    }

    /**
     * Runs after each comment page but acts only for page 1. Entry from a selected comment only
     * scrolls. Entry from history scrolls; entry from a comment logs "go_comment", then opens the
     * editor when there are no replies or scrolls otherwise.
     */
    private void handleCommentAction(int sort) {
        if (PatchProxy.proxy(new Object[]{new Integer(sort)}, this, patchRedirect10, false, 7749).isSupported) {
            return;
        }
        switch (sort) {
            case 0:
                break;
            case 1:
                if (fromSelectedCommentFlag) {
                    scrollToComment();
                    break;
                } else {
                    if (fromHistoryComment) {
                        scrollToComment();
                    }

                    if (fromCommentFlag) {
                        Event event = Event.create("go_comment").addParams("position", "card_action");
                        EventLogger.log(this, event);
                        if (itemComplex.getReply_count() == 0) {
                            openCommentEditor();
                            // With no replies the editor opens, and both progress and maximum are
                            // reset to one screen minus 52dp, the same starting value initArgs
                            // uses.
                            this.readProgressTracker.setProgress(UIUtils.getRealScreenHeight(this) - UIUtils.dip2px(52, this));
                            this.readProgressTracker.setMaxProgress(UIUtils.getRealScreenHeight(this) - UIUtils.dip2px(52, this));
                        } else {
                            scrollToComment();
                        }
                    }
                    break;
                }
        }
    }

    /**
     * Scrolls so the first comment row sits 65dp below the top. After the next layout pass, the
     * loading row is measured to reset read progress.
     */
    private void scrollToComment() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect10, false, 7762).isSupported) {
            return;
        }
        if (adapter != null) {
            int offset = UIUtils.dip2px(65, this);
            layoutManager.scrollToPositionWithOffset(adapter.getCommentStartIndex(), offset);
            Rect rect = new Rect();
            mainRecyclerView.post(() -> measureHolderRect(rect));
        }
    }

    private void measureHolderRect(Rect rect) {
        if (PatchProxy.proxy(new Object[]{rect}, this, patchRedirect10, false, 7739).isSupported) {
            return;
        }
        // The row at image count + 1 is checked; only a LoadingViewHolder there sets progress and
        // maximum to its visible height in pixels.
        RecyclerView.ViewHolder holder = mainRecyclerView.findViewHolderForAdapterPosition(adapter.getImageItems().size() + 1);
        if (holder instanceof LoadingViewHolder) {
            holder.itemView.getGlobalVisibleRect(rect);
            this.readProgressTracker.setProgress(rect.height());
            this.readProgressTracker.setMaxProgress(rect.height());
        }
    }

    /**
     * Shows the double-click guide while the preference allows it. toggleTopWork calls this after
     * every adapter build; the dialog is hosted in rootView and created once.
     */
    public void deleteItem() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect10, false, 7699).isSupported) {
            return;
        }
        if (doubleClickGuideEnabled) {
            if (doubleClickGuideDialog == null) {
                doubleClickGuideDialog = new ViewDialog((ViewGroup) rootView, this, R.layout.dialog_guide_double_click, Gravity.CENTER);
            }
            doubleClickGuideDialog.setOnClickListener(this::onDeleteDialogAction);
            doubleClickGuideDialog.show();
        }
    }

    /**
     * Dismisses the guide and stores false in the preference; doubleClickGuideEnabled itself is
     * left as it is for this screen.
     */
    private void onDeleteDialogAction(View button) {
        if (PatchProxy.proxy(new Object[]{button}, this, patchRedirect10, false, 7715).isSupported) {
            return;
        }
        doubleClickGuideDialog.cancel();
        SPHelper.putBoolean(this, "is_double_click_guide", false);
    }

    /**
     * Runs only for statuses 1 and 4010. It reports the visit and re-applies FLAG_SECURE; for
     * status 1 it also requests comments and shows the bar. It ends in toggleTopWork, which builds
     * the adapter.
     */
    private void onDataReady(boolean fromCache) {
        if (PatchProxy.proxy(new Object[]{new Byte(fromCache ? (byte) 1 : (byte) 0)}, this, patchRedirect10, false, 7729).isSupported) {
            return;
        }
        reportGoDetail();
        initAspectInfo();
        if (itemComplex.getStatus() == 1) {
            if (!useDataPlatformRecommend) {
                requestData(fromCache);
            }
            if (recommendSource == 0) {
                if (fromCommentFlag) {
                    // The scroll is delayed 500 ms so toggleTopWork, called right after, has set
                    // the adapter and the rows have had a chance to lay out.
                    BcyHandlers.main().postDelayed(this::scrollToComment, 500);
                }
            }
            setCommentBarVisibility(View.VISIBLE);
        }
        toggleTopWork();
    }

    private void repostFromShare(String state) {
        if (PatchProxy.proxy(new Object[]{state}, this, patchRedirect10, false, 7726).isSupported) {
            return;
        }
        // Share results without a state are ignored; otherwise the follow state is set and the row
        // at getSingleImageType() is redrawn.
        if (state == null) {
            return;
        }
        itemComplex.getProfile().setFollowstate(state);
        adapter.notifyItemChanged(adapter.getSingleImageType());
    }

    /**
     * Builds a new DetailAdapter around the current item and the shared commentList on every
     * successful load, including reloads.
     */
    public void toggleTopWork() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect10, false, 7714).isSupported) {
            return;
        }
        adapter = new DetailAdapter(this, itemType, itemId, itemComplex, commentList, recommendSource, this);
        adapter.setImpressionManager(impressionManager);

        adapter.setImageLoadedListener(this::recordDuration);

        // The layout manager must be attached before restoreReadProgress scrolls it at the end of
        // this method.
        mainRecyclerView.setLayoutManager(layoutManager);

        // Comment mode: the LoadMoreManager header drives paging through loadNextComments.
        // Load-more stays off until showComments delivers a page, and the header switches to its
        // empty state at once when comments are disabled.
        if (recommendSource < 0) {
            loadMoreHelper = new LoadMoreManager(this, adapter, mainRecyclerView);
            loadMoreHelper.setHeaderHolder(this::loadNextComments);
            loadMoreHelper.bindHeader(1);
            loadMoreHelper.setLoadMoreEnabled(false);
            if ((itemComplex != null && itemComplex.extraProperties != null) && itemComplex.extraProperties.getItemCommentDisabled()) {
                loadMoreHelper.onHeaderChanged();
            }
        }
        if (recommendSource >= 0) {
            // Feed mode: every track event from the feed is tagged with position
            // "detail_recommend". The joined adapter puts the detail rows before the feed rows,
            // which onScrolled relies on.
            ArrayList delegates = new ArrayList<>(FeedDelegateFactory.delegates(true, true));
            ListContext context = new ListContext(this, new TrackHandlerWrapper(this) {
                public static ChangeQuickRedirect patchRedirect;

                @Override
                public void handleTrackEvent(Event event) {
                    if (PatchProxy.proxy(new Object[]{event}, this, patchRedirect, false, 7679).isSupported) {
                        return;
                    }
                    event.addParams("position", "detail_recommend");
                }
            }, impressionManager);

            recommendFeedLoader = new FeedAdapter(context, delegates)
                .setLoadMoreEnabled(true, this::onRecommendLoadMore);
            recommendFeedLoader.onCreate();
            recommendFeedHelper = recommendFeedLoader.getDefaultController();
            recommendAdapter = new ConcatAdapter(adapter, recommendFeedLoader);
            mainRecyclerView.setAdapter(recommendAdapter);
        }

        detailTimer.setDataPreparedTime(System.currentTimeMillis());

        // Statuses 4000, 4010 and 4050 get no bar binding, no comment request and no history.
        if (itemComplex.getStatus() != 4010 &&
            itemComplex.getStatus() != 4000 &&
            itemComplex.getStatus() != 4050) {
            boolean disabled = itemComplex.extraProperties != null && itemComplex.extraProperties.getItemCommentDisabled();
            CommentHintType placeHolder = CommentHintType.COMMENT;
            commentBar.bindData(itemComplex.getItem_id(), disabled, itemComplex.getReply_count(),
                    itemComplex.isUser_liked(), itemComplex.getLike_count(), Objects.equals(itemComplex.getUser_favored(), "true"),
                itemComplex.getFavor_num(), placeHolder);
            actionTitleWrapper.bind(itemComplex, this);

            if (itemComplex.extraProperties == null || !itemComplex.extraProperties.getItemCommentDisabled()) {
                // Requests the first comment page with the current sortType and replyType unless
                // comments are disabled.
                presenter.requestRecommendPage(replyType, itemId, sortType, recommendSource);
            }
            showHistory();

            // Posted so the header views have been measured before computeContentHeight reads
            // their heights.
            mainRecyclerView.post(this::computeContentHeight);
            onContentShown();
        } else if (itemComplex.getStatus() == 4050) {
            // Status 4050 shows the "lock" string as the failure message instead of content; 4000
            // and 4010 only mark the content as shown.
            showFailMessage(getString(com.garnomex.biz.base.R.string.lock));
        } else {
            onContentShown();
        }
        setSlideable(true);
        deleteItem();
        // Needs the adapter for getMiddleIndex, so it must run after the adapter is created above.
        restoreReadProgress();
        recordCollectionRead(itemComplex);
    }

    /**
     * Receives the first-screen image load time. The report is sent only after recordFirstView has
     * stamped the first frame; an image that finishes earlier only records its time.
     */
    private void recordDuration(Long millis) {
        if (PatchProxy.proxy(new Object[]{millis}, this, patchRedirect10, false, 7768).isSupported) {
            return;
        }
        detailTimer.setFirstScreenImageLoadTime(millis);
        if (detailTimer.getDataFirstFrameLoadedTime() > 0) {
            ItemDetailTracker.reportBcyDetailLoad(detailTimer, itemType, itemId, false);
        }
    }

    /**
     * 加载更多评论
     */
    private void loadNextComments() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect10, false, 7702).isSupported) {
            return;
        }
        // Header callback in comment mode: sortType works as the page counter, so after the first
        // page (1) the next request asks for 2. Nothing is requested when comments are disabled or
        // the status is not 1.
        boolean canLoad = true;
        if (itemComplex.extraProperties != null) {
            if (itemComplex.extraProperties.getItemCommentDisabled()) {
                canLoad = false;
            }
        }
        if (itemComplex.getStatus() == 1 && canLoad) {
            sortType++;
            presenter.requestRecommendPage(replyType, itemId, sortType, recommendSource);
        }
    }

    /**
     * Load-more callback of the feed adapter; it fetches more comments through loadMoreComments.
     */
    private Unit onRecommendLoadMore() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, patchRedirect10, false, 7705);
        if (proxy.isSupported) {
            return (Unit) proxy.result;
        }
        loadMoreComments();
        return Unit.INSTANCE;
    }

    private void recordCollectionRead(Complex detail) {
        if (PatchProxy.proxy(new Object[]{detail}, this, patchRedirect10, false, 7756).isSupported) {
            return;
        }
        // Marks the item as read in its collection only when the item belongs to one.
        if (detail != null && detail.getCollection_data() != null) {
            CMC.getService(ICollectionService.class)
                .recordReadCollectionItem(detail.getCollection_data().getCollection_id(), detail.getItem_id());
        }
    }

    private void restoreReadProgress() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect10, false, 7716).isSupported) {
            return;
        }
        // Values cached for this item by an earlier onDestroy.
        readPosition = readPositionCache.getInt(itemId);
        readOffset = readOffsetCache.getInt(itemId);
        readBelowImage = readBelowImageCache.getBool(itemId);
        // Below-image positions are restored by a pixel scroll after layout, because it needs the
        // total height from computeContentHeight; other positions scroll straight to the stored
        // row and offset.
        if (readBelowImage) {
            mainRecyclerView.post(this::scrollToReadProgress);
        } else {
            layoutManager.scrollToPositionWithOffset(readPosition, readOffset);
        }
        // Tells the tracker which row and offset reading resumes from, bounded by the middle
        // index.
        this.readProgressTracker.setRange(readPosition, readOffset, adapter.getMiddleIndex());
    }

    private void scrollToReadProgress() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect10, false, 7734).isSupported) {
            return;
        }
        // Scrolls so the end of the measured content sits just above the comment bar. For example,
        // total 5000, screen 2400 and bars 150 + 150 give 5000 - 2400 + 300 = 2900 px.
        int bar = actionTitleBar.getMeasuredHeight() + commentBar.getMeasuredHeight();
        mainRecyclerView.scrollBy(0, readProgressTracker.getTotal() - UIUtils.getRealScreenHeight(this) + bar);
        notifyImagesLoaded();
    }

    private void notifyImagesLoaded() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect10, false, 7757).isSupported) {
            return;
        }
        // If any image page is still refreshing, one full refresh is scheduled 200 ms later and
        // the loop stops at the first such page.
        for (PageState page : adapter.getImageItems()) {
            if (page.isRefreshing()) {
                mainRecyclerView.postDelayed(new Runnable() {
                    public static ChangeQuickRedirect patchRedirect;

                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 7680).isSupported) {
                            return;
                        }
                        adapter.notifyDataSetChanged();
                    }
                }, 200);
                return;
            }
        }
    }

    private void onContentShown() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect10, false, 7700).isSupported) {
            return;
        }
        // Reports the time since onCreate, hides the overlay and stamps the render time; the first
        // frame is stamped after the next layout pass.
        ItemDetailTracker.reportItemDetailLoad(itemType, System.currentTimeMillis() - startTime);
        progressView.setState(ProgressState.DONE);
        detailTimer.setDataRenderedTime(System.currentTimeMillis());
        mainRecyclerView.post(() -> recordFirstView());
    }

    private void recordFirstView() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect10, false, 7727).isSupported) {
            return;
        }
        detailTimer.setDataFirstFrameLoadedTime(System.currentTimeMillis());
        // With no images loaded yet the load report goes out now; otherwise recordDuration sends
        // it when the first-screen images finish.
        if (adapter.getLoadedImageCount() == 0) {
            ItemDetailTracker.reportBcyDetailLoad(detailTimer, itemType, itemId, false);
        }
    }

    private void showLoadFailed() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect10, false, 7769).isSupported) {
            return;
        }
        // Resets the overlay to its default failure text so an earlier lock message does not
        // remain.
        progressView.resetFailText();
        progressView.setState(ProgressState.FAIL);
    }

    private void showFailMessage(String message) {
        if (PatchProxy.proxy(new Object[]{message}, this, patchRedirect10, false, 7697).isSupported) {
            return;
        }
        progressView.setFailMessage(message);
        progressView.setState(ProgressState.FAIL);
    }

    private void computeContentHeight() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect10, false, 7760).isSupported) {
            return;
        }

        // Adds the header height, taken from the detail head or else the phone top bar, to the
        // info container height and each image's height when scaled to screen width.
        View top = findViewById(R.id.post_detail_head);
        View phoneTopBar = findViewById(R.id.rl_header_top);
        View infoContainer = findViewById(R.id.info_container);
        int height = 0;

        if (top != null) {
            height += top.getMeasuredHeight();
        } else if (phoneTopBar != null) {
            height += phoneTopBar.getMeasuredHeight();
        }

        if (infoContainer != null) {
            height += infoContainer.getMeasuredHeight();
        }

        List<Multi> multis = itemComplex.getMulti();
        for (int index = 0; index < multis.size(); index++) {
            Multi multi = multis.get(index);
            // Each image is scaled to screen width by its height/width ratio, plus a 4dp gap
            // before every image after the first. E.g. width 500, height 1000 on a 1080 px screen
            // adds 2160 px.
            float ratio = (multi.getH() / multi.getW());
            height += (int) (UIUtils.getScreenWidth(this) * ratio);

            if (index > 0) {
                height += UIUtils.dip2px(4, this);
            }
        }
        readProgressTracker.setTotal(height);
    }

    private void removeComment(int position, DetailComment detailComment) {
        if (PatchProxy.proxy(new Object[]{new Integer(position), detailComment}, this, patchRedirect10, false, 7721).isSupported) {
            return;
        }
        // With recommendSource 0 no comment list is kept. Only the count drops, by the comment
        // plus its replies, and the row at the middle index is redrawn.
        if (recommendSource == 0) {
            itemComplex.setReply_count(itemComplex.getReply_count() - detailComment.getComments_count() - 1);
            commentBar.updateCommentCount(itemComplex.getReply_count());
            adapter.notifyItemChanged(adapter.getMiddleIndex());
            return;
        }

        // Out-of-range positions and an empty list are ignored, so stale delete events cannot
        // remove the wrong entry.
        if (commentList == null || commentList.isEmpty() || position >= commentList.size() || position < 0) {
            return;
        }

        DetailComment item = commentList.remove(position);
        // A deleted comment takes its replies with it: one with 3 replies lowers the count by 4.
        int deleteCount = item.getComments_count() + 1;
        itemComplex.setReply_count(itemComplex.getReply_count() - deleteCount);
        commentBar.updateCommentCount(itemComplex.getReply_count());
        if (adapter != null) {
            adapter.rebuildViewTypes();

            if (recommendSource > 0) {
                adapter.notifyDataSetChanged();
            } else {
                // Comment mode removes just the row, then redraws from the line row through the
                // comments and the two rows after them.
                adapter.notifyItemRemoved(adapter.getCommentStartIndex() + position);
                adapter.notifyItemRangeChanged(adapter.getLineIndex(), adapter.getCommentCount() + 2);
            }
        }
        // When the last comment is gone, the comment-mode header switches to its empty state.
        if (loadMoreHelper != null && recommendSource < 0 && CollectionUtils.nullOrEmpty(commentList)) {
            loadMoreHelper.onHeaderChanged();
        }
    }

    private void onBottomAction(String type) {
        if (PatchProxy.proxy(new Object[]{type}, this, patchRedirect10, false, 7713).isSupported) {
            return;
        }
        // Ignored until an item has loaded. "go_comment" opens the editor when there are no
        // replies, or else logs and scrolls when recommendSource is not 0. "go_comment_and_edit"
        // always opens the editor, and "collect" calls handleFavor(false).
        if (this.itemComplex == null) {
            return;
        }
        if ("bottom_action_go_comment".equals(type)) {
            if (this.itemComplex.getReply_count() == 0) {
                openCommentEditor();
            } else if (recommendSource != 0) {
                GoCommentObject logObject = new GoCommentObject();
                logObject.setAuthor_id(itemComplex.getUid());
                logObject.setItem_id(itemComplex.getItem_id());
                logObject.setItem_type(itemComplex.getType());
                Event event = Event.create("go_comment").addParams(AppLogger.convertToJson(logObject));
                event.addParams("position", "detail_action");
                EventLogger.log(this, event);
                scrollToComment();
            }
        } else if ("bottom_action_go_comment_and_edit".equals(type)) {
            openCommentEditor();
        } else if ("bottom_action_collect".equals(type)) {
            handleFavor(false);
        }
    }

    private void onCommentResult(Intent data) {
        if (PatchProxy.proxy(new Object[]{data}, this, patchRedirect10, false, 7744).isSupported) {
            return;
        }
        DetailComment comment = (DetailComment) data.getSerializableExtra("valueone");
        // "valueone" holds the changed comment and "valuetwo" its list position; a missing comment
        // or a negative position is ignored.
        int position = data.getIntExtra("valuetwo", -1);
        if (comment == null) {
            return;
        }
        if (position < 0) {
            return;
        }
        if (comment.isIs_delete()) {
            removeComment(position, comment);
        } else if (itemComplex != null) {
            // For an edited comment, "add_comment_count" (default 0) is added to the item's reply
            // count before its rows are redrawn.
            int addCount = data.getIntExtra("add_comment_count", 0);
            itemComplex.setReply_count(itemComplex.getReply_count() + addCount);

            if (recommendSource == 0) {
                adapter.notifyItemChanged(adapter.getMiddleIndex());

            } else if (position < commentList.size()) {
                // Replaces the entry and redraws its row, the row after the list and the line row,
                // so counts and dividers update.
                commentList.set(position, comment);
                adapter.rebuildViewTypes();
                adapter.notifyItemChanged(adapter.getCommentStartIndex() + position);
                adapter.notifyItemChanged(adapter.getCommentStartIndex() + commentList.size());
                adapter.notifyItemChanged(adapter.getLineIndex());
            }
            commentBar.updateCommentCount(itemComplex.getReply_count());
        }
    }

    private void onCommentAdded(DetailComment item) {
        if (PatchProxy.proxy(new Object[]{item}, this, patchRedirect10, false, 7730).isSupported) {
            return;
        }
        // With recommendSource 0 only the row at the middle index changes; no list is kept.
        if (recommendSource == 0) {
            adapter.notifyItemChanged(adapter.getMiddleIndex());
            return;
        }
        if (adapter != null) {
            // New comments go to the head of the list. Feed mode refreshes everything; comment
            // mode inserts one row and redraws the range as removeComment does.
            commentList.add(0, item);
            adapter.rebuildViewTypes();
            if (recommendSource > 0) {
                adapter.notifyDataSetChanged();
            } else {
                adapter.notifyItemInserted(adapter.getLineIndex() + 1);
                adapter.notifyItemRangeChanged(adapter.getLineIndex(), adapter.getCommentCount() + 2);
                // The headers are cleared as showComments does for a non-empty first page, since
                // the list is no longer empty.
                loadMoreHelper.clearHeaders();
            }

        }
    }

    private void onReplyAdded(Intent data) {
        if (PatchProxy.proxy(new Object[]{data}, this, patchRedirect10, false, 7745).isSupported) {
            return;
        }
        // Adds the returned reply at the head of its parent's nested list and raises that
        // comment's count. A missing parent list is created, and a position out of range skips the
        // update but still redraws.
        if (recommendSource == 0) {
            adapter.notifyItemChanged(adapter.getMiddleIndex());
            return;
        }
        DetailComment detailComment = (DetailComment) data.getSerializableExtra("valueone");
        int position = data.getIntExtra("valuetwo", -1);
        if (adapter != null) {
            if (position != -1 && position >= 0 && position < commentList.size()) {
                DetailComment comment = commentList.get(position);
                comment.setComments_count(comment.getComments_count() + 1);
                List<DetailComment> comments = comment.getComments();
                if (comments == null) {
                    comments = new ArrayList<>();
                    comment.setComments(comments);
                }
                comments.add(0, detailComment);
            }
            adapter.rebuildViewTypes();
            adapter.notifyItemChanged(adapter.getLineIndex());
            adapter.notifyItemChanged(adapter.getCommentStartIndex() + commentList.size());
            adapter.notifyItemChanged(adapter.getCommentStartIndex() + position);
        }
    }

    /**
     * Body of sendComment, run only after CheckpointAspect lets the call through. A call is
     * ignored while another comment is being sent; the request carries the session token, the text
     * and the item id.
     */
    static final void doComment2(NoteDetailActivity noteDetailActivity, String mDailyContent, JoinPoint joinPoint) {
        if (PatchProxy.proxy(new Object[]{noteDetailActivity, mDailyContent, joinPoint}, null, patchRedirect10, true, 7747).isSupported) {
            return;
        }
        if (!noteDetailActivity.commenting) {
            CommentRequest commentRequest = new CommentRequest();
            commentRequest.mToken = SessionManager.getInstance().getUserSession().getToken();
            commentRequest.mDailyContent = mDailyContent;
            commentRequest.mItemId = noteDetailActivity.itemId;
            noteDetailActivity.commenting = true;
            BCYCaller.call(BCYCaller.getService(ItemApi.class).doComment(commentRequest), new BCYDataCallback() {
                public static ChangeQuickRedirect patchRedirect;

                @Override
                public void onDataResult(Object o) {
                    onCommentPosted((DetailComment) o);
                }

                public void onCommentPosted(DetailComment detailComment) {
                    if (PatchProxy.proxy(new Object[]{detailComment}, this, patchRedirect, false, 7681).isSupported) {
                        return;
                    }
                    // On success the reply count grows by one and the new comment is inserted. The
                    // flag is cleared last, so a repeat send cannot start before the list is
                    // updated.
                    noteDetailActivity.itemComplex.setReply_count(noteDetailActivity.itemComplex.getReply_count() + 1);
                    noteDetailActivity.commentBar.updateCommentCount(noteDetailActivity.itemComplex.getReply_count());
                    noteDetailActivity.onCommentAdded(detailComment);
                    MyToast.show(noteDetailActivity, noteDetailActivity.getString(R.string.comment_succ));
                    PostMonitor.publishSuccess("comment");
                    noteDetailActivity.commenting = false;
                }

                @Override
                public void onDataError(BCYNetError error) {
                    if (PatchProxy.proxy(new Object[]{error}, this, patchRedirect, false, 7682).isSupported) {
                        return;
                    }
                    super.onDataError(error);
                    // On failure the error is reported and the flag cleared. NetErrorHandler gets
                    // a retry that goes through sendComment again, so the login check is repeated
                    // too.
                    PostMonitor.publishFail("comment", error.status, 0, error.message);
                    noteDetailActivity.commenting = false;
                    NetErrorHandler.INSTANCE.handleError(noteDetailActivity, error, () -> resendComment(mDailyContent));
                }

                private Unit resendComment(String content) {
                    PatchProxyResult result = PatchProxy.proxy(new Object[]{content}, this, patchRedirect, false, 7683);
                    if (result.isSupported) {
                        return (Unit) result.result;
                    }
                    noteDetailActivity.sendComment(content);
                    return Unit.INSTANCE;
                }
            });
        }
    }

    @Checkpoint(value = "login", force = true)
    final void sendComment(String mDailyContent) {
        try {
            if (PatchProxy.proxy(new Object[]{mDailyContent}, this, patchRedirect10, false, 7708).isSupported) {
                return;
            }
            JoinPoint joinPoint = Factory.makeJP(sendCommentPointcut, this, this, mDailyContent);
            CheckpointAspect aspect = CheckpointAspect.getInstance();
            Object[] args = {this, mDailyContent, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new NoteDetailActivityInvoker(args).linkClosureAndJoinPoint(69648);
            Annotation annotation = sendCommentAnnotation;
            if (annotation == null) {
                annotation = NoteDetailActivity.class.getDeclaredMethod("sendComment", String.class)
                        .getAnnotation(Checkpoint.class);
                sendCommentAnnotation = annotation;
            }
            aspect.onCheckpointMethod(proceedingJoinPoint, (Checkpoint) annotation);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private void requestData(boolean fromCache) {
        if (PatchProxy.proxy(new Object[]{new Byte(fromCache ? (byte) 1 : (byte) 0)}, this, patchRedirect10, false, 7704).isSupported) {
            return;
        }
        // Feed mode requests the first comment page only when the detail was not read from cache.
        // Comment mode instead loads the item's recommendations.
        if (recommendSource >= 0) {
            if (!fromCache) {
                presenter.requestComments(itemComplex.getType(), itemId, SessionManager.getInstance().getUserSession().getToken(), true);
            }
        } else {
            presenter.loadComplexRecommend(itemComplex.getType(), itemId, this, itemComplex);
        }
    }

    /**
     * Used only in feed mode, where recommendFeedHelper exists. It marks the feed as loading more
     * and asks for a further page; the final false separates this from the first-page request in
     * requestData.
     */
    private void loadMoreComments() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect10, false, 7752).isSupported) {
            return;
        }
        if (itemComplex.getStatus() != 1) {
            return;
        }
        recommendFeedHelper.onLoadMoreStart();
        presenter.requestComments(itemComplex.getType(), itemId, SessionManager.getInstance().getUserSession().getToken(), false);
    }

    private void setCommentBarVisibility(int visibility) {
        if (PatchProxy.proxy(new Object[]{new Integer(visibility)}, this, patchRedirect10, false, 7706).isSupported) {
            return;
        }
        // Showing the bar posts the margin update so it runs after the bar is measured. Hiding it
        // removes the margin at once.
        commentBar.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            commentBar.post(this::updateCommentBarMargin);
        } else {
            // Remove bottom margin
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mainRecyclerView.getLayoutParams();
            layoutParams.bottomMargin = 0;
            mainRecyclerView.setLayoutParams(layoutParams);
        }
    }

    private void updateCommentBarMargin() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect10, false, 7736).isSupported) {
            return;
        }
        // Add bottom margin
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mainRecyclerView.getLayoutParams();
        // Posted from setCommentBarVisibility, so the bar has been laid out and its measured
        // height is final.
        layoutParams.bottomMargin = commentBar.getMeasuredHeight();
        mainRecyclerView.setLayoutParams(layoutParams);
    }

    private void refreshComplexViews() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect10, false, 7738).isSupported) {
            return;
        }
        // Gives the adapter the replaced item and redraws the rows at getSingleImageType(),
        // getMultiImageType() and the middle index.
        if (adapter != null) {
            adapter.setComplex(itemComplex);
            adapter.notifyItemChanged(adapter.getSingleImageType());
            adapter.notifyItemChanged(adapter.getMultiImageType());
            adapter.notifyItemChanged(adapter.getMiddleIndex());
        }
    }

    private void initCaches() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect10, false, 7758).isSupported) {
            return;
        }
        // Each store keeps at most 200 entries under its own name; position, offset and flag are
        // stored separately, keyed by item id.
        readPositionCache = new LimitCountKV("note_detail_read_progress_position", 200);
        readOffsetCache = new LimitCountKV("note_detail_read_progress_offset", 200);
        readBelowImageCache = new LimitCountKV("note_detail_read_progress_below_image", 200);
    }

    @Override
    public void onWindowFocusChanged(final boolean hasFocus) {
        if (PatchProxy.proxy(new Object[]{new Byte(hasFocus ? (byte) 1 : (byte) 0)}, this, patchRedirect10, false, 7766).isSupported) {
            return;
        }
        // Only adds tracing around the base implementation.
        ActivityAgent.onTrace("com.garnomex.biz.item.detail.view.NoteDetailActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public class BusEventSubscriber {
        public static ChangeQuickRedirect patchRedirect;

        @Subscribe
        public void onLikeEvent(LikeEvent event) {
            if (PatchProxy.proxy(new Object[]{event}, this, patchRedirect, false, 7691).isSupported) {
                return;
            }
            // Only like events for the shown item count. The state is toggled locally rather than
            // read from the event, e.g. liked with 10 likes becomes unliked with 9.
            if (itemComplex == null || !TextUtils2.isNonEmptyEqual(event.getItemId(), itemComplex.getItem_id())) {
                return;
            }
            if (itemComplex.isUser_liked()) {
                itemComplex.setLike_count(itemComplex.getLike_count() - 1);
                itemComplex.setUser_liked(false);
                adapter.notifyItemChanged(adapter.getMiddleIndex(), "payload_cancel_like");
            } else {
                itemComplex.setLike_count(itemComplex.getLike_count() + 1);
                itemComplex.setUser_liked(true);
                adapter.notifyItemChanged(adapter.getMiddleIndex(), "payload_like");
                // The app-score dialog appears only after a like and only while this window has
                // focus; the top bar's repost tip also shows only on a like.
                if (NoteDetailActivity.this.hasWindowFocus()) {
                    AppScoreDialog.show(NoteDetailActivity.this, "item_like", NoteDetailActivity.this);
                }
                actionTitleWrapper.showRepostTip();
            }
            commentBar.togglePraise(itemComplex.isUser_liked());
        }

        @Subscribe
        public void onCollectEvent(ActionClickInfo info) {
            if (PatchProxy.proxy(new Object[]{info}, this, patchRedirect, false, 7688).isSupported) {
                return;
            }
            // Ignored while the bar's praise animation runs, so quick repeated taps send no extra
            // request.
            if (commentBar.isPraiseAnimating() || itemComplex == null) {
                return;
            }
            if (TextUtils2.isNonEmptyEqual(info.getItemId(), itemComplex.getItem_id())) {
                // Tags the like request's tracking events with the click's action type, position
                // and, when present, the item's tags.
                TrackHandlerWrapper trackHandler = new TrackHandlerWrapper(NoteDetailActivity.this) {
                    public static ChangeQuickRedirect patchRedirect;

                    @Override
                    public void handleTrackEvent(Event event) {
                        if (PatchProxy.proxy(new Object[]{event}, this, patchRedirect, false, 7685).isSupported) {
                            return;
                        }
                        event.addParams("action_type", info.getActionType());
                        event.addParams("position", info.getPosition());
                        if (itemComplex.getPost_tags() != null && !itemComplex.getPost_tags().isEmpty()) {
                            event.addLogObj(new TagInfoLogObject().buildWithTagDetail(itemComplex.getPost_tags()));
                        }
                    }
                };
                // Sends the item's current liked state and id to the item service; the matching
                // LikeEvent handled above then flips the local state.
                CMC.getService(IItemService.class).likeItem(NoteDetailActivity.this, itemComplex.isUser_liked(), itemComplex.getItem_id(), itemComplex.getType(), trackHandler);
                // A double-click means the user has found the gesture, so the guide preference is
                // switched off.
                if (info.isDoubleClick() && doubleClickGuideEnabled) {
                    SPHelper.putBoolean(NoteDetailActivity.this, "is_double_click_guide", false);
                }
            }
        }

        @Subscribe
        public void onBottomActionEvent(ItemTypePair event) {
            if (PatchProxy.proxy(new Object[]{event}, this, patchRedirect, false, 7692).isSupported) {
                return;
            }
            // Bottom-bar actions posted for this item are handled like the bar's own buttons.
            if (TextUtils.equals(event.getItemId(), itemComplex.getItem_id())) {
                onBottomAction(event.getType());
            }
        }

        @Subscribe
        public void onCommentEvent(PositionedComment event) {
            if (PatchProxy.proxy(new Object[]{event}, this, patchRedirect, false, 7686).isSupported) {
                return;
            }
            // Deletion events carry the list position and comment and reuse removeComment's bounds
            // checks.
            removeComment(event.getPosition(), event.getDetailComment());
        }

        @Subscribe
        public void onFeedItemEvent(FeedItemId event) {
            if (PatchProxy.proxy(new Object[]{event}, this, patchRedirect, false, 7689).isSupported) {
                return;
            }
            // A FeedItemId for this item marks the bar as collected; a CommentItemId, below, marks
            // it not collected.
            if (itemComplex != null && event.getItemId().equals(itemComplex.getItem_id())) {
                commentBar.toggleCollect(true);
            }
        }

        @Subscribe
        public void onCommentItemEvent(CommentItemId event) {
            if (PatchProxy.proxy(new Object[]{event}, this, patchRedirect, false, 7687).isSupported) {
                return;
            }
            if (itemComplex != null && event.getItemId().equals(itemComplex.getItem_id())) {
                commentBar.toggleCollect(false);
            }
        }

        @Subscribe
        public void onFollowEvent(FollowRequest request) {
            if (PatchProxy.proxy(new Object[]{request}, this, patchRedirect, false, 7693).isSupported) {
                return;
            }
            // A follow made to unlock a fans-only note reloads the whole item; any other follow of
            // the author only updates the follow state.
            if (request.getExtraInfo() != null && request.getExtraInfo().getBoolean("key_follow_user_for_only_fans_can_browse_in_note")) {
                initData();
                return;
            }
            if (itemComplex != null && itemComplex.getProfile() != null && request.getUserId().equals(itemComplex.getProfile().getUid())) {
                repostItem("havefollow");
            }
        }

        @Subscribe
        public void onAuthEvent(AuthCredential authEvent) {
            if (PatchProxy.proxy(new Object[]{authEvent}, this, patchRedirect, false, 7696).isSupported) {
                return;
            }
            // Any credential change reloads the item so user-specific fields are fetched again.
            initData();
        }

        @Subscribe
        public void onUnfollowEvent(UnfollowRequest request) {
            if (PatchProxy.proxy(new Object[]{request}, this, patchRedirect, false, 7690).isSupported) {
                return;
            }
            // Unfollowing the author sets the follow state to "unfollow".
            if (itemComplex != null && itemComplex.getProfile() != null && request.getUserId().equals(itemComplex.getProfile().getUid())) {
                repostItem("unfollow");
            }
        }

        @Subscribe
        public void onCollectionEvent(CollectionIdHolder holder) {
            if (PatchProxy.proxy(new Object[]{holder}, this, patchRedirect, false, 7694).isSupported) {
                return;
            }
            // Collection changes that match the item's collection id redraw the row at the middle
            // index with the collect or cancel-collect payload.
            if (itemComplex != null && itemComplex.getCollection_data() != null && holder.getCollectionId().equals(itemComplex.getCollection_data().getCollection_id())) {
                adapter.notifyItemChanged(adapter.getMiddleIndex(), "payload_collect");
            }
        }

        @Subscribe
        public void onCancelCollectEvent(CollectionKeyHolder holder) {
            if (PatchProxy.proxy(new Object[]{holder}, this, patchRedirect, false, 7695).isSupported) {
                return;
            }
            if (itemComplex != null && itemComplex.getCollection_data() != null && holder.getCollectionId().equals(itemComplex.getCollection_data().getCollection_id())) {
                adapter.notifyItemChanged(adapter.getMiddleIndex(), "payload_cancel_collect");
            }
        }
    }

}
