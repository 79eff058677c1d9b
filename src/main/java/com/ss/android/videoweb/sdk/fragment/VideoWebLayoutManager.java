/*
 * Lays out a video landing page with the video player in a header above a web fragment, and moves
 * the player as the page scroller reports height and status changes. The player shrinks in place,
 * moves into a small floating window over the root view, or goes back into the header. The
 * constructor sizes the player and calls initViews, which wires the title bar, the scroller
 * listener, a back button inside the player and the player callback. attachWebView later hands the
 * fragment's WebView to the scroller. The flags isCollapsed, isAnimating and smallWindowAllowed
 * are shared by scroll callbacks, back handling and player callbacks, and they decide where the
 * player is re-parented. Listeners and the web fragment provider come from the VideoWebManager
 * singleton.
 */
package com.ss.android.videoweb.sdk.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ss.android.videoweb.sdk.AdFragmentProvider;
import com.ss.android.videoweb.sdk.R;
import com.ss.android.videoweb.sdk.container.WebContainerProvider;
import com.ss.android.videoweb.sdk.domain.VideoWebModel;
import com.ss.android.videoweb.sdk.player.PlayerCallback;
import com.ss.android.videoweb.sdk.player.PlayerControlView;
import com.ss.android.videoweb.sdk.util.ViewUtils;
import com.ss.android.videoweb.sdk.view.VideoWebScrollListener;
import com.ss.android.videoweb.sdk.view.VideoWebScroller;
import com.ss.android.videoweb.sdk.widget.TitleBar;

public class VideoWebLayoutManager {
    private LandingPageFragment fragment;
    private ViewGroup rootView;
    private FrameLayout headerLayout;
    private FrameLayout adWebLayout;
    private PlayerControlView playerView;
    private VideoWebScroller scroller;
    /**
     * Width passed with playerHeight to setVideoSize in initViews. On the isAdxVideo path it is
     * the screen width; otherwise it is playerHeight times aspectRatio.
     */
    private int screenWidth;
    /**
     * Header and player height in pixels, first set to the screen width times the model's play
     * ratio. The isAdxVideo path replaces it with the screen width times height/width, and it is
     * restored whenever the player returns to the header.
     */
    private int playerHeight;
    /**
     * 44dp in pixels, handed to the scroller and used as the last scroll step of the animated
     * collapse in onBackPressed.
     */
    private int titleBarHeight;
    /**
     * Left and top margins of the small window. The left margin starts at a value that puts the
     * window's right edge 8dp from the screen edge, and onProgress overwrites both.
     */
    private int smallWindowMarginLeft;
    private int smallWindowMarginTop;
    /**
     * Video width divided by height, for example 1280x720 gives about 1.778. It stays 0 when the
     * model has no positive height, and then the small window is 63x63dp.
     */
    private float aspectRatio;
    private TitleBar titleBar;
    private ImageView backButton;
    /**
     * Tag under which the web fragment replaces the contents of adWebLayout.
     */
    private static final String FRAGMENT_TAG = "webFrgTag";
    //< 小窗宽度dp
    private static final int SMALL_WINDOW_WIDTH_DP = 63;
    //< 动画时长
    private static final int ANIMATION_DURATION_MS = 150;
    //< 小窗口动画
    private AnimatorSet titleAnimatorSet;
    //< 允许开启小窗口
    private boolean smallWindowAllowed = true;
    //< 小窗口是否正在展示
    private boolean isCollapsed = false;
    //< 是否需要应用默认大小和边距值
    private boolean useDefaultMargins = true;
    //< 小窗口动画是否进行中
    private boolean isAnimating = false;
    /**
     * Set from isAdxVideo() only when the video height is positive. It selects the screen-width
     * sizing in initViews and the rotate-to-landscape handling in onMuteChanged.
     */
    private boolean isLandscapeVideo = false;
    private ObjectAnimator titleFadeInAnimator = null;
    //< 退出小窗口的fade out动画
    private ObjectAnimator titleFadeOutAnimator = null;

    /**
     * Root height captured on the first global layout. While it is 0, adjustWebViewHeight falls
     * back to the screen height.
     */
    private int measuredHeight = 0;
    private AdFragmentProvider webFragment;

    private VideoWebModel videoModel;

    /**
     * One-shot listener: it unregisters itself on the first layout pass, records the root's
     * measured height and, if that height is positive, resizes the web container to it.
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (rootView == null) {
                return;
            }
            // removeOnGlobalLayoutListener exists from API 16; older versions only have the
            // deprecated removeGlobalOnLayoutListener.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            } else {
                rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }

            measuredHeight = rootView.getMeasuredHeight();
            if (measuredHeight > 0) {
                adjustWebViewHeight();
            }
        }
    };

    /**
     * Receives the root view already inflated, with headerLayout, adWebLayout, video_title_bar and
     * parent inside it, which initViews looks up by id.
     */
    VideoWebLayoutManager(LandingPageFragment fragment, ViewGroup rootView, PlayerControlView playerView, VideoWebModel videoModel) {
        this.fragment = fragment;
        this.rootView = rootView;
        this.playerView = playerView;
        this.videoModel = videoModel;
        // Example: a 1080 px wide screen and a play ratio of 0.5625 give (int) 607.5 = 607 px.
        playerHeight = (int)((ViewUtils.getScreenWidth(fragment.getContext())) * videoModel.getPlayRatio());
        if (videoModel != null && videoModel.getVideoHeight() > 0) {
            // Float division keeps the fraction. Example: 720x1280 gives 0.5625, which is below 1
            // and so counts as portrait for the small window.
            aspectRatio = videoModel.getVideoWidth() * 1.0f / videoModel.getVideoHeight();
            isLandscapeVideo = videoModel.isAdxVideo();
        }
        titleBarHeight = (int)ViewUtils.dipToPixels(fragment.getContext(), 44f);
        // The model is bound before initViews sizes the player and adds it to the header.
        this.playerView.bindModel(videoModel);

        initViews();
    }

    /**
     * 初始化所有的view
     */
    private void initViews() {
        // Without a model no views are looked up or wired, and every later view field stays null.
        if (videoModel == null) {
            return;
        }
        headerLayout = rootView.findViewById(R.id.headerLayout);
        LinearLayout.LayoutParams headerLayoutParams = (LinearLayout.LayoutParams)headerLayout.getLayoutParams();
        // Only the non-isAdxVideo branch computes smallWindowMarginLeft; on the other path it
        // stays 0 until onProgress sets it.
        if (isLandscapeVideo) {
            if (videoModel.getVideoHeight() > 0 && videoModel.getVideoWidth() > 0) {
                // Example: 1920x1080 on a 1080 px screen gives 0.5625 * 1080 = 607 px. If either
                // dimension is 0, screenWidth stays 0 and playerHeight keeps the play-ratio value.
                float ratio = videoModel.getVideoHeight() * 1.f / videoModel.getVideoWidth();
                screenWidth = ViewUtils.getScreenWidth(fragment.getContext());
                playerHeight = (int)(ratio * screenWidth);
                headerLayoutParams.height = playerHeight;
            }
        } else {
            headerLayoutParams.height = playerHeight;
            headerLayout.setLayoutParams(headerLayoutParams);
            int maxSmallWidth = ViewUtils.getScreenWidth(fragment.getContext());
            // Example: with a 1080 px screen, dipToPixels(8) = 24 and dipToPixels(63) = 189, a
            // ratio of 0.5625 gives 1080 - 24 - 189 = 867. A ratio of 1.778 subtracts (int)(189 *
            // 1.778) = 336 instead, giving 720.
            maxSmallWidth -= (int)ViewUtils.dipToPixels(fragment.getContext(), 8f);
            if (aspectRatio > 1) {
                smallWindowMarginLeft = maxSmallWidth -
                        (int)(ViewUtils.dipToPixels(fragment.getContext(), SMALL_WINDOW_WIDTH_DP) * aspectRatio);
            } else {
                smallWindowMarginLeft = maxSmallWidth -
                        (int)ViewUtils.dipToPixels(fragment.getContext(), SMALL_WINDOW_WIDTH_DP);
            }
            // Example: 607 * 0.5625 = 341 px wide, which is the displayed width of a portrait
            // video scaled to the header height.
            screenWidth = (int)(playerHeight * aspectRatio);
        }

        FrameLayout.LayoutParams playerFlParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, playerHeight);
        playerView.setVideoSize(screenWidth, playerHeight);
        playerFlParams.gravity = Gravity.CENTER;
        headerLayout.addView(playerView, playerFlParams);

        adWebLayout = (FrameLayout) rootView.findViewById(R.id.adWebLayout);
        webFragment = VideoWebManager.getInstance().getWebFragmentProvider();

        // Any failure while creating or committing the web fragment is printed and skipped,
        // including the container provider hookup. Layout setup then continues without it.
        try {
            // commitAllowingStateLoss lets the transaction go through even after the fragment's
            // state was saved, at the cost of losing it on restore.
            fragment.getChildFragmentManager().beginTransaction().replace(R.id.adWebLayout, webFragment.createFragment(videoModel), FRAGMENT_TAG)
                    .commitAllowingStateLoss();
            setWebContainerProvider(containerProvider);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        titleBar = (TitleBar) rootView.findViewById(R.id.video_title_bar);
        // With no share listener registered, the more button is hidden.
        if (VideoWebManager.getInstance().getShareListener() == null) {
            titleBar.setMoreBtnVisibility(false);
        }
        titleBar.setTitle(videoModel.getWebTitle());
        titleBar.setActionListener(new TitleBar.TitleBarActionListener() {
            @Override
            public void onBackClick() {
                fragment.onBackPressed();
            }

            @Override
            public void onShareClick() {
                // Share works only at alpha exactly 1, so only once a fade-in has finished. A
                // faded-out title bar ends at alpha 0.
                if (titleBar.getAlpha() == 1 && VideoWebManager.getInstance().getShareListener() != null) {
                    VideoWebManager.getInstance().getShareListener().onShare(fragment.getActivity(), VideoWebManager.getInstance().getVideoModel());
                }
            }

            @Override
            public void onCloseClick() {
                fragment.finishActivity();
            }
        });

        scroller = (VideoWebScroller) rootView.findViewById(R.id.parent);
        scroller.setScrollListener(new VideoWebScrollListener() {
            @Override
            public void onHeightChanged(int height) {
                // Keeps the video's proportions while the header shrinks. Example: height 400 with
                // ratio 1.778 gives a width of 711.
                float width = height * aspectRatio;
                FrameLayout.LayoutParams playerLayoutParams = (FrameLayout.LayoutParams)playerView.getLayoutParams();
                playerLayoutParams.height = height;
                playerView.setLayoutParams(playerLayoutParams);
                playerView.setVideoSize((int)width, height);
            }

            @Override
            public void onStatusChanged(int fromStatus, int toStatus) {
                // Collapse: the player leaves the header at once. It either reappears as a small
                // window over the root or, when that is not possible, stays detached with playback
                // paused until the status goes back to 1.
                if (toStatus == 2) {
                    backButton.setVisibility(View.INVISIBLE);
                    isCollapsed = true;
                    headerLayout.removeView(playerView);
                    if (VideoWebManager.getInstance().getPlayStateListener() != null) {
                        VideoWebManager.getInstance().getPlayStateListener().onStateChanged(2);
                    }
                    // isAnimating is true during the collapse animated by onBackPressed, so that
                    // path never opens a small window.
                    if (canShowSmallWindow()) {
                        fragment.reportResizeWindowShow();
                        // Handler() binds to the current thread's looper, so the re-parenting
                        // below runs after this callback returns.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)playerView.getLayoutParams();
                                // Sizes are in dp, with the short side 63. Example: ratio 1.778
                                // gives (int) 112.0 = 112 wide by 63 high; ratio 0.5625 gives 63
                                // wide by 112 high; ratio 0 gives 63 by 63.
                                int height = SMALL_WINDOW_WIDTH_DP;
                                int width = SMALL_WINDOW_WIDTH_DP;
                                if (aspectRatio > 1) {
                                    width = (int) (SMALL_WINDOW_WIDTH_DP * aspectRatio);
                                } else if (aspectRatio > 0) {
                                    height = (int) (SMALL_WINDOW_WIDTH_DP / aspectRatio);
                                }
                                params.width = (int) ViewUtils.dipToPixels(fragment.getContext(), width);
                                playerView.setPlayMode(2);
                                playerView.setPhoneRealHeight(rootView.getMeasuredHeight());
                                params.height = (int) ViewUtils.dipToPixels(fragment.getContext(), height);
                                params.gravity = Gravity.START;
                                if (useDefaultMargins) {
                                    // A top margin of 0 means no value came from onProgress, so
                                    // the window sits 8dp below the title bar's bottom edge.
                                    if (smallWindowMarginTop == 0) {
                                        params.setMargins(smallWindowMarginLeft, titleBar.getBottom() + (int) ViewUtils.dipToPixels(fragment.getContext(), 8), 0, 0);
                                    } else {
                                        params.setMargins(smallWindowMarginLeft, smallWindowMarginTop, 0, 0);
                                    }

                                }
                                playerView.setTopBarBottom(titleBar.getBottom());
                                playerView.setRoundCorner((int)ViewUtils.dipToPixels(fragment.getContext(), 3));
                                playerView.setStrokeWidth((int)ViewUtils.dipToPixels(fragment.getContext(), 1));
                                playerView.updateRoundCorner(playerView);
                                playerView.setVideoSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                                // A View can have only one parent; addView throws if the player is
                                // still attached elsewhere.
                                if (playerView.getParent() != null) {
                                    ((ViewGroup) playerView.getParent()).removeView(playerView);
                                }
                                rootView.addView(playerView, params);
                                // Fades the title bar and the small player in together.
                                showSmallWindowAnimation();
                            }
                        });
                    } else {
                        // Without a small window the title bar still fades in, and playback is
                        // paused because the player is no longer on screen.
                        fadeInTitleBar();
                        if (playerView.isPlaying2()) {
                            playerView.pausePlayback();
                        }
                    }
                } else if (toStatus == 1) {
                    // Expand: posted like the collapse path, it fades the title bar out, shows the
                    // back button and puts the player back in the header at full header height.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            fadeOutTitleBar();
                            backButton.setVisibility(View.VISIBLE);
                            isCollapsed = false;
                            // Only the no-small-window path paused playback, so only that path
                            // resumes it, and only if the video has not ended.
                            if (!canShowSmallWindow()) {
                                if (!playerView.isPlaying2() && !playerView.isPlaybackEnded()) {
                                    playerView.resumePlayback();
                                }
                            }
                            if (VideoWebManager.getInstance().getPlayStateListener() != null) {
                                VideoWebManager.getInstance().getPlayStateListener().onStateChanged(1);
                            }
                            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)playerView.getLayoutParams();
                            // In the small-window case the player is in rootView; the generic
                            // parent removal below also covers any other parent.
                            if (canShowSmallWindow()) {
                                rootView.removeView(playerView);
                            }
                            params.height = playerHeight;
                            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                            params.gravity = Gravity.CENTER;
                            params.setMargins(0,0, 0, 0);
                            playerView.setPlayMode(1);
                            // Corners and stroke are only reset if the small window set them.
                            if (playerView.getStrokeWidth() > 0) {
                                playerView.setRoundCorner(0);
                                playerView.setStrokeWidth(0);
                                playerView.updateRoundCorner(playerView);
                            }
                            if (playerView.getParent() != null) {
                                ((ViewGroup) playerView.getParent()).removeView(playerView);
                            }
                            headerLayout.addView(playerView, params);
                        }
                    });

                }
            }
        });

        // Back button drawn inside the player, padded 12dp from the left and 10dp from the top. It
        // is hidden while the player is collapsed.
        backButton = new ImageView(fragment.getContext());
        backButton.setImageResource(R.drawable.video_web_sdk_title_back);
        FrameLayout.LayoutParams backButtonParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        backButton.setPadding((int)ViewUtils.dipToPixels(fragment.getContext(), 12),
                (int)ViewUtils.dipToPixels(fragment.getContext(), 10), 0, 0);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragment.onBackPressed();
            }
        });

        playerView.addView(backButton, backButtonParams);
        playerView.setActionCallback(actionCallback);

        // Registered last, so the first layout pass happens with all views and the web fragment in
        // place.
        registerLayoutListener();
    }

    /**
     * Does nothing while collapsed. In full-screen mode it toggles pause and resume; otherwise it
     * animates the header closed by feeding the scroller.
     */
    public void onBackPressed() {
        if (!isCollapsed) {
            if (playerView.getIsFullScreenMode()) {
                if (playerView.isPlaying2()) {
                    playerView.pausePlayback();
                } else {
                    playerView.resumePlayback();
                }
            } else {
                fragment.reportAutoFullPage();
                // With a single value, ofInt animates from 0 up to the player's current height
                // over 240 ms.
                ValueAnimator animator = ValueAnimator.ofInt(playerView.getLayoutParams().height);
                animator.setDuration(240);
                animator.setInterpolator(new DecelerateInterpolator(1.5F));
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    // Previous animated value. Each frame feeds only the increment, for example
                    // values 150, 400, 600 feed 150, 250, 200, so the total fed equals the height.
                    int temp = 0;
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        int value = (int) valueAnimator.getAnimatedValue();
                        int diff = value - temp;
                        temp = value;
                        // Null events and an x delta of 0 make this a purely vertical programmatic
                        // scroll.
                        scroller.onScroll(null, null, 0, diff);
                    }
                });
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        // Blocks canShowSmallWindow while the collapse runs.
                        isAnimating = true;
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // One more step of titleBarHeight after the header height has been
                        // consumed.
                        scroller.onScroll(null, null, 0, titleBarHeight);
                        isAnimating = false;
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                        isAnimating = false;
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
                animator.start();
            }
        }
    }

    /**
     * Called once the web fragment has its WebView. The container height is corrected before the
     * scroller is set up with header, WebView, title bar height and player height.
     */
    void attachWebView() {
        WebView webView = webFragment.getWebView();
        adjustWebViewHeight();
        scroller.setup(headerLayout, webView, titleBarHeight, playerHeight);
        // Both custom-view callbacks only log, so web content asking for a custom (for example
        // full-screen) view gets nothing shown.
        webFragment.setCustomViewCallback(new AdFragmentProvider.CustomViewCallback() {
            @Override
            public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
                Log.i("videoWeb", "onShowCustomView is called");

            }

            @Override
            public void onShowCustomView(View view, int requestedOrientation, WebChromeClient.CustomViewCallback callback) {
                Log.i("videoWeb", "onShowCustomView is calledorientation:" + requestedOrientation);

            }
        });
    }

    /**
     * The video ended: a small window still floating over the page closes, as its close button does.
     */
    void onPlayComplete() {
        if (isCollapsed) {
            // Runs the player callback's onStarted, which turns off small windows for the rest of
            // this manager's life, detaches the player from the root view and reports the close.
            // When not collapsed, nothing happens.
            actionCallback.onStarted();
        }
    }

    /**
     * Also drops the container provider from the web fragment.
     */
    void release() {
        clearLayoutListener();
        setWebContainerProvider(null);
    }

    /**
     * 将webView的父容器高度设置成一个屏幕的高度，这样能保证底层的容器在没有吃滑动事件的时候的高度为屏幕高度
     */
    private void adjustWebViewHeight() {
        if (webFragment == null) {
            return;
        }
        WebView webView = webFragment.getWebView();
        if (webView == null || adWebLayout == null || fragment == null) {
            return;
        }

        // measuredHeight is 0 until the first global layout, so an early call from attachWebView
        // uses the screen height instead.
        int screenHeight = measuredHeight;
        if (screenHeight <= 0) {
            screenHeight = ViewUtils.getScreenHeight(fragment.getContext());
        }
        if (!webView.canScrollVertically(1) && !webView.canScrollVertically(-1)) { // 如果本身可以吃到滑动事件，那说明页面的高度已经超过了一个屏幕高

            ViewGroup.LayoutParams layoutParams = adWebLayout.getLayoutParams();
            layoutParams.height = screenHeight;
            adWebLayout.setLayoutParams(layoutParams);
        }

    }

    /**
     * No-op without a root view.
     */
    private void registerLayoutListener() {
        if (rootView == null) {
            return;
        }
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }

    /**
     * Only drops the reference; the listener already unregisters itself on its first layout pass.
     */
    private void clearLayoutListener() {
        globalLayoutListener = null;
    }

    /**
     * Portrait clears full screen and forces it off; landscape does the reverse. Other orientation
     * values change nothing.
     */
    void onConfigurationChanged(Configuration newConfig) {
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                fragment.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                fragment.getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                fragment.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                fragment.getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;
        }
    }

    /**
     * All three must hold: not disabled by onStarted, the model asks for a small window, and no
     * back-press collapse animation is running.
     */
    private boolean canShowSmallWindow() {
        return smallWindowAllowed && videoModel.shouldPlayVideoInSmallWindow() && !isAnimating;
    }

    /**
     * Player callback. onMuteChanged moves the player between the header and a full-root view,
     * onStarted closes the small window, and onProgress supplies the small window's margins.
     */
    private PlayerCallback actionCallback = new PlayerCallback() {
        // Header height saved when the player leaves the header, used to restore it.
        int savedHeight = 0;

        @Override
        public void onMuteChanged(boolean isMuted) {
            // True: the player moves from the header to fill the root view.
            if (isMuted) {
                headerLayout.removeView(playerView);
                ViewGroup.LayoutParams params = playerView.getLayoutParams();
                savedHeight = params.height;
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                if (VideoWebManager.getInstance().getPlayStateListener() != null) {
                    VideoWebManager.getInstance().getPlayStateListener().onStateChanged(3);
                }

                if (isLandscapeVideo) {
                    float screenRatio = ViewUtils.getScreenAspectRatio(fragment.getContext());
                    // The screen is proportionally narrower than the video. Example: ratio 1.778
                    // with a 1920 px screen height gives a height of (int)(1920 / 1.778) = 1080.
                    if (screenRatio < aspectRatio) {
                        int height = (int)(ViewUtils.getScreenHeight(fragment.getContext()) / aspectRatio);
                        playerView.setVideoSize(ViewGroup.LayoutParams.MATCH_PARENT, height);
                    } else if (screenRatio > aspectRatio) {
                        int width = (int)(ViewUtils.getScreenWidth(fragment.getContext()) * aspectRatio);
                        playerView.setVideoSize(width, ViewGroup.LayoutParams.MATCH_PARENT);
                    } else {
                        playerView.setVideoSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    }
                    // isAdxVideo videos also force landscape and the full-screen window flag; the
                    // false branch undoes both.
                    fragment.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    fragment.getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                } else {
                    playerView.setVideoSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                }
                rootView.addView(playerView, params);
            } else {
                // False: the player goes back into the header at savedHeight with width
                // savedHeight * aspectRatio.
                rootView.removeView(playerView);
                ViewGroup.LayoutParams params = playerView.getLayoutParams();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = savedHeight;
                float width = savedHeight * aspectRatio;
                playerView.setVideoSize((int)width, savedHeight);
                headerLayout.addView(playerView, params);
                if (isLandscapeVideo) {
                    fragment.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    fragment.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
            }
        }

        @Override
        public void onStarted() {
            // The first call disables small windows and removes the player from the root; every
            // call reports the close.
            if (smallWindowAllowed) {
                smallWindowAllowed = false;
                rootView.removeView(playerView);
            }
            fragment.reportResizeWindowClose();
        }

        @Override
        public void onProgress(int progress, int duration) {
            // Both values become the small window's left and top margins and are used the next
            // time the small window is placed.
            smallWindowMarginLeft = progress;
            smallWindowMarginTop = duration;
        }
    };

    /**
     * 显示小窗口的动画
     */
    private void showSmallWindowAnimation() {
        // Cancels running fades first, then fades title bar and player from 0 to 1 together over
        // 150 ms.
        if (titleBar == null || playerView == null) {
            return;
        }
        titleBar.clearAnimation();
        playerView.clearAnimation();
        cancelAnimations();
        titleAnimatorSet = new AnimatorSet();
        titleAnimatorSet.setDuration(ANIMATION_DURATION_MS);
        titleBar.setVisibility(View.VISIBLE);
        titleBar.setAlpha(0.0f);
        playerView.setAlpha(0.0f);
        ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(titleBar, "alpha", 0.0f, 1.0f);
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(playerView, "alpha", 0.0f, 1.0f);
        titleAnimatorSet.play(objectAnimator1).with(objectAnimator2);
        titleAnimatorSet.start();
    }

    private void fadeInTitleBar() {
        if (titleBar == null) {
            return;
        }
        // Cancelling a running fade-out fires its cancel listener, which hides the bar. Making it
        // visible only afterwards keeps it shown.
        cancelAnimations();
        titleBar.clearAnimation();
        titleBar.setVisibility(View.VISIBLE);
        titleFadeInAnimator = ObjectAnimator.ofFloat(titleBar, "alpha", 0.0f, 1.0f);
        titleFadeInAnimator.setDuration(ANIMATION_DURATION_MS);
        titleFadeInAnimator.start();
    }

    /**
     * At end or on cancel, the bar is left invisible at alpha 0, which also keeps onShareClick
     * from acting.
     */
    private void fadeOutTitleBar() {
        if (titleBar == null) {
            return;
        }
        cancelAnimations();
        titleBar.clearAnimation();
        titleFadeOutAnimator = ObjectAnimator.ofFloat(titleBar, "alpha", 1.0f, 0.0f);
        titleFadeOutAnimator.setDuration(ANIMATION_DURATION_MS);
        titleFadeOutAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (titleBar != null) {
                    titleBar.setVisibility(View.INVISIBLE);
                    titleBar.setAlpha(0.0f);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            if (titleBar != null) {
                titleBar.setVisibility(View.INVISIBLE);
                titleBar.setAlpha(0.0f);
            }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        titleFadeOutAnimator.start();

    }

    /**
     * 关闭所有动画
     */
    private void cancelAnimations() {
        // Cancel is safe on animators that are not running; only one that is running fires its
        // listeners.
        if (titleFadeOutAnimator != null) {
            titleFadeOutAnimator.cancel();
        }

        if (titleFadeInAnimator != null) {
            titleFadeInAnimator.cancel();
        }

        if (titleAnimatorSet != null) {
            titleAnimatorSet.cancel();
        }
    }

    /**
     * No-op until the web fragment provider is known. Passing null detaches the provider.
     */
    private void setWebContainerProvider(WebContainerProvider containerProvider) {
        if (webFragment == null) {
            return;
        }
        webFragment.setWebContainerProvider(containerProvider);
    }

    /**
     * Supplies the root view as a container only when it is a FrameLayout, otherwise null.
     */
    private WebContainerProvider containerProvider = new WebContainerProvider() {
        @Override
        public FrameLayout getContainerView() {
            if (rootView != null && rootView instanceof FrameLayout) {
                return (FrameLayout)rootView;
            }
            return null;
        }
    };
}
