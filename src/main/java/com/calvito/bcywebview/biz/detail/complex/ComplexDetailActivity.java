/*
 * Shows one post's detail screen. It requests the post, parses the reply with Gson into a Complex,
 * and builds a RecyclerView adapter over that post and a paged comment list, with title,
 * bottom-bar and user-line helpers bound to the same object. The status code from the request
 * decides whether content, an error or a reduced view appears. Video posts also get an inline 16:9
 * player that starts on Wi-Fi or after a mobile-data prompt and logs play and over events. The
 * shared fields complex, commentList, page and the loading flags are changed by request callbacks,
 * watcher events and activity results.
 */
package com.calvito.bcywebview.biz.detail.complex;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvito.bcywebview.R;
import com.calvito.bcywebview.base.applog.logger.AppLogger;
import com.calvito.bcywebview.base.applog.logobject.action.GodetailObject;
import com.calvito.bcywebview.base.applog.logobject.action.LikeObject;
import com.calvito.bcywebview.base.applog.logobject.video.VideoOverObject;
import com.calvito.bcywebview.base.applog.logobject.video.VideoPlayObject;
import com.calvito.bcywebview.base.observer.BaseWatcher;
import com.calvito.bcywebview.base.observer.BaseObserver;
import com.calvito.bcywebview.base.helper.LoadingHelper;
import com.calvito.bcywebview.base.helper.user.UserManager;
import com.garnomex.commonbiz.layoutmanager.SafeLinearLayoutManager;
import com.garnomex.commonbiz.widget.recyclerview.listener.OnResultScrollListener;
import com.garnomex.design.toast.MyToast;
import com.calvito.bcywebview.base.view.video.BcyPlaybackControlView;
import com.calvito.bcywebview.base.view.video.ScaleVideoView;
import com.calvito.bcywebview.base.view.video.cache.memory.BcyVideoMemoryUtil;
import com.calvito.bcywebview.base.view.video.widget.MobileDataView;
import com.calvito.bcywebview.biz.bangumi.broadcast.NetWorkStatusReciver;
import com.calvito.bcywebview.biz.detail.EditActivity;
import com.calvito.bcywebview.biz.detail.base.BaseDetailActivity;
import com.garnomex.biz.item.appbar.CommentUtils;
import com.calvito.bcywebview.biz.detail.complex.callback.DetailCallback;
import com.calvito.bcywebview.biz.detail.complex.callback.DetailCallbackAdapter;
import com.calvito.bcywebview.biz.detail.complex.helper.BottomBarHelper;
import com.calvito.bcywebview.biz.detail.complex.helper.TitleBarHelper;
import com.calvito.bcywebview.biz.detail.complex.helper.UserLineHelper;
import com.calvito.bcywebview.biz.main.community.action.follow.FollowRequestHelper;
import com.calvito.bcywebview.biz.main.home.feed.action.like.LikeCache;
import com.calvito.bcywebview.biz.pc.zone.smooth.SmoothPersonActivity;
import com.garnomex.lib.base.utils.UIUtils;
import com.calvito.bcywebview.utils.http.NetworkUtils;
import com.calvito.bcywebview.utils.navigation.ActivityNavigator;
import com.garnomex.lib.base.sp.SPHelper;
import com.calvito.bcywebview.utils.string.StringUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.daoexample.model.Complex;
import com.garnomex.commonbiz.model.DetailComment;
import com.garnomex.commonbiz.model.TagDetail;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ComplexDetailActivity extends BaseDetailActivity implements View.OnClickListener,
        BaseWatcher {

    /**
     * Only inflated when guideNeeded is true; otherwise it stays null along with
     * favorGuideKnownView.
     */
    protected ViewStub favorGuideStub;

    protected ScaleVideoView videoView;

    protected TextView favorGuideKnownView;

    private View touchPad;

    protected RecyclerView recyclerView;

    protected boolean guideNeeded;

    private SafeLinearLayoutManager layoutManager;

    private RelativeLayout videoArea;

    private TextView commentGuideText;

    private UserLineHelper userLineHelper;

    private LoadingHelper loadingView;

    private ComplexAdapter adapter;

    private View progressBar;

    private RelativeLayout videoContainer;

    /**
     * Set once refreshView sees a "video" post; it keeps the title bar hidden during scrolling and
     * makes back and fullscreen go through the player.
     */
    private boolean isVideoType;

    private DetailCallback detailCallback;

    private BcyPlaybackControlView playbackControl;

    private NetWorkStatusReciver networkReceiver;

    /**
     * True from onPrepared until the next over report, so each prepared playback is reported at
     * most once; reportVideoOver does nothing while it is false.
     */
    private boolean videoStarted;

    /**
     * Wall-clock start taken in onPrepared; the over event's duration is now minus this value.
     */
    private long videoStartTime;

    /**
     * Reason written into the next video_over event. It is overwritten by network loss
     * ("wifi_off"), pausing the activity ("background"), watcher event 301 ("click_pause"), back
     * ("back") and buffering start ("finished").
     */
    private String overType = "other";

    /**
     * Once set by back, it stops onBufferingStart from replacing the "back" reason with
     * "finished".
     */
    private boolean exitingByBack;

    /**
     * Set in onRestart when the player was hidden, and consumed once by the next onResume.
     */
    private boolean resumeVideoPending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The call order matters. initGuideState must run before initViews and initListeners
        // because both read guideNeeded. The views must exist before any detail callback reaches
        // refreshView, which uses recyclerView, the helpers and loadingView.
        super.onCreate(savedInstanceState);
        initWindow();
        initTheme();
        setContentView(R.layout.complex_activity);
        initGuideState();
        registerNetworkReceiver();
        initData();
        initLoadingView();
        initViews();
        loadDetail(true);
        initListeners();
    }

    private void registerNetworkReceiver() {
        if (networkReceiver == null) {
            // Created lazily, so a second call registers the same receiver instead of building
            // another one.
            networkReceiver = new NetWorkStatusReciver(new NetWorkStatusReciver.NetworkStatusListener() {

                @Override
                public void onMobileOnly() {
                    // Both callbacks ignore posts that are not of type "video"; a picture or text
                    // post keeps loading without any network toast.
                    if (detailParam == null
                            || !StringUtils.isEqual(detailParam.getType(), "video")) {
                        return;
                    }
                    MyToast.show(ComplexDetailActivity.this,
                            getString(R.string.not_wifi));
                    if (videoView != null) {
                        // The reason is set before pause so that an over event raised by the pause
                        // can carry "wifi_off".
                        overType = "wifi_off";
                        videoView.pause();
                    }
                }

                @Override
                public void onNetworkUnavailable() {
                    if (detailParam == null
                            || !StringUtils.isEqual(detailParam.getType(), "video")) {
                        return;
                    }
                    MyToast.show(ComplexDetailActivity.this,
                            getString(R.string.has_no_network));
                }
            });
        }
        IntentFilter mFilter = new IntentFilter();
        // Listens for the platform connectivity-change broadcast. The matching unregisterReceiver
        // is in onDestroy.
        mFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(networkReceiver, mFilter);
    }

    /**
     * 根据屏幕宽度，以及比例算出视频高度
     */
    private float calculateVideoHeight() {
        // Width times 9/16 plus 4 dp. For example, a 1440 px wide screen gives 1440 * 9 / 16 = 810
        // px, plus 4 dp converted to pixels.
        return UIUtils.getScreenWidth(this) * 9 / 16
                + UIUtils.dip2px(4, this);
    }

    @Override
    protected void initLoadingView() {
        progressBar = findViewById(R.id.base_progressbar);
        loadingView = new LoadingHelper(progressBar);
        // Retry shows the spinner again and reloads the detail without sending the go_detail
        // tracking event.
        loadingView.setRetryListener(new LoadingHelper.RetryListener() {
            @Override
            public void onRetry(int offset) {
                loadingView.showLoading();
                reloadDetail();
            }
        });
        loadingView.showLoading();
    }

    @Override
    protected void initGuideState() {
        super.initGuideState();
        // Defaults to true, so the favour guide appears until the user taps its dismiss view,
        // which stores false under the same key.
        guideNeeded = SPHelper.getBoolean(this, "is_guide_needed", true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // setVisable(true) pairs with setVisable(false) in onPause. A playback suspended during a
        // restart is resumed here only once, because the flag is cleared right away.
        if (videoView != null) {
            videoView.setVisable(true);
            if (resumeVideoPending) {
                videoView.resumeForFocusGain();
                resumeVideoPending = false;
            }
        }
        if (complex != null) {
            // Refreshes counts and like state that other screens may have changed while this one
            // was in the background.
            bottomBar.refresh(complex);
        }
        // The watcher is registered only between onResume and onPause, so the event codes handled
        // in onEventHappen reach this screen only while it is in the foreground.
        BaseObserver.getInstance().addWatcher(ComplexDetailActivity.class, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the foreground marks the reason as "background" before the player is paused, so
        // the resulting over event is attributed to it.
        overType = "background";
        if (videoView != null) {
            videoView.pauseForFocusLoss();
            videoView.setVisable(false);
        }
        BaseObserver.getInstance().removeWatcher(ComplexDetailActivity.class);
    }

    protected void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.main_rv);
        commentGuideText = (TextView) findViewById(R.id.comment_guide);
        playbackControl = (BcyPlaybackControlView) findViewById(R.id.exo_control);
        titleView = findViewById(R.id.rl_title_top);
        bottomView = findViewById(R.id.rl_bottom);
        bottomBar = new BottomBarHelper(bottomView, this);
        titleBar = new TitleBarHelper(titleView);
        videoArea = (RelativeLayout) findViewById(R.id.video_area);
        videoContainer = (RelativeLayout) findViewById(R.id.video_container);
        userLineHelper = new UserLineHelper(findViewById(R.id.user_line));
        videoView = (ScaleVideoView) findViewById(R.id.exoplayer);
        videoView.setSurfaceView((SurfaceView) findViewById(R.id.surface_view));
        touchPad = findViewById(R.id.touch_pad);
        layoutManager = new SafeLinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setHasFixedSize(true);
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        // Turning off change animations makes the frequent notifyItemChanged calls for likes and
        // replies rebind in place instead of cross-fading the row.
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        touchPad.setOnClickListener(this);
        if (guideNeeded) {
            favorGuideStub = (ViewStub) findViewById(R.id.vs_user_favor_guide);
            // The stub is inflated only on first use. Later launches skip it, so favorGuideStub
            // and favorGuideKnownView stay null.
            favorGuideStub.inflate();
            favorGuideKnownView = (TextView) findViewById(R.id.tv_favor_guide_known);
        }
    }

    protected void initListeners() {
        recyclerView.addOnScrollListener(new OnResultScrollListener() {

            @Override
            public void onBottom() {
                // Paginates only when no page is in flight, the list has not ended and the stored
                // status is 1. That status comes from the success job id in loadDetail, so blocked
                // or locked posts never page comments.
                if (!commentEnd && !loadingComments && complex != null && complex.getStatus() == 1) {
                    // page is advanced before the request. loadComments bails out when a request
                    // is already running, and the guard above keeps page from skipping in that
                    // case.
                    page++;
                    loadComments();
                }
            }

            @Override
            public void onTop() {
                // Video posts never show the title bar, so reaching the top only matters for other
                // types. If the bar is mid-animation, hiding is retried after 200 ms.
                if (!isVideoType) {
                    if (titleShown && !titleAnimating) {
                        hideTitleBar();
                    } else {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                hideTitleBar();
                            }
                        }, 200);
                    }
                }
            }

            @Override
            public void onBottom(final int position) {
                // At the end of the list the bottom bar is forced visible. The delayed recheck
                // covers an animation that was still running on the first call, and it also brings
                // the title back when the list is not at position 0.
                if (commentEnd) {
                    showBottomBar();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!bottomShown && !bottomAnimating) {
                                showBottomBar();
                            }
                            if (position > 0) {
                                if (!titleShown && !titleAnimating && !isVideoType) {
                                    showTitleBar();
                                }
                            }
                        }
                    }, 100);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The first row reveals the header, so the title bar is hidden there instead of
                // following the scroll direction.
                if (((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition() == 0) {
                    if (titleShown && !titleAnimating) {
                        hideTitleBar();
                    }
                } else {
                    handleScroll(dy);
                }
            }
        });
        if (guideNeeded) {
            // Dismissing the guide hides the stub and stores false, so initGuideState reads false
            // on the next launch.
            favorGuideKnownView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    favorGuideStub.setVisibility(View.GONE);
                    SPHelper.putBoolean(ComplexDetailActivity.this, "is_guide_needed", false);
                }
            });
            findViewById(R.id.rl_user_favor_guide).setOnTouchListener(
                    new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // Consumes every touch on the guide overlay so that content behind it
                            // cannot be tapped while it is shown.
                            return true;
                        }
                    });
        }
    }

    // Shows or hides the title and bottom bars depending on the scroll direction.
    private void handleScroll(int dy) {
        // A 5 px dead zone ignores small jitter. For example, dy = -8 shows a hidden title bar
        // (except for video posts), dy = 12 hides the title and bottom bars, and dy = 3 changes
        // nothing. The animating flags keep show and hide from overlapping.
        if (dy < -5 && !titleShown && !titleAnimating && !isVideoType) {
            showTitleBar();
        } else if (dy > 5 && titleShown && !titleAnimating && !isVideoType) {
            hideTitleBar();
        }
        if (dy > 5 && bottomShown && !bottomAnimating) {
            hideBottomBar(false);
        } else if (dy < -5 && !bottomShown && !bottomAnimating) {
            showBottomBar();
        }
    }

    protected void loadDetail(final boolean needTrack) {
        // The callback is stored in a field, and each load replaces the previous one.
        detailCallback = new DetailCallbackAdapter() {
            @Override
            public void onSuccess(int jobId, String response) {
                try {
                    // A response that arrives after finish() is dropped, so it never touches views
                    // that are being torn down.
                    if (isFinishing()) {
                        return;
                    }
                    complex = gson.fromJson(response, Complex.class);
                    // The success job id is kept as the post's status. refreshView and the comment
                    // pagination later branch on it.
                    complex.setStatus(jobId);
                    bindDetail(needTrack);
                } catch (Exception e) {
                    // A response that cannot be parsed shows the retryable error.
                    e.printStackTrace();
                    loadingView.showError();
                }
            }

            @Override
            public void onFailure(int jobId) {
                if (isFinishing()) {
                    return;
                }
                // Codes 120 and 140 show a not-exist message and close the screen. 4000 and 4050
                // build an empty Complex carrying that status, so refreshView shows the reduced or
                // locked view. Every other code shows the retryable error.
                switch (jobId) {
                    case 21:
                        loadingView.showError();
                        break;
                    case 110:
                        loadingView.showError();
                        break;
                    case 120:
                    case 140:
                        loadingView.showErrorMessage(getString(R.string.content_not_exist));
                        finish();
                        break;
                    case 4000:
                        complex = new Complex();
                        complex.setStatus(4000);
                        refreshView();
                        break;
                    case 4050:
                        complex = new Complex();
                        complex.setStatus(4050);
                        refreshView();
                        break;
                    default:
                        loadingView.showError();
                        break;
                }
            }
        };
        detailRequest.requestDetail(detailCallback);
    }

    private void bindDetail(boolean needTrack) {
        // Copies the type, and the item and user ids, from the server copy into detailParam. An
        // empty id in the response keeps the value already in detailParam.
        detailParam.setType(complex.getType());
        if (!TextUtils.isEmpty(complex.getItem_id())) {
            detailParam.setItem_id(complex.getItem_id());
        }
        if (!TextUtils.isEmpty(complex.getUid())) {
            detailParam.setUid(complex.getUid());
        }
        // Only the first load from onCreate passes needTrack = true. Reloads after a retry or a
        // follow result do not send go_detail again.
        if (needTrack && detailParam != null) {
            GodetailObject object = new GodetailObject(
                    "detail", detailParam.getSource(), getLogPosition(), complex.getItem_id(),
                    complex.getUid());
            object.setGroup_ask_id(complex.getGid());
            // Only the first tag with a non-empty event id is logged; the loop stops there.
            for (TagDetail tagDetail : complex.getPost_tags()) {
                if (!TextUtils.isEmpty(tagDetail.getEvent_id())) {
                    object.setEvent_id(tagDetail.getEvent_id());
                    break;
                }
            }
            // The post counts as opened from a comment when it came from comment history or from a
            // push aimed at comments.
            object.setAction_source(
                    detailParam.isHistory_from_comment() || detailParam.isPush_to_comment() ? "click_comment"
                            : "click_item");
            AppLogger.onEvent("go_detail", object);
        }
        // These steps run in order: base hook, recommendation request, action refresh, and finally
        // refreshView, which builds the adapter.
        onDetailLoaded();
        loadRecommend();
        refreshActions();
        refreshView();
    }

    protected void loadRecommend() {
        detailRequest.requestRecommend(new DetailCallback() {
            @Override
            public void onSuccess(int callbackCode, String response) {
                // The recommendation can return after the screen has closed or before an adapter
                // exists. In either case the result is dropped.
                if (isFinishing() || complex == null || adapter == null) {
                    return;
                }
                Complex recommend = new Gson().fromJson(response, Complex.class);
                // Only the recommend_rela field is merged into the current post. Then the
                // comment-header row is redrawn, because that row is the one rebound here.
                complex.setRecommend_rela(recommend.getRecommend_rela());
                bindRecommend();
                adapter.notifyItemChanged(adapter.getCommentHeaderPosition());
            }

            @Override
            public void onFailure(int callbackCode) {

            }
        });
        // The base class's bindRecommend is also called straight away, apart from the request
        // above.
        super.bindRecommend();
    }

    @Override
    protected void reloadDetail() {
        loadDetail(false);
    }

    protected void loadComments() {

        // This guard keeps overlapping requests away from commentList. It is released in both
        // callbacks: in finally on success and directly on failure.
        if (loadingComments || isFinishing()) {
            return;
        }
        loadingComments = true;

        detailRequest.requestComments(page,
                new DetailCallback() {
                    @Override
                    public void onSuccess(int jobId, String response) {
                        try {
                            List<DetailComment> comments = gson
                                    .fromJson(
                                            response,
                                            new TypeToken<List<DetailComment>>() {
                                            }.getType());

                            // The server marks the last page on its final item. An empty page also
                            // ends pagination, so onBottom stops asking.
                            if (comments.size() > 0) {
                                commentEnd = comments.get(comments.size() - 1)
                                        .is_end();
                            } else {
                                commentEnd = true;
                            }
                            CommentUtils.processReplyList(comments);
                            // Page 1 replaces the list, so a reload does not duplicate comments.
                            // Later pages append.
                            if (page == 1) {
                                commentList.clear();
                            }
                            commentList.addAll(comments);
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                            // Runs after every page, but it clears its own flags, so the jump to
                            // comments happens only after the first page.
                            scrollToCommentsIfNeeded();
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            loadingComments = false;
                            // In finally, so a malformed page still removes the spinner and frees
                            // the loading flag.
                            loadingView.showContent();
                        }
                    }

                    @Override
                    public void onFailure(int jobId) {
                        loadingComments = false;
                        loadingView.showContent();
                    }
                }
        );
    }

    private void scrollToCommentsIfNeeded() {
        if (detailParam.isPush_to_comment()) {
            scrollToComments();
        }
        // A post opened from a comment with no replies yet goes straight to the editor, since
        // there is nothing to scroll to. With replies, it scrolls to them.
        if (detailParam.isFrom_comment()) {
            if (complex.getReply_count() == 0) {
                openCommentEditor();
            } else {
                scrollToComments();
            }
        }
        // Both flags are cleared unconditionally, so later pages or a reload never scroll or open
        // the editor again.
        detailParam.setPush_to_comment(false);
        detailParam.setFrom_comment(false);
    }

    protected void refreshView() {
        // A fresh adapter is built on every call, including reloads and the empty Complex made for
        // 4000 and 4050, so the old adapter's positions become invalid.
        adapter = new ComplexAdapter(this, detailParam, complex, commentList);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        if (complex.getStatus() == 4000 ||
                complex.getStatus() == 4010 || complex.getStatus() == 4050) {
            // 4050 shows the lock message in place of content. 4000 and 4010 show the adapter's
            // reduced content, with both bars hidden and the from-comment flag cleared so no
            // editor opens.
            if (complex.getStatus() == 4050) {
                bottomView.setVisibility(View.GONE);
                titleView.setVisibility(View.GONE);
                loadingView.showErrorMessage(getString(R.string.lock));
            } else {
                bottomView.setVisibility(View.GONE);
                titleView.setVisibility(View.GONE);
                loadingView.showContent();
                detailParam.setFrom_comment(false);
            }
        } else {
            bottomView.setVisibility(View.VISIBLE);
            if (!StringUtils.isEqual(complex.getType(), "video")) {
                titleView.setVisibility(View.VISIBLE);
            } else {
                titleView.setVisibility(View.GONE);
                // A video post switches to the inline player. isVideoType is set here, before
                // scrolling can query it.
                isVideoType = true;
                setupVideoPlayer();
            }
            bottomBar.bind(complex);
            titleBar.bind(complex, this, detailParam);
            userLineHelper.bind(complex, detailParam);
            measureHeader();
            setRandomReplyHint();
            // The first comment page is requested only for normal posts, after the helpers are
            // bound and the header is measured.
            loadComments();
            onViewBound();
        }
    }

    private void measureHeader() {
        // Posted so that the measurement runs after the layout pass, when titleView has a real
        // height. The bar then starts hidden.
        handler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        titleHeight = titleView.getMeasuredHeight();
                        hideTitleBar();
                    }
                }
        );
    }

    protected void updateFollowState(String followState) {
        if (followState != null) {
            // A null state from the profile screen leaves everything unchanged. Otherwise row 0
            // and the user line are rebound to show the new state.
            complex.getProfile().setFollowstate(followState);
            adapter.notifyItemChanged(0);
            userLineHelper.bind(complex, detailParam);
        }
    }

    private void setRandomReplyHint() {
        String[] replyHints;
        // The hint pool depends on whether the post has replies. One entry is picked at random.
        // The chosen text also becomes the editor's hint in openCommentEditor.
        if (complex.getReply_count() == 0) {
            replyHints = getResources().getStringArray(R.array.reply_0_content);
        } else {
            replyHints = getResources().getStringArray(R.array.reply_not_0_content);
        }
        String hint = replyHints[new Random().nextInt(replyHints.length)];
        // An empty entry keeps whatever text the guide view already shows.
        if (!TextUtils.isEmpty(hint)) {
            commentGuideText.setText(hint);
        }
    }

    private void dispatchStartEvent() {
        // Each of these four forwards a watcher event to videoEventHandler. While that handler is
        // null, the event is dropped.
        if (videoEventHandler != null) {
            videoEventHandler.handleStart();
        }
    }

    private void dispatchStopEvent() {
        if (videoEventHandler != null) {
            videoEventHandler.handleStop();
        }
    }

    private void dispatchResumeEvent() {
        if (videoEventHandler != null) {
            videoEventHandler.handleResume();
        }
    }

    private void dispatchEndEvent() {
        if (videoEventHandler != null) {
            videoEventHandler.handleEnd();
        }
    }

    private void openCommentEditor() {
        // Without a login token, or before the post has loaded, the user is sent to login instead
        // of the editor.
        if (TextUtils.isEmpty(UserManager.getCurrentUser(this).getToken()) || complex == null) {
            ActivityNavigator.toLogin(this, "detail", "comment");
        } else {
            Intent intent = new Intent(this, EditActivity.class);
            intent.putExtra("show_charge", false);
            intent.putExtra("valueone", detailParam);
            intent.putExtra("comment_hint", commentGuideText.getText().toString().trim());
            // Request code 201 is handled in onActivityResult, where a returned comment is
            // inserted at the top of the list.
            startActivityForResult(intent, 201);
            overridePendingTransition(R.anim.umeng_socialize_fade_in,
                    R.anim.umeng_socialize_fade_out);
            detailParam.setFrom_comment(false);
        }
    }

    private void toggleLike() {
        // The isLiking check ignores repeated taps while a like request is pending.
        if (!bottomBar.isLiking() && complex != null) {
            LikeObject object = new LikeObject(detailParam.getSource(),
                    "detail", "detail", complex.getType(),
                    complex.getItem_id(), complex.getUid());
            detailRequest.doLike(complex,
                    new FollowRequestHelper.ActionCallback() {
                        @Override
                        public void onSuccess() {
                            // The new state is the flip of the current one, applied only after the
                            // server confirms. For example, a liked post with 12 likes becomes
                            // unliked with 11, and its id leaves LikeCache.
                            if (complex.isUser_liked()) {
                                complex.setLike_count(complex.getLike_count() - 1);
                                complex.setUser_liked(false);
                                LikeCache.getInstance()
                                        .remove(complex.getItem_id());
                            } else {
                                complex.setLike_count(complex.getLike_count() + 1);
                                complex.setUser_liked(true);
                                LikeCache.getInstance()
                                        .add(complex.getItem_id());
                            }
                            bottomBar.updateLike(complex);
                        }

                        @Override
                        public void onFailure() {
                            // On failure the count and like state are left untouched. Only the
                            // pending flag is cleared so that the user can tap again.
                            bottomBar.setLiking(false);
                        }
                    },
                    object
            );
        }
    }

    @Override
    public void onEventHappen(int event, String tag, Object arg) {
        // Event codes come from the observer and the adapter. For the comment codes, arg is a
        // comment index in commentList. For 100 it is the reply type.
        switch (event) {
            case 301:
                overType = "click_pause";
                break;
            case 103:
                if (complex != null && complex.getProfile() != null) {
                    // Marks the author as followed in the model, then hides the title bar's follow
                    // button and redraws row 0 so the header matches.
                    complex.getProfile().setFollowstate("havefollow");
                }
                titleBar.followButton.setVisibility(View.GONE);
                if (adapter != null) {
                    adapter.notifyItemChanged(0);
                }
                break;
            case 100:
                onReplyAction((int) arg);
                break;
            case 101:
                toggleLike();
                break;
            case 124:
                showActionMenu();
                break;
            case 129:
                if (complex != null && complex.getProfile() != null) {
                    Intent intent = new Intent(this, SmoothPersonActivity.class);
                    intent.putExtra("valueone", complex.getProfile().getUid());
                    // Request code 110 returns to onActivityResult, which either reloads a 4010
                    // post or applies the returned follow state.
                    startActivityForResult(intent, 110);
                }
                break;
            case 126:
                removeComment((int) arg);
                break;
            case 127:
                likeComment((int) arg);
                break;
            case 128:
                unlikeComment((int) arg);
                break;
            case 120:
                reloadDetail();
                break;
            case 121:
                onBackPressed();
                break;
            case 122:
                onBackPressed();
                break;
            case 300:
                // Scrolls to row 0 before asking the player to resume, so the video area is on
                // screen.
                recyclerView.getLayoutManager().scrollToPosition(0);
                resumeVideoIfPlaying();
                break;
            case 1241:
                dispatchStartEvent();
                break;
            case 1243:
                dispatchStopEvent();
                break;
            case 1244:
                dispatchResumeEvent();
                break;
            case 1242:
                dispatchEndEvent();
                break;
            default:
                break;
        }
    }

    private void onReplyAction(int type) {
        if (complex != null && detailParam != null) {
            // Type 1 on a post that already has replies scrolls to them. Any other type, or a post
            // with zero replies, opens the editor.
            if (1 != type
                    || complex.getReply_count() == 0) {
                openCommentEditor();
            } else {
                scrollToComments();
            }
        }
    }

    @Override
    public boolean isFinish() {
        return isFinishing();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Only a player hidden by onPause is handled. It is flagged so that the next onResume
        // resumes it through resumeForFocusGain.
        if (videoView != null && !videoView.isVisible()) {
            if (videoView.isVisible()) {
                pauseVideoIfPlaying();
            }  else {
                resumeVideoPending = true;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 110) {
            // Back from the profile screen, a 4010 post is fully reloaded (without tracking).
            // Otherwise a RESULT_OK intent carries the new follow state under "valueone".
            if (complex != null
                    && complex.getStatus() == 4010) {
                loadingView.showLoading();
                reloadDetail();
            } else {
                if (complex != null && data != null && resultCode == RESULT_OK) {
                    final String followState = data.getStringExtra("valueone");
                    updateFollowState(followState);
                }
            }
        } else if (requestCode == 200
                && resultCode == 1999) {
            // A reply result for request 200 raises the post's reply count by one, then adds the
            // reply under the comment at index "valuetwo".
            if (data != null && complex != null) {
                complex.setReply_count(complex.getReply_count() + 1);
                bottomBar.updateReplyCount(complex);
                addReplyFromResult(data);
            }
        } else if (requestCode == 201
                && resultCode == 1999) {
            if (data != null && complex != null) {
                complex.setReply_count(complex.getReply_count() + 1);
                bottomBar.updateReplyCount(complex);
                insertCommentFromResult(data);
                // After a new top-level comment, the list jumps to the comment header so that the
                // inserted comment is visible.
                recyclerView.scrollToPosition(adapter.getCommentHeaderPosition());
            }
        } else if (requestCode == 202
                && resultCode == RESULT_OK) {
            if (data != null) {
                updateCommentFromResult(data);
            }
        } else {
            // Any other request code, or a result code that did not match, goes to
            // pauseVideoIfPlaying.
            pauseVideoIfPlaying();
        }
    }

    private void pauseVideoIfPlaying() {
        // Acts only on a loaded video post while on Wi-Fi. It calls resumeForFocusGain on the
        // player, and does nothing on mobile data.
        if (complex != null && StringUtils.isEqual(complex.getType(), "video")
                && NetworkUtils.isWifi(this) && videoView != null) {
            videoView.resumeForFocusGain();
        }
    }

    private void resumeVideoIfPlaying() {
        // Same conditions as above, but it calls resumePlayback.
        if (complex != null && StringUtils.isEqual(complex.getType(), "video")
                && NetworkUtils.isWifi(this) && videoView != null) {
            videoView.resumePlayback();
        }
    }

    private void updateCommentFromResult(Intent data) {
        DetailComment comment = (DetailComment) data.getSerializableExtra("valueone");
        int position = data.getIntExtra("valuetwo", -1);
        // Position -1 (missing extra) is ignored. A comment flagged deleted is removed, including
        // its reply count. Otherwise it replaces the entry in place when the index is still in
        // range.
        if (comment != null && position >= 0) {
            if (comment.isIs_delete()) {
                removeComment(position);
            } else {
                if (position < commentList.size()) {
                    commentList.set(position, comment);
                    // List index to adapter row is index + (commentStart - 1). For example, with
                    // commentStart 4, index 0 is row 3 and index 2 is row 5.
                    adapter.notifyItemChanged(position + (adapter.getCommentStartPosition() - 1));
                }
            }
        }
    }

    private void insertCommentFromResult(Intent data) {
        DetailComment comment = (DetailComment) data.getSerializableExtra("valueone");
        if (adapter != null) {
            // New comments go to the front of the list, so the inserted row sits just below the
            // comment header.
            commentList.add(0, comment);
            adapter.notifyItemInserted(adapter.getCommentHeaderPosition() + 1);
            // Rebinds from the header through commentCount + 2 rows, so the header count and the
            // shifted rows redraw together.
            adapter.notifyItemRangeChanged(adapter.getCommentHeaderPosition(), adapter.getCommentCount() + 2);
        }
    }

    private void addReplyFromResult(Intent data) {
        DetailComment reply = (DetailComment) data.getSerializableExtra("valueone");
        int position = data.getIntExtra("valuetwo", -1);
        if (adapter != null) {
            // The reply is counted and prepended only for a valid index. A comment with a null
            // reply list gets a new list first. The two notifications below run in either case.
            if (position != -1 && position >= 0 && position < commentList.size()) {
                DetailComment comment = commentList.get(position);
                comment.setComments_count(comment.getComments_count() + 1);
                List<DetailComment> replies = comment.getComments();
                if (replies == null) {
                    replies = new ArrayList<>();
                    comment.setComments(replies);
                }
                replies.add(0, reply);
            }
            adapter.notifyItemChanged(adapter.getCommentStartPosition() - 1 + position);
            adapter.notifyItemChanged(adapter.getCommentHeaderPosition());
        }
    }

    private void scrollToComments() {
        if (adapter != null) {
            // Puts the comment section 65 dp below the top of the list rather than flush against
            // it.
            layoutManager.scrollToPositionWithOffset(adapter.getCommentScrollPosition(),
                    UIUtils.dip2px(65, this));
        }
    }

    private void removeComment(int offset) {
        // The same bounds check guards remove, like and unlike, so a stale index from the adapter
        // is ignored.
        if (commentList != null && !commentList.isEmpty() && offset < commentList.size() && offset >= 0) {
            DetailComment removedComment = commentList.remove(offset);
            // A removed comment takes its replies with it. For example, a comment with 4 replies
            // lowers the post's count by 5, from 10 to 5.
            int removeNum = removedComment.getComments_count() + 1;
            complex.setReply_count(complex.getReply_count() - removeNum);
            bottomBar.updateReplyCount(complex);
            if (adapter != null) {
                // Removes the adapter row at commentStart - 1 + offset, then rebinds from the
                // header so that counts and later rows stay consistent.
                adapter.notifyItemRemoved(adapter.getCommentStartPosition() - 1 + offset);
                adapter.notifyItemRangeChanged(adapter.getCommentHeaderPosition(), adapter.getCommentCount() + 2);
            }
        }
    }

    private void unlikeComment(int offset) {
        if (commentList != null && !commentList.isEmpty() && offset < commentList.size() && offset >= 0) {
            // Flips the like locally and lowers the count by one. Only that comment's row is
            // redrawn.
            commentList.get(offset).setUser_liked(false);
            commentList.get(offset).setLike_count(commentList.get(offset).getLike_count() - 1);
            if (adapter != null) {
                adapter.notifyItemChanged(adapter.getCommentStartPosition() - 1 + offset);
            }
        }
    }

    private void likeComment(int offset) {
        if (commentList != null && !commentList.isEmpty() && offset < commentList.size() && offset >= 0) {
            // The mirror of unlikeComment: it marks the comment liked and adds one to its count.
            commentList.get(offset).setUser_liked(true);
            commentList.get(offset).setLike_count(commentList.get(offset).getLike_count() + 1);
            if (adapter != null) {
                adapter.notifyItemChanged(adapter.getCommentStartPosition() - 1 + offset);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the player and the adapter. Unregistering the receiver pairs with the register
        // call in onCreate. Clearing the handler drops the pending title and bottom-bar runnables
        // so they cannot touch views after destroy.
        videoView.release();
        if (adapter != null) {
            adapter.release();
        }
        if (actionDialog != null) {
            actionDialog.dismiss();
        }
        unregisterReceiver(networkReceiver);
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    @SuppressLint("MissingSuperCall")
    protected void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onBackPressed() {
        if (isVideoType) {
            // In fullscreen, back only leaves fullscreen. Otherwise the "back" reason and the
            // exiting flag are set before the player is released, so any over event reported
            // during teardown carries "back".
            if (isFullScreen) {
                videoView.exitFullScreen();
            } else {
                overType = "back";
                exitingByBack = true;
                videoView.release();
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig != null) {
            // Landscape hides the user line and the bottom bar, sets the window fullscreen and
            // scrolls to the top so the video fills the screen. Portrait undoes these steps. Both
            // branches then resize the video area through updateVideoLayout.
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (userLineHelper != null) {
                    userLineHelper.hide();
                }
                hideBottomBar(true);
                getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                if (recyclerView != null && recyclerView.getLayoutManager() != null) {
                    recyclerView.getLayoutManager().scrollToPosition(0);
                }
                isFullScreen = true;
                updateVideoLayout();
            } else {
                if (userLineHelper != null) {
                    userLineHelper.show();
                }
                getWindow()
                        .clearFlags(
                                WindowManager.LayoutParams.FLAG_FULLSCREEN);
                if (recyclerView != null && recyclerView.getLayoutManager() != null) {
                    recyclerView.getLayoutManager().scrollToPosition(0);
                }
                isFullScreen = false;
                updateVideoLayout();
            }
        }
    }

    private void updateVideoLayout() {
        // In portrait, the video area uses the 16:9 height and the touch pad is 6 dp shorter than
        // it. In fullscreen, both match the parent.
        if (!isFullScreen) {
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, (int) calculateVideoHeight());
            videoArea.setLayoutParams(param);
            videoArea.requestLayout();
            RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, (int) calculateVideoHeight() - UIUtils.dip2px(6, getActivityContext()));
            touchPad.setLayoutParams(param2);
        } else {
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            videoArea.setLayoutParams(param);
            videoArea.requestLayout();
            RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            touchPad.setLayoutParams(param2);
        }
    }

    private void setupVideoPlayer() {
        videoContainer.setVisibility(View.VISIBLE);
        updateVideoLayout();
        playbackControl.setPreparingTitle(complex.getCover());
        // A post still being processed shows a warning and does not start. Otherwise playback
        // starts on Wi-Fi, or on mobile data once it has been allowed.
        if (complex.isPre_process()) {
            playbackControl.showError(getString(R.string.pre_procession_warn));
        } else {
            if (NetworkUtils.isWifi(this)) {
                startVideoPlayback();
            } else {
                // MOBILE_PLAY_ALLOW is a static flag, so one confirmation lets later videos play
                // on mobile data without the prompt for as long as the process lives.
                if (BcyVideoMemoryUtil.MOBILE_PLAY_ALLOW) {
                    startVideoPlayback();
                } else {
                    if (complex == null || complex.getVideo_info() == null) {
                        return;
                    }
                    // The prompt shows the smallest available size. If the user confirms, playback
                    // starts and the flag is set.
                    long size = complex.getVideo_info().getMinSize();
                    playbackControl.showMobileDataPrompt(size, new MobileDataView.PlayListener() {
                        @Override
                        public void onPlayConfirmed() {
                            startVideoPlayback();
                            BcyVideoMemoryUtil.MOBILE_PLAY_ALLOW = true;
                        }
                    });
                }
            }
        }
    }

    private void startVideoPlayback() {
        // Does nothing unless the post has a non-empty vid and the player and control views exist.
        // The vid is passed as the player's URI.
        if (!isFinishing() && complex != null && complex.getVideo_info() != null
                && !TextUtils.isEmpty(complex.getVideo_info().getVid()) && videoView != null
                && playbackControl != null) {
            videoView.setVideoURI(complex.getVideo_info().getVid());
            videoView.attachControl(playbackControl, "", true);
            videoView
                    .setVideoListenerProxy(new ScaleVideoView.VideoEventListener() {

                        @Override
                        public void onPlay() {
                            // On play, fullscreen is exited and the share view is shown on the
                            // control bar.
                            if (isFullScreen && videoView != null) {
                                videoView.exitFullScreen();
                            }
                            playbackControl.showShareView();
                        }

                        @Override
                        public void onResume() {

                        }

                        @Override
                        public void onPause() {
                            // Each pause reports an over event with the current reason and clears
                            // videoStarted, so the next over event needs a new onPrepared.
                            reportVideoOver();
                            videoStarted = false;
                        }

                        @Override
                        public void onError() {

                        }

                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public void onPrepared() {
                            videoStarted = true;
                            videoStartTime = System.currentTimeMillis();
                        }

                        @Override
                        public void onBufferingStart() {
                            // The "finished" reason is not applied after back, so the "back"
                            // reason set in onBackPressed is kept.
                            if (!exitingByBack) {
                                overType = "finished";
                            }
                            reportVideoOver();
                            videoStarted = false;
                        }

                        @Override
                        public void onBufferingEnd() {
                            // A video_play event is logged again every time buffering ends, in
                            // addition to the one sent when playback is set up.
                            AppLogger.onEvent("video_play",
                                    new VideoPlayObject(detailParam.getSource(),
                                            "detail",
                                            0,
                                            complex.getItem_id(), complex.getUid()));
                        }
                    });
            // The first video_play event is logged right after the source and listeners are
            // attached.
            AppLogger.onEvent("video_play", new VideoPlayObject(
                    detailParam.getSource(), "detail", 0,
                    complex.getItem_id(), complex.getUid()));
        }
    }

    private void reportVideoOver() {
        // Reports only between onPrepared and the next pause or buffering start. Duration is
        // wall-clock time since onPrepared: a video prepared 8000 ms ago reports 8000. Percent
        // comes from the control view.
        if (complex != null && detailParam != null && playbackControl != null
                && videoView != null && videoStarted) {
            VideoOverObject object = new VideoOverObject();
            object.setIs_fullscreen(isFullScreen ? 1 : 0);
            object.setSource_page(detailParam.getSource());
            object.setItem_id(complex.getItem_id());
            object.setAuthor_id(complex.getUid());
            object.setCurrent_page("detail");
            object.setDuration(System.currentTimeMillis() - videoStartTime);
            object.setPercent(playbackControl.getPercent());
            object.setOver_type(overType);
            AppLogger.onEvent("video_over", object);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.video_bar_home:
                onBackPressed();
                break;
            case R.id.video_right_action:
                showActionMenu();
                break;
            case R.id.touch_pad:
                // Tapping the touch pad over the video toggles between play and pause.
                videoView.togglePlayback();
                break;
            default:
                break;
        }
    }
}
