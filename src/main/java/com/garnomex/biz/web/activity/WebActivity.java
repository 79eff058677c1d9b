/*
 * Hosts one web page in an activity. Static helpers build an Intent that carries the URL under
 * "param_url" plus optional extras, then start it. onCreate runs setup in a fixed order
 * (arguments, URL query flags, action bar, views, slide listener, first load) because each step
 * reads fields an earlier one filled: url, showMenu, hideActionBar, webView. The page reports back
 * through the callback interfaces implemented here: titles, share data, action bar styles,
 * tracking info and refresh or slide switches. Back presses ask the page first through a JS event,
 * and sharing picks between stored page data, a page-driven share and the page title with a
 * default logo.
 */
package com.garnomex.biz.web.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.calvito.bcywebview.biz.detail.share.bridge.ShareWebBridge;
import com.calvito.bcywebview.biz.menu.PostMenuBuilder;
import com.calvito.bcywebview.biz.router.HybridUrlBuilder;
import com.garnomex.biz.base.R;
import com.garnomex.biz.web.bridge.AppBridgeModule;
import com.garnomex.biz.web.bridge.ImageBridgeRegistrar;
import com.garnomex.biz.web.bridge.WebBridgeRegistry;
import com.garnomex.biz.web.callback.WebJsCallback;
import com.garnomex.biz.web.callback.WebViewCallback;
import com.garnomex.biz.web.client.BcyWebViewClient;
import com.garnomex.biz.web.client.FullscreenChromeClient;
import com.garnomex.biz.web.container.BcyWebView;
import com.garnomex.biz.web.utils.StatusBarColorHelper;
import com.garnomex.biz.web.utils.UriParamParser;
import com.garnomex.commonbiz.actionbar.ActionBar;
import com.garnomex.commonbiz.dialog.push.PushPermissionChecker;
import com.garnomex.commonbiz.dialog.push.PushPromoData;
import com.garnomex.commonbiz.dialog.push.PushStrategy;
import com.garnomex.commonbiz.menu.MenuDialogBuilder;
import com.garnomex.commonbiz.menu.share.ShareFallbackBuilder;
import com.garnomex.commonbiz.menu.share.ShareMenuBuilder;
import com.garnomex.commonbiz.menu.share.SharePlatformClickHandler;
import com.garnomex.commonbiz.service.stage.service.IStageService;
import com.garnomex.commonbiz.service.user.service.IUserService;
import com.garnomex.commonbiz.share.ShareAssist;
import com.garnomex.commonbiz.share.base.ShareParamFactory;
import com.garnomex.commonbiz.share.param.IShareParam;
import com.garnomex.commonbiz.share.param.ShareImage;
import com.garnomex.commonbiz.share.param.ShareTextWithImageParam;
import com.garnomex.commonbiz.share.platforms.SharePlatforms;
import com.garnomex.commonbiz.text.TextUtils2;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.sp.SPHelper;
import com.garnomex.lib.base.track.ITrackHandler;
import com.garnomex.lib.base.track.PageInfo;
import com.garnomex.lib.base.track.VisibilityAware;
import com.garnomex.lib.cmc.CMC;
import com.garnomex.lib.net.boe.TTNetBOEHelper;
import com.bytedance.apm.b_2;
import com.bytedance.sdk.bridge.js.spec.JsbridgeEventHelper;
import com.bytedance.webx.seclink.c_2;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WebActivity extends BaseActivity implements WebViewCallback,WebJsCallback,ActionBar.ActionBarListener {

    /**
     * Passes no extras, so there is no slide-in animation and no "from_bottom" closing animation
     * later.
     */
    public static void open(Context context, String url){
        start(context,url,null);
    }

    public static void start(Context context, String url, Bundle intentExtra) {
        Intent intent = createIntent(context, url, intentExtra);

        context.startActivity(intent);
        // overridePendingTransition needs an Activity. From any other context the system's default
        // transition is used.
        if(context instanceof Activity){
            if(intentExtra!=null){
                // The same "from_bottom" key is read again in initArgs, so a page that slides in
                // from the bottom also slides out downward in finish and handleBack.
                boolean fromBottom = intentExtra.getBoolean("from_bottom",false);
                if(fromBottom){
                    ((Activity) context).overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.base_stay_orig);
                }
            }

        }
    }



    /**
     * Uses null extras, so the URL is built from the path alone.
     */
    public static void openWithoutExtras(final Context context, final String url) {
        openWithJson(context, url, null);
    }

    public static void openWithJson(Context context, String path, JSONObject extras) {
        String url = HybridUrlBuilder.HybridUrlBuilderCompanion.create().setPath(path).putParamsFromJson(extras).build();
        // An empty result from the builder starts nothing, and the caller gets no signal of this.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        open(context, url);
    }

    public static void openWithParams(Context context, String path, Map<String, String> params) {
        String url = HybridUrlBuilder.HybridUrlBuilderCompanion.create().setPath(path).setParams(params).build();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        open(context, url);
    }

    /**
     * The bundle is merged after "param_url", so a bundle that holds its own "param_url" key
     * replaces the url argument.
     */
    public static Intent createIntent(Context context, String url, Bundle bundle) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("param_url", url);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // startActivity from a non-Activity context, such as an application context, needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }
    protected ConstraintLayout rootLayout;
    protected  FullscreenChromeClient webChromeClient;
    protected BcyWebViewClient webViewClient;


    protected View actionBarView;
    protected View titleBar;
    protected ActionBar actionBar;
    protected String url;
    protected View bottomBorder;
    private FrameLayout fullScreenContainer;

    /**
     * Set from the "hide_action_bar" query flag in readHideActionBarFlag and read when the title
     * bar is shown or restored.
     */
    private  boolean hideActionBar;
    protected WebView webView;

    protected SwipeRefreshLayout refreshLayout;

    /**
     * Read from the "full_screen" extra. It is used only when the title bar comes back after a
     * full-screen custom view.
     */
    protected boolean fullScreen;
    /**
     * Defaults to true and turns off only when the URL carries _menu=0.
     */
    private boolean showMenu = true;
    private boolean showFeedback = false;
    private boolean fromBottom = false;
    /**
     * Holds the page's last setRefreshEnabled choice. onPageFinished changes the slide-to-finish
     * state only while this is true.
     */
    private boolean slideable = true;


    /**
     * Recorded once in onCreate and returned unchanged by getLastLoadTime.
     */
    private   long startTime;
    private ShareWebBridge jsBridge;
    private WebBridgeRegistry bridgeHandler;
    private ImageBridgeRegistrar nativeBridge;
    /**
     * Share data the page supplied through showDialog, keyed by the web view's URL at that moment.
     * Created on first use, so it stays null until the page sends share data.
     */
    private Map<String,ShareInfo> shareInfoMap;
    static class  ShareInfo{
        String title;
        String description;
        String url;
        String imageUrl;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setStatusBarColor(Color.WHITE);

        super.onCreate(savedInstanceState);
        startTime=System.currentTimeMillis();

        setContentView(R.layout.activity_web);
        // Must exist before initUi, because initBridges exposes this object to the web view.
        this.jsBridge = new ShareWebBridge(this);
        initArgs();
        // Needs url from initArgs and must run before initActionbar, which reads showMenu and
        // showFeedback.
        parseQueryFlags();
        initActionbar();
        // Creates the web view. initData depends on it to load the first page.
        initUi();
        initAction();
        initData();
    }

    @Override
    public void initArgs() {
        Intent intent = getIntent();
        this.url = intent.getStringExtra("param_url");
        this.fullScreen = intent.getBooleanExtra("full_screen", false);
        this.fromBottom = intent.getBooleanExtra("from_bottom", false);
        // Reads url, so it has to follow the assignment above.
        this.readHideActionBarFlag();
        // Resets the singleton's config. share2 later reads it for the "showSharePanel" setting.
        AppBridgeModule.getInstance().clearConfig();
    }

    @Override
    public void initActionbar() {
        titleBar = findViewById(R.id.base_title);
        actionBarView = findViewById(R.id.base_action_bar);
        actionBar = new ActionBar(this, actionBarView);
        actionBar.setListener(this);
        // The share icon appears by default. onItemClick maps a tap on it to share2.
        if (showMenu) {
            actionBar.showRightIcon(R.drawable.d_ic_top_bar_share);
        }
        if (showFeedback) {
            actionBar.setRightText(getString(R.string.feedback));
        }
        // Either source hides the title bar: the "hide_bar" extra or the "hide_action_bar" query
        // flag.
        boolean hideBar = getIntent().getBooleanExtra("hide_bar", false);
        if (hideBar || hideActionBar) {
            titleBar.setVisibility(View.GONE);
        }
        actionBarView.setBackgroundColor(Color.WHITE);
        actionBar.setTitleBold(true);
    }


    /**
     * Text zoom 100 keeps page text at its own size whatever the system font scale is. The user
     * agent keeps the default string and appends an app marker with the version name, so pages can
     * tell they run inside the app.
     */
    public void initWebSettings(){
        WebSettings settings = webView.getSettings();
        settings.setLoadWithOverviewMode(false);
        settings.setSavePassword(false);
        settings.setUseWideViewPort(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setTextZoom(100);
        settings.setUserAgentString(settings.getUserAgentString() + " Android-bcy/" + App.getBDVersionName());
    }

    /**
     * The menu is hidden only when _menu is exactly "0"; a missing value keeps it. Feedback is
     * shown only when feedback is exactly "1". If parsing throws, for example Uri.parse on a null
     * url, both flags keep their defaults.
     */
    private void parseQueryFlags() {
        try {
            Uri uri = Uri.parse(url);
            showMenu = !"0".equals(uri.getQueryParameter("_menu"));
            showFeedback = "1".equals(uri.getQueryParameter("feedback"));
        } catch (Throwable ignored) {
        }
    }

    /**
     * The handler objects are kept in fields so onDestroy can unregister them.
     */
    private void initBridges() {
        webView.addJavascriptInterface(jsBridge, this.jsBridge.getPlatformName());

        bridgeHandler = new WebBridgeRegistry(this, webView);
        bridgeHandler.registerBridges();

        nativeBridge = new ImageBridgeRegistrar(webView);
        nativeBridge.register();
    }


    @Override
    public void initUi() {
        rootLayout = findViewById(R.id.web_activity_root);
        bottomBorder = findViewById(R.id.actionbar_bottom_border);
        refreshLayout=findViewById(R.id.webview_container);
        fullScreenContainer = findViewById(R.id.video_full_screen_container);
        // Creates and configures the web view before it is added to the layout.
        initWebViewClients();
        attachWebView();
        refreshLayout.setEnabled(true);
        // Pull-to-refresh reloads the current page. onProgressChanged clears the spinner once
        // loading is nearly done.
        refreshLayout.setOnRefreshListener(this::reloadPage);
    }

    private void reloadPage() {
        webView.reload();
    }

    /**
     * webView must already be built by initWebViewClients, or addView receives null.
     */
    public void attachWebView() {
        refreshLayout.addView(webView,new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * When url starts with the fixed endpoint prefix, the flag is read from the URL held in that
     * endpoint's "link" parameter instead of the outer URL. Otherwise it comes straight from url's
     * own query.
     */
    private void readHideActionBarFlag() {
        if (TextUtils.isEmpty(url)){
            return;
        }
        String extractedUrl=url;
        if(url.startsWith("https://api.webapp.example/apiv3/common/checkOpenUrl")){
            extractedUrl=UriParamParser.INSTANCE.getString(Uri.parse(url),"link","");
        }
        hideActionBar=UriParamParser.INSTANCE.getBoolean(Uri.parse(extractedUrl),"hide_action_bar",false);
    }

    private void initWebViewClients() {
        // Order matters: the web view must exist before settings, bridges and clients are applied
        // to it.
        webView = createWebView();
        initWebSettings();
        initBridges();
        // A custom view is the page's full-screen content, such as video. It is shown in its own
        // container in landscape with the status bar hidden. On exit, portrait orientation and the
        // normal bars return.
        webChromeClient = new FullscreenChromeClient(this, new FullscreenChromeClient.CustomViewListener() {

            @Override
            public void onShowCustomView2(View view) {
                refreshLayout.setVisibility(View.GONE);
                fullScreenContainer.addView(view);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                titleBar.setVisibility(View.GONE);
                ImmersionBar.with(WebActivity.this, true).hideBar(BarHide.FLAG_HIDE_STATUS_BAR).fullScreen(true).statusBarDarkFont(false).init();
            }

            @Override
            public void onHideCustomView2() {
                refreshLayout.setVisibility(View.VISIBLE);
                fullScreenContainer.removeAllViews();
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                // Re-applies the same conditions that hid the title bar at startup, plus
                // fullScreen, so leaving full screen does not reveal a bar the page asked to hide.
                titleBar.setVisibility(fullScreen || hideActionBar || getIntent().getBooleanExtra("hide_bar", false) ? View.GONE : View.VISIBLE);
                ImmersionBar.with(WebActivity.this, true).navigationBarColor(R.color.D_White).navigationBarDarkIcon(true).hideBar(BarHide.FLAG_SHOW_BAR).fullScreen(false).statusBarDarkFont(true).init();
            }
        });

        webView.setWebChromeClient(webChromeClient);
        webViewClient = new BcyWebViewClient(WebActivity.this);
        webView.setWebViewClient(webViewClient);

        // Compatibility mode lets an HTTPS page load some HTTP sub-resources instead of blocking
        // all of them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    /**
     * Factory hook that subclasses can override to supply another WebView. It is called once, from
     * initWebViewClients.
     */
    public WebView createWebView() {
        return new BcyWebView(this);
    }

    /** The page's web view under the name the game center's page reads it by. */
    public WebView getMWebView() {
        return webView;
    }

    @Override
    public void initAction() {
        // Finishing by slide first rewinds the web history to its first entry.
        setOnSlideFinishListener(() -> goBackAll());
    }



    /**
     * Moves back by the current history index. For example, at index 3 it calls
     * goBackOrForward(-3) and lands on entry 0. It returns false in every case.
     */
    private boolean goBackAll() {
        if (webView!=null && webView.canGoBack()) {
            webView.goBackOrForward(-webView.copyBackForwardList().getCurrentIndex());
        }
        return false;
    }

    private com.bytedance.webx.seclink.a.c linkProcessor;

    @Override
    public void initData() {
        // On the local test channel a stored switch (default true) decides whether the URL goes
        // through applySeclink, and environment headers are sent. Any other channel always uses
        // applySeclink and sends no headers.
        if(App.isLocalTestChannel()){
            boolean switchSeclink = SPHelper.getBoolean(getContext(), "seclink_switch", true);
            webView.loadUrl(switchSeclink?applySeclink(url):url, buildHeaders());

        }else {
            webView.loadUrl(applySeclink(url));
        }
    }

    /**
     * The first environment check wins and adds only the environment header. The second adds the
     * marker header and its own environment value. If neither is enabled, the map is empty.
     */
    private Map<String, String> buildHeaders() {
        Map<String, String> headers = new HashMap<>();
        if (TTNetBOEHelper.INSTANCE.isEnabled()) {
            headers.put("X-Tt-Env", TTNetBOEHelper.INSTANCE.getEnv());
        } else if (TTNetBOEHelper.INSTANCE.isPpeEnable()) {
            headers.put("X-USE-PPE", "1");
            headers.put("X-Tt-Env", TTNetBOEHelper.INSTANCE.getPpeEnv());
        }
        return headers;
    }

    /*----------------------底层Activity交互------------------*/
    @Override
    public void onBackPressed() {
        // After a slide-to-finish the page is not asked. Native back handling runs at once.
        if (mIsFinishBySlide) {
            handleBack();
            return;
        }
        // The page gets a chance to handle back. What happens next is decided in the callback, not
        // here.
        JsbridgeEventHelper.INSTANCE.sendEvent("app.backPressed", new JSONObject(), webView, (code, ret) -> {
            handleJsBack(code, ret);
        });
    }

    /**
     * Native back runs only when the code is -6 and the reply is not exactly the quoted JSON
     * string "\"1\"". Any other code leaves the press unhandled on the native side.
     */
    private void handleJsBack(int code, String ret) {
        if (code == -6) {
            if (ret == null || !ret.equals("\"1\"")) {
                handleBack();
            }
        }
    }

    private void handleBack() {
        // Guards against handling back again on an activity already closing.
        if (isFinishing()) {
            return;
        }
        // Web history is used before the activity closes. When there is nothing to go back to, it
        // closes with a slide-down if it opened from the bottom, and with no animation otherwise.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
            if (fromBottom) {
                overridePendingTransition(R.anim.base_stay_orig, R.anim.slide_out_to_bottom);
            } else {
                overridePendingTransition(com.garnomex.lib.base.R.anim.lib_base_none, com.garnomex.lib.base.R.anim.lib_base_none);

            }
        }
    }

    /*----------------------底层Activity交互------------------*/

    /*----------------------ActionBar交互------------------*/

    @Override
    public void onBackClick() {
        // Unlike the hardware back press, the action bar's back button does not consult the page
        // first.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onItemClick(int itemId) {
        if (itemId == R.id.base_action_bar_right_icon) {
            share2();
        } else if (itemId == R.id.base_action_bar_right_text) {
            // The right text can also be set through setIntValue, so a tap opens feedback only
            // when the feedback flag enabled it.
            if (showFeedback) {
                CMC.getService(IUserService.class).goFeedback(this);
            }
        }
    }

    /*----------------------ActionBar交互------------------*/
    public void share2() {
        ShareInfo dialog = null;
        if(shareInfoMap!=null){
            dialog = shareInfoMap.get(webView.getUrl());
        }
        if(dialog!=null){
            final ShareInfo realDialog=dialog;
            showShareMenu(new SharePlatformClickHandler() {
                @Override
                public boolean onPlatformClick(SharePlatforms.Plat platform) {
                    // When the config has "showSharePanel" set to "custom", the chosen platform
                    // name is sent to the page as "app.onShare" and nothing is shared natively. A
                    // missing key makes getString throw JSONException, which leaves the flag
                    // false.
                    boolean shouldCallJsMethod=false;
                    try{
                        if(AppBridgeModule.getInstance().getConfig()!=null) {
                            String s = AppBridgeModule.getInstance().getConfig().getString("showSharePanel");
                            if (s != null && s.equals("custom")) {
                                shouldCallJsMethod=true;
                            }
                        }
                    }catch (JSONException e){
                    }
                    if(shouldCallJsMethod){
                        JSONObject obj=new JSONObject();
                        try {
                            obj.put("platform", platform.getName());
                        }catch (JSONException e){
                        }
                        JsbridgeEventHelper.INSTANCE.sendEvent("app.onShare", obj, webView );

                    }else{
                        IShareParam shareParam = ShareParamFactory.createShareParam(realDialog.title, realDialog.description, realDialog.url, realDialog.imageUrl, platform);
                        // A second parameter set for WEIBO is passed only to the fallback builder.
                        // The main share uses the platform the user tapped.
                        IShareParam fallbackShareParam = ShareParamFactory.createShareParam(realDialog.title, realDialog.description, realDialog.url, realDialog.imageUrl, SharePlatforms.WEIBO);

                        ShareAssist.with(WebActivity.this).fallback(ShareFallbackBuilder.build(WebActivity.this, platform, fallbackShareParam)).with(shareParam)
                                .platform(platform).share();
                    }
                    return true;
                }
            });
            return;
        }

        if (!jsBridge.isNeedBridge()) {

            showShareMenu(new SharePlatformClickHandler() {
                @Override
                public boolean onPlatformClick(SharePlatforms.Plat platform) {
                    boolean shouldCallJsMethod=false;
                    try{
                        if(AppBridgeModule.getInstance().getConfig()!=null) {
                            String s = AppBridgeModule.getInstance().getConfig().getString("showSharePanel");
                            if (s != null && s.equals("custom")) {
                                shouldCallJsMethod=true;
                            }
                        }
                    }catch (JSONException e){
                    }
                    if(shouldCallJsMethod){
                        JSONObject obj=new JSONObject();
                        try {
                            obj.put("platform", platform.getName());
                        }catch (JSONException e){
                        }
                        JsbridgeEventHelper.INSTANCE.sendEvent("app.onShare", obj, webView );
                    }else {
                        // The title serves as both title and description. The share URL is the one
                        // the activity opened with, not the page the web view is on now.
                        IShareParam shareParam = ShareParamFactory.createShareParam(webView.getTitle(), webView.getTitle(),
                                url, getString(R.string.default_logo), platform);
                        IShareParam fallbackShareParam = ShareParamFactory.createShareParam(webView.getTitle(), webView.getTitle(),
                                url, getString(R.string.default_logo), SharePlatforms.WEIBO);
                        ShareAssist.with(WebActivity.this).fallback(ShareFallbackBuilder.build(WebActivity.this, platform, fallbackShareParam)).with(shareParam)
                                .platform(platform).share();
                    }
                    return true;
                }
            });
        } else {
            // Sets default share parameters on the bridge first, so the page can change them when
            // it receives onShare.
            jsBridge.setShareParams(new ShareTextWithImageParam(webView.getTitle(), webView.getTitle(), url, new ShareImage(getString(R.string.default_logo))));

            // Posting queues the JS call on the web view's message queue, so it runs after the
            // current click handling finishes.
            webView.post(() -> notifyShareToWeb());
        }
    }

    private void notifyShareToWeb() {
        webView.loadUrl("javascript:BCYBridge.onShare()");
    }

    /**
     * With privacy collection allowed, the full platform list is shown. Otherwise only QQ, QZone,
     * WeChat and Moments are offered. Post menu items are appended in both cases.
     */
    private void showShareMenu(SharePlatformClickHandler clickHandler) {
        MenuDialogBuilder builder = MenuDialogBuilder.create((Context) this)
                .addItem(clickHandler);
        if (CMC.getService(IStageService.class).isPrivacyCollectAllowed()) {
            builder.addItems(ShareMenuBuilder.create(this).build());
        } else {
            builder.addItems(ShareMenuBuilder.create(this).addPlatforms(SharePlatforms.QQ, SharePlatforms.QZONE, SharePlatforms.WECHAT, SharePlatforms.MOMENT).build());
        }
        builder.addItems(PostMenuBuilder.create(this).build()).show((ITrackHandler) this);
    }


    /*--------------------------普通Activity过程----------------------*/
    @Override
    public void onStart() {
        super.onStart();
        if (!TextUtils.isEmpty(url)) {
            // Paired with the call in onStop under the same key: a fixed prefix plus the URL path,
            // so a URL with path /a/b uses prefix + "/a/b".
            b_2.g("bcy_webview_" + Uri.parse(url).getPath());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // bridgeHandler is null only if setup did not reach initBridges.
        if (bridgeHandler != null) {
            bridgeHandler.notifyPageVisible();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (bridgeHandler != null) {
            bridgeHandler.notifyPageInvisible();
        }
        // When the client reports that a deeplink was handled, the activity closes once it is
        // hidden, so returning does not show the leftover page.
        if (webViewClient != null && webViewClient.isDeeplinkHandled()) {
            finish();
        }
        if (!TextUtils.isEmpty(url)) {
            b_2.h("bcy_webview_" + Uri.parse(url).getPath());
        }
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            // Bridges are unregistered while the web view is still intact, before it is detached
            // and destroyed.
            if (bridgeHandler != null) {
                bridgeHandler.unregisterBridges();
            }
            if (nativeBridge != null) {
                nativeBridge.unregister();
            }
            // The web view is removed from its parent before destroy.
            ViewParent viewParent = webView.getParent();
            if (viewParent != null) {
                ((ViewGroup) viewParent).removeView(webView);
            }
            webView.stopLoading(); // 停止当前加载
            webView.getSettings().setJavaScriptEnabled(false); // 禁用JS
            webView.clearHistory(); // 清理历史记录
            webView.removeAllViews(); // 移除WebView当前所有的子View
            try {
                webView.destroy(); // 销毁WebView
            } catch (Throwable ignored) {

            }
        }
        super.onDestroy();
    }
    /*--------------------------普通Activity过程----------------------*/
    @Override
    public void reload() {
        finish();
    }

    @Override
    public void showDialog(String title, String description, String imgUrl, String destUrl) {
        // A second call for the same URL replaces the earlier entry. If getUrl returns null,
        // HashMap stores the entry under a null key.
        if (shareInfoMap==null){
            shareInfoMap=new HashMap<>();
        }
        ShareInfo dialog = new ShareInfo();
        dialog.title=title;
        dialog.description=description;
        dialog.imageUrl=imgUrl;
        dialog.url=destUrl;
        shareInfoMap.put(webView.getUrl(),dialog);

    }

    @Override
    public void setScrollEnabled(boolean enable) {
        // Switches pull-to-refresh on or off.
        refreshLayout.setEnabled(enable);
    }

    @Override
    public void setRefreshEnabled(boolean enable) {
        // Stores the page's choice so onPageFinished will not turn slide-to-finish back on after
        // the page disabled it.
        this.slideable = enable;
        setSlideable(slideable);
    }

    @Override
    public long getLastLoadTime() {
        return startTime;
    }

    @Override
    public void setTitle(String title) {
        actionBar.setTitle(title);
    }

    @Override
    public void callJs(JSONObject jsonObject) {
        // A non-empty "current_page" replaces the tracking page info. Non-empty "track_info" is
        // then merged into whatever getCurrentPageInfo returns, which is the new info when both
        // are sent.
        String path = jsonObject.optString("current_page");
        if (!TextUtils2.isNullOrEmpty(path)) {
            currentPageInfo = PageInfo.create(path);
        }
        JSONObject params = jsonObject.optJSONObject("track_info");
        if (params != null && params.length() > 0) {
            getCurrentPageInfo().addParams(params);
        }
    }

    @Override
    public void setLoading(boolean loading) {
        // INVISIBLE keeps the icon's space in the action bar, so the title does not shift when
        // loading toggles.
        findViewById(R.id.base_action_bar_right_icon).setVisibility(loading ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void applyStyle(ActionBar.ActionBarStyle abs) {
        if (abs == null) {
            return;
        }
        // The bottom border follows the style. A null style changes neither the border nor the
        // bar.
        bottomBorder.setVisibility(abs.showBottomBorder ? View.VISIBLE : View.GONE);
        actionBar.applyStyle(abs);
    }

    @Override
    public void applyRgbaStyle(ActionBar.ActionBarColors abc) {
        if (abc == null) {
            return;
        }
        bottomBorder.setVisibility(abc.showBottomBorder ? View.VISIBLE : View.GONE);
        actionBar.applyRgbaStyle(abc);
    }

    @Override
    public void setIntValue(String text, Integer value) {
        // A null or zero value sets plain text. Any other value, such as 0xFFFF0000, sets the text
        // with that color.
        if (value == null || value == 0) {
            actionBar.setRightText(text);
        } else {
            actionBar.setRightTextColor(text, value);
        }
    }

    @Override
    public void dismissLoading() {
        actionBar.hideRightViews();
    }

    @Override
    public Activity getActivity2() {
        return this;
    }


    @Override
    public ShareWebBridge getDetailWebView() {
        return this.jsBridge;
    }

    @Override
    public void setTitleColor(int color) {
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {

    }

    @Override
    public void onUrlLoad(String urlTitle) {
        actionBar.setTitle(urlTitle);

    }

    /**
     * Stops the refresh spinner once progress exceeds 90. For example, 91 stops it and 90 leaves
     * it running.
     */
    public void onProgressChanged(int newProgress) {
        if (newProgress > 90) {
            refreshLayout.setRefreshing(false);

        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Slide-to-finish is enabled only when the web view has no history to go back to. It is
        // never re-enabled here after the page turned it off.
        if (slideable) {
            setSlideable(!view.canGoBack());
        }
    }

    @Override
    public void finish() {
        // Every finish path gets the slide-down animation when the activity opened from the
        // bottom, including onBackClick and the onStop deeplink case.
        super.finish();
        if(fromBottom){
            overridePendingTransition(R.anim.base_stay_orig, R.anim.slide_out_to_bottom);
        }
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public boolean isEnterEventAutoSend() {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result goes to the chrome client and also to the bridge module's authorizable when
        // one is set.
        if (webChromeClient != null) {
            webChromeClient.handleActivityResult(requestCode, resultCode, data);
        }
        if(AppBridgeModule.getInstance().authorizable!=null){
            AppBridgeModule.getInstance().authorizable.forwardActivityResult(requestCode,resultCode,data);
        }
    }


    @Override
    public PageInfo getCurrentPageInfo() {
        // Creates a default page info named "WebActivity" on first access when the page has not
        // set one through callJs.
        if (currentPageInfo == null) {
            currentPageInfo = PageInfo.create("WebActivity");
        }
        return currentPageInfo;
    }

    @Override
    public boolean isLoggedIn() {
        return getVisibility() == VisibilityAware.VISIBLE;
    }

    @Override
    public void openUrl(String url) {
        // Loads in place through applySeclink. The call is ignored if the web view was never
        // created.
        if (this.webView != null) {
            this.webView.loadUrl(applySeclink(url));
        }
    }

    @Override
    public boolean checkPermission(String message, String title) {
        // A null or empty message or title falls back to a default string resource.
        if (message == null || message.isEmpty()) {
            message = getString(R.string.need_open_push);
        }
        if (title == null || title.isEmpty()) {
            title = getString(R.string.push_promo_title_def);
        }
        PushPermissionChecker checker = new PushPermissionChecker(this);
        PushPromoData promoData = new PushPromoData(
                "event_push",
                message,
                title,
                getString(R.string.push_promo_positive_def),
                getString(R.string.push_promo_negative_def));
        checker.setPromoData(promoData);
        // The strategy always allows showing, and its click and shown callbacks do nothing. The
        // result comes only from showPromoIfDenied.
        checker.setStrategy(new PushStrategy() {
            @Override
            public boolean shouldShow() {
                return true;
            }

            @Override
            public void onShown() {

            }

            @Override
            public void onPositiveClick() {

            }

            @Override
            public void onNegativeClick() {

            }
        });
        checker.setTrackHandler(this);
        return checker.showPromoIfDenied();
    }

    @Override
    public void setShareUrl(String color) {
        StatusBarColorHelper.INSTANCE.setStatusBarColor(getWindow(),color);
    }

    /**
     * The processor is created on the first call, bound to the current webView, and reused for
     * every later URL. Callers must therefore run after the web view exists; initData and openUrl
     * both do.
     */
    private String applySeclink(String rawUrl) {
        if (linkProcessor == null) {
            linkProcessor = c_2.a(webView, "deeplink");
        }
        return linkProcessor.b(rawUrl);
    }
}
