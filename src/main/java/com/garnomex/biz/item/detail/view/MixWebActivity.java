/*
 * Shows one item's detail page: a WebView renders the item body from a bundled reader page under a
 * foldable header, and a RecyclerView below lists comments and, in one mode, a recommend feed.
 * onCreate reads the arguments, builds the views and requests the item detail, and the response
 * status picks the full page, a login or fans-only prompt, a lock message or a failure state. The
 * sign of recommendSource chooses between a mixed comment-and-feed list, a comment-only list paged
 * by LoadMoreManager, and no inline comments. Scroll callbacks move the fold, fade the title bar
 * and track reading progress, which onDestroy saves per item and onPageFinished restores, while
 * EventBus handlers and activity results keep likes, follows and reply counts in step.
 */
package com.garnomex.biz.item.detail.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calvito.bcywebview.api.CollectionApi;
import com.calvito.bcywebview.base.applog.logger.AppLogger;
import com.calvito.bcywebview.base.applog.logobject.action.GoCommentObject;
import com.calvito.bcywebview.base.applog.logobject.recommend.RecommendChannelSwitchObject;
import com.calvito.bcywebview.base.observer.EventDispatcher;
import com.calvito.bcywebview.base.observer.EventListener;
import com.calvito.bcywebview.base.view.b.ScrollWebView;
import com.calvito.bcywebview.biz.main.mainpage.feed.constants.FeedRepository;
import com.calvito.bcywebview.biz.recommend.usersheet.RecommendUserSheet;
import com.calvito.bcywebview.biz.setting.NightSettingActivity;
import com.garnomex.biz.item.R;
import com.garnomex.biz.item.comment.utils.CommentRequestHelper;
import com.garnomex.biz.item.detail.adapter.DetailCommentAdapter;
import com.garnomex.biz.item.detail.bridge.ImageBridge;
import com.garnomex.biz.item.detail.bridge.ContentBridge;
import com.garnomex.biz.item.detail.view.detailscroll.DetailRecyclerView;
import com.garnomex.biz.item.detail.view.detailscroll.DetailScrollView;
import com.garnomex.biz.item.detail.view.detailscroll.DetailWebView;
import com.garnomex.biz.item.detail.view.wrapper.FloatTopMix;
import com.garnomex.biz.item.detail.view.wrapper.TitleBarWrapper;
import com.garnomex.biz.item.event.EventData;
import com.garnomex.biz.item.network.ItemApi;
import com.garnomex.biz.item.network.ItemNetwork;
import com.garnomex.commonbiz.doublelike.DoubleLikePopup;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.comment.PositionedComment;
import com.garnomex.commonbiz.deeplink.DeepLinkDispatcher2;
import com.garnomex.design.dialog.ViewDialog;
import com.garnomex.commonbiz.dialog.AppScoreDialog;
import com.garnomex.commonbiz.feedcore.FeedAdapter;
import com.garnomex.commonbiz.feedcore.FeedListController;
import com.garnomex.commonbiz.feedcore.delegates.FeedDelegateFactory;
import com.garnomex.commonbiz.history.HistoryRecorders;
import com.garnomex.commonbiz.history.novel.NovelHistoryRecord;
import com.garnomex.commonbiz.layoutmanager.SafeLinearLayoutManager;
import com.garnomex.commonbiz.model.Complex;
import com.garnomex.commonbiz.model.DetailComment;
import com.garnomex.commonbiz.model.Feed;
import com.garnomex.commonbiz.model.FeedRequest;
import com.garnomex.commonbiz.model.GoDetailOptionalParam;
import com.garnomex.commonbiz.model.NovelCollection;
import com.garnomex.commonbiz.model.RecommendUser;
import com.garnomex.commonbiz.model.User;
import com.garnomex.commonbiz.model.collection.CollectionDetailWrapper;
import com.garnomex.commonbiz.service.collection.ICollectionService;
import com.garnomex.commonbiz.service.detail.IItemService;
import com.garnomex.commonbiz.service.feed.service.IFeedService;
import com.garnomex.commonbiz.service.model.LikeEvent;
import com.garnomex.commonbiz.service.user.request.FollowRequest;
import com.garnomex.commonbiz.service.user.service.IAccountService;
import com.garnomex.commonbiz.service.user.service.IUserService;
import com.garnomex.commonbiz.service.web.IWebService;
import com.garnomex.commonbiz.text.TextUtils2;
import com.garnomex.commonbiz.util.NightModeUtil;
import com.garnomex.design.toast.MyToast;
import com.garnomex.commonbiz.viewpic.GalleryActivity;
import com.garnomex.commonbiz.viewpic.GalleryConfig;
import com.garnomex.commonbiz.viewpic.ViewPicModel;
import com.garnomex.commonbiz.widget.fold.FoldLayout;
import com.garnomex.commonbiz.widget.loading.BcyProgress;
import com.garnomex.commonbiz.widget.loading.ProgressState;
import com.garnomex.commonbiz.widget.recyclerview.concat.ConcatAdapter;
import com.garnomex.commonbiz.widget.recyclerview.listener.OnResultScrollListener;
import com.garnomex.commonbiz.widget.recyclerview.loadmore.LoadMoreManager;
import com.garnomex.commonbiz.widget.utilbar.ItemTypePair;
import com.garnomex.commonbiz.widget.utilbar.CommentBar;
import com.garnomex.commonbiz.widget.utilbar.CommentHintType;
import com.garnomex.commonbiz.widget.utilbar.ActionClickInfo;
import com.garnomex.lib.base.handler.BcyHandlers;
import com.garnomex.lib.base.kv.LimitCountKV;
import com.garnomex.lib.base.listener.click.MultiClickListener;
import com.garnomex.lib.base.monitor.BcyExceptionMonitor;
import com.garnomex.lib.base.monitor.fps.FpsPageScrollListener;
import com.garnomex.lib.base.sp.SPHelper;
import com.garnomex.lib.base.trace.TracedTask;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.EventLogger;
import com.garnomex.lib.base.track.TrackHandlerWrapper;
import com.garnomex.lib.base.track.entity.LogItem;
import com.garnomex.lib.base.track.entity.LogParams;
import com.garnomex.lib.base.utils.CollectionUtils;
import com.garnomex.lib.base.utils.DeviceIdUtils;
import com.garnomex.lib.base.utils.UIUtils;
import com.garnomex.lib.cmc.CMC;
import com.garnomex.lib.list.ListContext;
import com.garnomex.lib.list.SimpleImpressionManager;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.BCYNetError;
import com.garnomex.lib.net.BCYResult;
import com.garnomex.lib.net.request.SimpleParamsRequest;
import com.garnomex.lib.net.response.BaseDataResponse;
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.article.common.impression.ImpressionManager;
import com.bytedance.common.utility.Logger;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

/**
 * <b> 混排详情页面 </b>
 */
public class MixWebActivity extends ItemDetailBaseActivity implements View.OnClickListener, EventListener {

    /**
     * Read by every method's guard line. When PatchProxy.isSupport returns true for this field and
     * the method's own number, accessDispatch runs in its place and the rest of the body is
     * skipped, with a value-returning method returning the dispatched result. The anonymous and
     * inner classes each declare their own field of the same name, which hides this one inside
     * them.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public static final String TAG = "MixWebActivity";
    /**
     * Request code for NightSettingActivity. onActivityResult matches it to redraw the light
     * switch icon from the current night mode, whatever result code comes back.
     */
    public static final int REQUEST_CODE_NIGHT_SETTING = 2135;
    /**
     * Extras key that the fans-only prompt's follow button puts into its follow request bundle.
     * onFollowStateChanged looks for it, so only that follow reloads the item detail; follows of
     * the same author from anywhere else are ignored there.
     */
    private static final String KEY_FOLLOW_USER_FOR_ONLY_FANS = "key_follow_user_for_only_fans_can_browse_in_article";

    /**
     * Allows one recommend request at a time. loadRecommendFeed sets it before calling the API,
     * and both the result and the error callbacks clear it, so a bottom-reached event during a
     * running load is dropped.
     */
    private boolean isLoadingRecommend = false;
    /**
     * Created only in comment-only mode (recommendSource < 0) by bindItemContent and null in the
     * other modes, which is why every use in the comment callbacks and edit handlers checks it
     * first.
     */
    private LoadMoreManager loadMoreHelper;
    private EventSubscriber eventSubscriber;
    /**
     * Per-item scroll offsets keyed by itemId, built with the name "item_detail_read_progress" and
     * a count of 200. onDestroy writes lastScrollY under the item id and onPageFinished reads it
     * to restore the position.
     */
    private LimitCountKV readProgressKV;
    /**
     * Reading-progress state shared by the scroll callbacks. availableHeight and
     * maxAvailableHeight start as screen height minus 52dp and grow as the reader scrolls past
     * offsets not yet counted; savedProgressTop and savedProgressBottom are the highest and lowest
     * offsets counted so far; webContentHeight is the measured web content height minus 52dp;
     * getReadPercent divides maxAvailableHeight by it. lastScrollY is the latest web view offset,
     * and authorBarHeight is measured once on first use.
     */
    private int lastScrollY, authorBarHeight, savedProgressTop, savedProgressBottom, availableHeight,
            maxAvailableHeight, webContentHeight;
    /**
     * Arms progress counting in updateFoldOffset. In the normal entry the first callback only sets
     * it and its delta is not counted; in the from-comment entry it is set by the first callback
     * with a negative delta.
     */
    private boolean hasScrolled;
    /**
     * Feeds already placed in the recommend section. New pages are filtered against it in
     * FeedRepository.filterFeeds; an init load replaces its contents and a later page appends to
     * it.
     */
    private List<Feed> recommendFeeds = new ArrayList<>();
    private ViewDialog guideDialog;
    private TextView setFansText;
    private TextView loginText;
    private DetailScrollView mainScrollView;
    private DetailRecyclerView recyclerView;
    private View titleBar, authorBar;
    private CommentBar commentBar;
    private ImageView lightSwitchView;
    private ConstraintLayout collectionHeader;
    private TextView collectionNameView;
    private Group collectionFollowGroup;
    private boolean isLoadingCollection;
    private DetailCommentAdapter detailAdapter;
    /**
     * Read once from preferences in initArgs with a default of true. Later writes of false to
     * "is_double_click_guide" do not update this field, so checks within the same page still see
     * the value from page open.
     */
    private boolean showDoubleClickGuide;
    /**
     * Like popup created on the first double tap by showImageViewer and reused after that; onPause
     * cancels its running animation.
     */
    private DoubleLikePopup imageViewer;
    /**
     * Exposed to the reader page's scripts as "ReaderBridge". It is built in bindReaderAndImages
     * with foldHeight as top padding, and reloadReader gives it a new padding before reloading the
     * page.
     */
    private ContentBridge readerBridge;

    /**
     * One impression manager is shared by the detail adapter and the recommend feed's ListContext;
     * onResume resumes it and onPause pauses it, so impressions only count while the page is in
     * front.
     */
    private ImpressionManager impressionManager = new SimpleImpressionManager();
    private FeedAdapter feedCoreHelper;
    protected TitleBarWrapper titleBarWrapper;
    private DetailWebView webView;
    private BcyProgress progressView;
    private FoldLayout foldLayout;
    /**
     * Fold layout's measured height plus 4dp, plus the status bar height when the status bar is
     * translucent. It is the fold layout's fold range, the bound used by the scroll callbacks, and
     * the reader bridge's top padding.
     */
    private int foldHeight;
    private FloatTopMix floatTopMix;
    private ConcatAdapter mixAdapter;
    private FeedListController feedAdapter;
    private LinearLayout needFansLayout, needLoginLayout;
    /**
     * Sent as 1 with the first related-items or recommend-feed request. Each successful response
     * sets it to 0, so every later request sends 0; an error leaves it unchanged.
     */
    private int relativeFirstEnter = 1;
    /**
     * Last result of getGlobalVisibleRect on the web view. updateVisibleRect calls
     * updateWindowFlags only when this changes, so the window flags are not reapplied on every
     * scroll step.
     */
    private boolean isWebVisible = true;

    /**
     * Starts the page for a result. The extras match start(); the GoDetailOptionalParam extras are
     * added only when oparam is non-null, so without it the page reads their defaults.
     */
    public static void startForResult(Activity activity, int requestCode, String type, String itemId, String actionSource, GoDetailOptionalParam oparam) {
        if (PatchProxy.isSupport(new Object[]{activity, new Integer(requestCode), type, itemId, actionSource, oparam}, null, changeQuickRedirect, true, 7445, new Class[]{Activity.class, Integer.TYPE, String.class, String.class, String.class, GoDetailOptionalParam.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{activity, new Integer(requestCode), type, itemId, actionSource, oparam}, null, changeQuickRedirect, true, 7445, new Class[]{Activity.class, Integer.TYPE, String.class, String.class, String.class, GoDetailOptionalParam.class}, Void.TYPE);
            return;
        }
        Intent intent = new Intent(activity, MixWebActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("item_id", itemId);
        intent.putExtra("action_source", actionSource);
        if (oparam != null) {
            intent.putExtra("rule_id", oparam.getRuleId());
            intent.putExtra("from_comment", oparam.isFromComment());
            intent.putExtra("from_selected_comment", oparam.isFromSelectedComment());
            intent.putExtra("history_from_comment", oparam.isHistoryFromComment());
            intent.putExtra("comment_id", oparam.getCommentId());
            intent.putExtra("is_from_push", oparam.isFromPush());
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Starts the page from any Context with the same extras as startForResult. With clearTop the
     * intent flags are replaced by FLAG_ACTIVITY_CLEAR_TOP, so if an instance is already in the
     * task the activities above it are closed.
     */
    public static void start(Context context, String type, String itemId, String actionSource, GoDetailOptionalParam oparam, boolean clearTop) {
        if (PatchProxy.isSupport(new Object[]{context, type, itemId, actionSource, oparam, new Byte(clearTop ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 7446, new Class[]{Context.class, String.class, String.class, String.class, GoDetailOptionalParam.class, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, type, itemId, actionSource, oparam, new Byte(clearTop ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 7446, new Class[]{Context.class, String.class, String.class, String.class, GoDetailOptionalParam.class, Boolean.TYPE}, Void.TYPE);
            return;
        }
        Intent intent = new Intent(context, MixWebActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("item_id", itemId);
        intent.putExtra("action_source", actionSource);
        if (oparam != null) {
            intent.putExtra("rule_id", oparam.getRuleId());
            intent.putExtra("from_comment", oparam.isFromComment());
            intent.putExtra("from_selected_comment", oparam.isFromSelectedComment());
            intent.putExtra("history_from_comment", oparam.isHistoryFromComment());
            intent.putExtra("comment_id", oparam.getCommentId());
            intent.putExtra("is_from_push", oparam.isFromPush());
        }
        if (clearTop) {
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        context.startActivity(intent);
    }

    /**
     * Builds the page in a fixed order: the progress view before loadData sets its state, the
     * views before setupRecyclerView and initAction attach to them, and loadData(true) last. The
     * EventBus subscriber is registered only after the detail request has been started.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 7447, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 7447, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        // Start and end trace markers bracket the whole body; the end marker is the method's last
        // line.
        ActivityAgent.onTrace("com.garnomex.biz.item.detail.view.MixWebActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        View content = getLayoutInflater().inflate(R.layout.activity_adolescent_mixweb, null);
        setContentView(content);
        // Double-click guide built over the inflated root view and shown centered;
        // showGuideIfNeeded shows it at the end of each render.
        guideDialog = new ViewDialog((ViewGroup) content, this, R.layout.dialog_guide_double_click, Gravity.CENTER);
        // Must exist before any web page finishes loading, because onPageFinished reads the saved
        // offset from it.
        readProgressKV = new LimitCountKV("item_detail_read_progress", 200);
        // initArgs must run before loadData, because loading and layout both depend on
        // fromCommentFlag and the heights set there.
        initArgs();
        initProgressbar();
        initUi();
        setupRecyclerView();
        initAction();
        loadData(true);
        // Subscriber handlers can arrive as soon as this registers, possibly before the detail
        // request has returned and itemComplex is set.
        eventSubscriber = new EventSubscriber();
        EventBus.getDefault().register(eventSubscriber);
        ActivityAgent.onTrace("com.garnomex.biz.item.detail.view.MixWebActivity", "onCreate", false);
    }

    /**
     * The collection header is rebound on every start, so a follow made on another screen shows up
     * on return.
     */
    @Override
    public void onStart() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7448, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 7448, new Class[0], Void.TYPE);
            return;
        }
        super.onStart();
        // Runs again on every start to refresh the collection follow state. On the first start
        // itemComplex is still null and the header stays hidden.
        bindCollectionHeader();
    }

    /**
     * Undoes onPause: syncs the like state, adds the "recommend_user_expand" dispatcher listener,
     * resumes impressions, shows the progress view, and reapplies the secure window flag from the
     * last known web visibility.
     */
    @Override
    public void onResume() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7449, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 7449, new Class[0], Void.TYPE);
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.item.detail.view.MixWebActivity", "onResume", true);
        super.onResume();
        // The like state can change on other screens while this page is paused, so it is synced
        // again from itemComplex.
        if (itemComplex != null && commentBar != null) {
            commentBar.updatePraiseState(itemComplex.isUser_liked(), itemComplex.getLike_count());
        }
        // Added here and removed in onPause, so onEvent(int, String, Object) only receives
        // dispatcher events while the page is in front.
        EventDispatcher.getInstance().addListener("recommend_user_expand", this);
        if (impressionManager != null) {
            impressionManager.resumeImpressions();
        }
        // Paired with setVisible(false) in onPause.
        progressView.setVisible(true);
        updateWindowFlags();
        ActivityAgent.onTrace("com.garnomex.biz.item.detail.view.MixWebActivity", "onResume", false);
    }

    /**
     * Mirrors onResume: stops the like popup animation, removes the dispatcher listener, pauses
     * impressions and hides the progress view.
     */
    @Override
    public void onPause() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7450, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 7450, new Class[0], Void.TYPE);
            return;
        }
        super.onPause();
        if (imageViewer != null) {
            imageViewer.cancelAnimation();
        }
        EventDispatcher.getInstance().removeListener("recommend_user_expand", this);
        if (impressionManager != null) {
            impressionManager.pauseImpressions();
        }
        progressView.setVisible(false);
    }

    /**
     * Finds the progress view and sends its retry button to onRetryClick. It must run before
     * loadData, which sets this view's state and touch listener.
     */
    @Override
    public void initProgressbar() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7451, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 7451, new Class[0], Void.TYPE);
            return;
        }
        progressView = (BcyProgress) findViewById(R.id.article_detail_progress);
        // Retry goes through onRetryClick, which clears the failure state before requesting again.
        progressView.setOnRetryListener(this::onRetryClick);
    }

    /**
     * Resets the progress view and reloads through initData, so a retry is a load with init false.
     */
    final void onRetryClick(View view) {
        if (PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, 7517, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view}, this, changeQuickRedirect, false, 7517, new Class[]{View.class}, Void.TYPE);
            return;
        }
        progressView.setState(ProgressState.DONE);
        initData();
    }

    /**
     * Reads the page's own extras after the base class has read the shared ones. Outside the
     * from-comment entry the available height starts at screen height minus the 52dp bar here; in
     * the from-comment entry it is set by handleGoComment when the item has no replies.
     */
    @Override
    public void initArgs() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7452, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 7452, new Class[0], Void.TYPE);
            return;
        }
        super.initArgs();
        /**
         * 是否是来自于推送
         */
        fromSelectedComment = getIntent().getBooleanExtra("is_from_push", false);
        // Defaults to true, so the guide shows on every page open until dismissGuide,
        // showImageViewer or a double-click like stores false.
        showDoubleClickGuide = SPHelper.getBoolean(this, "is_double_click_guide", true);
        if (!fromCommentFlag) {
            // Example: on a 2340px-tall screen at density 3, 52dp is 156px, so availableHeight and
            // maxAvailableHeight both start at 2184.
            availableHeight = UIUtils.getRealScreenHeight(this) - UIUtils.dip2px(52, this);
            maxAvailableHeight = availableHeight;
        }
    }

    /**
     * Sets the stable height to 0 and the fold range to the current foldHeight. renderByStatus
     * calls it after measureFoldHeight, so the range matches the header just bound.
     */
    private void resetFoldLayout() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7453, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 7453, new Class[0], Void.TYPE);
            return;
        }
        foldLayout.setStable_height(0);
        foldLayout.setFoldRange(foldHeight);
    }

    /**
     * Finds every view and sets up the web view. JavaScript is on because the reader page calls
     * into the ImageBridge and ReaderBridge objects, and LOAD_NO_CACHE makes the WebView skip its
     * cache when loading.
     */
    @Override
    public void initUi() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7454, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 7454, new Class[0], Void.TYPE);
            return;
        }
        foldLayout = (FoldLayout) findViewById(R.id.scrollView);
        // When the floating header expands its height changes, so the fold is measured again and
        // the new height becomes the fold range.
        floatTopMix = new FloatTopMix(this, foldLayout, this, new FloatTopMix.ExpandCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onExpand() {
                if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7555, new Class[0], Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 7555, new Class[0], Void.TYPE);
                    return;
                }
                measureFoldHeight();
                foldLayout.setFoldRange(foldHeight);
            }
        });
        recyclerView = (DetailRecyclerView) findViewById(R.id.recycle);
        commentBar = (CommentBar) findViewById(R.id.comment_bar);
        // Bottom bar actions reach handleBottomAction through handleAction, which returns Unit for
        // the Kotlin callback.
        commentBar.setActionListener(this::handleAction);
        // Called once the bar has inflated, when its measured height is known for the bottom
        // margin.
        commentBar.setOnInflateFinished(this::adjustBottomMargin);
        needFansLayout = (LinearLayout) findViewById(R.id.ll_needfans);
        needLoginLayout = (LinearLayout) findViewById(R.id.ll_needlogin);
        setFansText = (TextView) findViewById(R.id.tv_setfans);
        loginText = (TextView) findViewById(R.id.tv_login);
        mainScrollView = (DetailScrollView) findViewById(R.id.main_scroll);
        webView = (DetailWebView) findViewById(R.id.webview);
        // Settings must be in place before bindReaderAndImages loads the reader page.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        titleBar = findViewById(R.id.item_action_title);
        // Top padding equal to the status bar (including any notch) so the title bar's content
        // sits below it.
        titleBar.setPadding(0, UIUtils.getFringeStatusBarHeight(this), 0, 0);
        titleBarWrapper = new TitleBarWrapper(titleBar, this);
        // The title bar starts fully transparent; updateTitleAlpha raises the alpha as the fold
        // moves up past the author bar.
        titleBarWrapper.updateAlpha(0.0F);
        authorBar = findViewById(R.id.author_bar);
        lightSwitchView = (ImageView) findViewById(R.id.iv_light_switch);
        lightSwitchView.setOnClickListener(this);
        boolean isNight = NightModeUtil.isNightModeOn(this);
        // Shows the current night mode; onActivityResult redraws it after NightSettingActivity
        // returns.
        lightSwitchView.setImageResource(isNight ? R.drawable.light_on : R.drawable.light_off);
        collectionHeader = (ConstraintLayout) findViewById(R.id.item_collection_header);
        collectionNameView = (TextView) findViewById(R.id.collection_name);
        collectionFollowGroup = (Group) findViewById(R.id.collection_follow_group);
        // The follow icon and text are grouped so one setVisibility call shows or hides both.
        collectionFollowGroup.setReferencedIds(new int[]{R.id.collection_follow_icon, R.id.tv_focus});
    }

    /**
     * Adapter for the comment bar's Kotlin callback: forwards the action and returns
     * Unit.INSTANCE.
     */
    final Unit handleAction(@NotNull String action) {
        if (PatchProxy.isSupport(new Object[]{action}, this, changeQuickRedirect, false, 7516, new Class[]{String.class}, Unit.class)) {
            return (Unit) PatchProxy.accessDispatch(new Object[]{action}, this, changeQuickRedirect, false, 7516, new Class[]{String.class}, Unit.class);
        }
        handleBottomAction(action);
        return Unit.INSTANCE;
    }

    /**
     * Only in comment-only mode (recommendSource < 0) is the scroll view lifted by the bar's
     * measured height so the bar does not cover the last rows; in mixed mode the bar is shown and
     * hidden while scrolling instead. Returns Unit for the Kotlin callback.
     */
    final Unit adjustBottomMargin() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7515, new Class[0], Unit.class)) {
            return (Unit) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 7515, new Class[0], Unit.class);
        }
        if (recommendSource < 0) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mainScrollView.getLayoutParams();
            params.bottomMargin = commentBar.getMeasuredHeight();
            mainScrollView.setLayoutParams(params);
        }
        return Unit.INSTANCE;
    }

    /**
     * Ratio of the lowest point the reader has reached to the content height. Example:
     * maxAvailableHeight 2184 and webContentHeight 4368 give 0.5. Nothing here clamps it, so
     * content shorter than the screen gives a value above 1.
     */
    @Override
    public float getReadPercent() {
        return (float) maxAvailableHeight / webContentHeight;
    }

    /**
     * Shows the guide when the preference allowed it at page open. It runs at the end of each
     * renderByStatus, including the login-only, fans-only and locked branches.
     */
    public void showGuideIfNeeded() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7455, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 7455, new Class[0], Void.TYPE);
            return;
        }
        if (showDoubleClickGuide) {
            guideDialog.setOnClickListener(this::dismissGuide);
            guideDialog.show();
        }
    }

    /**
     * Closing the guide stores false, so later page opens do not show it.
     */
    final void dismissGuide(View view) {
        if (PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, 7514, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view}, this, changeQuickRedirect, false, 7514, new Class[]{View.class}, Void.TYPE);
            return;
        }
        guideDialog.dismiss();
        SPHelper.putBoolean(this, "is_double_click_guide", false);
    }

    /**
     * Sets up the comment list. The outer DetailScrollView does the scrolling, so nested scrolling
     * is off; change animations are off so the many notifyItemChanged calls on comment rows redraw
     * in place without a cross-fade.
     */
    private void setupRecyclerView() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7456, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 7456, new Class[0], Void.TYPE);
            return;
        }
        LinearLayoutManager linearLayoutManager = new SafeLinearLayoutManager(this);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        linearLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        // With nested scrolling off, the list's scroll events reach the outer DetailScrollView
        // instead of being consumed here.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(linearLayoutManager);
        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        // Only SimpleItemAnimator has the change-animation switch; any other animator is left as
        // it is.
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }
    }

    /**
     * 加载评论
     *
     * @param sort 排序
     */
    private void loadComments(final String sort) {
        // Requests one page of replies for itemId: "p" is sortType used as the page number and
        // "sort" is the order. It returns without a request when inline comments are off, the page
        // is finishing, the item has comments disabled, or no ItemApi service exists.
        if (PatchProxy.isSupport(new Object[]{sort}, this, changeQuickRedirect, false, 7457, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{sort}, this, changeQuickRedirect, false, 7457, new Class[]{String.class}, Void.TYPE);
            return;
        }
        // 无评论时的加载评论
        if (recommendSource == 0) {
            return;
        }
        // With itemComplex or extraProperties missing, comments count as open.
        boolean isCommentClose = itemComplex != null && itemComplex.extraProperties != null && itemComplex.extraProperties.getItemCommentDisabled();
        if (isFinishing() || isCommentClose) {
            return;
        }
        ItemApi itemApi = BCYCaller.getService(ItemApi.class);
        if (itemApi == null) {
            return;
        }
        //网络请求
        SimpleParamsRequest params = SimpleParamsRequest.create()
                .addParams("session_key", SessionManager.getInstance().getUserSession().getToken())
                .addParams("item_id", itemId)
                .addParams("p", sortType)
                .addParams("sort", sort);
        // The limit is only sent when positive. With recommendSource < 0 the server's page size
        // applies.
        if (recommendSource > 0) {
            params.addParams("limit", recommendSource);
        }
        BCYCaller.call(itemApi.getItemReply(params), new BCYDataCallback<List<DetailComment>>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onDataResult(List<DetailComment> data) {
                if (PatchProxy.isSupport(new Object[]{data}, this, changeQuickRedirect, false, 7569, new Class[]{Object.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{data}, this, changeQuickRedirect, false, 7569, new Class[]{Object.class}, Void.TYPE);
                    return;
                }
                onCommentsLoaded(data);
            }

            // Every step runs inside a try so that an error while parsing or notifying still ends
            // with the header shown; load-more is enabled again at the end on both the success and
            // the exception path.
            public void onCommentsLoaded(List<DetailComment> data) {
                if (PatchProxy.isSupport(new Object[]{data}, this, changeQuickRedirect, false, 7567, new Class[]{List.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{data}, this, changeQuickRedirect, false, 7567, new Class[]{List.class}, Void.TYPE);
                    return;
                }
                try {
                    // The header is shown when the page is empty or its last comment reports
                    // is_end, meaning there is no later page; otherwise it is detached so paging
                    // can go on.
                    if (data.size() == 0 || data.get(data.size() - 1).is_end()) {
                        if (loadMoreHelper != null) {
                            loadMoreHelper.showHeader();
                        }
                    } else {
                        if (loadMoreHelper != null) {
                            loadMoreHelper.detachHeader();
                        }
                    }
                    // Parses the new page before it is merged into commentList.
                    CommentRequestHelper.parseCommentList(data);
                    // Page 1 replaces the list, and later pages append. A sort change therefore
                    // has to reset sortType to 1 first, as onEvent does.
                    if (sortType == 1) {
                        commentList.clear();
                        // An empty first page calls onHeaderChanged; a non-empty one clears the
                        // headers.
                        if (CollectionUtils.nullOrEmpty(data) && loadMoreHelper != null) {
                            loadMoreHelper.onHeaderChanged();
                        }else if(loadMoreHelper != null){
                            loadMoreHelper.clearHeaders();
                        }
                    }
                    commentList.addAll(data);
                    // Under "hot" the first comment of the list is kept as detailComment.
                    if ("hot".equals(sort) && !commentList.isEmpty()) {
                        detailComment = commentList.get(0);
                    }
                    // The adapter gets the sort and a full refresh, since page 1 may have replaced
                    // the whole list.
                    if (detailAdapter != null) {
                        detailAdapter.setSortType(sort);
                        detailAdapter.notifyDataSetChanged();
                    }
                    // Passes the page number; handleGoComment acts only when it is 1.
                    handleGoComment(sortType);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (loadMoreHelper != null) {
                        loadMoreHelper.showHeader();
                    }
                }
                if (loadMoreHelper != null) {
                    loadMoreHelper.setLoadMoreEnabled(true);
                }
            }

            // The header is shown on error, but load-more is not enabled again here as it is on
            // success.
            @Override
            public void onDataError(BCYNetError error) {
                if (PatchProxy.isSupport(new Object[]{error}, this, changeQuickRedirect, false, 7568, new Class[]{BCYNetError.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{error}, this, changeQuickRedirect, false, 7568, new Class[]{BCYNetError.class}, Void.TYPE);
                    return;
                }
                if (loadMoreHelper != null) {
                    loadMoreHelper.showHeader();
                }
            }


        });
    }

    /**
     * Runs once the first comment page arrives and moves to the comments when the page was opened
     * from a comment. A history entry scrolls and stops there; a selected-comment entry scrolls; a
     * comment-button entry logs go_comment and opens the editor when there are no replies,
     * otherwise scrolls.
     */
    private void handleGoComment(int nowPage) {
        if (PatchProxy.isSupport(new Object[]{new Integer(nowPage)}, this, changeQuickRedirect, false, 7458, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(nowPage)}, this, changeQuickRedirect, false, 7458, new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        if (nowPage != 1) {
            return;
        }
        // Returns here, so a history entry never reaches the go_comment logging below.
        if (fromHistoryComment) {
            scrollToBottom();
            return;
        }
        if (fromSelectedCommentFlag) {
            scrollToBottom();
        }
        if (fromCommentFlag) {
            // Logged with position card_action, unlike the detail_action used by the bottom bar.
            Event event = Event.create("go_comment");
            event.addParams("position", "card_action");
            EventLogger.log(this, event);
            if (itemComplex.getReply_count() == 0) {
                openCommentEditor();
                availableHeight = UIUtils.getRealScreenHeight(this) - UIUtils.dip2px(52, this);
                maxAvailableHeight = availableHeight;
            }else{
                scrollToBottom();
            }
        }

    }

    /**
     * 初始化数据
     */
    @Override
    public void initData() {
        // Reloads the detail with init false. Retry, a follow result for a fans-only item and a
        // fans-only follow from the prompt all come through here.
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7459, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 7459, new Class[0], Void.TYPE);
            return;
        }
        loadData(false);
    }

    /**
     * Puts the progress view into its loading state and makes it swallow every touch so the
     * half-built page below cannot be touched, then runs the detail request in a TracedTask whose
     * exception listener shows the failure state.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void loadData(final boolean init) {
        if (PatchProxy.isSupport(new Object[]{new Byte(init ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 7460, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(init ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 7460, new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        }
        progressView.setState(ProgressState.ING);
        // consumeTouch always returns true.
        progressView.setOnTouchListener(MixWebActivity::consumeTouch);
        TracedTask.create(() -> {
            requestItemDetail(init);
        }).setExceptionListener(throwable -> {
            onItemDetailError(throwable);
        }).execute();
    }

    /**
     * Calls the detail endpoint of the bcywebview ItemApi, a different interface from the one
     * loadComments uses. When that service is unavailable no request is sent and the progress view
     * stays loading.
     */
    final void requestItemDetail(boolean init) {
        if (PatchProxy.isSupport(new Object[]{new Byte(init ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 7512, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(init ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 7512, new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        }
        com.calvito.bcywebview.net.ItemApi itemApi = BCYCaller.getService(com.calvito.bcywebview.net.ItemApi.class);
        if (itemApi != null) {
            SimpleParamsRequest params = SimpleParamsRequest.create()
                    .addParams("session_key", SessionManager.getInstance().getUserSession().getToken())
                    .addParams("item_id", itemId);
            Logger.i(TAG, "init data start");
            // The result lambda keeps the init flag for parsing.
            BCYCaller.call(itemApi.getItemDetail(params), result -> onItemDetailResult(init, result));
        }
    }

    /**
     * Drops the result when the page is already finishing; otherwise parses it and records the
     * first-view time.
     */
    final void onItemDetailResult(boolean init, BCYResult data) {
        if (PatchProxy.isSupport(new Object[]{new Byte(init ? (byte) 1 : (byte) 0), data}, this, changeQuickRedirect, false, 7513, new Class[]{Boolean.TYPE, BCYResult.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(init ? (byte) 1 : (byte) 0), data}, this, changeQuickRedirect, false, 7513, new Class[]{Boolean.TYPE, BCYResult.class}, Void.TYPE);
            return;
        }
        Logger.i(TAG, "init data got result");
        if (isFinishing()) {
            return;
        }
        parseItemDetail(data, init);
        recordFirstViewTime();
    }

    /**
     * Shows the failure state with retry and reports the throwable to the exception monitor.
     */
    final void onItemDetailError(Throwable e) {
        if (PatchProxy.isSupport(new Object[]{e}, this, changeQuickRedirect, false, 7511, new Class[]{Throwable.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{e}, this, changeQuickRedirect, false, 7511, new Class[]{Throwable.class}, Void.TYPE);
            return;
        }
        Logger.i(TAG, "init data failed exception");
        showProgressFail();
        BcyExceptionMonitor.ensureNotReachHere(e);
    }

    /**
     * Ends the loading state; the web content path calls it from onPageFinished and the prompt
     * branches call it in renderByStatus.
     */
    private void showProgressDone() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7461, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 7461, new Class[0], Void.TYPE);
            return;
        }
        progressView.setState(ProgressState.DONE);
    }

    /**
     * resetFailText restores the default text, so a message left by showProgressFailMessage does
     * not carry over to a later failure.
     */
    private void showProgressFail() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7462, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 7462, new Class[0], Void.TYPE);
            return;
        }
        progressView.resetFailText();
        progressView.setState(ProgressState.FAIL);
    }

    /**
     * Failure state with a custom message, used for missing content and for locked items.
     */
    private void showProgressFailMessage(String msg) {
        if (PatchProxy.isSupport(new Object[]{msg}, this, changeQuickRedirect, false, 7463, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{msg}, this, changeQuickRedirect, false, 7463, new Class[]{String.class}, Void.TYPE);
            return;
        }
        progressView.setFailMessage(msg);
        progressView.setState(ProgressState.FAIL);
    }

    /**
     * Parses in a second TracedTask, so an exception thrown while binding goes to onDetailFailure
     * and logs the item id instead of reaching loadData's listener.
     */
    private void parseItemDetail(final BCYResult<BaseDataResponse<Complex>> response, final boolean init) {
        if (PatchProxy.isSupport(new Object[]{response, new Byte(init ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 7464, new Class[]{BCYResult.class, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{response, new Byte(init ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 7464, new Class[]{BCYResult.class, Boolean.TYPE}, Void.TYPE);
            return;
        }
        TracedTask.create(() -> {
            handleDetailResponse(response, init);
        }).setExceptionListener(throwable -> {
            onDetailFailure(throwable);
        }).execute();
    }

    /**
     * Reads only successful responses whose item passes checkItemVisible; the response status then
     * picks the branch. Statuses 1 and 4010 keep the full data and bind it, so a fans-only item
     * still builds its adapters before renderByStatus shows the fans prompt. Any status not listed
     * falls to the plain failure state.
     */
    final void handleDetailResponse(BCYResult<BaseDataResponse<Complex>> response, boolean init) {
        if (PatchProxy.isSupport(new Object[]{response, new Byte(init ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 7510, new Class[]{BCYResult.class, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{response, new Byte(init ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 7510, new Class[]{BCYResult.class, Boolean.TYPE}, Void.TYPE);
            return;
        }
        if (response.isSuccess()) {
            if (checkItemVisible(response.getResponse().getData())) {
                int status = response.getResponse().getStatus();
                switch (status) {
                    case 1:
                    case 4010:
                        itemComplex = response.getResponse().getData();
                        // The status is copied into the Complex because renderByStatus,
                        // loadNextComments and onActivityResult read it from there.
                        itemComplex.setStatus(response.getResponse().getStatus());
                        bindItemContent(init);
                        // Bound after bindItemContent, once the content and list are in place.
                        titleBarWrapper.bind(itemComplex, this);
                        break;
                    // For 4000 and 4050 only the status is kept. itemComplex becomes an otherwise
                    // empty Complex, so code that reads its fields must not run for these
                    // statuses.
                    case 4000:
                    case 4050:
                        itemComplex = new Complex();
                        itemComplex.setStatus(status);
                        renderByStatus();
                        break;
                    // 21 and 110 show the plain failure state, so retry is available.
                    case 21:
                        showProgressFail();
                        break;
                    case 110:
                        showProgressFail();
                        break;
                    // 120, 140 and 540001 show the not-exist message, toast it and close the page.
                    case 120:
                    case 140:
                        showProgressFailMessage(getString(R.string.content_not_exist));
                        MyToast.show(this, getString(R.string.content_not_exist));
                        finish();
                        break;
                    case 540001:
                        showProgressFailMessage(getString(R.string.content_not_exist));
                        MyToast.show(this, getString(R.string.content_not_exist));
                        finish();
                        break;
                    default:
                        showProgressFail();
                        break;
                }
            }
        } else {
            showProgressFail();
        }
    }

    final void onDetailFailure(Throwable throwable) {
        if (PatchProxy.isSupport(new Object[]{throwable}, this, changeQuickRedirect, false, 7509, new Class[]{Throwable.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{throwable}, this, changeQuickRedirect, false, 7509, new Class[]{Throwable.class}, Void.TYPE);
            return;
        }
        showProgressFail();
        com.bytedance.article.common.monitor.stack.ErrorLogger.logError("itemID = " + itemId);
    }

    /**
     * 检查upre作品可见状态
     *
     * @return 是否可见
     */
    public boolean checkItemVisible(Complex mNovelDetail) {
        // Any visibleStatus other than 1 closes this page and opens the forbidden-item page for
        // the same id, returning false so the caller binds nothing. A null detail counts as
        // visible.
        if(PatchProxy.isSupport(new Object[]{mNovelDetail}, this, changeQuickRedirect, false, 7465, new Class[]{Complex.class}, Boolean.TYPE)) {
            return (Boolean)PatchProxy.accessDispatch(new Object[]{mNovelDetail}, this, changeQuickRedirect, false, 7465, new Class[]{Complex.class}, Boolean.TYPE);
        } else {
            if(mNovelDetail != null && mNovelDetail.visibleStatus != 1) {
                this.finish();
                CMC.getService(IItemService.class).goForbiddenItemDetail(this, mNovelDetail.getItem_id());
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Builds the list for the loaded item, reports the go-detail event and renders by status.
     */
    private void bindItemContent(boolean init) {
        if (PatchProxy.isSupport(new Object[]{new Byte(init ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 7466, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(init ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 7466, new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        }
        // A visible level other than 0 shows the self-visible toast before anything is bound.
        if (itemComplex.getVisibleLevel() != 0) {
            MyToast.show(getString(R.string.item_self_visible));
        }
        if (recommendSource == 0 && fromCommentFlag) {
            // 等待界面加载完成再滚动
            BcyHandlers.main()
                    .postDelayed(() -> onCommentBarRefresh(), 500L);
        }
        // The adapter shares commentList by reference, so later adds and removes on the list only
        // need notify calls.
        detailAdapter = new DetailCommentAdapter(this, itemComplex, commentList, itemComplex.getUid(), recommendSource, this);
        detailAdapter.setSortType("hot");
        detailAdapter.bindImpressionManager(impressionManager);
        // recommendSource selects the layout. When it is >= 0, the detail adapter and the recommend
        // feed share one ConcatAdapter, with paging done by the feed. When it is < 0, only comments
        // are listed, paged by LoadMoreManager. When it is 0, no comments are loaded inline at all
        // (see loadComments).
        if (recommendSource >= 0) {
            ArrayList interceptors = new ArrayList<>(
                    FeedDelegateFactory.delegates(true, true)
            );
            // Every track event from the recommend feed gets position detail_recommend before
            // passing on.
            ListContext context = new ListContext(this, new TrackHandlerWrapper(this) {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void handleTrackEvent(Event event) {
                    if(PatchProxy.isSupport(new Object[]{event}, this, changeQuickRedirect, false, 7570, new Class[]{Event.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{event}, this, changeQuickRedirect, false, 7570, new Class[]{Event.class}, Void.TYPE);
                    } else {
                        event.addParams("position", "detail_recommend");
                    }
                }
            }, impressionManager);
            // Reaching the feed's load-more point pages the recommend feed through
            // refreshRecommendUnit.
            feedCoreHelper = new FeedAdapter(context, interceptors)
                    .setLoadMoreEnabled(true, this::refreshRecommendUnit);
            // Paired with feedCoreHelper.onDestroy in the activity's onDestroy.
            feedCoreHelper.onCreate();
            feedAdapter = feedCoreHelper.getDefaultController();
            // Detail rows come first, so any position at or above detailAdapter.getItemCount() is
            // a feed row; the list scroll listener uses this to hide the comment bar.
            mixAdapter = new ConcatAdapter(
                    detailAdapter, feedCoreHelper
            );
            recyclerView.setAdapter(mixAdapter);
        } else {
            // Comment-only mode: the header holder pages comments through loadNextComments, and
            // load-more stays disabled until the first comment page arrives.
            loadMoreHelper = new LoadMoreManager(this, detailAdapter, recyclerView);
            loadMoreHelper.setHeaderHolder(this::loadNextComments);
            loadMoreHelper.setLoadMoreEnabled(false);
            if (itemComplex != null) {
                // With comments disabled the header is changed at once, since loadComments will
                // never run.
                if (itemComplex.extraProperties != null && itemComplex.extraProperties.getItemCommentDisabled()) {
                    loadMoreHelper.onHeaderChanged();
                }
            }
        }
        reportGoDetail();
        renderByStatus();
    }

    /**
     * Adapter for the feed's Kotlin load-more callback: pages the feed and returns Unit.
     */
    final Unit refreshRecommendUnit() {
        if(PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7508, new Class[0], Unit.class)) {
            return (Unit)PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 7508, new Class[0], Unit.class);
        } else {
            this.refreshRecommendFeed();
            return Unit.INSTANCE;
        }
    }

    /**
     * Header holder for LoadMoreManager in comment-only mode.
     */
    final void loadNextComments() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7507, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 7507, new Class[0], Void.TYPE);
            return;
        }
        // Paging only continues for fully visible items (status 1) with comments open. sortType
        // advances before the request, so a failed page is not retried at the same number.
        boolean isCommentClose = itemComplex.extraProperties != null && itemComplex.extraProperties.getItemCommentDisabled();
        if (itemComplex.getStatus() == 1 && !isCommentClose) {
            sortType = sortType + 1;
            // Uses the current sort, so paging keeps the order chosen in onEvent.
            loadComments(replyType);
        }
    }

    /**
     * Renders the page for itemComplex's status; any status other than 4000, 4010 and 4050 takes
     * the full path. That path measures the fold before bindReaderAndImages, which hands
     * foldHeight to the reader bridge, then resets the fold with the same height, records history
     * and applies the window flags. Every branch ends with the double-click guide.
     */
    private void renderByStatus() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7467, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 7467, new Class[0], Void.TYPE);
            return;
        }
        if (itemComplex == null) {
            return;
        }
        switch (itemComplex.getStatus()) {
            case 1:
            // Status 1 and any unlisted status share the full render.
            default:
                bindHeaderViews();
                bindCollectionHeader();
                measureFoldHeight();
                if (recommendSource >= 0) {
                    loadRecommendFeed(true);
                } else {
                    loadRelativeRecommend();
                }
                bindReaderAndImages();
                resetFoldLayout();
                recordViewHistory();
                showHistory();
                updateWindowFlags();
                break;
            // The login prompt's text opens the login page through onClick.
            case 4000://登录可见
                needLoginLayout.setVisibility(View.VISIBLE);
                loginText.setOnClickListener(this);
                showProgressDone();
                break;
            // The fans prompt's text follows the author through onClick, and that follow reloads
            // the page.
            case 4010://粉丝可见
                needFansLayout.setVisibility(View.VISIBLE);
                setFansText.setOnClickListener(this);
                showProgressDone();
                break;
            // Locked items show the lock message in the failure state and bind no content.
            case 4050://锁文
                showProgressFailMessage(getString(R.string.lock));
                break;
        }
        // Runs for every status, including the prompt and lock branches.
        showGuideIfNeeded();
    }


    /**
     * Comment-only mode: fetches related items and copies their recommend_rela into itemComplex,
     * filters the tags and refreshes the detail adapter row at position 2. Errors are ignored, so
     * the section keeps what it had.
     */
    private void loadRelativeRecommend() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7468, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 7468, new Class[0], Void.TYPE);
            return;
        }
        ItemNetwork.fetchItemRelative(itemId, null, relativeFirstEnter, new BCYDataCallback<Complex>() {

            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onDataResult(Complex data) {
                if (PatchProxy.isSupport(new Object[]{data}, this, changeQuickRedirect, false, 7572, new Class[]{Object.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{data}, this, changeQuickRedirect, false, 7572, new Class[]{Object.class}, Void.TYPE);
                    return;
                }
                onRelativeLoaded(data);
            }

            public void onRelativeLoaded(Complex data) {
                if (PatchProxy.isSupport(new Object[]{data}, this, changeQuickRedirect, false, 7571, new Class[]{Complex.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{data}, this, changeQuickRedirect, false, 7571, new Class[]{Complex.class}, Void.TYPE);
                    return;
                }
                // The page may have closed or not finished binding by the time the response
                // arrives.
                if (isFinishing() || itemComplex == null || detailAdapter == null || data == null) {
                    return;
                }
                itemComplex.setRecommend_rela(data.getRecommend_rela());
                filterRecommendTags();
                detailAdapter.notifyItemChanged(2);
                relativeFirstEnter = 0;
            }

            @Override
            public void onDataError(BCYNetError error) {

            }
        });
    }

    /**
     * Rank across every loaded recommend page. It only increases and this class never resets it,
     * so an init reload continues from the last value.
     */
    private int recommendRank = 0;

    /**--聚类区域**/
    private void loadRecommendFeed(final boolean init) {
        // Mixed mode recommend feed. With init true the feed and recommendFeeds are replaced,
        // otherwise a page is appended. Example: a first page of 10 kept feeds takes ranks 0 to 9
        // and the next page starts at 10.
        if (PatchProxy.isSupport(new Object[]{new Byte(init ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 7469, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(init ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 7469, new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        }
        if (isLoadingRecommend) {
            return;
        }
        isLoadingRecommend = true;
        ItemApi itemApi = BCYCaller.getService(ItemApi.class);
        if (itemApi == null) {
            return;
        }
        FeedRequest request = new FeedRequest();
        request.token = SessionManager.getInstance().getUserSession().getToken();
        request.itemId = itemId;
        request.instantLog = CMC.getService(IFeedService.class).getInstantLog();
        request.relativeFirstEnter = relativeFirstEnter;
        BCYCaller.call(itemApi.getRecommendFeed(request), new BCYDataCallback<List<Feed>>() {

            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onDataResult(List<Feed> data) {
                if (PatchProxy.isSupport(new Object[]{data}, this, changeQuickRedirect, false, 7575, new Class[]{Object.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{data}, this, changeQuickRedirect, false, 7575, new Class[]{Object.class}, Void.TYPE);
                    return;
                }
                onFeedsLoaded(data);
            }

            public void onFeedsLoaded(List<Feed> list) {
                if (PatchProxy.isSupport(new Object[]{list}, this, changeQuickRedirect, false, 7573, new Class[]{List.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{list}, this, changeQuickRedirect, false, 7573, new Class[]{List.class}, Void.TYPE);
                    return;
                }
                isLoadingRecommend = false;
                // New feeds are filtered against those already shown before ranking.
                List<Feed> realList = FeedRepository.filterFeeds(list, recommendFeeds);
                for (Feed feed : realList) {
                    if (TextUtils.equals(feed.getTl_type(), "rawdata_card")) {
                        feed.setExtLogParams(new LogParams().put("rank", recommendRank));
                    }
                    // Every kept feed moves the rank on, but only rawdata_card feeds carry it in
                    // their log params.
                    recommendRank++;
                }
                // The init load replaces the feed; each later page appends to it.
                if (init) {
                    if (realList != null) {
                        recommendFeeds.clear();
                        recommendFeeds.addAll(realList);
                    }
                    feedAdapter.replaceFeeds(realList);
                } else {
                    if (realList != null) {
                        recommendFeeds.addAll(realList);
                    }
                    feedAdapter.appendFeeds(realList);
                }
                // Set after the first successful page, so later requests send 0.
                relativeFirstEnter = 0;
            }

            @Override
            public void onDataError(BCYNetError error) {
                if (PatchProxy.isSupport(new Object[]{error}, this, changeQuickRedirect, false, 7574, new Class[]{BCYNetError.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{error}, this, changeQuickRedirect, false, 7574, new Class[]{BCYNetError.class}, Void.TYPE);
                    return;
                }
                // Clearing the flag lets the next bottom-reached event try again.
                super.onDataError(error);
                isLoadingRecommend = false;
            }

        });
    }

    /**
     * Tells the feed controller a load-more has started, then requests the next page.
     */
    private void refreshRecommendFeed() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7470, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 7470, new Class[0], Void.TYPE);
            return;
        }
        feedAdapter.onLoadMoreStart();
        loadRecommendFeed(false);
    }

    /**
     * Measures the fold layout at up to screen width with unbounded height to get its natural
     * height. Example: 600px measured plus 4dp (12px at density 3) gives 612, and a translucent
     * 72px status bar makes it 684.
     */
    private void measureFoldHeight() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7471, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 7471, new Class[0], Void.TYPE);
            return;
        }
        foldLayout.measure(View.MeasureSpec.makeMeasureSpec(UIUtils.getScreenWidth(this), View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // The 4dp is added on top of the measured height.
        foldHeight = foldLayout.getMeasuredHeight() + UIUtils.dip2px(4, this);
        if (DeviceIdUtils.isTranslucentStatus()) {
            foldHeight = foldHeight + UIUtils.getStatusBarHeight(this);
        }
    }

    /**
     * Full-render header binding: hides both prompts left from a fans-only or login-only state,
     * then binds the floating header and the comment bar.
     */
    private void bindHeaderViews() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7472, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 7472, new Class[0], Void.TYPE);
            return;
        }
        needFansLayout.setVisibility(View.GONE);
        needLoginLayout.setVisibility(View.GONE);
        // Without source page info the page name is an empty string.
        floatTopMix.bind(itemComplex, getSourcePageInfo() != null ? getSourcePageInfo().getPageName() : "");
        boolean isCommentClose = itemComplex.extraProperties != null && itemComplex.extraProperties.getItemCommentDisabled();
        // The favored flag arrives as a string and counts as true only when it equals "true".
        commentBar.bindData(itemComplex.getItem_id(), isCommentClose, itemComplex.getReply_count(), itemComplex.isUser_liked(), itemComplex.getLike_count(), "true".equals(itemComplex.getUser_favored()), itemComplex.getFavor_num(), CommentHintType.COMMENT);
    }

    /**
     * Wires the two JavaScript bridges and a WebViewClient to the web view, then loads the bundled
     * reader page. addJavascriptInterface objects only reach scripts on the next page load, so
     * they are added before loadUrl.
     */
    private void bindReaderAndImages() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7473, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 7473, new Class[0], Void.TYPE);
            return;
        }
        // When the item forbids right-click, a long press shows the can't-save toast and is
        // consumed; otherwise no long-click listener is set.
        if (itemComplex.getProperties().isForbidden_right_click()) {
            webView.setOnLongClickListener(this::onLongClickWeb);
        }
        floatTopMix.getView().setVisibility(View.VISIBLE);
        // The reader bridge gets foldHeight as its top padding and a callback that loads comments
        // when the list is still empty.
        this.readerBridge = new ContentBridge(this, foldHeight, () -> loadCommentsIfEmpty());
        this.readerBridge.setComplex(itemComplex);
        this.readerBridge.setWebView(webView);
        this.readerBridge.setClickListener(new MultiClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void multiClick(View v) {
                if(PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 7576, new Class[]{View.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 7576, new Class[]{View.class}, Void.TYPE);
                } else {
                    // A double tap always shows the like popup, but posts a double_click action
                    // only when the item is not yet liked, so a double tap never unlikes;
                    // EventSubscriber.onDoubleClickLike receives it.
                    refreshWebViewLayout();
                    if(itemComplex != null && !itemComplex.isUser_liked()) {
                        EventBus.getDefault().post(new ActionClickInfo("double_click", null, true, itemComplex.getItem_id()));
                    }
                }
            }

            @Override
            public void oneClick(View v) {
            }
        }.setForbiddenMulti(isForbiddenMulti()));
        // Image taps open the gallery; double taps like as on the text.
        final ImageBridge imageBridge = new ImageBridge(this);
        imageBridge.setComplex(itemComplex);
        imageBridge.setWebView(webView);
        imageBridge.setClickListener(new MultiClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void oneClick(View v) {
                if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 7577, new Class[]{View.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 7577, new Class[]{View.class}, Void.TYPE);
                    return;
                }
                Type type = new TypeToken<List<String>>() {

                }.getType();
                // The bridge's image URL value is a JSON array of strings; each entry becomes one
                // gallery picture, with download blocked when the item forbids right-click.
                List<String> urls = new Gson().fromJson(imageBridge.getImageUrl(), type);
                ArrayList<ViewPicModel> images = new ArrayList<>();
                for (int i = 0; i < urls.size(); i++) {
                    images.add(new ViewPicModel.Builder()
                            .withPath(urls.get(i))
                            .withForbidDownload(itemComplex.getProperties().isForbidden_right_click())
                            .build());
                }
                // The gallery opens at the index the bridge reports for the tapped image.
                GalleryActivity.start(MixWebActivity.this, new GalleryConfig.Builder()
                        .setViewPicModels(images)
                        .setIndex(imageBridge.getImageIndex())
                        .build());
            }

            @Override
            public void multiClick(View v) {
                if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 7578, new Class[]{View.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 7578, new Class[]{View.class}, Void.TYPE);
                    return;
                }
                refreshWebViewLayout();
                if(itemComplex != null && !itemComplex.isUser_liked()) {
                    EventBus.getDefault().post(new ActionClickInfo("double_click", null, true, itemComplex.getItem_id()));
                }
            }
        }.setForbiddenMulti(isForbiddenMulti()));
        imageBridge.setCallback(new ImageBridge.ImageCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onImageLoaded(String url, String path) {
                if(PatchProxy.isSupport(new Object[]{url, path}, this, changeQuickRedirect, false, 7579, new Class[]{String.class, String.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{url, path}, this, changeQuickRedirect, false, 7579, new Class[]{String.class, String.class}, Void.TYPE);
                } else {
                    // Posted to the main handler because WebView methods must run on the UI
                    // thread.
                    BcyHandlers.main().post(() -> notifyImageLoadSuccess(url, path));
                }
            }

            final void notifyImageLoadSuccess(String url, String path) {
                if(PatchProxy.isSupport(new Object[]{url, path}, this, changeQuickRedirect, false, 7582, new Class[]{String.class, String.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{url, path}, this, changeQuickRedirect, false, 7582, new Class[]{String.class, String.class}, Void.TYPE);
                } else {
                    if(!MixWebActivity.this.isFinishing() && MixWebActivity.this.webView != null) {
                        // JSONObject.quote wraps each value in quotes and escapes it, so it is a
                        // valid JavaScript string argument.
                        MixWebActivity.this.webView.loadUrl("javascript:onImageLoadSuccess(" + JSONObject.quote(url) + "," + JSONObject.quote(path) + ")");
                    }

                }
            }

            @Override
            public void onImageFailed(String url) {
                if(PatchProxy.isSupport(new Object[]{url}, this, changeQuickRedirect, false, 7580, new Class[]{String.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{url}, this, changeQuickRedirect, false, 7580, new Class[]{String.class}, Void.TYPE);
                } else {
                    BcyHandlers.main().post(() -> notifyImageLoadFailed(url));
                }
            }

            final void notifyImageLoadFailed(String url) {
                if (PatchProxy.isSupport(new Object[]{url}, this, changeQuickRedirect, false, 7581, new Class[]{String.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{url}, this, changeQuickRedirect, false, 7581, new Class[]{String.class}, Void.TYPE);
                } else if (!MixWebActivity.this.isFinishing() && MixWebActivity.this.webView != null) {
                    MixWebActivity.this.webView.loadUrl("javascript:onImageLoadFailed(" + JSONObject.quote(url) + ")");
                }
            }
        });
        // The names here are the ones the reader page calls and the ones onDestroy removes.
        webView.addJavascriptInterface(imageBridge, "ImageBridge");
        webView.addJavascriptInterface(readerBridge, "ReaderBridge");
        webView.setWebViewClient(new WebViewClient() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (PatchProxy.isSupport(new Object[]{view, url}, this, changeQuickRedirect, false, 7585, new Class[]{WebView.class, String.class}, Boolean.TYPE)) {
                    return (Boolean) PatchProxy.accessDispatch(new Object[]{view, url}, this, changeQuickRedirect, false, 7585, new Class[]{WebView.class, String.class}, Boolean.TYPE);
                }
                if (url.startsWith("http")) {
                    try {
                        DeepLinkDispatcher2.openDeepLink(MixWebActivity.this, Uri.parse(url), true);
                    } catch (Exception e) {
                        openWebLink(url);
                    }
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (PatchProxy.isSupport(new Object[]{view, url}, this, changeQuickRedirect, false, 7586, new Class[]{WebView.class, String.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{view, url}, this, changeQuickRedirect, false, 7586, new Class[]{WebView.class, String.class}, Void.TYPE);
                    return;
                }
                // Measured with unspecified specs to get the full content height rather than the
                // visible height.
                webView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                // Example: a measured 4524px at density 3 minus 156px gives webContentHeight 4368.
                webContentHeight = webView.getMeasuredHeight() - UIUtils.dip2px(52, MixWebActivity.this);
                // Restores the saved offset and seeds both progress bounds with it, so
                // updateFoldOffset only counts movement past the point already read.
                int savedProgress = readProgressKV.getInt(itemId);
                if (savedProgress > 0) {
                    webView.scrollToOffset(savedProgress);
                    savedProgressTop = savedProgress;
                    savedProgressBottom = savedProgress;
                }
                Logger.i(TAG, "init data on page finished");
                // Loading only ends once the reader page has finished, so the touch-swallowing
                // progress view covers the page until then.
                showProgressDone();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (PatchProxy.isSupport(new Object[]{view, request, error}, this, changeQuickRedirect, false, 7587, new Class[]{WebView.class, WebResourceRequest.class, WebResourceError.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{view, request, error}, this, changeQuickRedirect, false, 7587, new Class[]{WebView.class, WebResourceRequest.class, WebResourceError.class}, Void.TYPE);
                    return;
                }
                // Any resource error the WebView reports turns the page into the failure state.
                super.onReceivedError(view, request, error);
                Logger.i(TAG, "init data on received error");
                showProgressFail();
            }

            // Removes and destroys the crashed web view and returns true so the app keeps running
            // without it.
            @Override
            public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                view.destroy();
                return true;
            }
        });
        // The reader page ships in the app's assets.
        webView.loadUrl("file:///android_asset/webview/html/reader.html");
    }

    /**
     * Consumes the long press and shows the can't-save toast instead.
     */
    final boolean onLongClickWeb(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 7506, new Class[]{View.class}, Boolean.TYPE)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 7506, new Class[]{View.class}, Boolean.TYPE);
        }
        MyToast.show(this, getString(R.string.cant_save));
        return true;
    }

    /**
     * Loads the first comment page only while commentList is empty, posted to the main handler.
     */
    final void loadCommentsIfEmpty() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7504, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 7504, new Class[0], Void.TYPE);
            return;
        }
        if (CollectionUtils.nullOrEmpty(commentList)) {
            BcyHandlers.main()
                    .post(() -> reloadComments());
        }
    }

    final void reloadComments() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7505, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 7505, new Class[0], Void.TYPE);
            return;
        }
        loadComments(replyType);
    }

    /**
     * Posts showImageViewer to the web view, so the like popup is shown on the UI thread; does
     * nothing without a web view.
     */
    private void refreshWebViewLayout() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7474, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 7474, new Class[0], Void.TYPE);
            return;
        }
        if (webView == null) {
            return;
        }
        webView.post(() -> showImageViewer());
    }

    /**
     * Creates the popup on first use with scale 0.8 and scale-out at the end, then shows it over
     * the web view. Showing it stores false for the guide preference.
     */
    final void showImageViewer() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7503, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 7503, new Class[0], Void.TYPE);
            return;
        }
        if (imageViewer == null) {
            imageViewer = DoubleLikePopup.create();
            imageViewer.setScaleOutOnEnd(true);
            imageViewer.setScale(0.8f);
        }
        imageViewer.show(webView);
        if (showDoubleClickGuide) {
            SPHelper.putBoolean(this, "is_double_click_guide", false);
        }
    }

    /**
     * Attaches the scroll callbacks: the outer scroll view, the web view's own scrolling and the
     * list's scrolling all feed the fold, title alpha, progress and window flags.
     */
    @Override
    public void initAction() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7475, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 7475, new Class[0], Void.TYPE);
            return;
        }
        setFansText.setOnClickListener(this);
        // The outer scroll view reports its scrolls to onWebScrolled.
        mainScrollView.setOnDetailScrollListener(this::onWebScrolled);
        webView.setOnScrollChangedCallback(new ScrollWebView.OnScrollChangedCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onScrolled(int l, int t, int oldl, int oldt) {
                if (PatchProxy.isSupport(new Object[]{new Integer(l), new Integer(t), new Integer(oldl), new Integer(oldt)}, this, changeQuickRedirect, false, 7556, new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{new Integer(l), new Integer(t), new Integer(oldl), new Integer(oldt)}, this, changeQuickRedirect, false, 7556, new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE);
                    return;
                }
                // The fold moves by the previous offset once the view has scrolled at all, or
                // while the offset is still within foldHeight of the top.
                if (oldt > 0) {
                    foldLayout.moveFold(oldt);
                } else if (Math.abs(t) < foldHeight) {
                    foldLayout.moveFold(oldt);
                }
                updateTitleAlpha(foldLayout.getTranslationY());
                // Kept for onDestroy, which saves it as this item's reading progress.
                lastScrollY = t;
                updateFoldOffset(t, oldt);
            }

            @Override
            public void onReachTop() {

            }

            @Override
            public void onReachBottom() {

            }
        });
        recyclerView.addOnScrollListener(new OnResultScrollListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (PatchProxy.isSupport(new Object[]{recyclerView, new Integer(dx), new Integer(dy)}, this, changeQuickRedirect, false, 7557, new Class[]{RecyclerView.class, Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{recyclerView, new Integer(dx), new Integer(dy)}, this, changeQuickRedirect, false, 7557, new Class[]{RecyclerView.class, Integer.TYPE, Integer.TYPE}, Void.TYPE);
                    return;
                }
                super.onScrolled(recyclerView, dx, dy);
                // In mixed mode the bar hides once the first visible row is a feed row. Example: 5
                // detail rows and first visible position 5 hide it; position 4 shows it.
                LinearLayoutManager manager = (LinearLayoutManager) MixWebActivity.this.recyclerView.getLayoutManager();
                int firstVisiblePosition = manager.findFirstVisibleItemPosition();
                if (recommendSource >= 0) {
                    if (firstVisiblePosition >= detailAdapter.getItemCount()) {
                        commentBar.hideBar();
                    } else {
                        commentBar.showBar();
                    }
                }
                // Each scroll step rechecks whether the web view is on screen.
                updateVisibleRect();
            }

            @Override
            public void onTop() {
                if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7558, new Class[0], Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 7558, new Class[0], Void.TYPE);
                    return;
                }
                super.onTop();
            }

            @Override
            public void onBottom() {
                if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7559, new Class[0], Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 7559, new Class[0], Void.TYPE);
                    return;
                }
                super.onBottom();
                // Only mixed mode pages the recommend feed at the bottom; in comment-only mode
                // LoadMoreManager pages comments.
                if (recommendSource >= 0) {
                    refreshRecommendFeed();
                }
            }
        });
        // Monitors frame rate while the list scrolls.
        recyclerView.addOnScrollListener(new FpsPageScrollListener(this));
    }

    /**
     * Outer scroll handler. When web content is no taller than screen plus fold, the web view
     * cannot scroll far enough to fold the header, so this scroll moves the fold. Example: screen
     * 2340, fold 684, range 2800 is within 3024, so downward deltas move the fold and upward ones
     * only while |l| is under 224.
     */
    final void onWebScrolled(int l, int dy) {
        if (PatchProxy.isSupport(new Object[]{new Integer(l), new Integer(dy)}, this, changeQuickRedirect, false, 7502, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(l), new Integer(dy)}, this, changeQuickRedirect, false, 7502, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE);
            return;
        }
        if (fromCommentFlag) {
            updateFoldOffset(l, dy);
        }

        // Longer content leaves the fold to the web view's own scroll callback.
        if (webView.getcomputeVerticalScrollRange() <= UIUtils.getScreenHeight(this) + foldHeight) {
            //内容不够长时，跟随滑动折叠顶部区域
            if (dy > 0) {
                foldLayout.moveFold(dy);
            }else {
                int height = UIUtils.getScreenHeight(this) + foldHeight - webView.getcomputeVerticalScrollRange();
                if (Math.abs(l) < height) {
                    foldLayout.moveFold(dy);
                }
            }
            updateTitleAlpha(foldLayout.getTranslationY());
        }

        updateVisibleRect();
    }

    /**
     * Counts reading progress. In the from-comment entry, counting starts at the first negative
     * delta and every delta after it is subtracted from availableHeight, keeping the maximum.
     * Otherwise the first call only arms counting, and later only movement past the furthest
     * offset seen in either direction adds to both heights.
     */
    private void updateFoldOffset(int l, int dy) {
        if (fromCommentFlag) {
            if (dy < 0) {
                hasScrolled = true;
            }
            if (!hasScrolled) {
                return;
            }
            // A negative delta raises availableHeight; example: 2184 with dy -100 becomes 2284 and
            // raises the maximum too.
            availableHeight = availableHeight - dy;
            if (availableHeight > maxAvailableHeight) {
                maxAvailableHeight = availableHeight;
            }
            return;
        }
        if (!hasScrolled) {
            hasScrolled = true;
            return;
        }
        /// 滑动时记录最大可用高度，便于计算阅读进度
        if (dy > 0 && l > savedProgressBottom) {
            // Example: bottom bound 1000, l 1200, dy 200 sets the bound to 1200 and adds 200 to
            // both heights; scrolling back to 1100 adds nothing because it is not above
            // savedProgressTop.
            savedProgressBottom = l;
            availableHeight = availableHeight + dy;
            maxAvailableHeight = maxAvailableHeight + dy;
        } else if (dy < 0 && l < savedProgressTop) {
            savedProgressTop = l;
            availableHeight = availableHeight - dy;
            maxAvailableHeight = maxAvailableHeight - dy;
        }
    }

    /**
     * Sets the title bar alpha from how far the fold has moved up relative to the author bar
     * height, clamped to 0..1. Example: a 300px author bar with translationY -150 gives 0.5, and
     * -450 gives 1.
     */
    private void updateTitleAlpha(float translationY) {
        if (PatchProxy.isSupport(new Object[]{new Float(translationY)}, this, changeQuickRedirect, false, 7476, new Class[]{Float.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Float(translationY)}, this, changeQuickRedirect, false, 7476, new Class[]{Float.TYPE}, Void.TYPE);
            return;
        }
        if (authorBar != null && authorBarHeight == 0) {
            authorBarHeight = authorBar.getMeasuredHeight();
        }
        // The author bar height is read lazily, after layout has measured it.
        float scale = -translationY / authorBarHeight;
        if (scale > 1) {
            scale = 1;
        } else if (scale < 0) {
            scale = 0;
        }
        titleBarWrapper.updateAlpha(scale);
    }

    /**
     * Opens a link in the in-app web view, dropping a leading "bcyapp_" prefix.
     */
    private void openWebLink(String url) {
        if (PatchProxy.isSupport(new Object[]{url}, this, changeQuickRedirect, false, 7477, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{url}, this, changeQuickRedirect, false, 7477, new Class[]{String.class}, Void.TYPE);
            return;
        }
        String link = url;
        // Example: "bcyapp_abc" becomes "abc"; URLs without the prefix pass through unchanged.
        if (url.startsWith("bcyapp_")) {
            link = url.substring("bcyapp_".length());
        }

        CMC.getService(IWebService.class).startWebView(this, link);
    }

    /**
     * Handles page events from the base class. A comment sort change resets paging to page 1 and
     * reloads; a follow change updates the header and title bar and, on a follow, may show
     * recommended users.
     */
    @Override
    public void onEvent(@NotNull EventData event) {
        if (PatchProxy.isSupport(new Object[]{event}, this, changeQuickRedirect, false, 7478, new Class[]{EventData.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{event}, this, changeQuickRedirect, false, 7478, new Class[]{EventData.class}, Void.TYPE);
            return;
        }
        super.onEvent(event);
        switch (event.getKey()) {
            case "comment_refresh_event":
                Object[] params = event.getArgs();
                String sort = (String) params[0];
                // A sort equal to the current one is ignored, so repeating the same choice sends
                // no request.
                if (!TextUtils2.isNonEmptyEqual(replyType, sort)) {
                    sortType = 1;
                    replyType = sort;
                    if (currentPageInfo != null) {
                        // Any sort other than "hot" is recorded as the "new" branch page.
                        currentPageInfo.setBranchPage(TextUtils2.isNonEmptyEqual(sort, "hot") ? "hot" : "new");
                    }
                    loadComments(sort);
                }
                break;
            case "follow_event":
                boolean hasFollowed = false;
                Object[] objects = event.getArgs();
                String followstate = (String) objects[0];
                // Both havefollow and eachfollow count as following.
                if (TextUtils.equals(followstate, "havefollow") || TextUtils.equals(followstate, "eachfollow")) {
                    hasFollowed = true;
                }
                floatTopMix.updateFocusStatus(followstate);
                titleBarWrapper.setFollowed(hasFollowed);
                if (hasFollowed) {
                    showRecommendUsers();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Dispatcher callback for the "recommend_user_expand" listener added in onResume; only what ==
     * 3 is handled, by reloading the reader, and any throwable from that reload is dropped.
     */
    @Override
    public void onEvent(int what, String action, Object receiver) {
        if (PatchProxy.isSupport(new Object[]{new Integer(what), action, receiver}, this, changeQuickRedirect, false, 7479, new Class[]{Integer.TYPE, String.class, Object.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(what), action, receiver}, this, changeQuickRedirect, false, 7479, new Class[]{Integer.TYPE, String.class, Object.class}, Void.TYPE);
            return;
        }
        switch (what) {
            case 3:
                try {
                    reloadReader();
                } catch (Throwable e) {
                }
                break;
        }
    }

    /**
     * Re-measures the fold and gives the new height to the reader bridge as its top padding before
     * reloading, so the content starts below the header at its current height.
     */
    private void reloadReader() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7480, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 7480, new Class[0], Void.TYPE);
            return;
        }
        measureFoldHeight();
        readerBridge.setTopPadding(foldHeight);
        webView.reload();
    }

    /**
     * Bottom-bar and forwarded actions. The go-comment action scrolls to the comments only when
     * there are replies, logging go_comment except when inline comments are off; every other
     * action, and go-comment with zero replies, opens the comment editor. Does nothing before the
     * detail has loaded.
     */
    private void handleBottomAction(String action) {
        if (PatchProxy.isSupport(new Object[]{action}, this, changeQuickRedirect, false, 7481, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{action}, this, changeQuickRedirect, false, 7481, new Class[]{String.class}, Void.TYPE);
            return;
        }
        if (itemComplex == null) {
            return;
        }
        if ("bottom_action_go_comment".equals(action) && itemComplex.getReply_count() != 0) {
            if (recommendSource != 0) {
                GoCommentObject objet = new GoCommentObject();
                objet.setAuthor_id(itemComplex.getUid());
                objet.setItem_id(itemComplex.getItem_id());
                objet.setItem_type(itemComplex.getType());
                Event event = Event.create("go_comment").addParams(AppLogger.convertToJson(objet));
                event.addParams("position", "detail_action");
                EventLogger.log(this, event);
            }
            scrollToBottom();
        } else {
            openCommentEditor();
        }

    }

    /**
     * Handles the prompt and light switch clicks: follow the author, open login, or open night
     * settings for a result.
     */
    @Override
    public void onClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 7482, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 7482, new Class[]{View.class}, Void.TYPE);
            return;
        }
        int id = v.getId();
        // The follow uses a track wrapper that adds position follower_only_guide and chains to
        // this page; the bundle flag lets onFollowStateChanged reload after the follow.
        if (id == R.id.tv_setfans) {//setfans
            TrackHandlerWrapper wrapper = new TrackHandlerWrapper() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void handleTrackEvent(Event event) {
                    if(PatchProxy.isSupport(new Object[]{event}, this, changeQuickRedirect, false, 7560, new Class[]{Event.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{event}, this, changeQuickRedirect, false, 7560, new Class[]{Event.class}, Void.TYPE);
                    } else {
                        event.addParams("position", "follower_only_guide");
                    }
                }
            };
            wrapper.setNextHandler(this);
            Bundle bundle = new Bundle();
            bundle.putBoolean(KEY_FOLLOW_USER_FOR_ONLY_FANS, true);
            CMC.getService(IUserService.class).followUser(itemComplex.getProfile().getUid(), wrapper, bundle);
        } else if (id == R.id.tv_login) {//login
            CMC.getService(IAccountService.class).goLoginPage(this, null);
        } else if (id == R.id.iv_light_switch) {
            Intent intent = new Intent(this, NightSettingActivity.class);
            startActivityForResult(intent, REQUEST_CODE_NIGHT_SETTING);
        }
    }

    /**
     * Scrolls the outer view to its end, where the comment list sits.
     */
    private void scrollToBottom() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7483, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 7483, new Class[0], Void.TYPE);
            return;
        }
        mainScrollView.scrollToBottom();
    }

    /**
     * Hides the header first, then shows it only when the item has a collection with both a title
     * and an id, and loads its detail to decide the follow button.
     */
    private void bindCollectionHeader() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7484, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 7484, new Class[0], Void.TYPE);
            return;
        }
        collectionHeader.setVisibility(View.GONE);
        if (itemComplex == null || itemComplex.getCollection_data() == null) {
            return;
        }
        final NovelCollection collection = itemComplex.getCollection_data();
        String name = collection.getTitle();
        // A collection with an empty title or id leaves the header hidden.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(collection.getCollection_id())) {
            return;
        }
        collectionHeader.setVisibility(View.VISIBLE);
        collectionHeader.setOnClickListener(view -> onCollectionClick(collection, view));
        collectionNameView.setText(name);
        loadCollectionDetail(collection);
    }

    final void onCollectionClick(NovelCollection collection, View view) {
        if (PatchProxy.isSupport(new Object[]{collection, view}, this, changeQuickRedirect, false, 7501, new Class[]{NovelCollection.class, View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{collection, view}, this, changeQuickRedirect, false, 7501, new Class[]{NovelCollection.class, View.class}, Void.TYPE);
            return;
        }
        startCollectionDetail(collection);
    }

    /**
     * True only for a non-null user whose uid is the signed-in user's.
     */
    private boolean isSelfUser(User user) {
        if (PatchProxy.isSupport(new Object[]{user}, this, changeQuickRedirect, false, 7485, new Class[]{User.class}, Boolean.TYPE)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[]{user}, this, changeQuickRedirect, false, 7485, new Class[]{User.class}, Boolean.TYPE);
        }
        return user != null && SessionManager.getInstance().isSelf(user.getUid());
    }

    /**
     * Follows the collection; a signed-out user is sent to login with no request. On success the
     * follow controls hide and a toast confirms.
     */
    private void followCollection2(String collectionId) {
        if (PatchProxy.isSupport(new Object[]{collectionId}, this, changeQuickRedirect, false, 7486, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{collectionId}, this, changeQuickRedirect, false, 7486, new Class[]{String.class}, Void.TYPE);
            return;
        }
        if (!SessionManager.getInstance().isLogin()) {
            CMC.getService(IAccountService.class).goLoginPage(MixWebActivity.this, null);
            return;
        }
        SimpleParamsRequest request = SimpleParamsRequest.create()
                .addParams("session_key", SessionManager.getInstance().getUserSession().getToken())
                .addParams("collection_id", collectionId);
        BCYCaller.call(BCYCaller.createService(CollectionApi.class).followCollection(request), new BCYDataCallback<Void>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onDataResult(Void data) {
                if (PatchProxy.isSupport(new Object[]{data}, this, changeQuickRedirect, false, 7562, new Class[]{Object.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{data}, this, changeQuickRedirect, false, 7562, new Class[]{Object.class}, Void.TYPE);
                    return;
                }
                onFollowed(data);
            }

            public void onFollowed(Void data) {
                if (PatchProxy.isSupport(new Object[]{data}, this, changeQuickRedirect, false, 7561, new Class[]{Void.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{data}, this, changeQuickRedirect, false, 7561, new Class[]{Void.class}, Void.TYPE);
                    return;
                }
                collectionFollowGroup.setVisibility(View.GONE);
                Toast.makeText(getContext(),
                        getContext().getString(R.string.collection_toast_tip_followed),
                        Toast.LENGTH_SHORT)
                        .show();
            }
        });
    }

    private void loadCollectionDetail(NovelCollection collection) {
        if (PatchProxy.isSupport(new Object[]{collection}, this, changeQuickRedirect, false, 7487, new Class[]{NovelCollection.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{collection}, this, changeQuickRedirect, false, 7487, new Class[]{NovelCollection.class}, Void.TYPE);
            return;
        }
        // One detail request per page; the flag is cleared when a result or an error arrives.
        if (isLoadingCollection) {
            return;
        }
        isLoadingCollection = true;
        // The follow controls stay hidden until the detail confirms the collection is neither
        // followed nor the viewer's own.
        collectionFollowGroup.setVisibility(View.GONE);
        SimpleParamsRequest paramsRequest = SimpleParamsRequest.create()
                .addParams("session_key", SessionManager.getInstance().getUserSession().getToken())
                .addParams("collection_id", collection.getCollection_id());
        BCYCaller.call(BCYCaller.createService(CollectionApi.class).getCollectionDetail(paramsRequest), new BCYDataCallback<CollectionDetailWrapper>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onDataResult(CollectionDetailWrapper data) {
                if (PatchProxy.isSupport(new Object[]{data}, this, changeQuickRedirect, false, 7564, new Class[]{Object.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{data}, this, changeQuickRedirect, false, 7564, new Class[]{Object.class}, Void.TYPE);
                    return;
                }
                onDetailLoaded(data);
            }

            public void onDetailLoaded(CollectionDetailWrapper result) {
                if (PatchProxy.isSupport(new Object[]{result}, this, changeQuickRedirect, false, 7563, new Class[]{CollectionDetailWrapper.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{result}, this, changeQuickRedirect, false, 7563, new Class[]{CollectionDetailWrapper.class}, Void.TYPE);
                    return;
                }
                isLoadingCollection = false;
                if (result == null || result.getDetail() == null) {
                    return;
                }
                // The followed state from the server is written back to the collection object used
                // by the checks below.
                collection.setFollowed(result.getDetail().getFollowed());
                if (isSelfUser(collection.getUser()) || collection.isFollowed()) {
                    return;
                }
                collectionFollowGroup.setVisibility(View.VISIBLE);
                // Icon and text share one listener so both follow the collection.
                View.OnClickListener followListener = view -> onFollowClick(collection, view);
                View follow = findViewById(R.id.collection_follow_icon);
                if (follow != null) {
                    follow.setOnClickListener(followListener);
                }
                View followText = findViewById(R.id.tv_focus);
                if (followText != null) {
                    followText.setOnClickListener(followListener);
                }
            }

            final void onFollowClick(NovelCollection collection, View view) {
                if (PatchProxy.isSupport(new Object[]{collection, view}, this, changeQuickRedirect, false, 7565, new Class[]{NovelCollection.class, View.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{collection, view}, this, changeQuickRedirect, false, 7565, new Class[]{NovelCollection.class, View.class}, Void.TYPE);
                    return;
                }
                followCollection2(collection.getCollection_id());
            }

            @Override
            public void onDataError(BCYNetError error) {
                isLoadingCollection = false;
            }

        });
    }

    /**
     * Opens the collection detail with source follow_guide; without a user the uid is an empty
     * string.
     */
    private void startCollectionDetail(NovelCollection collection) {
        if (PatchProxy.isSupport(new Object[]{collection}, this, changeQuickRedirect, false, 7488, new Class[]{NovelCollection.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{collection}, this, changeQuickRedirect, false, 7488, new Class[]{NovelCollection.class}, Void.TYPE);
            return;
        }
        User user = collection.getUser();
        String uid = user == null ? "" : user.getUid();
        CMC.getService(ICollectionService.class)
                .startDetail(getContext(),
                        String.valueOf(collection.getCollection_id()),
                        uid, "follow_guide");
    }

    /**
     * Removes a comment and lowers reply_count by the comment plus its replies. Example: a comment
     * with 3 replies lowers the count by 4. With inline comments off only the count and the none
     * row change, using the passed comment; otherwise the comment at index is removed only if
     * index is in range, and the bar count is refreshed in every case.
     */
    private void removeComment(int index, DetailComment parentComment) {
        if (PatchProxy.isSupport(new Object[]{new Integer(index), parentComment}, this, changeQuickRedirect, false, 7489, new Class[]{Integer.TYPE, DetailComment.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(index), parentComment}, this, changeQuickRedirect, false, 7489, new Class[]{Integer.TYPE, DetailComment.class}, Void.TYPE);
            return;
        }
        // With inline comments off there is no list to remove from, so the count comes from the
        // comment passed in.
        if (recommendSource == 0) {
            itemComplex.setReply_count(itemComplex.getReply_count() - parentComment.getComments_count() - 1);
            detailAdapter.notifyItemChanged(detailAdapter.getKindNone());
        } else if (commentList != null && !commentList.isEmpty() && index < commentList.size() && index >= 0) {
            // The count comes from the removed list entry, not from the passed comment.
            int reduced = commentList.remove(index).getComments_count() + 1;
            itemComplex.setReply_count(itemComplex.getReply_count() - reduced);
            if (detailAdapter != null) {
                // 有评论时移除此条评论
                if (recommendSource >= 0) {
                    // Mixed mode refreshes everything, since rows are shared with the feed through
                    // the ConcatAdapter.
                    detailAdapter.notifyDataSetChanged();
                } else {
                    // Comment rows start at getKindFooter(), so a list index maps to that offset
                    // plus index.
                    detailAdapter.notifyItemRemoved(detailAdapter.getKindFooter() + index);
                    detailAdapter.notifyItemRangeChanged(0, detailAdapter.getTotalItemCount());
                }
            }
            // Removing the last comment in comment-only mode switches the header to its empty
            // state.
            if(loadMoreHelper != null && recommendSource < 0 && CollectionUtils.nullOrEmpty(commentList)){
                loadMoreHelper.onHeaderChanged();
            }

        }
        commentBar.updateCommentCount(itemComplex.getReply_count());
    }

    /**
     * Puts a newly written comment at the top of the list; the caller has already raised the reply
     * count.
     */
    private void onNewCommentResult(Intent data) {
        if (PatchProxy.isSupport(new Object[]{data}, this, changeQuickRedirect, false, 7490, new Class[]{Intent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{data}, this, changeQuickRedirect, false, 7490, new Class[]{Intent.class}, Void.TYPE);
            return;
        }
        if (recommendSource == 0) {
            detailAdapter.notifyItemChanged(detailAdapter.getKindNone());
        } else {
            DetailComment value = (DetailComment) data.getSerializableExtra("valueone");
            if (detailAdapter != null) {
                commentList.add(0, value);
                if (recommendSource >= 0) {
                    detailAdapter.notifyDataSetChanged();
                } else {
                    // Comment-only mode inserts the row at the top of the comment rows and clears
                    // the headers, since the list is no longer empty.
                    detailAdapter.notifyItemInserted(detailAdapter.getKindFooter());
                    detailAdapter.notifyItemRangeChanged(0, detailAdapter.getTotalItemCount());
                    loadMoreHelper.clearHeaders();
                }
            }
        }
    }

    /**
     * Adds a reply returned for the comment at valuetwo: the parent's count goes up by one and the
     * reply goes first in its nested list, created if missing.
     */
    private void onReplyResult(Intent data) {
        if (PatchProxy.isSupport(new Object[]{data}, this, changeQuickRedirect, false, 7491, new Class[]{Intent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{data}, this, changeQuickRedirect, false, 7491, new Class[]{Intent.class}, Void.TYPE);
            return;
        }
        if (recommendSource == 0) {
            detailAdapter.notifyItemChanged(detailAdapter.getKindNone());
        } else {
            DetailComment value = (DetailComment) data.getSerializableExtra("valueone");
            int index = data.getIntExtra("valuetwo", -1);
            if (detailAdapter != null) {
                if (index != -1) {
                    DetailComment comment = commentList.get(index);
                    comment.setComments_count(comment.getComments_count() + 1);
                    List<DetailComment> comments = comment.getComments();
                    if (comments == null) {
                        comments = new ArrayList<>();
                        comment.setComments(comments);
                    }
                    comments.add(0, value);
                }
                // Refreshes the parent row, the row after the last comment, and the row before the
                // first comment.
                detailAdapter.notifyItemChanged(detailAdapter.getKindFooter() + index);
                detailAdapter.notifyItemChanged(detailAdapter.getKindFooter() + commentList.size());
                detailAdapter.notifyItemChanged(detailAdapter.getKindFooter() - 1);
            }
        }
    }

    /**
     * Applies an edit result for the comment at valuetwo: a deleted comment is removed, otherwise
     * add_comment_count (default 0) is added to the reply count and the comment at that index is
     * replaced.
     */
    private void onEditCommentResult(Intent data) {
        if (PatchProxy.isSupport(new Object[]{data}, this, changeQuickRedirect, false, 7492, new Class[]{Intent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{data}, this, changeQuickRedirect, false, 7492, new Class[]{Intent.class}, Void.TYPE);
            return;
        }
        DetailComment value = (DetailComment) data.getSerializableExtra("valueone");
        int index = data.getIntExtra("valuetwo", -1);
        if (value == null) {
            return;
        }
        // A missing index (-1) changes nothing.
        if (index >= 0) {
            if (value.isIs_delete()) {
                removeComment(index, value);
            } else {
                if (itemComplex == null) {
                    return;
                }
                int increaseCount = data.getIntExtra("add_comment_count", 0);
                itemComplex.setReply_count(itemComplex.getReply_count() + increaseCount);
                if (recommendSource == 0) {
                    detailAdapter.notifyItemChanged(detailAdapter.getKindNone());
                } else if (index < commentList.size()) {
                    commentList.set(index, value);
                    //跟上面的逻辑一样刷新三处
                    detailAdapter.notifyItemChanged(detailAdapter.getKindFooter() + index);
                    detailAdapter.notifyItemChanged(detailAdapter.getKindFooter() + commentList.size());
                    detailAdapter.notifyItemChanged(detailAdapter.getKindFooter() - 1);
                }
                commentBar.updateCommentCount(itemComplex.getReply_count());
            }
        }
    }

    /**
     * Saves this item's place in its set to the novel history, only with a non-empty set id and a
     * position above 0, under the user id "uid_unknown".
     */
    private void recordViewHistory() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7493, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 7493, new Class[0], Void.TYPE);
            return;
        }
        if (itemComplex == null || itemComplex.getSet_data() == null) {
            return;
        }
        String setId = itemComplex.getSet_data().getItem_set_id();
        int position = itemComplex.getSet_data().getPost_pos();
        if (TextUtils.isEmpty(setId) || position <= 0) {
            return;
        }
        HistoryRecorders.INSTANCE.getNovelRecorder().save(
                new NovelHistoryRecord(setId, position, "uid_unknown")
        );
    }

    /**
     * Routes returned results by request code: 110 reloads or updates the follow state, 200 a
     * reply, 201 a new comment, 202 an edit, the night-setting code redraws the light switch, and
     * 203 replaces the comment list.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PatchProxy.isSupport(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, changeQuickRedirect, false, 7494, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, changeQuickRedirect, false, 7494, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE);
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 110) {
            // A fans-only item reloads the whole detail, since the result may have unlocked it.
            if (itemComplex != null && itemComplex.getStatus() == 4010) {
                initData();
            } else if (itemComplex != null && data != null && resultCode == RESULT_OK) {//follow
                String followstate = data.getStringExtra("valueone");
                itemComplex.getProfile().setFollowstate(followstate);
                floatTopMix.bind(itemComplex, getSourcePageInfo() != null ? getSourcePageInfo().getPageName() : "");
            }
        } else if (requestCode == 200) {      //"返回到详情页面"
            // 1999 marks a reply; the count goes up before onReplyResult updates the rows.
            if (resultCode == 1999) {           //"回复了"
                if (itemComplex != null) {
                    itemComplex.setReply_count(itemComplex.getReply_count() + 1);
                    commentBar.updateCommentCount(itemComplex.getReply_count());
                    onReplyResult(data);
                }
            }
        } else if (requestCode == 201) {
            if (resultCode == 1999) {
                if (itemComplex != null) {
                    itemComplex.setReply_count(itemComplex.getReply_count() + 1);
                    commentBar.updateCommentCount(itemComplex.getReply_count());
                    onNewCommentResult(data);
                    // Scrolls to show the new comment, except when inline comments are off.
                    if (recommendSource != 0) {
                        scrollToBottom();
                    }
                }
            }
        } else if (requestCode == 202) {
            if (resultCode == RESULT_OK) {
                if (data == null) {
                    return;
                }
                onEditCommentResult(data);
            }
        } else if (requestCode == REQUEST_CODE_NIGHT_SETTING) {
            // Runs for any result code, since settings may have changed either way.
            boolean isNight = NightModeUtil.isNightModeOn(this);
            lightSwitchView.setImageResource(isNight ? R.drawable.light_on : R.drawable.light_off);
        } else if (requestCode == 203 && resultCode == RESULT_OK && data != null && itemComplex != null) {
            //添加从评论列表页面的返回值
            List<DetailComment> newCommentList = (List<DetailComment>) data.getSerializableExtra("reply_list");
            // 用返回的数值更新评论数
            itemComplex.setReply_count(data.getIntExtra("reply_count", itemComplex.getReply_count()));
            // The list reference is replaced, so code holding the old list no longer sees changes.
            commentList = newCommentList;
            detailAdapter.setComments(newCommentList);
            commentBar.updateCommentCount(itemComplex.getReply_count());
        }
    }

    /**
     * Tears down the web view, stops the feed, saves the reading offset and unregisters the
     * subscriber before the base class runs.
     */
    @Override
    public void onDestroy() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7495, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 7495, new Class[0], Void.TYPE);
            return;
        }
        // Only a web view still in the layout is torn down; after a render process crash
        // onRenderProcessGone has already removed and destroyed it, so this block is skipped.
        if (webView != null) {
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
                webView.stopLoading();
                webView.removeJavascriptInterface("ImageBridge");
                webView.removeJavascriptInterface("ReaderBridge");
                webView.getSettings().setJavaScriptEnabled(false);
                webView.clearHistory();
                webView.removeAllViews();
                try {
                    webView.destroy();
                } catch (Throwable e) {
                }
            }
        }
        // Null outside mixed mode, where no feed adapter was built.
        if (feedCoreHelper != null) {
            feedCoreHelper.onDestroy();
        }
        // Example: leaving while lastScrollY is 3200 stores 3200, and the next visit to the item
        // scrolls back there in onPageFinished.
        readProgressKV.put(itemId, lastScrollY);
        EventBus.getDefault().unregister(eventSubscriber);
        super.onDestroy();
    }

    /**
     * Adds the item's set id to the base log item when the item belongs to a set.
     */
    @Override
    public LogItem buildLogItem() {
        if(PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7500, new Class[0], LogItem.class)) {
            return (LogItem)PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 7500, new Class[0], LogItem.class);
        } else {
            LogItem item = super.buildLogItem();
            if(itemComplex != null && itemComplex.getSet_data() != null) {
                item.setSetID(itemComplex.getSet_data().getItem_set_id());
            }

            return item;
        }
    }

    /**
     * 无底部（详情）
     * 是否需要阻止点击操作
     */
    private boolean isForbiddenMulti() {
        // Always false, so both bridges allow multi-click.
        return false;
    }

    /**
     * Always consumes the touch, so the progress view blocks taps while it is set as its listener.
     */
    static final boolean consumeTouch(View v, MotionEvent event) {
        return true;
    }

    /**
     * Scrolls to the comments; bindItemContent posts it with a delay for the from-comment entry
     * when inline comments are off.
     */
    final void onCommentBarRefresh(){
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7534, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 7534, new Class[0], Void.TYPE);
        } else {
            scrollToBottom();
        }
    }

    /**
     * Adds a start trace marker before the base handling.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if(PatchProxy.isSupport(new Object[]{new Byte(hasFocus ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 7535, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(hasFocus ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 7535, new Class[]{Boolean.TYPE}, Void.TYPE);
        } else {
            ActivityAgent.onTrace("com.garnomex.biz.item.detail.view.MixWebActivity", "onWindowFocusChanged", true);
            super.onWindowFocusChanged(hasFocus);
        }
    }

    /**
     * 召回区域
     */
    private void showRecommendUsers() {
        // Shows up to 3 recommended users in a sheet after the author is followed. It shows
        // nothing when auto_expand_user_rec is 0 or 1, or when the list is missing or empty.
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7496, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 7496, new Class[0], Void.TYPE);
            return;
        }
        int expandAuto = itemComplex.getAuto_expand_user_rec();
        if (expandAuto == 0 || expandAuto == 1 || itemComplex.getUser_rec() == null || itemComplex.getUser_rec().isEmpty()) {
            return;
        }
        List<RecommendUser> data = itemComplex.getUser_rec();
        // Example: a list of 5 users shows the first 3.
        if (data.size() > 3) {
            data = data.subList(0, 3);
        }
        new RecommendUserSheet(this,"detail", itemComplex.getItem_id(), itemComplex.getUid(), this).onRecommendLoaded(data);
        logRecommendChannelSwitch();
    }

    /**
     * Logs a recommend_channel_switch event for the detail page with direction down, state on and
     * mode auto.
     */
    private void logRecommendChannelSwitch() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7497, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 7497, new Class[0], Void.TYPE);
            return;
        }
        RecommendChannelSwitchObject object = new RecommendChannelSwitchObject(null, "detail", "down", "on", "auto");
        EventLogger.log(this, Event.create("recommend_channel_switch").addParams(AppLogger.convertToJson(object)));
    }

    /**
     * Only for items that forbid right-click: rechecks whether any part of the web view is on
     * screen and updates the window flags when that changes.
     */
    private void updateVisibleRect() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7498, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 7498, new Class[0], Void.TYPE);
            return;
        }
        if (itemComplex == null || itemComplex.getProperties() == null || !itemComplex.getProperties().isForbidden_right_click()) {
            return;
        }
        Rect rect = new Rect();
        // getGlobalVisibleRect returns false when no part of the view is visible.
        boolean visibleGlobally = webView.getGlobalVisibleRect(rect);
        if (isWebVisible != visibleGlobally) {
            isWebVisible = visibleGlobally;
            updateWindowFlags();
        }
    }

    /**
     * Sets or clears FLAG_SECURE from isWebVisible.
     */
    private void updateWindowFlags() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7499, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 7499, new Class[0], Void.TYPE);
            return;
        }
        // Items that allow right-click never have the flag changed here.
        if (itemComplex == null || itemComplex.getProperties() == null || !itemComplex.getProperties().isForbidden_right_click()) {
            return;
        }
        // 正文可见时禁止截屏
        if (isWebVisible) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    /**
     * 关联监听, 方法结构一般是&#064;Subscribe<br>
     * public void name(Params params){}
     */
    public class EventSubscriber {
        public static ChangeQuickRedirect changeQuickRedirect;

        /**
         * Handles like and double-click actions for this item: ignored while the praise animation
         * runs, before the detail loads, or for another item. The item service gets the current
         * liked state and a track wrapper that adds action type and position; a double click also
         * stores false for the guide preference.
         */
        @Subscribe
        public void onDoubleClickLike(final ActionClickInfo click) {
            if (PatchProxy.isSupport(new Object[]{click}, this, changeQuickRedirect, false, 7588, new Class[]{ActionClickInfo.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{click}, this, changeQuickRedirect, false, 7588, new Class[]{ActionClickInfo.class}, Void.TYPE);
                return;
            }
            // Skipping during the praise animation keeps a second tap from liking again
            // mid-animation.
            if (commentBar.isPraiseAnimating() || itemComplex == null || !TextUtils2.isNonEmptyEqual(click.getItemId(), itemComplex.getItem_id())) {
                return;
            }
            TrackHandlerWrapper wrapper = new TrackHandlerWrapper(MixWebActivity.this) {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void handleTrackEvent(Event event) {
                    if(PatchProxy.isSupport(new Object[]{event}, this, changeQuickRedirect, false, 7593, new Class[]{Event.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{event}, this, changeQuickRedirect, false, 7593, new Class[]{Event.class}, Void.TYPE);
                    } else {
                        event.addParams("action_type", click.getActionType());
                        event.addParams("position", click.getPosition());
                    }
                }
            };
            // The current liked state is passed, so the service can toggle from it.
            CMC.getService(IItemService.class).likeItem(MixWebActivity.this, itemComplex.isUser_liked(), itemComplex.getItem_id(), itemComplex.getType(), wrapper);
            if (click.isDoubleClick() && showDoubleClickGuide) {
                SPHelper.putBoolean(MixWebActivity.this, "is_double_click_guide", false);
            }
        }

        /**
         * Flips the local like state for this item and adjusts the count by one. Example: 10
         * likes, not liked, become 11 and liked. Adding a like may show the app score dialog when
         * the window has focus; removing one updates the title bar.
         */
        @Subscribe
        public void onLikeStateChanged(LikeEvent likeEvent) {
            if (PatchProxy.isSupport(new Object[]{likeEvent}, this, changeQuickRedirect, false, 7589, new Class[]{LikeEvent.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{likeEvent}, this, changeQuickRedirect, false, 7589, new Class[]{LikeEvent.class}, Void.TYPE);
                return;
            }
            // Events for other items are ignored.
            if (!TextUtils2.isNonEmptyEqual(likeEvent.getItemId(), itemComplex.getItem_id())) {
                return;
            }
            if (itemComplex.isUser_liked()) {
                itemComplex.setLike_count(itemComplex.getLike_count() - 1);
                itemComplex.setUser_liked(false);
                detailAdapter.notifyItemChanged(detailAdapter.getKindNone(), "payload_avatar_group_remove");
                titleBarWrapper.onUnliked();
            } else {
                itemComplex.setLike_count(itemComplex.getLike_count() + 1);
                itemComplex.setUser_liked(true);
                detailAdapter.notifyItemChanged(detailAdapter.getKindNone(), "payload_avatar_group_add");
                if (hasWindowFocus()) {
                    AppScoreDialog.show(MixWebActivity.this, "item_like", MixWebActivity.this);
                }
            }
            commentBar.togglePraise(itemComplex.isUser_liked());

        }

        /**
         * Forwards a comment-bar action for this item to handleBottomAction.
         */
        @Subscribe
        public void onCommentRefresh(ItemTypePair commentEvent) {
            if (PatchProxy.isSupport(new Object[]{commentEvent}, this, changeQuickRedirect, false, 7590, new Class[]{ItemTypePair.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{commentEvent}, this, changeQuickRedirect, false, 7590, new Class[]{ItemTypePair.class}, Void.TYPE);
                return;
            }
            if (!TextUtils.equals(commentEvent.getItemId(), itemComplex.getItem_id())) {
                return;
            }
            handleBottomAction(commentEvent.getType());
        }

        /**
         * Reloads the detail only for a follow of this item's author that carries the fans-only
         * flag from the prompt's follow button.
         */
        @Subscribe
        public void onFollowStateChanged(FollowRequest followEvent) {
            if (PatchProxy.isSupport(new Object[]{followEvent}, this, changeQuickRedirect, false, 7591, new Class[]{FollowRequest.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{followEvent}, this, changeQuickRedirect, false, 7591, new Class[]{FollowRequest.class}, Void.TYPE);
                return;
            }
            if (itemComplex == null || itemComplex.getProfile() == null
                    || !TextUtils.equals(followEvent.getUserId(), itemComplex.getProfile().getUid())) {
                return;
            }
            // Follows made elsewhere leave the page as it is.
            if (followEvent.getExtraInfo() != null && followEvent.getExtraInfo().getBoolean(KEY_FOLLOW_USER_FOR_ONLY_FANS)) {
                initData();//重新拉取数据
            }
        }

        /**
         * Removes the comment at the event's position, using the event's comment for the counts.
         */
        @Subscribe
        public void onCommentChanged(PositionedComment changeEvent) {
            if (PatchProxy.isSupport(new Object[]{changeEvent}, this, changeQuickRedirect, false, 7592, new Class[]{PositionedComment.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{changeEvent}, this, changeQuickRedirect, false, 7592, new Class[]{PositionedComment.class}, Void.TYPE);
                return;
            }
            removeComment(changeEvent.getPosition(), changeEvent.getDetailComment());
        }
    }
}
