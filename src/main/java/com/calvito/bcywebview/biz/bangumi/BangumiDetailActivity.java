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
import com.calvito.bcywebview.base.applog.helper.AppLogHelper;
import com.calvito.bcywebview.base.applog.logobject.action.ShareObject;
import com.calvito.bcywebview.base.applog.logobject.animation.AnimationPauseObject;
import com.calvito.bcywebview.base.applog.logobject.animation.AnimationPlayFinishObject;
import com.calvito.bcywebview.base.applog.logobject.animation.AnimationPlayTimeObject;
import com.calvito.bcywebview.base.applog.logobject.animation.WatchAnimationObject;
import com.calvito.bcywebview.base.applog.logobject.enter.EnterAnimationSetObject;
import com.calvito.bcywebview.base.applog.logobject.stay.CommonStayTimeObject;
import com.calvito.bcywebview.base.loading.LoadingIndicator;
import com.calvito.bcywebview.base.observer.BaseWatcher;
import com.calvito.bcywebview.base.observer.BaseObserver;
import com.calvito.bcywebview.base.view.foldview.FoldLayout;
import com.calvito.bcywebview.base.view.video.holder.MobileDataHolder;
import com.calvito.bcywebview.biz.bangumi.feed.BangumiFeedRepository;
import com.calvito.bcywebview.biz.bangumi.feed.BangumiHeaderData;
import com.calvito.bcywebview.biz.bangumi.feed.BangumiHeaderDelegate;
import com.calvito.bcywebview.biz.bangumi.feed.BangumiHeaderHolder;
import com.calvito.bcywebview.biz.bangumi.task.BangumiDetailTask;
import com.calvito.bcywebview.biz.main.bangumi.api.BangumiApiV2;
import com.calvito.bcywebview.biz.menu.MenuActionProvider;
import com.calvito.bcywebview.biz.post.helper.PostLauncher;
import com.calvito.bcywebview.biz.share.param.BangumiShareHelper;
import com.calvito.bcywebview.utils.http.NetworkUtils;
import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.feedcore.adapter.FeedCoreAdapter;
import com.garnomex.commonbiz.feedcore.adapter.FeedDataController;
import com.garnomex.commonbiz.feedcore.delegate.FeedDelegates;
import com.garnomex.commonbiz.layoutmanager.SafeLinearLayoutManager;
import com.garnomex.commonbiz.menu.ActionMenu;
import com.garnomex.commonbiz.menu.share.ShareCallbackFactory;
import com.garnomex.commonbiz.menu.share.ShareMenuListener;
import com.garnomex.commonbiz.menu.share.SharePlatformList;
import com.garnomex.commonbiz.model.Bangumi;
import com.garnomex.commonbiz.model.DiscoverData;
import com.garnomex.commonbiz.service.user.service.UserService;
import com.garnomex.commonbiz.share.ShareAssist;
import com.garnomex.commonbiz.share.param.ShareParam;
import com.garnomex.commonbiz.share.platform.SharePlatforms;
import com.garnomex.design.toast.MyToast;
import com.garnomex.commonbiz.video.VideoPlayerFactory;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.commonbiz.widget.recyclerview.listener.OnResultScrollListener;
import com.garnomex.commonbiz.widget.recyclerview.paging.RefreshLoadMoreHelper;
import com.garnomex.lib.base.track.PageInfo;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.EventLogger;
import com.garnomex.lib.base.track.entity.TrackEntity;
import com.garnomex.lib.base.utils.DimenUtils;
import com.garnomex.lib.cmc.CMC;
import com.garnomex.lib.list.ListContext;
import com.garnomex.lib.list.ListDelegate;
import com.garnomex.lib.list.ListImpressionManager;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.BCYNetError;
import com.garnomex.lib.net.request.SimpleParamsRequest;
import com.garnomex.lib.videocore.VideoPlayer;
import com.garnomex.lib.videocore.event.VideoEvent;
import com.garnomex.lib.videocore.event.listener.VideoEventListener;
import com.garnomex.lib.videocore.model.VideoInfo;
import com.bytedance.article.common.impression.g;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;

/**
 * Detail screen for one bangumi: a folding video area on top, and below it a feed whose first item
 * is the episode header. It loads the bangumi by the id from the intent, then starts paging, core
 * status and playback. It also acts as the player's event listener.
 */
public class BangumiDetailActivity extends BaseActivity implements View.OnClickListener, BaseWatcher, VideoEventListener {

    public static ChangeQuickRedirect patchRedirect;
    private static final int REQUEST_CODE_VIDEO = 1980;
    /**
     * Only these event types are delivered to onVideoEvent; a new branch there also needs its type
     * added here.
     */
    private static final String[] VIDEO_EVENTS = {"video_resume", "video_pause",
            "video_stop", "video_complete",
            "video_renderer_start", "controller_settings_click"};

    private VideoPlayer videoPlayer;
    private VideoInfo playerConfig;
    private ViewGroup playerContainer;
    private MobileDataHolder mobileDataView;
    private long playStartTime;
    protected String bangumiId;
    private g impressionHelper;
    private FoldLayout foldLayout;
    private View touchPad, circlePost, videoAction;
    private TextView titleView;
    private ImageView homeButton, shareButton;
    private RecyclerView mainRecycler;
    private FeedCoreAdapter feedAdapter;
    private FeedDataController feedAdapterWrapper;
    private BangumiFeedRepository bangumiAdapter;
    private RefreshLoadMoreHelper pagingHelper;
    private DiscoverData discoverData;
    private Bangumi bangumi;
    private String sourcePage;
    private BangumiDetailTask detailLoader;
    private BangumiHeaderHolder episodeAdapter;
    private LoadingIndicator progressHelper;
    private View progressBar;
    private BangumiHeaderData stateHolder = new BangumiHeaderData();
    private long startTime;


    @Override
    public void onCreate(Bundle bundle) {
        // When PatchProxy reports a replacement for this method, it runs that instead and the body
        // below is skipped. The same guard opens every method in this class.
        if (PatchProxy.isSupport(new Object[]{bundle}, this, patchRedirect, false, 1159, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{bundle}, this, patchRedirect, false, 1159, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(bundle);
        // Setup order matters: initIntent must set bangumiId before loadBangumi reads it.
        // initViews must create foldLayout and mainRecycler before bindListeners attaches to them.
        setupWindow();
        initTheme();
        setContentView(R.layout.activity_bangumi);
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
        // Start of the visible span; onPause logs the time elapsed since this stamp as stay time.
        this.startTime = System.currentTimeMillis();
        if (this.videoPlayer != null) {
            this.videoPlayer.onHostStart();
        }
    }

    public void initLoading() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 1161, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 1161, new Class[0], Void.TYPE);
            return;
        }
        this.progressBar = findViewById(R.id.base_progressbar);
        this.progressHelper = new LoadingIndicator(this.progressBar);
        this.progressHelper.setRetryListener(new LoadingIndicator.RetryListener() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void onRetry(int type) {
                if (PatchProxy.isSupport(new Object[]{new Integer(type)}, this, quickRedirect, false, 1195, new Class[]{Integer.TYPE}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{new Integer(type)}, this, quickRedirect, false, 1195, new Class[]{Integer.TYPE}, Void.TYPE);
                    return;
                }
                // A retry repeats the whole first load, including the bangumi request, not just
                // the feed.
                BangumiDetailActivity.this.progressHelper.showLoading();
                BangumiDetailActivity.this.loadBangumi();
            }
        });
        this.progressHelper.showLoading();
    }

    @Override
    public void initIntent() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 1162, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 1162, new Class[0], Void.TYPE);
            return;
        }
        this.bangumiId = getIntent().getStringExtra("valueone");
        this.sourcePage = getIntent().getStringExtra("valuetwo");
        // Tracking always gets a source page; a missing or empty extra becomes "other".
        if (TextUtils.isEmpty(this.sourcePage)) {
            this.sourcePage = "other";
        }
        // Starts as an empty placeholder, so the header bind and onPublishClick have a non-null
        // object before the core status response replaces it.
        this.discoverData = new DiscoverData();
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 1163, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 1163, new Class[0], Void.TYPE);
            return;
        }
        super.onDestroy();
        if (this.videoPlayer != null) {
            // The player is told the host is gone before its resources are released.
            this.videoPlayer.onHostDestroy();
            this.videoPlayer.release();
        }
        if (this.feedAdapter != null) {
            this.feedAdapter.release();
        }
    }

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
        // Top padding of the status bar height keeps the overlay bar below the status bar.
        this.videoAction.setPadding(0, DimenUtils.getStatusBarHeight((Context) this), 0, 0);
        this.homeButton = (ImageView) findViewById(R.id.video_bar_home);
        this.shareButton = (ImageView) findViewById(R.id.video_right_action);
        this.titleView = (TextView) findViewById(R.id.video_title);
        this.shareButton.setImageResource(R.drawable.d_ic_nav_share);
        this.titleView.setText(getString(R.string.continue_play));
        // Orientation 1 is LinearLayoutManager.VERTICAL, not reversed.
        SafeLinearLayoutManager layoutManager = new SafeLinearLayoutManager(this, 1, false);
        this.mainRecycler.setLayoutManager(layoutManager);
        this.impressionHelper = new ListImpressionManager();
        this.episodeAdapter = BangumiHeaderHolder.create(LayoutInflater.from(this), this.mainRecycler);
        this.episodeAdapter.setNextHandler(this);
        this.bangumiAdapter = new BangumiFeedRepository();
        this.feedAdapter = new FeedCoreAdapter(this.bangumiAdapter, new ListContext(this, this, this.impressionHelper),
                new ArrayList<ListDelegate<?, ?>>() {
                    {
                        addAll(FeedDelegates.create());
                        add(new BangumiHeaderDelegate(BangumiDetailActivity.this.episodeAdapter));
                    }
                });
        this.feedAdapter.init();
        this.feedAdapterWrapper = this.feedAdapter.getController();
        // The header data is added before any feed page, so the header stays at adapter position
        // 0; onScrolled depends on that.
        this.feedAdapterWrapper.addItem(this.stateHolder);
        this.pagingHelper = new RefreshLoadMoreHelper(this, this.feedAdapter, this.mainRecycler);
        this.pagingHelper.init();
        this.playerContainer = (ViewGroup) findViewById(R.id.player_container);
        setSwipeBackEnabled(false);
    }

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
                LinearLayoutManager llm = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Scroll direction decides folding. Content moving up (dy >= 0) always folds the
                // video area, unless the player is full screen. Content moving down unfolds it
                // only while the header is still near the top.
                int firstVisibleItem = llm.findFirstVisibleItemPosition();
                if (dy >= 0) {
                    if (BangumiDetailActivity.this.videoPlayer == null || !BangumiDetailActivity.this.videoPlayer.isFullScreen()) {
                        BangumiDetailActivity.this.foldLayout.moveFold(dy);
                        return;
                    }
                    return;
                }
                // Threshold is the 16:9 video height minus 40dp. Example: width 1080px at density
                // 3 gives 1080*9/16 = 607, minus 120 = 487px.
                int vHeight = ((DimenUtils.getScreenWidth(BangumiDetailActivity.this) * 9) / 16) - DimenUtils.dip2px(40, BangumiDetailActivity.this);
                // getChildAt takes a child index, not an adapter position; the two match here only
                // because the position checked is 0.
                if (firstVisibleItem == 0 && llm.getChildAt(firstVisibleItem).getTop() > (-vHeight)) {
                    BangumiDetailActivity.this.foldLayout.moveFold(dy);
                }
            }

            @Override
            public void onScrollStopped() {
                if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 1197, new Class[0], Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 1197, new Class[0], Void.TYPE);
                    return;
                }
                // The overlay bar shows only while scrolling; it is hidden and made transparent
                // once scrolling stops.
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
                // Fold progress drives the overlay's alpha, so the bar fades in as the video area
                // folds. It is made visible again on the first non-zero progress after a stop hid
                // it.
                if (BangumiDetailActivity.this.videoAction.getVisibility() == View.GONE && progress > 0.0f) {
                    BangumiDetailActivity.this.videoAction.setVisibility(View.VISIBLE);
                }
                BangumiDetailActivity.this.videoAction.setAlpha(progress);
            }

            @Override
            public void onFolded() {
            }

            @Override
            public void onUnfolded() {
            }
        });
        this.homeButton.setOnClickListener(this);
        this.shareButton.setOnClickListener(this);
    }

    /**
     * Fetches the user's core status for this bangumi's wid. It does nothing before the bangumi
     * has loaded.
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
                    // The response replaces the placeholder even if the bangumi has since gone
                    // null; only the header bind is skipped then.
                    BangumiDetailActivity.this.discoverData = discoverData;
                    if (BangumiDetailActivity.this.bangumi == null) {
                        return;
                    }
                    // The id is set from the same wid the request was made with.
                    BangumiDetailActivity.this.discoverData.setId(BangumiDetailActivity.this.bangumi.getWid());
                    BangumiDetailActivity.this.episodeAdapter.bindCoreStatus(BangumiDetailActivity.this.discoverData);
                }
            });
        }
    }

    /**
     * The "valueone" extra must hold a decimal id; Long.parseLong throws NumberFormatException on
     * null or non-numeric text.
     */
    private void loadBangumi() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 1167, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 1167, new Class[0], Void.TYPE);
            return;
        }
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
                // On failure the loading view shows its error state, and its retry listener calls
                // this method again.
                BangumiDetailActivity.this.progressHelper.showError();
                MyToast.show(error.message);
            }
        });
    }

    /**
     * Restarts paging for the current bangumi. It needs the bangumi, the repository and the paging
     * helper all present, and otherwise does nothing.
     */
    private void initPagination() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 1168, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 1168, new Class[0], Void.TYPE);
        } else if (this.bangumi != null && this.bangumiAdapter != null && this.pagingHelper != null) {
            // The wid is set before reset and startLoad so that the first page is requested for
            // this bangumi.
            this.bangumiAdapter.setWid(this.bangumi.getWid());
            this.pagingHelper.reset();
            this.pagingHelper.setLoadListener(new LoadMoreCallback(this));
            this.pagingHelper.startLoad();
        }
    }

    private void bindFeedListener() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 1169, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 1169, new Class[0], Void.TYPE);
        } else if (this.feedAdapterWrapper != null) {
            this.feedAdapterWrapper.setDataCallback(new FeedDataCallback(this));
        }
    }

    /**
     * Paging callback. A state of 0 on the first entry marks the list as having no more pages;
     * every other case just ends the current load. Returns Unit for the Kotlin caller.
     */
    final Unit onLoadStateChanged(Boolean firstEntry, Integer state) {
        if (this.pagingHelper != null) {
            if (firstEntry.booleanValue() && state.intValue() == 0) {
                this.pagingHelper.showNoMore();
            } else {
                this.pagingHelper.finishLoad();
            }
        }
        return Unit.INSTANCE;
    }

    /**
     * Runs once the bangumi response arrives. A null bangumi or an empty episode list leaves the
     * error view, so nothing below runs without at least one episode.
     */
    @Override
    public void onDataLoaded() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 1170, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 1170, new Class[0], Void.TYPE);
        } else if (this.bangumi == null || this.bangumi.getEpisode() == null || this.bangumi.getEpisode().isEmpty()) {
            this.progressHelper.showError();
        } else {
            this.progressHelper.showContent();
            this.foldLayout.setVisibility(View.VISIBLE);
            // Core status is requested here but arrives later. The bind below still gets the
            // placeholder discoverData, and handleCoreStatus rebinds the real one.
            loadCoreStatus();
            initPagination();
            AppLogHelper.log("enter_animation_set", new EnterAnimationSetObject(this.bangumi.getId(), this.bangumi.getName()));
            this.detailLoader = new BangumiDetailTask(this, this.bangumi);
            this.detailLoader.execute(new Void[0]);
            this.episodeAdapter.bind(this.bangumi, this.discoverData, new EpisodeCallback(this));
            // A fresh timestamp as payload makes each call a distinct change for the header item.
            this.feedAdapterWrapper.notifyItemChanged(this.stateHolder, Long.valueOf(System.currentTimeMillis()));
            this.circlePost.setOnClickListener(new PostClickListener(this));
            // Playback starts last, after the header is bound, because initPlayer reads the
            // current video id from the header.
            playWithNetworkCheck();
        }
    }

    /**
     * The message is not used; any message just starts the player.
     */
    final void playAfterMessage(String message) {
        initPlayer();
    }

    /**
     * Logged-in users go to the post screen with this bangumi's core status attached. Others are
     * sent to login, with "publish" as the source.
     */
    final void onPublishClick(View v) {
        if (SessionManager.getInstance().isLogin()) {
            Bundle bundle = new Bundle();
            bundle.putString("valueone", "animation");
            bundle.putString("valuetwo", this.discoverData.getReal_name());
            bundle.putStringArray("valuethree", new String[]{""});
            bundle.putSerializable("valuefour", this.discoverData);
            PostLauncher.launch(this, bundle);
            return;
        }
        CMC.getService(UserService.class).login(this, "publish");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PatchProxy.isSupport(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, patchRedirect, false, 1171, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, patchRedirect, false, 1171, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE);
        } else if (requestCode == 1980 && this.videoPlayer != null) {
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
        // Stay time is only logged after the bangumi has loaded, since the log needs its id.
        if (this.bangumi != null) {
            AppLogHelper.log("common_stay_time", new CommonStayTimeObject(this.bangumi.getId(), System.currentTimeMillis() - this.startTime));
        }
        // The registry holds this screen only while it is in the foreground; onResume registers it
        // again.
        BaseObserver.getInstance().removeWatcher(BangumiDetailActivity.class);
        if (this.impressionHelper != null) {
            this.impressionHelper.e();
        }
        if (this.videoPlayer != null) {
            this.videoPlayer.onHostPause();
        }
    }

    @Override
    public void onResume() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 1173, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 1173, new Class[0], Void.TYPE);
            return;
        }
        super.onResume();
        BaseObserver.getInstance().addWatcher(BangumiDetailActivity.class, this);
        if (this.impressionHelper != null) {
            this.impressionHelper.d();
        }
        if (this.videoPlayer != null) {
            this.videoPlayer.onHostResume();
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
            this.videoPlayer.onHostStop();
        }
    }

    @Override
    public void onVideoEvent(@NotNull VideoEvent event) {
        if (PatchProxy.isSupport(new Object[]{event}, this, patchRedirect, false, 1175, new Class[]{VideoEvent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{event}, this, patchRedirect, false, 1175, new Class[]{VideoEvent.class}, Void.TYPE);
        } else if ("video_complete".equals(event.getType())) {
            playNextEpisode();
        } else if ("video_pause".equals(event.getType())) {
            if (this.episodeAdapter == null) {
                return;
            }
            // Each pause logs a pause and also the play time since the last "video_resume".
            AppLogHelper.log("animation_pause", new AnimationPauseObject(this.episodeAdapter.getCurrentVideoId()));
            if (this.bangumi != null) {
                AppLogHelper.log("animation_play_time", new AnimationPlayTimeObject(this.episodeAdapter.getCurrentVideoId(), this.bangumi.getId(), this.bangumi.getName(), System.currentTimeMillis() - this.playStartTime));
            }
        } else if ("video_resume".equals(event.getType())) {
            // Play time is measured from the latest resume, so a pause and resume starts a new
            // span.
            this.playStartTime = System.currentTimeMillis();
        } else if ("video_renderer_start".equals(event.getType())) {
            if (this.episodeAdapter == null) {
                return;
            }
            AppLogHelper.log("watch_animation", new WatchAnimationObject(this.episodeAdapter.getCurrentVideoId()));
        } else if ("video_stop".equals(event.getType())) {
            if (this.bangumi != null) {
                AppLogHelper.log("animation_play_time", new AnimationPlayTimeObject(this.episodeAdapter.getCurrentVideoId(), this.bangumi.getId(), this.bangumi.getName(), System.currentTimeMillis() - this.playStartTime));
            }
        } else if ("controller_settings_click".equals(event.getType())) {
            // The player's settings button opens the same share menu as the toolbar button.
            showShareDialog();
        }
    }

    private void playWithNetworkCheck() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 1176, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 1176, new Class[0], Void.TYPE);
            return;
        }
        // The video area is sized before either path, so the mobile data prompt is laid out at
        // video height too.
        resizeVideoArea();
        if (NetworkUtils.isWifi(this)) {
            initPlayer();
            return;
        }
        // The mobile data prompt is inflated once and reused on later calls.
        if (this.mobileDataView == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.bcy_media_mobile_data, this.foldLayout, false);
            this.foldLayout.addView(view);
            this.mobileDataView = new MobileDataHolder(view);
        }
        this.mobileDataView.show("", new MobileDataCallback(this));
    }

    /**
     * Called when the user accepts playback over mobile data.
     */
    final void onMobileDataAllowed() {
        this.mobileDataView.dismiss();
        initPlayer();
    }

    private void initPlayer() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 1177, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 1177, new Class[0], Void.TYPE);
        } else if (!isFinishing()) {
            this.shareButton.setImageResource(R.drawable.d_ic_nav_share);
            this.titleView.setText(getString(R.string.continue_play));
            // Tapping the title scrolls back to the header, unfolds the video area and resumes
            // playback.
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
            // The first call creates the player with the current episode and the cover. Later
            // calls keep the same player and config object, changing only the video id before
            // play().
            if (this.videoPlayer == null) {
                this.playerConfig = new VideoInfo(this.episodeAdapter.getCurrentVideoId());
                this.playerConfig.setCover(this.bangumi.getCover());
                this.videoPlayer = VideoPlayerFactory.create(this.playerContainer, this.playerConfig);
                this.videoPlayer.addEventListener(this, VIDEO_EVENTS);
                this.videoPlayer.play();
                return;
            }
            this.playerConfig.setVideoId(this.episodeAdapter.getCurrentVideoId());
            this.videoPlayer.play();
        }
    }

    /**
     * Advances to the next episode after one completes. Nothing happens on the last episode: with
     * 12 episodes, index 11 stays put.
     */
    private void playNextEpisode() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 1178, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 1178, new Class[0], Void.TYPE);
        } else if (this.episodeAdapter != null) {
            AppLogHelper.log("animation_play_finish", new AnimationPlayFinishObject(this.episodeAdapter.getCurrentVideoId()));
            if (this.episodeAdapter.getCurrentIndex() < this.bangumi.getEpisode().size() - 1) {
                this.episodeAdapter.setCurrentIndex(this.episodeAdapter.getCurrentIndex() + 1);
                // Episode views may be fewer than episodes, so the index is also checked against
                // the container's children. The click runs the same path as a user tap.
                if (this.episodeAdapter.getCurrentIndex() < this.episodeAdapter.getEpisodeContainer().getChildCount()) {
                    this.episodeAdapter.getEpisodeContainer().getChildAt(this.episodeAdapter.getCurrentIndex()).performClick();
                }
            }
        }
    }

    private void resizeVideoArea() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 1179, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 1179, new Class[0], Void.TYPE);
            return;
        }
        // The fold is reset before resizing so the new maximum starts from the fully unfolded
        // state.
        this.foldLayout.reset();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, (int) getVideoHeight());
        this.foldLayout.setLayoutParams(params);
        this.foldLayout.setMax((int) getVideoHeight());
        this.foldLayout.requestLayout();
        // The touch pad is 6dp shorter than the video area. Example: 619px high at density 3 gives
        // 601px.
        RelativeLayout.LayoutParams touchPadParams = new RelativeLayout.LayoutParams(-1, ((int) getVideoHeight()) - DimenUtils.dip2px(6, getContext()));
        this.touchPad.setLayoutParams(touchPadParams);
    }

    private float getVideoHeight() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 1180, new Class[0], Float.TYPE)) {
            return ((Float) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 1180, new Class[0], Float.TYPE)).floatValue();
        }
        // 16:9 height of the screen width plus 4dp. The multiplication comes before the integer
        // division, so truncation happens once. Example: 1080px at density 3 gives 607 + 12 =
        // 619px.
        return ((DimenUtils.getScreenWidth(this) * 9) / 16) + DimenUtils.dip2px(4, (Context) this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (PatchProxy.isSupport(new Object[]{newConfig}, this, patchRedirect, false, 1181, new Class[]{Configuration.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{newConfig}, this, patchRedirect, false, 1181, new Class[]{Configuration.class}, Void.TYPE);
            return;
        }
        super.onConfigurationChanged(newConfig);
        if (this.videoPlayer != null) {
            this.videoPlayer.onConfigurationChanged(newConfig);
        }
        // 2 is Configuration.ORIENTATION_LANDSCAPE. Only on a change to a non-landscape
        // orientation are the video area and window set up again; landscape is left to the player.
        if (newConfig != null && newConfig.orientation != 2) {
            resizeVideoArea();
            setupWindow();
        }
    }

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

    private void showShareDialog() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 1183, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 1183, new Class[0], Void.TYPE);
            return;
        }
        final ShareMenuListener actionDialogController = new ShareMenuListener() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public boolean onShareChannel(@NonNull SharePlatforms.Platform channel) {
                if (PatchProxy.isSupport(new Object[]{channel}, this, quickRedirect, false, 1203, new Class[]{SharePlatforms.Platform.class}, Boolean.TYPE)) {
                    return ((Boolean) PatchProxy.accessDispatch(new Object[]{channel}, this, quickRedirect, false, 1203, new Class[]{SharePlatforms.Platform.class}, Boolean.TYPE)).booleanValue();
                }
                // UNTRACKED channels share without a tracking event.
                if (!SharePlatforms.UNTRACKED.equals(channel)) {
                    ShareObject share = new ShareObject("other", "animation_detail", "animation", "", "", channel.getName());
                    share.setShare_type("animation");
                    share.setName(BangumiDetailActivity.this.bangumi.getName());
                    EventLogger.log(BangumiDetailActivity.this, Event.create("share").addLogObj(share));
                }
                ShareParam content = BangumiShareHelper.Companion.createShareParam(BangumiDetailActivity.this.bangumi, channel);
                // The callback gets its own parameters, built for the FALLBACK platform, apart
                // from those used for the chosen channel.
                ShareAssist.with(BangumiDetailActivity.this).setPlatform(channel).setCallback(ShareCallbackFactory.create(BangumiDetailActivity.this, channel, BangumiShareHelper.Companion.createShareParam(BangumiDetailActivity.this.bangumi, SharePlatforms.FALLBACK))).setParam(content).share();
                return false;
            }
        };
        ActionMenu.with(this).setShareListener(actionDialogController).setPlatforms(SharePlatformList.with(this).build()).setActions(MenuActionProvider.with(this).getActions()).show();
    }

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

    @Override
    public boolean isFinish() {
        return PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 1185, new Class[0], Boolean.TYPE) ? ((Boolean) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 1185, new Class[0], Boolean.TYPE)).booleanValue() : isFinishing();
    }

    @Override
    public void onBackPressed() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 1186, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 1186, new Class[0], Void.TYPE);
        } else if (this.videoPlayer == null || !this.videoPlayer.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void appendTrackParams(Event event) {
        if (PatchProxy.isSupport(new Object[]{event}, this, patchRedirect, false, 1187, new Class[]{Event.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{event}, this, patchRedirect, false, 1187, new Class[]{Event.class}, Void.TYPE);
            return;
        }
        super.appendTrackParams(event);
        event.addParams("source_page", this.sourcePage);
        event.addParams("current_page", "animation_detail");
    }

    @Override
    public PageInfo getCurrentPageInfo() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 1188, new Class[0], PageInfo.class)) {
            return (PageInfo) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 1188, new Class[0], PageInfo.class);
        }
        // PageInfo is created once. Each call appends a log entity built from the current state,
        // so a later call reflects the loaded bangumi and the current episode.
        if (this.currentPageInfo == null) {
            this.currentPageInfo = PageInfo.create("animation_detail");
        }
        this.currentPageInfo.addLogObj(createLogEntity());
        return this.currentPageInfo;
    }

    private TrackEntity createLogEntity() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 1189, new Class[0], TrackEntity.class)) {
            return (TrackEntity) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 1189, new Class[0], TrackEntity.class);
        }
        TrackEntity entity = TrackEntity.create();
        if (this.bangumi != null) {
            entity.setId(this.bangumi.getId()).setName(this.bangumi.getName());
        } else if (!TextUtils.isEmpty(this.bangumiId)) {
            entity.setId(this.bangumiId);
        }
        if (this.episodeAdapter != null) {
            entity.setVideoId(this.episodeAdapter.getCurrentVideoId());
        }
        return entity;
    }

    /**
     * Attaches the feed data callback to the controller; does nothing before the controller
     * exists.
     */
    final void refreshFeed() {
        bindFeedListener();
    }
}
