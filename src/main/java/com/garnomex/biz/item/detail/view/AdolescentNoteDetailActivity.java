/*
 * Shows one note item on a screen made of a RecyclerView, a top bar and a bottom comment bar, and
 * keeps the comment list, like state and reading position in step with it. onCreate wires the
 * views, then initData asks the DetailPresenter for the item. The presenter's DetailView callbacks
 * route by the item's status and build a DetailListAdapter, which is joined with a recommendation
 * feed through a ConcatAdapter when recommendSource is zero or more. Scroll callbacks save the
 * first visible position and offset; onDestroy writes them per itemId and toggleTopWork reads them
 * back. Comment-screen results and EventBus events received through BusEventSubscriber change the
 * shared itemComplex and commentList, then rebind the affected adapter rows.
 */
package com.garnomex.biz.item.detail.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.calvito.bcywebview.base.applog.logobject.action.GoCommentObject;
import com.calvito.bcywebview.base.applog.logger.AppLogger;
import com.garnomex.biz.item.R;
import com.garnomex.biz.item.appbar.ReadProgressTracker;
import com.garnomex.biz.item.comment.utils.CommentRequestHelper;
import com.garnomex.biz.item.detail.adapter.DetailListAdapter;
import com.garnomex.biz.item.detail.contract.DetailContract;
import com.garnomex.biz.item.detail.presenter.DetailPresenterImpl;
import com.garnomex.biz.item.detail.timing.PageState;
import com.garnomex.biz.item.detail.view.holder.LoadingViewHolder;
import com.garnomex.biz.item.detail.view.wrapper.TopBarWrapper;
import com.garnomex.biz.item.event.EventData;
import com.garnomex.commonbiz.auth.security.BcyGuardSecurity;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.comment.PositionedComment;
import com.garnomex.commonbiz.dialog.AppScoreDialog;
import com.garnomex.commonbiz.feedcore.FeedAdapter;
import com.garnomex.commonbiz.feedcore.FeedListController;
import com.garnomex.commonbiz.feedcore.delegates.FeedDelegateFactory;
import com.garnomex.commonbiz.layoutmanager.SafeLinearLayoutManager;
import com.garnomex.commonbiz.model.Complex;
import com.garnomex.commonbiz.model.DetailComment;
import com.garnomex.commonbiz.model.Feed;
import com.garnomex.commonbiz.model.GoDetailOptionalParam;
import com.garnomex.commonbiz.model.Multi;
import com.garnomex.commonbiz.service.model.LikeEvent;
import com.garnomex.commonbiz.service.detail.IItemService;
import com.garnomex.commonbiz.service.user.service.IUserService;
import com.garnomex.commonbiz.text.TextUtils2;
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
import com.garnomex.lib.base.monitor.fps.FpsPageScrollListener;
import com.garnomex.lib.base.sp.SPHelper;
import com.garnomex.lib.base.trace.TracedTask;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.EventLogger;
import com.garnomex.lib.base.track.TrackHandlerWrapper;
import com.garnomex.lib.base.utils.UIUtils;
import com.garnomex.lib.cmc.CMC;
import com.garnomex.lib.list.ListContext;
import com.garnomex.lib.list.SimpleImpressionManager;
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.article.common.impression.ImpressionManager;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Several fields used here (itemComplex, itemId, commentList, recommendSource, sortType,
 * replyType, fromCommentFlag) come from ItemDetailBaseActivity. This class fills them from
 * presenter callbacks, and many handlers return early while itemComplex is still null.
 */
public class AdolescentNoteDetailActivity extends ItemDetailBaseActivity implements DetailContract.DetailView {
    /**
     * Checked at the start of most methods. When PatchProxy reports a call as supported, the
     * method returns at once, with the proxy's result where one is needed, and skips its own body.
     */
    public static ChangeQuickRedirect patchRedirect9;
    protected boolean doubleClickGuideNeeded;
    protected boolean emojiGuideNeeded;
    protected String orderType;
    protected String itemOffset;
    protected DetailContract.DetailPresenter presenter;
    protected TopBarWrapper followWrapper;
    protected RecyclerView recyclerView;
    protected CommentBar commentBar;
    protected View loadingAnswerTitle;
    protected DetailListAdapter detailAdapter;
    protected View actionTitleView;
    /**
     * A separate subscriber object rather than the activity itself. It is registered with EventBus
     * in onCreate and unregistered in onDestroy, so its handlers run only between those two calls.
     */
    private BusEventSubscriber busSubscriber;
    private View actionTitleHolder;
    /**
     * Reading position captured by recordScrollPosition on each scroll: the adapter position of
     * the first visible row and that row's top in pixels. onDestroy writes both under itemId.
     */
    private int savedPosition;
    private int savedOffset;
    /**
     * True once the last visible row reaches the adapter's end-marker index.
     * restoreReadingPosition then scrolls by the measured content height instead of to
     * savedPosition.
     */
    private boolean savedBelowImage;
    private LimitCountKV readPositionKV;
    private LimitCountKV readOffsetKV;
    private LimitCountKV readBelowImageKV;
    private LinearLayoutManager layoutManager;
    protected View headerView;

    private View rootView;

    private BcyProgress progressView;

    /**
     * Last FLAG_SECURE decision made by deleteItem. It is kept so the window flag changes only
     * when the decision flips, and so favorItem can reapply it after onPause has cleared it.
     */
    private boolean rightClickForbidden;

    /**
     * feedLoader holds the FeedAdapter for recommended feeds shown below the detail rows, and
     * feedAdapter holds its default FeedListController. Both are created only in toggleTopWork
     * when recommendSource is zero or more, and stay null otherwise.
     */
    private FeedAdapter feedLoader;
    private FeedListController feedAdapter;
    private ConcatAdapter concatAdapter;

    /**
     * Paused in onPause and resumed in onResume. It is shared with the detail adapter and the
     * feed's ListContext, so both report impressions through the same manager.
     */
    private ImpressionManager impressionManager = new SimpleImpressionManager();

    /**
     * Tracks how far the user has read. initArgs seeds it, the scroll listener and
     * updateHeaderRect update it, and getReadPercent reports from it.
     */
    protected ReadProgressTracker readingProgress = new ReadProgressTracker();

    /**
     * Builds the detail intent and starts it for a result. The optional fields from param are
     * copied only when param is non-null; otherwise the intent carries only type, item id and
     * action source.
     */
    public static void launchForResult(Activity activity, int requestCode, String type, String itemId, String actionSource, GoDetailOptionalParam param) {
        if (PatchProxy.proxy(new Object[]{activity, new Integer(requestCode), type, itemId, actionSource, param}, null, patchRedirect9, true, 7211).isSupported) {
            return;
        }
        Intent intent = new Intent(activity, AdolescentNoteDetailActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("item_id", itemId);
        intent.putExtra("action_source", actionSource);
        if (param != null) {
            intent.putExtra("rule_id", param.getRuleId());
            intent.putExtra("from_comment", param.isFromComment());
            intent.putExtra("from_selected_comment", param.isFromSelectedComment());
            intent.putExtra("history_from_comment", param.isHistoryFromComment());
            intent.putExtra("comment_id", param.getCommentId());
            intent.putExtra("is_from_push", param.isFromPush());
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Sends the same extras as launchForResult but expects no result. When newTask is true, the
     * intent gets FLAG_ACTIVITY_CLEAR_TOP, so activities above an existing instance of this screen
     * in the task are finished.
     */
    public static void launch(Context context, String type, String itemId, String actionSource, GoDetailOptionalParam param, boolean newTask) {
        if (PatchProxy.proxy(new Object[]{context, type, itemId, actionSource, param, new Byte(newTask ? (byte) 1 : (byte) 0)}, null, patchRedirect9, true, 7216).isSupported) {
            return;
        }
        Intent intent = new Intent(context, AdolescentNoteDetailActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("item_id", itemId);
        intent.putExtra("action_source", actionSource);
        if (param != null) {
            intent.putExtra("rule_id", param.getRuleId());
            intent.putExtra("from_comment", param.isFromComment());
            intent.putExtra("from_selected_comment", param.isFromSelectedComment());
            intent.putExtra("history_from_comment", param.isHistoryFromComment());
            intent.putExtra("comment_id", param.getCommentId());
            intent.putExtra("is_from_push", param.isFromPush());
        }
        if (newTask) {
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        context.startActivity(intent);
    }

    /**
     * The order of the init calls matters. The key-value stores exist before any data arrives, and
     * initArgs fills orderType and itemOffset before initData sends them to the presenter. initUi
     * finds recyclerView and commentBar before initData and initAction use them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, patchRedirect9, false, 7208).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.item.detail.view.AdolescentNoteDetailActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        rootView = getLayoutInflater().inflate(R.layout.activity_note_detail, null);
        setContentView(rootView);

        presenter = new DetailPresenterImpl(this);
        initKeyValueStores();
        initArgs();
        initActionbar();

        initProgressbar();
        initUi();
        initData();
        initAction();
        immersive();
        changeStatusBarColorDark();

        // Registered after the views and the presenter exist, because the handlers touch
        // commentBar, followWrapper and the adapter.
        busSubscriber = new BusEventSubscriber();
        EventBus.getDefault().register(busSubscriber);

        BcyGuardSecurity.reportEvent("view_item");
        ActivityAgent.onTrace("com.garnomex.biz.item.detail.view.AdolescentNoteDetailActivity", "onCreate", false);
    }

    @Override
    public void onStart() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect9, false, 7239).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.item.detail.view.AdolescentNoteDetailActivity", "onStart", true);
        super.onStart();
        // Rebinds the row at getFooterMode() each time the screen becomes visible. Nothing happens
        // before toggleTopWork has created the adapter.
        if (detailAdapter != null) {
            detailAdapter.notifyItemChanged(detailAdapter.getFooterMode());
        }
        ActivityAgent.onTrace("com.garnomex.biz.item.detail.view.AdolescentNoteDetailActivity", "onStart", false);
    }

    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect9, false, 7231).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.item.detail.view.AdolescentNoteDetailActivity", "onResume", true);
        super.onResume();
        if (impressionManager != null) {
            impressionManager.resumeImpressions();
        }
        progressView.setVisible(true);
        // favorItem reapplies FLAG_SECURE from rightClickForbidden, because onPause clears the
        // flag.
        favorItem();
        // Refreshes the like button from the cached item, so a like change made while another
        // screen was in front shows up on return.
        if (itemComplex != null && commentBar != null) {
            commentBar.updatePraiseState(itemComplex.isUser_liked(), itemComplex.getLike_count());
        }
        ActivityAgent.onTrace("com.garnomex.biz.item.detail.view.AdolescentNoteDetailActivity", "onResume", false);
    }

    @Override
    public void onPause() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect9, false, 7232).isSupported) {
            return;
        }
        super.onPause();
        if (impressionManager != null) {
            impressionManager.pauseImpressions();
        }
        progressView.setVisible(false);
        // The secure flag is always dropped on pause. favorItem puts it back in onResume if
        // rightClickForbidden is still true.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect9, false, 7255).isSupported) {
            return;
        }
        super.onDestroy();
        if (detailAdapter != null) {
            detailAdapter.cancelLoadTasks();
        }
        if (feedLoader != null) {
            feedLoader.onDestroy();
        }
        // Saves the last scroll state under itemId, so restoreReadingPosition can return the user
        // to the same row and offset the next time this item opens.
        readPositionKV.put(itemId, savedPosition);
        readOffsetKV.put(itemId, savedOffset);
        readBelowImageKV.put(itemId, savedBelowImage);

        EventBus.getDefault().unregister(busSubscriber);
    }

    @Override
    public void initProgressbar() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect9, false, 7245).isSupported) {
            return;
        }
        progressView = findViewById(R.id.note_detail_progress);
        // Retry on the progress view's failure state marks it done and repeats initData. That
        // requests the detail again with the same itemId, orderType and itemOffset.
        progressView.setOnRetryListener(this::onDeleteDialogAction);
    }

    private void onDeleteDialogAction(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, patchRedirect9, false, 7229).isSupported) {
            return;
        }
        progressView.setState(ProgressState.DONE);
        initData();
    }

    @Override
    public void initActionbar() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect9, false, 7240).isSupported) {
            return;
        }
        actionTitleView = findViewById(R.id.item_action_title);

        actionTitleView.setVisibility(View.VISIBLE);
        // Pads the title by the status bar height from UIUtils, so its content sits below the
        // status bar while the window is immersive (immersive() runs in onCreate).
        actionTitleView.setPadding(0, UIUtils.getFringeStatusBarHeight(this), 0, 0);
    }

    @Override
    public void initUi() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect9, false, 7225).isSupported) {
            return;
        }
        recyclerView = findViewById(R.id.main_rv);
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        // Change animations are turned off, so notifyItemChanged calls, including those with
        // follow or avatar payloads, redraw rows in place without a cross-fade.
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }

        commentBar = findViewById(com.garnomex.biz.base.R.id.comment_bar);
        // When the comment bar finishes showing, updateBottomMargin reserves its height below the
        // list. Actions from the bar go through handleAction.
        commentBar.setOnShowEnd(this::updateBottomMargin);
        commentBar.setActionListener(this::onCommentAction);
        actionTitleHolder = findViewById(R.id.item_action_title);
        followWrapper = new TopBarWrapper(actionTitleHolder, this);
        // Created here but attached to the RecyclerView only in toggleTopWork, together with the
        // adapter.
        layoutManager = new SafeLinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        loadingAnswerTitle = findViewById(R.id.loading_answer_title);
    }

    private Unit updateBottomMargin() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect9, false, 7264);
        if (result.isSupported) {
            return (Unit) result.result;
        }
        // Only items with status 1 get the margin. For other statuses the list keeps whatever
        // bottom margin it already has.
        if (itemComplex != null && itemComplex.getStatus() == 1) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
            lp.bottomMargin = commentBar.getMeasuredHeight();
            recyclerView.setLayoutParams(lp);
        }
        return Unit.INSTANCE;
    }

    private Unit onCommentAction(String action) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{action}, this, patchRedirect9, false, 7233);
        if (result.isSupported) {
            return (Unit) result.result;
        }
        handleAction(action);
        return Unit.INSTANCE;
    }

    @Override
    public void initData() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect9, false, 7263).isSupported) {
            return;
        }
        super.initData();
        // Runs the base initialisation first, then asks the presenter for the item using orderType
        // and itemOffset from the intent. The retry button and onActivityResult also call this.
        presenter.requestDetail(itemId, null, orderType, itemOffset);
    }

    @Override
    public void initArgs() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect9, false, 7223).isSupported) {
            return;
        }
        super.initArgs();
        fromSelectedComment = getIntent().getBooleanExtra("from_selected_comment", false);
        orderType = getIntent().getStringExtra("order_type");
        itemOffset = getIntent().getStringExtra("item_offset");

        // Both guide flags default to true until cleared. The double-click flag is cleared in
        // onCommentBarAction after a double-click like.
        doubleClickGuideNeeded = SPHelper.getBoolean(this, "is_double_click_guide", true);
        emojiGuideNeeded = SPHelper.getBoolean(this, "bcy_emojis", "emoji_comment_guide_needed", true);
        // Arriving from a comment link skips the initial progress. Otherwise progress starts at
        // one screen height minus 52 dp: a 2400 px screen at density 3 gives 2400 - 156 = 2244 px
        // already counted as read.
        if (!fromCommentFlag) {
            readingProgress.setProgress(UIUtils.getRealScreenHeight(this) - UIUtils.dip2px(52, this));
        }
        readingProgress.setFinished(fromCommentFlag);
    }

    @Override
    public void initAction() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect9, false, 7226).isSupported) {
            return;
        }
        super.initAction();
        // On every move this listener updates four things: comment bar visibility, the saved
        // reading position, the secure-window flag and the reading progress.
        recyclerView.addOnScrollListener(new OnResultScrollListener() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (PatchProxy.proxy(new Object[]{recyclerView, new Integer(dx), new Integer(dy)}, this, patchRedirect, false, 7198).isSupported) {
                    return;
                }
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                // Applies only when a recommendation feed is attached and the item has status 1.
                // Positions at or past detailAdapter.getItemCount() belong to the feed part of the
                // ConcatAdapter. Once the first visible row is in the feed, the bar is hidden and
                // the list's bottom margin is removed.
                if (recommendSource >= 0 && itemComplex.getStatus() == 1) {
                    if (firstVisiblePosition >= detailAdapter.getItemCount()) {
                        commentBar.hideBar();
                        RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) AdolescentNoteDetailActivity.this.recyclerView.getLayoutParams();
                        lp1.bottomMargin = 0;
                        AdolescentNoteDetailActivity.this.recyclerView.setLayoutParams(lp1);
                    } else {
                        commentBar.showBar();
                    }
                }
                // The last visible position decides the below-image flag in recordScrollPosition.
                int lastVisiblePostion = layoutManager.findLastVisibleItemPosition();
                recordScrollPosition(firstVisiblePosition, lastVisiblePostion);
                deleteItem();
                // 阅读记录逻辑
                if (fromCommentFlag) {
                    // Entering from comments, progress is accumulated from dy alone. Otherwise the
                    // first visible row's top offset is also needed, so the update is skipped when
                    // that row has no view.
                    readingProgress.recordProgress(dy, firstVisiblePosition);
                } else {
                    View v = AdolescentNoteDetailActivity.this.layoutManager.findViewByPosition(firstVisiblePosition);
                    if (v != null) {
                        int offset = v.getTop();
                        readingProgress.updateProgress(dy, firstVisiblePosition, lastVisiblePostion, offset);
                    }
                }
            }

            @Override
            public void onTop() {

            }

            @Override
            public void onBottom() {
                if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 7199).isSupported) {
                    return;
                }
                // Reaching the bottom loads the next page of recommended feeds, again only when a
                // feed section exists and the item has status 1.
                if (itemComplex != null && recommendSource >= 0 && itemComplex.getStatus() == 1) {
                    loadFeed();
                }
            }

            @Override
            public void onBottom(int position) {

            }
        });
        recyclerView.addOnScrollListener(new FpsPageScrollListener(this));
    }

    @Override
    public void onEvent(EventData events) {
        if (PatchProxy.proxy(new Object[]{events}, this, patchRedirect9, false, 7269).isSupported) {
            return;
        }
        super.onEvent(events);
        final String key = events.getKey();
        // Only these two keys are acted on here. Any other key has already been passed to the base
        // class.
        switch (key) {
            case "comment_refresh_event":
                String newType = (String) events.getArgs()[0];
                // A new comment type reloads from the first page (sortType reset to 1). This
                // happens only when the type actually changed and comments are not disabled on the
                // item.
                boolean allowComment = itemComplex.extraProperties == null || !itemComplex.extraProperties.getItemCommentDisabled();
                if (!TextUtils2.isNonEmptyEqual(replyType, newType) && allowComment) {
                    sortType = 1;
                    replyType = newType;
                    presenter.requestRecommendPage(replyType, itemId, sortType, recommendSource);
                }
                if (currentPageInfo != null) {
                    // The page-info branch is set whether or not a reload happened: "hot" for a
                    // hot type, and "new" for anything else, null included.
                    currentPageInfo.setBranchPage(TextUtils2.isNonEmptyEqual(newType, "hot") ? "hot" : "new");
                }
                break;
            case "follow_event":
                // The first event argument is the new follow state.
                onFollowChanged((boolean) events.getArgs()[0]);
                break;
        }
    }

    /**
     * Results that arrive after finish() are dropped. An item that is not visible is handed to the
     * forbidden-item screen inside isComplexVisible. Status handling runs in a TracedTask whose
     * exceptions become a failure state through onLoadError.
     */
    @Override
    public void showComplexDetailWithFlag(Complex complex, boolean fromCache) {
        if (PatchProxy.proxy(new Object[]{complex, new Byte(fromCache ? (byte) 1 : (byte) 0)}, this, patchRedirect9, false, 7253).isSupported) {
            return;
        }
        if (isFinishing()) {
            return;
        }
        if (!isComplexVisible(complex)) {
            return;
        }
        TracedTask.create(() -> {
            handleComplexStatus(complex, fromCache);
        }).setExceptionListener(this::onLoadError).execute();
        recordFirstViewTime();
    }

    /**
     * Dispatches on the item's status. 4000 and 4050 store the item and build the list straight
     * away, while 4010 and 1 go through onDataReady. 540001, 120 and 140 close the screen with a
     * not-exists toast. Every other status, and a null item, shows the retry state.
     */
    private void handleComplexStatus(Complex complex, boolean fromCache) {
        if (PatchProxy.proxy(new Object[]{complex, new Byte(fromCache ? (byte) 1 : (byte) 0)}, this, patchRedirect9, false, 7262).isSupported) {
            return;
        }
        if (complex != null) {
            switch (complex.getStatus()) {
                case 4000:
                case 4050:
                    itemComplex = complex;
                    toggleTopWork();
                    break;
                case 4010:
                case 1:
                    itemComplex = complex;
                    onDataReady(fromCache);
                    break;
                case 540001:
                case 120:
                case 140:
                    finish();
                    MyToast.show(this, getString(com.garnomex.biz.base.R.string.content_not_exist));
                    break;
                default:
                    showFailState();
            }
        } else {
            showFailState();
        }
    }

    /**
     * Failure path of the TracedTask in showComplexDetailWithFlag. It shows the retry state with
     * the default failure text.
     */
    private void onLoadError(Throwable throwable) {
        if (PatchProxy.proxy(new Object[]{throwable}, this, patchRedirect9, false, 7248).isSupported) {
            return;
        }
        showFailState();
        com.bytedance.article.common.monitor.stack.b.a("itemID = " + itemId);
    }

    /**
     * @return is visible. Launched new activity if not visible
     */
    public boolean isComplexVisible(Complex complex) {
        // Any visibleStatus other than 1 finishes this screen and opens the forbidden-item detail
        // for the same item id through IItemService. The caller must stop processing when this
        // returns false.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{complex}, this, patchRedirect9, false, 7242);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (complex.visibleStatus != 1) {
            finish();
            CMC.getService(IItemService.class).goForbiddenItemDetail(this, complex.getItem_id());
            return false;
        }
        return true;
    }

    /**
     * Second-stage data for the shown item. It is ignored when nothing is shown yet, or when its
     * type differs from the current item's, so a late answer for another item type cannot replace
     * the page.
     */
    @Override
    public void showRecommendation(Complex complex) {
        if (PatchProxy.proxy(new Object[]{complex}, this, patchRedirect9, false, 7222).isSupported) {
            return;
        }
        if (complex == null) {
            return;
        }
        if (itemComplex == null) {
            return;
        }
        if (complex.getType() != null && !complex.getType().equals(itemComplex.getType())) {
            return;
        }
        // clearCacheOnStatus receives the new complex before it replaces itemComplex.
        // refreshAdapterItems then rebinds the adapter with it.
        clearCacheOnStatus(complex);
        itemComplex = complex;
        refreshAdapterItems();
        // "eachfollow" and "havefollow" both count as following. Any other value, or an empty one,
        // shows as not following.
        if (complex.getProfile() != null) {
            followWrapper.updateFollowState(TextUtils2.isNonEmptyEqual(complex.getProfile().getFollowstate(), "eachfollow")
                    || TextUtils2.isNonEmptyEqual(complex.getProfile().getFollowstate(), "havefollow"));
        }
        // Status 1 shows the comment bar with fresh like and reply counts and loads more data
        // through requestItem. 4010 and 4000 hide the bar, and 4050 changes nothing further. 120,
        // 140 and 540001 close the screen. Any other status leaves the screen as it is.
        switch (complex.getStatus()) {
            case 1:
                if (commentBar != null) {
                    setCommentBarVisibility(View.VISIBLE);
                    commentBar.updatePraiseState(complex.isUser_liked(), complex.getLike_count());
                    commentBar.updateCommentCount(complex.getReply_count());
                }
                requestItem(false);
                break;
            case 4010:
            case 4000:
                setCommentBarVisibility(View.GONE);
                break;
            case 4050:
                break;
            case 120:
            case 140:
            case 540001:
                finish();
                MyToast.show(this, getString(com.garnomex.biz.base.R.string.content_not_exist));
                break;
        }
    }

    @Override
    public void showCommentCount(int count) {
        if (PatchProxy.proxy(new Object[]{new Integer(count)}, this, patchRedirect9, false, 7268).isSupported) {
            return;
        }
        commentBar.updateCommentCount(count);
    }

    @Override
    public void showComplexDetail(Complex complex) {
        if (PatchProxy.proxy(new Object[]{complex}, this, patchRedirect9, false, 7266).isSupported) {
            return;
        }
        if (isFinishing()) {
            return;
        }
        if (null == itemComplex) {
            return;
        }
        if (null == detailAdapter) {
            return;
        }
        // Only the recommendation relation is copied into the current item. The list is rebuilt
        // and only the row at getCommentsEndIndex() is rebound. Ignored until both itemComplex and
        // detailAdapter exist.
        itemComplex.setRecommend_rela(complex.getRecommend_rela());
        detailAdapter.buildItemList();
        detailAdapter.notifyItemChanged(detailAdapter.getCommentsEndIndex());
    }

    @Override
    public void showFeeds(List<Feed> micFeeds, boolean hasMore) {
        if (PatchProxy.proxy(new Object[]{micFeeds, new Byte(hasMore ? (byte) 1 : (byte) 0)}, this, patchRedirect9, false, 7250).isSupported) {
            return;
        }
        // Appends a page of recommended feeds to the controller created in toggleTopWork. hasMore
        // is not used here.
        feedAdapter.appendFeeds(micFeeds);
    }

    @Override
    public void showComments(List<DetailComment> comments, String type) {
        if (PatchProxy.proxy(new Object[]{comments, type}, this, patchRedirect9, false, 7227).isSupported) {
            return;
        }
        // Pages accumulate in commentList. For the "hot" type, detailComment becomes the first
        // entry of the whole accumulated list, not just of this page.
        commentList.addAll(comments);
        CommentRequestHelper.parseCommentList(comments);
        if ("hot".equals(type)) {
            if (!commentList.isEmpty()) {
                detailComment = commentList.get(0);
            }
        }
        if (detailAdapter != null) {
            // A changed sort order redraws everything. Otherwise, sortType 1 marks a first page,
            // so the whole list is inserted at getCommentsStartIndex(). A later page inserts only
            // the new block after the old entries: 20 existing plus 10 new inserts 10 rows at
            // start + 20.
            boolean sortOrderChanged = !TextUtils2.isNonEmptyEqual(detailAdapter.getSortOrder(), type);
            detailAdapter.setSortOrder(type);
            detailAdapter.buildItemList();
            if (sortOrderChanged) {
                detailAdapter.notifyDataSetChanged();
            } else if (sortType == 1) {
                if (commentList.size() > 0) {
                    detailAdapter.notifyItemRangeInserted(detailAdapter.getCommentsStartIndex(), commentList.size());
                    detailAdapter.notifyItemChanged(detailAdapter.getCommentsEndIndex());
                }
            } else {
                detailAdapter.notifyItemRangeInserted(detailAdapter.getCommentsStartIndex() + commentList.size() - comments.size(), comments.size());
            }
        }
        // Comment jumps run only for the first page; see handleCommentJump.
        handleCommentJump(sortType);
    }

    @Override
    public void showLoadingView() {

    }

    @Override
    public void hideLoadingView() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect9, false, 7236).isSupported) {
            return;
        }
        progressView.setState(ProgressState.DONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PatchProxy.proxy(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, patchRedirect9, false, 7256).isSupported) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        // For request 110, a 4010 item is fetched again whatever the result. Otherwise, an OK
        // result with data passes its "valueone" string to repostItem as the new follow state.
        if (requestCode == 110) {
            if (itemComplex == null) {
                return;
            }
            if (itemComplex.getStatus() == 4010) {
                initData();
            } else if (itemComplex != null && data != null && resultCode == RESULT_OK) {
                repostItem(data.getStringExtra("valueone"));
            }
            return;
        }
        // Requests 200 and 201 report success with result code 1999, and both raise the local
        // reply count by one. 200 adds a reply under an existing comment. 201 adds a top-level
        // comment and scrolls so the comment block starts 65 dp below the top.
        if (requestCode == 200
                && resultCode == 1999) {
            if (data == null) {
                return;
            }
            if (itemComplex == null) {
                return;
            }
            itemComplex.setReply_count(itemComplex.getReply_count() + 1);
            commentBar.updateCommentCount(itemComplex.getReply_count());
            onReplyAdded(data);
            return;
        }
        if (requestCode == 201
                && resultCode == 1999) {
            if (data == null) {
                return;
            }
            if (itemComplex == null) {
                return;
            }
            itemComplex.setReply_count(itemComplex.getReply_count() + 1);
            commentBar.updateCommentCount(itemComplex.getReply_count());
            onCommentAdded(data);
            layoutManager.scrollToPositionWithOffset(detailAdapter.getCommentsStartIndex(), UIUtils.dip2px(65, this));
            return;
        }
        // Request 202 returns an edited or deleted comment.
        if (requestCode == 202
                && resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }
            onCommentEdited(data);
            return;
        }
        if (requestCode == 203
                && resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }
            if (itemComplex == null) {
                return;
            }
            // Request 203 replaces the whole comment list with the serialized "reply_list". It
            // takes "reply_count" when present and keeps the current count otherwise.
            List<DetailComment> newCommentList = (List<DetailComment>) data.getSerializableExtra("reply_list");
            itemComplex.setReply_count(data.getIntExtra("reply_count", itemComplex.getReply_count()));
            commentList = newCommentList;
            detailAdapter.setComments(commentList);
            commentBar.updateCommentCount(itemComplex.getReply_count());
            return;
        }
    }

    @Override
    public float getReadPercent() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect9, false, 7234);
        if (result.isSupported) {
            return (Float) result.result;
        }
        // Entry from comments reports the highest ratio reached; a normal entry reports the
        // current ratio.
        return fromCommentFlag ? readingProgress.getMaxRatio() : readingProgress.getProgressRatio();
    }

    /**
     * Decides whether the window must be secure; FLAG_SECURE blocks screenshots and screen
     * recording of the window. Items whose properties allow right-click return early. A missing
     * complex or missing properties counts as forbidden.
     */
    private void deleteItem() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect9, false, 7217).isSupported) {
            return;
        }
        if (itemComplex != null && itemComplex.getProperties() != null &&
                !itemComplex.getProperties().isForbidden_right_click()) {
            return;
        }
        if (layoutManager == null || detailAdapter == null) {
            return;
        }
        int last = layoutManager.findLastVisibleItemPosition();
        int first = layoutManager.findFirstVisibleItemPosition();
        // The window is secure while the visible range overlaps the content rows: last visible
        // beyond getFooterMode() and first visible before getEndMarkerIndex(). For example, with
        // footer mode 0 and end marker 5, rows 3 to 8 on screen give true and rows 6 to 9 give
        // false.
        boolean rightClickForbid = last > detailAdapter.getFooterMode() && first < detailAdapter.getEndMarkerIndex();
        // The window flag is changed only on transitions, not on every scroll event.
        if (rightClickForbidden != rightClickForbid) {
            if (rightClickForbid) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            } else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
        }
        rightClickForbidden = rightClickForbid;
    }

    /**
     * Reapplies the last decision from deleteItem without recomputing the visible range. It runs
     * on resume, after onPause cleared the flag, and when data arrives. It returns early while
     * layoutManager or detailAdapter is still null.
     */
    private void favorItem() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect9, false, 7214).isSupported) {
            return;
        }
        if (itemComplex != null && itemComplex.getProperties() != null &&
                !itemComplex.getProperties().isForbidden_right_click()) {
            return;
        }
        if (layoutManager == null || detailAdapter == null) {
            return;
        }
        if (rightClickForbidden) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    /**
     * scrollY is the first visible adapter position, not a pixel value. When the last visible row
     * has reached the end marker, only the below-image flag is set and the previous position is
     * kept. Otherwise the flag is cleared and the first row's position and top are stored, if that
     * row has a view.
     */
    private void recordScrollPosition(int scrollY, int lastVisiblePosition) {
        if (PatchProxy.proxy(new Object[]{new Integer(scrollY), new Integer(lastVisiblePosition)}, this, patchRedirect9, false, 7221).isSupported) {
            return;
        }
        if (lastVisiblePosition >= detailAdapter.getEndMarkerIndex()) {//已经滑到底部
            savedBelowImage = true;
            return;
        }
        savedBelowImage = false;
        View v = layoutManager.findViewByPosition(scrollY);
        if (v != null) {
            savedPosition = scrollY;
            savedOffset = v.getTop();
        }
    }

    /**
     * Applies a follow change to the cached profile, then rebinds only the header row with a focus
     * payload and updates the top bar. Nothing changes until detailAdapter exists.
     */
    private void onFollowChanged(boolean followed) {
        if (PatchProxy.proxy(new Object[]{new Byte(followed ? (byte) 1 : (byte) 0)}, this, patchRedirect9, false, 7246).isSupported) {
            return;
        }
        if (itemComplex == null || itemComplex.getProfile() == null) {
            return;
        }
        if (detailAdapter != null) {
            if (followed) {
                itemComplex.getProfile().setFollowstate("havefollow");
            } else {
                itemComplex.getProfile().setFollowstate("unfollow");
            }
            detailAdapter.notifyItemChanged(detailAdapter.getHeaderMode(), "payload_header_update_focus");
            followWrapper.updateFollowState(followed);
        }

    }

    /**
     * 评论跳转
     */
    private void handleCommentJump(int currentSortType) {
        // Runs only for sortType 1. A selected-comment entry jumps and stops there; a
        // history-comment entry jumps and then continues into the comment-entry branch. On a
        // comment entry, an item with no replies opens the editor and fixes progress at one screen
        // minus 52 dp. Otherwise it jumps to the comments.
        if (PatchProxy.proxy(new Object[]{new Integer(currentSortType)}, this, patchRedirect9, false, 7249).isSupported) {
            return;
        }
        if (currentSortType != 1) {
            return;
        }
        if (fromSelectedCommentFlag) {
            initAspectInfo();
            return;
        }
        if (fromHistoryComment) {
            initAspectInfo();
        }
        if (!fromCommentFlag) {
            return;
        }
        Event event = Event.create("go_comment");
        event.addParams("position", "card_action");
        EventLogger.log(this, event);
        if (itemComplex.getReply_count() == 0) {
            openCommentEditor();
            readingProgress.setProgress(UIUtils.getRealScreenHeight(this) - UIUtils.dip2px(52, this));
            readingProgress.setMaxProgress(UIUtils.getRealScreenHeight(this) - UIUtils.dip2px(52, this));
        } else {
            initAspectInfo();
        }
    }

    /**
     * 一级评论的位置信息
     */
    private void initAspectInfo() {
        // Scrolls so the first comment row sits 65 dp below the top. It then posts
        // updateHeaderRect, so the measurement runs after the new layout pass.
        if (PatchProxy.proxy(new Object[0], this, patchRedirect9, false, 7261).isSupported) {
            return;
        }
        if (detailAdapter == null) {
            return;
        }
        int offset = UIUtils.dip2px(65, this);
        layoutManager.scrollToPositionWithOffset(detailAdapter.getCommentsStartIndex(), offset);
        final Rect r = new Rect();
        recyclerView.post(() -> updateHeaderRect(r));
    }

    private void updateHeaderRect(Rect r) {
        if (PatchProxy.proxy(new Object[]{r}, this, patchRedirect9, false, 7238).isSupported) {
            return;
        }
        // Looks up the row after the image rows by adapter position imageItems.size() + 1; with 3
        // images that is position 4. If that row is a LoadingViewHolder, its on-screen height
        // becomes both the current and the maximum progress.
        RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(detailAdapter.getImageItems().size() + 1);
        if (viewHolder instanceof LoadingViewHolder) {
            View top = viewHolder.itemView;
            top.getGlobalVisibleRect(r);
            readingProgress.setProgress(r.height());
            readingProgress.setMaxProgress(r.height());
        }
    }

    /**
     * item拉取成功
     *
     * @param fromCache 是否从缓存呢拉取的成功
     */
    private void onDataReady(boolean fromCache) {
        // reportGoDetail and favorItem run first; on a first load favorItem returns early because
        // detailAdapter does not exist yet. For status 1, more data is requested and the comment
        // bar shown. When recommendSource is 0 and the entry is from comments, the comment jump is
        // scheduled 500 ms later, after toggleTopWork below has built the adapter.
        if (PatchProxy.proxy(new Object[]{new Byte(fromCache ? (byte) 1 : (byte) 0)}, this, patchRedirect9, false, 7230).isSupported) {
            return;
        }
        reportGoDetail();
        favorItem();
        if (itemComplex.getStatus() == 1) {
            requestItem(fromCache);
            if (recommendSource == 0 && fromCommentFlag) {
                BcyHandlers.main().postDelayed(this::initAspectInfo, 500L);
            }
            setCommentBarVisibility(View.VISIBLE);
        }
        toggleTopWork();
    }

    /**
     * Applies a follow-state string from the result intent to the cached profile and rebinds the
     * header row. A null string changes nothing.
     */
    private void repostItem(String status) {
        if (PatchProxy.proxy(new Object[]{status}, this, patchRedirect9, false, 7228).isSupported) {
            return;
        }
        if (status == null) {
            return;
        }
        itemComplex.getProfile().setFollowstate(status);
        detailAdapter.notifyItemChanged(detailAdapter.getHeaderMode());
    }

    /**
     * Creates a fresh DetailListAdapter from the current item and comment list on every call. With
     * recommendSource below zero it is the list's only adapter. Otherwise a FeedAdapter for
     * recommendations follows it in a ConcatAdapter, so feed rows start at
     * detailAdapter.getItemCount().
     */
    public void toggleTopWork() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect9, false, 7219).isSupported) {
            return;
        }
        detailAdapter = new DetailListAdapter(this, itemType, itemId, itemComplex,
                commentList, recommendSource, this);
        detailAdapter.setImpressionManager(impressionManager);
        recyclerView.setLayoutManager(layoutManager);
        if (recommendSource < 0) {
            recyclerView.setAdapter(detailAdapter);
        }
        if (recommendSource >= 0) {
            ArrayList delegates = new ArrayList<>(FeedDelegateFactory.delegates(true, true));
            // Every event logged from the recommendation feed gets position "detail_recommend".
            TrackHandlerWrapper wrapper = new TrackHandlerWrapper(this) {
                public static ChangeQuickRedirect patchRedirect;

                @Override
                public void handleTrackEvent(Event event) {
                    if (PatchProxy.proxy(new Object[]{event}, this, patchRedirect, false, 7200).isSupported) {
                        return;
                    }
                    event.addParams("position", "detail_recommend");
                }
            };
            feedLoader = new FeedAdapter(new ListContext(this, wrapper, impressionManager), delegates)
                    .setLoadMoreEnabled(true, this::onRecommendReload);
            feedLoader.onCreate();
            feedAdapter = feedLoader.getDefaultController();
            concatAdapter = new ConcatAdapter(detailAdapter, feedLoader);
            recyclerView.setAdapter(concatAdapter);
        }
        // For 4010, 4000 and 4050 the list is set but the comment bar is not bound. 4050 shows the
        // failure state with the lock message, and the other two show done. Every other status
        // binds the comment and top bars, requests comments unless they are disabled, and measures
        // content height after layout.
        if (itemComplex.getStatus() == 4010 || itemComplex.getStatus() == 4000 || itemComplex.getStatus() == 4050) {
            if (itemComplex.getStatus() == 4050) {//锁定
                repostFromShare(getString(com.garnomex.biz.base.R.string.lock));
            } else {
                showDoneState();
            }
        } else {
            // The favored flag arrives as a string and counts as true only when it equals "true".
            boolean disableNewComment = itemComplex.extraProperties != null && itemComplex.extraProperties.getItemCommentDisabled();
            commentBar.bindData(itemComplex.getItem_id(), disableNewComment,
                    itemComplex.getReply_count(), itemComplex.isUser_liked(), itemComplex.getLike_count(),
                    Objects.equals(itemComplex.getUser_favored(), "true"), itemComplex.getFavor_num(),
                    CommentHintType.COMMENT);
            followWrapper.bind(itemComplex, this);
            if (itemComplex.extraProperties == null || !itemComplex.extraProperties.getItemCommentDisabled()) {//试图加载评论列表
                presenter.requestRecommendPage(replyType, itemId, sortType, recommendSource);
            }
            showHistory();
            // Posted so the header and info views have been measured before computeContentHeight
            // reads them.
            recyclerView.post(this::computeContentHeight);
            showDoneState();
        }

        // Runs for every status, so the saved reading position is restored even for items that
        // only show a failure message.
        setSlideable(true);
        restoreReadingPosition();
    }

    /**
     * Load-more hook for the feed adapter. It loads the next feed page the same way reaching the
     * list bottom does.
     */
    private Unit onRecommendReload() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect9, false, 7235);
        if (result.isSupported) {
            return (Unit) result.result;
        }
        loadFeed();
        return Unit.INSTANCE;
    }

    /**
     * 恢复阅读进度
     */
    private void restoreReadingPosition() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect9, false, 7220).isSupported) {
            return;
        }
        // Reads the values onDestroy saved for this itemId. The below-image case is posted because
        // it scrolls by measured heights, which need a finished layout; the position case scrolls
        // at once.
        savedPosition = readPositionKV.getInt(itemId);
        savedOffset = readOffsetKV.getInt(itemId);
        savedBelowImage = readBelowImageKV.getBool(itemId);
        if (savedBelowImage) {//带着头跳到图片下面
            recyclerView.post(this::scrollToSavedBelowImage);
        } else {
            layoutManager.scrollToPositionWithOffset(savedPosition, savedOffset);
        }
        readingProgress.setRange(savedPosition, savedOffset, detailAdapter.getEndMarkerIndex());
    }

    private void scrollToSavedBelowImage() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect9, false, 7270).isSupported) {
            return;
        }
        // Scrolls by the content total minus one screen, plus the title and comment bar heights.
        // For example, a total of 5000 px, a 2400 px screen and 300 px of bars scroll by 2900 px.
        int headTotal = actionTitleView.getMeasuredHeight() + commentBar.getMeasuredHeight();
        recyclerView.scrollBy(0, readingProgress.getTotal() - UIUtils.getRealScreenHeight(this) + headTotal);
        refreshAfterImagesLoaded();
    }

    private void refreshAfterImagesLoaded() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect9, false, 7257).isSupported) {
            return;
        }
        // If any image is still refreshing, one full redraw is scheduled 200 ms later. The break
        // keeps it to a single redraw however many images are refreshing.
        for (PageState image : detailAdapter.getImageItems()) {
            if (image.isRefreshing()) {
                recyclerView.postDelayed(new Runnable() {
                    public static ChangeQuickRedirect patchRedirect;

                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 7201).isSupported) {
                            return;
                        }
                        detailAdapter.notifyDataSetChanged();
                    }
                }, 200L);
                break;
            }
        }
    }

    private void showDoneState() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect9, false, 7209).isSupported) {
            return;
        }
        progressView.setState(ProgressState.DONE);
    }

    private void showFailState() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect9, false, 7267).isSupported) {
            return;
        }
        progressView.resetFailText();
        progressView.setState(ProgressState.FAIL);
    }

    /**
     * Failure state with a caller-supplied message instead of the default text; used for the lock
     * message in toggleTopWork.
     */
    private void repostFromShare(String s) {
        if (PatchProxy.proxy(new Object[]{s}, this, patchRedirect9, false, 7207).isSupported) {
            return;
        }
        progressView.setFailMessage(s);
        progressView.setState(ProgressState.FAIL);
    }

    /**
     * Estimates the note's total height for reading progress. It adds the header
     * (post_detail_head, or rl_header_top when that is absent), the info block, and each image
     * scaled to screen width, with 4 dp between images.
     */
    private void computeContentHeight() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect9, false, 7259).isSupported) {
            return;
        }
        View head1 = findViewById(R.id.post_detail_head);
        View head2 = findViewById(R.id.rl_header_top);
        View infoStat = findViewById(R.id.info_container);
        int total = 0;
        if (head1 != null) {
            total += head1.getMeasuredHeight();
        } else if (head2 != null) {
            total += head2.getMeasuredHeight();
        }
        if (infoStat != null) {
            total += infoStat.getMeasuredHeight();
        }
        List<Multi> multis = itemComplex.getMulti();
        //图片高度
        for (int i = 0; i < multis.size(); i++) {
            Multi multi = multis.get(i);
            // For example, an image of height 2000 and width 1000 on a 1080 px wide screen adds
            // 2160 px. A second image adds its own scaled height plus 4 dp.
            float ratio = multi.getH() / multi.getW();
            total += (int) (UIUtils.getScreenWidth(this) * ratio);
            if (i > 0) {
                total += UIUtils.dip2px(4, this);
            }
        }
        // The total is used by scrollToSavedBelowImage, so the below-image restore depends on this
        // measurement.
        readingProgress.setTotal(total);
    }

    /**
     * 删除一级评论
     */
    private void removeComment(int position, DetailComment comment) {
        // A top-level comment takes its replies with it, so the count drops by comments_count + 1:
        // 10 replies in total, minus a comment holding 3 replies, gives 6. With recommendSource
        // exactly 0, only the count and the end-marker row change and the list is not touched.
        if (PatchProxy.proxy(new Object[]{new Integer(position), comment}, this, patchRedirect9, false, 7224).isSupported) {
            return;
        }
        if (recommendSource == 0) {
            itemComplex.setReply_count(itemComplex.getReply_count() - comment.getComments_count() - 1);
            commentBar.updateCommentCount(itemComplex.getReply_count());
            detailAdapter.notifyItemChanged(detailAdapter.getEndMarkerIndex());
            return;
        }
        if (commentList == null || commentList.isEmpty()) {
            return;
        }
        // Out-of-range positions are ignored. The entry actually removed from the list, not the
        // argument, supplies the reply count.
        if (position >= commentList.size() || position < 0) {
            return;
        }
        comment = commentList.remove(position);
        itemComplex.setReply_count(itemComplex.getReply_count() - (comment.getComments_count() + 1));
        commentBar.updateCommentCount(itemComplex.getReply_count());
        if (detailAdapter != null) {
            detailAdapter.buildItemList();
            // A positive recommendSource redraws everything. Otherwise the removed row is dropped
            // and the rows from the comment end onward are rebound.
            if (recommendSource > 0) {//刷新全部
                detailAdapter.notifyDataSetChanged();
            } else {
                detailAdapter.notifyItemRemoved(detailAdapter.getCommentsStartIndex() + position);
                detailAdapter.notifyItemRangeChanged(detailAdapter.getCommentsEndIndex(), detailAdapter.getCommentCount() + 2);
            }
        }
    }

    private void handleAction(String action) {
        if (PatchProxy.proxy(new Object[]{action}, this, patchRedirect9, false, 7218).isSupported) {
            return;
        }
        if (itemComplex == null) {
            return;
        }
        // Only "bottom_action_go_comment" on an item that already has replies jumps to the
        // comments, logged as go_comment unless recommendSource is 0. Every other action, and that
        // action on an item with no replies, opens the comment editor.
        if ("bottom_action_go_comment".equals(action) && itemComplex.getReply_count() != 0) {
            if (recommendSource != 0) {
                GoCommentObject object = new GoCommentObject();
                object.setAuthor_id(itemComplex.getUid());
                object.setItem_id(itemComplex.getItem_id());
                object.setItem_type(itemComplex.getType());
                Event event = Event.create("go_comment").addParams(AppLogger.convertToJson(object));
                event.addParams("position", "detail_action");
                EventLogger.log(this, event);
            }
            initAspectInfo();
        } else {
            openCommentEditor();
        }
    }

    /**
     * 评论编辑完成
     */
    private void onCommentEdited(Intent data) {
        if (PatchProxy.proxy(new Object[]{data}, this, patchRedirect9, false, 7243).isSupported) {
            return;
        }
        DetailComment newComment = (DetailComment) data.getSerializableExtra("valueone");
        // "valueone" is the edited comment and "valuetwo" its list position. A missing position
        // reads as -1, and the whole result is then ignored.
        int position = data.getIntExtra("valuetwo", -1);
        if (newComment == null) {
            return;
        }
        if (position >= 0) {
            if (newComment.isIs_delete()) {
                removeComment(position, newComment);
            } else {
                if (itemComplex == null) {
                    return;
                }
                // The editor may have added replies, so the item's reply count grows by
                // "add_comment_count", which defaults to 0.
                int count = data.getIntExtra("add_comment_count", 0);
                itemComplex.setReply_count(itemComplex.getReply_count() + count);

                // With recommendSource 0, only the end-marker row is rebound. Otherwise the
                // comment is replaced in place, and its row, the row after the comment block and
                // the comment end row are rebound, provided the position is inside the list.
                if (recommendSource == 0) {
                    detailAdapter.notifyItemChanged(detailAdapter.getEndMarkerIndex());
                } else if (position < commentList.size()) {
                    commentList.set(position, newComment);
                    detailAdapter.buildItemList();
                    detailAdapter.notifyItemChanged(detailAdapter.getCommentsStartIndex() + position);
                    detailAdapter.notifyItemChanged(detailAdapter.getCommentsStartIndex() + commentList.size());
                    detailAdapter.notifyItemChanged(detailAdapter.getCommentsEndIndex());
                }
                commentBar.updateCommentCount(itemComplex.getReply_count());
            }
        }
    }

    /**
     * 评论新增
     */
    private void onCommentAdded(Intent data) {
        if (PatchProxy.proxy(new Object[]{data}, this, patchRedirect9, false, 7210).isSupported) {
            return;
        }
        // With recommendSource 0, only the end-marker row is refreshed and commentList is left as
        // it is. Otherwise the new top-level comment goes to index 0.
        if (recommendSource == 0) {
            detailAdapter.notifyItemChanged(detailAdapter.getEndMarkerIndex());
            return;
        }
        DetailComment firstComment = (DetailComment) data.getSerializableExtra("valueone");
        if (detailAdapter != null) {
            commentList.add(0, firstComment);
            detailAdapter.buildItemList();
            // A positive recommendSource redraws everything. A negative one inserts one row and
            // rebinds the rows from the comment end onward.
            if (recommendSource > 0) {
                detailAdapter.notifyDataSetChanged();
            } else {
                detailAdapter.notifyItemInserted(detailAdapter.getCommentsEndIndex() + 1);
                detailAdapter.notifyItemRangeChanged(detailAdapter.getCommentsEndIndex(), detailAdapter.getCommentCount() + 2);
            }
        }
    }

    /**
     * 二级评加入表回复
     */
    private void onReplyAdded(Intent data) {
        if (PatchProxy.proxy(new Object[]{data}, this, patchRedirect9, false, 7244).isSupported) {
            return;
        }
        // With recommendSource 0, only the end-marker row is refreshed, as for new comments.
        if (recommendSource == 0) {
            detailAdapter.notifyItemChanged(detailAdapter.getEndMarkerIndex());
            return;
        }
        DetailComment firstReply = (DetailComment) data.getSerializableExtra("valueone");
        int rootPosition = data.getIntExtra("valuetwo", -1);
        if (detailAdapter != null) {
            // The reply goes first in its root comment's reply list, and the root's count rises by
            // one; a missing reply list is created. A root position outside commentList leaves the
            // data unchanged, but the rows are still rebound.
            if (rootPosition != -1 && rootPosition >= 0 && rootPosition < commentList.size()) {
                DetailComment rootComment = commentList.get(rootPosition);
                rootComment.setComments_count(rootComment.getComments_count() + 1);
                List<DetailComment> replyList = rootComment.getComments();
                if (replyList == null) {
                    replyList = new ArrayList<>();
                    rootComment.setComments(replyList);
                }
                replyList.add(0, firstReply);
            }
            detailAdapter.buildItemList();
            detailAdapter.notifyItemChanged(detailAdapter.getCommentsEndIndex());
            detailAdapter.notifyItemChanged(detailAdapter.getCommentsStartIndex() + commentList.size());
            detailAdapter.notifyItemChanged(detailAdapter.getCommentsStartIndex() + rootPosition);
        }
    }

    private void requestItem(boolean fromCache) {
        if (PatchProxy.proxy(new Object[]{new Byte(fromCache ? (byte) 1 : (byte) 0)}, this, patchRedirect9, false, 7212).isSupported) {
            return;
        }
        // With recommendSource zero or more, comments are requested with the session token, unless
        // the item came from cache. A negative recommendSource uses loadComplexRecommend instead.
        if (recommendSource >= 0) {
            if (!fromCache) {
                presenter.requestComments(itemComplex.getType(), itemId,
                        SessionManager.getInstance().getUserSession().getToken(), true);
            }
        } else {
            presenter.loadComplexRecommend(itemComplex.getType(), itemId, this, itemComplex);
        }
    }

    private void loadFeed() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect9, false, 7251).isSupported) {
            return;
        }
        if (itemComplex.getStatus() != 1) {
            return;
        }
        // Marks the feed controller as loading before the request. The trailing false separates
        // this follow-up request from the one in requestItem, which passes true.
        feedAdapter.onLoadMoreStart();
        presenter.requestComments(itemComplex.getType(), itemId,
                SessionManager.getInstance().getUserSession().getToken(), false);
    }

    private void setCommentBarVisibility(int visibility) {
        if (PatchProxy.proxy(new Object[]{new Integer(visibility)}, this, patchRedirect9, false, 7213).isSupported) {
            return;
        }
        // In adolescent mode the bar is hidden whatever visibility is asked for, and the list
        // margin is left unchanged. Otherwise a shown bar reserves its height once it has been
        // measured (hence the post), and a hidden bar frees the margin at once.
        if (CMC.getService(IUserService.class).isAdolescentMode()) {
            commentBar.setVisibility(View.GONE);
            return;
        } else {
            commentBar.setVisibility(visibility);
        }
        if (visibility == View.VISIBLE) {
            commentBar.post(this::updateCommentBarMargin);
        } else {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
            lp.bottomMargin = 0;
            recyclerView.setLayoutParams(lp);
        }

    }

    private void updateCommentBarMargin() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect9, false, 7260).isSupported) {
            return;
        }
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
        lp.bottomMargin = commentBar.getMeasuredHeight();
        recyclerView.setLayoutParams(lp);
    }

    /**
     * 刷新
     */
    private void refreshAdapterItems() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect9, false, 7237).isSupported) {
            return;
        }
        // Hands the new item to the adapter and rebinds the header and footer rows, plus the end
        // marker when recommendSource is 0.
        if (detailAdapter != null) {
            detailAdapter.setComplex(itemComplex);
            detailAdapter.notifyItemChanged(detailAdapter.getHeaderMode());
            detailAdapter.notifyItemChanged(detailAdapter.getFooterMode());
            if (recommendSource == 0) {
                detailAdapter.notifyItemChanged(detailAdapter.getEndMarkerIndex());
            }
        }
    }

    private void initKeyValueStores() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect9, false, 7258).isSupported) {
            return;
        }
        // The three stores share itemId as their key, so position, offset and the below-image flag
        // are saved and restored together. Each is created with the count 200.
        readPositionKV = new LimitCountKV("note_detail_read_progress_position", 200);
        readOffsetKV = new LimitCountKV("note_detail_read_progress_offset", 200);
        readBelowImageKV = new LimitCountKV("note_detail_read_progress_below_image", 200);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (PatchProxy.proxy(new Object[]{new Byte(hasFocus ? (byte) 1 : (byte) 0)}, this, patchRedirect9, false, 7265).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.item.detail.view.AdolescentNoteDetailActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }

    public class BusEventSubscriber {
        public static ChangeQuickRedirect patchRedirect;

        /**
         * Toggles the cached like state for the shown item and ignores events for other item ids;
         * 10 likes while liked become 9 and not liked. The end-marker row gets an add or remove
         * payload for the avatars. A new like also shows the repost tip, and shows the app score
         * dialog when the window has focus.
         */
        @Subscribe
        public void onLikeEvent(LikeEvent event) {
            if (PatchProxy.proxy(new Object[]{event}, this, patchRedirect, false, 7205).isSupported) {
                return;
            }
            if (itemComplex == null) {
                return;
            }
            if (!TextUtils2.isNonEmptyEqual(event.getItemId(), itemComplex.getItem_id())) {
                return;
            }
            if (itemComplex.isUser_liked()) {
                itemComplex.setLike_count(itemComplex.getLike_count() - 1);
                itemComplex.setUser_liked(false);
                detailAdapter.notifyItemChanged(detailAdapter.getEndMarkerIndex(), "payload_avatar_group_remove");
            } else {
                itemComplex.setLike_count(itemComplex.getLike_count() + 1);
                itemComplex.setUser_liked(true);
                detailAdapter.notifyItemChanged(detailAdapter.getEndMarkerIndex(), "payload_avatar_group_add");
                if (hasWindowFocus()) {
                    AppScoreDialog.show(AdolescentNoteDetailActivity.this, "item_like", AdolescentNoteDetailActivity.this);
                }
                followWrapper.showRepostTip();
            }
            commentBar.togglePraise(itemComplex.isUser_liked());
        }

        @Subscribe
        public void onCommentBarAction(ActionClickInfo info) {
            if (PatchProxy.proxy(new Object[]{info}, this, patchRedirect, false, 7204).isSupported) {
                return;
            }
            // Taps are ignored while the praise animation runs or when they target another item.
            // likeItem receives the current liked state; this handler does not change the local
            // count or state.
            if (commentBar.isPraiseAnimating()) {
                return;
            }
            if (itemComplex == null) {
                return;
            }

            if (!TextUtils2.isNonEmptyEqual(info.getItemId(), itemComplex.getItem_id())) {
                return;
            }
            // Adds the tap's action type and position to every event this like request logs.
            TrackHandlerWrapper handler = new TrackHandlerWrapper(AdolescentNoteDetailActivity.this) {
                public static ChangeQuickRedirect patchRedirect;

                @Override
                public void handleTrackEvent(Event event) {
                    if (PatchProxy.proxy(new Object[]{event}, this, patchRedirect, false, 7202).isSupported) {
                        return;
                    }
                    event.addParams("action_type", info.getActionType());
                    event.addParams("position", info.getPosition());
                }
            };
            CMC.getService(IItemService.class).likeItem(AdolescentNoteDetailActivity.this,
                    itemComplex.isUser_liked(),
                    itemComplex.getItem_id(),
                    itemComplex.getType(),
                    handler);
            // A double-click like means the user has found the gesture, so the double-click guide
            // flag is stored as false.
            if (info.isDoubleClick() && doubleClickGuideNeeded) {
                SPHelper.putBoolean(AdolescentNoteDetailActivity.this, "is_double_click_guide", false);
            }
        }

        @Subscribe
        public void onGoCommentEvent(ItemTypePair pair) {
            if (PatchProxy.proxy(new Object[]{pair}, this, patchRedirect, false, 7206).isSupported) {
                return;
            }
            // A go-comment request for this item is routed through handleAction, with the pair's
            // type as the action.
            if (TextUtils.equals(pair.getItemId(), itemComplex.getItem_id())) {
                handleAction(pair.getType());
            }
        }

        @Subscribe
        public void onCommentSelected(PositionedComment comment) {
            if (PatchProxy.proxy(new Object[]{comment}, this, patchRedirect, false, 7203).isSupported) {
                return;
            }
            // A selected comment from elsewhere is removed at its reported position through the
            // same path as a deleted comment.
            removeComment(comment.getPosition(), comment.getDetailComment());
        }
    }
}
