/*
 * Shows one item's detail as a hybrid screen: a local HTML reader page in a WebView sits above a
 * fold, and a RecyclerView of comments and recommendations sits below it. onCreate wires the views
 * and listeners, then loadDetail fetches the item. On success, bindDetail updates detailParam and
 * logs a visit, and renderByStatus either shows a login, follow or lock screen or binds the
 * header, set navigation and bars and starts the WebView. The reader page signals through its
 * content bridge when it is done, which loads the first comment page, and later pages follow from
 * the list's bottom callback. App-wide events arrive in onEventHappen only while the activity is
 * resumed, and edits made in child screens come back through onActivityResult.
 */
package com.calvito.bcywebview.biz.detail.mixweb;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Browser;
import android.util.Patterns;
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
import com.garnomex.lib.base.track.LogObject;
import com.calvito.bcywebview.base.applog.logobject.action.GoCommentObject;
import com.calvito.bcywebview.base.applog.logobject.action.GodetailObject;
import com.calvito.bcywebview.base.applog.logobject.action.LikeObject;
import com.calvito.bcywebview.base.applog.logobject.follow.FollowObject;
import com.calvito.bcywebview.base.observer.BaseWatcher;
import com.calvito.bcywebview.base.observer.BaseObserver;
import com.calvito.bcywebview.base.helper.LoadingHelper;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.biz.item.detail.view.detailscroll.DetailRecyclerView;
import com.garnomex.biz.item.detail.view.detailscroll.DetailScrollView;
import com.calvito.bcywebview.base.view.detailscroll.DetailWebView;
import com.garnomex.biz.item.detail.view.detailscroll.OnScrollListener;
import com.calvito.bcywebview.base.view.foldview.FoldLayout;
import com.garnomex.commonbiz.widget.recyclerview.listener.OnResultScrollListener;
import com.garnomex.design.toast.MyToast;
import com.calvito.bcywebview.base.view.b.ScrollWebView;
import com.calvito.bcywebview.biz.detail.EditActivity;
import com.calvito.bcywebview.biz.detail.base.BaseDetailActivity;
import com.calvito.bcywebview.biz.detail.complex.callback.DetailCallback;
import com.calvito.bcywebview.biz.detail.complex.helper.BottomBarHelper;
import com.calvito.bcywebview.biz.detail.complex.helper.TitleBarHelper;
import com.calvito.bcywebview.biz.detail.complex.helper.UserLineHelper;
import com.calvito.bcywebview.biz.detail.complex.ComplexAdapter;
import com.garnomex.biz.item.appbar.CommentUtils;
import com.garnomex.biz.item.detail.bridge.ContentBridge;
import com.garnomex.biz.item.detail.bridge.ImageBridge;
import com.calvito.bcywebview.biz.detail.mixweb.index.NovelIndexActivity;
import com.calvito.bcywebview.biz.detail.mixweb.index.BookNovelHelper;
import com.calvito.bcywebview.biz.detail.mixweb.index.holder.SetIndexHolder;
import com.garnomex.commonbiz.service.detail.ServiceLocatorKey;
import com.garnomex.lib.cmc.CMC;
import com.calvito.bcywebview.biz.main.community.action.follow.FollowRequestHelper;
import com.calvito.bcywebview.biz.main.home.feed.action.like.LikeCache;
import com.calvito.bcywebview.biz.pc.zone.smooth.SmoothPersonActivity;
import com.garnomex.lib.base.utils.UIUtils;
import com.calvito.bcywebview.biz.web.WebActivity;
import com.calvito.bcywebview.utils.http.ResponseChecker;
import com.calvito.bcywebview.utils.navigation.ActivityNavigator;
import com.garnomex.lib.base.sp.SPHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.daoexample.model.Complex;
import com.garnomex.commonbiz.model.DetailComment;
import de.greenrobot.daoexample.model.NovelSet;
import com.garnomex.commonbiz.model.TagDetail;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Acts as the click listener for the follow and login buttons and as the watcher for events posted
 * through BaseObserver. The item (complex), the request parameters (detailParam), the comment
 * paging state and the bar visibility flags are inherited fields shared by every method here.
 */
public class MixWebActivity extends BaseDetailActivity implements View.OnClickListener, BaseWatcher {

    /**
     * Request code for a child screen. When that screen returns, the bottom bar is redrawn from
     * the current item whatever the result code is.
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
     * Natural height of the fold layout, measured at full screen width. It caps the fold, is
     * handed to the content bridge, and is the scroll threshold below which scrolling moves the
     * fold instead of the bars.
     */
    private int foldHeight;

    private DetailRecyclerView recyclerView;

    /**
     * Replaced with a new callback on every loadDetail call, so only the latest request's listener
     * is kept here.
     */
    private DetailCallback loadListener;

    private UserLineHelper userLine;
    private SetIndexHolder setIndexHolder;
    private ComplexAdapter commentAdapter;
    /** The loaded item as the server sent it, read by the page bridges in the tree's newer model. */
    private String detailJson;
    private DetailWebView webView;

    /**
     * Read from shared preferences with a default of true and cleared by the guide's dismiss
     * button. When it is false, the guide stub and its button are never looked up and stay null.
     */
    private boolean guideNeeded;
    private ViewStub favorGuideStub;
    private TextView favorGuideKnownButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The guide flag must be read before initViews, which uses it to decide whether to inflate
        // the stub. Views must exist before bindListeners attaches to them, and loadDetail(true)
        // comes last so that only this first load logs a visit event.
        super.onCreate(savedInstanceState);
        initData();
        initWindow();
        setContentView(R.layout.activity_mixweb);

        initGuideState();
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
        // The watcher is registered under the class key, and onPause removes that same key, so
        // events are delivered only while this screen is in the foreground. The bottom bar is
        // redrawn from the item on every resume so it reflects changes made on other screens.
        BaseObserver.getInstance().addWatcher(MixWebActivity.class, this);
        if (complex != null) {
            bottomBar.refresh(complex);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        BaseObserver.getInstance().removeWatcher(MixWebActivity.class);
    }

    /**
     * A retry from the error view shows the spinner again and reloads without analytics, so
     * retries do not log a second visit.
     */
    protected void initLoading() {
        progressBar = findViewById(R.id.base_progressbar);
        loadingView = new LoadingHelper(progressBar);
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
    protected void initGuideState() {
        super.initGuideState();
        // The same preference key is written to false when the user dismisses the guide, so the
        // guide is shown until the first dismissal.
        guideNeeded = SPHelper.getBoolean(this, "is_guide_needed", true);
    }

    /**
     * Called after setupWebView in the normal render path, so foldHeight has already been measured
     * for the bound content. A stable height of zero lets the fold collapse fully.
     */
    private void restoreFoldHeight() {
        foldLayout.setStable_height(0);
        foldLayout.setMax(foldHeight);
    }

    /**
     * Looks up every view once and builds the title, bottom and user-line helpers that later bind
     * calls reuse.
     */
    protected void initViews() {

        foldLayout = (FoldLayout) findViewById(R.id.scrollView);
        userLine = new UserLineHelper(foldLayout.findViewById(R.id.user_line));
        setIndexHolder = new SetIndexHolder(foldLayout.findViewById(R.id.set_holder));
        commentGuideText = (TextView) findViewById(R.id.comment_guide);

        recyclerView = (DetailRecyclerView) findViewById(R.id.recycle);

        titleView = findViewById(R.id.rl_title_top);
        bottomView = findViewById(R.id.rl_bottom);

        titleBar = new TitleBarHelper(titleView);
        bottomBar = new BottomBarHelper(bottomView, this);

        needFansLayout = (LinearLayout) findViewById(R.id.ll_needfans);
        needLoginLayout = (LinearLayout) findViewById(R.id.ll_needlogin);
        setFansButton = (TextView) findViewById(R.id.tv_setfans);
        loginButton = (TextView) findViewById(R.id.tv_login);

        mainScroll = (DetailScrollView) findViewById(R.id.main_scroll);

        webView = (DetailWebView) findViewById(R.id.webview);
        WebSettings settings = webView.getSettings();
        // JavaScript must be on for the reader page and for the two bridges added in setupWebView,
        // and the cache mode stops the page being served from the HTTP cache.
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        if(guideNeeded){
            // The stub is inflated only when the guide is still needed, which keeps the overlay
            // out of the view tree for users who have dismissed it.
            favorGuideStub = (ViewStub) findViewById(R.id.vs_user_favor_guide);
            favorGuideStub.inflate();
            favorGuideKnownButton = (TextView) findViewById(R.id.tv_favor_guide_known);
        }
    }

    /**
     * Nested scrolling is turned off so the outer DetailScrollView drives the scrolling. Change
     * animations are turned off so that like and unlike updates rebind a row in place without a
     * cross-fade.
     */
    private void setupRecyclerView() {
        LinearLayoutManager layoutMgr = new LinearLayoutManager(this);
        layoutMgr.setSmoothScrollbarEnabled(true);
        layoutMgr.setAutoMeasureEnabled(true);

        recyclerView.setLayoutManager(layoutMgr);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(layoutMgr);
        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }
    }

    /**
     * Fetches the inherited page number. The loadingComments flag drops any call made while a
     * request is in flight, and it is always reset, in finally or in onFailure, so paging cannot
     * stall after an error.
     */
    private void loadComments() {
        if (loadingComments || isFinishing()) {
            return;
        }
        loadingComments = true;

        detailRequest.requestComments(page, new DetailCallback() {
            @Override
            public void onSuccess(int statusCode, String data) {
                try {
                    List<DetailComment> comments = new Gson().fromJson(data,
                            new TypeToken<List<DetailComment>>() {
                            }.getType());
                    // The last comment of a page says whether more exist, and an empty page ends
                    // paging. For example, page 2 returns 10 comments and the tenth has is_end
                    // true, so commentEnd becomes true and the bottom callback stops asking for
                    // page 3.
                    if (comments.size() > 0) {
                        DetailComment tempComment = comments.get(comments.size() - 1);
                        commentEnd = tempComment.is_end();
                    } else {
                        commentEnd = true;
                    }

                    CommentUtils.processReplyList(comments);

                    // Page 1 replaces the list, so a reload that resets the page starts clean
                    // instead of appending duplicates.
                    if (page == 1) {
                        commentList.clear();
                    }
                    commentList.addAll(comments);

                    // The adapter is created on the first successful page, which needs complex
                    // and detailParam already set.
                    if (commentAdapter == null) {
                        commentAdapter = new ComplexAdapter(MixWebActivity.this, detailParam, complex, commentList);
                        recyclerView.setAdapter(commentAdapter);
                    } else {
                        commentAdapter.notifyDataSetChanged();
                    }

                    // This runs after every successful page, but the flags are cleared on the
                    // first pass, so the scroll or editor jump happens once.
                    handleCommentIntentFlags();

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    loadingComments = false;
                    loadingView.hideLoading();
                }
            }

            @Override
            public void onFailure(int statusCode) {
                loadingComments = false;
                loadingView.hideLoading();
            }
        });
    }

    /**
     * Acts on how the screen was opened. A push to comments scrolls down. Arriving from a comment
     * tap opens the editor when there are no replies yet and otherwise scrolls down. Both flags
     * are reset afterwards so later pages and reloads do not repeat the jump.
     */
    private void handleCommentIntentFlags() {
        if (detailParam.isPush_to_comment()) {
            showCommentSection();
        }
        if (detailParam.isFrom_comment()) {
            if (complex.getReply_count() == 0) {
                openEditor();
            } else {
                showCommentSection();
            }
        }

        detailParam.setFrom_comment(false);
        detailParam.setPush_to_comment(false);
    }

    @Override
    protected void reloadDetail() {
        loadDetail(false);
    }

    /**
     * The analytics flag is true only from onCreate. On success the answer is parsed into the
     * older Complex model, the raw JSON is kept, and the callback's status is stored on the item
     * so renderByStatus can branch on it. A parse error shows the retry view.
     */
    protected void loadDetail(final boolean analytics) {
        loadListener = new DetailCallback() {
            @Override
            public void onSuccess(int status, String data) {
                try {
                    if (!isFinishing()) {
                        complex = gson.fromJson(data, Complex.class);
                        // Kept because setupWebView parses the same answer again into the other
                        // model for the page bridges.
                        detailJson = data;
                        complex.setStatus(status);
                        bindDetail(analytics);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    loadingView.showError();
                }
            }

            @Override
            public void onFailure(int status) {
                if (isFinishing()) {
                    return;
                }
                // Statuses 120 and 140 show a message and close the screen. Statuses 4000 and 4050
                // build an empty item that carries only the status, so renderByStatus shows the
                // login gate or the lock message. Every other status shows the retry view.
                switch (status) {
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
                        renderByStatus();
                        break;
                    case 4050:
                        complex = new Complex();
                        complex.setStatus(4050);
                        renderByStatus();
                        break;
                    default:
                        loadingView.showError();
                        break;
                }
            }
        };
        detailRequest.requestDetail(loadListener);
    }

    /**
     * Copies the server's type and any non-empty item id and uid into detailParam, so later
     * requests and log objects use server values rather than the values the screen was opened
     * with.
     */
    private void bindDetail(boolean analytics) {
        detailParam.setType(complex.getType());
        if (!TextUtils.isEmpty(complex.getItem_id())) {
            detailParam.setItem_id(complex.getItem_id());
        }
        if (!TextUtils.isEmpty(complex.getUid())) {
            detailParam.setUid(complex.getUid());
        }

        if (analytics && detailParam != null) {
            GodetailObject godetailObject = new GodetailObject("detail", detailParam.getSource(), getLogPosition(), complex.getItem_id(), complex.getUid());
            List<TagDetail> tags = complex.getPost_tags();
            // Only the first tag that has a non-empty event id is logged, and the loop stops
            // there.
            for (TagDetail tag : tags) {
                if(!TextUtils.isEmpty(tag.getEvent_id())){
                    godetailObject.setEvent_id(tag.getEvent_id());
                    break;
                }
            }
            // A visit counts as a comment click when the screen was opened from comment history or
            // a comment push, and as an item click otherwise.
            if(detailParam.isHistory_from_comment() || detailParam.isPush_to_comment()){
                godetailObject.setAction_source("click_comment");
            }else{
                godetailObject.setAction_source("click_item");
            }
            AppLogger.logEvent("go_detail", godetailObject);
        }
        onDetailLoaded();

        renderByStatus();
    }

    /**
     * Called both after a full load and from the failure path, where only a status is set. 4000
     * shows the login gate and 4010 shows the follow gate, each hiding the spinner. 4050 shows the
     * lock message, and any other status renders the content.
     */
    private void renderByStatus() {
        if (complex == null) {
            return;
        }
        switch (complex.getStatus()) {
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
                loadingView.showErrorMessage(getString(R.string.lock));
                break;
            default:
                // Order matters: content and set navigation are bound before the fold is measured
                // so the measurement includes them, and setupWebView passes the measured
                // foldHeight to the content bridge before restoreFoldHeight applies it.
                bindContent();
                bindSetNavigation();
                measureFoldHeight();
                loadRecommendations();
                showRandomReplyHint();
                setupWebView();
                restoreFoldHeight();
                saveSetBookmark();
                onViewBound();
                break;
        }
    }

    /**
     * Only recommend_rela is taken from the answer, which is parsed as a whole Complex. If the
     * comment adapter does not exist yet, nothing is rebound, because the adapter is later built
     * from the same item and picks up the stored list.
     */
    protected void loadRecommendations() {
        detailRequest.requestRecommend(new DetailCallback() {
            @Override
            public void onSuccess(int statusCode, String data) {
                if (isFinishing()) {
                    return;
                }
                // The result is stored on the loaded item. Once the comment adapter exists, row 2
                // of the adapter is rebound with the new recommendations.
                if (complex != null) {
                    Complex dataDetail = new Gson().fromJson(data, Complex.class);
                    complex.setRecommend_rela(dataDetail.getRecommend_rela());
                    if (commentAdapter != null) {
                        bindRecommend();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode) {

            }
        });
    }

    /**
     * AT_MOST screen width with an UNSPECIFIED height makes the layout report its full natural
     * height, not a height clipped to the screen.
     */
    private void measureFoldHeight(){
        foldLayout.measure(View.MeasureSpec.makeMeasureSpec(UIUtils.getScreenWidth(this), View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        foldHeight = foldLayout.getMeasuredHeight();
    }

    private void bindContent() {
        needFansLayout.setVisibility(View.GONE);
        needLoginLayout.setVisibility(View.GONE);

        userLine.bind(complex, detailParam);
        titleBar.bind(complex, this, detailParam);
        bottomBar.bind(complex);

        measureTitleHeight();
    }

    /**
     * Posted so the title bar has been laid out before its measured height is read. The bottom bar
     * is then hidden, so the page starts with it out of the way.
     */
    private void measureTitleHeight() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                titleHeight = titleView.getMeasuredHeight();
                hideBottomBar(false);
            }
        });
    }

    private void setupWebView() {
        // Returning true consumes the long press, so the WebView's own long-press handling never
        // runs, and a toast tells the user that saving is not allowed.
        if (complex.getProperties().isForbidden_right_click()) {
            webView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    MyToast.show(MixWebActivity.this, getString(R.string.cant_save));
                    return true;
                }
            });

        }

        userLine.show();

        // The page bridges read the item in the tree's newer model, parsed from the same answer.
        com.garnomex.commonbiz.model.Complex pageItem = gson.fromJson(detailJson,
                com.garnomex.commonbiz.model.Complex.class);
        ImageBridge imageBridge = new ImageBridge(this);
        imageBridge.setComplex(pageItem);

        // The bridge's completion callback is the only thing that loads the first comment page, so
        // comments appear only after the reader page finishes. The call is posted through handler
        // rather than run on the bridge's calling thread.
        ContentBridge readerBridge = new ContentBridge(this, foldHeight, new ContentBridge.ContentLoadListener() {
            @Override
            public void onComplate() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        loadComments();
                    }
                });
            }
        });
        readerBridge.setComplex(pageItem);

        // Each image result is sent back to the page by evaluating a named JavaScript function. It
        // is skipped once the screen is finishing or the WebView is gone.
        imageBridge.setCallback(new ImageBridge.ImageCallback() {
            @Override
            public void onImageLoaded(final String imageId, final String imageUrl) {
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
            public void onImageFailed(final String imageId) {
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

        webView.addJavascriptInterface(imageBridge, "ImageBridge");
        webView.addJavascriptInterface(readerBridge, "ReaderBridge");
        // Returning true for every navigation keeps the WebView on the reader page. Links starting
        // with "http" are prefixed with "bcyapp_" and sent to openUrl, and all other links are
        // dropped.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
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

    /**
     * A delta larger than 5 pixels in either direction toggles the bars: scrolling down hides the
     * title and bottom bars, and scrolling up shows them. The animating flags stop a new animation
     * from starting while one is running.
     */
    private void handleScrollDelta(int dy) {
        if (dy > 5 && titleShown && !titleAnimating) {
            hideTitleBar();
        } else if (dy < -5 && !titleShown && !titleAnimating) {
            showTitleBar();
        }

        if (dy < -5 && !bottomShown && !bottomAnimating) {
            showBottomBar();
        } else if (dy > 5 && bottomShown && !bottomAnimating) {
            hideBottomBar(false);
        }
    }

    /**
     * Handles the case where the page is short, with its scroll range no more than the screen
     * height plus foldHeight, so the outer scroll view moves instead of the WebView.
     */
    protected void bindListeners() {
        setFansButton.setOnClickListener(this);
        mainScroll.setOnDetailScrollListener(new OnScrollListener() {
            @Override
            public void onScroll(int dx, int dy) {
                // the tree's scroll view hands the deltas; the older listener's first value was its offset
                int l = mainScroll.getScrollY();
                if (webView.getcomputeVerticalScrollRange() <= UIUtils.getScreenHeight(MixWebActivity.this) + foldHeight) {
                    if(dy > 0) {
                        foldLayout.moveFold(dy);
                    } else {
                        // Scrolling up moves the fold only while the outer offset is inside the
                        // leftover gap. For example, with a 1920 screen, a 600 fold and a range of
                        // 2000, the gap is 520, so the fold follows upward deltas only while the
                        // absolute scrollY is below 520.
                        int heightToBottom = UIUtils.getScreenHeight(MixWebActivity.this) + foldHeight - webView.getcomputeVerticalScrollRange();
                        if (Math.abs(l) < heightToBottom){
                            foldLayout.moveFold(dy);
                        }
                    }
                    if (bottomShown && !bottomAnimating && l == 0) {
                        hideBottomBar(false);
                    }
                }
            }
        });

        // Every downward delta moves the fold, but an upward delta moves it only while the page
        // top is within foldHeight. Inside that zone the bottom bar is kept hidden, and past it
        // the bars follow the scroll direction.
        webView.setOnScrollChangedCallback(new ScrollWebView.OnScrollChangedCallback() {
            @Override
            public void onScrolled(int l, int t, int oldl, int dy) {
                if (dy > 0) {
                    foldLayout.moveFold(dy);
                } else {
                    if (Math.abs(t) < foldHeight){
                        foldLayout.moveFold(dy);
                    }
                }
                if (Math.abs(t) < foldHeight) {
                    if (bottomShown && !bottomAnimating) {
                        hideBottomBar(false);
                    }
                } else {
                    handleScrollDelta(dy);
                }
            }

            @Override
            public void onReachTop() {
            }

            @Override
            public void onReachBottom() {
                hideBottomBar(false);
            }
        });

        // At the list's end, both bars are shown again after 100 ms. The next page is requested
        // only when more comments exist and the item has status 1, the status that the content
        // path renders.
        recyclerView.addOnScrollListener(new OnResultScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                handleScrollDelta(dy);
            }

            @Override
            public void onBottom() {
                super.onBottom();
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

                if (commentEnd || complex == null || complex.getStatus() != 1) {
                    return;
                }
                page += 1;
                loadComments();
            }
        });

        // The guide's dismiss button hides the overlay and stores false, so the guide is not shown
        // again.
        if(guideNeeded){
            favorGuideKnownButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    favorGuideStub.setVisibility(View.GONE);
                    SPHelper.putBoolean(MixWebActivity.this, "is_guide_needed", false);
                }
            });

            // Consuming every touch on the overlay blocks the content beneath until the guide is
            // dismissed.
            findViewById(R.id.rl_user_favor_guide).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }
    }

    /**
     * If the text contains a web URL pattern anywhere, it goes out as a VIEW intent tagged with
     * this app's package. Otherwise, or if starting that intent throws, the URL opens in the
     * in-app WebActivity.
     */
    public void openUrl(String url) {
        try {
            if (Patterns.WEB_URL.matcher(url).find()) {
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
            jumUrl = url.substring(7);
        }
        Intent intent = new Intent();
        intent.setClass(MixWebActivity.this, WebActivity.class);
        intent.putExtra("valueone", jumUrl);
        startActivity(intent);
    }

    /**
     * The like request is built with its log event. The local state is flipped only after the
     * server succeeds, and only from the value held before the request.
     */
    private void toggleLike() {
        // Without a session token nothing is sent: the sign-in page opens and the like button takes taps again.
        boolean unloggedIn = TextUtils.isEmpty(SessionManager.getInstance().getUserSession().getToken());
        if (unloggedIn) {
            bottomBar.setLiking(false);
            ActivityNavigator.toLogin(this, "detail", "like");
            return;
        }

        LikeObject event = new LikeObject(detailParam.getSource(), "detail",
                "detail", complex.getType(),
                complex.getItem_id(), complex.getUid());
        detailRequest.doLike(complex, new FollowRequestHelper.ActionCallback() {
            @Override
            public void onSuccess() {
                // For example, a liked item with 10 likes becomes unliked with 9 and is removed
                // from LikeCache, while an unliked one goes to 11 and is added.
                if (complex.isUser_liked()) {
                    complex.setLike_count(complex.getLike_count() - 1);
                    complex.setUser_liked(false);
                    LikeCache.getInstance().remove(complex.getItem_id());
                } else {
                    complex.setLike_count(complex.getLike_count() + 1);
                    complex.setUser_liked(true);
                    LikeCache.getInstance().add(complex.getItem_id());
                }
                bottomBar.updateLike(complex);
            }

            @Override
            public void onFailure() {
                bottomBar.setLiking(false);
            }
        }, event);
    }

    @Override
    public void onEventHappen(int event, String info, Object data) {
        // Every event is ignored until the detail has loaded. 126, 127 and 128 carry a comment
        // list position in data. 100 carries an action code.
        if (complex == null) {
            return;
        }
        switch (event) {
            case 100: {
                // Here the data must be an Integer: the cast unboxes it and throws on null or any
                // other type. The same holds for the position events below.
                int action = (int) data;
                routeCommentAction(action);
                break;
            }
            case 101:
                toggleLike();
                break;
            case 103:
                userLine.hide();
                // Event 103 hides the user line and the title bar's follow button together.
                titleBar.followButton.setVisibility(View.GONE);
                break;
            case 121:
                finish();
                break;
            case 122:
                finish();
                break;
            case 124:
                showActionMenu();
                break;
            case 126:// delete comment
                removeComment((int) data);
                break;
            case 127:
                likeComment((int) data);
                break;
            case 128:
                unlikeComment((int) data);
                break;
            case 129: {
                Intent person = new Intent();
                person.setClass(this, SmoothPersonActivity.class);
                person.putExtra("valueone", complex.getProfile().getUid());
                // Request code 110 is handled in onActivityResult, which either reloads a
                // follow-gated item or stores the new follow state.
                startActivityForResult(person, 110);
                break;
            }
            case 186:
                if(complex.getSet_data() != null){
                    ActivityNavigator.start(this, NovelIndexActivity.class,
                            complex.getSet_data().getItem_set_id(), "detail");
                }
                break;
            case 181:
                toggleSetSubscription();
                break;
            case 184:
                // Events 184 and 183 open the previous and next post of the set with a fade, then
                // close this screen. Nothing happens when that neighbour is absent.
                if(complex.getSet_data() != null && complex.getSet_data().getSet_post_prev() != null){
                    NovelSet.SetInnerInfo info_prev = complex.getSet_data().getSet_post_prev();
                    CMC.getService(ServiceLocatorKey.class).goDetailFromContext(MixWebActivity.this, info_prev.getType(), info_prev.getItem_id(), "detail", null, false);
                    overridePendingTransition(R.anim.base_fade_in, R.anim.base_fade_out);
                    finish();
                }
                break;
            case 183:
                if(complex.getSet_data() != null && complex.getSet_data().getSet_post_next() != null){
                    NovelSet.SetInnerInfo info_next = complex.getSet_data().getSet_post_next();
                    CMC.getService(ServiceLocatorKey.class).goDetailFromContext(MixWebActivity.this, info_next.getType(), info_next.getItem_id(), "detail", null, false);
                    overridePendingTransition(R.anim.base_fade_in, R.anim.base_fade_out);
                    finish();
                }
                break;
            // The reader events map as follows: 1241 calls handleStart, 1242 (pause) calls
            // handleStop, and 1243 (stop) calls handleEnd.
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

    /**
     * Action 1 scrolls to the comments when there are replies. Any other action, or an item with
     * no replies yet, opens the editor.
     */
    private void routeCommentAction(int action) {
        if (complex != null && detailParam != null) {
            if (1 != action || complex.getReply_count()==0) {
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

    /**
     * The follow button logs a follow event and follows the author. On a response that passes
     * ResponseChecker, the item is reloaded so a follow-gated item can now render its content.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_setfans: {
                FollowObject followObject = new FollowObject("detail", detailParam.getSource(), complex.getItem_id(), complex.getUid(), "user");
                followObject.setItem_type("article");
                AppLogger.logEvent("follow", (LogObject) followObject);
                FollowRequestHelper.request(this, "dofollow", complex.getProfile().getUid(), new FollowRequestHelper.FollowRequestCallback() {
                    @Override
                    public void onResponse(String json) {
                        if (ResponseChecker.check(json, MixWebActivity.this)) {
                            MyToast.show(MixWebActivity.this, getString(R.string.focus_succ));
                            reloadDetail();
                        }
                    }
                }, followObject);
                break;
            }
            case R.id.tv_login:
                ActivityNavigator.toLogin(this, "detail", "other");
                break;
        }
    }

    private void callReaderStart() {
        if (videoEventHandler != null) {
            videoEventHandler.handleStart();
        }
    }

    private void callReaderStop(){
        if (videoEventHandler != null) {
            videoEventHandler.handleEnd();
        }
    }

    private void callReaderPause() {
        if (videoEventHandler != null) {
            videoEventHandler.handleStop();
        }
    }

    /**
     * Without a session token, or before the item loads, the sign-in page opens instead. Otherwise
     * the editor opens with request code 201 and receives the current hint text, and a result code
     * of 1999 adds the new comment at the top.
     */
    private void openEditor() {
        String token = SessionManager.getInstance().getUserSession().getToken();

        if (TextUtils.isEmpty(token) || complex == null) {
            ActivityNavigator.toLogin(this, "detail","comment");
            return;
        }

        Intent it = new Intent();
        it.setClass(this, EditActivity.class);
        it.putExtra("show_charge", false);
        it.putExtra("valueone", detailParam);
        String commentGuide = commentGuideText.getText().toString().trim();
        it.putExtra("comment_hint", commentGuide);
        startActivityForResult(it, 201);
        this.overridePendingTransition(R.anim.umeng_socialize_fade_in, R.anim.umeng_socialize_fade_out);
        detailParam.setFrom_comment(false);
    }

    /**
     * Logs the visit to the comments, then scrolls the outer view to its bottom, where the list
     * sits.
     */
    private void showCommentSection() {
        GoCommentObject goCommentObject = new GoCommentObject();
        goCommentObject.setSource_page("detail");
        goCommentObject.setAuthor_id(complex.getUid());
        goCommentObject.setItem_id(complex.getItem_id());
        goCommentObject.setItem_type(complex.getType());
        AppLogger.logEvent("go_comment", goCommentObject);
        mainScroll.scrollToBottom();
    }

    /**
     * Leaves the holder untouched when the item belongs to no set, and shows it only when the item
     * is marked as a post in its set.
     */
    private void bindSetNavigation() {
        if (complex == null || complex.getSet_data() == null) {
            return;
        }
        if (complex.isPost_in_set()) {
            setIndexHolder.show();
            setIndexHolder.bind(complex, this);
        } else {
            setIndexHolder.hide();
        }
    }

    /**
     * Picks a random hint from the array that matches whether the item has replies. Both arrays
     * must be non-empty, since nextInt(0) throws, and an empty entry keeps the hint already shown.
     */
    private void showRandomReplyHint() {
        String[] hints;
        if (complex.getReply_count() == 0) {
            hints = getResources().getStringArray(R.array.reply_0_content);
        } else {
            hints = getResources().getStringArray(R.array.reply_not_0_content);
        }
        Random random = new Random();
        String content = hints[random.nextInt(hints.length)];
        if (!TextUtils.isEmpty(content)) {
            commentGuideText.setText(content);
        }
    }

    /**
     * A comment's adapter row is its list index plus getCommentStartPosition() minus 1; for
     * example, with a start of 3, index 2 is row 4. The reply count drops by the comment plus its
     * replies, so a comment with 4 replies subtracts 5.
     */
    private void removeComment(int position) {
        if (commentList == null || commentList.isEmpty() || position >= commentList.size() || position < 0) {
            return;
        }
        // delete parent and all sons
        DetailComment comment = commentList.remove(position);
        int count = comment.getComments_count() + 1;

        complex.setReply_count(complex.getReply_count() - count);
        bottomBar.updateReplyCount(complex);

        if (commentAdapter != null) {
            commentAdapter.notifyItemRemoved((commentAdapter.getCommentStartPosition() - 1) + position);
            commentAdapter.notifyItemRangeChanged(0, commentAdapter.getCommentCount());
        }
    }

    /**
     * Indexes outside the list are ignored. The like count is decremented locally and only that
     * comment's row is rebound, using the same index-to-row offset as removeComment.
     */
    private void unlikeComment(final int position) {
        if (commentList == null || commentList.isEmpty() || position >= commentList.size() || position < 0) {
            return;
        }

        DetailComment comment = commentList.get(position);
        comment.setUser_liked(false);
        comment.setLike_count(comment.getLike_count() - 1);

        if (commentAdapter != null) {
            commentAdapter.notifyItemChanged((commentAdapter.getCommentStartPosition() - 1) + position);
        }
    }

    /**
     * This mirrors unlikeComment: the like count goes up by one and only the matching row is
     * rebound.
     */
    private void likeComment(int position) {
        if (commentList == null || commentList.isEmpty() || position >= commentList.size() || position < 0) {
            return;
        }

        DetailComment comment = commentList.get(position);
        comment.setUser_liked(true);
        comment.setLike_count(comment.getLike_count() + 1);

        if (commentAdapter != null) {
            commentAdapter.notifyItemChanged((commentAdapter.getCommentStartPosition() - 1) + position);
        }
    }

    /**
     * The new comment goes to the head of the list, at the adapter row of the first comment. It is
     * added only when the adapter already exists.
     */
    private void addNewComment(Intent data) {
        DetailComment floor = (DetailComment) data
                .getSerializableExtra("valueone");
        if (commentAdapter != null) {
            commentList.add(0, floor);
            commentAdapter.notifyItemInserted((commentAdapter.getCommentStartPosition() - 1));
            commentAdapter.notifyItemRangeChanged(0, commentAdapter.getCommentCount());
        }
    }

    /**
     * The extra "valuetwo" is the parent's index in the list. The new reply goes to the front of
     * the parent's sub-list, which is created if absent, and the parent's count rises by one. The
     * parent's row and the row just before the first comment are rebound.
     */
    private void updateReplyResult(Intent data) {
        DetailComment floor = (DetailComment) data
                .getSerializableExtra("valueone");
        int pos = data.getIntExtra("valuetwo", -1);
        if (commentAdapter != null) {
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
            commentAdapter.notifyItemChanged((commentAdapter.getCommentStartPosition() - 1) + pos);
            commentAdapter.notifyItemChanged((commentAdapter.getCommentStartPosition() - 1) - 1);
        }
    }

    /**
     * A result marked deleted is removed through removeComment, which also updates the reply
     * count. Otherwise the returned comment replaces the one at its index, if that index is still
     * in range.
     */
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
            if (pos < commentList.size()) {
                commentList.set(pos, comment);
                commentAdapter.notifyItemChanged(pos + (commentAdapter.getCommentStartPosition() - 1));
            }
        }
    }

    /**
     * Stores the set id and position joined by "#" (for example, set 42 at position 3 gives
     * "42#3") in the "bookSetmark" preferences under the author's uid.
     */
    private void saveSetBookmark() {
        if (complex != null && complex.getSet_data() != null) {
            String mark = complex.getSet_data().getItem_set_id() + "#"
                    + complex.getSet_data().getPost_pos();
            SPHelper.putString(this, "bookSetmark", complex.getUid(), mark);
        }
    }

    /**
     * 110 comes back from the author page, 200 from a reply, 201 from the editor, 202 from a
     * comment edited elsewhere, and REQUEST_REFRESH from any screen that needs the bar redrawn.
     * 1999 is the result code that reply and comment posts must return.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 110) {
            // An item gated on following is reloaded, since the user may have followed on the
            // author page. Otherwise an OK result carries the new follow state for the user line.
            if (complex != null && complex.getStatus() == 4010) {
                loadingView.showLoading();
                reloadDetail();
            } else if (complex != null && intent != null && resultCode == Activity.RESULT_OK) {
                String result = intent.getStringExtra("valueone");
                complex.getProfile().setFollowstate(result);
                userLine.bind(complex, detailParam);
            }
        } else if (requestCode == 200 && resultCode == 1999) {
            if (complex != null) {
                complex.setReply_count(complex.getReply_count() + 1);
                bottomBar.updateReplyCount(complex);
                updateReplyResult(intent);
            }
        } else if (requestCode == 201 && resultCode == 1999) {
            if (complex != null) {
                complex.setReply_count(complex.getReply_count() + 1);
                bottomBar.updateReplyCount(complex);
                addNewComment(intent);
                showCommentSection();
            }
        } else if (requestCode == 202
                && resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                updateCommentResult(intent);
            }
        } else if (requestCode == REQUEST_REFRESH){
            if(bottomBar != null && complex != null){
                bottomBar.refresh(complex);
            }
        }
    }

    /**
     * Asks the server for the opposite of the current subscription. The local flag and the holder
     * are flipped only on success, from the value held before the request. Nothing is sent until
     * the comment adapter exists.
     */
    private void toggleSetSubscription() {
        final NovelSet set = complex.getSet_data();
        if (set == null || setIndexHolder == null || commentAdapter == null) {
            return;
        }
        BookNovelHelper.doBook(!set.isSubscribed(), set.getItem_set_id(), new BookNovelHelper.NovelBookSuccess() {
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
                    }

                    @Override
                    public void onError() {

                    }
                });
    }

    @Override
    public void onDestroy() {
        // Release handler resources.
        handler.removeCallbacksAndMessages(null);

        if (webView != null) {
            ViewParent parent = webView.getParent();
            // The WebView is detached from its parent and stripped of its bridges and JavaScript
            // before destroy, and any error from destroy is ignored so super.onDestroy still runs.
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
