/*
 * Shows the detail page for one bangumi. It reads the id from the launch intent and fetches the
 * record. It then fills a header holder with the episodes, plays the selected episode in a
 * foldable video area above a list, and appends a tag feed below the header. Loading runs
 * onCreate, loadBangumi, onBangumiLoaded and then initData, which starts the circle-status fetch,
 * the feed, the history task and the player; these steps read the bangumi field stored by the
 * load. Player events drive the play-time, pause, start and finish logs and the move to the next
 * episode. Scrolling the list folds the video area, and the fold fraction fades in a bar that
 * leads back to the video.
 */
package com.garnomex.biz.bangumi.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnomex.biz.bangumi.R;
import com.garnomex.biz.bangumi.share.BangumiShareParams;
import com.garnomex.biz.bangumi.history.BangumiHistoryTask;
import com.garnomex.biz.bangumi.net.BangumiRequests;
import com.garnomex.biz.bangumi.track.AnimationPauseObject;
import com.garnomex.biz.bangumi.track.AnimationPlayFinishObject;
import com.garnomex.biz.bangumi.track.AnimationPlayTimeObject;
import com.garnomex.biz.bangumi.track.CommonStayTimeObject;
import com.garnomex.biz.bangumi.track.EnterAnimationSetObject;
import com.garnomex.biz.bangumi.track.WatchAnimationObject;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.feedcore.adapter.FeedCoreAdapter;
import com.garnomex.commonbiz.feedcore.adapter.FeedPager;
import com.garnomex.commonbiz.feedcore.delegates.FeedDelegateFactory;
import com.garnomex.commonbiz.layoutmanager.SafeLinearLayoutManager;
import com.garnomex.commonbiz.menu.ShareMenuBuilder;
import com.garnomex.commonbiz.menu.share.CustomMenuBuilder;
import com.garnomex.commonbiz.menu.share.ShareFallbackBuilder;
import com.garnomex.commonbiz.menu.share.SharePlatformClickHandler;
import com.garnomex.commonbiz.model.Bangumi;
import com.garnomex.commonbiz.model.CircleStatus;
import com.garnomex.commonbiz.service.user.service.IAccountService;
import com.garnomex.commonbiz.service.user.service.IUserService;
import com.garnomex.commonbiz.share.ShareAssist;
import com.garnomex.commonbiz.share.param.IShareParam;
import com.garnomex.commonbiz.share.platforms.SharePlatforms;
import com.garnomex.commonbiz.video.VideoPlayerFactory;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.commonbiz.widget.fold.FoldLayout;
import com.garnomex.commonbiz.widget.loading.BcyProgress;
import com.garnomex.commonbiz.widget.loading.ProgressState;
import com.garnomex.commonbiz.widget.recyclerview.listener.OnResultScrollListener;
import com.garnomex.commonbiz.widget.smartrefresh.SmartRefreshRecycleView;
import com.garnomex.commonbiz.widget.smartrefresh.footer.LoadFooter;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.EventLogger;
import com.garnomex.lib.base.track.PageInfo;
import com.garnomex.lib.base.track.TrackHandlerWrapper;
import com.garnomex.lib.base.track.entity.LogAnimation;
import com.garnomex.lib.base.utils.UIUtils;
import com.garnomex.lib.cmc.CMC;
import com.garnomex.lib.list.Delegate;
import com.garnomex.lib.list.ListContext;
import com.garnomex.lib.list.SimpleImpressionManager;
import com.garnomex.lib.videocore.VideoPlayer;
import com.garnomex.lib.videocore.event.EventBus2;
import com.garnomex.lib.videocore.event.VideoEvent;
import com.garnomex.lib.videocore.params.VideoParams;
import com.garnomex.plugin.publish.api.PublishServiceApi;
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.article.common.impression.ImpressionManager;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.gyf.immersionbar.OSUtils;
import com.scwang.smartrefresh.layout.a.f;
import com.scwang.smartrefresh.layout.a.j;
import com.scwang.smartrefresh.layout.f.b;

import java.util.ArrayList;

import kotlin.Unit;

/**
 * 详情页 activity
 */
public class BangumiDetailActivity extends BaseActivity implements View.OnClickListener, EventBus2.EventListener {
    /**
     * Hook passed to PatchProxy.proxy at the top of the methods below; when the proxy reports a
     * call as supported, the method returns the proxy's result and skips its own body.
     */
    public static ChangeQuickRedirect quickRedirect;
    /**
     * Only compared in onActivityResult, where a result carrying this code resumes the player if
     * one exists.
     */
    private static final int REQUEST_CODE_PUBLISH = 1980;
    private static final String EXTRA_BANGUMI_ID = "bangumi_id";
    /**
     * Names handed to registerReceiver when the player is first created; onEvent branches on
     * exactly these names.
     */
    private static final String[] VIDEO_EVENTS = new String[]{
            "video_resume",
            "video_pause",
            "video_stop",
            "video_complete",
            "video_renderer_start",
            "controller_settings_click"};
    /**
     * Found in initProgressbar; moves between loading, failure (with retry) and done as the
     * bangumi fetch progresses.
     */
    private BcyProgress progress;

    /**
     * Puts the raw id string into the extra that initArgs later reads. A non-Activity context,
     * such as an application context, gets FLAG_ACTIVITY_NEW_TASK, because Android needs a new
     * task to start an activity from outside one.
     */
    public static Intent createIntent(Context context, String bangumiId) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, bangumiId}, null, quickRedirect, true, 2310);
        if (result.isSupported) {
            return (Intent) result.result;
        }
        Intent intent = new Intent(context, BangumiDetailActivity.class);
        intent.putExtra(EXTRA_BANGUMI_ID, bangumiId);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * Any exception thrown by startActivity is caught and dropped, so a failed launch returns
     * silently to the caller.
     */
    public static void start(Context context, String bangumiId) {
        if (PatchProxy.proxy(new Object[]{context, bangumiId}, null, quickRedirect, true, 2290).isSupported) {
            return;
        }
        Intent intent = createIntent(context, bangumiId);
        try {
            context.startActivity(intent);
        } catch (Exception ignore) {
        }
    }

    /**
     * Raw id from the intent; loadBangumi parses it to a long, and buildAnimationLog falls back to
     * it while no bangumi is loaded.
     */
    protected String bangumiId;
    /**
     * Created in initUi and shared with the feed adapter through its ListContext; onPause and
     * onResume pause and resume its impressions.
     */
    private ImpressionManager impressionManager;

    /************* 视图 *************/
    private FoldLayout foldLayout;
    private View touchPad;
    private View circlePost;
    private ViewGroup playerContainer;
    private View videoAction;
    private TextView videoTitle;
    private ImageView videoBarHome, videoRightAction;
    private VideoPlayer videoPlayer;
    private SmartRefreshRecycleView mainRefresh;
    private RecyclerView mainRecycler;
    /**
     * Header holder that owns the episode views; the player, the logging and playNextEpisode read
     * its current vid and chapter index.
     */
    private BangumiDetailHeadViewHolder episodeList;
    /**
     * Proxy controller taken from feedAdapter; it holds the header item and requests further feed
     * pages through appendMore.
     */
    private FeedPager headerAdapter;
    /**
     * Added once in initUi and refreshed through updateHeader with the current time after the
     * bangumi arrives.
     */
    private BangumiHeaderItem headerItem = new BangumiHeaderItem();
    private FeedCoreAdapter feedAdapter;
    /**
     * Feed source whose name is set to the bangumi's tag id in loadFeed before the first page is
     * requested.
     */
    private BangumiDetailLoader feedSource;

    /************* 回流数据 *************/
    private Bangumi bangumi;
    /**
     * Starts as an empty instance from initArgs so onPublishClick can read a name before the fetch
     * returns; onCircleStatusLoaded replaces it.
     */
    private CircleStatus circleStatus;

    /************* 业务数据 *************/
    private BangumiHistoryTask episodeLoadTask;
    /**
     * Set on each video_resume event; the pause and stop events log the time elapsed since this
     * value as play time.
     */
    private long playStartTime;
    /**
     * Set in onStart and onResume; onPause logs the time elapsed since this value as the stay
     * time.
     */
    private long resumeTime;
    /**
     * Built on the first playVideo call; later calls change its vid in place and play again with
     * the same player.
     */
    private VideoParams videoCover;

    /**
     * The order of the init calls matters: the layout must exist before the views are looked up,
     * initAction wires views that initUi found, and loadBangumi runs last because its callbacks
     * touch those views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, quickRedirect, false, 2284).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.bangumi.detail.BangumiDetailActivity", "onCreate", true);
        super.onCreate(savedInstanceState);

        // Below Lollipop and on EMUI 3.x the immersive bar setup is skipped; elsewhere the status
        // bar is set black and the navigation bar white.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || OSUtils.isEMUI3_x()) {
            // 5.0 以下及 EMUI 3.x 不开启沉浸式
        } else {
            ImmersionBar.with(this)
                    .hideBar(BarHide.FLAG_SHOW_BAR)
                    .statusBarColor(R.color.black)
                    .navigationBarColor(R.color.white)
                    .init();
        }
        changeStatusBarColorDark();
        setContentView(R.layout.activity_bangumi);
        initArgs();
        initProgressbar();
        initUi();
        initAction();
        loadBangumi();
        ActivityAgent.onTrace("com.garnomex.biz.bangumi.detail.BangumiDetailActivity", "onCreate", false);
    }

    @Override
    public void onStart() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 2285).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.bangumi.detail.BangumiDetailActivity", "onStart", true);
        super.onStart();
        // Stay time is timed from here and again from each onResume.
        resumeTime = System.currentTimeMillis();
        // The player exists only after a successful load and playVideo, so an early onStart skips
        // it.
        if (videoPlayer != null) {
            videoPlayer.onStart();
        }
        ActivityAgent.onTrace("com.garnomex.biz.bangumi.detail.BangumiDetailActivity", "onStart", false);
    }

    /**
     * Starts in the loading state; a tap on retry goes to retryLoad.
     */
    @Override
    public void initProgressbar() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 2288).isSupported) {
            return;
        }
        progress = findViewById(R.id.common_progress);
        progress.setOnRetryListener((v) -> retryLoad(v));
        progress.setState(ProgressState.ING);
    }

    /**
     * Returns to the loading state and refetches the whole bangumi, which runs initData again on
     * success.
     */
    private void retryLoad(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, quickRedirect, false, 2305).isSupported) {
            return;
        }
        progress.setState(ProgressState.ING);
        this.loadBangumi();
    }

    /**
     * bangumiId stays null when the extra is missing; loadBangumi then falls back to id 0.
     */
    @Override
    public void initArgs() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 2295).isSupported) {
            return;
        }
        bangumiId = getIntent().getStringExtra(EXTRA_BANGUMI_ID);
        circleStatus = new CircleStatus();
    }

    /**
     * The player gets both onDestroy2 and release. Both objects are null-checked because the
     * player is created only after a successful load.
     */
    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 2293).isSupported) {
            return;
        }
        super.onDestroy();
        if (videoPlayer != null) {
            videoPlayer.onDestroy2();
            videoPlayer.release();
        }
        if (feedAdapter != null) {
            feedAdapter.onDestroy();
        }
    }

    /**
     * Fields found here are used by initAction and by the data callbacks, so this must run before
     * either.
     */
    @Override
    public void initUi() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 2297).isSupported) {
            return;
        }
        foldLayout = findViewById(R.id.video_area);
        touchPad = findViewById(R.id.touch_pad);
        circlePost = findViewById(R.id.circle_post);

        mainRefresh = findViewById(R.id.main_rv);
        mainRefresh.c(false);
        mainRefresh.a((f) new LoadFooter(this));
        mainRecycler = mainRefresh.getRecycleView();
        videoAction = findViewById(R.id.video_action);
        // Top padding equal to the status bar height, as measured with display cutouts, keeps the
        // return bar's content below the status bar.
        videoAction.setPadding(0, UIUtils.getFringeStatusBarHeight(this), 0, 0);
        videoBarHome = findViewById(R.id.video_bar_home);
        videoRightAction = findViewById(R.id.video_right_action);
        videoTitle = findViewById(R.id.video_title);
        videoRightAction.setImageResource(R.drawable.d_ic_nav_share);
        videoTitle.setText(getString(R.string.continue_play));
        LinearLayoutManager layoutManager = new SafeLinearLayoutManager(this, RecyclerView.VERTICAL, false);
        mainRecycler.setLayoutManager(layoutManager);
        impressionManager = new SimpleImpressionManager();
        // The holder gets the same height that resizeVideoArea later gives the fold layout.
        episodeList = BangumiDetailHeadViewHolder.create(LayoutInflater.from(this), mainRecycler, (int) getVideoAreaHeight());
        episodeList.setNextHandler(this);

        feedSource = new BangumiDetailLoader();
        // The anonymous ArrayList subclass fills itself in its initializer: first the shared feed
        // delegates, then a delegate that renders the header through episodeList.
        feedAdapter = new FeedCoreAdapter(feedSource, new ListContext(this, this, impressionManager), new ArrayList<Delegate<?, ?>>() {
            {
                addAll(FeedDelegateFactory.delegates(true, true));
                add(new BangumiInfoHeaderDelegate(episodeList));
            }
        });
        feedAdapter.onCreate();
        headerAdapter = feedAdapter.getProxyController();
        headerAdapter.addHeader(headerItem);
        mainRecycler.setAdapter(feedAdapter);
        playerContainer = (ViewGroup) findViewById(R.id.player_container);
        // Shifts the player down by the status bar height, because the immersive setup lets
        // content draw under the status bar.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) playerContainer.getLayoutParams();
        params.setMargins(params.leftMargin, UIUtils.getStatusBarHeight(this), params.rightMargin,
                params.bottomMargin);
        // Only KitKat and below get an explicit black player background.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            playerContainer.setBackgroundColor(Color.BLACK);
        }
        setSlideable(false);
    }

    /**
     * Links list scrolling to the fold of the video area and wires the two buttons on the return
     * bar.
     */
    @Override
    public void initAction() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 2301).isSupported) {
            return;
        }
        mainRecycler.addOnScrollListener(new OnResultScrollListener() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (PatchProxy.proxy(new Object[]{recyclerView, new Integer(dx), new Integer(dy)}, this, quickRedirect, false, 2276).isSupported) {
                    return;
                }
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                // When scrolling down, the area folds only while no player exists or the video is
                // paused, so a playing video is never folded away.
                if (dy >= 0) {
                    if (videoPlayer == null || !videoPlayer.isPlaying()) {
                        foldLayout.moveFold(dy);
                    }
                } else {
                    // Example: a screen 1080 px wide at density 3 gives 1080*9/16 = 607, minus 40
                    // dp = 120 px, so 487. Scrolling up unfolds only while row 0 is on screen and
                    // its top sits above -487 px.
                    int videoHeight = (UIUtils.getScreenWidth(BangumiDetailActivity.this) * 9 / 16) - UIUtils.dip2px(40, BangumiDetailActivity.this);
                    // With position 0 first visible, getChildAt(0) returns the header row, whose
                    // top shows how far the header has scrolled off.
                    if (firstVisibleItemPosition == 0 && layoutManager.getChildAt(firstVisibleItemPosition).getTop() > -videoHeight) {
                        foldLayout.moveFold(dy);
                    }
                }
            }

            // When the list reaches the top, the return bar is hidden and its alpha reset, so the
            // next fold fades it in from zero.
            @Override
            public void onTop() {
                if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 2277).isSupported) {
                    return;
                }
                videoAction.setVisibility(View.GONE);
                videoAction.setAlpha(0);
            }
        });

        foldLayout.setOnFoldComplate(new FoldLayout.OnFoldProgressListener() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void onFolding(float fraction, int moveDy) {
                if (PatchProxy.proxy(new Object[]{new Float(fraction), new Integer(moveDy)}, this, quickRedirect, false, 2278).isSupported) {
                    return;
                }
                // The bar becomes visible once the fraction turns positive, and its alpha then
                // follows the fraction on every fold step.
                if (videoAction.getVisibility() == View.GONE && fraction > 0) {
                    videoAction.setVisibility(View.VISIBLE);
                }
                videoAction.setAlpha(fraction);
            }

            @Override
            public void onUnfolded() {

            }

            @Override
            public void onFolded() {

            }
        });

        videoBarHome.setOnClickListener(this);
        videoRightAction.setOnClickListener(this);
    }

    /**
     * Needs the loaded bangumi for its tag id. A failed fetch goes to noOp, which keeps the empty
     * status set in initArgs.
     */
    private void loadCircleStatus() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 2309).isSupported) {
            return;
        }
        if (bangumi == null) {
            return;
        }
        BangumiRequests.fetchCircleStatus(bangumi.getTagId(), (s) -> onCircleStatusLoaded(s), () -> noOp());
    }

    /**
     * The status is stored even without a bangumi, but it is bound to the header only once a
     * bangumi exists.
     */
    private Unit onCircleStatusLoaded(CircleStatus circleStatus) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{circleStatus}, this, quickRedirect, false, 2296);
        if (result.isSupported) {
            return (Unit) result.result;
        }
        this.circleStatus = circleStatus;
        if (bangumi == null) {
            return Unit.INSTANCE;
        }
        episodeList.bindCircleStatus(circleStatus);
        return Unit.INSTANCE;
    }

    /**
     * Failure callback for the circle-status fetch; it returns Unit so it can serve as the
     * function the request expects.
     */
    private static Unit noOp() {
        return Unit.INSTANCE;
    }

    /**
     * A null or non-numeric id makes parseLong throw; the exception is swallowed and the request
     * goes out with id 0.
     */
    private void loadBangumi() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 2313).isSupported) {
            return;
        }
        long id = 0;
        try {
            id = Long.parseLong(bangumiId);
        } catch (Exception ignored) {
        }

        BangumiRequests.fetchOneBangumi(
                id,
                (bangumi) -> onBangumiLoaded(bangumi),
                () -> onBangumiLoadFailed()
        );
    }

    /**
     * Stores the result before initData, because initData reads the field and puts a null or
     * episode-less result into the failure state.
     */
    private Unit onBangumiLoaded(Bangumi bangumi) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{bangumi}, this, quickRedirect, false, 2289);
        if (result.isSupported) {
            return (Unit) result.result;
        }
        this.bangumi = bangumi;
        initData();
        return Unit.INSTANCE;
    }

    /**
     * Shows the failure state, whose retry leads back to loadBangumi through retryLoad.
     */
    private Unit onBangumiLoadFailed() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, quickRedirect, false, 2312);
        if (result.isSupported) {
            return (Unit) result.result;
        }
        progress.setState(ProgressState.FAIL);
        return Unit.INSTANCE;
    }

    /**
     * With personalized recommendation off, the feed is turned off and no listener is attached. A
     * missing bangumi, loader or tag id returns before any feed setup.
     */
    private void loadFeed() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 2319).isSupported) {
            return;
        }
        if (CMC.getService(IUserService.class).isPersonalizedRecommendOff()) {
            mainRefresh.b(false);
            return;
        }
        if (bangumi == null || feedSource == null || bangumi.getTagId() == null) {
            return;
        }
        mainRefresh.b(true);
        feedSource.setName(bangumi.getTagId());
        // Each later load-more request from the refresh view calls observeFeedLoading to append
        // the next page.
        mainRefresh.a((b) (refreshLayout) -> onFeedRefresh(refreshLayout));
        // Requests the first page right away instead of waiting for the user to pull.
        observeFeedLoading();
    }

    private void onFeedRefresh(j refreshLayout) {
        if (PatchProxy.proxy(new Object[]{refreshLayout}, this, quickRedirect, false, 2299).isSupported) {
            return;
        }
        observeFeedLoading();
    }

    private void observeFeedLoading() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 2283).isSupported) {
            return;
        }
        // Guards a call that comes before initUi has built the adapter.
        if (headerAdapter == null) {
            return;
        }
        headerAdapter.appendMore((success, itemCount) -> onFeedLoadState(success, itemCount));
    }

    /**
     * Failure, an empty page and a page with items each end the refresh view's loading through a
     * different call. A null itemCount would throw when unboxed for the zero test.
     */
    private Unit onFeedLoadState(Boolean success, Integer itemCount) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{success, itemCount}, this, quickRedirect, false, 2315);
        if (result.isSupported) {
            return (Unit) result.result;
        }
        if (!success) {
            mainRefresh.u(false);
            return Unit.INSTANCE;
        }
        if (itemCount == 0) {
            mainRefresh.d();
        } else {
            mainRefresh.l();
        }
        return Unit.INSTANCE;
    }

    /**
     * A missing bangumi or an empty episode list shows the failure state. Otherwise the page is
     * revealed, the two async loads start, the entry is logged, and the history task runs. The
     * header is then bound, and the player starts last, after bindBangumi.
     */
    @Override
    public void initData() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 2303).isSupported) {
            return;
        }
        if (bangumi == null || bangumi.getEpisode() == null || bangumi.getEpisode().isEmpty()) {
            progress.setState(ProgressState.FAIL);
            return;
        }
        progress.setState(ProgressState.DONE);
        foldLayout.setVisibility(View.VISIBLE);
        loadCircleStatus();
        loadFeed();

        EnterAnimationSetObject enterSet = new EnterAnimationSetObject(bangumi.getId(), bangumi.getName());
        EventLogger.log(this, Event.create("enter_animation_set").addLogObj(enterSet));

        // A new history task is created on each successful load, including after a retry, and
        // started at once.
        episodeLoadTask = new BangumiHistoryTask(this, bangumi);
        episodeLoadTask.execute();

        // Choosing an episode in the header reports back through onPlayerReady, which plays it in
        // the same player.
        episodeList.bindBangumi(bangumi, (s) -> onPlayerReady(s));
        // Passing the current time as the payload makes the adapter treat the header as changed
        // and bind it again.
        headerAdapter.updateHeader(headerItem, System.currentTimeMillis());
        circlePost.setOnClickListener((v) -> onPublishClick(v));
        initVideoPlayer();
    }

    /**
     * Plays through playVideo, which reads the vid from episodeList rather than from this
     * argument.
     */
    private void onPlayerReady(String vid) {
        if (PatchProxy.proxy(new Object[]{vid}, this, quickRedirect, false, 2286).isSupported) {
            return;
        }
        playVideo();
    }

    /**
     * A logged-in user opens the publish plugin with extras holding the page type and the current
     * circle name. Anyone else is sent to the login page with the "publish" source.
     */
    private void onPublishClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, quickRedirect, false, 2320).isSupported) {
            return;
        }
        if (SessionManager.getInstance().isLogin()) {
            Bundle extra = new Bundle();
            extra.putString("valueone", "animation");
            extra.putStringArray("valuethree", new String[]{circleStatus.getName()});
            CMC.getPluginService(PublishServiceApi.class).startPublish(this, extra);
        } else {
            CMC.getService(IAccountService.class).goLoginPage(this, "publish");
        }
    }

    /**
     * Only REQUEST_CODE_PUBLISH resumes playback; other results only reach the base class.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PatchProxy.proxy(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, quickRedirect, false, 2294).isSupported) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_PUBLISH) {
            if (videoPlayer != null) {
                videoPlayer.resume();
            }
        }
    }

    /**
     * Stay time is logged only when a bangumi is loaded, as now minus the last onStart or onResume
     * time. Impressions and the player are then paused.
     */
    @Override
    public void onPause() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 2316).isSupported) {
            return;
        }
        super.onPause();
        if (bangumi != null) {
            CommonStayTimeObject stayTime = new CommonStayTimeObject(bangumi.getId(),
                    System.currentTimeMillis() - resumeTime);
            EventLogger.log(this, Event.create("common_stay_time").addLogObj(stayTime));
        }
        if (impressionManager != null) {
            impressionManager.pauseImpressions();
        }
        if (videoPlayer != null) {
            videoPlayer.onPause2();
        }
    }


    /**
     * Restarts the stay-time clock and resumes impressions and the player that onPause paused.
     */
    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 2311).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.bangumi.detail.BangumiDetailActivity", "onResume", true);
        super.onResume();
        resumeTime = System.currentTimeMillis();
        if (impressionManager != null) {
            impressionManager.resumeImpressions();
        }
        if (videoPlayer != null) {
            videoPlayer.onResume2();
        }
        ActivityAgent.onTrace("com.garnomex.biz.bangumi.detail.BangumiDetailActivity", "onResume", false);
    }

    @Override
    public void onStop() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 2282).isSupported) {
            return;
        }
        super.onStop();
        if (videoPlayer != null) {
            videoPlayer.onStop();
        }
    }

    /**
     * Receives only the names in VIDEO_EVENTS and dispatches on the event name; unknown names are
     * ignored.
     */
    @Override
    public void onEvent(VideoEvent videoEvent) {
        if (PatchProxy.proxy(new Object[]{videoEvent}, this, quickRedirect, false, 2317).isSupported) {
            return;
        }
        // A finished episode logs the finish and moves on to the next episode, if any.
        if ("video_complete".equals(videoEvent.getName())) {
            playNextEpisode();
        } else if ("video_pause".equals(videoEvent.getName())) {
            if (episodeList == null) {
                return;
            }
            AnimationPauseObject pauseObject = new AnimationPauseObject(episodeList.getVid());
            EventLogger.log(BangumiDetailActivity.this, Event.create("animation_pause").addLogObj(pauseObject));
            if (bangumi != null) {
                AnimationPlayTimeObject playTimeObject = new AnimationPlayTimeObject(episodeList.getVid(),
                        bangumi.getId(),
                        bangumi.getName(),
                        System.currentTimeMillis() - playStartTime);
                EventLogger.log(BangumiDetailActivity.this, Event.create("animation_play_time").addLogObj(playTimeObject));
            }
        } else if ("video_resume".equals(videoEvent.getName())) {
            // Starts the play-time clock that a later pause or stop reads.
            playStartTime = System.currentTimeMillis();
        } else if ("video_renderer_start".equals(videoEvent.getName())) {
            if (episodeList == null) {
                return;
            }
            WatchAnimationObject playStartObject = new WatchAnimationObject(episodeList.getVid());
            EventLogger.log(BangumiDetailActivity.this, Event.create("watch_animation").addLogObj(playStartObject));
        } else if ("video_stop".equals(videoEvent.getName())) {
            if (bangumi != null) {
                AnimationPlayTimeObject playTimeObject = new AnimationPlayTimeObject(episodeList.getVid(),
                        bangumi.getId(),
                        bangumi.getName(),
                        System.currentTimeMillis() - playStartTime);
                EventLogger.log(BangumiDetailActivity.this, Event.create("animation_play_time").addLogObj(playTimeObject));
            }
        } else if ("controller_settings_click".equals(videoEvent.getName())) {
            showShareMenu();
        }
    }

    /**
     * The video area is sized before the first play so the player container has its final height.
     */
    private void initVideoPlayer() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 2298).isSupported) {
            return;
        }
        resizeVideoArea();
        playVideo();
    }

    /**
     * Does nothing while the activity is finishing. Otherwise it restores the bar's icon and title
     * and rewires the title click: the list scrolls back to row 0, the fold resets, and the player
     * resumes.
     */
    private void playVideo() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 2306).isSupported) {
            return;
        }
        if (isFinishing()) {
            return;
        }
        videoRightAction.setImageResource(R.drawable.d_ic_nav_share);
        videoTitle.setText(getString(R.string.continue_play));
        videoTitle.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, quickRedirect, false, 2279).isSupported) {
                    return;
                }
                videoAction.setVisibility(View.GONE);
                mainRecycler.getLayoutManager().scrollToPosition(0);
                foldLayout.resetFold();
                if (videoPlayer != null) {
                    videoPlayer.resume();
                }
            }
        });

        // The first call creates the player with the episode vid and cover and registers for
        // VIDEO_EVENTS. Later calls swap the vid in the same params object and play again. bangumi
        // is non-null here because initData checks it first.
        if (videoPlayer == null) {
            videoCover = new VideoParams(episodeList.getVid());
            videoCover.setSourceTag(bangumi.getCover());
            videoPlayer = VideoPlayerFactory.createPlayer(playerContainer, videoCover);
            videoPlayer.registerReceiver(this, VIDEO_EVENTS);
            videoPlayer.play();
        } else {
            videoCover.setVid(episodeList.getVid());
            videoPlayer.play();
        }
    }

    /**
     * Logs the finish, then advances only when another episode exists. It clicks the child view at
     * the new index so the holder's own episode handling switches videos. Example: with 12
     * episodes, index 11 stays put, while index 3 becomes 4 and the fifth child is clicked.
     */
    private void playNextEpisode() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 2318).isSupported) {
            return;
        }
        if (episodeList == null) {
            return;
        }
        AnimationPlayFinishObject playFinishObject = new AnimationPlayFinishObject(episodeList.getVid());
        EventLogger.log(BangumiDetailActivity.this, Event.create("animation_play_finish").addLogObj(playFinishObject));
        if (episodeList.getChapterIndex() < bangumi.getEpisode().size() - 1) {
            episodeList.setChapterIndex(episodeList.getChapterIndex() + 1);
            if (episodeList.getChapterIndex() < episodeList.getEpisodeContainer().getChildCount()) {
                episodeList.getEpisodeContainer().getChildAt(episodeList.getChapterIndex())
                        .performClick();
            }
        }
    }

    /**
     * Resets the fold before changing the height so the new fold range starts from an unfolded
     * area. The touch pad is made 6 dp shorter than the video area.
     */
    private void resizeVideoArea() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 2300).isSupported) {
            return;
        }
        foldLayout.resetFold();
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, (int) getVideoAreaHeight());
        foldLayout.setLayoutParams(lp);
        foldLayout.setFoldRange((int) getVideoAreaHeight());
        foldLayout.requestLayout();

        RelativeLayout.LayoutParams touchPadLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, ((int) getVideoAreaHeight()) - UIUtils.dip2px(6, getContext()));
        touchPad.setLayoutParams(touchPadLayoutParams);
    }

    /**
     * Example: 1080 px width, density 3 and a 72 px status bar give 1080*9/16 = 607 by integer
     * division, plus 12 plus 72, which is 691. The sum is an int widened to float.
     */
    private float getVideoAreaHeight() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, quickRedirect, false, 2314);
        if (result.isSupported) {
            return (Float) result.result;
        }
        return UIUtils.getScreenWidth(this) * 9 / 16 + UIUtils.dip2px(4, this) + UIUtils.getStatusBarHeight(this);
    }

    /**
     * The player is told of every change. A null or landscape configuration stops there; returning
     * to portrait resizes the video area and reapplies the immersive bars.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (PatchProxy.proxy(new Object[]{newConfig}, this, quickRedirect, false, 2291).isSupported) {
            return;
        }
        super.onConfigurationChanged(newConfig);
        if (videoPlayer != null) {
            videoPlayer.onConfigChanged(newConfig);
        }
        if (newConfig == null || newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return;
        }
        resizeVideoArea();
        immersive();
    }

    /**
     * Wired in initAction: home goes back, and the right action opens the share menu.
     */
    @Override
    public void onClick(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, quickRedirect, false, 2302).isSupported) {
            return;
        }
        int id = view.getId();
        if (id == R.id.video_bar_home) {
            onBackPressed();
        } else if (id == R.id.video_right_action) {
            showShareMenu();
        }
    }

    /**
     * Any platform except copy-link logs a share event. The share uses params built for the chosen
     * platform, with a fallback built from the Weibo params. The menu's track wrapper adds the
     * share type, position and animation id to each event it handles.
     */
    private void showShareMenu() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 2308).isSupported) {
            return;
        }
        SharePlatformClickHandler platformClickListener = new SharePlatformClickHandler() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public boolean onPlatformClick(SharePlatforms.Plat platform) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{platform}, this, quickRedirect, false, 2280);
                if (result.isSupported) {
                    return (Boolean) result.result;
                }
                if (!SharePlatforms.COPY_LINK.equals(platform)) {
                    Event event = Event.create("share").addParams("item_type", "animation").addParams("platform", platform.getName()).addParams("name", bangumi.getName()).addParams("share_type", "animation");
                    EventLogger.log(BangumiDetailActivity.this, event);
                }
                IShareParam shareParam;
                shareParam = BangumiShareParams.createShareParams(bangumi, platform);

                ShareAssist.with(BangumiDetailActivity.this).platform(platform)
                        .fallback(ShareFallbackBuilder.build(BangumiDetailActivity.this, platform, BangumiShareParams.createShareParams(bangumi, SharePlatforms.WEIBO)))
                        .with(shareParam).share();

                return false;
            }
        };
        ShareMenuBuilder.create((Context) this)
                .addItem(platformClickListener)
                .addItems(com.garnomex.commonbiz.menu.share.ShareMenuBuilder.create(this).build())
                .addItems(CustomMenuBuilder.create(this).build())
                .show(new TrackHandlerWrapper(BangumiDetailActivity.this) {
                    public static ChangeQuickRedirect quickRedirect;

                    @Override
                    public void handleTrackEvent(Event event) {
                        if (PatchProxy.proxy(new Object[]{event}, this, quickRedirect, false, 2281).isSupported) {
                            return;
                        }
                        event.addParams("share_type", "animation");
                        event.addParams("position", "detail_select_more");
                        event.addParams("animation_id", bangumi.getId());
                    }
                });
    }

    @Override
    public void onBackPressed() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 2292).isSupported) {
            return;
        }
        // When the player reports that it consumed the back press, the activity stays open.
        if (videoPlayer != null && videoPlayer.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * The page info is created once, but each call adds a freshly built animation log object to
     * it.
     */
    @Override
    public PageInfo getCurrentPageInfo() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, quickRedirect, false, 2304);
        if (result.isSupported) {
            return (PageInfo) result.result;
        }
        if (currentPageInfo == null) {
            currentPageInfo = PageInfo.create("animation_detail");
        }
        currentPageInfo.addLogObj(buildAnimationLog());
        return currentPageInfo;
    }

    /**
     * Uses the loaded bangumi's id and name; before a load, it uses the raw id string if it is
     * non-empty. The item id comes from the holder's current vid whenever the holder exists.
     */
    private LogAnimation buildAnimationLog() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, quickRedirect, false, 2287);
        if (result.isSupported) {
            return (LogAnimation) result.result;
        }
        LogAnimation animation = LogAnimation.create();
        if (bangumi != null) {
            animation.setAnimationID(bangumi.getId()).setAnimationName(bangumi.getName());
        } else if (!TextUtils.isEmpty(bangumiId)) {
            animation.setAnimationID(bangumiId);
        }
        if (episodeList != null) {
            animation.setAnimationItemID(episodeList.getVid());
        }
        return animation;
    }

    /**
     * Apart from the trace markers, this only defers to the base class.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (PatchProxy.proxy(new Object[]{new Byte(hasFocus ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, 2307).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.bangumi.detail.BangumiDetailActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}
