/*
 * Hosts a landing page with an ad video above a nested web page whose scroll position drives how
 * the video plays. onCreate takes the model from the VideoWebManager singleton and creates the
 * handler. onCreateView builds the views and the optional guide bar. onViewCreated wires the
 * player, HeaderViewController, the three video containers and VideoPlayModeInteractor. After
 * that, onHeaderProgress mutes or unmutes, changes play mode and logs as the header collapses,
 * while shared flags (touching, auto sliding, small-window paused, guide bar allowed) decide when
 * the guide bar and the arrow hint may appear.
 */
package com.ss.android.videoweb.sdk.fragment2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.transition.ChangeBounds;
import android.transition.Transition;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.animation.PathInterpolatorCompat;
import androidx.fragment.app.FragmentActivity;

import com.ss.android.videoweb.sdk.AdActionHandler;
import com.ss.android.videoweb.sdk.DownloadActionHandler;
import com.ss.android.videoweb.sdk.R;
import com.ss.android.videoweb.sdk.base.BaseVideoFragment;
import com.ss.android.videoweb.sdk.domain.VideoWebModel;
import com.ss.android.videoweb.sdk.fragment.VideoWebManager;
import com.ss.android.videoweb.sdk.util.Interpolators;
import com.ss.android.videoweb.sdk.util.ViewUtils;
import com.ss.android.videoweb.sdk.util.VideoWebLogger;
import com.ss.android.videoweb.sdk.util.WeakHandler2;
import com.ss.android.videoweb.sdk.view.VideoLandingRootView;
import com.ss.android.videoweb.sdk.view2.DetailVideoView;
import com.ss.android.videoweb.sdk.view2.VideoController;
import com.ss.android.videoweb.sdk.view2.VideoPlayerImpl;
import com.ss.android.videoweb.sdk.widget.TitleBar;
import com.ss.android.videoweb.sdk.widget.bottombar.AbsBottomGuideBar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callback2 receives the delayed MSG_SHOW_ARROW messages from handler, and HeaderProgressListener
 * receives the collapse progress that HeaderViewController reports during scrolling.
 */
public class VideoLandingFragment extends BaseVideoFragment implements WeakHandler2.Callback2, HeaderViewController.HeaderProgressListener {

    private static final String TAG = "VideoLandingFragment";

    /**
     * Only updated by the touch listener, which exists only for immersive vertical videos, so in
     * other modes it stays false and never blocks the guide bar.
     */
    private boolean isTouching = false;
    /**
     * 用户正在触摸时需要暂时延迟显示，停止触摸后继续显示
     */
    private boolean isGuideDelayed = false;
    /**
     * Set by autoSlideToWebPage and cleared by cancelAutoSlide once progress drops below 0.5, or
     * by onVideoStopped when the stop is handled as a small-window pause.
     */
    private boolean isAutoSliding = false;
    /**
     * Set to true once the floating window is dismissed. From then on, progress 1 no longer
     * re-enters small-window mode, and progress of 0.5 or more unmutes even for small-window
     * models.
     */
    private boolean isFullScreenShown = false;
    /**
     * Records that the video stopped during an auto slide. restoreSmallWindowVideo resumes the
     * video and clears this flag, and onHeaderProgress reads it first so it can pass it as the
     * rebind flag.
     */
    private boolean isSmallWindowPaused = false;

    /**
     * Cleared while the shared-element enter transition runs; updateGuideBarVisibility does
     * nothing while this is false.
     */
    private boolean isGuideBarAllowed = true;
    /**
     * Elapsed-realtime value taken in onViewCreated; while it is 0, buildDurationJson leaves out
     * the duration.
     */
    private long startTimeMillis = 0;

    /**
     * 整体根容器
     */
    private VideoLandingRootView rootView;
    /***
     * 头部导航控件
     */
    private TitleBar titleBar;
    /**
     * Created lazily by setArrowVisible, and only for immersive vertical videos, so it stays null
     * in every other mode.
     */
    private ImageView arrowView;
    /**
     * 视频播放 view
     */
    private DetailVideoView videoContainer;
    /**
     * 视频普通容器
     */
    private AdVideoContainerView normalVideoContainer;
    /**
     * 额外的全屏播放容器
     */
    private FullScreenVideoContainer fullScreenVideoContainer;

    /**
     * 小窗口播放容器
     */
    private FloatingVideoContainer floatingVideoContainer;
    /**
     * WebView 嵌套的容器view, View也会接收客户端按back的通知
     */
    private NestedWebViewContainer webViewContainer;

    /**
     * Stays null when the bottom bar is disabled or AbsBottomGuideBar.create returns null, so
     * every use must check for null.
     */
    private AbsBottomGuideBar guideBar;
    /**
     * Shared through the VideoWebManager singleton rather than through fragment arguments.
     */
    private VideoWebModel videoModel;

    /**
     * 视频播放控制
     */
    private VideoController videoPlayer;

    public static VideoLandingFragment newInstance() {
        return new VideoLandingFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The model must already be stored in VideoWebManager before this fragment is created.
        videoModel = VideoWebManager.getInstance().getVideoModel();
        if (null == videoModel && null != getActivity()) {
            getActivity().finish();
        } else {
            // The transition is set up here, before any view exists, so the window already has it
            // and isGuideBarAllowed is false before onCreateView runs.
            if (videoModel.isUseTransition()) {
                setupSharedElementTransition();
            }
        }
        // setArrowVisible in onCreateView posts to this handler, so it has to exist before the
        // view is built.
        handler = new WeakHandler2(this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null view the fragment shows nothing and the framework skips onViewCreated, so
        // none of the wiring there runs.
        if (null == videoModel) {
            return null;
        }
        View rootContainer = inflater.inflate(R.layout.video_web_sdk_fragment2, container, false);
        // A clickable root consumes touches on empty areas, so they do not reach views behind the
        // fragment.
        rootContainer.setClickable(true);
        // With a transition the background is left alone; the video gets its black background from
        // setBlackBackground when the transition ends.
        if (!videoModel.isUseTransition()) {
            rootContainer.setBackgroundColor(Color.BLACK);
        }
        // all view init....
        rootView = (VideoLandingRootView) rootContainer.findViewById(R.id.video_web_sdk_root_container);
        rootView.applyVideoModel(videoModel);
        titleBar = rootView.getTitleBar();
        normalVideoContainer = rootView.getNormalVideoContainer();
        webViewContainer = rootView.getNestWebViewContainer();
        fullScreenVideoContainer = rootView.getFullScreenVideoContainer();
        floatingVideoContainer = rootView.getFloatingVideoContainer();
        // The video view is built in code, not inflated, because the play mode handlers move this
        // single instance between the normal, full-screen and floating containers.
        videoContainer = new DetailVideoView(getContext());
        // Checks run in order, so an immersive-transition model takes the first branch even when
        // it is also immersive vertical.
        if (videoModel.isImmersiveTransition()) {
            // 沉浸式单图片转沉浸式视频需要的模式
            videoContainer.setScaleType(9);
        } else if (videoModel.isImmersiveVertical()) {
            // 沉浸式垂直视频
            videoContainer.setScaleType(6);
        } else {
            videoContainer.setScaleType(3);
        }
        // For immersive vertical videos this creates the arrow and schedules its animation 2000 ms
        // later; in other modes it returns at once.
        setArrowVisible(true);
        // This must run after titleBar is assigned, because setupGuideBar inserts the bar at the
        // title bar's child index.
        setupGuideBar(videoModel);
        return rootContainer;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // videoPlayer and videoWindowController are created here and used by bind, every bindModel
        // call and the play mode wiring below, so this call must come first.
        initVideoPlayer();
        setupTouchListener();
        // 绑定 model 和播放器
        videoContainer.bind(videoModel, videoPlayer);
        // Muting switches to landscape (full-screen) mode and unmuting returns to portrait; a
        // pause request is routed through onBackPressed.
        videoContainer.setActionCallback(new DetailVideoView.ActionCallback() {
            @Override
            public void onMuteChanged(boolean mute) {
                if (mute) {
                    playModeInteractor.enterLandscapeMode();
                } else {
                    playModeInteractor.enterPortraitMode();
                }
            }

            @Override
            public void onPlayRequested() {
                videoPlayer.play();
            }

            @Override
            public void onPauseRequested() {
                // Goes through the full back chain, so depending on state it leaves full screen,
                // navigates back in the web page, or finishes the activity.
                onBackPressed();
            }
        });
        if (VideoWebManager.getInstance().getPlayStateListener() != null) {
            VideoWebManager.getInstance().getPlayStateListener().onVideoViewCreated(videoContainer);
        }
        titleBar.setActionListener(new TitleBar.TitleBarActionListener() {
            @Override
            public void onCloseClick() {
                finishActivity();
            }

            @Override
            public void onShareClick() {
                if (VideoWebManager.getInstance().getShareListener() != null) {
                    VideoWebManager.getInstance().getShareListener().onShare(getActivity(), VideoWebManager.getInstance().getVideoModel());
                }
            }

            @Override
            public void onBackClick() {
                onBackPressed();
            }
        });
        // scrollGuard is only assigned here. The guide bar click listeners and
        // updateGuideBarVisibility dereference it, so they must not run before this line.
        scrollGuard = new HeaderViewController((VideoLandingRootView) view, videoModel);
        scrollGuard.setScrollListener(this);
        normalVideoContainer.bindModel(videoModel, videoPlayer);
        fullScreenVideoContainer.bindModel(videoModel, videoPlayer);
        fullScreenVideoContainer.setGestureListener(videoPlayer);
        // Dismissing the full-screen container returns the video to the inline container.
        fullScreenVideoContainer.runOnDismiss(new Runnable() {
            @Override
            public void run() {
                playModeInteractor.enterPortraitMode();
            }
        });
        floatingVideoContainer.bindModel(videoModel, videoPlayer);
        // Closing the floating window unmutes the video and moves it back inline. It also sets
        // isFullScreenShown so that later scrolling to progress 1 does not reopen the small
        // window.
        floatingVideoContainer.runOnDismiss(new Runnable() {
            @Override
            public void run() {
                videoPlayer.setMuted(false);
                isFullScreenShown = true;
                playModeInteractor.enterPortraitMode();
                floatingVideoContainer.reportCloseEvent();
            }
        });

        floatingVideoContainer.setGuideBar(guideBar);

        // autoRotate is true only for horizontal or ADX videos; only then do mode changes also
        // rotate the activity and toggle the full-screen window flag.
        playModeInteractor = new VideoPlayModeInteractor(videoContainer, videoModel.isHorizonVideo() || videoModel.isAdxVideo());
        playModeInteractor.setModeHandlers(normalVideoContainer, fullScreenVideoContainer, floatingVideoContainer);
        // videoWindowController was created in initVideoPlayer, but it only gets the interactor
        // here, after the mode handlers are set.
        videoWindowController.setPlayModeInteractor(playModeInteractor);
        // 这里设置初始状态，普通模式
        playModeInteractor.enterPortraitMode();

        // The web content comes from the provider set on VideoWebManager. commitAllowingStateLoss
        // lets the commit proceed even if the host state was already saved.
        getChildFragmentManager().beginTransaction().replace(
                R.id.video_web_sdk_nested_webview_container,
                VideoWebManager.getInstance().getWebFragmentProvider().createFragment(videoModel)).commitAllowingStateLoss();
        videoPlayer.setVideoModel(videoModel);
        VideoWebManager.getInstance().sendLandingPageEvent(getContext(), "detail_show", "", null);
        // This is the reference point for every duration reported by buildDurationJson.
        startTimeMillis = SystemClock.elapsedRealtime();
        // Runs after startTimeMillis is set and after scrollGuard exists, because
        // scrollWebViewToTop uses scrollGuard.
        autoSlideToWebPage();
        // A snapshot left in VideoWebManager becomes the video cover until playback shows frames;
        // onDestroy recycles it.
        if (VideoWebManager.getInstance().getSnapshot() != null) {
            videoContainer.setCoverBitmap(VideoWebManager.getInstance().getSnapshot());
        }
    }

    /**
     * The auto-play flag is taken directly from the model's mute flag, so auto play is on exactly
     * when the model says the video is muted.
     */
    private void initVideoPlayer() {
        videoPlayer = new VideoPlayerImpl(getContext(), videoContainer);
        videoPlayer.setAutoPlay(videoModel.isVideoMute());
        // The anonymous subclass adds behaviour on top of the base controller and otherwise defers
        // to super.
        videoWindowController = new VideoWindowController(getContext(), videoModel) {
            @Override
            public void onPlayStateChanged(int playState, int previousState) {
                super.onPlayStateChanged(playState, previousState);
                // The buffered percent keeps changing, so guide bar visibility is re-checked on
                // every play state change.
                updateGuideBarVisibility();
            }

            @Override
            public void onVideoCompleted() {
                super.onVideoCompleted();
                // Completion collapses the header through autoScrollWebView, handing the screen to
                // the web page.
                autoScrollWebView(true);
            }

            @Override
            public void onVideoStopped(boolean isManualStop) {
                // When the stop happens during an auto slide for a model that does not play in a
                // small window, the paused state is recorded, the video is unmuted and the play
                // state is cleared instead of running the default stop handling.
                if (isAutoSliding && !videoModel.shouldPlayVideoInSmallWindow()) {
                    isSmallWindowPaused = true;
                    isAutoSliding = false;
                    recordPausedState();
                    videoPlayer.setMuted(false);
                    clearPlayState();
                } else {
                    super.onVideoStopped(isManualStop);
                }
            }

            @Override
            public void onVideoPaused() {
                super.onVideoPaused();
            }
        };
        videoPlayer.setPlayerCallback(videoWindowController);
        // The observer is tied to the fragment lifecycle so lifecycle events reach the player and
        // the window controller.
        lifecycleObserver = new VideoControllerLifecycleObserver(getActivity(), videoPlayer, videoWindowController);
        getLifecycle().addObserver(lifecycleObserver);
    }

    /**
     * Only immersive vertical pages track touches; they use the touch state to hide the arrow and
     * hold back the guide bar.
     */
    private void setupTouchListener() {
        if (!videoModel.isImmersiveVertical()) return;
        View.OnTouchListener touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // DOWN and MOVE mark touching and UP and CANCEL clear it; any other action leaves
                // the flag as it was.
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        isTouching = true;
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        isTouching = false;
                        break;
                }
                // The arrow hides immediately on touch, and on release it is scheduled to appear
                // again 2000 ms later.
                setArrowVisible(!VideoLandingFragment.this.isTouching);
                updateGuideBarVisibility();
                // 不消费事件
                return false;
            }
        };
        // The same listener goes on both the root and the web container so touches in either
        // region update the state.
        rootView.setOnTouchListener(touchListener);
        webViewContainer.setOnTouchListener(touchListener);
    }

    /**
     * The bar is created from the parameter but filled from the field; onCreateView passes the
     * same model to both.
     */
    private void setupGuideBar(@NonNull VideoWebModel model) {
        if (null == getContext()) return;
        if (null == this.videoModel) return;
        if (!this.videoModel.isEnableBottomBar()) return;

        // A null result means no bar for this model, and the method stops without adding anything.
        guideBar = AbsBottomGuideBar.create(getContext(), model);
        if (null == guideBar) return;

        guideBar.setSource(this.videoModel.getGuideBarSource());
        guideBar.setTitle(this.videoModel.getGuideBarTitle());
        guideBar.setActionTxt(this.videoModel.getGuideBarBtnText());
        guideBar.setIconUrl(this.videoModel.getGuideBarAvatarUrl());
        guideBar.setComponentsClickListener(new AbsBottomGuideBar.ComponentClickListener() {
            @Override
            public void onIconClick() {
                // Clicks on the icon, source or title only log and collapse the header while
                // scrollGuard reports it is at the top; otherwise they are ignored.
                if (scrollGuard.isAtTop()) {
                    VideoWebManager.getInstance().sendLandingPageEvent(getContext(), "otherclick", "photo",
                            buildDurationJson());
                    autoScrollWebView(false);
                }
            }

            @Override
            public void onSourceClick() {
                if (scrollGuard.isAtTop()) {
                    VideoWebManager.getInstance().sendLandingPageEvent(getContext(), "otherclick", "source",
                            buildDurationJson());
                    autoScrollWebView(false);
                }
            }

            @Override
            public void onTitleClick() {
                if (scrollGuard.isAtTop()) {
                    VideoWebManager.getInstance().sendLandingPageEvent(getContext(), "otherclick", "title",
                            buildDurationJson());
                    autoScrollWebView(false);
                }
            }

            // The action button has no at-top check. It first logs an event that depends on the ad
            // type, then tries the matching handler; if nothing consumes the click, it collapses
            // the header instead.
            @Override
            public void onActionClick() {
                if (videoModel.isDownloadAd()) {
                    // A download ad that is already downloading logs nothing, but the download
                    // handler below is still called.
                    if (!guideBar.isDownloading()) {
                        VideoWebManager.getInstance().sendLandingPageEvent(getContext(), "otherclick",
                                "download_button", buildDurationJson());
                    }
                } else {
                    if (videoModel.isPhoneCallAd()) {
                        VideoWebManager.getInstance().sendLandingPageEvent(
                                getContext(),
                                "otherclick",
                                "call_button",
                                buildDurationJson());
                        // Phone call ads send two events: the generic otherclick and a separate
                        // click_call.
                        VideoWebManager.getInstance().sendLandingPageEvent(
                                getContext(),
                                "click_call",
                                "call_button",
                                null);
                    } else if (videoModel.isFormAd()) {
                        VideoWebManager.getInstance().sendLandingPageEvent(
                                getContext(),
                                "otherclick",
                                "form_button",
                                buildDurationJson());
                    } else if (videoModel.isCounselAd()) {
                        VideoWebManager.getInstance().sendLandingPageEvent(
                                getContext(),
                                "otherclick",
                                "consult_button",
                                buildDurationJson());
                    } else if (videoModel.isCouponAd()) {
                        VideoWebManager.getInstance().sendLandingPageEvent(
                                getContext(),
                                "otherclick",
                                "coupon_button",
                                buildDurationJson());
                    } else {
                        VideoWebManager.getInstance().sendLandingPageEvent(getContext(), "otherclick", "more_button",
                                buildDurationJson());
                    }
                }

                boolean consumed = false;

                // A download ad with an empty URL skips this branch. Unless it is also one of the
                // other listed types, nothing consumes the click and the header collapses.
                if (videoModel.isDownloadAd() && !TextUtils.isEmpty(videoModel.getDownloadUrl())) {
                    DownloadActionHandler playerListener = VideoWebManager.getInstance().getPlayerListener();
                    if (playerListener != null) {
                        playerListener.startDownload(getContext(), videoModel.getDownloadUrl(), videoModel);
                        consumed = true;
                    }
                } else if (videoModel.isPhoneCallAd() || videoModel.isFormAd()
                        || videoModel.isCounselAd() || videoModel.isCouponAd()) {
                    AdActionHandler adListener = VideoWebManager.getInstance().getWebEventListener();
                    if (adListener != null) {
                        // The handler's return value decides whether the click counts as handled.
                        consumed = adListener.handleAction(getContext(), videoModel);
                    }
                }
                if (!consumed) {
                    autoScrollWebView(false);
                }
            }
        });

        // A click on the bar's empty area is logged as blank and collapses the header, but only
        // while at the top.
        guideBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (scrollGuard.isAtTop()) {
                    VideoWebManager.getInstance().sendLandingPageEvent(v.getContext(),
                            "otherclick", "blank",
                            buildDurationJson());
                    autoScrollWebView(false);
                }
            }
        });
        // Inserting at the title bar's index puts the bar before the title bar in child order, so
        // the title bar draws on top of it.
        rootView.addView(guideBar, rootView.indexOfChild(titleBar));
        // The download state is bound only when there is a URL, matching the condition used for
        // starting the download.
        if (videoModel.isDownloadAd() && !TextUtils.isEmpty(videoModel.getDownloadUrl())) {
            guideBar.bindDownload(videoModel);
        }
    }

    /**
     * Called when the header reaches progress 0; it only pauses horizontal videos that are
     * currently playing.
     */
    private void pauseHorizonVideo() {
        if (null != videoModel && videoModel.isHorizonVideo()) {
            if (null != videoPlayer) {
                if (videoPlayer.isPlaying()) {
                    videoPlayer.pause();
                }
            }
        }
    }

    /**
     * This method only ever shows the bar and never hides it. Once the bar is visible, later calls
     * return at the first checks.
     */
    private void updateGuideBarVisibility() {
        if (null == guideBar) return;
        if (guideBar.getVisibility() == View.VISIBLE) return;
        if (!isGuideBarAllowed) return;
        // Download ads skip the touch, scroll and buffering checks and show as soon as showing is
        // allowed.
        if (videoModel.isDownloadAd()) {
            guideBar.setVisibility(View.VISIBLE);
        } else {
            if (isTouching) return;
            if (!scrollGuard.isAtTop()) return;
            if (null == videoPlayer) return;
            // The buffered percent is compared directly with getGuideBarShowDelay. For example,
            // with a value of 30, buffering at 20 returns here and buffering at 30 passes on and
            // shows the bar.
            if (videoPlayer.getBufferedPercent() < videoModel.getGuideBarShowDelay()) return;
            if (isGuideDelayed) {
                guideBar.setVisibility(View.VISIBLE);
                return;
            } else if (videoPlayer.getBufferedPercent() >= videoModel.getGuideBarShowDelay()) {
                guideBar.setVisibility(View.VISIBLE);
                return;
            }
            // 延迟显示底部栏
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isTouching && scrollGuard.isAtTop()) {
                        guideBar.setVisibility(View.VISIBLE);
                        isGuideDelayed = false;
                    } else {
                        // 继续等待显示
                        isGuideDelayed = true;
                    }
                }
            }, videoModel.getGuideBarShowDelay() - videoPlayer.getBufferedPercent());
        }
    }

    /**
     * The arrow is 20 dp square, centred at the bottom with a 5 dp margin, and starts invisible;
     * the animator listener makes it visible. Removing pending messages first means at most one
     * delayed show is ever queued.
     */
    private void setArrowVisible(boolean show) {
        if (!videoModel.isImmersiveVertical()) return;
        if (null == arrowView && show && null != getContext()) {
            arrowView = new ImageView(getContext());
            arrowView.setVisibility(View.INVISIBLE);
            arrowView.setImageResource(R.drawable.video_web_sdk_ic_guide_arrow_down);
            arrowView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            CoordinatorLayout.LayoutParams layoutParams = new CoordinatorLayout.LayoutParams((int) ViewUtils.dipToPixels(getContext(), 20.f),
                    (int) ViewUtils.dipToPixels(getContext(), 20.f));
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            layoutParams.bottomMargin = (int) ViewUtils.dipToPixels(getContext(), 5f);
            rootView.addView(arrowView, layoutParams);
        }
        if (null == arrowView) return;

        handler.removeMessages(MSG_SHOW_ARROW);

        if (show) {
            handler.sendEmptyMessageDelayed(MSG_SHOW_ARROW, 2000);
        } else {
            animateArrow(false);
        }
    }

    private WeakHandler2 handler;
    /**
     * When this message arrives, onMessage starts the arrow animation.
     */
    private static final int MSG_SHOW_ARROW = 10001;
    /**
     * The delay autoSlideToWebPage uses before showing the arrow.
     */
    private static final long GUIDE_SHOW_DELAY_MS = 2000;
    /**
     * Length of one bounce cycle of the arrow.
     */
    private static final long ARROW_ANIM_DURATION_MS = 1400;

    private ObjectAnimator arrowAnimator;

    /**
     * Built once, the animator moves the arrow by translationY 0, 8, 0, -8, 0 pixels over 1400 ms
     * and repeats forever from the start. The arrow is shown when the animation starts and hidden
     * when it is cancelled.
     */
    private void animateArrow(boolean start) {
        if (!videoModel.isImmersiveVertical()) return;
        if (null == arrowAnimator && start) {
            arrowAnimator = ObjectAnimator.ofFloat(arrowView, "translationY", 0, 8, 0, -8, 0);
            arrowAnimator.setInterpolator(Interpolators.DEFAULT);
            arrowAnimator.setDuration(ARROW_ANIM_DURATION_MS);
            arrowAnimator.setRepeatCount(ValueAnimator.INFINITE);
            arrowAnimator.setRepeatMode(ValueAnimator.RESTART);
            arrowAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    arrowView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    arrowView.setVisibility(View.INVISIBLE);
                }
            });
        }
        if (null == arrowAnimator) return;

        if (start) {
            if (arrowAnimator.isRunning()) return;
            // The animation only starts when the web view can still scroll down, so the hint never
            // points past the end of the page.
            if (!webViewContainer.canWebViewScrollVertically(1)) return;
            arrowAnimator.start();
        } else {
            if (arrowAnimator.isRunning()) {
                arrowAnimator.cancel();
            }
        }
    }

    /**
     * Back presses are tried in order: leave full-screen mode, then web navigation. If the video
     * is still full screen the press is swallowed; otherwise the activity finishes. Every path
     * returns true.
     */
    @Override
    public boolean onBackPressed() {
        if (playModeInteractor != null && playModeInteractor.onBackPressed()) {
            return true;
        }
        if (webViewContainer != null && webViewContainer.handleBackPressed()) {
            return true;
        }
        if (videoContainer != null && videoContainer.isFullscreen()) {
            return true;
        }
        finishActivity();
        return true;
    }

    /**
     * Download ads start refreshing the bar while the page is not visible; onDestroy stops the
     * timer.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (null != guideBar) {
            if (videoModel.isDownloadAd()) {
                guideBar.startRefreshTimer();
            }
        }
    }

    /**
     * On destroy the web fragment provider is released, the refresh timer stops, the icon is
     * cleared, the video is paused and the shared snapshot is recycled.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        VideoWebManager.getInstance().getWebFragmentProvider().release();
        if (null != guideBar) {
            if (videoModel.isDownloadAd()) {
                guideBar.stopRefreshTimer();
            }
        }

        if (guideBar != null) {
            guideBar.clearIcon();
        }

        if (videoPlayer != null) {
            videoPlayer.pause();
        }

        releaseShareBitmap();
    }

    /**
     * 释放截图
     */
    private void releaseShareBitmap() {
        // The bitmap is recycled and then set to null, so later readers of the snapshot get null
        // instead of a recycled bitmap.
        if (VideoWebManager.getInstance().getSnapshot() != null) {
            VideoWebManager.getInstance().getSnapshot().recycle();
            VideoWebManager.getInstance().setSnapshot(null);
        }
    }

    /**
     * The isFinishing check keeps repeated close or back paths from calling finish twice.
     */
    private void finishActivity() {
        FragmentActivity activity = getActivity();
        if (null != activity && !activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * Collapses the header through setExpanded(false) so the web page takes over the screen.
     */
    private void autoScrollWebView(boolean slideBySystem) {
        if (null == videoModel) {
            VideoWebLogger.logDebugWithTag(TAG, "do not auto scroll webview to top when exciting video playing");
            return;
        }
        scrollGuard.setExpanded(false);
    }

    /**
     * autoSlideToWebPage passes animated false, so the auto slide jumps straight to the collapsed
     * state.
     */
    private void scrollWebViewToTop(boolean slideBySystem, boolean animated) {
        if (null == videoModel) {
            VideoWebLogger.logDebugWithTag(TAG, "do not auto scroll webview to top when exciting video playing");
            return;
        }
        scrollGuard.setExpandedAnimated(false, animated);
    }

    /**
     * 外层容器滚动回调
     *
     * @param progress valus 0-1
     */
    @Override
    public void onHeaderProgress(float progress) {
        if (null == videoPlayer) return;
        if (progress >= 0.5f) {
            if (!videoModel.shouldPlayVideoInSmallWindow() || isFullScreenShown) {
                if (videoPlayer.isPrepared()) {
                    videoPlayer.setMuted(false);
                }
            }
        } else {
            cancelAutoSlide();
            if (videoPlayer.isCompleted() && !videoPlayer.isError()) {
                // The flag is read before restoreSmallWindowVideo clears it, so the first
                // updateWindowMode call still sees whether a rebind is needed.
                boolean isRebindPlayer = isSmallWindowPaused;
                restoreSmallWindowVideo();
                setVideoWindowMode(isRebindPlayer);
                videoPlayer.setLooping(false);
                setVideoWindowMode(false);
            }
        }
        // The float is compared exactly, so these branches run only when the reported progress is
        // exactly 0 or 1.
        if (progress == 0f) {
            updateGuideBarVisibility();
            pauseHorizonVideo();
        }
        if (progress == 1f) {
            JSONObject object = new JSONObject();
            try {
                object.put("log_extra", videoModel.getLogExtra());
                object.put("is_ad_event", 1);
            } catch (JSONException e) {
            }
            VideoWebManager.getInstance().sendAdEvent(getContext(), "landing_ad", "detail_show", videoModel.getAdId(), 0, object);
            // For example, when a small-window model reaches progress 1 before its floating window
            // has ever been closed, the video moves to the floating container.
            if (videoModel.shouldPlayVideoInSmallWindow() && !isFullScreenShown) {
                playModeInteractor.enterSmallWindowMode();
            }
        } else if (videoModel.shouldPlayVideoInSmallWindow()) {
            // 视频的播放器为小窗口，检查当前window
            if (playModeInteractor.isSmallWindowVideo()) {
                playModeInteractor.enterPortraitMode();
            }
        }

        // The arrow only comes back through setArrowVisible(true), which runs when a touch ends on
        // immersive vertical pages.
        animateArrow(false);
    }

    @Override
    public void onMessage(@Nullable Message msg) {
        // Only MSG_SHOW_ARROW is handled; any other message is ignored.
        if (null == msg) return;
        if (msg.what == MSG_SHOW_ARROW) {
            animateArrow(true);
        }
    }

    /**
     * 自动跳转
     */
    private void autoSlideToWebPage() {
        // The arrow is scheduled and the header is collapsed without animation. isAutoSliding
        // stays set until progress drops below 0.5 or onVideoStopped handles the stop.
        if (null != videoModel && videoModel.isAutoSlideToWebPage()) {
            isAutoSliding = true;
            handler.sendEmptyMessageDelayed(MSG_SHOW_ARROW, GUIDE_SHOW_DELAY_MS);
            scrollWebViewToTop(true, false);
        }
    }

    // 取消自动滑动
    private void cancelAutoSlide() {
        isAutoSliding = false;
    }

    private void restoreSmallWindowVideo() {
        // The check and the reset together make the resume happen only once per recorded pause.
        if (isSmallWindowPaused && videoWindowController != null) {
            isSmallWindowPaused = false;
            videoWindowController.resumeVideo();
        }
    }

    private void setVideoWindowMode(boolean rebind) {
        if (videoWindowController == null) return;
        videoWindowController.updateWindowMode(rebind);
    }

    /**
     * From Lollipop on, the window gets a 400 ms ChangeBounds enter transition with a cubic-bezier
     * interpolator, and the guide bar is blocked until the transition ends or is cancelled. Only
     * the end path re-checks visibility right away; after a cancel the bar waits for the next play
     * state change or scroll to 0.
     */
    private void setupSharedElementTransition() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && getActivity() != null) {
            final ChangeBounds changeTransform = new ChangeBounds();
            changeTransform.setDuration(400);
            changeTransform.setInterpolator(PathInterpolatorCompat.create(0.25f, 0.1f, 0.25f, 1f));
            Window window = getActivity().getWindow();
            window.setSharedElementEnterTransition(changeTransform);
            changeTransform.addListener(new Transition.TransitionListener() {

                @Override
                public void onTransitionStart(Transition transition) {
                    // 在显示动画的时候不允许显示底部栏
                    isGuideBarAllowed = false;
                }

                @Override
                public void onTransitionEnd(Transition transition) {
                    isGuideBarAllowed = true;
                    updateGuideBarVisibility();
                    videoContainer.setBlackBackground();
                }

                @Override
                public void onTransitionCancel(Transition transition) {
                    isGuideBarAllowed = true;
                }

                @Override
                public void onTransitionPause(Transition transition) {

                }

                @Override
                public void onTransitionResume(Transition transition) {

                }
            });
            // The flag is set here, not only in onTransitionStart, so the bar cannot appear
            // between setup and the actual start of the transition.
            isGuideBarAllowed = false;
        } else {
            isGuideBarAllowed = true;
        }
    }

    /**
     * For example, with startTimeMillis at 10000 and the current elapsed realtime at 13500, the
     * result is {"duration":3500}. Before onViewCreated runs, the object is empty.
     */
    private JSONObject buildDurationJson() {
        JSONObject jsonObject = new JSONObject();

        if (startTimeMillis != 0) {
            long duration = SystemClock.elapsedRealtime() - startTimeMillis;
            try {
                jsonObject.put("duration", duration);
            } catch (JSONException e) {
            }
        }
        return jsonObject;
    }

    private VideoControllerLifecycleObserver lifecycleObserver;

    /**
     * Assigned only in onViewCreated; click listeners and updateGuideBarVisibility use it without
     * a null check.
     */
    private HeaderViewController scrollGuard;
    private VideoWindowController videoWindowController;

    private VideoPlayModeInteractor playModeInteractor;
}
