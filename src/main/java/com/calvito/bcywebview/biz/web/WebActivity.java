/*
 * Hosts a single web page in a WebView inside a pull-to-refresh layout. Static launchers put the
 * address in an Intent under the "url" extra. onCreate reads it, builds the action bar, creates
 * the WebView, attaches JavaScript bridges and clients, then loads the address. Page script calls
 * back through the WebPageCallback and WebBridgeHost methods to set the title, share data,
 * action-bar style, refresh and swipe-back switches and tracking info. Share data is kept per page
 * URL, and the share button takes one of three paths: stored page info, the WebView's own title
 * with a default logo, or a hand-off to page script through ShareWebBridge. Most methods first
 * call PatchProxy.isSupport; when it returns true, the call goes through accessDispatch and the
 * rest of the body is skipped.
 */
package com.calvito.bcywebview.biz.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.calvito.bcywebview.biz.detail.share.bridge.ShareWebBridge;
import com.calvito.bcywebview.biz.main.mineinfo.download.ApkDownloader;
import com.calvito.bcywebview.biz.menu.PostMenuBuilder;
import com.calvito.bcywebview.biz.router.HybridUrlBuilder;
import com.calvito.bcywebview.utils.string.StringUtils2;
import com.garnomex.biz.base.R;
import com.garnomex.biz.web.bridge.AppBridgeModule;
import com.garnomex.commonbiz.actionbar.ActionBar;
import com.garnomex.commonbiz.bridge.module.WebBridgeHost;
import com.garnomex.commonbiz.bridge.module.WebBridgeModule;
import com.garnomex.commonbiz.share.ShareAssist;
import com.garnomex.commonbiz.share.base.ShareParamFactory;
import com.garnomex.commonbiz.share.param.IShareParam;
import com.garnomex.commonbiz.share.param.ShareImage;
import com.garnomex.commonbiz.share.param.ShareTextWithImageParam;
import com.garnomex.commonbiz.share.platforms.SharePlatforms;
import com.garnomex.commonbiz.menu.MenuDialogBuilder;
import com.garnomex.commonbiz.menu.share.ShareFallbackBuilder;
import com.garnomex.commonbiz.menu.share.ShareMenuBuilder;
import com.garnomex.commonbiz.menu.share.SharePlatformClickHandler;
import com.garnomex.biz.web.container.BcyWebView;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.app.ActivityStack;
import com.garnomex.lib.base.track.ITrackHandler;
import com.garnomex.lib.base.track.PageInfo;
import com.bytedance.sdk.bridge.js.JsBridgeManager;
import com.bytedance.sdk.bridge.js.spec.JsbridgeEventHelper;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WebActivity extends BaseActivity implements WebPageCallback, ActionBar.ActionBarListener, WebBridgeHost {
    /**
     * Intent extra key for the page address. startWithExtras and parseIntent use the literal "url"
     * rather than this constant, so the three must stay equal.
     */
    public static final String EXTRA_URL = "url";
    /**
     * Static redirect handle passed to every PatchProxy check in the outer class; each anonymous
     * share handler in share declares its own field of the same name.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Built in initWebView through createWebView, so it stays null until initUi has run; every
     * later step of onCreate depends on it.
     */
    protected WebView webView;
    /**
     * Address from the launching intent. The fallback share paths also use it as the link, so it
     * stays the first URL even after the user navigates inside the page.
     */
    protected String url;
    private ActionBar actionBar;
    private View actionBarView;
    private View bottomBorder;
    private ProgressBar progressBar;
    /**
     * Cleared by parseMenuFlag when the URL carries _menu=0. Only initActionBar reads it, so it
     * must be settled before that call.
     */
    private boolean showMenu = true;
    /**
     * Switch set by the page. While it is false, onPageFinished stops adjusting slideability.
     */
    private boolean swipeBackEnabled = true;
    /**
     * When false, onProgressChanged leaves the progress bar untouched but still stops the refresh
     * spinner.
     */
    private boolean showProgress = true;
    /**
     * Share data keyed by the WebView URL that was current when setShareInfo ran. It is created
     * lazily, so it is null until the page first sends share info.
     */
    private Map<String, PageShareInfo> shareInfoMap;
    /**
     * Object exposed to page script in initBridge. share also asks it whether sharing must be
     * handed to the page.
     */
    private ShareWebBridge bcyAndroid;
    /**
     * Wall-clock milliseconds taken at the start of onCreate and reported through getCreateTime.
     */
    private long createTime;
    /**
     * Kept so that onDestroy can unregister the same method set that initBridge registered.
     */
    private WebBridgeModule bridgeModule;
    /**
     * Parent of the WebView. Its spinner is ended from onProgressChanged, and page script can
     * switch it on or off.
     */
    private SwipeRefreshLayout refreshLayout;

    /**
     * Launches with no extra arguments and passes the address unchanged, unlike open, which first
     * rebuilds it through HybridUrlBuilder.
     */
    public static void start(Context context, String url) {
        if (PatchProxy.isSupport(new Object[]{context, url}, (Object) null, changeQuickRedirect, true, 4970, new Class[]{Context.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, url}, (Object) null, changeQuickRedirect, true, 4970, new Class[]{Context.class, String.class}, Void.TYPE);
        } else {
            startWithExtras(context, url, (Bundle) null);
        }
    }

    public static void startWithExtras(Context context, String url, Bundle bundle) {
        if (PatchProxy.isSupport(new Object[]{context, url, bundle}, (Object) null, changeQuickRedirect, true, 4971, new Class[]{Context.class, String.class, Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, url, bundle}, (Object) null, changeQuickRedirect, true, 4971, new Class[]{Context.class, String.class, Bundle.class}, Void.TYPE);
            return;
        }
        Intent intent = new Intent(context, WebActivity.class);
        // Stored under the key parseIntent reads. The bundle's extras are added afterwards, so a
        // bundle entry named "url" would replace this value.
        intent.putExtra("url", url);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity, such as the application context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Same as openWithJsonParams with no parameters, so the address still passes through
     * HybridUrlBuilder before launch.
     */
    public static void open(Context context, String url) {
        if (PatchProxy.isSupport(new Object[]{context, url}, (Object) null, changeQuickRedirect, true, 4972, new Class[]{Context.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, url}, (Object) null, changeQuickRedirect, true, 4972, new Class[]{Context.class, String.class}, Void.TYPE);
        } else {
            openWithJsonParams(context, url, (JSONObject) null);
        }
    }

    public static void openWithJsonParams(Context context, String url, JSONObject jSONObject) {
        if (PatchProxy.isSupport(new Object[]{context, url, jSONObject}, (Object) null, changeQuickRedirect, true, 4973, new Class[]{Context.class, String.class, JSONObject.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, url, jSONObject}, (Object) null, changeQuickRedirect, true, 4973, new Class[]{Context.class, String.class, JSONObject.class}, Void.TYPE);
            return;
        }
        // Combines url as the path with the JSON entries through HybridUrlBuilder. A null
        // JSONObject is passed straight to the builder.
        String dest = HybridUrlBuilder.HybridUrlBuilderCompanion.create().setPath(url).putParamsFromJson(jSONObject).build();
        // TextUtils.isEmpty is true for both null and "". When the builder produces nothing, no
        // activity is started and the call returns silently.
        if (!TextUtils.isEmpty(dest)) {
            start(context, dest);
        }
    }

    public static void openWithMapParams(Context context, String url, Map<String, String> param) {
        if (PatchProxy.isSupport(new Object[]{context, url, param}, (Object) null, changeQuickRedirect, true, 4974, new Class[]{Context.class, String.class, Map.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, url, param}, (Object) null, changeQuickRedirect, true, 4974, new Class[]{Context.class, String.class, Map.class}, Void.TYPE);
            return;
        }
        // Map variant of openWithJsonParams. It follows the same empty-result rule, so an empty
        // build launches nothing.
        String dest = HybridUrlBuilder.HybridUrlBuilderCompanion.create().setPath(url).setParams(param).build();
        if (!TextUtils.isEmpty(dest)) {
            start(context, dest);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 4975, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 4975, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(savedInstanceState);
        // Taken before layout inflation, so getCreateTime includes the time this method spends
        // building the page.
        this.createTime = System.currentTimeMillis();
        setContentView(R.layout.activity_web);
        this.bcyAndroid = new ShareWebBridge(this);
        parseIntent();
        parseMenuFlag();
        initActionBar();
        initUi();
        initAction();
        initData();
    }

    public void parseIntent() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4976, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 4976, new Class[0], Void.TYPE);
        } else {
            // Yields null when the intent has no "url" extra. Uri.parse then throws in
            // parseMenuFlag, the exception is swallowed there, and showMenu stays true.
            this.url = getIntent().getStringExtra("url");
        }
    }

    public void setShowProgress(boolean z) {
        this.showProgress = z;
    }

    public void initActionBar() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4977, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 4977, new Class[0], Void.TYPE);
            return;
        }
        // The action bar wraps the view from the layout, and this activity receives its back and
        // item clicks.
        this.actionBarView = findViewById(R.id.base_action_bar);
        this.actionBar = new ActionBar(this, this.actionBarView);
        this.actionBar.setListener(this);
        if (this.showMenu) {
            // The right icon serves as the share button; onItemClick maps its id to share().
            this.actionBar.showRightIcon(R.drawable.d_ic_nav_share);
        }
        // A "hide_bar" boolean extra, for example passed in the bundle given to startWithExtras,
        // hides the title view. It is false when the extra is absent.
        if (getIntent().getBooleanExtra("hide_bar", false)) {
            findViewById(R.id.base_title).setVisibility(View.GONE);
        }
    }

    public void initWebSettings() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4978, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 4978, new Class[0], Void.TYPE);
            return;
        }
        // Must run after webView exists; initWebView calls it right after createWebView.
        WebSettings ws = this.webView.getSettings();
        ws.setLoadWithOverviewMode(false);
        ws.setUseWideViewPort(true);
        ws.setDatabaseEnabled(true);
        ws.setDomStorageEnabled(true);
        ws.setJavaScriptEnabled(true);
        // Fixed at 100 so that the system font-size setting does not rescale page text.
        ws.setTextZoom(100);
        // Appends " Android-bcy/" and App.getBDVersionName() to the platform's default agent
        // string, so every request from this WebView carries that suffix.
        ws.setUserAgentString(ws.getUserAgentString() + " Android-bcy/" + App.getBDVersionName());
    }

    private void parseMenuFlag() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4979, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 4979, new Class[0], Void.TYPE);
            return;
        }
        try {
            // Any value other than exactly "0", including a missing parameter, keeps the menu. For
            // example, "...?_menu=0" hides it, while "...?_menu=false" does not. A parse failure
            // is swallowed and also keeps it.
            this.showMenu = !"0".equals(Uri.parse(this.url).getQueryParameter("_menu"));
        } catch (Throwable th) {
        }
    }

    private void initBridge() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4980, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 4980, new Class[0], Void.TYPE);
            return;
        }
        // Exposes bcyAndroid to page script as a global object whose name comes from
        // getPlatformName.
        this.webView.addJavascriptInterface(this.bcyAndroid, this.bcyAndroid.getPlatformName());
        // Hands the WebView to JsBridgeManager, then registers the methods of a WebBridgeModule
        // hosted by this activity. onDestroy unregisters the same method set.
        JsBridgeManager.INSTANCE.delegateJavaScriptInterface(this.webView, null);
        this.bridgeModule = new WebBridgeModule(this);
        JsBridgeManager.INSTANCE.registerJsBridgeWithWebView(this.bridgeModule.getMethods(), this.webView);
        // WebView.setWebContentsDebuggingEnabled is static and applies to every WebView in the
        // process. Here it is on only for the local test channel.
        WebView.setWebContentsDebuggingEnabled(App.isLocalTestChannel());
    }

    @Override
    public void initUi() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4981, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 4981, new Class[0], Void.TYPE);
            return;
        }
        this.progressBar = (ProgressBar) findViewById(R.id.webview_progressbar);
        this.bottomBorder = findViewById(R.id.actionbar_bottom_border);
        this.refreshLayout = (SwipeRefreshLayout) findViewById(R.id.webview_container);
        initWebView();
        // createWebView must return a WebView with no parent; adding a view that already has one
        // throws.
        this.refreshLayout.addView(this.webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.refreshLayout.setEnabled(true);
        // Pull-to-refresh is sent to WebRefreshListener with this activity. The spinner it starts
        // is ended in onProgressChanged once progress passes 90.
        this.refreshLayout.setOnRefreshListener(new WebRefreshListener(this));
    }

    /**
     * Package-private hook for helper classes. It reloads whatever page is current, not
     * necessarily url.
     */
    final void reload() {
        this.webView.reload();
    }

    /**
     * Settings and bridges go on before the clients, and all of them before initData loads the
     * first URL.
     */
    private void initWebView() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4982, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 4982, new Class[0], Void.TYPE);
            return;
        }
        this.webView = createWebView();
        initWebSettings();
        initBridge();
        this.webView.setWebChromeClient(new BcyWebChromeClient(this));
        this.webView.setWebViewClient(new BcyWebViewClient(this));
        this.webView.setDownloadListener(new WebDownloadListener(this));
    }

    final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // Only package archives are handled, recognised by the URL ending in ".apk" or by the
        // Android package-archive MIME type. Any other download is ignored. For example,
        // ".../app.apk?x=1" does not end with ".apk", so it downloads only if its MIME type
        // matches.
        if (url.endsWith(".apk") || StringUtils2.isEqual(mimetype, "application/vnd.android.package-archive")) {
            ApkDownloader.download(this, url);
        }
    }

    /**
     * Override point for subclasses. The default is BcyWebView built on this activity.
     */
    public WebView createWebView() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4983, new Class[0], WebView.class)) {
            return (WebView) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 4983, new Class[0], WebView.class);
        }
        return new BcyWebView(this);
    }

    @Override
    public void initAction() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4984, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 4984, new Class[0], Void.TYPE);
        } else {
            // The slide-to-finish gesture is routed to BackToStartHandler with this activity.
            setOnSlideFinishListener(new BackToStartHandler(this));
        }
    }

    // Steps back to the first page of the history in one step; never consumes the event.
    final boolean backToFirstPage() {
        if (this.webView != null && this.webView.canGoBack()) {
            // goBackOrForward with minus the current index lands on index 0. For example, at index
            // 3 it moves by -3.
            this.webView.goBackOrForward(-this.webView.copyBackForwardList().getCurrentIndex());
        }
        return false;
    }

    @Override
    public void initData() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4985, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 4985, new Class[0], Void.TYPE);
        } else {
            // Runs last in onCreate, so the first page already has its clients, settings and
            // script interfaces.
            this.webView.loadUrl(this.url);
        }
    }

    @Override
    public void onBackPressed() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4986, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 4986, new Class[0], Void.TYPE);
        } else if (this.webView == null || !this.webView.canGoBack()) {
            super.onBackPressed();
        } else {
            this.webView.goBack();
        }
    }

    @Override
    public void onBackClick() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4987, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 4987, new Class[0], Void.TYPE);
        } else if (this.webView == null || !this.webView.canGoBack()) {
            finish();
        } else {
            this.webView.goBack();
        }
    }

    @Override
    public void onItemClick(int rid) {
        if (PatchProxy.isSupport(new Object[]{new Integer(rid)}, this, changeQuickRedirect, false, 4988, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(rid)}, this, changeQuickRedirect, false, 4988, new Class[]{Integer.TYPE}, Void.TYPE);
        } else if (rid == R.id.base_action_bar_right_icon) {
            share();
        }
    }

    /**
     * Chooses between three paths. The first uses share info the page stored for its current URL.
     * The second, when the bridge does not need the page, uses the WebView title with the default
     * logo. The third hands defaults to the bridge and asks page script to run the share.
     */
    public void share() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4989, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 4989, new Class[0], Void.TYPE);
            return;
        }
        PageShareInfo pageInfo = null;
        if (this.shareInfoMap != null) {
            // Looked up by the current WebView URL, the same key setShareInfo used. Info stored
            // for one URL is therefore not found after navigating to a different one.
            pageInfo = this.shareInfoMap.get(this.webView.getUrl());
        }
        if (pageInfo != null) {
            PageShareInfo finalPageInfo = pageInfo;
            SharePlatformClickHandler sharePlatformClickListener = new SharePlatformClickHandler() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public boolean onPlatformClick(@NonNull SharePlatforms.Plat sharePlatform) {
                    boolean shouldCustomizeShare = false;
                    if (PatchProxy.isSupport(new Object[]{sharePlatform}, this, changeQuickRedirect, false, 5010, new Class[]{SharePlatforms.Plat.class}, Boolean.TYPE)) {
                        return ((Boolean) PatchProxy.accessDispatch(new Object[]{sharePlatform}, this, changeQuickRedirect, false, 5010, new Class[]{SharePlatforms.Plat.class}, Boolean.TYPE)).booleanValue();
                    }
                    try {
                        // When the app bridge config has showSharePanel equal to "custom", the
                        // page does the sharing. A missing key makes getString throw
                        // JSONException, which is swallowed and leaves the native path in use.
                        shouldCustomizeShare = AppBridgeModule.getInstance().getConfig() != null && "custom".equals(AppBridgeModule.getInstance().getConfig().getString("showSharePanel"));
                    } catch (JSONException e) {
                    }
                    if (shouldCustomizeShare) {
                        JSONObject object = new JSONObject();
                        try {
                            object.put("platform", sharePlatform.getName());
                        } catch (JSONException e2) {
                        }
                        // Tells page script which platform was picked, by name, through the
                        // "app.onShare" bridge event instead of sharing natively.
                        JsbridgeEventHelper.INSTANCE.sendEvent("app.onShare", object, WebActivity.this.webView);
                    } else {
                        IShareParam sharedObject = ShareParamFactory.createShareParam(finalPageInfo.title, finalPageInfo.desc, finalPageInfo.link, finalPageInfo.image, sharePlatform);
                        // A second param built for Weibo goes to ShareFallbackBuilder together
                        // with the chosen platform, while the first param is what ShareAssist
                        // shares.
                        IShareParam weiboSharedObject = ShareParamFactory.createShareParam(finalPageInfo.title, finalPageInfo.desc, finalPageInfo.link, finalPageInfo.image, SharePlatforms.WEIBO);
                        ShareAssist.with(WebActivity.this).fallback(ShareFallbackBuilder.build(WebActivity.this, sharePlatform, weiboSharedObject)).with(sharedObject).platform(sharePlatform).share();
                    }
                    // Returns true for every platform, whichever path was taken.
                    return true;
                }
            };
            // The dialog lists this handler, the share platforms and the post menu items, and uses
            // this activity as the tracking handler.
            MenuDialogBuilder.create((Context) this).addItem(sharePlatformClickListener).addItems(ShareMenuBuilder.create(this).build()).addItems(PostMenuBuilder.create(this).build()).show((ITrackHandler) this);
            return;
        }
        // Second path. With no stored info and no need for page script, the title serves as both
        // title and description, the launch url is the link and the default logo string is the
        // image.
        if (!this.bcyAndroid.isNeedBridge()) {
            SharePlatformClickHandler sharePlatformClickListener2 = new SharePlatformClickHandler() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public boolean onPlatformClick(@NonNull SharePlatforms.Plat sharePlatform) {
                    boolean shouldCustomizeShare = false;
                    if (PatchProxy.isSupport(new Object[]{sharePlatform}, this, changeQuickRedirect, false, 5011, new Class[]{SharePlatforms.Plat.class}, Boolean.TYPE)) {
                        return ((Boolean) PatchProxy.accessDispatch(new Object[]{sharePlatform}, this, changeQuickRedirect, false, 5011, new Class[]{SharePlatforms.Plat.class}, Boolean.TYPE)).booleanValue();
                    }
                    try {
                        // Same "custom" check as in the first handler; only the source of the
                        // share fields differs below.
                        shouldCustomizeShare = AppBridgeModule.getInstance().getConfig() != null && "custom".equals(AppBridgeModule.getInstance().getConfig().getString("showSharePanel"));
                    } catch (JSONException e) {
                    }
                    if (shouldCustomizeShare) {
                        JSONObject object = new JSONObject();
                        try {
                            object.put("platform", sharePlatform.getName());
                        } catch (JSONException e2) {
                        }
                        JsbridgeEventHelper.INSTANCE.sendEvent("app.onShare", object, WebActivity.this.webView);
                    } else {
                        // getTitle may still be null or the raw address if the page has not
                        // reported a title yet.
                        IShareParam sharedObject = ShareParamFactory.createShareParam(WebActivity.this.webView.getTitle(), WebActivity.this.webView.getTitle(), WebActivity.this.url, WebActivity.this.getString(R.string.default_logo), sharePlatform);
                        IShareParam weiboSharedObject = ShareParamFactory.createShareParam(WebActivity.this.webView.getTitle(), WebActivity.this.webView.getTitle(), WebActivity.this.url, WebActivity.this.getString(R.string.default_logo), SharePlatforms.WEIBO);
                        ShareAssist.with(WebActivity.this).fallback(ShareFallbackBuilder.build(WebActivity.this, sharePlatform, weiboSharedObject)).with(sharedObject).platform(sharePlatform).share();
                    }
                    return true;
                }
            };
            MenuDialogBuilder.create((Context) this).addItem(sharePlatformClickListener2).addItems(ShareMenuBuilder.create(this).build()).addItems(PostMenuBuilder.create(this).build()).show((ITrackHandler) this);
            return;
        }
        // Third path. Defaults are stored in the bridge first, so page script can fall back on
        // them when it runs the share.
        this.bcyAndroid.setShareParams(new ShareTextWithImageParam(this.webView.getTitle(), this.webView.getTitle(), this.url, new ShareImage(getString(R.string.default_logo))));
        // Posting defers the script call to a later message on the WebView's thread, after this
        // method returns.
        this.webView.post(new CallJsShareRunnable(this));
    }

    final void callJsShare() {
        // Runs page script through a javascript: URL; the page must define BCYBridge.onShare.
        this.webView.loadUrl("javascript:BCYBridge.onShare()");
    }

    @Override
    public void onResume() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4990, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 4990, new Class[0], Void.TYPE);
            return;
        }
        super.onResume();
        // Sent on every resume, including the first one after onCreate, so the page also gets a
        // visible event at startup.
        JsbridgeEventHelper.INSTANCE.sendEvent("view.onPageVisible", new JSONObject(), this.webView);
    }

    @Override
    public void onStop() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4991, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 4991, new Class[0], Void.TYPE);
            return;
        }
        super.onStop();
        // Paired with onResume: sent on every stop, so the page sees matching invisible and
        // visible events across background and foreground.
        JsbridgeEventHelper.INSTANCE.sendEvent("view.onPageInvisible", new JSONObject(), this.webView);
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4992, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 4992, new Class[0], Void.TYPE);
            return;
        }
        // Teardown order: unregister the bridge methods while the WebView still exists, detach it
        // from its parent, stop loading and disable script, then destroy it. A failure in destroy
        // is swallowed so that super.onDestroy still runs.
        if (this.webView != null) {
            if (this.bridgeModule != null) {
                JsBridgeManager.INSTANCE.unregisterJsBridgeWithWebView(this.bridgeModule.getMethods(), this.webView);
            }
            ViewParent parent = this.webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(this.webView);
            }
            this.webView.stopLoading();
            this.webView.getSettings().setJavaScriptEnabled(false);
            this.webView.clearHistory();
            this.webView.removeAllViews();
            try {
                this.webView.destroy();
            } catch (Throwable th) {
            }
        }
        super.onDestroy();
    }

    @Override
    public void closePage() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4993, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 4993, new Class[0], Void.TYPE);
        } else {
            // Lets page script close the page through the host interface; it follows the same
            // finish path as the back button at the first page.
            finish();
        }
    }

    @Override
    public void setShareInfo(String title, String desc, String image, String link) {
        if (PatchProxy.isSupport(new Object[]{title, desc, image, link}, this, changeQuickRedirect, false, 4994, new Class[]{String.class, String.class, String.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{title, desc, image, link}, this, changeQuickRedirect, false, 4994, new Class[]{String.class, String.class, String.class, String.class}, Void.TYPE);
            return;
        }
        if (this.shareInfoMap == null) {
            this.shareInfoMap = new HashMap<>();
        }
        PageShareInfo shareInfo = new PageShareInfo();
        shareInfo.title = title;
        shareInfo.desc = desc;
        shareInfo.image = image;
        shareInfo.link = link;
        this.shareInfoMap.put(this.webView.getUrl(), shareInfo);
    }

    @Override
    public void setRefreshEnabled(boolean isEnable) {
        if (PatchProxy.isSupport(new Object[]{new Byte(isEnable ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 4995, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(isEnable ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 4995, new Class[]{Boolean.TYPE}, Void.TYPE);
        } else {
            // Called by the page. A disabled layout ignores pull gestures, but any spinner already
            // showing is still ended by onProgressChanged.
            this.refreshLayout.setEnabled(isEnable);
        }
    }

    @Override
    public void setSwipeBackEnabled(boolean canGoBack) {
        if (PatchProxy.isSupport(new Object[]{new Byte(canGoBack ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 4996, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(canGoBack ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 4996, new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        }
        // Records the page's choice and applies it at once. While it is false, onPageFinished no
        // longer changes slideability.
        this.swipeBackEnabled = canGoBack;
        setSlideable(canGoBack);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public boolean interceptUrlLoading() {
        return false;
    }

    @Override
    public long getCreateTime() {
        // Fixed at creation; it does not change when the page reloads or navigates.
        return this.createTime;
    }

    @Override
    public void setPageTitle(String title) {
        if (PatchProxy.isSupport(new Object[]{title}, this, changeQuickRedirect, false, 4997, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{title}, this, changeQuickRedirect, false, 4997, new Class[]{String.class}, Void.TYPE);
        } else {
            // Same effect as onReceivedTitle, so whichever of the two runs last sets the title
            // shown.
            this.actionBar.setTitle((CharSequence) title);
        }
    }

    public void setTitleRes(int titleId) {
    }

    @Override
    public void setPageInfo(JSONObject object) {
        if (PatchProxy.isSupport(new Object[]{object}, this, changeQuickRedirect, false, 4998, new Class[]{JSONObject.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{object}, this, changeQuickRedirect, false, 4998, new Class[]{JSONObject.class}, Void.TYPE);
            return;
        }
        // A non-blank "current_page" replaces the tracking page info. "track_info" entries are
        // then added to whichever page info is current, created as "WebActivity" if none exists.
        // For example, {"current_page":"event","track_info":{"id":"1"}} yields a page named event
        // with param id=1.
        String pageName = object.optString("current_page");
        if (!StringUtils2.isBlank(pageName)) {
            this.currentPageInfo = PageInfo.create(pageName);
        }
        JSONObject crumbs = object.optJSONObject("track_info");
        if (crumbs != null && crumbs.length() > 0) {
            getCurrentPageInfo().addParams(crumbs);
        }
    }

    @Override
    public void showShareButton(boolean isShow) {
        if (PatchProxy.isSupport(new Object[]{new Byte(isShow ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 4999, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(isShow ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 4999, new Class[]{Boolean.TYPE}, Void.TYPE);
        } else {
            // INVISIBLE rather than GONE keeps the icon's space, so the title layout does not
            // shift.
            findViewById(R.id.base_action_bar_right_icon).setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void setActionBarConfig(ActionBar.ActionBarStyle config) {
        if (PatchProxy.isSupport(new Object[]{config}, this, changeQuickRedirect, false, 5000, new Class[]{ActionBar.ActionBarStyle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{config}, this, changeQuickRedirect, false, 5000, new Class[]{ActionBar.ActionBarStyle.class}, Void.TYPE);
        } else if (config != null) {
            this.bottomBorder.setVisibility(config.showBottomBorder ? View.VISIBLE : View.GONE);
            this.actionBar.applyStyle(config);
        }
    }

    public ShareWebBridge getBcyAndroid() {
        return this.bcyAndroid;
    }

    @Override
    public void onReceivedTitle(String title) {
        if (PatchProxy.isSupport(new Object[]{title}, this, changeQuickRedirect, false, 5001, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{title}, this, changeQuickRedirect, false, 5001, new Class[]{String.class}, Void.TYPE);
        } else {
            // Title reported by the WebChromeClient for each loaded page. It replaces any title
            // set earlier through setPageTitle.
            this.actionBar.setTitle((CharSequence) title);
        }
    }

    @Override
    public void onProgressChanged(int process) {
        if (PatchProxy.isSupport(new Object[]{new Integer(process)}, this, changeQuickRedirect, false, 5002, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(process)}, this, changeQuickRedirect, false, 5002, new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        // Progress runs from 0 to 100, and the bar is hidden only at exactly 100. The refresh
        // spinner stops above 90, so at 91 the spinner stops while the bar is still shown.
        if (this.progressBar != null && this.showProgress) {
            this.progressBar.setProgress(process);
            if (process == 100) {
                this.progressBar.setVisibility(View.GONE);
            } else {
                this.progressBar.setVisibility(View.VISIBLE);
            }
        }
        if (process > 90) {
            this.refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onPageStarted(WebView v, String url, Bitmap favicon) {
    }

    @Override
    public void onPageFinished(WebView v, String url) {
        if (PatchProxy.isSupport(new Object[]{v, url}, this, changeQuickRedirect, false, 5003, new Class[]{WebView.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v, url}, this, changeQuickRedirect, false, 5003, new Class[]{WebView.class, String.class}, Void.TYPE);
        } else if (this.swipeBackEnabled) {
            setSlideable(!v.canGoBack());
        }
    }

    @Override
    public PageInfo getCurrentPageInfo() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5004, new Class[0], PageInfo.class)) {
            return (PageInfo) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5004, new Class[0], PageInfo.class);
        }
        // Falls back to a page named "WebActivity" when the page never sent a "current_page".
        if (this.currentPageInfo == null) {
            this.currentPageInfo = PageInfo.create("WebActivity");
        }
        return this.currentPageInfo;
    }

    public boolean isRootPage() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5005, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5005, new Class[0], Boolean.TYPE)).booleanValue();
        }
        // True only when ActivityStack reports exactly one activity; any other count gives false.
        if (ActivityStack.getAllActivities().size() == 1) {
            return true;
        }
        return false;
    }

    /**
     * Holder for one page's share fields as passed to setShareInfo. Each field may be null, and
     * the fields are read directly by the share handlers.
     */
    static class PageShareInfo {
        String title;
        String desc;
        String image;
        String link;

        PageShareInfo() {
        }
    }
}
