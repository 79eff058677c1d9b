package com.calvito.bcywebview.biz.detail.mixweb;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Browser;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvito.bcywebview.R;
import com.calvito.bcywebview.base.applog.logger.AppLogger;
import com.calvito.bcywebview.base.applog.logobject.LogObject;
import com.calvito.bcywebview.base.applog.logobject.action.GoCommentObject;
import com.calvito.bcywebview.base.applog.logobject.action.GodetailObject;
import com.calvito.bcywebview.base.applog.logobject.action.LikeObject;
import com.calvito.bcywebview.base.applog.logobject.follow.FollowObject;
import com.calvito.bcywebview.base.observer.BaseWatcher;
import com.calvito.bcywebview.base.observer.BaseObserver;
import com.calvito.bcywebview.base.common.LoadingHelper;
import com.calvito.bcywebview.base.common.account.AccountManager;
import com.calvito.bcywebview.base.view.detailscroll.DetailRecyclerView;
import com.calvito.bcywebview.base.view.detailscroll.DetailScrollView;
import com.calvito.bcywebview.base.view.detailscroll.DetailWebView;
import com.calvito.bcywebview.base.view.detailscroll.listener.DetailScrollListener;
import com.calvito.bcywebview.base.view.foldview.FoldLayout;
import com.calvito.bcywebview.base.view.recycleview.OnResultScrollListener;
import com.garnomex.design.toast.MyToast;
import com.calvito.bcywebview.base.view.web.callback.ScrollChangedCallback;
import com.calvito.bcywebview.biz.detail.EditActivity;
import com.calvito.bcywebview.biz.detail.base.DetailBaseActivity;
import com.calvito.bcywebview.biz.detail.comment.CommentUtils;
import com.calvito.bcywebview.biz.detail.complex.callback.DataCallback;
import com.calvito.bcywebview.biz.detail.complex.callback.DetailCallback;
import com.calvito.bcywebview.biz.detail.complex.helper.BottomBarHelper;
import com.calvito.bcywebview.biz.detail.complex.helper.FoldHelper;
import com.calvito.bcywebview.biz.detail.complex.helper.TitleBarHelper;
import com.calvito.bcywebview.biz.detail.mixweb.bridge.ImageBridge;
import com.calvito.bcywebview.biz.detail.mixweb.bridge.ReaderBridge;
import com.calvito.bcywebview.biz.detail.mixweb.index.NovelIndexActivity;
import com.calvito.bcywebview.biz.detail.mixweb.index.SetSubscriptionHelper;
import com.calvito.bcywebview.biz.detail.mixweb.index.holder.SetIndexHolder;
import com.calvito.bcywebview.biz.detail.navigation.DetailNavigator;
import com.calvito.bcywebview.biz.main.feed.action.request.FollowRequestHelper;
import com.calvito.bcywebview.biz.main.feed.action.request.cache.LikeStore;
import com.calvito.bcywebview.biz.pc.zone.smooth.SmoothPersonActivity;
import com.calvito.bcywebview.biz.photo.photoselecotor.util.ScreenUtil;
import com.calvito.bcywebview.biz.web.WebActivity;
import com.calvito.bcywebview.utils.http.ResponseChecker;
import com.calvito.bcywebview.utils.navigation.ActivityNavigator;
import com.garnomex.lib.base.sp.SPHelper;
import com.calvito.bcywebview.utils.regex.UrlPatterns;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.daoexample.model.Complex;
import de.greenrobot.daoexample.model.DetailComment;
import de.greenrobot.daoexample.model.NovelSet;
import de.greenrobot.daoexample.model.TagDetail;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MixWebActivity extends DetailBaseActivity implements View.OnClickListener, BaseWatcher {

    /**
     * Request code whose result re-initialises the bottom bar.
     */
    public static final int REQUEST_REFRESH = 2135;

    private LoadingHelper loadingView;
    private View progressBar;

    private LinearLayout needFansLayout;
    private LinearLayout needLoginLayout;

    private TextView setFansButton;
    private TextView loginButton;
    private TextView commentGuideText;

    private DetailScrollView mainScroll;
    private FoldLayout foldLayout;
    /**
     * Measured full height of the fold header in pixels. It is 0 until the first successful
     * render.
     */
    private int foldHeight;

    private DetailRecyclerView recyclerView;

    private DataCallback loadListener;

    private FoldHelper foldHelper;
    private SetIndexHolder setIndexHolder;
    private CommentAdapter commentAdapter;
    private DetailWebView webView;

    private boolean guideNeeded;
    private ViewStub favorGuideStub;
    private TextView favorGuideKnownButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parseIntent();
        initWindow();
        setContentView(R.layout.activity_mixweb);

        // guideNeeded must be read before initViews, which inflates the guide stub only when it is
        // true. bindListeners uses the same flag, because the guide button stays null otherwise.
        initPreferences();
        initLoading();
        initViews();
        setupRecyclerView();
        bindListeners();

        loadDetail(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered only while in the foreground, so registry callbacks reach this screen only
        // when it is visible.
        BaseObserver.getInstance().addWatcher(MixWebActivity.class, this);
        if (complexData != null) {
            bottomBarHelper.checkResume(complexData);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        BaseObserver.getInstance().removeWatcher(MixWebActivity.class);
    }

    protected void initLoading() {
        progressBar = findViewById(R.id.base_progressbar);
        loadingView = new LoadingHelper(progressBar);
        // A retry reloads without logging go_detail again.
        loadingView.setRetryListener(new LoadingHelper.RetryListener() {
            @Override
            public void onRetry(int type) {
                loadingView.showLoading();
                reloadDetail();
            }
        });
        loadingView.showLoading();
    }

    @Override
    protected void initPreferences() {
        super.initPreferences();
        guideNeeded = SPHelper.getBoolean(this, "is_guide_needed", true);
    }

    private void restoreFoldHeight() {
        foldLayout.setStable_height(0);
        foldLayout.setFoldHeight(foldHeight);
    }

    protected void initViews() {

        foldLayout = (FoldLayout) findViewById(R.id.scrollView);
        foldHelper = new FoldHelper(foldLayout);
        setIndexHolder = new SetIndexHolder(foldLayout.findViewById(R.id.set_holder));
        commentGuideText = (TextView) findViewById(R.id.comment_guide);

        recyclerView = (DetailRecyclerView) findViewById(R.id.recycle);

        titleView = findViewById(R.id.rl_title_top);
        bottomView = findViewById(R.id.rl_bottom);

        titleBarHelper = new TitleBarHelper(titleView);
        bottomBarHelper = new BottomBarHelper(bottomView, this);
        bottomBarHelper.init();

        needFansLayout = (LinearLayout) findViewById(R.id.ll_needfans);
        needLoginLayout = (LinearLayout) findViewById(R.id.ll_needlogin);
        setFansButton = (TextView) findViewById(R.id.tv_setfans);
        loginButton = (TextView) findViewById(R.id.tv_login);

        mainScroll = (DetailScrollView) findViewById(R.id.main_scroll);

        webView = (DetailWebView) findViewById(R.id.webview);
        WebSettings settings = webView.getSettings();
        // JavaScript is needed by reader.html and both bridges. No cache is used, so the page is
        // always reloaded fresh.
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        if(guideNeeded){
            favorGuideStub = (ViewStub) findViewById(R.id.vs_user_favor_guide);
            favorGuideStub.inflate();
            favorGuideKnownButton = (TextView) findViewById(R.id.tv_favor_guide_known);
        }
    }

    private void setupRecyclerView() {
        LinearLayoutManager layoutMgr = new LinearLayoutManager(this);
        layoutMgr.setSmoothScrollbarEnabled(true);
        layoutMgr.setAutoMeasureEnabled(true);

        recyclerView.setLayoutManager(layoutMgr);
        recyclerView.setHasFixedSize(true);
        // Nested scrolling is off, so the list does not pass nested scroll events to its parents.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(layoutMgr);
        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        // With change animations off, notifyItemChanged rebinds a row in place without a
        // cross-fade.
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }
    }

    private void loadComments() {
        if (isLoadingComments || isFinishing()) {
            return;
        }
        isLoadingComments = true;

        dataManager.loadComments(page, new DataCallback() {
            @Override
            public void onSuccess(int statusCode, String data) {
                try {
                    List<DetailComment> comments = new Gson().fromJson(data,
                            new TypeToken<List<DetailComment>>() {
                            }.getType());
                    // The end-of-list flag comes from the last comment of the page. An empty page
                    // also ends paging.
                    if (comments.size() > 0) {
                        DetailComment tempComment = comments.get(comments.size() - 1);
                        commentsEnd = tempComment.is_end();
                    } else {
                        commentsEnd = true;
                    }

                    CommentUtils.prepare(comments);

                    // Page 1 replaces the list, so a reload does not duplicate comments. Later
                    // pages append.
                    if (page == 1) {
                        commentList.clear();
                    }
                    commentList.addAll(comments);

                    // The adapter is created on the first successful page, which needs complexData
                    // and params already set.
                    if (commentAdapter == null) {
                        commentAdapter = new CommentAdapter(MixWebActivity.this, complexData, commentList,
                                complexData.getUid(), params);
                        recyclerView.setAdapter(commentAdapter);
                    } else {
                        commentAdapter.notifyDataSetChanged();
                    }

                    // Runs after every page, but the flags are cleared afterwards, so the jump to
                    // comments or the editor happens only once.
                    handleCommentIntentFlags();

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The flag is cleared even when parsing fails. Otherwise no later page could
                    // ever load.
                    isLoadingComments = false;
                    loadingView.hideLoading();
                }
            }

            @Override
            public void onError(int statusCode) {
                isLoadingComments = false;
                loadingView.hideLoading();
            }
        });
    }

    private void handleCommentIntentFlags() {
        if (params.isPush_to_comment()) {
            showCommentSection();
        }
        if (params.isFrom_comment()) {
            // With no replies there is nothing to scroll to, so the editor opens instead.
            if (complexData.getReply_count() == 0) {
                openEditor();
            } else {
                showCommentSection();
            }
        }

        params.setFrom_comment(false);
        params.setPush_to_comment(false);
    }

    @Override
    protected void reloadDetail() {
        loadDetail(false);
    }

    protected void loadDetail(final boolean analytics) {
        loadListener = new DetailCallback() {
            @Override
            public void onSuccess(int status, String data) {
                try {
                    if (!isFinishing()) {
                        complexData = gson.fromJson(data, Complex.class);
                        complexData.setStatus(status);
                        bindDetail(analytics);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int status) {
                if (isFinishing()) {
                    return;
                }
                // 21, 110 and unknown codes allow a retry. 120 and 140 close the screen. 4000 and
                // 4050 build an empty Complex holding only the status, so renderByStatus can show
                // the login prompt or the lock message without any content.
                switch (status) {
                    case 21:
                        loadingView.showRetry();
                        break;
                    case 110:
                        loadingView.showRetry();
                        break;
                    case 120:
                    case 140:
                        loadingView.showMessage(getString(R.string.content_not_exist));
                        finish();
                        break;
                    case 4000:
                        complexData = new Complex();
                        complexData.setStatus(4000);
                        renderByStatus();
                        break;
                    case 4050:
                        complexData = new Complex();
                        complexData.setStatus(4050);
                        renderByStatus();
                        break;
                    default:
                        loadingView.showRetry();
                        break;
                }
            }
        };
        dataManager.loadDetail(loadListener);
    }

    private void bindDetail(boolean analytics) {
        // type is always taken from the response. item_id and uid are overwritten only when the
        // response has them, so the values from the intent are kept otherwise.
        params.setType(complexData.getType());
        if (!TextUtils.isEmpty(complexData.getItem_id())) {
            params.setItem_id(complexData.getItem_id());
        }
        if (!TextUtils.isEmpty(complexData.getUid())) {
            params.setUid(complexData.getUid());
        }

        // analytics is true only for the first load from onCreate. Retries and reloads after
        // following or returning from a profile do not log go_detail again.
        if (analytics && params != null) {
            GodetailObject godetailObject = new GodetailObject("detail", params.getSource(), getFromPage(), complexData.getItem_id(), complexData.getUid());
            List<TagDetail> tags = complexData.getPost_tags();
            for (TagDetail tag : tags) {
                if(!TextUtils.isEmpty(tag.getEvent_id())){
                    godetailObject.setEvent_id(tag.getEvent_id());
                    break;
                }
            }
            if(params.isHistory_from_comment() || params.isPush_to_comment()){
                godetailObject.setAction_source("click_comment");
            }else{
                godetailObject.setAction_source("click_item");
            }
            AppLogger.log("go_detail", godetailObject);
        }
        resetTitleState();

        renderByStatus();
    }

    private void renderByStatus() {
        if (complexData == null) {
            return;
        }
        // 4010 arrives through onSuccess with the loaded detail. Here only the follow prompt is
        // shown, and the content stays unbound until a reload.
        switch (complexData.getStatus()) {
            case 4000:
                needLoginLayout.setVisibility(View.VISIBLE);
                loginButton.setOnClickListener(this);
                loadingView.hideLoading();
                break;
            case 4010:
                needFansLayout.setVisibility(View.VISIBLE);
                setFansButton.setOnClickListener(this);
                loadingView.hideLoading();
                break;
            case 4050:
                loadingView.showMessage(getString(R.string.lock));
                break;
            default:
                // These steps must run in this order. Content is bound before the fold layout is
                // measured, so the measurement includes it. foldHeight is measured before
                // setupWebView passes it to ReaderBridge. restoreFoldHeight then applies the fresh
                // value.
                bindContent();
                bindSetNavigation();
                measureFoldHeight();
                loadRecommendations();
                showRandomReplyHint();
                setupWebView();
                restoreFoldHeight();
                saveSetBookmark();
                loadExtras();
                break;
        }
    }

    protected void loadRecommendations() {
        dataManager.loadRecommendations(new DataCallback() {
            @Override
            public void onSuccess(int statusCode, String data) {
                if (isFinishing()) {
                    return;
                }
                // The result is applied only once the comment adapter exists. Otherwise it is
                // dropped. Row 2 of the adapter is rebound with the new recommendations.
                if (complexData != null && commentAdapter != null) {
                    Complex dataDetail = new Gson().fromJson(data, Complex.class);
                    complexData.setRecommend_rela(dataDetail.getRecommend_rela());
                    refreshRecommendations();
                    commentAdapter.notifyItemChanged(2);
                }
            }

            @Override
            public void onError(int statusCode) {

            }
        });
    }

    private void measureFoldHeight(){
        // Width is capped at the screen and height is unbounded, so the result is the header's
        // full natural height, not its on-screen size.
        foldLayout.measure(View.MeasureSpec.makeMeasureSpec(ScreenUtil.getScreenWidth(this), View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        foldHeight = foldLayout.getMeasuredHeight();
    }

    private void bindContent() {
        needFansLayout.setVisibility(View.GONE);
        needLoginLayout.setVisibility(View.GONE);

        foldHelper.bind(complexData, this, params.getSource());
        titleBarHelper.bind(complexData, this, params);
        bottomBarHelper.bind(complexData);

        measureTitleHeight();
    }

    private void measureTitleHeight() {
        // Posted so the title bar has gone through layout first. Reading the measured height
        // earlier would give 0.
        handler.post(new Runnable() {
            @Override
            public void run() {
                titleHeight = titleView.getMeasuredHeight();
                hideBottomBar();
            }
        });
    }

    private void setupWebView() {
        if (complexData.getProperties().isForbidden_right_click()) {
            // Returning true consumes the long press, so the WebView's own long-press handling
            // does not run.
            webView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    MyToast.show(MixWebActivity.this, getString(R.string.cant_save));
                    return true;
                }
            });

        }

        foldHelper.getView().setVisibility(View.VISIBLE);

        ImageBridge imageBridge = new ImageBridge(this);
        imageBridge.setComplex(complexData);

        // foldHeight is copied into the bridge here, so it must already be measured.
        // renderByStatus calls measureFoldHeight before setupWebView for that reason. Comments are
        // loaded only after the reader page reports ready, so the list follows the rendered
        // article.
        ReaderBridge readerBridge = new ReaderBridge(this, foldHeight, new ReaderBridge.Callback() {
            @Override
            public void onReady() {
                // JavaScript interface methods run on a WebView background thread. Posting moves
                // loadComments onto the main thread, where views and the adapter may be touched.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        loadComments();
                    }
                });
            }
        });
        readerBridge.setComplex(complexData);

        imageBridge.setCallback(new ImageBridge.Callback() {
            @Override
            public void onLoadSuccess(final String imageId, final String imageUrl) {
                // WebView calls must be made on the main thread. The activity may be finishing by
                // the time the post runs, so the view is checked first.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing() && webView != null) {
                            webView.loadUrl("javascript:onImageLoadSuccess(" + toJsString(imageId) + "," + toJsString(imageUrl) + ")");
                        }
                    }
                });
            }

            @Override
            public void onLoadFailed(final String imageId) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing() && webView != null) {
                            webView.loadUrl("javascript:onImageLoadFailed(" + toJsString(imageId) + ")");
                        }
                    }
                });
            }
        });

        // Both interfaces are added before loadUrl so reader.html can see them when it first
        // loads. onDestroy removes them by these same names.
        webView.addJavascriptInterface(imageBridge, "ImageBridge");
        webView.addJavascriptInterface(readerBridge, "ReaderBridge");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Always returning true keeps the WebView from navigating away from the reader
                // page. http(s) links get the "bcyapp_" marker and go to openUrl. Any other scheme
                // is dropped.
                if (url.startsWith("http")) {
                    openUrl("bcyapp_" + url);
                }
                return true;
            }
        });
        
        webView.loadUrl("file:///android_asset/webview/html/reader.html");
    }

    private static String toJsString(String value) {
        return new Gson().toJson(String.valueOf(value)).replace("%", "\\u0025");
    }

    private void handleScrollDelta(int dy) {
        // A 5 px dead zone on each side ignores small jitter. The animating flags stop a second
        // show or hide from starting before the running animation ends.
        if (dy > 5 && titleShown && !titleAnimating) {
            setTitleBarVisible(false);
        } else if (dy < -5 && !titleShown && !titleAnimating) {
            showTitleBar();
        }

        if (dy < -5 && !bottomShown && !bottomAnimating) {
            showBottomBar();
        } else if (dy > 5 && bottomShown && !bottomAnimating) {
            hideBottomBar();
        }
    }

    protected void bindListeners() {
        setFansButton.setOnClickListener(this);
        mainScroll.setOnDetailScrollListener(new DetailScrollListener() {
            @Override
            public void onDetailScroll(int l, int dy) {
                // This only runs while the web content is no taller than the screen plus the fold
                // header, so the WebView cannot scroll on its own and the outer scroll has to fold
                // the header. Example: screen 1920, foldHeight 600, range 2000, so the limit is
                // 2520 and the branch runs.
                if (webView.getcomputeVerticalScrollRange() <= ScreenUtil.getScreenHeight(MixWebActivity.this) + foldHeight) {
                    if(dy > 0) {
                        foldLayout.foldBy(dy);
                    } else {
                        // Upward scrolling unfolds the header only while the offset stays under
                        // this gap. Example: 1920 + 600 - 2000 gives 520, so unfolding stops once
                        // |l| reaches 520.
                        int heightToBottom = ScreenUtil.getScreenHeight(MixWebActivity.this) + foldHeight - webView.getcomputeVerticalScrollRange();
                        if (Math.abs(l) < heightToBottom){
                            foldLayout.foldBy(dy);
                        }
                    }
                    if (bottomShown && !bottomAnimating && l == 0) {
                        hideBottomBar();
                    }
                }
            }
        });

        webView.setOnScrollChangedCallback(new ScrollChangedCallback() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int dy) {
                // Scrolling down always folds the header further. Scrolling up unfolds it only
                // while the page offset is still inside the header height, so the header reappears
                // only near the top of the page.
                if (dy > 0) {
                    foldLayout.foldBy(dy);
                } else {
                    if (Math.abs(t) < foldHeight){
                        foldLayout.foldBy(dy);
                    }
                }
                // Inside the header zone the bottom bar is kept hidden. Past it, both bars follow
                // the scroll direction.
                if (Math.abs(t) < foldHeight) {
                    if (bottomShown && !bottomAnimating) {
                        hideBottomBar();
                    }
                } else {
                    handleScrollDelta(dy);
                }
            }

            @Override
            public void onScrollStart() {
            }

            @Override
            public void onScrollStop() {
                hideBottomBar();
            }
        });

        recyclerView.addOnScrollListener(new OnResultScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                handleScrollDelta(dy);
            }

            @Override
            public void onLoadMore() {
                super.onLoadMore();
                // The delay lets the list settle before both bars are brought back at the end of
                // the list.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!titleShown && !titleAnimating) {
                            showTitleBar();
                        }
                        if (!bottomShown && !bottomAnimating) {
                            showBottomBar();
                        }
                    }
                }, 100);

                // Only status 1 (normal content) pages comments, and only until the last page
                // reports its end.
                if (commentsEnd || complexData == null || complexData.getStatus() != 1) {
                    return;
                }
                page += 1;
                loadComments();
            }
        });

        if(guideNeeded){
            favorGuideKnownButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // After inflation the stub forwards visibility to the inflated guide. The
                    // preference stops it from showing again.
                    favorGuideStub.setVisibility(View.GONE);
                    SPHelper.putBoolean(MixWebActivity.this, "is_guide_needed", false);
                }
            });

            // Consuming every touch keeps taps from reaching the content under the guide until it
            // is dismissed.
            findViewById(R.id.rl_user_favor_guide).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }
    }

    public void openUrl(String url) {
        try {
            // URLs matching pattern 1 go to an external ACTION_VIEW handler. All other URLs, and
            // any failure while parsing or starting that intent, fall back to the in-app
            // WebActivity.
            if (UrlPatterns.PATTERNS.get(1).matcher(url).find()) {
                final Uri uri = Uri.parse(url);
                final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.putExtra(Browser.EXTRA_APPLICATION_ID, getPackageName());
                startActivity(intent);
            } else {
                openInWebActivity(url);
            }
        } catch (Exception ex) {
            openInWebActivity(url);
        }
    }

    private void openInWebActivity(String url){
        String jumUrl = url;
        if(url.contains("bcyapp_")){
            // "bcyapp_" is 7 characters, so this strips the marker added in
            // shouldOverrideUrlLoading before the URL reaches WebActivity.
            jumUrl = url.substring(7);
        }
        Intent intent = new Intent();
        intent.setClass(MixWebActivity.this, WebActivity.class);
        intent.putExtra("valueone", jumUrl);
        startActivity(intent);
    }

    private void toggleLike() {
        // checkLogin returns true when the user is not logged in; then nothing is sent.
        boolean unloggedIn = bottomBarHelper.checkLogin();
        if (unloggedIn) {
            return;
        }

        LikeObject event = new LikeObject(params.getSource(), "detail",
                "detail", complexData.getType(),
                complexData.getItem_id(), complexData.getUid());
        dataManager.toggleLike(complexData, new FollowRequestHelper.LikeRequestCallback() {
            @Override
            public void onSuccess() {
                // The server toggled the like, so local state flips from the value held before the
                // request. LikeStore is updated to match.
                if (complexData.isUser_liked()) {
                    complexData.setLike_count(complexData.getLike_count() - 1);
                    complexData.setUser_liked(false);
                    LikeStore.getInstance().remove(complexData.getItem_id());
                } else {
                    complexData.setLike_count(complexData.getLike_count() + 1);
                    complexData.setUser_liked(true);
                    LikeStore.getInstance().add(complexData.getItem_id());
                }
                bottomBarHelper.updateLike(complexData);
            }

            @Override
            public void onFailure() {
                bottomBarHelper.setLikeEnabled(false);
            }
        }, event);
    }

    @Override
    public void onEventHappen(int event, String info, Object obj) {
        // Every event is ignored until the detail has loaded. 126, 127 and 128 carry a comment
        // list position in obj. 100 carries an action code.
        if (complexData == null) {
            return;
        }
        switch (event) {
            case 100: {
                int action = (int) obj;
                routeCommentAction(action);
                break;
            }
            case 101:
                toggleLike();
                break;
            case 103:
                foldHelper.rootView.setVisibility(View.GONE);
                titleBarHelper.rootView.setVisibility(View.GONE);
                break;
            case 121:
                finish();
                break;
            case 122:
                finish();
                break;
            case 124:
                showMoreMenu();
                break;
            case 126:// delete comment
                removeComment((int) obj);
                break;
            case 127:
                likeComment((int) obj);
                break;
            case 128:
                unlikeComment((int) obj);
                break;
            case 129: {
                Intent person = new Intent();
                person.setClass(this, SmoothPersonActivity.class);
                person.putExtra("valueone", complexData.getProfile().getUid());
                // Request code 110 lets onActivityResult apply the returned follow state, or
                // reload when the content is follower-only.
                startActivityForResult(person, 110);
                break;
            }
            case 180:
                if(complexData.getSet_data() != null){
                    ActivityNavigator.start(this, NovelIndexActivity.class,
                            complexData.getSet_data().getItem_set_id(), "detail");
                }
                break;
            case 181:
                toggleSetSubscription();
                break;
            case 184:
                if(complexData.getSet_data() != null && complexData.getSet_data().getSet_post_prev() != null){
                    NovelSet.SetInnerInfo info_prev = complexData.getSet_data().getSet_post_prev();
                    DetailNavigator.open(MixWebActivity.this, info_prev.getItem_id(), info_prev.getType());
                    overridePendingTransition(R.anim.base_fade_in, R.anim.base_fade_out);
                    finish();
                }
                break;
            case 183:
                if(complexData.getSet_data() != null && complexData.getSet_data().getSet_post_next() != null){
                    NovelSet.SetInnerInfo info_next = complexData.getSet_data().getSet_post_next();
                    // Opens the neighbouring post in the set and closes this one with a fade, so
                    // the screens replace each other rather than stack.
                    DetailNavigator.open(MixWebActivity.this, info_next.getItem_id(), info_next.getType());
                    overridePendingTransition(R.anim.base_fade_in, R.anim.base_fade_out);
                    finish();
                }
                break;
            case 1241:
                callReaderStart();
                break;
            case 1242:
                callReaderPause();
                break;
            case 1243:
                callReaderStop();
                break;
        }
    }

    private void routeCommentAction(int action) {
        if (complexData != null && params != null) {
            // Only action 1 on a post with replies scrolls to the comments. Every other action,
            // and any post without replies, opens the editor.
            if (1 != action || complexData.getReply_count()==0) {
                openEditor();
            } else {
                showCommentSection();
            }
        }
    }

    @Override
    public boolean isFinish() {
        return isFinishing();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_setfans: {
                FollowObject followObject = new FollowObject("detail", params.getSource(), complexData.getItem_id(), complexData.getUid(), "user");
                followObject.setItem_type("article");
                AppLogger.log("follow", (LogObject) followObject);
                FollowRequestHelper.request(this, "dofollow", complexData.getProfile().getUid(), new FollowRequestHelper.FollowRequestCallback() {
                    @Override
                    public void onResult(String json) {
                        if (ResponseChecker.check(json, MixWebActivity.this)) {
                            MyToast.show(MixWebActivity.this, getString(R.string.focus_succ));
                            // Reloads only when the follow response passes the check, since
                            // following may lift the 4010 gate.
                            reloadDetail();
                        }
                    }
                }, followObject);
                break;
            }
            case R.id.tv_login:
                ActivityNavigator.openLogin(this, "detail", "other");
                break;
        }
    }

    private void callReaderStart() {
        if (readerController != null) {
            readerController.start();
        }
    }

    private void callReaderStop(){
        if (readerController != null) {
            readerController.stop();
        }
    }

    private void callReaderPause() {
        if (readerController != null) {
            readerController.pause();
        }
    }

    private void openEditor() {
        String token = AccountManager.getAccount(this).getToken();

        // Without a token the login screen opens instead of the editor.
        if (TextUtils.isEmpty(token) || complexData == null) {
            ActivityNavigator.openLogin(this, "detail","comment");
            return;
        }

        Intent it = new Intent();
        it.setClass(this, EditActivity.class);
        it.putExtra("show_charge", false);
        it.putExtra("valueone", params);
        // The editor gets the same hint that is currently shown under the post.
        String commentGuide = commentGuideText.getText().toString().trim();
        it.putExtra("comment_hint", commentGuide);
        startActivityForResult(it, 201);
        this.overridePendingTransition(R.anim.umeng_socialize_fade_in, R.anim.umeng_socialize_fade_out);
        params.setFrom_comment(false);
    }

    private void showCommentSection() {
        GoCommentObject goCommentObject = new GoCommentObject();
        goCommentObject.setSource_page("detail");
        goCommentObject.setAuthor_id(complexData.getUid());
        goCommentObject.setItem_id(complexData.getItem_id());
        goCommentObject.setItem_type(complexData.getType());
        AppLogger.log("go_comment", goCommentObject);
        mainScroll.scrollToComments();
    }

    private void bindSetNavigation() {
        // The set holder is touched only when set data exists, and shown only when this post
        // belongs to the set.
        if (complexData == null || complexData.getSet_data() == null) {
            return;
        }
        if (complexData.isPost_in_set()) {
            setIndexHolder.show();
            setIndexHolder.bind(complexData, this);
        } else {
            setIndexHolder.hide();
        }
    }

    private void showRandomReplyHint() {
        String[] hints;
        if (complexData.getReply_count() == 0) {
            hints = getResources().getStringArray(R.array.reply_0_content);
        } else {
            hints = getResources().getStringArray(R.array.reply_not_0_content);
        }
        Random random = new Random();
        String content = hints[random.nextInt(hints.length - 1)];
        // An empty pick leaves the current hint unchanged.
        if (!TextUtils.isEmpty(content)) {
            commentGuideText.setText(content);
        }
    }

    private void removeComment(int position) {
        if (commentList == null || commentList.isEmpty() || position >= commentList.size() || position < 0) {
            return;
        }
        // delete parent and all sons
        DetailComment comment = commentList.remove(position);
        // The reply count drops by the comment plus its nested replies. Example: a comment with 3
        // replies lowers it by 4.
        int count = comment.getComments_count() + 1;

        complexData.setReply_count(complexData.getReply_count() - count);
        bottomBarHelper.refreshCounts(complexData);

        if (commentAdapter != null) {
            // List positions are shifted by the header rows. The range update rebinds the
            // remaining rows so they pick up their new positions.
            commentAdapter.notifyItemRemoved(commentAdapter.getHeaderCount() + position);
            commentAdapter.notifyItemRangeChanged(0, commentAdapter.getCommentCount());
        }
    }

    private void unlikeComment(final int position) {
        if (commentList == null || commentList.isEmpty() || position >= commentList.size() || position < 0) {
            return;
        }

        // Likes are applied locally only, adjusting the flag and the count by one.
        DetailComment comment = commentList.get(position);
        comment.setUser_liked(false);
        comment.setLike_count(comment.getLike_count() - 1);

        if (commentAdapter != null) {
            commentAdapter.notifyItemChanged(commentAdapter.getHeaderCount() + position);
        }
    }

    private void likeComment(int position) {
        if (commentList == null || commentList.isEmpty() || position >= commentList.size() || position < 0) {
            return;
        }

        DetailComment comment = commentList.get(position);
        comment.setUser_liked(true);
        comment.setLike_count(comment.getLike_count() + 1);

        if (commentAdapter != null) {
            commentAdapter.notifyItemChanged(commentAdapter.getHeaderCount() + position);
        }
    }

    private void addNewComment(Intent data) {
        DetailComment floor = (DetailComment) data
                .getSerializableExtra("valueone");
        if (commentAdapter != null) {
            // New top-level comments go first, which is adapter position headerCount.
            commentList.add(0, floor);
            commentAdapter.notifyItemInserted(commentAdapter.getHeaderCount());
            commentAdapter.notifyItemRangeChanged(0, commentAdapter.getCommentCount());
        }
    }

    private void updateReplyResult(Intent data) {
        DetailComment floor = (DetailComment) data
                .getSerializableExtra("valueone");
        int pos = data.getIntExtra("valuetwo", -1);
        if (commentAdapter != null) {
            // A missing position arrives as -1, and then no comment is changed. Otherwise the new
            // reply is put first in the parent's child list, and the list is created if the parent
            // had none.
            if (pos != -1) {
                DetailComment comment = commentList.get(pos);
                comment.setComments_count(comment.getComments_count() + 1);
                List<DetailComment> sons = comment.getComments();
                if (sons == null) {
                    sons = new ArrayList<DetailComment>();
                    comment.setComments(sons);
                }
                sons.add(0, floor);
            }
            commentAdapter.notifyItemChanged(commentAdapter.getHeaderCount() + pos);
            // headerCount - 1 is the last header row, which is also refreshed.
            commentAdapter.notifyItemChanged(commentAdapter.getHeaderCount() - 1);
        }
    }

    private void updateCommentResult(Intent data) {
        DetailComment comment = (DetailComment) data
                .getSerializableExtra("valueone");
        int pos = data.getIntExtra("valuetwo", -1);
        if (comment == null || pos < 0) {
            return;
        }
        // delete comment
        if (comment.isIs_delete()) {
            removeComment(pos);
        } else { // replace with the updated comment
            // An edited comment replaces the old one in place, and only when the position is still
            // in range.
            if (pos < commentList.size()) {
                commentList.set(pos, comment);
                commentAdapter.notifyItemChanged(pos + commentAdapter.getHeaderCount());
            }
        }
    }

    private void saveSetBookmark() {
        if (complexData != null && complexData.getSet_data() != null) {
            // Stored as "setId#position". Example: set 12 at position 3 gives "12#3".
            String mark = complexData.getSet_data().getItem_set_id() + "#"
                    + complexData.getSet_data().getPost_pos();
            SPHelper.putString(this, "bookSetmark", complexData.getUid(), mark);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 110) {
            // Returning from a profile on a follower-only post triggers a reload, since following
            // there may unlock it. Otherwise the returned follow state is copied into the header.
            if (complexData != null && complexData.getStatus() == 4010) {
                loadingView.showLoading();
                reloadDetail();
            } else if (complexData != null && intent != null && resultCode == Activity.RESULT_OK) {
                String result = intent.getStringExtra("valueone");
                complexData.getProfile().setFollowstate(result);
                foldHelper.bind(complexData, this, params.getSource());
            }
        } else if (requestCode == 200 && resultCode == 1999) {
            if (complexData != null) {
                complexData.setReply_count(complexData.getReply_count() + 1);
                bottomBarHelper.refreshCounts(complexData);
                updateReplyResult(intent);
            }
        } else if (requestCode == 201 && resultCode == 1999) {
            if (complexData != null) {
                complexData.setReply_count(complexData.getReply_count() + 1);
                bottomBarHelper.refreshCounts(complexData);
                // 1999 from the editor means a new top-level comment was posted. The reply count
                // grows by one and the view scrolls to the comments.
                addNewComment(intent);
                showCommentSection();
            }
        } else if (requestCode == 202
                && resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                updateCommentResult(intent);
            }
        } else if (requestCode == REQUEST_REFRESH){
            if(bottomBarHelper != null){
                bottomBarHelper.init();
            }
        }
    }

    private void toggleSetSubscription() {
        final NovelSet set = complexData.getSet_data();
        if (set == null || setIndexHolder == null || commentAdapter == null) {
            return;
        }
        // Asks for the opposite of the current state. The local flag, the holder and the set
        // header row change only after success.
        SetSubscriptionHelper.toggle(this, !set.isSubscribed(), set.getItem_set_id(),
                AccountManager.getAccount(this).getToken(), new SetSubscriptionHelper.Callback() {
                    @Override
                    public void onSuccess() {
                        if (isFinishing()) {
                            return;
                        }
                        if (set.isSubscribed()) {
                            MyToast.show(MixWebActivity.this, getString(R.string.debook_succ));
                            set.setSubscribed(false);
                            setIndexHolder.setSubscribed(false);
                        } else {
                            MyToast.show(MixWebActivity.this, getString(R.string.book_succ));
                            set.setSubscribed(true);
                            setIndexHolder.setSubscribed(true);
                        }
                        commentAdapter.notifyItemChanged(commentAdapter.getSetHeaderPosition());
                    }

                    @Override
                    public void onFailure() {

                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Release handler resources.
        handler.removeCallbacksAndMessages(null);

        // Pending posts are removed first, so queued loadComments or loadUrl runnables cannot run
        // after destroy. The WebView is detached, stripped of its bridges and JavaScript, and only
        // then destroyed. Any error from destroy is swallowed.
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
                } catch (Throwable ignored) {
                }
            }
        }
        super.onDestroy();
    }

}
