/*
 * Shows one note item in a reduced detail screen: a RecyclerView with the item's header and
 * images, then either a paged comment list or a recommended feed, plus a bottom CommentBar, a back
 * button and a log-in/log-out label. onCreate builds the presenter, reads the intent and asks for
 * the detail; the presenter answers through the DetailView callbacks, where the Complex status
 * decides whether the list is built, the screen closes or a failure state shows. itemComplex,
 * commentList and sortType are shared by those callbacks, the scroll listener, activity results
 * and the EventBus subscriber, so each of them reads or updates the same objects. Scroll position,
 * FLAG_SECURE and reading progress are recalculated on each scroll, and the position is saved per
 * item id when the screen is destroyed.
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
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.calvito.bcywebview.base.applog.logger.AppLogger;
import com.calvito.bcywebview.base.applog.logobject.action.GoCommentObject;
import com.garnomex.biz.item.R;
import com.garnomex.biz.item.appbar.ReadProgressTracker;
import com.garnomex.biz.item.comment.utils.CommentRequestHelper;
import com.garnomex.biz.item.detail.adapter.ItemDetailAdapter;
import com.garnomex.biz.item.detail.contract.DetailContract;
import com.garnomex.biz.item.detail.presenter.DetailPresenterImpl;
import com.garnomex.biz.item.detail.timing.PageState;
import com.garnomex.biz.item.detail.view.holder.LoadingViewHolder;
import com.garnomex.biz.item.event.EventData;
import com.garnomex.commonbiz.auth.model.AuthCredential;
import com.garnomex.commonbiz.auth.session.SessionCallback;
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
import com.garnomex.commonbiz.service.user.service.IAccountService;
import com.garnomex.commonbiz.service.user.service.IUserService;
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
import com.garnomex.design.dialog.ConfirmDialog;
import com.garnomex.design.toast.MyToast;
import com.garnomex.lib.base.handler.BcyHandlers;
import com.garnomex.lib.base.kv.LimitCountKV;
import com.garnomex.lib.base.monitor.fps.FpsPageScrollListener;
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
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.article.common.impression.ImpressionManager;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Detail screen driven by DetailContract.DetailPresenter; recommendSource picks the list layout:
 * below zero a comment list paged through LoadMoreManager, zero or above the detail rows
 * concatenated with a recommendation feed.
 */
public class BaseModeNoteDetailActivity extends ItemDetailBaseActivity implements DetailContract.DetailView {

    /**
     * Shared redirect handed to every PatchProxy.proxy call in this class; when a call reports
     * isSupported, the method returns at once, or returns proxy.result, and its own body does not
     * run.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    protected RecyclerView recyclerView;
    protected View placeholderView;
    protected CommentBar commentBar;
    protected DetailContract.DetailPresenter presenter;
    /**
     * Created with the activity and handed both to the detail adapter and to the feed's
     * ListContext, so one manager tracks impressions for both sections; onResume and onPause
     * resume and pause it.
     */
    private ImpressionManager impressionManager = new SimpleImpressionManager();
    protected ItemDetailAdapter detailAdapter;
    /**
     * Holds the FeedAdapter built in toggleTopWork, set only when recommendSource is zero or
     * above; it is null otherwise, which onDestroy checks before calling onDestroy on it.
     */
    private FeedAdapter feedHelper;
    /**
     * Default controller of feedHelper; showFeeds appends pages to it and refreshFeedList marks
     * the start of a load-more on it, so both need the recommendation branch of toggleTopWork to
     * have run.
     */
    private FeedListController feedAdapter;
    /**
     * Puts the detail rows first and the feed rows after them, so the first feed row sits at
     * detailAdapter.getItemCount(); onScrolled uses that boundary to hide the comment bar.
     */
    private ConcatAdapter wrapperAdapter;
    /**
     * Read from preferences in initArgs with true as default; onLikeBarEvent writes false after
     * the first double-click like, so the value stays false from then on.
     */
    protected boolean isDoubleClickGuide;
    protected LoadMoreManager loadMoreHelper;
    private EventSubscriber eventSubscriber;
    protected View loadingTitleView;
    private BcyProgress progress;
    protected boolean isEmojiGuideNeeded;
    private LinearLayoutManager layoutManager;
    /**
     * The three stores are written in onDestroy with the item id as key, holding the first visible
     * position, its top offset and whether the last visible row reached the charge position.
     */
    private LimitCountKV readPositionKv;
    private LimitCountKV readOffsetKv;
    private LimitCountKV readBelowImageKv;
    /**
     * Last FLAG_SECURE state decided by deleteItem; favorItem re-applies it on resume because
     * onPause clears the flag unconditionally.
     */
    private boolean isSecureFlagSet;
    /**
     * Updated by saveScrollPosition only while the last visible row is before the charge position,
     * so it keeps the last position seen above that row.
     */
    private int savedPosition;
    private int savedOffset;
    /**
     * True once the last visible row reaches detailAdapter.getChargePosition(); while true,
     * savedPosition and savedOffset are left unchanged.
     */
    private boolean isAtEnd;
    /**
     * Read from the "order_type" and "item_offset" extras in initArgs and passed unchanged, with
     * itemOffset, to presenter.requestDetail; either may be null when the extra is absent.
     */
    protected String orderType;
    protected String itemOffset;
    private View backButton;
    private TextView loginText;

    /**
     * 阅读进度
     */
    protected ReadProgressTracker scrollHelper = new ReadProgressTracker();
    private View rootLayout;

    /**
     * Starts the screen for a result with requestCode; the extras match those written by start,
     * and every optional extra is skipped when goDetailOptionalParam is null, so the receiving
     * side sees its defaults instead.
     */
    public static void startFromActivity(Activity activity, int requestCode, String type, String itemId, String actionSource, GoDetailOptionalParam goDetailOptionalParam) {
        if (PatchProxy.proxy(new Object[]{activity, new Integer(requestCode), type, itemId, actionSource, goDetailOptionalParam}, null, changeQuickRedirect, true, 7440).isSupported) {
            return;
        }
        Intent intent = new Intent(activity, BaseModeNoteDetailActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("item_id", itemId);
        intent.putExtra("action_source", actionSource);
        if (goDetailOptionalParam != null) {
            intent.putExtra("rule_id", goDetailOptionalParam.getRuleId());
            intent.putExtra("from_comment", goDetailOptionalParam.isFromComment());
            intent.putExtra("from_selected_comment", goDetailOptionalParam.isFromSelectedComment());
            intent.putExtra("history_from_comment", goDetailOptionalParam.isHistoryFromComment());
            intent.putExtra("comment_id", goDetailOptionalParam.getCommentId());
            intent.putExtra("is_from_push", goDetailOptionalParam.isFromPush());
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Same extras as startFromActivity but without a result; with clearTop true,
     * FLAG_ACTIVITY_CLEAR_TOP replaces the intent flags so an existing instance above in the task
     * is reused instead of stacking another one.
     */
    public static void start(Context context, String type, String itemId, String actionSource, GoDetailOptionalParam goDetailOptionalParam, boolean clearTop) {
        if (PatchProxy.proxy(new Object[]{context, type, itemId, actionSource, goDetailOptionalParam, new Byte(clearTop ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 7446).isSupported) {
            return;
        }
        Intent intent = new Intent(context, BaseModeNoteDetailActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("item_id", itemId);
        intent.putExtra("action_source", actionSource);
        if (goDetailOptionalParam != null) {
            intent.putExtra("rule_id", goDetailOptionalParam.getRuleId());
            intent.putExtra("from_comment", goDetailOptionalParam.isFromComment());
            intent.putExtra("from_selected_comment", goDetailOptionalParam.isFromSelectedComment());
            intent.putExtra("history_from_comment", goDetailOptionalParam.isHistoryFromComment());
            intent.putExtra("comment_id", goDetailOptionalParam.getCommentId());
            intent.putExtra("is_from_push", goDetailOptionalParam.isFromPush());
        }
        if (clearTop) {
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle bundle) {
        if (PatchProxy.proxy(new Object[]{bundle}, this, changeQuickRedirect, false, 7437).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.item.detail.view.BaseModeNoteDetailActivity", "onCreate", true);
        super.onCreate(bundle);
        rootLayout = getLayoutInflater().inflate(R.layout.activity_note_detail_base_mode, null);
        setContentView(rootLayout);
        this.presenter = new DetailPresenterImpl(this);
        initKvStores();
        initArgs();
        initProgressbar();
        initUi();
        initData();
        initAction();
        immersive();
        changeStatusBarColorDark();
        eventSubscriber = new EventSubscriber();
        // The subscriber is a separate object so only its @Subscribe methods are registered;
        // onDestroy unregisters the same instance.
        EventBus.getDefault().register(eventSubscriber);
        ActivityAgent.onTrace("com.garnomex.biz.item.detail.view.BaseModeNoteDetailActivity", "onCreate", false);
    }

    @Override
    public void onStart() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7474).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.item.detail.view.BaseModeNoteDetailActivity", "onStart", true);
        super.onStart();
        // Rebinds the row at getBottomCount() each time the screen becomes visible again, so that
        // row reflects changes made while another screen was on top.
        ItemDetailAdapter itemDetailAdapter = this.detailAdapter;
        if (itemDetailAdapter != null) {
            itemDetailAdapter.notifyItemChanged(itemDetailAdapter.getBottomCount());
        }
        ActivityAgent.onTrace("com.garnomex.biz.item.detail.view.BaseModeNoteDetailActivity", "onStart", false);
    }

    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7467).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.item.detail.view.BaseModeNoteDetailActivity", "onResume", true);
        super.onResume();
        ImpressionManager impressionManager = this.impressionManager;
        if (impressionManager != null) {
            impressionManager.resumeImpressions();
        }
        // The progress view is made visible here and hidden in onPause, matching its visibility to
        // the foreground state.
        this.progress.setVisible(true);
        // Re-applies the FLAG_SECURE state saved by the last scroll, because onPause always clears
        // it.
        favorItem();
        // Refreshes the praise button from itemComplex, which the like subscriber may have changed
        // while this screen was paused.
        if (this.itemComplex != null) {
            CommentBar commentBar = this.commentBar;
            if (commentBar != null) {
                commentBar.updatePraiseState(this.itemComplex.isUser_liked(), this.itemComplex.getLike_count());
            }
        }
        ActivityAgent.onTrace("com.garnomex.biz.item.detail.view.BaseModeNoteDetailActivity", "onResume", false);
    }

    @Override
    public void onPause() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7469).isSupported) {
            return;
        }
        super.onPause();
        ImpressionManager impressionManager = this.impressionManager;
        if (impressionManager != null) {
            impressionManager.pauseImpressions();
        }
        this.progress.setVisible(false);
        // Clears FLAG_SECURE on every pause regardless of isSecureFlagSet; onResume restores the
        // flag through favorItem when the state calls for it.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7487).isSupported) {
            return;
        }
        super.onDestroy();
        ItemDetailAdapter itemDetailAdapter = this.detailAdapter;
        if (itemDetailAdapter != null) {
            // Stops the adapter's pending loads before the screen goes away; the feed adapter is
            // destroyed only when the recommendation branch created it.
            itemDetailAdapter.cancelLoadTasks();
        }
        FeedAdapter feedAdapter = this.feedHelper;
        if (feedAdapter != null) {
            feedAdapter.onDestroy();
        }
        // Saves the reading state under itemId; these writes happen after super.onDestroy and rely
        // on initKvStores having run in onCreate.
        this.readPositionKv.put(this.itemId, Integer.valueOf(this.savedPosition));
        this.readOffsetKv.put(this.itemId, Integer.valueOf(this.savedOffset));
        this.readBelowImageKv.put(this.itemId, Boolean.valueOf(this.isAtEnd));
        EventBus.getDefault().unregister(this.eventSubscriber);
    }

    @Override
    public void initProgressbar() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7479).isSupported) {
            return;
        }
        this.progress = (BcyProgress) findViewById(R.id.note_detail_progress);
        // A retry from the failure state goes through retryLoad, which resets the progress to DONE
        // and requests the detail again.
        this.progress.setOnRetryListener(view -> retryLoad(view));
    }

    private void retryLoad(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 7465).isSupported) {
            return;
        }
        this.progress.setState(ProgressState.DONE);
        // initData repeats the whole detail request, so a retry rebuilds the adapter through the
        // same callbacks as the first load.
        initData();
    }

    @Override
    public void initUi() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7458).isSupported) {
            return;
        }
        this.recyclerView = (RecyclerView) findViewById(R.id.main_rv);
        RecyclerView.ItemAnimator itemAnimator = this.recyclerView.getItemAnimator();
        // Turning off change animations means the many notifyItemChanged calls in this class
        // redraw rows in place instead of cross-fading them.
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        this.commentBar = (CommentBar) findViewById(com.garnomex.biz.base.R.id.comment_bar);
        this.commentBar.setOnShowEnd(() -> applyCommentBarMargin());
        this.commentBar.setActionListener(s -> handleCommentAction(s));
        this.layoutManager = new SafeLinearLayoutManager(this);
        this.layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        this.loadingTitleView = findViewById(R.id.loading_answer_title);
        this.backButton = findViewById(R.id.base_mode_note_back);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.backButton.getLayoutParams();
        // Both the back button and the login label are pushed down by the status bar height plus
        // 8dp, since immersive() later lets content draw under the status bar.
        layoutParams.topMargin = UIUtils.getStatusBarHeight(this) + UIUtils.dip2px(8, this);
        this.backButton.setLayoutParams(layoutParams);
        this.loginText = (TextView) findViewById(R.id.note_base_mode_sign);
        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) this.loginText.getLayoutParams();
        layoutParams2.topMargin = UIUtils.getStatusBarHeight(this) + UIUtils.dip2px(8, this);
        this.loginText.setLayoutParams(layoutParams2);
        // The label shows the log-in text when no session exists and the log-out text otherwise;
        // logout and auth events update it later without rebuilding the view.
        if (!SessionManager.getInstance().isLogin()) {
            this.loginText.setText(getString(R.string.item_log_in));
            return;
        }
        this.loginText.setText(getString(R.string.item_log_out));
    }

    /**
     * Runs when the comment bar finishes showing; only for status 1 the list's bottom margin is
     * set to the bar's measured height, so the last rows are not hidden under the bar.
     */
    private Unit applyCommentBarMargin() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7495);
        if (proxy.isSupported) {
            return (Unit) proxy.result;
        }
        Complex complex = this.itemComplex;
        if (complex != null && complex.getStatus() == 1) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.recyclerView.getLayoutParams();
            layoutParams.bottomMargin = this.commentBar.getMeasuredHeight();
            this.recyclerView.setLayoutParams(layoutParams);
        }
        return Unit.INSTANCE;
    }

    /**
     * Forwards the bar's action string to onBottomAction and returns Unit because the listener is
     * a Kotlin function type.
     */
    private Unit handleCommentAction(String action) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{action}, this, changeQuickRedirect, false, 7470);
        if (proxy.isSupported) {
            return (Unit) proxy.result;
        }
        onBottomAction(action);
        return Unit.INSTANCE;
    }

    @Override
    public void initData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7493).isSupported) {
            return;
        }
        super.initData();
        // Requests the detail with no second argument; the answer arrives through
        // showComplexDetailWithFlag.
        this.presenter.requestDetail(this.itemId, null, this.orderType, this.itemOffset);
    }

    @Override
    public void initArgs() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7454).isSupported) {
            return;
        }
        super.initArgs();
        this.fromSelectedComment = getIntent().getBooleanExtra("is_from_push", false);
        this.orderType = getIntent().getStringExtra("order_type");
        this.itemOffset = getIntent().getStringExtra("item_offset");
        // Both guide flags default to true, so a first launch treats the guides as still needed.
        this.isDoubleClickGuide = SPHelper.getBoolean(this, "is_double_click_guide", true);
        this.isEmojiGuideNeeded = SPHelper.getBoolean(this, "bcy_emojis", "emoji_comment_guide_needed", true);
        // When the screen was not opened from a comment, the starting progress is one screen
        // height minus 52dp, counting the first screen as already read; opened from a comment, the
        // tracker is marked finished instead and getReadPercent uses its maximum ratio.
        if (!this.fromCommentFlag) {
            this.scrollHelper.setProgress(UIUtils.getRealScreenHeight(this) - UIUtils.dip2px(52, this));
        }
        this.scrollHelper.setFinished(this.fromCommentFlag);
    }

    @Override
    public void initAction() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7461).isSupported) {
            return;
        }
        super.initAction();
        this.recyclerView.addOnScrollListener(new OnResultScrollListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onTop() {
            }

            @Override
            public void onBottom() {
                // Requests the next recommendation page only when the detail is loaded, the feed
                // layout is active (recommendSource zero or above) and the status is 1.
                if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7425).isSupported && BaseModeNoteDetailActivity.this.itemComplex != null && BaseModeNoteDetailActivity.this.recommendSource >= 0 && BaseModeNoteDetailActivity.this.itemComplex.getStatus() == 1) {
                    BaseModeNoteDetailActivity.this.refreshFeedList();
                }
            }

            @Override
            public void onBottom(int i) {
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (!PatchProxy.proxy(new Object[]{recyclerView, new Integer(dx), new Integer(dy)}, this, changeQuickRedirect, false, 7424).isSupported) {
                    super.onScrolled(recyclerView, dx, dy);
                    // The listener casts the layout manager to LinearLayoutManager, which holds
                    // because toggleTopWork installs the SafeLinearLayoutManager created in
                    // initUi.
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int findFirstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                    if (BaseModeNoteDetailActivity.this.recommendSource >= 0 && BaseModeNoteDetailActivity.this.itemComplex.getStatus() == 1) {
                        // When the first visible position reaches the detail adapter's item count,
                        // the user has scrolled entirely into the feed section of the
                        // ConcatAdapter; the bar is hidden and the margin dropped to 0. Example:
                        // 12 detail rows, first visible 12 hides the bar, 11 shows it.
                        if (findFirstVisibleItemPosition >= BaseModeNoteDetailActivity.this.detailAdapter.getItemCount()) {
                            BaseModeNoteDetailActivity.this.commentBar.hideBar();
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) BaseModeNoteDetailActivity.this.recyclerView.getLayoutParams();
                            layoutParams.bottomMargin = 0;
                            BaseModeNoteDetailActivity.this.recyclerView.setLayoutParams(layoutParams);
                        } else {
                            BaseModeNoteDetailActivity.this.commentBar.showBar();
                        }
                    }
                    int findLastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                    // Each scroll step updates, in order, the saved reading position, the
                    // FLAG_SECURE state and the reading progress.
                    BaseModeNoteDetailActivity.this.saveScrollPosition(findFirstVisibleItemPosition, findLastVisibleItemPosition);
                    BaseModeNoteDetailActivity.this.deleteItem();
                    // From a comment, only dy and the first visible position feed the tracker;
                    // otherwise it also needs the last visible position and the top of the first
                    // visible view, skipped when that view is not laid out.
                    if (BaseModeNoteDetailActivity.this.fromCommentFlag) {
                        BaseModeNoteDetailActivity.this.scrollHelper.recordProgress(dy, findFirstVisibleItemPosition);
                        return;
                    }
                    View findViewByPosition = BaseModeNoteDetailActivity.this.layoutManager.findViewByPosition(findFirstVisibleItemPosition);
                    if (findViewByPosition != null) {
                        BaseModeNoteDetailActivity.this.scrollHelper.updateProgress(dy, findFirstVisibleItemPosition, findLastVisibleItemPosition, findViewByPosition.getTop());
                    }
                }
            }
        });
        // A second listener records frame timing for this page alongside the position logic above.
        this.recyclerView.addOnScrollListener(new FpsPageScrollListener(this));
        this.backButton.setOnClickListener(view -> onBackClicked(view));
        // The label click asks for logout confirmation when a session exists and opens the login
        // page otherwise.
        this.loginText.setOnClickListener(view -> onDeleteDialogAction(view));
    }

    private void onBackClicked(View view) {
        if (!PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 7485).isSupported) {
            finish();
        }
    }

    private void onDeleteDialogAction(View view) {
        if (!PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 7494).isSupported) {
            if (SessionManager.getInstance().isLogin()) {
                new ConfirmDialog.Builder(this).setDescString(getString(R.string.confirm_exit_warn)).setActionClickListener(view1 -> onLogoutConfirmed(view1)).create().safeShow();
            } else {
                CMC.getService(IAccountService.class).goLoginPage(this, "base_mode_detail_login");
            }
        }
    }

    private void onLogoutConfirmed(View view) {
        if (!PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 7444).isSupported) {
            // On success the label switches to the log-in text; on failure a network toast shows
            // and the label stays unchanged.
            SessionManager.getInstance().logout(new SessionCallback() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onFailure() {
                    if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7426).isSupported) {
                        MyToast.show(BaseModeNoteDetailActivity.this.getString(R.string.network_something_wrong));
                    }
                }

                @Override
                public void onRequest() {
                    if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7427).isSupported) {
                        MyToast.show(BaseModeNoteDetailActivity.this.getString(R.string.item_log_out_success));
                        BaseModeNoteDetailActivity.this.loginText.setText(BaseModeNoteDetailActivity.this.getString(R.string.item_log_in));
                    }
                }
            });
        }
    }

    @Override
    public void onEvent(EventData eventData) {
        if (!PatchProxy.proxy(new Object[]{eventData}, this, changeQuickRedirect, false, 7501).isSupported) {
            super.onEvent(eventData);
            String key = eventData.getKey();
            // Only two keys are handled here after the base class sees the event:
            // "comment_refresh_event" carrying a reply type string, and "follow_event" carrying a
            // Boolean follow state.
            if (!key.equals("comment_refresh_event")) {
                if (key.equals("follow_event")) {
                    updateFollowState(((Boolean) eventData.getArgs()[0]).booleanValue());
                }
            } else {
                String str = (String) eventData.getArgs()[0];
                boolean z = false;
                // Comments count as enabled when extraProperties is absent or does not disable
                // them.
                if (this.itemComplex.extraProperties == null || !this.itemComplex.extraProperties.getItemCommentDisabled()) {
                    z = true;
                }
                // A new, different reply type resets sortType to 1, which showComments treats as
                // the first page and so clears the current list before adding the new one.
                if (!TextUtils2.isNonEmptyEqual(this.replyType, str) && z) {
                    this.replyType = str;
                    this.sortType = 1;
                    this.presenter.requestRecommendPage(this.replyType, this.itemId, this.sortType, this.recommendSource);
                }
                if (this.currentPageInfo != null) {
                    this.currentPageInfo.setBranchPage(!TextUtils2.isNonEmptyEqual(str, "").booleanValue() ? "new" : "hot");
                }
            }
        }
    }

    @Override
    public void showComplexDetailWithFlag(Complex complex, boolean z) {
        // isComplexVisible is checked last because it has side effects: for any visibleStatus
        // other than 1 it finishes the screen and opens the forbidden-item page.
        if (PatchProxy.proxy(new Object[]{complex, new Byte(z ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 7486).isSupported || isFinishing() || !isComplexVisible(complex)) {
            return;
        }
        // Status handling runs inside a TracedTask so that any exception while building the screen
        // lands in onLoadError, which shows the failure state instead of crashing.
        TracedTask.create((TracedTask.Task) () -> handleComplexStatus(complex, z)).setExceptionListener(th -> onLoadError(th)).execute();
        recordFirstViewTime();
    }

    private void handleComplexStatus(Complex complex, boolean z) {
        if (!PatchProxy.proxy(new Object[]{complex, new Byte(z ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 7456).isSupported) {
            // Status 1 and 4010 keep the Complex and go through onDetailLoaded; 120, 140 and
            // 540001 close the screen with a not-exist toast; 4000 and 4050 keep it and build the
            // adapter directly; every other status shows the retryable failure state.
            int status = complex.getStatus();
            if (status == 1 || status == 4010) {
                this.itemComplex = complex;
                onDetailLoaded(z);
            } else if (status == 120 || status == 140 || status == 540001) {
                finish();
                MyToast.show(this, getString(com.garnomex.biz.base.R.string.content_not_exist));
            } else if (status != 4000 && status != 4050) {
                showLoadFailed();
            } else {
                this.itemComplex = complex;
                toggleTopWork();
            }
        }
    }

    private void onLoadError(Throwable th) {
        if (!PatchProxy.proxy(new Object[]{th}, this, changeQuickRedirect, false, 7459).isSupported) {
            showLoadFailed();
            com.bytedance.article.common.monitor.stack.b.a("itemID = " + this.itemId);
        }
    }

    /**
     * Returns true only for visibleStatus 1; any other value finishes this screen and opens the
     * forbidden-item page for the same item id before returning false.
     */
    public boolean isComplexVisible(Complex complex) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{complex}, this, changeQuickRedirect, false, 7476);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        if (complex.visibleStatus == 1) {
            return true;
        }
        finish();
        CMC.getService(IItemService.class).goForbiddenItemDetail(this, complex.getItem_id());
        return false;
    }

    @Override
    public void showRecommendation(Complex complex) {
        // Ignores the update unless a detail is already loaded and the new Complex has a null type
        // or the same type as the current one.
        if (!PatchProxy.proxy(new Object[]{complex}, this, changeQuickRedirect, false, 7453).isSupported && complex != null && this.itemComplex != null && (complex.getType() == null || complex.getType().equals(this.itemComplex.getType()))) {
            clearCacheOnStatus(complex);
            this.itemComplex = complex;
            refreshAdapterItems();
            int status = complex.getStatus();
            // Status 1 shows the comment bar with fresh praise and reply counts and reloads the
            // lower section with its flag false; 4000 and 4010 hide the bar (8 is View.GONE); 120,
            // 140 and 540001 close the screen.
            if (status == 1) {
                CommentBar commentBar2 = this.commentBar;
                if (commentBar2 != null) {
                    setCommentBarVisibility(0);
                    commentBar2.updatePraiseState(complex.isUser_liked(), complex.getLike_count());
                    commentBar2.updateCommentCount(complex.getReply_count());
                }
                loadDetailFeed(false);
            } else if (status == 120 || status == 140 || status == 540001) {
                finish();
                MyToast.show(this, getString(com.garnomex.biz.base.R.string.content_not_exist));
            } else if (status == 4000 || status == 4010) {
                setCommentBarVisibility(8);
            }
        }
    }

    @Override
    public void showCommentCount(int i) {
        if (!PatchProxy.proxy(new Object[]{new Integer(i)}, this, changeQuickRedirect, false, 7500).isSupported) {
            showLoadFailed();
        }
    }

    @Override
    public void showComplexDetail(Complex complex) {
        if (!PatchProxy.proxy(new Object[]{complex}, this, changeQuickRedirect, false, 7497).isSupported && !isFinishing() && this.itemComplex != null && this.detailAdapter != null) {
            // Only the recommend_rela part of the new Complex is copied into the existing one,
            // then the row at the charge position is rebound.
            this.itemComplex.setRecommend_rela(complex.getRecommend_rela());
            this.detailAdapter.rebuildViewTypes();
            ItemDetailAdapter itemDetailAdapter = this.detailAdapter;
            itemDetailAdapter.notifyItemChanged(itemDetailAdapter.getChargePosition());
        }
    }

    @Override
    public void showFeeds(List<Feed> list, boolean z) {
        if (!PatchProxy.proxy(new Object[]{list, new Byte(z ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 7482).isSupported) {
            this.feedAdapter.appendFeeds(list);
        }
    }

    @Override
    public void showComments(List<DetailComment> list, String sortOrder) {
        if (!PatchProxy.proxy(new Object[]{list, sortOrder}, this, changeQuickRedirect, false, 7463).isSupported) {
            // An empty page, or a page whose last comment is marked as the end, shows the header;
            // otherwise the header is detached so more pages can load.
            if (list.size() == 0 || list.get(list.size() - 1).is_end()) {
                LoadMoreManager loadMoreManager = this.loadMoreHelper;
                if (loadMoreManager != null) {
                    loadMoreManager.showHeader();
                }
            } else {
                LoadMoreManager loadMoreManager2 = this.loadMoreHelper;
                if (loadMoreManager2 != null) {
                    loadMoreManager2.detachHeader();
                }
            }
            // sortType is the page counter: page 1 replaces the list, later pages append. On page
            // 1 an empty result calls onHeaderChanged on the load-more manager, otherwise its
            // headers are cleared.
            if (this.sortType == 1) {
                this.commentList.clear();
                if (CollectionUtils.nullOrEmpty(list) && this.loadMoreHelper != null) {
                    this.loadMoreHelper.onHeaderChanged();
                } else {
                    LoadMoreManager loadMoreManager4 = this.loadMoreHelper;
                    if (loadMoreManager4 != null) {
                        loadMoreManager4.clearHeaders();
                    }
                }
            }
            this.commentList.addAll(list);
            CommentRequestHelper.parseCommentList(list);
            if ("hot".equals(sortOrder) && !this.commentList.isEmpty()) {
                // For the "hot" order the first comment of the combined list becomes
                // detailComment.
                this.detailComment = this.commentList.get(0);
            }
            ItemDetailAdapter itemDetailAdapter = this.detailAdapter;
            if (itemDetailAdapter != null) {
                // A changed sort order redraws everything; otherwise page 1 inserts the whole list
                // and rebinds the row after it, and later pages insert only the new slice.
                // Example: comment start 5, list grew from 6 to 10, so 4 rows insert at 5 + 10 - 4
                // = 11.
                boolean sortOrderChanged = !TextUtils2.isNonEmptyEqual(itemDetailAdapter.getSortOrder(), sortOrder);
                this.detailAdapter.setSortOrder(sortOrder);
                this.detailAdapter.rebuildViewTypes();
                if (sortOrderChanged) {
                    this.detailAdapter.notifyDataSetChanged();
                } else if (this.sortType == 1) {
                    if (this.commentList.size() > 0) {
                        ItemDetailAdapter itemDetailAdapter2 = this.detailAdapter;
                        itemDetailAdapter2.notifyItemRangeInserted(itemDetailAdapter2.getCommentStartPosition(), this.commentList.size());
                        ItemDetailAdapter itemDetailAdapter3 = this.detailAdapter;
                        itemDetailAdapter3.notifyItemChanged(itemDetailAdapter3.getCommentEndPosition());
                    }
                } else {
                    ItemDetailAdapter itemDetailAdapter4 = this.detailAdapter;
                    itemDetailAdapter4.notifyItemRangeInserted(itemDetailAdapter4.getCommentStartPosition() + this.commentList.size() - list.size(), list.size());
                }
            }
            // Runs after the rows exist so scrolling to the comment section can find them; it acts
            // only on page 1.
            handleCommentTrigger(this.sortType);
            LoadMoreManager loadMoreManager5 = this.loadMoreHelper;
            if (loadMoreManager5 != null) {
                // Load more stays disabled from toggleTopWork until the first page of comments has
                // been shown here.
                loadMoreManager5.setLoadMoreEnabled(true);
            }
        }
    }

    @Override
    public void showLoadingView() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7475).isSupported) {
            LoadMoreManager loadMoreManager = this.loadMoreHelper;
            if (loadMoreManager != null) {
                loadMoreManager.detachHeader();
            }
        }
    }

    @Override
    public void hideLoadingView() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7472).isSupported) {
            this.progress.setState(ProgressState.ING);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (PatchProxy.proxy(new Object[]{new Integer(requestCode), new Integer(resultCode), intent}, this, changeQuickRedirect, false, 7488).isSupported) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, intent);
        // Request 110: status 4010 reloads the detail; otherwise a RESULT_OK (-1) with data
        // applies the "valueone" string as the author's follow state.
        if (requestCode == 110) {
            Complex complex = this.itemComplex;
            if (complex != null && complex.getStatus() == 4010) {
                initData();
            } else if (this.itemComplex != null && intent != null && resultCode == -1) {
                repostItem(intent.getStringExtra("valueone"));
            }
        } else if (requestCode == 200 && resultCode == 1999) {
            if (intent != null && this.itemComplex != null) {
                this.itemComplex.setReply_count(this.itemComplex.getReply_count() + 1);
                this.commentBar.updateCommentCount(this.itemComplex.getReply_count());
                addReplyResult(intent);
            }
        } else if (requestCode == 201 && resultCode == 1999) {
            if (intent != null && this.itemComplex != null) {
                this.itemComplex.setReply_count(this.itemComplex.getReply_count() + 1);
                this.commentBar.updateCommentCount(this.itemComplex.getReply_count());
                addCommentResult(intent);
                this.layoutManager.scrollToPositionWithOffset(this.detailAdapter.getCommentStartPosition(), UIUtils.dip2px(65, this));
            }
        } else if (requestCode == 202 && resultCode == -1) {
            if (intent != null) {
                handleCommentResult(intent);
            }
        } else if (requestCode == 203 && resultCode == -1 && intent != null && this.itemComplex != null) {
            List list = (List) intent.getSerializableExtra("reply_list");
            this.itemComplex.setReply_count(intent.getIntExtra("reply_count", this.itemComplex.getReply_count()));
            this.commentList = list;
            this.detailAdapter.setComments(list);
            this.commentBar.updateCommentCount(this.itemComplex.getReply_count());
        }
    }

    @Override
    public float getReadPercent() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7471);
        // From a comment the tracker's maximum ratio is reported, otherwise its current progress
        // ratio.
        return proxy.isSupported ? ((Float) proxy.result).floatValue() : this.fromCommentFlag ? this.scrollHelper.getMaxRatio() : this.scrollHelper.getProgressRatio();
    }

    private void deleteItem() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7447).isSupported) {
            Complex complex = this.itemComplex;
            // FLAG_SECURE is managed only when the item has no properties or its properties forbid
            // right click; a loaded item whose properties allow it is never touched here.
            if ((complex == null || complex.getProperties() == null || this.itemComplex.getProperties().isForbidden_right_click()) && this.layoutManager != null && this.detailAdapter != null) {
                int findLastVisibleItemPosition = this.layoutManager.findLastVisibleItemPosition();
                int findFirstVisibleItemPosition = this.layoutManager.findFirstVisibleItemPosition();
                // The flag is wanted while the visible rows overlap the range after
                // getBottomCount() and before getChargePosition(). Example: bottom count 2, charge
                // position 8, visible 3..6 sets it; visible 8..10 clears it.
                boolean shouldSetSecureFlag = findLastVisibleItemPosition > this.detailAdapter.getBottomCount() && findFirstVisibleItemPosition < this.detailAdapter.getChargePosition();
                // The window is changed only when the wanted state differs from the stored one, so
                // scrolling inside the same range does not touch the window flags each frame.
                if (this.isSecureFlagSet != shouldSetSecureFlag) {
                    if (shouldSetSecureFlag) {
                        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
                    } else {
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
                    }
                }
                this.isSecureFlagSet = shouldSetSecureFlag;
            }
        }
    }

    private void favorItem() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7445).isSupported) {
            Complex complex = this.itemComplex;
            // Uses the same eligibility test as deleteItem and re-applies the stored state without
            // recomputing it from positions.
            if ((complex == null || complex.getProperties() == null || this.itemComplex.getProperties().isForbidden_right_click()) && this.layoutManager != null && this.detailAdapter != null) {
                if (this.isSecureFlagSet) {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
                } else {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
                }
            }
        }
    }

    private void saveScrollPosition(int i, int i2) {
        if (!PatchProxy.proxy(new Object[]{new Integer(i), new Integer(i2)}, this, changeQuickRedirect, false, 7450).isSupported) {
            // Once the last visible row reaches the charge position, only isAtEnd is set and the
            // saved position keeps its previous value.
            if (i2 >= this.detailAdapter.getChargePosition()) {
                this.isAtEnd = true;
                return;
            }
            this.isAtEnd = false;
            View findViewByPosition = this.layoutManager.findViewByPosition(i);
            if (findViewByPosition != null) {
                this.savedPosition = i;
                this.savedOffset = findViewByPosition.getTop();
            }
        }
    }

    private void updateFollowState(boolean followed) {
        if (!PatchProxy.proxy(new Object[]{new Byte(followed ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 7480).isSupported && this.itemComplex != null && this.itemComplex.getProfile() != null && this.detailAdapter != null) {
            if (followed) {
                // The follow state strings "havefollow" and "unfollow" are written into the
                // profile, then only the header row is rebound with a focus payload instead of a
                // full rebind.
                this.itemComplex.getProfile().setFollowstate("havefollow");
            } else {
                this.itemComplex.getProfile().setFollowstate("unfollow");
            }
            ItemDetailAdapter itemDetailAdapter = this.detailAdapter;
            itemDetailAdapter.notifyItemChanged(itemDetailAdapter.getHeaderCount(), "payload_header_update_focus");
        }
    }

    private void handleCommentTrigger(int i) {
        // Acts only for page 1, so later comment pages never move the scroll position. A
        // selected-comment entry scrolls to the comments and stops; a history entry scrolls and
        // goes on to the comment-entry check.
        if (!PatchProxy.proxy(new Object[]{new Integer(i)}, this, changeQuickRedirect, false, 7481).isSupported && i == 1) {
            if (this.fromSelectedCommentFlag) {
                initAspectInfo();
                return;
            }
            if (this.fromHistoryComment) {
                initAspectInfo();
            }
            if (this.fromCommentFlag) {
                Event create = Event.create("go_comment");
                create.addParams("position", "card_action");
                EventLogger.log(this, create);
                // With no replies the editor opens at once and the progress is set to a full
                // screen height minus 52dp; with replies the list scrolls to the comments.
                if (this.itemComplex.getReply_count() == 0) {
                    openCommentEditor();
                    this.scrollHelper.setProgress(UIUtils.getRealScreenHeight(this) - UIUtils.dip2px(52, this));
                    this.scrollHelper.setMaxProgress(UIUtils.getRealScreenHeight(this) - UIUtils.dip2px(52, this));
                    return;
                }
                initAspectInfo();
            }
        }
    }

    private void initAspectInfo() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7492).isSupported && this.detailAdapter != null) {
            int dip2px = UIUtils.dip2px(65, this);
            // Puts the first comment row 65dp below the top; the measurement is posted because the
            // scroll takes effect only after the next layout pass.
            this.layoutManager.scrollToPositionWithOffset(this.detailAdapter.getCommentStartPosition(), dip2px);
            Rect rect = new Rect();
            this.recyclerView.post(() -> updateHeaderHeight(rect));
        }
    }

    private void updateHeaderHeight(Rect rect) {
        if (!PatchProxy.proxy(new Object[]{rect}, this, changeQuickRedirect, false, 7457).isSupported) {
            // The row just after the image items, at image count plus 1, is measured; only a
            // LoadingViewHolder there sets both progress and maximum to its visible height,
            // otherwise the tracker is left unchanged.
            RecyclerView.ViewHolder findViewHolderForAdapterPosition = this.recyclerView.findViewHolderForAdapterPosition(this.detailAdapter.getImageItems().size() + 1);
            if (findViewHolderForAdapterPosition instanceof LoadingViewHolder) {
                findViewHolderForAdapterPosition.itemView.getGlobalVisibleRect(rect);
                this.scrollHelper.setProgress(rect.height());
                this.scrollHelper.setMaxProgress(rect.height());
            }
        }
    }

    private void onDetailLoaded(boolean z) {
        if (!PatchProxy.proxy(new Object[]{new Byte(z ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 7466).isSupported) {
            // The go-detail report and the FLAG_SECURE state are applied before the lower section
            // loads; for status 1 a comment-entry launch with recommendSource 0 scrolls to the
            // comments after 500ms so the rows have time to appear.
            reportGoDetail();
            favorItem();
            if (this.itemComplex.getStatus() == 1) {
                loadDetailFeed(z);
                if (this.recommendSource == 0 && this.fromCommentFlag) {
                    BcyHandlers.main().postDelayed(() -> initAspectInfo(), 500L);
                }
                setCommentBarVisibility(0);
            }
            // toggleTopWork runs for status 4010 as well, so the adapter is built even when the
            // lower section is not loaded.
            toggleTopWork();
        }
    }

    private void repostItem(String followState) {
        // A null follow state is ignored; otherwise the header row is rebound.
        if (!PatchProxy.proxy(new Object[]{followState}, this, changeQuickRedirect, false, 7464).isSupported && followState != null) {
            this.itemComplex.getProfile().setFollowstate(followState);
            ItemDetailAdapter itemDetailAdapter = this.detailAdapter;
            itemDetailAdapter.notifyItemChanged(itemDetailAdapter.getHeaderCount());
        }
    }

    public void toggleTopWork() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7449).isSupported) {
            // A new adapter is created on every call, so a reload from initData or
            // onActivityResult replaces the old rows and their loaded comments list reference.
            this.detailAdapter = new ItemDetailAdapter(this, this.itemType, this.itemId, this.itemComplex, this.commentList, this.recommendSource, this);
            this.detailAdapter.setImpressionManager(this.impressionManager);
            this.recyclerView.setLayoutManager(this.layoutManager);
            // Below zero the list pages comments through a header that calls loadNextPage; paging
            // starts disabled and stays stopped when comments are disabled for the item.
            if (this.recommendSource < 0) {
                this.loadMoreHelper = new LoadMoreManager(this, this.detailAdapter, this.recyclerView);
                this.loadMoreHelper.setHeaderHolder((LoadMoreManager.LoadMoreListener) () -> loadNextPage());
                this.loadMoreHelper.bindHeader(1);
                this.loadMoreHelper.setLoadMoreEnabled(false);
                Complex complex = this.itemComplex;
                if (complex != null && complex.extraProperties != null && this.itemComplex.extraProperties.getItemCommentDisabled()) {
                    this.loadMoreHelper.onHeaderChanged();
                }
            }
            // Zero or above, the feed rows are appended after the detail rows and each feed event
            // gets "position" set to "detail_recommend" before it is logged.
            if (this.recommendSource >= 0) {
                ArrayList arrayList = new ArrayList<>(FeedDelegateFactory.delegates(true, true));
                this.feedHelper = new FeedAdapter(new ListContext(this, new TrackHandlerWrapper(this) {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void handleTrackEvent(Event event) {
                        if (!PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 7428).isSupported) {
                            event.addParams("position", "detail_recommend");
                        }
                    }
                }, this.impressionManager), arrayList).setLoadMoreEnabled(true, () -> loadMoreRecommend());
                this.feedHelper.onCreate();
                this.feedAdapter = this.feedHelper.getDefaultController();
                this.wrapperAdapter = new ConcatAdapter(this.detailAdapter, this.feedHelper);
                this.recyclerView.setAdapter(this.wrapperAdapter);
            }
            // Statuses 4010, 4000 and 4050 skip the comment bar and comment request; 4050 shows a
            // failure with the lock text, the other two just end the progress.
            if (this.itemComplex.getStatus() == 4010 || this.itemComplex.getStatus() == 4000 || this.itemComplex.getStatus() == 4050) {
                if (this.itemComplex.getStatus() == 4050) {
                    repostFromShare(getString(com.garnomex.biz.base.R.string.lock));
                } else {
                    hideProgress();
                }
            } else {
                boolean commentDisabled = this.itemComplex.extraProperties != null && this.itemComplex.extraProperties.getItemCommentDisabled();
                // The favored state is compared with the string "true", so any other value, null
                // included, binds as not favored.
                this.commentBar.bindData(this.itemComplex.getItem_id(), commentDisabled, this.itemComplex.getReply_count(), this.itemComplex.isUser_liked(), this.itemComplex.getLike_count(), Objects.equals(this.itemComplex.getUser_favored(), "true"), this.itemComplex.getFavor_num(), CommentHintType.COMMENT);
                if (this.itemComplex.extraProperties == null || !this.itemComplex.extraProperties.getItemCommentDisabled()) {
                    this.presenter.requestRecommendPage(this.replyType, this.itemId, this.sortType, this.recommendSource);
                }
                showHistory();
                // Posted so the header views are measured before their heights are added into the
                // reading total.
                this.recyclerView.post(() -> calculateContentHeight());
                hideProgress();
            }
            setSlideable(true);
        }
    }

    private void loadNextPage() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7462).isSupported) {
            boolean commentEnabled = false;
            // Comments count as enabled when extraProperties is absent or does not disable them;
            // for status 1 the page counter moves up by one before the request.
            if (this.itemComplex.extraProperties == null || !this.itemComplex.extraProperties.getItemCommentDisabled()) {
                commentEnabled = true;
            }
            if (this.itemComplex.getStatus() == 1 && commentEnabled) {
                this.sortType++;
                this.presenter.requestRecommendPage(this.replyType, this.itemId, this.sortType, this.recommendSource);
            }
        }
    }

    private Unit loadMoreRecommend() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7468);
        if (proxy.isSupported) {
            return (Unit) proxy.result;
        }
        refreshFeedList();
        return Unit.INSTANCE;
    }

    private void refreshAfterDelay() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7489).isSupported) {
            // Checks the image items and, on the first one still refreshing, redraws the whole
            // adapter after 200ms; when none is refreshing nothing happens.
            Iterator<PageState> it = this.detailAdapter.getImageItems().iterator();
            while (true) {
                if (it.hasNext()) {
                    if (it.next().isRefreshing()) {
                        this.recyclerView.postDelayed(new Runnable() {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            @Override
                            public void run() {
                                if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7429).isSupported) {
                                    BaseModeNoteDetailActivity.this.detailAdapter.notifyDataSetChanged();
                                }
                            }
                        }, 200L);
                        return;
                    }
                } else {
                    return;
                }
            }
        }
    }

    private void hideProgress() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7438).isSupported) {
            this.progress.setState(ProgressState.DONE);
        }
    }

    private void showLoadFailed() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7499).isSupported) {
            // The default failure text is restored first, so a lock message set by repostFromShare
            // does not linger into a later failure.
            this.progress.resetFailText();
            this.progress.setState(ProgressState.FAIL);
        }
    }

    private void repostFromShare(String failMessage) {
        if (!PatchProxy.proxy(new Object[]{failMessage}, this, changeQuickRedirect, false, 7436).isSupported) {
            this.progress.setFailMessage(failMessage);
            this.progress.setState(ProgressState.FAIL);
        }
    }

    private void calculateContentHeight() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7491).isSupported) {
            // The header height comes from post_detail_head when present, else rl_header_top, plus
            // info_container; each image adds screen width times its h/w ratio, with 4dp between
            // images. Example: width 1080, two images of w 540 and h 1080 give 2160 + 2160 + 4dp
            // on top of the headers.
            int i = 0;
            View findViewById = findViewById(R.id.post_detail_head);
            View findViewById2 = findViewById(R.id.rl_header_top);
            View findViewById3 = findViewById(R.id.info_container);
            if (findViewById != null) {
                i = 0 + findViewById.getMeasuredHeight();
            } else if (findViewById2 != null) {
                i = 0 + findViewById2.getMeasuredHeight();
            }
            if (findViewById3 != null) {
                i += findViewById3.getMeasuredHeight();
            }
            List<Multi> multi = this.itemComplex.getMulti();
            for (int i2 = 0; i2 < multi.size(); i2++) {
                Multi multi2 = multi.get(i2);
                float h = multi2.getH() / multi2.getW();
                i += (int) (UIUtils.getScreenWidth(this) * h);
                if (i2 > 0) {
                    i += UIUtils.dip2px(4, this);
                }
            }
            this.scrollHelper.setTotal(i);
        }
    }

    private void removeComment(int i, DetailComment detailComment) {
        if (!PatchProxy.proxy(new Object[]{new Integer(i), detailComment}, this, changeQuickRedirect, false, 7455).isSupported) {
            // With recommendSource 0 only the count changes; the removed comment and its replies
            // are subtracted. Example: 20 replies, a comment with 3 replies removed, count becomes
            // 16.
            if (this.recommendSource == 0) {
                this.itemComplex.setReply_count(this.itemComplex.getReply_count() - detailComment.getComments_count() - 1);
                this.commentBar.updateCommentCount(this.itemComplex.getReply_count());
                ItemDetailAdapter itemDetailAdapter = this.detailAdapter;
                itemDetailAdapter.notifyItemChanged(itemDetailAdapter.getChargePosition());
            } else if (this.commentList != null && !this.commentList.isEmpty() && i < this.commentList.size() && i >= 0) {
                this.itemComplex.setReply_count(this.itemComplex.getReply_count() - (this.commentList.remove(i).getComments_count() + 1));
                this.commentBar.updateCommentCount(this.itemComplex.getReply_count());
                ItemDetailAdapter itemDetailAdapter2 = this.detailAdapter;
                if (itemDetailAdapter2 != null) {
                    itemDetailAdapter2.rebuildViewTypes();
                    this.detailAdapter.notifyDataSetChanged();
                }
                if (this.loadMoreHelper != null && this.recommendSource < 0 && CollectionUtils.nullOrEmpty(this.commentList)) {
                    this.loadMoreHelper.onHeaderChanged();
                }
            }
        }
    }

    private void onBottomAction(String action) {
        if (!PatchProxy.proxy(new Object[]{action}, this, changeQuickRedirect, false, 7448).isSupported && this.itemComplex != null) {
            // A go-comment action with existing replies scrolls to the comments, logging the event
            // unless recommendSource is 0; every other action, and go-comment with no replies,
            // opens the comment editor.
            if ("bottom_action_go_comment".equals(action) && this.itemComplex.getReply_count() != 0) {
                if (this.recommendSource != 0) {
                    GoCommentObject goCommentObject = new GoCommentObject();
                    goCommentObject.setAuthor_id(this.itemComplex.getUid());
                    goCommentObject.setItem_id(this.itemComplex.getItem_id());
                    goCommentObject.setItem_type(this.itemComplex.getType());
                    Event addParams = Event.create("go_comment").addParams(AppLogger.convertToJson(goCommentObject));
                    addParams.addParams("position", "detail_action");
                    EventLogger.log(this, addParams);
                }
                initAspectInfo();
                return;
            }
            openCommentEditor();
        }
    }

    private void handleCommentResult(Intent intent) {
        if (!PatchProxy.proxy(new Object[]{intent}, this, changeQuickRedirect, false, 7477).isSupported) {
            DetailComment detailComment = (DetailComment) intent.getSerializableExtra("valueone");
            // "valuetwo" is the comment's index in the list; a missing comment or negative index
            // ignores the result.
            int intExtra = intent.getIntExtra("valuetwo", -1);
            if (detailComment != null && intExtra >= 0) {
                if (detailComment.isIs_delete()) {
                    removeComment(intExtra, detailComment);
                } else if (this.itemComplex != null) {
                    // The count grows by "add_comment_count", defaulting to 0; for the
                    // comment-list layout the changed comment replaces the one at its index and
                    // its row, the row after the list and the charge row are rebound.
                    this.itemComplex.setReply_count(this.itemComplex.getReply_count() + intent.getIntExtra("add_comment_count", 0));
                    if (this.recommendSource == 0) {
                        ItemDetailAdapter itemDetailAdapter = this.detailAdapter;
                        itemDetailAdapter.notifyItemChanged(itemDetailAdapter.getChargePosition());
                    } else if (intExtra < this.commentList.size()) {
                        this.commentList.set(intExtra, detailComment);
                        this.detailAdapter.rebuildViewTypes();
                        ItemDetailAdapter itemDetailAdapter2 = this.detailAdapter;
                        itemDetailAdapter2.notifyItemChanged(itemDetailAdapter2.getCommentStartPosition() + intExtra);
                        ItemDetailAdapter itemDetailAdapter3 = this.detailAdapter;
                        itemDetailAdapter3.notifyItemChanged(itemDetailAdapter3.getCommentStartPosition() + this.commentList.size());
                        ItemDetailAdapter itemDetailAdapter4 = this.detailAdapter;
                        itemDetailAdapter4.notifyItemChanged(itemDetailAdapter4.getChargePosition());
                    }
                    this.commentBar.updateCommentCount(this.itemComplex.getReply_count());
                }
            }
        }
    }

    private void addCommentResult(Intent intent) {
        if (!PatchProxy.proxy(new Object[]{intent}, this, changeQuickRedirect, false, 7439).isSupported) {
            // With recommendSource 0 only the charge row is rebound; otherwise the new comment
            // goes to the top of the list, the list is redrawn and the paging headers are cleared
            // because the list is no longer empty.
            if (this.recommendSource == 0) {
                ItemDetailAdapter itemDetailAdapter = this.detailAdapter;
                itemDetailAdapter.notifyItemChanged(itemDetailAdapter.getChargePosition());
                return;
            }
            DetailComment detailComment = (DetailComment) intent.getSerializableExtra("valueone");
            if (this.detailAdapter != null) {
                this.commentList.add(0, detailComment);
                this.detailAdapter.rebuildViewTypes();
                this.detailAdapter.notifyDataSetChanged();
                if (this.loadMoreHelper != null) {
                    this.loadMoreHelper.clearHeaders();
                }
            }
        }
    }

    private void addReplyResult(Intent intent) {
        if (!PatchProxy.proxy(new Object[]{intent}, this, changeQuickRedirect, false, 7478).isSupported) {
            if (this.recommendSource == 0) {
                ItemDetailAdapter itemDetailAdapter = this.detailAdapter;
                itemDetailAdapter.notifyItemChanged(itemDetailAdapter.getChargePosition());
                return;
            }
            DetailComment detailComment = (DetailComment) intent.getSerializableExtra("valueone");
            int intExtra = intent.getIntExtra("valuetwo", -1);
            if (this.detailAdapter != null) {
                // Only an in-range index updates the parent: its reply count goes up by one and
                // the new reply is put first in its child list, which is created when missing.
                if (!(intExtra == -1 || intExtra < 0 || intExtra >= this.commentList.size())) {
                    DetailComment detailComment2 = this.commentList.get(intExtra);
                    detailComment2.setComments_count(detailComment2.getComments_count() + 1);
                    List<DetailComment> comments = detailComment2.getComments();
                    if (comments == null) {
                        comments = new ArrayList<>();
                        detailComment2.setComments(comments);
                    }
                    comments.add(0, detailComment);
                }
                this.detailAdapter.rebuildViewTypes();
                ItemDetailAdapter itemDetailAdapter2 = this.detailAdapter;
                itemDetailAdapter2.notifyItemChanged(itemDetailAdapter2.getChargePosition());
                ItemDetailAdapter itemDetailAdapter3 = this.detailAdapter;
                itemDetailAdapter3.notifyItemChanged(itemDetailAdapter3.getCommentStartPosition() + this.commentList.size());
                ItemDetailAdapter itemDetailAdapter4 = this.detailAdapter;
                itemDetailAdapter4.notifyItemChanged(itemDetailAdapter4.getCommentStartPosition() + intExtra);
            }
        }
    }

    private void loadDetailFeed(boolean z) {
        if (!PatchProxy.proxy(new Object[]{new Byte(z ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 7441).isSupported) {
            // Zero or above, comments are requested only when the flag is false, with true as the
            // last argument; below zero the recommended content is loaded through the presenter.
            if (this.recommendSource >= 0) {
                if (!z) {
                    this.presenter.requestComments(this.itemComplex.getType(), this.itemId, SessionManager.getInstance().getUserSession().getToken(), true);
                }
            } else {
                this.presenter.loadComplexRecommend(this.itemComplex.getType(), this.itemId, this, this.itemComplex);
            }
        }
    }

    private void refreshFeedList() {
        // Only status 1 loads more; the controller is told a load started before the request so
        // its footer shows loading while the page is fetched.
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7484).isSupported && this.itemComplex.getStatus() == 1) {
            this.feedAdapter.onLoadMoreStart();
            this.presenter.requestComments(this.itemComplex.getType(), this.itemId, SessionManager.getInstance().getUserSession().getToken(), false);
        }
    }

    private void setCommentBarVisibility(int i) {
        if (!PatchProxy.proxy(new Object[]{new Integer(i)}, this, changeQuickRedirect, false, 7442).isSupported) {
            // In adolescent mode the bar is hidden regardless of the requested visibility, and the
            // list margin is left as it is.
            if (CMC.getService(IUserService.class).isAdolescentMode()) {
                this.commentBar.setVisibility(View.GONE);
                return;
            }
            this.commentBar.setVisibility(i);
            // 0 is View.VISIBLE; the margin update is posted so the bar has been measured, while
            // any other value drops the margin to 0 at once.
            if (i == 0) {
                this.commentBar.post(() -> updateCommentBarMargin());
                return;
            }
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.recyclerView.getLayoutParams();
            layoutParams.bottomMargin = 0;
            this.recyclerView.setLayoutParams(layoutParams);
        }
    }

    private void updateCommentBarMargin() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7452).isSupported) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.recyclerView.getLayoutParams();
            layoutParams.bottomMargin = this.commentBar.getMeasuredHeight();
            this.recyclerView.setLayoutParams(layoutParams);
        }
    }

    private void refreshAdapterItems() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7473).isSupported && this.detailAdapter != null) {
            // Rebinds the header and bottom rows with the new Complex, and the charge row too when
            // recommendSource is 0.
            this.detailAdapter.setDetail(this.itemComplex);
            this.detailAdapter.notifyItemChanged(this.detailAdapter.getHeaderCount());
            this.detailAdapter.notifyItemChanged(this.detailAdapter.getBottomCount());
            if (this.recommendSource == 0) {
                this.detailAdapter.notifyItemChanged(this.detailAdapter.getChargePosition());
            }
        }
    }

    private void initKvStores() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7490).isSupported) {
            // Each store is created with the same 200 argument, one per saved value; they are
            // keyed by item id in onDestroy.
            this.readPositionKv = new LimitCountKV("note_detail_read_progress_position", 200);
            this.readOffsetKv = new LimitCountKV("note_detail_read_progress_offset", 200);
            this.readBelowImageKv = new LimitCountKV("note_detail_read_progress_below_image", 200);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (!PatchProxy.proxy(new Object[]{new Byte(hasFocus ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 7496).isSupported) {
            ActivityAgent.onTrace("com.garnomex.biz.item.detail.view.BaseModeNoteDetailActivity", "onWindowFocusChanged", true);
            super.onWindowFocusChanged(hasFocus);
        }
    }

    /**
     * Inner class registered on the EventBus in onCreate, so its handlers read and update the
     * activity's itemComplex, adapter and comment bar directly.
     */
    public class EventSubscriber {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Subscribe
        public void onLikeEvent(LikeEvent likeEvent) {
            // Only events for the shown item apply; the liked state flips and the count moves by
            // one. Example: liked with 10 likes becomes unliked with 9.
            if (!PatchProxy.proxy(new Object[]{likeEvent}, this, changeQuickRedirect, false, 7433).isSupported && TextUtils2.isNonEmptyEqual(likeEvent.getItemId(), BaseModeNoteDetailActivity.this.itemComplex.getItem_id())) {
                if (BaseModeNoteDetailActivity.this.itemComplex.isUser_liked()) {
                    BaseModeNoteDetailActivity.this.itemComplex.setLike_count(BaseModeNoteDetailActivity.this.itemComplex.getLike_count() - 1L);
                    BaseModeNoteDetailActivity.this.itemComplex.setUser_liked(false);
                    BaseModeNoteDetailActivity.this.detailAdapter.notifyItemChanged(BaseModeNoteDetailActivity.this.detailAdapter.getChargePosition(), "payload_avatar_group_remove");
                } else {
                    BaseModeNoteDetailActivity.this.itemComplex.setLike_count(BaseModeNoteDetailActivity.this.itemComplex.getLike_count() + 1L);
                    BaseModeNoteDetailActivity.this.itemComplex.setUser_liked(true);
                    BaseModeNoteDetailActivity.this.detailAdapter.notifyItemChanged(BaseModeNoteDetailActivity.this.detailAdapter.getChargePosition(), "payload_avatar_group_add");
                    // The app score dialog is offered only on a new like while this window has
                    // focus.
                    if (BaseModeNoteDetailActivity.this.hasWindowFocus()) {
                        AppScoreDialog.Companion companion = AppScoreDialog.Companion;
                        BaseModeNoteDetailActivity baseModeNoteDetailActivity = BaseModeNoteDetailActivity.this;
                        companion.show(baseModeNoteDetailActivity, "item_like", baseModeNoteDetailActivity);
                    }
                }
                BaseModeNoteDetailActivity.this.commentBar.togglePraise(BaseModeNoteDetailActivity.this.itemComplex.isUser_liked());
            }
        }

        @Subscribe
        public void onLikeBarEvent(final ActionClickInfo actionClickInfo) {
            // Clicks are ignored while the praise animation runs or when the item differs;
            // likeItem receives the current liked state, and the track handler adds the click's
            // action type and position to its events.
            if (!PatchProxy.proxy(new Object[]{actionClickInfo}, this, changeQuickRedirect, false, 7432).isSupported && !BaseModeNoteDetailActivity.this.commentBar.isPraiseAnimating() && BaseModeNoteDetailActivity.this.itemComplex != null && TextUtils2.isNonEmptyEqual(actionClickInfo.getItemId(), BaseModeNoteDetailActivity.this.itemComplex.getItem_id())) {
                TrackHandlerWrapper trackHandler = new TrackHandlerWrapper(BaseModeNoteDetailActivity.this) {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void handleTrackEvent(Event event) {
                        if (!PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 7430).isSupported) {
                            event.addParams("action_type", actionClickInfo.getActionType());
                            event.addParams("position", actionClickInfo.getPosition());
                        }
                    }
                };
                CMC.getService(IItemService.class).likeItem(BaseModeNoteDetailActivity.this, BaseModeNoteDetailActivity.this.itemComplex.isUser_liked(), BaseModeNoteDetailActivity.this.itemComplex.getItem_id(), BaseModeNoteDetailActivity.this.itemComplex.getType(), trackHandler);
                // A double-click like turns the guide off once; later double clicks find the flag
                // false and skip the write.
                if (actionClickInfo.isDoubleClick() && BaseModeNoteDetailActivity.this.isDoubleClickGuide) {
                    SPHelper.putBoolean(BaseModeNoteDetailActivity.this, "is_double_click_guide", false);
                }
            }
        }

        @Subscribe
        public void onBottomActionEvent(ItemTypePair itemTypePair) {
            // Bottom actions for other items are ignored; a match is handled the same way as a tap
            // on this screen's comment bar.
            if (!PatchProxy.proxy(new Object[]{itemTypePair}, this, changeQuickRedirect, false, 7434).isSupported && TextUtils.equals(itemTypePair.getItemId(), BaseModeNoteDetailActivity.this.itemComplex.getItem_id())) {
                BaseModeNoteDetailActivity.this.onBottomAction(itemTypePair.getType());
            }
        }

        @Subscribe
        public void onCommentEvent(PositionedComment positionedComment) {
            if (!PatchProxy.proxy(new Object[]{positionedComment}, this, changeQuickRedirect, false, 7431).isSupported) {
                // Removes the comment at the event's position using the same count rules as a
                // deletion coming back from the comment screen.
                BaseModeNoteDetailActivity.this.removeComment(positionedComment.getPosition(), positionedComment.getDetailComment());
            }
        }

        @Subscribe
        public void onAuthEvent(AuthCredential authCredential) {
            if (!PatchProxy.proxy(new Object[]{authCredential}, this, changeQuickRedirect, false, 7435).isSupported) {
                // Any auth event switches the label to the log-out text, so the next tap asks for
                // logout confirmation.
                BaseModeNoteDetailActivity.this.loginText.setText(BaseModeNoteDetailActivity.this.getString(R.string.item_log_out));
            }
        }
    }
}
