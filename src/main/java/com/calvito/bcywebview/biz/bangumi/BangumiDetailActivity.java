/*
 * Shows the detail screen for one bangumi, with a foldable video area on top and a feed list
 * below. onCreate reads the id from the intent and builds the views, then requests the bangumi. A
 * successful load runs onDataLoaded, which fetches the core status, starts feed paging, records
 * history, binds the episode header and starts playback, asking first when the device is not on
 * Wi-Fi. Scroll and fold callbacks tie the list position to the video area and its top bar.
 * Lifecycle, player events and share actions feed the app's analytics logging.
 */
package com.calvito.bcywebview.biz.bangumi;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvito.bcywebview.api.BcyBangumiApi;
import com.calvito.bcywebview.base.applog.logger.AppLogger;
import com.calvito.bcywebview.base.applog.logobject.action.ShareObject;
import com.calvito.bcywebview.base.applog.logobject.animation.AnimationPauseObject;
import com.calvito.bcywebview.base.applog.logobject.animation.AnimationPlayFinishObject;
import com.calvito.bcywebview.base.applog.logobject.animation.AnimationPlayTimeObject;
import com.calvito.bcywebview.base.applog.logobject.animation.WatchAnimationObject;
import com.garnomex.biz.bangumi.track.EnterAnimationSetObject;
import com.calvito.bcywebview.base.applog.logobject.stay.CommonStayTimeObject;
import com.calvito.bcywebview.base.helper.LoadingHelper;
import com.calvito.bcywebview.base.observer.BaseWatcher;
import com.calvito.bcywebview.base.observer.BaseObserver;
import com.calvito.bcywebview.base.view.foldview.FoldLayout;
import com.calvito.bcywebview.base.view.video.widget.MobileDataView;
import com.garnomex.biz.bangumi.detail.BangumiDetailLoader;
import com.garnomex.biz.bangumi.detail.BangumiHeaderItem;
import com.garnomex.biz.bangumi.detail.BangumiInfoHeaderDelegate;
import com.garnomex.biz.bangumi.detail.BangumiDetailHeadViewHolder;
import com.garnomex.biz.bangumi.history.BangumiHistoryTask;
import com.calvito.bcywebview.biz.main.bangumi.api.BangumiApiV2;
import com.garnomex.commonbiz.menu.share.CustomMenuBuilder;
import com.garnomex.plugin.publish.api.PublishServiceApi;
import com.garnomex.biz.bangumi.share.BangumiShareParams;
import com.calvito.bcywebview.utils.http.NetworkUtils;
import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.feedcore.adapter.FeedCoreAdapter;
import com.garnomex.commonbiz.feedcore.adapter.FeedPager;
import com.garnomex.commonbiz.feedcore.delegates.FeedDelegateFactory;
import com.garnomex.commonbiz.layoutmanager.SafeLinearLayoutManager;
import com.garnomex.commonbiz.menu.ShareMenuBuilder;
import com.garnomex.commonbiz.menu.share.ShareFallbackBuilder;
import com.garnomex.commonbiz.menu.share.SharePlatformClickHandler;
import com.garnomex.commonbiz.model.Bangumi;
import com.garnomex.commonbiz.model.CircleStatus;
import com.garnomex.commonbiz.model.DiscoverData;
import com.garnomex.commonbiz.service.user.service.IAccountService;
import com.garnomex.commonbiz.share.ShareAssist;
import com.garnomex.commonbiz.share.param.IShareParam;
import com.garnomex.commonbiz.share.platforms.SharePlatforms;
import com.garnomex.design.toast.MyToast;
import com.garnomex.commonbiz.video.VideoPlayerFactory;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.commonbiz.widget.recyclerview.listener.OnResultScrollListener;
import com.garnomex.commonbiz.widget.recyclerview.loadmore.LoadMoreManager;
import com.garnomex.lib.base.track.PageInfo;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.EventLogger;
import com.garnomex.lib.base.track.entity.LogAnimation;
import com.garnomex.lib.base.utils.UIUtils;
import com.garnomex.lib.cmc.CMC;
import com.garnomex.lib.list.ListContext;
import com.garnomex.lib.list.Delegate;
import com.garnomex.lib.list.SimpleImpressionManager;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.BCYNetError;
import com.garnomex.lib.net.request.SimpleParamsRequest;
import com.garnomex.lib.videocore.VideoPlayer;
import com.garnomex.lib.videocore.event.VideoEvent;
import com.garnomex.lib.videocore.event.EventBus2;
import com.garnomex.lib.videocore.params.VideoParams;
import com.bytedance.article.common.impression.ImpressionManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;

/**
 * One activity serves as its own click listener for the top bar, as a watcher registered with
 * BaseObserver while resumed, and as the receiver of the video player's named events.
 */
public class BangumiDetailActivity extends BaseActivity implements View.OnClickListener, BaseWatcher, EventBus2.EventListener {

    /**
     * When a redirect is installed, the PatchProxy.isSupport check at the head of each method
     * routes the call through PatchProxy.accessDispatch and skips the body below; otherwise the
     * body runs as written.
     */
    public static ChangeQuickRedirect patchRedirect;
    /**
     * onActivityResult compares against the same literal value and resumes the player only for
     * this request code.
     */
    private static final int REQUEST_CODE_VIDEO = 1980;
    /**
     * Player event names registered in initPlayer; onEvent branches on each of these six names.
     */
    private static final String[] VIDEO_EVENTS = {"video_resume", "video_pause",
            "video_stop", "video_complete",
            "video_renderer_start", "controller_settings_click"};

    /**
     * Created lazily on the first initPlayer call; later episode switches reuse this player and
     * playerConfig instead of building new ones.
     */
    private VideoPlayer videoPlayer;
    private VideoParams playerConfig;
    private ViewGroup playerContainer;
    private MobileDataView mobileDataView;
    /**
     * Set on each video_resume event; pause and stop events log now minus this value as the play
     * time.
     */
    private long playStartTime;
    /**
     * Raw id from the intent; loadBangumi parses it as a long, and createLogEntity falls back to
     * it before the bangumi has loaded.
     */
    protected String bangumiId;
    /**
     * Shared with the feed's ListContext; paused in onPause and resumed in onResume together with
     * the activity.
     */
    private ImpressionManager impressionHelper;
    private FoldLayout foldLayout;
    private View touchPad, circlePost, videoAction;
    private TextView titleView;
    private ImageView homeButton, shareButton;
    private RecyclerView mainRecycler;
    private FeedCoreAdapter feedAdapter;
    private FeedPager feedAdapterWrapper;
    private BangumiDetailLoader bangumiAdapter;
    private LoadMoreManager pagingHelper;
    /**
     * Starts as an empty object from initIntent and is replaced by the core status result; the
     * header's circle status and the publish flow both read it.
     */
    private DiscoverData discoverData;
    private Bangumi bangumi;
    /**
     * Added as source_page to every tracked event in handleTrackEvent.
     */
    private String sourcePage;
    /**
     * Built and executed once per successful load in onDataLoaded, with this activity and the
     * loaded bangumi.
     */
    private BangumiHistoryTask detailLoader;
    private BangumiDetailHeadViewHolder episodeAdapter;
    private LoadingHelper progressHelper;
    private View progressBar;
    /**
     * Header item added to the feed once in initViews; onDataLoaded updates it with a timestamp so
     * the header row is bound again.
     */
    private BangumiHeaderItem stateHolder = new BangumiHeaderItem();
    /**
     * Reset in both onStart and onResume; onPause logs now minus this value as the stay time.
     */
    private long startTime;


    @Override
    public void onCreate(Bundle bundle) {
        if (PatchProxy.isSupport(new Object[]{bundle}, this, patchRedirect, false, 1159, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{bundle}, this, patchRedirect, false, 1159, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        // The order matters: initIntent fills bangumiId before loadBangumi reads it, initLoading
        // creates progressHelper before any load callback can use it, and initViews creates the
        // views that bindListeners attaches to.
        super.onCreate(bundle);
        immersive();
        changeStatusBarColorDark();
        setContentView(R.layout.activity_bangumi_legacy);
        initIntent();
        initLoading();
        initViews();
        bindListeners();
        loadBangumi();
    }

    @Override
    public void onStart() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 1160, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 1160, new Class[0], Void.TYPE);
            return;
        }
        super.onStart();
        // Starts the stay-time clock, so the interval logged in onPause begins here or at the
        // later onResume.
        this.startTime = System.currentTimeMillis();
        if (this.videoPlayer != null) {
            this.videoPlayer.onStart();
        }
    }

    /**
     * Wires the shared progress view to a LoadingHelper and shows the loading state at once; a
     * retry from the error state shows loading again and repeats loadBangumi.
     */
    public void initLoading() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 1161, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 1161, new Class[0], Void.TYPE);
            return;
        }
        this.progressBar = findViewById(R.id.base_progressbar);
        this.progressHelper = new LoadingHelper(this.progressBar);
        this.progressHelper.setRetryListener(new LoadingHelper.RetryListener() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void onRetry(int type) {
                if (PatchProxy.isSupport(new Object[]{new Integer(type)}, this, quickRedirect, false, 1195, new Class[]{Integer.TYPE}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{new Integer(type)}, this, quickRedirect, false, 1195, new Class[]{Integer.TYPE}, Void.TYPE);
                    return;
                }
                BangumiDetailActivity.this.progressHelper.showLoading();
                BangumiDetailActivity.this.loadBangumi();
            }
        });
        this.progressHelper.showLoading();
    }

    /**
     * Reads the bangumi id and the source page from the intent extras, defaulting the source page
     * so tracking always has a value.
     */
    public void initIntent() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 1162, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 1162, new Class[0], Void.TYPE);
            return;
        }
        this.bangumiId = getIntent().getStringExtra("valueone");
        this.sourcePage = getIntent().getStringExtra("valuetwo");
        // Covers both a missing extra and an empty string, so a plain start of this screen is
        // tracked with source_page "other".
        if (TextUtils.isEmpty(this.sourcePage)) {
            this.sourcePage = "other";
        }
        // An empty placeholder keeps discoverData non-null until the core status request replaces
        // it; onDataLoaded builds the first circle status from it.
        this.discoverData = new DiscoverData();
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 1163, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 1163, new Class[0], Void.TYPE);
            return;
        }
        super.onDestroy();
        // The player is torn down with onDestroy2 first and then released; both are skipped when
        // playback never started.
        if (this.videoPlayer != null) {
            this.videoPlayer.onDestroy2();
            this.videoPlayer.release();
        }
        if (this.feedAdapter != null) {
            this.feedAdapter.onDestroy();
        }
    }

    /**
     * Looks up the views, then builds the list stack: a vertical layout manager, the episode
     * header holder sized to the video height, and a FeedCoreAdapter fed by the
     * BangumiDetailLoader.
     */
    public void initViews() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 1164, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 1164, new Class[0], Void.TYPE);
            return;
        }
        this.foldLayout = (FoldLayout) findViewById(R.id.video_area);
        this.touchPad = findViewById(R.id.touch_pad);
        this.circlePost = findViewById(R.id.circle_post);
        this.mainRecycler = (RecyclerView) findViewById(R.id.main_rv);
        this.videoAction = findViewById(R.id.video_action);
        // Top padding equal to the status bar height pushes the bar's buttons below the status
        // bar, since onCreate switches the window to immersive mode.
        this.videoAction.setPadding(0, UIUtils.getStatusBarHeight((Context) this), 0, 0);
        this.homeButton = (ImageView) findViewById(R.id.video_bar_home);
        this.shareButton = (ImageView) findViewById(R.id.video_right_action);
        this.titleView = (TextView) findViewById(R.id.video_title);
        this.shareButton.setImageResource(R.drawable.d_ic_nav_share);
        this.titleView.setText(getString(R.string.continue_play));
        // The argument 1 is LinearLayoutManager.VERTICAL, and false keeps the normal item order;
        // the scroll listener casts to LinearLayoutManager, which this satisfies.
        SafeLinearLayoutManager layoutManager = new SafeLinearLayoutManager(this, 1, false);
        this.mainRecycler.setLayoutManager(layoutManager);
        this.impressionHelper = new SimpleImpressionManager();
        // The header holder is created once, with the integer video height, and stays the single
        // source of the current episode's vid and chapter index used throughout this class.
        this.episodeAdapter = BangumiDetailHeadViewHolder.create(LayoutInflater.from(this), this.mainRecycler, (int) getVideoHeight());
        this.episodeAdapter.setNextHandler(this);
        this.bangumiAdapter = new BangumiDetailLoader();
        // The delegate list is an anonymous ArrayList filled in its initializer: the shared feed
        // delegates plus one delegate that renders the bangumi header through episodeAdapter.
        this.feedAdapter = new FeedCoreAdapter(this.bangumiAdapter, new ListContext(this, this, this.impressionHelper),
                new ArrayList<Delegate<?, ?>>() {
                    {
                        addAll(FeedDelegateFactory.delegates(true, true));
                        add(new BangumiInfoHeaderDelegate(BangumiDetailActivity.this.episodeAdapter));
                    }
                });
        this.feedAdapter.onCreate();
        // Header items are added and updated through this proxy controller rather than through the
        // adapter itself.
        this.feedAdapterWrapper = this.feedAdapter.getProxyController();
        this.feedAdapterWrapper.addHeader(this.stateHolder);
        // The load-more manager puts the feed adapter on the list, wrapped with its footer.
        this.pagingHelper = new LoadMoreManager(this, this.feedAdapter, this.mainRecycler);
        this.playerContainer = (ViewGroup) findViewById(R.id.player_container);
        setSwipeBackEnabled(false);
    }

    /**
     * Connects list scrolling to the fold of the video area, fades the top bar in as the area
     * folds, and routes the home and share buttons to onClick.
     */
    public void bindListeners() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 1165, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 1165, new Class[0], Void.TYPE);
            return;
        }
        this.mainRecycler.addOnScrollListener(new OnResultScrollListener() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (PatchProxy.isSupport(new Object[]{recyclerView, new Integer(dx), new Integer(dy)}, this, quickRedirect, false, 1196, new Class[]{RecyclerView.class, Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{recyclerView, new Integer(dx), new Integer(dy)}, this, quickRedirect, false, 1196, new Class[]{RecyclerView.class, Integer.TYPE, Integer.TYPE}, Void.TYPE);
                    return;
                }
                super.onScrolled(recyclerView, dx, dy);
                // The cast holds because initViews installs a SafeLinearLayoutManager.
                LinearLayoutManager llm = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstVisibleItem = llm.findFirstVisibleItemPosition();
                // A non-negative dy moves the list content up; the video area folds with it only
                // while nothing is playing, so a playing video keeps its full height.
                if (dy >= 0) {
                    if (BangumiDetailActivity.this.videoPlayer == null || !BangumiDetailActivity.this.videoPlayer.isPlaying()) {
                        BangumiDetailActivity.this.foldLayout.moveFold(dy);
                        return;
                    }
                    return;
                }
                // Bottom edge of the fold range: the 16:9 height minus 40dp. With a 1080px-wide
                // screen, 1080 * 9 / 16 = 607; if dip2px(40) gives 120, vHeight is 487.
                int vHeight = ((UIUtils.getScreenWidth(BangumiDetailActivity.this) * 9) / 16) - UIUtils.dip2px(40, BangumiDetailActivity.this);
                // Scrolling back down unfolds the area only while the first item is still visible
                // and its top has not gone above -vHeight, -487 in the example above.
                if (firstVisibleItem == 0 && llm.getChildAt(firstVisibleItem).getTop() > (-vHeight)) {
                    BangumiDetailActivity.this.foldLayout.moveFold(dy);
                }
            }

            @Override
            public void onTop() {
                if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 1197, new Class[0], Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 1197, new Class[0], Void.TYPE);
                    return;
                }
                // At the top of the list the bar is hidden and made fully transparent, so
                // onFolding starts again from GONE with alpha 0.
                BangumiDetailActivity.this.videoAction.setVisibility(View.GONE);
                BangumiDetailActivity.this.videoAction.setAlpha(0.0f);
            }
        });
        this.foldLayout.setOnFoldComplate(new FoldLayout.FoldListener() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void onFolding(float progress, int height) {
                if (PatchProxy.isSupport(new Object[]{new Float(progress), new Integer(height)}, this, quickRedirect, false, 1198, new Class[]{Float.TYPE, Integer.TYPE}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{new Float(progress), new Integer(height)}, this, quickRedirect, false, 1198, new Class[]{Float.TYPE, Integer.TYPE}, Void.TYPE);
                    return;
                }
                // The bar is made visible only once the fold progress goes above zero, and its
                // alpha then follows the progress directly, from 0 when unfolded up to the
                // progress value.
                if (BangumiDetailActivity.this.videoAction.getVisibility() == View.GONE && progress > 0.0f) {
                    BangumiDetailActivity.this.videoAction.setVisibility(View.VISIBLE);
                }
                BangumiDetailActivity.this.videoAction.setAlpha(progress);
            }

            @Override
            public void onFoldComplete() {
            }

            @Override
            public void onUnfold() {
            }
        });
        this.homeButton.setOnClickListener(this);
        this.shareButton.setOnClickListener(this);
    }

    /**
     * Requests the core status for the loaded bangumi by its wid and the session token; the result
     * replaces discoverData and refreshes the header's circle status.
     */
    private void loadCoreStatus() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 1166, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 1166, new Class[0], Void.TYPE);
        } else if (this.bangumi != null) {
            BCYCaller.call(BCYCaller.getService(BangumiApiV2.class).getCoreStatus(SimpleParamsRequest.create().addParams("wid", this.bangumi.getWid()).addParams("session_key", SessionManager.getInstance().getUserSession().getToken())), new BCYDataCallback() {
                public static ChangeQuickRedirect quickRedirect;

                @Override
                public void onDataResult(Object object) {
                    handleCoreStatus((DiscoverData) object);
                }

                public void handleCoreStatus(DiscoverData discoverData) {
                    if (PatchProxy.isSupport(new Object[]{discoverData}, this, quickRedirect, false, 1199, new Class[]{DiscoverData.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{discoverData}, this, quickRedirect, false, 1199, new Class[]{DiscoverData.class}, Void.TYPE);
                        return;
                    }
                    // The result is stored even if the bangumi has since gone null, but it is then
                    // neither stamped with the wid nor bound.
                    BangumiDetailActivity.this.discoverData = discoverData;
                    if (BangumiDetailActivity.this.bangumi == null) {
                        return;
                    }
                    // The id is set from the bangumi's wid, so toCircleStatus hands the header a
                    // status carrying the wid as its id.
                    BangumiDetailActivity.this.discoverData.setId(BangumiDetailActivity.this.bangumi.getWid());
                    BangumiDetailActivity.this.episodeAdapter.bindCircleStatus(toCircleStatus(BangumiDetailActivity.this.discoverData));
                }
            });
        }
    }

    /**
     * Fetches one bangumi by its numeric id with the session token. Success stores it and runs
     * onDataLoaded; failure shows the error state, from which the retry listener calls this method
     * again.
     */
    private void loadBangumi() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 1167, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 1167, new Class[0], Void.TYPE);
            return;
        }
        // The id extra is parsed here, so it must hold a decimal long; the parse runs before any
        // request is made.
        SimpleParamsRequest request = SimpleParamsRequest.create().addParams("session_key", SessionManager.getInstance().getUserSession().getToken())
                .addParams("id", Long.valueOf(Long.parseLong(this.bangumiId)));
        BCYCaller.call(BCYCaller.createService(BcyBangumiApi.class).getOneBangumi(request), new BCYDataCallback() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void onDataResult(Object object) {
                handleBangumi((Bangumi) object);
            }

            public void handleBangumi(Bangumi result) {
                if (PatchProxy.isSupport(new Object[]{result}, this, quickRedirect, false, 1200, new Class[]{Bangumi.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{result}, this, quickRedirect, false, 1200, new Class[]{Bangumi.class}, Void.TYPE);
                    return;
                }
                BangumiDetailActivity.this.bangumi = result;
                BangumiDetailActivity.this.onDataLoaded();
            }

            @Override
            public void onDataError(BCYNetError error) {
                if (PatchProxy.isSupport(new Object[]{error}, this, quickRedirect, false, 1201, new Class[]{BCYNetError.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{error}, this, quickRedirect, false, 1201, new Class[]{BCYNetError.class}, Void.TYPE);
                    return;
                }
                // The error view and a toast with the server message appear together; the retry
                // action on the error view leads back here.
                BangumiDetailActivity.this.progressHelper.showError();
                MyToast.show(error.message);
            }
        });
    }

    /**
     * Starts paging the feed for the loaded bangumi; it runs only when the bangumi, the loader and
     * the paging helper all exist.
     */
    private void initPagination() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 1168, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 1168, new Class[0], Void.TYPE);
        } else if (this.bangumi != null && this.bangumiAdapter != null && this.pagingHelper != null) {
            // The loader is keyed by the bangumi's wid, so the feed pages belong to this work.
            this.bangumiAdapter.setName(this.bangumi.getWid());
            this.pagingHelper.detachHeader();
            this.pagingHelper.setHeaderHolder(new LoadMoreCallback(this));
            // Sets off the first load-more check once the loader and header holder are in place.
            this.pagingHelper.triggerLoadMoreCheck();
        }
    }

    /**
     * Asks the feed proxy to append the next page, with FeedDataCallback handling the result;
     * refreshFeed is the entry point to this.
     */
    private void bindFeedListener() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 1169, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 1169, new Class[0], Void.TYPE);
        } else if (this.feedAdapterWrapper != null) {
            this.feedAdapterWrapper.appendMore(new FeedDataCallback(this));
        }
    }

    /**
     * Shows the paging header only on the first entry while the state is 0; any other combination
     * detaches it. Returning Unit.INSTANCE lets this serve a Kotlin function that yields nothing.
     */
    final Unit onLoadStateChanged(Boolean firstEntry, Integer state) {
        if (this.pagingHelper != null) {
            if (firstEntry.booleanValue() && state.intValue() == 0) {
                this.pagingHelper.showHeader();
            } else {
                this.pagingHelper.detachHeader();
            }
        }
        return Unit.INSTANCE;
    }

    /**
     * Runs after a successful fetch. A bangumi with no episode list, or an empty one, counts as an
     * error; otherwise the content is shown and the status, feed, history, header and playback
     * steps start in this order.
     */
    public void onDataLoaded() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 1170, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 1170, new Class[0], Void.TYPE);
        } else if (this.bangumi == null || this.bangumi.getEpisode() == null || this.bangumi.getEpisode().isEmpty()) {
            this.progressHelper.showError();
        } else {
            this.progressHelper.showContent();
            this.foldLayout.setVisibility(View.VISIBLE);
            // Needs this.bangumi already set, as loadCoreStatus and initPagination both check for
            // it.
            loadCoreStatus();
            initPagination();
            AppLogger.logEvent("enter_animation_set", new EnterAnimationSetObject(this.bangumi.getId(), this.bangumi.getName()));
            this.detailLoader = new BangumiHistoryTask(this, this.bangumi);
            this.detailLoader.execute();
            // The episode header is bound before playWithNetworkCheck runs, because initPlayer
            // reads the current vid from episodeAdapter.
            this.episodeAdapter.bindBangumi(this.bangumi, new EpisodeCallback(this));
            // Binds whatever discoverData holds at this moment, the empty placeholder unless the
            // core status has already come back; handleCoreStatus binds again when it arrives.
            this.episodeAdapter.bindCircleStatus(toCircleStatus(this.discoverData));
            // The timestamp is the new payload of the header item, so the feed renders the header
            // again with the bound bangumi.
            this.feedAdapterWrapper.updateHeader(this.stateHolder, Long.valueOf(System.currentTimeMillis()));
            this.circlePost.setOnClickListener(new PostClickListener(this));
            // Playback is the last step, after the video area and header are ready.
            playWithNetworkCheck();
        }
    }

    /**
     * Starts or switches playback through initPlayer; the message argument is not read.
     */
    final void playAfterMessage(String message) {
        initPlayer();
    }

    /**
     * Logged-in users open the publish flow with the extras valueone to valuefour: the type
     * "animation", the circle's real name, a one-element string array and the whole discoverData;
     * other users are sent to the login page tagged "publish".
     */
    final void onPublishClick(View v) {
        if (SessionManager.getInstance().isLogin()) {
            Bundle bundle = new Bundle();
            bundle.putString("valueone", "animation");
            // Reads the real name from the current discoverData, the empty placeholder until the
            // core status has arrived.
            bundle.putString("valuetwo", this.discoverData.getReal_name());
            bundle.putStringArray("valuethree", new String[]{""});
            bundle.putSerializable("valuefour", this.discoverData);
            CMC.getPluginService(PublishServiceApi.class).startPublish(this, bundle);
            return;
        }
        CMC.getService(IAccountService.class).goLoginPage(this, "publish");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PatchProxy.isSupport(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, patchRedirect, false, 1171, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, patchRedirect, false, 1171, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE);
        } else if (requestCode == 1980 && this.videoPlayer != null) {
            // The player resumes only for the REQUEST_CODE_VIDEO request and only if it exists.
            this.videoPlayer.resume();
        }
    }

    @Override
    public void onPause() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 1172, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 1172, new Class[0], Void.TYPE);
            return;
        }
        super.onPause();
        // Stay time is logged only once the bangumi has loaded. For example, resumed at 10,000 ms
        // and paused at 55,000 ms logs 45,000.
        if (this.bangumi != null) {
            AppLogger.logEvent("common_stay_time", new CommonStayTimeObject(this.bangumi.getId(), System.currentTimeMillis() - this.startTime));
        }
        // Watcher registration is keyed by this class and undone on every pause, so onEventHappen
        // is only registered while the screen is resumed.
        BaseObserver.getInstance().removeWatcher(BangumiDetailActivity.class);
        if (this.impressionHelper != null) {
            this.impressionHelper.pauseImpressions();
        }
        if (this.videoPlayer != null) {
            this.videoPlayer.onPause2();
        }
    }

    @Override
    public void onResume() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 1173, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 1173, new Class[0], Void.TYPE);
            return;
        }
        super.onResume();
        // Restarts the stay-time clock so each resume-to-pause interval is logged on its own.
        this.startTime = System.currentTimeMillis();
        BaseObserver.getInstance().addWatcher(BangumiDetailActivity.class, this);
        if (this.impressionHelper != null) {
            this.impressionHelper.resumeImpressions();
        }
        if (this.videoPlayer != null) {
            this.videoPlayer.onResume2();
        }
    }

    @Override
    public void onStop() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 1174, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 1174, new Class[0], Void.TYPE);
            return;
        }
        super.onStop();
        if (this.videoPlayer != null) {
            this.videoPlayer.onStop();
        }
    }

    /**
     * Dispatches the player's named events: completion moves to the next episode, pause and stop
     * log the play time, resume restarts the play clock, render start logs a watch, and the
     * settings button opens the share menu.
     */
    @Override
    public void onEvent(@NotNull VideoEvent event) {
        if (PatchProxy.isSupport(new Object[]{event}, this, patchRedirect, false, 1175, new Class[]{VideoEvent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{event}, this, patchRedirect, false, 1175, new Class[]{VideoEvent.class}, Void.TYPE);
        } else if ("video_complete".equals(event.getName())) {
            playNextEpisode();
        } else if ("video_pause".equals(event.getName())) {
            if (this.episodeAdapter == null) {
                return;
            }
            // A pause logs the current vid, then the play time since the last resume, the latter
            // only if the bangumi is known. For example, resumed at 1,000 ms and paused at 61,000
            // ms logs 60,000.
            AppLogger.logEvent("animation_pause", new AnimationPauseObject(this.episodeAdapter.getVid()));
            if (this.bangumi != null) {
                AppLogger.logEvent("animation_play_time", new AnimationPlayTimeObject(this.episodeAdapter.getVid(), this.bangumi.getId(), this.bangumi.getName(), System.currentTimeMillis() - this.playStartTime));
            }
        } else if ("video_resume".equals(event.getName())) {
            // Each resume starts a fresh interval, so every pause or stop logs only the time since
            // the latest resume.
            this.playStartTime = System.currentTimeMillis();
        } else if ("video_renderer_start".equals(event.getName())) {
            if (this.episodeAdapter == null) {
                return;
            }
            // Fires when rendering starts, logged as one watch of the current vid.
            AppLogger.logEvent("watch_animation", new WatchAnimationObject(this.episodeAdapter.getVid()));
        } else if ("video_stop".equals(event.getName())) {
            if (this.bangumi != null) {
                AppLogger.logEvent("animation_play_time", new AnimationPlayTimeObject(this.episodeAdapter.getVid(), this.bangumi.getId(), this.bangumi.getName(), System.currentTimeMillis() - this.playStartTime));
            }
        } else if ("controller_settings_click".equals(event.getName())) {
            // The player's settings button opens the same share menu as the top bar.
            showShareDialog();
        }
    }

    /**
     * Sizes the video area, then plays at once on Wi-Fi; on any other network it shows a
     * mobile-data prompt and waits for the user.
     */
    private void playWithNetworkCheck() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 1176, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 1176, new Class[0], Void.TYPE);
            return;
        }
        resizeVideoArea();
        // Only Wi-Fi counts as free to play; every other connection goes through the prompt below.
        if (NetworkUtils.isWifi(this)) {
            initPlayer();
            return;
        }
        // The prompt view is inflated into the fold layout only once and reused on later calls.
        if (this.mobileDataView == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.bcy_media_mobile_data, this.foldLayout, false);
            this.foldLayout.addView(view);
            this.mobileDataView = new MobileDataView(view);
        }
        this.mobileDataView.show("", new MobileDataCallback(this));
    }

    /**
     * Called when the user accepts mobile data: hides the prompt, then starts playback.
     */
    final void onMobileDataAllowed() {
        this.mobileDataView.hide();
        initPlayer();
    }

    /**
     * Creates the player on first use or switches it to the current episode's vid; nothing happens
     * once the activity is finishing.
     */
    private void initPlayer() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 1177, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 1177, new Class[0], Void.TYPE);
        } else if (!isFinishing()) {
            this.shareButton.setImageResource(R.drawable.d_ic_nav_share);
            this.titleView.setText(getString(R.string.continue_play));
            // Tapping the title hides the top bar, scrolls the list to the top, unfolds the video
            // area and resumes the player.
            this.titleView.setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect quickRedirect;

                @Override
                public void onClick(View v) {
                    if (PatchProxy.isSupport(new Object[]{v}, this, quickRedirect, false, 1202, new Class[]{View.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{v}, this, quickRedirect, false, 1202, new Class[]{View.class}, Void.TYPE);
                        return;
                    }
                    BangumiDetailActivity.this.videoAction.setVisibility(View.GONE);
                    BangumiDetailActivity.this.mainRecycler.getLayoutManager().scrollToPosition(0);
                    BangumiDetailActivity.this.foldLayout.reset();
                    if (BangumiDetailActivity.this.videoPlayer != null) {
                        BangumiDetailActivity.this.videoPlayer.resume();
                    }
                }
            });
            // First call: a VideoParams holds the current vid and the cover as source tag, the
            // factory builds the player in playerContainer, and registering VIDEO_EVENTS makes its
            // events arrive in onEvent.
            if (this.videoPlayer == null) {
                this.playerConfig = new VideoParams(this.episodeAdapter.getVid());
                this.playerConfig.setSourceTag(this.bangumi.getCover());
                this.videoPlayer = VideoPlayerFactory.createPlayer(this.playerContainer, this.playerConfig);
                this.videoPlayer.registerReceiver(this, VIDEO_EVENTS);
                this.videoPlayer.play();
                return;
            }
            // Later calls reuse the same VideoParams, set the new vid on it and call play on the
            // existing player.
            this.playerConfig.setVid(this.episodeAdapter.getVid());
            this.videoPlayer.play();
        }
    }

    /**
     * Logs the finish of the current vid, then moves to the next chapter if one exists. With 12
     * episodes and index 10, 10 < 11 sets index 11; at index 11 the check 11 < 11 fails and
     * playback stays on the last episode.
     */
    private void playNextEpisode() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 1178, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 1178, new Class[0], Void.TYPE);
        } else if (this.episodeAdapter != null) {
            AppLogger.logEvent("animation_play_finish", new AnimationPlayFinishObject(this.episodeAdapter.getVid()));
            if (this.episodeAdapter.getChapterIndex() < this.bangumi.getEpisode().size() - 1) {
                this.episodeAdapter.setChapterIndex(this.episodeAdapter.getChapterIndex() + 1);
                // The episode view is clicked only if the container has a child at the new index,
                // so that view's own click handling makes the switch.
                if (this.episodeAdapter.getChapterIndex() < this.episodeAdapter.getEpisodeContainer().getChildCount()) {
                    this.episodeAdapter.getEpisodeContainer().getChildAt(this.episodeAdapter.getChapterIndex()).performClick();
                }
            }
        }
    }

    /**
     * Resets the fold and gives the fold layout the full video height both as its size and as its
     * fold maximum; the touch pad is made 6dp shorter than that height.
     */
    private void resizeVideoArea() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 1179, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 1179, new Class[0], Void.TYPE);
            return;
        }
        this.foldLayout.reset();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) getVideoHeight());
        this.foldLayout.setLayoutParams(params);
        this.foldLayout.setMax((int) getVideoHeight());
        this.foldLayout.requestLayout();
        // -1 is RelativeLayout.LayoutParams.MATCH_PARENT, so the touch pad spans the full width.
        RelativeLayout.LayoutParams touchPadParams = new RelativeLayout.LayoutParams(-1, ((int) getVideoHeight()) - UIUtils.dip2px(6, getContext()));
        this.touchPad.setLayoutParams(touchPadParams);
    }

    /**
     * The height of a 16:9 area at full screen width, plus 4dp. For a 1080px screen, 1080 * 9 / 16
     * gives 607 in integer math; if dip2px(4) gives 12, the result is 619.
     */
    private float getVideoHeight() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 1180, new Class[0], Float.TYPE)) {
            return ((Float) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 1180, new Class[0], Float.TYPE)).floatValue();
        }
        return ((UIUtils.getScreenWidth(this) * 9) / 16) + UIUtils.dip2px(4, (Context) this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (PatchProxy.isSupport(new Object[]{newConfig}, this, patchRedirect, false, 1181, new Class[]{Configuration.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{newConfig}, this, patchRedirect, false, 1181, new Class[]{Configuration.class}, Void.TYPE);
            return;
        }
        super.onConfigurationChanged(newConfig);
        // The player hears about every configuration change, but the video area is resized and
        // immersive mode restored only when the orientation is not landscape, the value 2 in
        // Configuration.
        if (this.videoPlayer != null) {
            this.videoPlayer.onConfigChanged(newConfig);
        }
        if (newConfig != null && newConfig.orientation != 2) {
            resizeVideoArea();
            immersive();
        }
    }

    /**
     * The home button behaves like Back, so a player can still take that press first; the share
     * icon opens the share menu.
     */
    @Override
    public void onClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, patchRedirect, false, 1182, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, patchRedirect, false, 1182, new Class[]{View.class}, Void.TYPE);
            return;
        }
        int id = v.getId();
        if (id == R.id.video_bar_home) {
            onBackPressed();
        } else if (id == R.id.video_right_action) {
            showShareDialog();
        }
    }

    /**
     * Builds the share menu: a platform handler first, then the share platforms, then the custom
     * items, shown over this activity.
     */
    private void showShareDialog() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 1183, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 1183, new Class[0], Void.TYPE);
            return;
        }
        final SharePlatformClickHandler actionDialogController = new SharePlatformClickHandler() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public boolean onPlatformClick(@NonNull SharePlatforms.Plat channel) {
                if (PatchProxy.isSupport(new Object[]{channel}, this, quickRedirect, false, 1203, new Class[]{SharePlatforms.Plat.class}, Boolean.TYPE)) {
                    return ((Boolean) PatchProxy.accessDispatch(new Object[]{channel}, this, quickRedirect, false, 1203, new Class[]{SharePlatforms.Plat.class}, Boolean.TYPE)).booleanValue();
                }
                // A share to any channel other than copy-link is logged first, with the bangumi
                // name and share type "animation".
                if (!SharePlatforms.COPY_LINK.equals(channel)) {
                    ShareObject share = new ShareObject("other", "animation_detail", "animation", "", "", channel.getName());
                    share.setShare_type("animation");
                    share.setName(BangumiDetailActivity.this.bangumi.getName());
                    EventLogger.log(BangumiDetailActivity.this, Event.create("share").addLogObj(share));
                }
                // The content is built for the chosen channel, and the fallback is built from the
                // parameters for the WEIBO platform.
                IShareParam content = BangumiShareParams.createShareParams(BangumiDetailActivity.this.bangumi, channel);
                ShareAssist.with(BangumiDetailActivity.this).platform(channel).fallback(ShareFallbackBuilder.build(BangumiDetailActivity.this, channel, BangumiShareParams.createShareParams(BangumiDetailActivity.this.bangumi, SharePlatforms.WEIBO))).with(content).share();
                return false;
            }
        };
        ShareMenuBuilder.create((Context) this).addItem(actionDialogController).addItems(com.garnomex.commonbiz.menu.share.ShareMenuBuilder.create(this).build()).addItems(CustomMenuBuilder.create(this).build()).show(this);
    }

    /**
     * Watcher callback from BaseObserver: type 122 acts as Back and type 124 opens the share menu;
     * every other type is ignored.
     */
    @Override
    public void onEventHappen(int type, String event, Object action) {
        if (PatchProxy.isSupport(new Object[]{new Integer(type), event, action}, this, patchRedirect, false, 1184, new Class[]{Integer.TYPE, String.class, Object.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(type), event, action}, this, patchRedirect, false, 1184, new Class[]{Integer.TYPE, String.class, Object.class}, Void.TYPE);
            return;
        }
        switch (type) {
            case 122:
                onBackPressed();
                return;
            case 124:
                showShareDialog();
                return;
            default:
                return;
        }
    }

    /**
     * Tells the observer whether this activity is finishing, read straight from isFinishing.
     */
    @Override
    public boolean isFinish() {
        return PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 1185, new Class[0], Boolean.TYPE) ? ((Boolean) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 1185, new Class[0], Boolean.TYPE)).booleanValue() : isFinishing();
    }

    /**
     * The player gets the Back press first; the activity handles it only when there is no player
     * or the player returns false.
     */
    @Override
    public void onBackPressed() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 1186, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 1186, new Class[0], Void.TYPE);
        } else if (this.videoPlayer == null || !this.videoPlayer.onBackPressed()) {
            super.onBackPressed();
        }
    }

    /**
     * Every tracked event from this screen gets the source page from the intent and
     * "animation_detail" as the current page, added after the base class has handled the event.
     */
    @Override
    public void handleTrackEvent(Event event) {
        if (PatchProxy.isSupport(new Object[]{event}, this, patchRedirect, false, 1187, new Class[]{Event.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{event}, this, patchRedirect, false, 1187, new Class[]{Event.class}, Void.TYPE);
            return;
        }
        super.handleTrackEvent(event);
        event.addParams("source_page", this.sourcePage);
        event.addParams("current_page", "animation_detail");
    }

    /**
     * The PageInfo is created once and kept; each call adds a freshly built LogAnimation holding
     * the current bangumi and episode.
     */
    @Override
    public PageInfo getCurrentPageInfo() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 1188, new Class[0], PageInfo.class)) {
            return (PageInfo) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 1188, new Class[0], PageInfo.class);
        }
        if (this.currentPageInfo == null) {
            this.currentPageInfo = PageInfo.create("animation_detail");
        }
        this.currentPageInfo.addLogObj(createLogEntity());
        return this.currentPageInfo;
    }

    /**
     * Uses the loaded bangumi's id and name when available, else the raw intent id if it is
     * non-empty; the item id is the header's current vid whenever the header exists.
     */
    private LogAnimation createLogEntity() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 1189, new Class[0], LogAnimation.class)) {
            return (LogAnimation) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 1189, new Class[0], LogAnimation.class);
        }
        LogAnimation entity = LogAnimation.create();
        if (this.bangumi != null) {
            entity.setAnimationID(this.bangumi.getId()).setAnimationName(this.bangumi.getName());
        } else if (!TextUtils.isEmpty(this.bangumiId)) {
            entity.setAnimationID(this.bangumiId);
        }
        if (this.episodeAdapter != null) {
            entity.setAnimationItemID(this.episodeAdapter.getVid());
        }
        return entity;
    }

    /**
     * Appends the next page of the feed through bindFeedListener.
     */
    final void refreshFeed() {
        bindFeedListener();
    }

    /**
     * The header's follow button reads a circle status: the work circle of this bangumi (its wid), named by its real
     * name, followed unless the core status says "0".
     */
    private CircleStatus toCircleStatus(DiscoverData data) {
        CircleStatus status = new CircleStatus();
        status.setId(data.getId());
        status.setName(data.getReal_name());
        // A null wf_status counts as not followed, like "0"; any other value, such as "1", counts
        // as followed.
        status.setFollowStatus(data.getWf_status() != null && !"0".equals(data.getWf_status()));
        return status;
    }
}
