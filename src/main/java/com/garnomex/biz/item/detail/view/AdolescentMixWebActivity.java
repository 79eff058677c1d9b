/*
 * Shows one content item as a bundled web reader page followed by comments and, when
 * recommendSource is 0 or more, a recommend feed, under a header that folds with scrolling.
 * onCreate wires the views and requests the item; handleResult stores it in itemComplex, and
 * setupAdapter with updateStatusViews either shows a login, follow-to-view or locked prompt or
 * binds the header, collection row, lists and WebView. Scroll callbacks move the fold and track
 * how much was seen, which getReadPercent reports and onDestroy saves per item. Comment, like and
 * follow changes arrive via onActivityResult, EventData and an EventBus subscriber.
 */
package com.garnomex.biz.item.detail.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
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

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.calvito.bcywebview.api.CollectionApi;
import com.calvito.bcywebview.base.applog.logger.AppLogger;
import com.calvito.bcywebview.base.applog.logobject.action.GoCommentObject;
import com.calvito.bcywebview.base.applog.logobject.recommend.RecommendChannelSwitchObject;
import com.calvito.bcywebview.base.observer.EventDispatcher;
import com.calvito.bcywebview.base.observer.EventListener;
import com.calvito.bcywebview.base.view.b.ScrollWebView;
import com.calvito.bcywebview.biz.main.mainpage.feed.constants.FeedRepository;
import com.calvito.bcywebview.biz.recommend.usersheet.RecommendUserSheet;
import com.calvito.bcywebview.biz.setting.PreferenceActivity;
import com.garnomex.biz.item.R;
import com.garnomex.biz.item.comment.utils.CommentRequestHelper;
import com.garnomex.biz.item.detail.adapter.DetailCommentAdapter;
import com.garnomex.biz.item.detail.bridge.ContentBridge;
import com.garnomex.biz.item.detail.bridge.ImageBridge;
import com.garnomex.biz.item.detail.view.detailscroll.DetailRecyclerView;
import com.garnomex.biz.item.detail.view.detailscroll.DetailScrollView;
import com.garnomex.biz.item.detail.view.detailscroll.DetailWebView;
import com.garnomex.biz.item.detail.view.wrapper.AdolescentFloatTopMix;
import com.garnomex.biz.item.detail.view.wrapper.TopBarWrapper;
import com.garnomex.biz.item.event.EventData;
import com.garnomex.biz.item.network.ItemApi;
import com.garnomex.biz.item.network.ItemNetwork;
import com.garnomex.commonbiz.auth.security.BcyGuardSecurity;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.comment.PositionedComment;
import com.garnomex.commonbiz.deeplink.DeepLinkDispatcher2;
import com.garnomex.commonbiz.dialog.AppScoreDialog;
import com.garnomex.commonbiz.doublelike.DoubleLikePopup;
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
import com.garnomex.commonbiz.viewpic.GalleryActivity;
import com.garnomex.commonbiz.viewpic.GalleryConfig;
import com.garnomex.commonbiz.viewpic.ViewPicModel;
import com.garnomex.commonbiz.widget.fold.FoldLayout;
import com.garnomex.commonbiz.widget.loading.BcyProgress;
import com.garnomex.commonbiz.widget.loading.ProgressState;
import com.garnomex.commonbiz.widget.recyclerview.concat.ConcatAdapter;
import com.garnomex.commonbiz.widget.recyclerview.listener.OnResultScrollListener;
import com.garnomex.commonbiz.widget.utilbar.ActionClickInfo;
import com.garnomex.commonbiz.widget.utilbar.CommentBar;
import com.garnomex.commonbiz.widget.utilbar.CommentHintType;
import com.garnomex.commonbiz.widget.utilbar.ItemTypePair;
import com.garnomex.design.toast.MyToast;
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
import com.bytedance.article.common.monitor.stack.ErrorLogger;
import com.bytedance.common.utility.Logger;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 *
 * 专为未成年（青少年）准备的详情内容页 Activity
 *
 */

public class AdolescentMixWebActivity extends ItemDetailBaseActivity implements View.OnClickListener, EventListener {
    /**
     * Redirect slot passed to the PatchProxy.proxy calls of the outer class's methods, each with
     * its own integer; when the returned result reports isSupported, the method returns at once
     * and its body is skipped, and methods with a return value hand back the proxy's result
     * instead.
     */
    public static ChangeQuickRedirect patchRedirect8;
    /**
     * Log tag for the Logger.i calls that trace the item-detail load from request to page finish.
     */
    public final static String TAG = "MixWebActivity";
    /**
     * Request code for the settings screen opened from the light switch icon; onActivityResult
     * matches it to redraw the icon for the current night mode.
     */
    public static final int REQUEST_PREFERENCE = 2135;

    /**
     * Bundle key set on the follow request sent from the follow-to-view prompt;
     * EventSubscriber.onFollowRequest reloads the item only when a FollowRequest carries this
     * flag, so other follows of the same author do not trigger a reload.
     */
    private static final String KEY_FOLLOW_USER_FOR_ONLY_FANS = "key_follow_user_for_only_fans_can_browse_in_article";

    private View itemActionTitleView;
    private View authorBarView;
    private CommentBar commentBar;
    private ImageView lightSwitchView;

    private ConstraintLayout collectionHeaderLayout;
    private TextView collectionNameView;
    private Group collectionFollowGroup;
    /**
     * Guard for loadCollectionDetail: set before the request and cleared on both success and
     * error, so a second call while one is in flight returns at once.
     */
    private boolean collectionFollowing;

    private DetailCommentAdapter detailAdapter;

    /**
     * Read in initArgs from preferences with default true; showDoubleClickGuide and the
     * double-click like handler write false to the preference when this is true, but the field
     * keeps the value read at start.
     */
    private boolean doubleClickGuideShown;
    private DoubleLikePopup doubleClickGuide;

    /**
     * Kept after setupWebView so reloadWebView can hand it a new top padding.
     */
    private ContentBridge readerBridge;
    /**
     * Feed adapter for the recommend list, created in setupAdapter only when recommendSource is 0
     * or more; recommendAdapter is its default controller, which receives the feed pages.
     */
    private FeedAdapter recommendController;
    private EventSubscriber eventSubscriber;

    /**
     * Per-item read-progress store keyed by item id, created in onCreate with a name and the limit
     * 200; onPageFinished reads the saved offset and onDestroy writes scrollOffset back.
     */
    private LimitCountKV readProgressStore;
    private int scrollRecord;
    // current offset scrolled by reader, saved as read progress
    private int scrollOffset;
    /**
     * Pixel height the reader currently sees down to; starts at real screen height minus 52dp
     * outside the comment mode and is shifted by updateScrollOffsets.
     */
    private int visibleHeight;
    /**
     * Furthest visible extent reached, the numerator of getReadPercent; updateScrollOffsets only
     * ever raises it, while initArgs and handleCommentPage reset it to the default height.
     */
    private int availableHeight;

    /**
     * Rendered page height minus 52dp, measured in onPageFinished; the denominator of
     * getReadPercent and 0 until the page has finished.
     */
    private int webContentHeight;
    private TextView setFansView;
    private TextView loginView;
    private DetailScrollView scrollView;
    private DetailRecyclerView recyclerView;
    // flag for init visible height while get first ScrollY from scrolling listener
    private boolean scrollStarted;
    /**
     * Page number sent to fetchItemRelative; set to 0 once relation data arrives.
     */
    private int recommendPage = 1;

    /**
     * Smallest WebView scroll position seen; 0 at start or the restored offset after
     * onPageFinished, so updateScrollOffsets counts upward movement only past it.
     */
    private int minScrollOffset;
    /**
     * Largest WebView scroll position seen, starting like minScrollOffset; downward movement
     * counts only past it.
     */
    private int maxScrollOffset;
    protected TopBarWrapper actionTitleWrapper;
    private DetailWebView webView;
    private BcyProgress progressView;
    private FoldLayout foldLayout;
    /**
     * Measured header height plus 4dp, plus the status bar height under a translucent status bar;
     * used as the fold range, as the reader page's top padding and in the one-screen checks of
     * onDetailScroll.
     */
    private int foldHeaderHeight;
    private AdolescentFloatTopMix floatTopMix;
    private ConcatAdapter wrapperAdapter;
    private FeedListController recommendAdapter;
    private LinearLayout needFansLayout;
    private LinearLayout needLoginLayout;
    /**
     * One manager shared by the comment adapter and the recommend feed, so both report impressions
     * through it; paused in onPause and resumed in onResume.
     */
    private ImpressionManager impressionManager = new SimpleImpressionManager();
    /**
     * True while a recommend-feed request runs; loadRecommendFeed returns early while it is set,
     * and both callbacks clear it.
     */
    private boolean recommendLoading = false;
    /**
     * Feeds currently in the recommend list, held alongside the adapter so each new page can be
     * filtered against them.
     */
    private List<Feed> recommendFeeds = new ArrayList<>();

    /**
     * start AdolescentMixWebActivity for result with specific item id
     *
     * @param activity     activity which starts this one
     * @param requestCode  request code of the result
     * @param type         type of item
     * @param itemId       item which needs to show detail
     * @param fromId       action source
     * @param reportParams optional params
     */
    public static void startForResult(Activity activity, int requestCode, String type, String itemId, String fromId, GoDetailOptionalParam reportParams) {
        // When the proxy reports the call as supported, no activity is started.
        if (PatchProxy.proxy(new Object[]{activity, new Integer(requestCode), type, itemId, fromId, reportParams}, null, patchRedirect8, true, 7125).isSupported) {
            return;
        }
        // The extras written here are read back on launch, for example is_from_push in initArgs;
        // without reportParams only type, item id and action source are sent.
        Intent intent = new Intent(activity, AdolescentMixWebActivity.class);
        intent.putExtra("type", type);//通过Intent传递参数type
        intent.putExtra("item_id", itemId);
        intent.putExtra("action_source", fromId);
        if (reportParams != null) {
            intent.putExtra("rule_id", reportParams.getRuleId());
            intent.putExtra("from_comment", reportParams.isFromComment());
            intent.putExtra("from_selected_comment", reportParams.isFromSelectedComment());
            intent.putExtra("history_from_comment", reportParams.isHistoryFromComment());
            intent.putExtra("comment_id", reportParams.getCommentId());
            intent.putExtra("is_from_push", reportParams.isFromPush());
        }
        // The caller's onActivityResult receives the result under requestCode.
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * start AdolescentMixWebActivity with specific item id
     *
     * @param context context which starts this one
     * @param type type of item
     * @param itemId item which needs to show detail
     * @param fromId action source
     * @param reportParams optional params
     * @param isTop whether to clear the activities on top of it
     */
    public static void start(Context context, String type, String itemId, String fromId, GoDetailOptionalParam reportParams, boolean isTop) {
        // The boolean is boxed as a Byte of 1 or 0 to fit the Object[] argument array.
        if (PatchProxy.proxy(new Object[]{context, type, itemId, fromId, reportParams, new Byte(isTop ? (byte) 1 : (byte) 0)}, null, patchRedirect8, true, 7128).isSupported) {
            return;
        }
        Intent intent = new Intent(context, AdolescentMixWebActivity.class);
        intent.putExtra("type", type);//通过Intent传递参数type
        intent.putExtra("item_id", itemId);
        intent.putExtra("action_source", fromId);
        if (reportParams != null) {
            intent.putExtra("rule_id", reportParams.getRuleId());
            intent.putExtra("from_comment", reportParams.isFromComment());
            intent.putExtra("from_selected_comment", reportParams.isFromSelectedComment());
            intent.putExtra("history_from_comment", reportParams.isHistoryFromComment());
            intent.putExtra("comment_id", reportParams.getCommentId());
            intent.putExtra("is_from_push", reportParams.isFromPush());
        }
        // With FLAG_ACTIVITY_CLEAR_TOP, if an instance is already in the task the activities above
        // it are finished rather than a new copy being stacked on top.
        if (isTop) {
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, patchRedirect8, false, 7119).isSupported) {
            return;
        }
        // The onTrace pair marks the start and end of onCreate for the performance agent.
        ActivityAgent.onTrace("com.garnomex.biz.item.detail.view.AdolescentMixWebActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        setContentView(getLayoutInflater().inflate(R.layout.activity_adolescent_mixweb, null));
        readProgressStore = new LimitCountKV("item_detail_read_progress", 200);
        // Order matters: initArgs sets the reading heights from intent flags, initProgressbar must
        // find progressView before loadItem uses it, and initUi must find the views that
        // deleteItem and initAction configure.
        initArgs();
        initProgressbar();
        initUi();
        deleteItem();
        initAction();
        // The first load passes true; retries and reloads go through initData, which passes false.
        loadItem(true);
        // The subscriber object, not the activity, is registered, so its @Subscribe methods
        // receive bottom-action, double-click, like, follow and comment events until onDestroy
        // unregisters it.
        eventSubscriber = new EventSubscriber();
        EventBus.getDefault().register(eventSubscriber);
        BcyGuardSecurity.reportEvent("view_item");
        ActivityAgent.onTrace("com.garnomex.biz.item.detail.view.AdolescentMixWebActivity", "onCreate", false);
    }

    @Override
    public void onStart() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect8, false, 7159).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.item.detail.view.AdolescentMixWebActivity", "onStart", true);
        super.onStart();
        // Runs on every start so the collection row is rebuilt after returning from another
        // screen; on the first start itemComplex is still null and the row just stays hidden.
        bindCollection();
        ActivityAgent.onTrace("com.garnomex.biz.item.detail.view.AdolescentMixWebActivity", "onStart", false);
    }

    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect8, false, 7146).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.item.detail.view.AdolescentMixWebActivity", "onResume", true);
        super.onResume();
        // Re-reads the like state so the comment bar shows the current count and state whenever
        // the activity comes back.
        if (itemComplex != null && commentBar != null) {
            commentBar.updatePraiseState(itemComplex.isUser_liked(), itemComplex.getLike_count());
        }
        // The recommend_user_expand listener is held only while resumed; onPause removes it, so
        // onEvent(int, String, Object) reacts only in that window.
        EventDispatcher.getInstance().addListener("recommend_user_expand", this);
        if (impressionManager != null) {
            impressionManager.resumeImpressions();
        }
        progressView.setVisible(true);
        ActivityAgent.onTrace("com.garnomex.biz.item.detail.view.AdolescentMixWebActivity", "onResume", false);
    }

    @Override
    public void onPause() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect8, false, 7151).isSupported) {
            return;
        }
        super.onPause();
        // A running double-click guide animation is cancelled so it does not continue while
        // paused.
        if (doubleClickGuide != null) {
            doubleClickGuide.cancelAnimation();
        }
        EventDispatcher.getInstance().removeListener("recommend_user_expand", this);
        if (impressionManager != null) {
            impressionManager.pauseImpressions();
        }
        // progressView is hidden while paused and shown again in onResume.
        progressView.setVisible(false);
    }

    /**
     * create progress bar and set callbacks for it.
     */
    @Override
    public void initProgressbar() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect8, false, 7165).isSupported) {
            return;
        }
        progressView = findViewById(R.id.article_detail_progress);
        // A retry tap goes through retryLoad, which resets the state and loads again.
        progressView.setOnRetryListener(view -> retryLoad(view));
    }

    private void retryLoad(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, patchRedirect8, false, 7140).isSupported) {
            return;
        }
        // Marks DONE first; initData then calls loadItem, which sets the state back to ING before
        // the new request.
        progressView.setState(ProgressState.DONE);
        initData();
    }

    @Override
    public void initArgs() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect8, false, 7133).isSupported) {
            return;
        }
        super.initArgs();
        fromSelectedComment = getIntent().getBooleanExtra("is_from_push", false);
        // Defaults to true when the preference has never been written.
        doubleClickGuideShown = SPHelper.getBoolean(this, "is_double_click_guide", true);
        // Opened from the comment area the heights stay 0 until handleCommentPage or scrolling
        // sets them. Otherwise both start at real screen height minus 52dp: on a 2400 px screen at
        // density 3 that is 2400 - 156 = 2244.
        if (!fromCommentFlag) {
            // init available height if is not start from comment area
            availableHeight = visibleHeight = UIUtils.getRealScreenHeight(this) - UIUtils.dip2px(52, this);
        }
    }

    private void toggleTopWork() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect8, false, 7147).isSupported) {
            return;
        }
        // Stable height 0 lets the whole header fold away, and the range is the measured header
        // height, so this must run after measureFoldHeight.
        foldLayout.setStable_height(0);
        foldLayout.setFoldRange(foldHeaderHeight);
    }

    @Override
    public void initUi() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect8, false, 7136).isSupported) {
            return;
        }
        foldLayout = findViewById(R.id.scrollView);
        // The header wrapper gets refreshFoldLayout as its callback to re-measure the header and
        // reset the fold range.
        floatTopMix = new AdolescentFloatTopMix(this, foldLayout, this, () -> refreshFoldLayout());
        recyclerView = findViewById(R.id.recycle);
        commentBar = findViewById(R.id.comment_bar);
        commentBar.setActionListener(action -> onCommentBarAction(action));
        // The bottom margin can only be computed once the comment bar has inflated and has a
        // measured height.
        commentBar.setOnInflateFinished(() -> adjustBottomMargin());
        needFansLayout = findViewById(R.id.ll_needfans);
        needLoginLayout = findViewById(R.id.ll_needlogin);
        setFansView = findViewById(R.id.tv_setfans);
        loginView = findViewById(R.id.tv_login);
        scrollView = findViewById(R.id.main_scroll);
        webView = findViewById(R.id.webview);
        // JavaScript must be on for the bridge interfaces and evaluateJavascript calls set up in
        // setupWebView; LOAD_NO_CACHE makes each load skip the WebView cache.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        itemActionTitleView = findViewById(R.id.item_action_title);
        // Top padding equal to the height from getFringeStatusBarHeight keeps the title bar
        // content below the status bar area.
        itemActionTitleView.setPadding(0, UIUtils.getFringeStatusBarHeight(this), 0, 0);
        actionTitleWrapper = new TopBarWrapper(itemActionTitleView, this);
        authorBarView = findViewById(R.id.author_bar);

        lightSwitchView = findViewById(R.id.iv_light_switch);
        lightSwitchView.setOnClickListener(this);
        boolean isNightMode = NightModeUtil.isNightModeOn(this);
        // The icon follows night mode and is redrawn in onActivityResult after the settings screen
        // returns.
        lightSwitchView.setImageResource(isNightMode ? R.drawable.item_article_detail_settings_dark : R.drawable.item_article_detail_settings);
        collectionHeaderLayout = findViewById(R.id.item_collection_header);
        collectionNameView = findViewById(R.id.collection_name);

        collectionFollowGroup = findViewById(R.id.collection_follow_group);
        // The group ties the follow icon and its text together, so one setVisibility on
        // collectionFollowGroup shows or hides both.
        collectionFollowGroup.setReferencedIds(new int[]{R.id.collection_follow_icon, R.id.tv_focus});
    }

    private void refreshFoldLayout() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect8, false, 7166).isSupported) {
            return;
        }
        // Re-measures before setting the range so the fold matches the header's current content.
        measureFoldHeight();
        foldLayout.setFoldRange(foldHeaderHeight);
    }

    /**
     * Returns Unit.INSTANCE as the Kotlin-style callback expects, after forwarding the action name
     * to handleBottomAction.
     */
    private Unit onCommentBarAction(String action) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{action}, this, patchRedirect8, false, 7153);
        if (proxyResult.isSupported) {
            return (Unit) proxyResult.result;
        }
        handleBottomAction(action);
        return Unit.INSTANCE;
    }

    private Unit adjustBottomMargin() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, patchRedirect8, false, 7124);
        if (proxyResult.isSupported) {
            return (Unit) proxyResult.result;
        }
        // Only without the recommend feed (recommendSource below 0) is the scroll view lifted
        // above the comment bar; with the feed, the scroll listener hides and shows the bar
        // instead. The cast requires the scroll view's parent to use RelativeLayout params.
        if (recommendSource < 0) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
            lp.bottomMargin = commentBar.getMeasuredHeight();
            scrollView.setLayoutParams(lp);
        }
        return Unit.INSTANCE;
    }

    /**
     * Example: availableHeight 2244 and webContentHeight 4488 give 0.5. Before onPageFinished sets
     * webContentHeight the denominator is 0, and float division then yields Infinity, or NaN when
     * availableHeight is also 0.
     */
    @Override
    public float getReadPercent() {
        //阅读进度不以往上滚的部分为准，向上快速浏览过程中，不能把滚过的部分也算入已读
        // 分子为可见页面底部高度，分母为整个页面高度，可以获得阅读的高度百分比
        return (float) availableHeight / (float) webContentHeight;
    }


    /**
     * Configures the comment and feed RecyclerView: a SafeLinearLayoutManager with smooth
     * scrollbar and auto-measure, fixed size, and nested scrolling turned off.
     */
    private void deleteItem() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect8, false, 7131).isSupported) {
            return;
        }
        LinearLayoutManager layoutManager = new SafeLinearLayoutManager(this);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        // Turning off change animations stops the cross-fade that notifyItemChanged would
        // otherwise play, for example on the like payload updates of the avatar row.
        RecyclerView.ItemAnimator def = recyclerView.getItemAnimator();
        if (def instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) def).setSupportsChangeAnimations(false);
        }
    }

    /**
     * load comments sorted by the given type
     *
     * @param extra sort type
     */
    private void repostItem(String extra) {
        // Loads one page of comments with the sort named in extra; the page number comes from
        // sortType.
        if (PatchProxy.proxy(new Object[]{extra}, this, patchRedirect8, false, 7156).isSupported) {
            return;
        }
        // With recommendSource 0 nothing is fetched, matching the other comment handlers, which
        // only refresh the getKindNone row in that mode.
        if (recommendSource == 0) {
            return;
        }
        boolean isForbidden = itemComplex.extraProperties != null && itemComplex.extraProperties.getItemCommentDisabled();//是否关闭评论
        if (isFinishing() || isForbidden) {
            return;
        }
        //网络获取评论
        ItemApi apiService = BCYCaller.getService(ItemApi.class);
        if (apiService == null) {
            return;
        }
        // p carries sortType as the page and sort carries the sort name such as hot; limit is
        // added only for a positive recommendSource, so a negative value sends no limit.
        SimpleParamsRequest simpleParamsRequest = SimpleParamsRequest.create()
                .addParams("session_key", SessionManager.getInstance().getUserSession().getToken())
                .addParams("item_id", itemId)
                .addParams("p", sortType)
                .addParams("sort", extra);
        if (recommendSource > 0) {
            simpleParamsRequest.addParams("limit", recommendSource);
        }
        BCYCaller.call(apiService.getItemReply(simpleParamsRequest), new BCYDataCallback<List<DetailComment>>() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onDataResult(List<DetailComment> result) {
                handleComments(result);
            }

            @Override
            public void onDataError(BCYNetError error) {

            }

            public void handleComments(List<DetailComment> result) {
                if (PatchProxy.proxy(new Object[]{result}, this, patchRedirect, false, 7088).isSupported) {
                    return;
                }
                try {
                    // Page 1 replaces the list and later pages append; a sort switch in onEvent
                    // sets sortType to 1, so the old comments are cleared before the new ones are
                    // added.
                    CommentRequestHelper.parseCommentList(result);
                    if (sortType == 1) {
                        commentList.clear();
                    }
                    commentList.addAll(result);
                    // For the hot sort the first comment becomes detailComment; an empty list
                    // leaves the previous value.
                    if ("hot".equals(extra) && !commentList.isEmpty()) {
                        detailComment = commentList.get(0);
                    }
                    if (detailAdapter != null) {
                        detailAdapter.setSortType(extra);
                        detailAdapter.notifyDataSetChanged();
                    }
                    // The page number is passed on so only the first page triggers the landing
                    // scroll or editor.
                    handleCommentPage(sortType);
                } catch (Exception e) {
                    // Parse or binding errors are caught here and only printed, so the list keeps
                    // its previous rows.
                    e.printStackTrace();
                }
            }
        });
    }

    private void handleCommentPage(int page) {
        if (PatchProxy.proxy(new Object[]{new Integer(page)}, this, patchRedirect8, false, 7170).isSupported) {
            return;
        }
        // Landing actions run once, after the first page of comments; any later page returns here.
        switch (page) {
            case 1:
                break;
            default:
                return;
        }
        if (fromSelectedCommentFlag) {//跳转呼吸灯
            scrollToComments();
            return;
        }
        // Unlike the selected-comment case this does not return, so the fromCommentFlag block
        // below can still log and scroll or open the editor.
        if (fromHistoryComment) {
            scrollToComments();
        }
        if (fromCommentFlag) {//跳到写评论
            Event event = Event.create("go_comment");
            event.addParams("position", "card_action");
            EventLogger.log(this, event);
            // With no replies there is nothing to scroll to, so the editor opens and both reading
            // heights get the unscrolled default that initArgs skipped in this mode.
            if (itemComplex.getReply_count() == 0) {
                openCommentEditor();
                availableHeight = visibleHeight = UIUtils.getRealScreenHeight(this) - UIUtils.dip2px(52, this);//可见区域还没有滚动的时候高度就是默认高度
            } else {
                scrollToComments();
            }
        }
    }


    /**
     * 根据item_id获取item内容
     */
    @Override
    public void initData() {
        // Reload path used by retry, follow results and the follow-to-view event; it runs the same
        // request with first set to false.
        if (PatchProxy.proxy(new Object[0], this, patchRedirect8, false, 7184).isSupported) {
            return;
        }
        loadItem(false);
    }

    public void loadItem(boolean first) {
        if (PatchProxy.proxy(new Object[]{new Byte(first ? (byte) 1 : (byte) 0)}, this, patchRedirect8, false, 7192).isSupported) {
            return;
        }
        //初始化progress
        progressView.setState(ProgressState.ING);
        // While loading, consumeTouch swallows every touch on the progress view so the content
        // beneath cannot be used; the TracedTask runs the request and routes a thrown exception to
        // onItemLoadFailed.
        progressView.setOnTouchListener(AdolescentMixWebActivity::consumeTouch);
        //获取网络数据
        TracedTask.create(() -> requestItemDetail(first))
                .setExceptionListener(this::onItemLoadFailed)
                .execute();
    }

    private void requestItemDetail(boolean first) {
        if (PatchProxy.proxy(new Object[]{new Byte(first ? (byte) 1 : (byte) 0)}, this, patchRedirect8, false, 7157).isSupported) {
            return;
        }
        com.calvito.bcywebview.net.ItemApi apiService = BCYCaller.getService(com.calvito.bcywebview.net.ItemApi.class);
        if (apiService == null) {
            return;
        }
        //网络获取详情事件
        SimpleParamsRequest simpleParamsRequest = SimpleParamsRequest.create()
                .addParams("session_key", SessionManager.getInstance().getUserSession().getToken())
                .addParams("item_id", itemId);
        Logger.i(TAG, "init data start");
        // The result lambda carries the first flag through to setupAdapter.
        BCYCaller.call(apiService.getItemDetail(simpleParamsRequest), result -> onItemDetailResult(first, result));
    }

    private void onItemDetailResult(boolean first, BCYResult result) {
        if (PatchProxy.proxy(new Object[]{new Byte(first ? (byte) 1 : (byte) 0), result}, this, patchRedirect8, false, 7126).isSupported) {
            return;
        }
        Logger.i(TAG, "init data got result");
        // A response arriving after the activity began finishing is dropped, so no views of a
        // closing screen are touched.
        if (AdolescentMixWebActivity.this.isFinishing()) {
            return;
        }
        processResult(result, first);
        // recordFirstViewTime runs after the result is handled, whatever its status.
        recordFirstViewTime();
    }

    private void onItemLoadFailed(Throwable exception) {
        if (PatchProxy.proxy(new Object[]{exception}, this, patchRedirect8, false, 7127).isSupported) {
            return;
        }
        Logger.i(TAG, "init data failed exception");
        // Shows the failed state with the default text, from which the user can retry.
        initAspectInfo();
        BcyExceptionMonitor.ensureNotReachHere(exception);
    }

    private void favorItem() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect8, false, 7121).isSupported) {
            return;
        }
        // Only marks the progress view DONE; called when the page has finished loading or when a
        // login or follow prompt is shown.
        progressView.setState(ProgressState.DONE);
    }

    private void initAspectInfo() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect8, false, 7193).isSupported) {
            return;
        }
        // resetFailText clears a message set earlier by repostFromShare before FAIL is shown.
        progressView.resetFailText();
        progressView.setState(ProgressState.FAIL);
    }

    private void repostFromShare(String extra) {
        if (PatchProxy.proxy(new Object[]{extra}, this, patchRedirect8, false, 7117).isSupported) {
            return;
        }
        // Shows FAIL with a custom message, such as the content-not-exist or lock text.
        progressView.setFailMessage(extra);
        progressView.setState(ProgressState.FAIL);
    }

    //处理网络返回数据的方法
    private void processResult(BCYResult<BaseDataResponse<Complex>> result, boolean first) {
        if (PatchProxy.proxy(new Object[]{result, new Byte(first ? (byte) 1 : (byte) 0)}, this, patchRedirect8, false, 7122).isSupported) {
            return;
        }
        // Wrapped in its own TracedTask so an exception thrown while binding reaches onError and
        // ends in the failed state.
        TracedTask.create(() -> handleResult(result, first))
                .setExceptionListener(this::onError)
                .execute();
    }

    private void handleResult(BCYResult result, boolean first) {
        if (PatchProxy.proxy(new Object[]{result, new Byte(first ? (byte) 1 : (byte) 0)}, this, patchRedirect8, false, 7168).isSupported) {
            return;
        }
        // Only a successful call is read; a failed call shows the retry state.
        if (result.isSuccess()) {
            Complex item = ((BaseDataResponse<Complex>) result.getResponse()).getData();
            // checkVisibility runs before the status switch; when it fails the activity is already
            // finishing and the forbidden-item page has been opened, so nothing else is bound.
            boolean pass = checkVisibility(item);
            if (!pass) {
                return;
            }
            switch (((BaseDataResponse) result.getResponse()).getStatus()) {
                // Statuses 1 and 4010 keep the returned item; both go through setupAdapter, and
                // for 4010 updateStatusViews then shows the follow-to-view prompt instead of the
                // content.
                case 1:
                case 4010:
                    itemComplex = (item);
                    itemComplex.setStatus(((BaseDataResponse) result.getResponse()).getStatus());
                    setupAdapter(first);
                    actionTitleWrapper.bind(itemComplex, this);
                    break;
                case 4000:
                    // Statuses 4000 and 4050 use an empty Complex holding only the status that
                    // updateStatusViews switches on.
                    itemComplex = new Complex();
                    itemComplex.setStatus(4000);
                    updateStatusViews();
                    break;
                case 4050:
                    itemComplex = new Complex();
                    itemComplex.setStatus(4050);
                    updateStatusViews();
                    break;
                case 21:
                    initAspectInfo();
                    break;
                case 110:
                    initAspectInfo();
                    break;
                case 140:
                case 120:
                    // These statuses show the content-not-exist message and a toast, then close
                    // the activity.
                    repostFromShare(getString(R.string.content_not_exist));
                    MyToast.show(this, getString(R.string.content_not_exist));
                    finish();
                    break;
                case 540001:
                    repostFromShare(getString(R.string.content_not_exist));
                    MyToast.show(this, getString(R.string.content_not_exist));
                    finish();
                    break;
                default:
                    initAspectInfo();
                    break;
            }
        } else {
            initAspectInfo();
        }
    }

    private void onError(Throwable exception) {
        if (PatchProxy.proxy(new Object[]{exception}, this, patchRedirect8, false, 7185).isSupported) {
            return;
        }
        initAspectInfo();
        // The item id goes to the error log so the failure can be tied to the content.
        ErrorLogger.logError("itemID = " + itemId);
    }

    public boolean checkVisibility(Complex item) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{item}, this, patchRedirect8, false, 7162);
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        // A null item passes; any visibleStatus other than 1 closes this screen and hands the item
        // id to the item service's forbidden-detail page.
        if (item != null && item.visibleStatus != 1) {
            finish();
            IItemService itemService = CMC.getService(IItemService.class);
            itemService.goForbiddenItemDetail(this, item.getItem_id());
            return false;
        } else {
            return true;
        }
    }

    private void setupAdapter(boolean first) {
        if (PatchProxy.proxy(new Object[]{new Byte(first ? (byte) 1 : (byte) 0)}, this, patchRedirect8, false, 7144).isSupported) {
            return;
        }
        // A non-zero visible level only adds a toast; binding continues.
        if (itemComplex.getVisibleLevel() != 0) {
            MyToast.show(getString(R.string.item_self_visible));
        }
        // With no comment list and the comment flag set, the scroll is posted with a 500 ms delay
        // instead of waiting for a first comment page, since repostItem fetches nothing in this
        // mode.
        if (recommendSource == 0 && fromCommentFlag) {
            BcyHandlers.main().postDelayed(() -> scrollToComments(), 500);
        }
        detailAdapter = new DetailCommentAdapter(this, this.itemComplex, this.commentList,
                itemComplex.getUid(), recommendSource, this);
        // The adapter starts on the hot sort and reports impressions through the shared manager.
        detailAdapter.setSortType("hot");
        detailAdapter.bindImpressionManager(impressionManager);
        // A recommendSource of 0 or more appends the feed after the comments: ConcatAdapter lists
        // detailAdapter first, so feed rows begin at detailAdapter.getItemCount(), the index the
        // scroll listener checks to hide the comment bar. Below 0 the comments stand alone.
        if (recommendSource >= 0) {
            ArrayList delegates = new ArrayList<>(FeedDelegateFactory.delegates(true, true));
            TrackHandlerWrapper handlerWrapper = new TrackHandlerWrapper(this) {
                public static ChangeQuickRedirect patchRedirect;

                @Override
                public void handleTrackEvent(Event event) {
                    if (PatchProxy.proxy(new Object[]{event}, this, patchRedirect, false, 7096).isSupported) {
                        return;
                    }
                    // Every event tracked from the feed gets the position detail_recommend.
                    event.addParams("position", "detail_recommend");
                }
            };
            // Feed load-more goes to loadMoreRecommend, the same path as reaching the list bottom.
            recommendController = new FeedAdapter(new ListContext(this, handlerWrapper ,impressionManager), delegates)
                    .setLoadMoreEnabled(true, () -> onRecommendLoadMore());
            recommendController.onCreate();
            recommendAdapter = recommendController.getDefaultController();
            wrapperAdapter = new ConcatAdapter(detailAdapter, recommendController);
            recyclerView.setAdapter(wrapperAdapter);
        } else {
            recyclerView.setAdapter(detailAdapter);
        }
        // updateStatusViews runs last, after the adapters exist, because its default branch loads
        // the first feed page into recommendAdapter.
        reportGoDetail();
        updateStatusViews();
    }

    private Unit onRecommendLoadMore() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, patchRedirect8, false, 7142);
        if (proxyResult.isSupported) {
            return (Unit) proxyResult.result;
        }
        loadMoreRecommend();
        return Unit.INSTANCE;
    }

    private void updateStatusViews() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect8, false, 7134).isSupported) {
            return;
        }
        // Called from setupAdapter and directly for statuses 4000 and 4050; a null item is
        // ignored.
        if (itemComplex == null) {
            return;
        }
        switch (itemComplex.getStatus()) {
            case 4000://未登录
                needLoginLayout.setVisibility(View.VISIBLE);
                loginView.setOnClickListener(this);
                // favorItem ends the loading state so the prompt can be used.
                favorItem();
                break;
            case 4010://关注可见
                needFansLayout.setVisibility(View.VISIBLE);
                setFansView.setOnClickListener(this);
                favorItem();
                break;
            case 4050://不允许查看
                repostFromShare(getString(R.string.lock));
                break;
            // Any other status renders the content. Order matters: the header is bound and
            // measured before setupWebView passes foldHeaderHeight to ContentBridge and before
            // toggleTopWork sets it as the fold range.
            default:
                bindHeaderViews();
                bindCollection();
                measureFoldHeight();
                // The feed is used when recommendSource is 0 or more; otherwise related items are
                // fetched into the comment adapter.
                if (recommendSource >= 0) {
                    loadRecommendFeed(true);
                } else {
                    loadRecommendRelation();
                }
                setupWebView();
                toggleTopWork();
                bindComplexRecord();
                showHistory();
                break;
        }
    }

    private void loadRecommendRelation() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect8, false, 7191).isSupported) {
            return;
        }
        ItemNetwork.fetchItemRelative(itemId, null, recommendPage, new BCYDataCallback<Complex>() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onDataResult(Complex result) {
                onRelationLoaded(result);
            }

            @Override
            public void onDataError(BCYNetError error) {

            }

            public void onRelationLoaded(Complex result) {
                if (PatchProxy.proxy(new Object[]{result}, this, patchRedirect, false, 7097).isSupported) {
                    return;
                }
                // Stops if the screen is closing or the item or comment adapter are not set yet.
                if (isFinishing() || itemComplex == null || detailAdapter == null) {
                    return;
                }
                // Only the relation data is copied into the current item; filterRecommendTags runs
                // before row 2 of the comment adapter is refreshed.
                itemComplex.setRecommend_rela(result.getRecommend_rela());
                filterRecommendTags();
                detailAdapter.notifyItemChanged(2);
                recommendPage = 0;     //翻页完毕，停止请求
            }
        });
    }

    private void loadRecommendFeed(boolean clear) {
        if (PatchProxy.proxy(new Object[]{new Byte(clear ? (byte) 1 : (byte) 0)}, this, patchRedirect8, false, 7148).isSupported) {
            return;
        }
        // One request at a time: a scroll to the bottom during a load does nothing.
        if (recommendLoading) {
            return;
        }
        recommendLoading = true;
        //网络获取推荐
        ItemApi apiService = BCYCaller.getService(ItemApi.class);
        if (apiService == null) {
            return;
        }
        FeedRequest request = new FeedRequest();
        // The request carries the session token, the current item id and the feed service's
        // instant log.
        request.token = SessionManager.getInstance().getUserSession().getToken();
        request.itemId = (itemId);
        request.instantLog = CMC.getService(IFeedService.class).getInstantLog();
        BCYCaller.call(apiService.getRecommendFeed(request), new BCYDataCallback<List<Feed>>() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onDataResult(List<Feed> result) {
                handleRecommendFeeds(result);
            }

            public void handleRecommendFeeds(List<Feed> result) {
                if (PatchProxy.proxy(new Object[]{result}, this, patchRedirect, false, 7098).isSupported) {
                    return;
                }
                recommendLoading = false;
                // filterFeeds receives the new page together with the feeds already held, so each
                // page is checked against what is shown.
                final List<Feed> feedList = FeedRepository.filterFeeds(result, recommendFeeds);
                // With clear (the first load) the filtered page replaces both the held list and
                // the adapter contents; otherwise it is appended to both. A null filtered list
                // leaves recommendFeeds unchanged but is still handed to the adapter.
                if (clear) {
                    if (feedList != null) {
                        recommendFeeds.clear();
                        recommendFeeds.addAll(feedList);
                    }
                    recommendAdapter.replaceFeeds(feedList);
                } else {
                    if (feedList != null) {
                        recommendFeeds.addAll(feedList);
                    }
                    recommendAdapter.appendFeeds(feedList);
                }
            }

            @Override
            public void onDataError(BCYNetError error) {
                if (PatchProxy.proxy(new Object[]{error}, this, patchRedirect, false, 7099).isSupported) {
                    return;
                }
                // The base error handling runs first, then the guard is cleared so a later scroll
                // can try again.
                super.onDataError(error);
                recommendLoading = false;
            }
        });

    }

    private void loadMoreRecommend() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect8, false, 7172).isSupported) {
            return;
        }
        // Shows the adapter's load-more state, then requests the next page in append mode.
        recommendAdapter.onLoadMoreStart();
        loadRecommendFeed(false);
    }

    private void measureFoldHeight() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect8, false, 7195).isSupported) {
            return;
        }
        // The header is measured off-screen with the screen width as an upper bound and unbounded
        // height, giving its natural height.
        foldLayout.measure(
                View.MeasureSpec.makeMeasureSpec(UIUtils.getScreenWidth(this), View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // 这里+4dp相当于给了个MARGIN
        foldHeaderHeight = foldLayout.getMeasuredHeight() + UIUtils.dip2px(4, this);
        // Example at density 3: a measured 300 px gives 300 + 12 = 312, and a 72 px status bar
        // under a translucent status bar raises it to 384.
        if (DeviceIdUtils.isTranslucentStatus()) {
            foldHeaderHeight = foldHeaderHeight + UIUtils.getStatusBarHeight(this);
        }
    }

    private void bindHeaderViews() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect8, false, 7129).isSupported) {
            return;
        }
        // Hides both prompts in case an earlier load showed one, for example when a reload after
        // following turns a 4010 item into readable content.
        needFansLayout.setVisibility(View.GONE);
        needLoginLayout.setVisibility(View.GONE);
        // Passes the source page name, or an empty string when there is no source page info.
        floatTopMix.bindData(itemComplex, getSourcePageInfo() == null ? "" :
                getSourcePageInfo().getPageName());

        boolean isCommentForbidden = itemComplex.extraProperties != null && itemComplex.extraProperties.getItemCommentDisabled();//是否关闭评论
        // The favored flag is a string, so only the exact text true counts as favored.
        commentBar.bindData(itemComplex.getItem_id(), isCommentForbidden, itemComplex.getReply_count(), itemComplex.isUser_liked(), itemComplex.getLike_count(), Objects.equals(itemComplex.getUser_favored(), "true"), itemComplex.getFavor_num(), CommentHintType.COMMENT);
    }

    private void setupWebView() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect8, false, 7194).isSupported) {
            return;
        }
        // Long presses are intercepted only when the item forbids right click;
        // onDeleteDialogAction then shows a cannot-save toast and consumes the press.
        if (itemComplex.getProperties().isForbidden_right_click()) {
            webView.setOnLongClickListener(this::onDeleteDialogAction);
        }
        // The header wrapper becomes visible only once the content is set up to render.
        floatTopMix.getRootView().setVisibility(View.VISIBLE);
        // ContentBridge gets the header height, the same value reloadWebView later passes to
        // setTopPadding, and a callback that loads comments when none are loaded yet.
        readerBridge = new ContentBridge(this,
                foldHeaderHeight,
                () -> loadCommentsIfEmpty());
        readerBridge.setComplex(this.itemComplex);
        readerBridge.setWebView(webView);
        // A double tap on the text shows the heart animation and, when the item is not yet liked,
        // posts a double_click ActionClickInfo that EventSubscriber.onDoubleClickEvent turns into
        // a like; on a liked item only the animation shows. Single taps do nothing.
        readerBridge.setClickListener(new MultiClickListener() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void multiClick(View self) {
                if (PatchProxy.proxy(new Object[]{self}, this, patchRedirect, false, 7100).isSupported) {
                    return;
                }
                postWebViewAction();
                if (itemComplex != null && !itemComplex.isUser_liked()) {
                    EventBus.getDefault().post(new ActionClickInfo("double_click", null, true, itemComplex.getItem_id()));
                }
            }

            @Override
            public void oneClick(View self) {

            }
        }.setForbiddenMulti(isMultiClickForbidden()));
        final ImageBridge imageBridge = new ImageBridge(this);
        imageBridge.setComplex(itemComplex);
        imageBridge.setWebView(webView);
        imageBridge.setClickListener(new MultiClickListener() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void oneClick(View self) {
                if (PatchProxy.proxy(new Object[]{self}, this, patchRedirect, false, 7101).isSupported) {
                    return;
                }
                // Parses the bridge's image string as a JSON array of URLs, builds one gallery
                // entry per URL with downloads blocked when the item forbids right click, and
                // opens the gallery at the tapped index.
                Gson gson = new Gson();
                String image = imageBridge.getImageUrl();
                final List<String> list = gson.fromJson(image, new TypeToken<List<String>>() {
                }.getType());
                final ArrayList<ViewPicModel> models = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    models.add(new ViewPicModel.Builder()
                            .withPath(list.get(i))
                            .withForbidDownload(itemComplex.getProperties().isForbidden_right_click()).getModel());
                }
                GalleryActivity.start(AdolescentMixWebActivity.this, new GalleryConfig.Builder().setViewPicModels(models).setIndex(imageBridge.getImageIndex()).build());
            }

            @Override
            public void multiClick(View self) {
                if (PatchProxy.proxy(new Object[]{self}, this, patchRedirect, false, 7102).isSupported) {
                    return;
                }
                // A double tap on an image behaves like one on the text: animation, plus a like
                // event when not yet liked.
                postWebViewAction();
                if (itemComplex != null && !itemComplex.isUser_liked()) {
                    EventBus.getDefault().post(new ActionClickInfo("double_click", null, true, itemComplex.getItem_id()));
                }
            }
        }.setForbiddenMulti(isMultiClickForbidden()));

        imageBridge.setCallback(new ImageBridge.ImageCallback() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onImageLoaded(String webId, String imageId) {
                if (PatchProxy.proxy(new Object[]{webId, imageId}, this, patchRedirect, false, 7103).isSupported) {
                    return;
                }
                // Image callbacks are posted to the main handler because WebView methods such as
                // evaluateJavascript must run on the UI thread.
                BcyHandlers.main().post(() -> notifyImageLoaded(webId, imageId));
            }

            private void notifyImageLoaded(String webId, String imageId) {
                if (PatchProxy.proxy(new Object[]{webId, imageId}, this, patchRedirect, false, 7105).isSupported) {
                    return;
                }
                // Skips the call once the activity is finishing or the view is gone.
                if (isFinishing() || webView == null) {
                    return;
                }
                // Tells the page's onImageLoadSuccess function which placeholder and image
                // finished, with both ids inserted as single-quoted string arguments.
                webView.evaluateJavascript("javascript:onImageLoadSuccess('" + webId + "','" + imageId + "')", null);
            }

            @Override
            public void onImageFailed(String imageId) {
                if (PatchProxy.proxy(new Object[]{imageId}, this, patchRedirect, false, 7104).isSupported) {
                    return;
                }
                BcyHandlers.main().post(() -> notifyImageFailed(imageId));
            }

            private void notifyImageFailed(String imageId) {
                if (PatchProxy.proxy(new Object[]{imageId}, this, patchRedirect, false, 7106).isSupported) {
                    return;
                }
                if (isFinishing() || webView == null) {
                    return;
                }
                // Tells the page's onImageLoadFailed function which image id failed.
                webView.evaluateJavascript("javascript:onImageLoadFailed('" + imageId + "')", null);
            }
        });
        // Both interfaces are added before loadUrl; a WebView exposes added interfaces to pages
        // from the next load on, so the reader page sees them as ImageBridge and ReaderBridge.
        webView.addJavascriptInterface(imageBridge, "ImageBridge");
        this.webView.addJavascriptInterface(readerBridge, "ReaderBridge");
        webView.setWebViewClient(new WebViewClient() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
                // When the renderer process is gone, the WebView is detached and destroyed and
                // true is returned; returning false would let the app process be killed along with
                // the renderer.
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                view.destroy();
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{view, url}, this, patchRedirect, false, 7109);
                if (proxyResult.isSupported) {
                    return (boolean) proxyResult.result;
                }
                // Links starting with http, which includes https, go to the deep-link dispatcher;
                // if that throws, openWebLink opens them in the app's web view. Other schemes are
                // dropped.
                if (url.startsWith("http")) {
                    try {
                        DeepLinkDispatcher2.openDeepLink(AdolescentMixWebActivity.this, Uri.parse(url), true);
                    } catch (Exception e) {
                        openWebLink(url);
                    }
                }
                // Always true, so the reader page itself never navigates away.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (PatchProxy.proxy(new Object[]{view, url}, this, patchRedirect, false, 7108).isSupported) {
                    return;
                }
                // Measuring with unspecified sizes gives the full content height; for example 5000
                // px at density 3 makes webContentHeight 5000 - 156 = 4844.
                webView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                webContentHeight = webView.getMeasuredHeight() - UIUtils.dip2px(52, AdolescentMixWebActivity.this);
                // A saved offset above 0 is restored, and both scroll bounds start there so
                // updateScrollOffsets counts only new ground beyond it.
                int progress = readProgressStore.getInt(itemId);
                if (progress > 0) {
                    webView.scrollToOffset(progress);
                    minScrollOffset = progress;
                    maxScrollOffset = progress;
                }
                Logger.i(TAG, "init data on page finished");
                // The progress view leaves the loading state only now that the page has rendered.
                favorItem();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (PatchProxy.proxy(new Object[]{view, request, error}, this, patchRedirect, false, 7107).isSupported) {
                    return;
                }
                super.onReceivedError(view, request, error);
                Logger.i(TAG, "init data on received error");
                // This callback covers every resource the page requests, not only the main page,
                // and any error switches the progress view to FAIL.
                initAspectInfo();
            }
        });
        // The URL carries no item data; the bridges set up above hold the item for the page.
        webView.loadUrl("file:///android_asset/webview/html/reader.html");
    }

    private boolean onDeleteDialogAction(View view) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{view}, this, patchRedirect8, false, 7152);
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        MyToast.show(this, getString(R.string.cant_save));
        // Returning true consumes the long press so no default handling follows.
        return true;
    }

    private void loadCommentsIfEmpty() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect8, false, 7173).isSupported) {
            return;
        }
        // Comments are requested only if none are loaded, and the request is posted to the main
        // handler so it and the adapter updates it causes run on the main thread whichever thread
        // the bridge calls from.
        if (CollectionUtils.nullOrEmpty(commentList)) {
            BcyHandlers.main().post(() -> reloadComments());
        }
    }

    private void reloadComments() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect8, false, 7158).isSupported) {
            return;
        }
        // Reuses the current replyType as the sort.
        this.repostItem(replyType);
    }

    private void postWebViewAction() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect8, false, 7120).isSupported) {
            return;
        }
        if (webView == null) {
            return;
        }
        // Posted to the WebView's queue so the popup shows on the UI thread after the current
        // touch handling.
        webView.post(() -> showDoubleClickGuide());
    }

    private void showDoubleClickGuide() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect8, false, 7149).isSupported) {
            return;
        }
        // The popup is created once and reused on later double taps.
        if (doubleClickGuide == null) {
            doubleClickGuide = DoubleLikePopup.create();
            doubleClickGuide.setScaleOutOnEnd(true);
            doubleClickGuide.setScale(0.8f);
        }
        doubleClickGuide.show(webView);
        // The preference is written false the first time the guide shows; the field keeps its
        // start value.
        if (doubleClickGuideShown) {
            SPHelper.putBoolean(this, "is_double_click_guide", false);
        }
    }

    @Override
    public void initAction() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect8, false, 7137).isSupported) {
            return;
        }
        // The follow prompt's button gets its listener here as well as in updateStatusViews.
        setFansView.setOnClickListener(this);
        // Outer detail-view scrolling is handled by onDetailScroll.
        scrollView.setOnDetailScrollListener((y, dy) -> onDetailScroll(y, dy));
        //监听WebView的滚动事件
        webView.setOnScrollChangedCallback(new ScrollWebView.OnScrollChangedCallback() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onReachBottom() {

            }

            @Override
            public void onScrolled(int x, int y, int oldx, int oldy) {
                if (PatchProxy.proxy(new Object[]{new Integer(x), new Integer(y), new Integer(oldx), new Integer(oldy)}, this, patchRedirect, false, 7110).isSupported) {
                    return;
                }
                // when oldY > 0, moving down webView
                if (oldy > 0) {
                    // With a positive previous position the fold is moved by oldy; at or below 0
                    // it moves only while the pull-down distance is smaller than the header, so a
                    // pull past the header height does not drag it further.
                    foldLayout.moveFold(oldy);
                } else {
                    // scrollY is negative when pull down, if scrollY abs value less than headerheight, scroll headerView.
                    if (Math.abs(y) < foldHeaderHeight) {
                        foldLayout.moveFold(oldy);
                    }
                }
                // The latest y is what onDestroy saves as read progress.
                AdolescentMixWebActivity.this.scrollOffset = y;
                // Offset tracking runs after the fold is moved in both branches.
                updateScrollOffsets(y, oldy);
            }

            @Override
            public void onReachTop() {

            }
        });
        recyclerView.addOnScrollListener(new OnResultScrollListener() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onScrolled(RecyclerView recyclerView1, int dx, int dy) {
                if (PatchProxy.proxy(new Object[]{recyclerView1, new Integer(dx), new Integer(dy)}, this, patchRedirect, false, 7089).isSupported) {
                    return;
                }
                super.onScrolled(recyclerView1, dx, dy);
                // Relies on the LinearLayoutManager installed in deleteItem.
                int firstVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                if (recommendSource >= 0) {
                    // Once the first visible row is past the comment adapter's rows only feed
                    // shows, so the comment bar hides; with 12 comment rows, position 12 hides it
                    // and 11 shows it.
                    if (firstVisibleItem >= detailAdapter.getItemCount()) {
                        commentBar.hideBar();
                    } else {
                        commentBar.showBar();
                    }
                }
            }

            @Override
            public void onTop() {
                if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 7090).isSupported) {
                    return;
                }
                super.onTop();
            }

            @Override
            public void onBottom() {
                if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 7091).isSupported) {
                    return;
                }
                super.onBottom();
                // Reaching the bottom loads the next feed page; the guard in loadRecommendFeed
                // drops repeated bottom hits during a load.
                if (recommendSource >= 0) {
                    loadMoreRecommend();
                }
            }
        });
        // A second listener is added next to the first, so both get every scroll.
        recyclerView.addOnScrollListener(new FpsPageScrollListener(this));
    }

    private void onDetailScroll(int y, int dy) {
        if (PatchProxy.proxy(new Object[]{new Integer(y), new Integer(dy)}, this, patchRedirect8, false, 7176).isSupported) {
            return;
        }
        // In the comment mode outer scrolling also updates the reading offsets; otherwise only
        // WebView scrolls do.
        if (fromCommentFlag) {
            updateScrollOffsets(y, dy);
        }
        // The fold follows outer scrolling only when the page content fits within one screen plus
        // the header.
        boolean lessThanOneScreen = webView.getcomputeVerticalScrollRange() <= UIUtils.getScreenHeight(AdolescentMixWebActivity.this) + foldHeaderHeight;
        if (lessThanOneScreen) {
            if (dy > 0) {
                // when dy > 0, moving down detail
                foldLayout.moveFold(dy);
            } else {
                // dy < 0, moving up detail
                // do not move header out screen when webVeiw scroll range less than one screen
                int maxScrollY = UIUtils.getScreenHeight(AdolescentMixWebActivity.this) + foldHeaderHeight - webView.getcomputeVerticalScrollRange();
                // Example: screen 2000, header 300 and range 1500 give maxScrollY 800, so upward
                // moves shift the fold only while the absolute y stays below 800.
                if (Math.abs(y) < maxScrollY) {
                    foldLayout.moveFold(dy);
                }
            }
        }
    }

    private void updateScrollOffsets(int y, int dy) {
        if (fromCommentFlag) {
            // Comment mode starts counting on the first move with dy below 0, then subtracts dy
            // from visibleHeight and raises availableHeight to any new maximum: visibleHeight 0
            // with dy -400 gives 400, and availableHeight becomes 400.
            if (dy < 0) {
                // current mode is show comment area fromCommentFlag, should none while scroll up
                scrollStarted = true;
            }
            if (!scrollStarted) {
                return;
            }
            visibleHeight -= dy;
            if (visibleHeight > availableHeight) {
                availableHeight = visibleHeight;
            }
        } else {
            // The first call in normal mode only sets the flag; its delta is not counted.
            if (!scrollStarted) {
                scrollStarted = true;
                return;
            }

            // y increase when swipe up
            if (dy > 0 && y > maxScrollOffset) {
                // Example: bounds 0 and 0, y 30 with dy 30 raises maxScrollOffset to 30 and adds
                // 30 to both heights; moving back to y 10 changes nothing, since 10 is inside the
                // seen range.
                maxScrollOffset = y;
                visibleHeight += dy;
                availableHeight += dy;
                // y decrease when swipe down
            } else if (dy < 0 && y < minScrollOffset) {
                // Reached only below the lower bound, which is above 0 only after a restored
                // offset: from 800, y 700 with dy -100 sets the bound to 700 and adds 100 to both
                // heights, so new ground in either direction counts as read.
                minScrollOffset = y;
                visibleHeight -= dy;
                availableHeight -= dy;
            }
        }
    }

    private void openWebLink(String web) {
        if (PatchProxy.proxy(new Object[]{web}, this, patchRedirect8, false, 7167).isSupported) {
            return;
        }
        String link;
        // The 7-character prefix bcyapp_ is stripped before the link goes to the web view service.
        if (web.startsWith("bcyapp_")) { //地址前缀为bcyapp_
            link = web.substring(7);
        } else {
            link = web;
        }
        IWebService webService = CMC.getService(IWebService.class);
        webService.startWebView(this, link);
    }

    @Override
    public void onEvent(EventData event) {
        if (PatchProxy.proxy(new Object[]{event}, this, patchRedirect8, false, 7197).isSupported) {
            return;
        }
        // The base handler runs first; this override adds the comment sort and follow cases.
        super.onEvent(event);
        switch (event.getKey()) {
            case "comment_refresh_event":
                String type = (String) event.getArgs()[0];
                // A new sort type restarts at page 1, which clears the list in repostItem, records
                // the branch page as hot or new, and reloads; repeating the current type does
                // nothing.
                if (!TextUtils2.isNonEmptyEqual(replyType, type)) {
                    sortType = 1;
                    this.replyType = type;
                    if (currentPageInfo != null) {
                        currentPageInfo.setBranchPage(TextUtils2.isNonEmptyEqual(type, "hot") ? "hot" : "new");
                    }
                    repostItem(type);
                }
                break;
            case "follow_event": {
                boolean isFollow = (boolean) event.getArgs()[0];
                floatTopMix.setFocusStatus(isFollow);
                actionTitleWrapper.updateFollowState(isFollow);
                // Following, unlike unfollowing, may open the recommend-user sheet.
                if (isFollow) {
                    showRecommendUsers();
                }
                break;
            }
            default:
                break;
        }
    }


    @Override
    public void onEvent(final int whatEvent, String who, Object arg) {
        if (PatchProxy.proxy(new Object[]{new Integer(whatEvent), who, arg}, this, patchRedirect8, false, 7177).isSupported) {
            return;
        }
        // Only event 3 is handled, and any failure while reloading is swallowed.
        if (whatEvent == 3) {
            try {
                reloadWebView();
            } catch (Throwable throwable) {
            }
        }
    }

    private void reloadWebView() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect8, false, 7186).isSupported) {
            return;
        }
        // The header is measured again and its height handed to the reader bridge before the
        // reload, so the reloaded page uses the new value.
        measureFoldHeight();
        readerBridge.setTopPadding(foldHeaderHeight);
        webView.reload();
    }


    private void handleBottomAction(String action) {
        if (PatchProxy.proxy(new Object[]{action}, this, patchRedirect8, false, 7130).isSupported) {
            return;
        }
        if (itemComplex == null) {
            return;
        }
        // Go-comment with at least one reply scrolls to the comments; any other action, or
        // go-comment with no replies, opens the comment editor.
        if ("bottom_action_go_comment".equals(action) && itemComplex.getReply_count() != 0) {
            // The go_comment event is logged only when a comment list is in use.
            if (recommendSource != 0) {
                GoCommentObject goCommentObject = new GoCommentObject();
                goCommentObject.setAuthor_id(itemComplex.getUid());
                goCommentObject.setItem_id(itemComplex.getItem_id());
                goCommentObject.setItem_type(itemComplex.getType());
                Event event = Event.create("go_comment").addParams(AppLogger.convertToJson(goCommentObject));
                event.addParams("position", "detail_action");
                EventLogger.log(this, event);
            }
            scrollToComments();
        } else {
            openCommentEditor();
        }
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, patchRedirect8, false, 7183).isSupported) {
            return;
        }
        int id = v.getId();
        // The follow request carries KEY_FOLLOW_USER_FOR_ONLY_FANS, which
        // EventSubscriber.onFollowRequest looks for to reload the item; tracked events get the
        // position follower_only_guide and then go on to this activity as the next handler.
        if (id == R.id.tv_setfans) {
            TrackHandlerWrapper wrapper = new TrackHandlerWrapper() {
                public static ChangeQuickRedirect patchRedirect;

                @Override
                public void handleTrackEvent(Event event) {
                    if (PatchProxy.proxy(new Object[]{event}, this, patchRedirect, false, 7092).isSupported) {
                        return;
                    }
                    event.addParams("position", "follower_only_guide");
                }
            };
            wrapper.setNextHandler(AdolescentMixWebActivity.this);
            Bundle bundle = new Bundle();
            bundle.putBoolean(KEY_FOLLOW_USER_FOR_ONLY_FANS, true);
            IUserService userService = CMC.getService(IUserService.class);
            userService.followUser(itemComplex.getProfile().getUid(), wrapper, bundle);
        } else if (id == R.id.tv_login) {
            IAccountService accountService = CMC.getService(IAccountService.class);
            accountService.goLoginPage(AdolescentMixWebActivity.this, null);
        } else if (id == R.id.iv_light_switch) {
            // Returns through onActivityResult with REQUEST_PREFERENCE, where the icon is redrawn.
            startActivityForResult(new Intent(AdolescentMixWebActivity.this, PreferenceActivity.class), REQUEST_PREFERENCE);
        }

    }


    private void scrollToComments() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect8, false, 7179).isSupported) {
            return;
        }
        // Every jump to the comments in this class goes through this call.
        scrollView.scrollToBottom();
    }

    private void bindCollection() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect8, false, 7160).isSupported) {
            return;
        }
        // Hidden first so an earlier binding never lingers; shown again only when the item has a
        // collection with both a title and an id.
        collectionHeaderLayout.setVisibility(View.GONE);
        if (itemComplex == null || itemComplex.getCollection_data() == null) {
            return;
        }

        final NovelCollection collection = itemComplex.getCollection_data();
        String collectionName = collection.getTitle();
        if (TextUtils.isEmpty(collectionName) || TextUtils.isEmpty(collection.getCollection_id())) {
            return;
        }
        collectionHeaderLayout.setVisibility(View.VISIBLE);

        collectionHeaderLayout.setOnClickListener(v -> onCollectionClick(collection, v));
        collectionNameView.setText(collectionName);
        // The follow button state comes from a separate collection detail request.
        loadCollectionDetail(collection);
    }

    private void onCollectionClick(NovelCollection collection, View v) {
        if (PatchProxy.proxy(new Object[]{collection, v}, this, patchRedirect8, false, 7132).isSupported) {
            return;
        }
        openCollectionDetail(collection);
    }

    private boolean isSelfUser(User user) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{user}, this, patchRedirect8, false, 7189);
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        // A null user is not counted as the current user, so the follow button may still show.
        if (user == null) {
            return false;
        }
        return SessionManager.getInstance().isSelf(user.getUid());
    }

    private void followCollection3(String id) {
        if (PatchProxy.proxy(new Object[]{id}, this, patchRedirect8, false, 7139).isSupported) {
            return;
        }
        // Logged-out users are sent to login instead of following.
        if (!SessionManager.getInstance().isLogin()) {
            CMC.getService(IAccountService.class).goLoginPage(this, null);
            return;
        }
        ICollectionService collectionService = CMC.getService(ICollectionService.class);
        collectionService.followCollection(id, this, new ICollectionService.FollowListener() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onSelect(String collectionId) {

            }

            @Override
            public void onReset() {
                if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 7093).isSupported) {
                    return;
                }
                // onReset hides the follow controls and shows the followed toast; onSelect does
                // nothing.
                collectionFollowGroup.setVisibility(View.GONE);
                MyToast.show(getContext().getString(R.string.collection_toast_tip_followed));
            }
        });
    }

    private void loadCollectionDetail(NovelCollection collection) {
        if (PatchProxy.proxy(new Object[]{collection}, this, patchRedirect8, false, 7141).isSupported) {
            return;
        }
        // Only one collection request runs at a time. The flag is cleared when the request ends.
        if (collectionFollowing) {
            return;
        }
        collectionFollowing = true;
        // The follow controls stay hidden until the response shows the collection is neither
        // followed nor owned by the current user.
        collectionFollowGroup.setVisibility(View.GONE);
        SimpleParamsRequest request = SimpleParamsRequest.create()
                .addParams("session_key", SessionManager.getInstance().getUserSession().getToken())
                .addParams("collection_id", collection.getCollection_id());

        BCYCaller.call(BCYCaller.createService(CollectionApi.class).getCollectionDetail(request), new BCYDataCallback<CollectionDetailWrapper>() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onDataResult(CollectionDetailWrapper result) {
                handleCollectionDetail(result);
            }

            @Override
            public void onDataError(BCYNetError error) {
                collectionFollowing = false;
            }

            public void handleCollectionDetail(CollectionDetailWrapper result) {
                if (PatchProxy.proxy(new Object[]{result}, this, patchRedirect, false, 7094).isSupported) {
                    return;
                }
                collectionFollowing = false;
                if (result == null || result.getDetail() == null) {
                    return;
                }
                // The server's followed flag is written into the collection object before the
                // check below.
                collection.setFollowed(result.getDetail().getFollowed());
                if (isSelfUser(collection.getUser()) || collection.isFollowed()) {
                    return;
                }
                collectionFollowGroup.setVisibility(View.VISIBLE);
                // The icon and text share one listener; each view is looked up and wired only if
                // present.
                View.OnClickListener listener = v -> onFollowClick(collection, v);
                View iconView = findViewById(R.id.collection_follow_icon);
                if (iconView != null) {
                    iconView.setOnClickListener(listener);
                }

                View followView = findViewById(R.id.tv_focus);
                if (followView != null) {
                    followView.setOnClickListener(listener);
                }
            }

            private void onFollowClick(NovelCollection collection, View v) {
                if (PatchProxy.proxy(new Object[]{collection, v}, this, patchRedirect, false, 7095).isSupported) {
                    return;
                }
                followCollection3(collection.getCollection_id());
            }
        });
    }

    private void openCollectionDetail(NovelCollection collection) {
        if (PatchProxy.proxy(new Object[]{collection}, this, patchRedirect8, false, 7143).isSupported) {
            return;
        }
        User user = collection.getUser();
        // A missing owner is sent as an empty uid.
        String uid = user == null ? "" : user.getUid();
        ICollectionService collectionService = CMC.getService(ICollectionService.class);
        collectionService.startDetail(getContext(), String.valueOf(collection.getCollection_id()), uid, "follow_guide");
    }

    /**
     * remove a comments
     *
     * @param position index of the removed comment
     * @param comment the removed comment
     */
    private void removeComment(int position, DetailComment comment) {
        if (PatchProxy.proxy(new Object[]{new Integer(position), comment}, this, patchRedirect8, false, 7150).isSupported) {
            return;
        }

        // Without a comment list only the total changes: the comment's own reply count plus 1 is
        // taken off, so 3 replies remove 4, and the getKindNone row is refreshed.
        if (recommendSource == 0) {
            itemComplex.setReply_count(itemComplex.getReply_count() - comment.getComments_count() - 1);
            detailAdapter.notifyItemChanged(detailAdapter.getKindNone());
        } else if (commentList != null && !commentList.isEmpty() && position < commentList.size() && position >= 0) {
            // Runs only for an index inside commentList; other indexes change nothing except the
            // comment bar count below.
            DetailComment toRemove = commentList.remove(position);
            int deleteNum = toRemove.getComments_count() + 1;
            itemComplex.setReply_count(itemComplex.getReply_count() - deleteNum);
            if (detailAdapter != null) {
                // With the ConcatAdapter the whole comment adapter is redrawn; alone it gets a
                // remove at the index offset by getKindFooter, then a refresh of all rows.
                if (recommendSource >= 0) {
                    detailAdapter.notifyDataSetChanged();
                } else {
                    detailAdapter.notifyItemRemoved(position + detailAdapter.getKindFooter());
                    detailAdapter.notifyItemRangeChanged(0, detailAdapter.getTotalItemCount());
                }
            }
        }
        commentBar.updateCommentCount(itemComplex.getReply_count());
    }

    private void onCommentAdded(Intent data) {
        if (PatchProxy.proxy(new Object[]{data}, this, patchRedirect8, false, 7123).isSupported) {
            return;
        }
        // In the no-list mode only the getKindNone row is refreshed and the new comment is not
        // stored.
        if (recommendSource == 0) {
            detailAdapter.notifyItemChanged(detailAdapter.getKindNone());
            return;
        }
        DetailComment comment = (DetailComment) data.getSerializableExtra("valueone");
        if (detailAdapter != null) {
            // New comments go first in the list; with the feed attached the adapter redraws fully,
            // alone it inserts at getKindFooter, the adapter position of list index 0.
            commentList.add(0, comment);
            if (recommendSource >= 0) {
                detailAdapter.notifyDataSetChanged();
            } else {
                detailAdapter.notifyItemInserted(detailAdapter.getKindFooter());
                detailAdapter.notifyItemRangeChanged(0, detailAdapter.getTotalItemCount());
            }
        }
    }

    private void onReplyAdded(Intent data) {
        if (PatchProxy.proxy(new Object[]{data}, this, patchRedirect8, false, 7164).isSupported) {
            return;
        }
        if (recommendSource == 0) {
            detailAdapter.notifyItemChanged(detailAdapter.getKindNone());
            return;
        }
        DetailComment comment = (DetailComment) data.getSerializableExtra("valueone");
        // valuetwo is the parent comment's list index; -1 means none, so no parent changes, though
        // the rows are still refreshed.
        int position = data.getIntExtra("valuetwo", -1);
        if (detailAdapter != null) {
            if (position != -1) {
                // The parent's reply count goes up by one and the reply is put first in its reply
                // list, which is created when missing.
                DetailComment oldDetailComment = commentList.get(position);
                int reply_count = oldDetailComment.getComments_count();
                oldDetailComment.setComments_count(reply_count + 1);
                List<DetailComment> comments = oldDetailComment.getComments();
                if (comments == null) {
                    comments = new ArrayList<>();
                    oldDetailComment.setComments(comments);
                }
                comments.add(0, comment);
            }
            // Refreshes the parent row, the row just after the last comment and the row just
            // before the first one, all offset by getKindFooter.
            detailAdapter.notifyItemChanged(position + detailAdapter.getKindFooter());
            detailAdapter.notifyItemChanged(commentList.size() + detailAdapter.getKindFooter());
            detailAdapter.notifyItemChanged(detailAdapter.getKindFooter() - 1);
        }
    }

    /**
     * update comment or reply data, called when comment be edited, for both main comment and sub comment
     *
     * @param data new comment
     */
    private void onCommentEdited(Intent data) {
        if (PatchProxy.proxy(new Object[]{data}, this, patchRedirect8, false, 7163).isSupported) {
            return;
        }
        DetailComment comment = (DetailComment) data.getSerializableExtra("valueone");
        int position = data.getIntExtra("valuetwo", -1);
        if (comment == null) {
            return;
        }
        // A negative index ends here, so edits without a position are ignored.
        if (position < 0) return;
        // A comment returned as deleted goes through the same removal as a deletion event.
        if (comment.isIs_delete()) {
            removeComment(position, comment);
        } else {
            if (itemComplex == null) return;
            // add_comment_count is a delta added to the total, 0 when absent.
            int add_comment_count = data.getIntExtra("add_comment_count", 0);
            itemComplex.setReply_count(itemComplex.getReply_count() + add_comment_count);
            if (recommendSource == 0) {
                detailAdapter.notifyItemChanged(detailAdapter.getKindNone());
            } else if (position < commentList.size()) {
                commentList.set(position, comment);
                detailAdapter.notifyItemChanged(position + detailAdapter.getKindFooter());
                detailAdapter.notifyItemChanged(commentList.size() + detailAdapter.getKindFooter());
                detailAdapter.notifyItemChanged(detailAdapter.getKindFooter() - 1);
            }
            commentBar.updateCommentCount(itemComplex.getReply_count());
        }
    }

    private void bindComplexRecord() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect8, false, 7145).isSupported) {
            return;
        }
        // Only items that belong to a set are recorded; the set id must be non-empty and the
        // position above 0.
        if (itemComplex == null || itemComplex.getSet_data() == null) {
            return;
        }
        final String complexId = itemComplex.getSet_data().getItem_set_id();
        final int pos = itemComplex.getSet_data().getPost_pos();
        if (TextUtils.isEmpty(complexId) || pos <= 0) {
            return;
        }
        // The history record is saved with the uid text uid_unknown.
        HistoryRecorders.INSTANCE.getNovelRecorder().save(new NovelHistoryRecord(complexId, pos, "uid_unknown"));
    }

    /**
     * handle the results of follow, comment, reply and setting pages
     *
     * @param requestCode which page the result comes from
     * @param resultCode whether succeed or not
     * @param data contents to be updated
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PatchProxy.proxy(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, patchRedirect8, false, 7174).isSupported) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 110) {  //关注数据未刷新
            // For a 4010 item, returning from this request reloads the whole item; otherwise a
            // successful result with data just writes the returned follow state into the author
            // profile and rebinds the header.
            if (itemComplex != null && itemComplex.getStatus() == 4010) {
                initData();
            } else {
                if (itemComplex != null) {
                    if (data != null && resultCode == RESULT_OK) {
                        String state = data.getStringExtra("valueone");
                        itemComplex.getProfile().setFollowstate(state);
                        floatTopMix.bindData(itemComplex,getSourcePageInfo() == null ? "" :
                                getSourcePageInfo().getPageName());
                    }
                }
            }
        } else if (requestCode == 200 && resultCode == 1999) {    //回复数据返回
            // Requests 200 and 201 with result 1999 both raise the total by one before the list
            // handlers run; only a new top-level comment then scrolls to the comments, and only
            // when a list is in use.
            if (itemComplex != null) {
                itemComplex.setReply_count(itemComplex.getReply_count() + 1);
                commentBar.updateCommentCount(itemComplex.getReply_count());
                onReplyAdded(data);
            }
        } else if (requestCode == 201 && resultCode == 1999) {    //评论数据返回
            if (itemComplex != null) {
                itemComplex.setReply_count(itemComplex.getReply_count() + 1);
                commentBar.updateCommentCount(itemComplex.getReply_count());
                onCommentAdded(data);
                if (recommendSource != 0) {
                    scrollToComments();
                }
            }
        } else if (requestCode == 202 && resultCode == RESULT_OK) {// means comment has been edited
            if (data == null) {
                return;
            }
            onCommentEdited(data);
        } else if (requestCode == REQUEST_PREFERENCE) {
            boolean isNightMode = NightModeUtil.isNightModeOn(this);
            lightSwitchView.setImageResource(isNightMode ? R.drawable.item_article_detail_settings_dark : R.drawable.item_article_detail_settings);
        } else if (requestCode == 203 && resultCode == RESULT_OK && data != null && itemComplex != null) {
            // Request 203 replaces the comment list with the returned one and takes the total from
            // reply_count, keeping the old total when the extra is absent.
            List<DetailComment> list = (List<DetailComment>) data.getSerializableExtra("reply_list");
            int replyCount = data.getIntExtra("reply_count", itemComplex.getReply_count());
            itemComplex.setReply_count(replyCount);
            commentList = list;
            detailAdapter.setComments(list);
            commentBar.updateCommentCount(itemComplex.getReply_count());
        }

    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect8, false, 7175).isSupported) {
            return;
        }
        // The WebView is detached first, then loading is stopped, bridges removed, JavaScript
        // turned off and history and children cleared before destroy, whose errors are ignored. A
        // WebView with no parent is left alone, which includes one already destroyed in
        // onRenderProcessGone.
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
                } catch (Throwable throwable) {
                    // ignore
                }
            }
        }
        // The feed adapter exists only if setupAdapter created it.
        if (recommendController != null) recommendController.onDestroy();
        // The last WebView scroll y is saved under the item id and read back in onPageFinished on
        // the next visit.
        readProgressStore.put(itemId, scrollOffset);
        EventBus.getDefault().unregister(eventSubscriber);
        super.onDestroy();
    }

    private void showRecommendUsers() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect8, false, 7196).isSupported) {
            return;
        }
        int autoExpand = itemComplex.getAuto_expand_user_rec();
        // Auto-expand values 0 and 1 show nothing; other values open the sheet with at most three
        // users, so five users are cut to the first three.
        if (autoExpand == 0 || autoExpand == 1) {
            return;
        }
        List<RecommendUser> list = itemComplex.getUser_rec();
        if (list == null || list.isEmpty()) {
            return;
        }
        if (list.size() > 3) {
            list = list.subList(0, 3);
        }
        new RecommendUserSheet(AdolescentMixWebActivity.this, "detail", itemComplex.getItem_id(), itemComplex.getUid(), this).onRecommendLoaded(list);
        // The automatic opening is logged as a recommend channel switch.
        logChannelSwitch();
    }

    private void logChannelSwitch() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect8, false, 7180).isSupported) {
            return;
        }
        RecommendChannelSwitchObject object = new RecommendChannelSwitchObject(null, "detail", "down", "on", "auto");
        EventLogger.log(this, Event.create("recommend_channel_switch").addParams(AppLogger.convertToJson(object)));
    }

    @Override
    public LogItem buildLogItem() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, patchRedirect8, false, 7118);
        if (proxyResult.isSupported) {
            return (LogItem) proxyResult.result;
        }
        LogItem log = super.buildLogItem();
        // The log item gains the set id when the item belongs to a set.
        if (itemComplex != null && itemComplex.getSet_data() != null) {
            log.setSetID(itemComplex.getSet_data().getItem_set_id());
        }
        return log;
    }

    /**
     * Always true, so both bridge click listeners get setForbiddenMulti(true).
     */
    private boolean isMultiClickForbidden() {
        return true;
    }

    /**
     * EventBus subscriber registered in onCreate and unregistered in onDestroy; its handlers act
     * only when the event names the current item, except onCommentEvent, which takes any
     * positioned comment.
     */
    public class EventSubscriber {
        public static ChangeQuickRedirect patchRedirect;

        @Subscribe
        public void onBottomActionEvent(ItemTypePair it) {
            if (PatchProxy.proxy(new Object[]{it}, this, patchRedirect, false, 7115).isSupported) {
                return;
            }
            // Bottom-bar actions for other items are ignored.
            if (itemComplex != null && TextUtils.equals(it.getItemId(), itemComplex.getItem_id())) {
                handleBottomAction(it.getType());
            }
        }

        @Subscribe
        public void onDoubleClickEvent(ActionClickInfo info) {
            if (PatchProxy.proxy(new Object[]{info}, this, patchRedirect, false, 7113).isSupported) {
                return;
            }
            // Skips while the praise animation runs, before the item has loaded, or for another
            // item's event.
            if (commentBar.isPraiseAnimating() || itemComplex == null || !TextUtils2.isNonEmptyEqual(info.getItemId(), itemComplex.getItem_id())) {
                return;
            }

            // Tracked like events get action_type and position taken from the click info.
            TrackHandlerWrapper addTrackContext = new TrackHandlerWrapper(AdolescentMixWebActivity.this) {
                public static ChangeQuickRedirect patchRedirect;

                @Override
                public void handleTrackEvent(Event event) {
                    if (PatchProxy.proxy(new Object[]{event}, this, patchRedirect, false, 7111).isSupported) {
                        return;
                    }
                    event.addParams("action_type", info.getActionType());
                    event.addParams("position", info.getPosition());
                }
            };
            // The like call receives the current liked state; the local count and state are not
            // changed here but in onLikeEvent.
            CMC.getService(IItemService.class).likeItem(AdolescentMixWebActivity.this, itemComplex.isUser_liked(), itemComplex.getItem_id(), itemComplex.getType(), addTrackContext);

            // A double-tap like also writes the guide preference false.
            if (info.isDoubleClick() && doubleClickGuideShown) {
                SPHelper.putBoolean(AdolescentMixWebActivity.this, "is_double_click_guide", false);
            }
        }

        @Subscribe
        public void onLikeEvent(LikeEvent event) {
            if (PatchProxy.proxy(new Object[]{event}, this, patchRedirect, false, 7114).isSupported) {
                return;
            }
            if (itemComplex == null || !TextUtils2.isNonEmptyEqual(event.getItemId(), itemComplex.getItem_id())) {
                return;
            }

            // Toggles locally: a liked item with 10 likes becomes unliked with 9, an unliked one
            // becomes liked with 11. Unliking refreshes the avatar row with the remove payload and
            // shows the repost tip; liking uses the add payload and may show the app score dialog
            // when the window has focus.
            if (itemComplex.isUser_liked()) {
                itemComplex.setLike_count(itemComplex.getLike_count() - 1);
                itemComplex.setUser_liked(false);
                detailAdapter.notifyItemChanged(detailAdapter.getKindNone(), "payload_avatar_group_remove");
                actionTitleWrapper.showRepostTip();
            } else {
                itemComplex.setLike_count(itemComplex.getLike_count() + 1);
                itemComplex.setUser_liked(true);
                detailAdapter.notifyItemChanged(detailAdapter.getKindNone(), "payload_avatar_group_add");
                if (hasWindowFocus()) {
                    AppScoreDialog.Companion.show(AdolescentMixWebActivity.this, "item_like", AdolescentMixWebActivity.this);
                }
            }
            // The comment bar's praise icon follows the new state.
            commentBar.togglePraise(itemComplex.isUser_liked());
        }

        @Subscribe
        public void onFollowRequest(FollowRequest event) {
            if (PatchProxy.proxy(new Object[]{event}, this, patchRedirect, false, 7116).isSupported) {
                return;
            }
            // Reloads only for the item's author and only when the request carries the
            // follow-to-view flag set in onClick.
            if (itemComplex.getProfile() != null && TextUtils.equals(event.getUserId(), itemComplex.getProfile().getUid()) && event.getExtraInfo() != null && event.getExtraInfo().getBoolean(KEY_FOLLOW_USER_FOR_ONLY_FANS)) {
                initData();
            }
        }

        @Subscribe
        public void onCommentEvent(PositionedComment e) {
            if (PatchProxy.proxy(new Object[]{e}, this, patchRedirect, false, 7112).isSupported) {
                return;
            }
            // Removes the comment at the event's index through the same path as an edit marked
            // deleted.
            removeComment(e.getPosition(), e.getDetailComment());
        }
    }

    /**
     * Touch listener for the loading overlay: returning true consumes every touch.
     */
    private static boolean consumeTouch(View view, MotionEvent e) {
        return true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (PatchProxy.proxy(new Object[]{new Byte(hasFocus ? (byte) 1 : (byte) 0)}, this, patchRedirect8, false, 7188).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.item.detail.view.AdolescentMixWebActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }

}
