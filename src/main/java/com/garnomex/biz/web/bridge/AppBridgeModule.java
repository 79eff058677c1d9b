/*
 * Bridges web-page calls named "app.*" to native features: user and device info, sharing and the
 * share panel, routing, event logging, toasts and dialogs, login and account flows, HTTP fetch,
 * third-party auth, key-value storage and layout info. Most entry points answer through the bridge
 * context's callback with a success or error result. Some answer at once, others later from a
 * share, session, lifecycle, account, network or auth listener. Several wrap their work in a
 * TracedTask whose exception listener turns a thrown error into an error reply carrying its
 * message. The single instance keeps state across calls: a page config set by app.setConfig and
 * read when the share panel opens, plus pending auth and verification objects that their own
 * callbacks reset to null.
 */
package com.garnomex.biz.web.bridge;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.garnomex.biz.web.R;
import com.garnomex.biz.web.activity.WebActivity;
import com.garnomex.biz.web.callback.WebJsCallback;
import com.garnomex.commonbiz.auth.cert.CertVerifier;
import com.garnomex.commonbiz.auth.session.SessionCallback;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.auth.thirdplatform.AuthError;
import com.garnomex.commonbiz.auth.thirdplatform.AuthListener;
import com.garnomex.commonbiz.auth.thirdplatform.AuthPlatform;
import com.garnomex.commonbiz.auth.thirdplatform.AuthResult;
import com.garnomex.commonbiz.auth.thirdplatform.Authorizable;
import com.garnomex.commonbiz.auth.thirdplatform.wechat.WechatAuth;
import com.garnomex.commonbiz.bridge.module.account.AccountBridge;
import com.garnomex.commonbiz.deeplink.DeepLinkDispatcher2;
import com.garnomex.commonbiz.menu.ShareMenuBuilder;
import com.garnomex.commonbiz.menu.item.MenuItemGroupBuilder;
import com.garnomex.commonbiz.menu.share.ShareFallbackBuilder;
import com.garnomex.commonbiz.menu.share.SharePlatformClickHandler;
import com.garnomex.commonbiz.service.device.TabletDetector;
import com.garnomex.commonbiz.service.push.IPushService;
import com.garnomex.commonbiz.service.user.service.IAccountService;
import com.garnomex.commonbiz.service.web.IWebService;
import com.garnomex.commonbiz.share.ShareAssist;
import com.garnomex.commonbiz.share.base.ShareCallback;
import com.garnomex.commonbiz.share.base.ShareError;
import com.garnomex.commonbiz.share.base.ShareParamFactory;
import com.garnomex.commonbiz.share.base.ShareResult;
import com.garnomex.commonbiz.share.param.IShareParam;
import com.garnomex.commonbiz.share.param.ShareImage;
import com.garnomex.commonbiz.share.param.ShareImageOnlyParam;
import com.garnomex.commonbiz.share.param.ShareTextParam;
import com.garnomex.commonbiz.share.param.ShareTextWithImageParam;
import com.garnomex.commonbiz.share.platforms.SharePlatforms;
import com.garnomex.commonbiz.share.util.ShareUrlHelper;
import com.garnomex.commonbiz.webview.ApiRequestHelper;
import com.garnomex.design.dialog.ConfirmDialog;
import com.garnomex.design.toast.MyToast;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.applog.BcyAppLog;
import com.garnomex.lib.base.kv.KV;
import com.garnomex.lib.base.trace.TracedTask;
import com.garnomex.lib.base.track.EntranceManager;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.EventLogger;
import com.garnomex.lib.base.track.IPage;
import com.garnomex.lib.base.track.ITrackHandler;
import com.garnomex.lib.base.track.TrackHandlerWrapper;
import com.garnomex.lib.base.track.entity.LogPb;
import com.garnomex.lib.base.utils.DialogUtils;
import com.garnomex.lib.base.utils.UIUtils;
import com.garnomex.lib.cmc.CMC;
import com.garnomex.lib.net.util.NetUtils2;
import com.garnomex.lib.net.util.UrlBuilder;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.frameworks.baselib.network.http.exception.HttpResponseException;
import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.Callback;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.sdk.bridge.annotation.BridgeContext;
import com.bytedance.sdk.bridge.annotation.BridgeMethod;
import com.bytedance.sdk.bridge.annotation.BridgeParam;
import com.bytedance.sdk.bridge.js.spec.JsBridgeContext;
import com.bytedance.sdk.bridge.js.spec.JsbridgeEventHelper;
import com.bytedance.sdk.bridge.model.BridgeResult;
import com.bytedance.sdk.bridge.model.IBridgeContext;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance per process, reached through getInstance, so its fields outlive any single page or
 * bridge context and are shared by every page that calls the bridge.
 */
public class AppBridgeModule {

    private static final String TAG = "AppBridgeModule";
    /**
     * Lazily created by getInstance and never replaced afterwards.
     */
    private static AppBridgeModule instance;

    /**
     * Authorizer for the latest app.thirdPartyAuth call. It is set to null at the start of each
     * call and again in each outcome of that call's listener.
     */
    public Authorizable authorizable;

    /**
     * Page config parsed by app.setConfig. It is null until that call and again after clearConfig,
     * and only its "showSharePanel" key is read in this class.
     */
    private JSONObject config;

    /**
     * Non-null while an app.getOpenId flow is pending; while it is set, further app.getOpenId
     * calls do nothing.
     */
    private WechatAuth wechatAuthorizer;
    /**
     * Performs the phone-code, login-with-code and account-credential requests; the bridge methods
     * only map its (code, msg, json) results to replies.
     */
    private AccountBridge accountHelper = new AccountBridge();
    /**
     * Callback for the pending real-name verification; set by startRealNameAuth and reset to null
     * once it has delivered a result.
     */
    private Function1<JSONObject, Unit> loginCallback = null;

    private AppBridgeModule() {

    }

    /**
     * Checks once without the lock and once under the class lock, so two threads racing on the
     * first call still end up sharing one instance.
     */
    public static AppBridgeModule getInstance() {
        if (instance == null) {
            synchronized (AppBridgeModule.class) {
                if (instance == null) {
                    instance = new AppBridgeModule();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the object parsed by the last successful app.setConfig, or null if there was none or
     * it was cleared.
     */
    public JSONObject getConfig() {
        return this.config;
    }

    /**
     * After this the share panel uses the default native sharing path again until a page sets a
     * new config.
     */
    public void clearConfig() {
        this.config = null;
    }

    /**
     * The work runs inside a TracedTask so that a throw while reading the session becomes an error
     * reply instead of leaving the page without an answer.
     */
    @BridgeMethod("app.getUserInfo")
    public void getUserInfo(@BridgeContext IBridgeContext context) {
        TracedTask.create(() -> replyUserInfo(context))
                .setExceptionListener(e -> replyUserInfoError(context, e))
                .execute();
    }

    /**
     * Reads the login flag and the current user session's id, name, token and avatar into one
     * object for the page.
     */
    private static void replyUserInfo(@BridgeContext IBridgeContext context) {
        JSONObject object = new JSONObject();
        try {
            object.put("isLogin", SessionManager.getInstance().isLogin());
            object.put("uid", SessionManager.getInstance().getUserSession().getUid());
            object.put("uname", SessionManager.getInstance().getUserSession().getUserName());
            object.put("session_key", SessionManager.getInstance().getUserSession().getToken());
            object.put("avatar", SessionManager.getInstance().getUserSession().getAvatar());
        } catch (JSONException ignored) {
        }
        context.callback(BridgeResult.Companion.createSuccessResult(object, ""));
    }

    private static void replyUserInfoError(@BridgeContext IBridgeContext context, Throwable e) {
        context.callback(BridgeResult.Companion.createErrorResult(e.getMessage(), null));
    }

    /**
     * Shares straight to one named platform without showing a panel; the page's answer comes from
     * the share callback in doShare, or from replyShareError if building or starting the share
     * throws.
     */
    @BridgeMethod("app.share")
    public void share(@BridgeContext IBridgeContext context,
                      @BridgeParam("platform") String platform,
                      @BridgeParam("title") String title,
                      @BridgeParam("desc") String desc,
                      @BridgeParam("image") String image,
                      @BridgeParam("url") String url) {
        TracedTask.create(() ->doShare(platform, url, image, title, desc, context))
                .setExceptionListener(e -> replyShareError(context, e))
                .execute();
    }

    /**
     * Chooses a share param from which fields are non-empty and starts the share; url decides
     * first, then image and text.
     */
    private void doShare(@BridgeParam("platform") String platform,
                         @BridgeParam("url") String url,
                         @BridgeParam("image") String image,
                         @BridgeParam("title") String title,
                         @BridgeParam("desc") String desc,
                         @BridgeContext IBridgeContext context) {
        SharePlatforms.Plat plat = new SharePlatforms.Plat(platform);
        IShareParam param;
        // With a url the share is a link. Without an image it becomes a text param whose url is
        // passed through ShareUrlHelper.appendUid; with an image the factory picks the param for
        // the given platform.
        if (!StringUtils.isEmpty(url)) {
            if (StringUtils.isEmpty(image)) {
                param = new ShareTextParam(title, desc, ShareUrlHelper.appendUid(url));
            } else {
                param = ShareParamFactory.createShareParam(title, desc, url, image, plat);
            }
        } else if ((StringUtils.isEmpty(title) && StringUtils.isEmpty(desc)) && !StringUtils.isEmpty(image)) {
            param = new ShareImageOnlyParam(new ShareImage(image));
        } else if (!StringUtils.isEmpty(image)) {
            param = new ShareTextWithImageParam(title, desc, new ShareImage(image));
        } else {
            // No url and no image leaves nothing to share, so the call ends here with an
            // invalid-parameter error and no share is started.
            context.callback(BridgeResult.Companion.createErrorResult("参数不合法", null));
            return;
        }

        // The fallback is built from the same platform and param as the main share and handed to
        // ShareAssist together with it.
        ShareAssist.with(context.getActivity())
                .fallback(ShareFallbackBuilder.build(context.getActivity(), plat, param))
                .with(param)
                .with(new ShareCallback() {
                    @Override
                    public void onSuccess(ShareResult result) {
                        // The page is answered before the copy-link toast, which only shows when
                        // the result reports the COPY_LINK platform.
                        context.callback(BridgeResult.Companion.createSuccessResult(null, "success"));
                        if (result != null && result.getPlat() == SharePlatforms.COPY_LINK) {
                            MyToast.show(context.getActivity(), context.getActivity().getString(R.string.copy_complate));
                        }
                    }

                    @Override
                    public void onError(ShareError shareError) {
                        // The page gets the numeric error code inside the message text, while the
                        // user sees the share error's own message as a toast.
                        context.callback(BridgeResult.Companion.createErrorResult("error " + shareError.getCode(), null));
                        MyToast.show(context.getActivity(), shareError.getMessage());
                    }

                    @Override
                    public void onCancel() {
                        // Cancellation is sent as an error with the text "cancel", so the page can
                        // tell it apart from the "error <code>" failures.
                        context.callback(BridgeResult.Companion.createErrorResult("cancel", null));
                    }
                })
                .platform(plat).share();


    }

    private static void replyShareError(@BridgeContext IBridgeContext context, Throwable e) {
        context.callback(BridgeResult.Companion.createErrorResult(e.getMessage(), null));
    }

    /**
     * Receives the whole parameter object rather than single fields, so it can read optional keys
     * such as log_params and the two flags.
     */
    @BridgeMethod("app.showSharePanel")
    public void showSharePanel(@BridgeContext IBridgeContext context, @BridgeParam("__all_params__") JSONObject params) {
        TracedTask.create(() -> showPanel(params, context))
                .setExceptionListener(e -> replyPanelError(context, e))
                .execute();
    }

    private void showPanel(@BridgeParam("__all_params__") JSONObject params, @BridgeContext IBridgeContext context) {
        // optString yields "" for a missing key, so absent fields reach the share code as empty
        // strings rather than null.
        final String title = params.optString("title");
        final String desc = params.optString("desc");
        final String image = params.optString("image");
        final String url = params.optString("url");
        // Both flags are true only for the exact string "1"; a value such as "true" leaves them
        // false.
        final boolean isPureImage = TextUtils.equals(params.optString("is_pure_image"), "1");
        final boolean hideCopyLink = TextUtils.equals(params.optString("hide_copy_link"), "1");
        // Custom mode holds only when a page earlier called app.setConfig with showSharePanel set
        // to "custom"; because the config lives on the singleton, it stays in force until
        // clearConfig or a new config.
        final boolean isCustom = config != null && "custom".equals(config.optString("showSharePanel"));

        // Runs when the user taps a platform in the panel. It returns true when the tap was
        // handled and false if building the event or starting the share threw.
        SharePlatformClickHandler platformClickHandler = new SharePlatformClickHandler() {
          @Override
          public boolean onPlatformClick(SharePlatforms.Plat plat) {
            try {
                JSONObject object = new JSONObject();
                object.put("platform", plat.getName());
                // In custom mode no native share starts: the page gets an app.onShare event
                // carrying the tapped platform name and does the sharing itself. The cast needs a
                // JsBridgeContext; any other context throws and the handler returns false.
                if (isCustom) {
                    // 自定义分享通道
                    JsbridgeEventHelper.INSTANCE.sendEvent("app.onShare", object, ((JsBridgeContext) context).getWebView());
                } else {
                    // The main param is image-aware and built for the tapped platform, while the
                    // fallback param is always built for WEIBO, whichever platform was tapped.
                    IShareParam shareParam = ShareParamFactory.createShareParamForPic(title, desc, url, image, isPureImage, plat);
                    IShareParam fallbackParam = ShareParamFactory.createShareParam(title, desc, url, image, SharePlatforms.WEIBO);
                    ShareAssist.with(context.getActivity())
                            .fallback(ShareFallbackBuilder.build(context.getActivity(), plat, fallbackParam))
                            .with(shareParam)
                            .with(new ShareCallback() {
                                @Override
                                public void onSuccess(ShareResult result) {
                                    // The success reply carries {"platform": name}, so the page
                                    // learns which channel was used.
                                    context.callback(BridgeResult.Companion.createSuccessResult(object, "success"));
                                    if (result != null && result.getPlat() == SharePlatforms.COPY_LINK) {
                                        MyToast.show(context.getActivity(), context.getActivity().getString(R.string.copy_complate));
                                    }
                                }

                                @Override
                                public void onError(ShareError shareError) {
                                    context.callback(BridgeResult.Companion.createErrorResult("error " + shareError.getCode(), null));
                                    MyToast.show(context.getActivity(), shareError.getMessage());
                                }

                                @Override
                                public void onCancel() {
                                    context.callback(BridgeResult.Companion.createErrorResult("cancel", null));
                                }
                            }).platform(plat).share();
                }
                return true;
            } catch (Exception e) {
                return false;
            }
          }
        };
        // The panel gets the platform grid as its first item and the page's log_params as extra
        // tracking params.
        ShareMenuBuilder menuBuilder = ShareMenuBuilder.create(context.getActivity())
                .setOnItemClickListener(platformClickHandler)
                .addItem(com.garnomex.commonbiz.menu.share.ShareMenuBuilder.create(context.getActivity()).build())
                .setExtraParams(params.optJSONObject("log_params"));

        // The copy-link row is added only when there is a url to copy and the page did not pass
        // hide_copy_link "1".
        if (!hideCopyLink && !TextUtils.isEmpty(url)) {
            menuBuilder.addItem(new MenuItemGroupBuilder(context.getActivity())
                    .addItemSpec(com.garnomex.commonbiz.menu.share.ShareMenuBuilder.copyItem).build());
        }
        menuBuilder.show((ITrackHandler) null);

        // In custom mode the call is answered right after the panel shows, since share results
        // reach the page as app.onShare events instead. In default mode this method sends nothing
        // itself; the answer waits for the share callback of a tapped platform.
        if (isCustom) {
            context.callback(BridgeResult.Companion.createSuccessResult(null, "success"));
        }
    }

    private static void replyPanelError(@BridgeContext IBridgeContext context, Throwable e) {
        context.callback(BridgeResult.Companion.createErrorResult(e.getMessage(), null));
    }

    /**
     * Sets the sharing details on the hosting page, with any throw turned into an error reply.
     */
    @BridgeMethod("app.setShareInfo")
    public void setShareInfo(@BridgeContext IBridgeContext context,
                             @BridgeParam("title") String title,
                             @BridgeParam("desc") String desc,
                             @BridgeParam("image") String image,
                             @BridgeParam("url") String url) {
        TracedTask.create(()-> setShareInfoOnActivity(context,title, desc, image,url))
                .setExceptionListener(e -> replySetShareInfoError(context, e))
                .execute();
    }

    private static void setShareInfoOnActivity(@BridgeContext IBridgeContext context,
                                               @BridgeParam("title") String title,
                                               @BridgeParam("desc") String desc,
                                               @BridgeParam("image") String image,
                                               @BridgeParam("url") String url) {
        // Only a host activity that implements WebJsCallback can take the share info; any other
        // host gets an error reply with no message.
        if (context.getActivity() instanceof WebJsCallback) {
            ((WebJsCallback)context.getActivity()).showDialog(title, desc, image, url);
            context.callback(BridgeResult.Companion.createSuccessResult(null, null));
        } else {
            context.callback(BridgeResult.Companion.createErrorResult(null, null));
        }
    }

    private static void replySetShareInfoError(@BridgeContext IBridgeContext context, Throwable e) {
        context.callback(BridgeResult.Companion.createErrorResult(e.getMessage(), null));
    }

    @BridgeMethod("app.openUrl")
    public void openUrl(@BridgeContext IBridgeContext context
            , @BridgeParam("url") String url
            , @BridgeParam("useWebView") boolean useWebView
            , @BridgeParam("__all_params__") JSONObject params) {
        // Any throw while opening the route, for example from parsing the url, is caught by the
        // task's listener and sent as an error.
        TracedTask.create(()-> {
            openRoute(context, url, useWebView, params);
        })
                .setExceptionListener(e -> replyOpenUrlError(context, e))
                .execute();
    }

    private void openRoute(@BridgeContext IBridgeContext context
            , @BridgeParam("url") String url
            , @BridgeParam("useWebView") boolean useWebView
            , @BridgeParam("__all_params__") JSONObject params) {
        // DeepLinkDispatcher2 decides whether the url matches a route. Tracking from the call's
        // "track" object is applied only on a hit; a miss replies with a route-not-matched error
        // and leaves tracking untouched.
        if (DeepLinkDispatcher2.openDeepLink(context.getActivity(), Uri.parse(url), useWebView)) {
            applyTrack(params);
            context.callback(BridgeResult.Companion.createSuccessResult(null, null));
        } else {
            context.callback(BridgeResult.Companion.createErrorResult("路由没命中", null));
        }
    }

    private static void replyOpenUrlError(@BridgeContext IBridgeContext context, Throwable e) {
        context.callback(BridgeResult.Companion.createErrorResult(e.getMessage(), null));
    }

    /**
     * Opens the url in a web view through IWebService. This code sends no success reply, only an
     * error reply if starting the page throws.
     */
    @BridgeMethod("app.openWebView")
    public void openWebView(@BridgeContext IBridgeContext context, @BridgeParam("url") String url) {
        TracedTask.create(()-> openWebViewPage(context, url))
                .setExceptionListener(e -> replyOpenWebViewError(context, e))
                .execute();

    }

    private static void openWebViewPage(@BridgeContext IBridgeContext context, @BridgeParam("url") String url) {
        CMC.getService(IWebService.class).startWebView(context.getActivity(), url);
    }

    private static void replyOpenWebViewError(@BridgeContext IBridgeContext context, Throwable e) {
        context.callback(BridgeResult.Companion.createErrorResult(e.getMessage(), null));
    }

    /**
     * Runs synchronously. params is a JSON string, and an empty one means no extra fields; for
     * example event "click" with params "{\"a\":1}" logs click with a=1.
     */
    @BridgeMethod("app.sendLogV3")
    public void sendLogV3(@BridgeContext IBridgeContext context, @BridgeParam("event") String event, @BridgeParam("params") String params) {
        try {
            Event ev = Event.create(event);
            if (!TextUtils.isEmpty(params)) {
                // Malformed params throw JSONException here, so the catch replies with an error
                // and nothing is logged.
                ev.addParams(new JSONObject(params));
            }
            // Page info is attached only when the host activity implements IPage.
            if (context.getActivity() instanceof IPage) {
                ev.addPageInfo((IPage) context.getActivity());
            }
            EventLogger.log(ev);
            context.callback(BridgeResult.Companion.createSuccessResult(null, null));
        } catch (JSONException e) {
            context.callback(BridgeResult.Companion.createErrorResult(e.getMessage(), null));
        }
    }

    /**
     * Replaces the whole config at once. Because parsing happens before the assignment, malformed
     * JSON leaves the previous config in place and only sends an error.
     */
    @BridgeMethod("app.setConfig")
    public void setConfig(@BridgeContext IBridgeContext context, @BridgeParam("config") String configStr) {
        try {
            this.config = new JSONObject(configStr);
            context.callback(BridgeResult.Companion.createSuccessResult(null, null));
        } catch (JSONException e) {
            context.callback(BridgeResult.Companion.createErrorResult(e.getMessage(), null));
        }
    }

    @BridgeMethod("app.toast")
    public void toast(@BridgeContext IBridgeContext context, @BridgeParam("text") String text) {
        // Catches Throwable, so any failure while showing the toast still produces an error reply.
        try {
            MyToast.show(context.getActivity(), text);
            context.callback(BridgeResult.Companion.createSuccessResult(null, null));
        } catch (Throwable e) {
            context.callback(BridgeResult.Companion.createErrorResult(e.getMessage(), null));
        }
    }

    /**
     * The page is told of success in onRequest before the local login state is reset; onFailure
     * replies with an error that has no message.
     */
    @BridgeMethod("app.logout")
    public void logout(@BridgeContext IBridgeContext context) {
        SessionManager.getInstance().logout(new SessionCallback() {
            @Override
            public void onRequest() {
                context.callback(BridgeResult.Companion.createSuccessResult(null, null));
                SessionManager.getInstance().resetLoginStates(context.getActivity());
            }

            @Override
            public void onFailure() {
                context.callback(BridgeResult.Companion.createErrorResult(null, null));
            }
        });
    }

    /**
     * Opens the login page and then watches the host's lifecycle, so the answer comes when the
     * user returns. A host that is not a FragmentActivity gets no observer and so no reply from
     * this code.
     */
    @BridgeMethod("app.login")
    public void login(@BridgeContext IBridgeContext context) {
        CMC.getService(IAccountService.class).goLoginPage(context.getActivity(), null);
        registerLoginObserver(context);
    }

    private void registerLoginObserver(IBridgeContext context) {
        Activity activity = context.getActivity();
        if (activity instanceof FragmentActivity) {
            Lifecycle lifecycle = ((FragmentActivity) activity).getLifecycle();
            lifecycle.addObserver(new LoginLifecycleObserver(context));
        }
    }

    /**
     * One-shot observer that reports the login state back to the page that called app.login, then
     * unregisters itself.
     */
    private class LoginLifecycleObserver implements LifecycleObserver {

        private boolean firstResume = true;
        private IBridgeContext bridgeContext;

        public LoginLifecycleObserver(IBridgeContext bridgeContext) {
            this.bridgeContext = bridgeContext;
        }

        /**
         * Adding an observer to a lifecycle that is already resumed delivers ON_RESUME at once, so
         * the first event comes from registration itself; the next one comes when the user returns
         * from the login page.
         */
        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        public void onResume() {
            // Skip the first resume; report the login state on a later one
            if (firstResume) {
                firstResume = false;
                return;
            }

            if (bridgeContext != null) {
                JSONObject object = new JSONObject();
                try {
                    // code is 1 when a session is logged in after the login page and 0 otherwise;
                    // cancelling login therefore still answers with a success result carrying code
                    // 0.
                    object.put("code", SessionManager.getInstance().isLogin() ? 1 : 0);
                } catch (Exception e) {

                }
                bridgeContext.callback(BridgeResult.Companion.createSuccessResult(object));

                // Removing itself makes the report happen once; later resumes of the same activity
                // send nothing more.
                if (null != bridgeContext.getActivity()) {
                    Lifecycle lifecycle = ((FragmentActivity) bridgeContext.getActivity()).getLifecycle();
                    lifecycle.removeObserver(this);
                }
            }
        }
    }

    @BridgeMethod("app.sendCode")
    public void sendCode(@BridgeContext IBridgeContext context
            , @BridgeParam("scenario") int scenario, @BridgeParam("phone") String phone) {
        // Requests a verification code for the phone and scenario, passing an empty string as the
        // fourth argument; the result is mapped by replySendCode.
        accountHelper.verifyCaptcha(context.getActivity(), phone, scenario, "", (code, msg, json) -> {
            replySendCode(context, code, msg, json);
        });
    }

    /**
     * A code equal to BridgeResult's SUCCESS value gives a success reply with json as data and msg
     * as message; any other code gives an error with msg and the same json. The three other
     * account reply helpers below use the same mapping.
     */
    private static void replySendCode(@BridgeContext IBridgeContext context, int code, String msg, JSONObject json) {
        context.callback(code == BridgeResult.CODE.SUCCESS.getValue()
                ? BridgeResult.Companion.createSuccessResult(json, msg)
                : BridgeResult.Companion.createErrorResult(msg, json));
    }

    @BridgeMethod("app.verifyCode")
    public void verifyCode(@BridgeContext IBridgeContext context, @BridgeParam("scenario") int scenario, @BridgeParam("code") String accountCode) {
        // Logs in with the code the user entered for the given scenario; the answer is mapped by
        // replyVerifyCode.
        accountHelper.loginWithCode(context.getActivity(), accountCode, scenario, (code, msg, json) -> {
            replyVerifyCode(context, code, msg, json);
        });
    }

    private static void replyVerifyCode(@BridgeContext IBridgeContext context, int code, String msg, JSONObject json) {
        context.callback(code == BridgeResult.CODE.SUCCESS.getValue()
                ? BridgeResult.Companion.createSuccessResult(json, msg)
                : BridgeResult.Companion.createErrorResult(msg, json));
    }

    /**
     * Answers with device, app and user identifiers drawn from the common log params; the passed
     * params string is not read.
     */
    @BridgeMethod("app.getAppInfo")
    public void getAppInfo(@BridgeContext IBridgeContext context, @BridgeParam("__all_params__") String params) {
        try {
            // BcyAppLog fills this map, and only the keys named below are copied into the reply.
            Map<String, String> info = new LinkedHashMap<>();
            BcyAppLog.putCommonParams(info, true);

            JSONObject object = new JSONObject();
            // A key missing from the map yields null, and JSONObject.put with a null value removes
            // the key, so absent entries are left out of the reply rather than sent as null.
            object.put("os_version", info.get("os_version"));
            object.put("version_code", info.get("version_code"));
            object.put("version_name", info.get("version_name"));
            object.put("device_id", info.get("device_id"));
            object.put("device_type", info.get("device_type"));
            object.put("device_platform", info.get("device_platform"));
            object.put("iid", info.get("iid"));
            object.put("channel", info.get("channel"));
            object.put("app_name", info.get("app_name"));
            object.put("aid", info.get("aid"));

            object.put("uid", SessionManager.getInstance().getUserSession().getUid());
            object.put("uuid", info.get("uuid"));
            object.put("openudid", info.get("openudid"));
            // The tablet flag is sent as the string "1" or "0", the same form app.fetch adds to
            // its query.
            object.put("is_android_pad", TabletDetector.isTablet() ? "1" : "0");

            context.callback(BridgeResult.Companion.createSuccessResult(object, "success"));
        } catch (Exception e) {
            context.callback(BridgeResult.Companion.createErrorResult(e.getMessage(), null));
        }
    }

    /**
     * Shows a two-button confirm dialog and answers when the user taps a button: code "1" for
     * confirm and "0" for cancel, both as success results.
     */
    @BridgeMethod("app.alert")
    public void alert(@BridgeContext IBridgeContext context, @BridgeParam("title") String title
            , @BridgeParam("message") String message
            , @BridgeParam("confirm_text") String confirmText
            , @BridgeParam("cancel_text") String cancelText) {
        try {
            ConfirmDialog dialog = new ConfirmDialog.Builder(context.getActivity())
                    .setTitleString(title)
                    .setDescString(message)
                    .setCancelString(cancelText)
                    .setActionString(confirmText)
                    .setCanceledOnTouchOutside(false)
                    .setActionClickListener(v -> {
                        replyAlertConfirm(context, v);
                    })
                    .setCancelClickListener(v -> {
                        replyAlertCancel(context, v);
                    }).create();

            DialogUtils.safeShow(dialog);
        } catch (Throwable e) {
            // A failure while building or showing the dialog is the only path that sends an error
            // from this method.
            context.callback(BridgeResult.Companion.createErrorResult(e.getMessage(), null));
        }
    }

    /**
     * The code is the string "1", not a number, so the page should compare it as text.
     */
    private static void replyAlertConfirm(@BridgeContext IBridgeContext context, View v) {
        JSONObject object = new JSONObject();
        try {
            object.put("code", "1");
        } catch (JSONException e) {

        }
        context.callback(BridgeResult.Companion.createSuccessResult(object, "success"));
    }

    private static void replyAlertCancel(@BridgeContext IBridgeContext context, View v) {
        JSONObject object = new JSONObject();
        try {
            object.put("code", "0");
        } catch (JSONException e) {

        }
        context.callback(BridgeResult.Companion.createSuccessResult(object, "success"));
    }

    /**
     * Performs an HTTP GET or POST for the page and replies with the body, the status code and a
     * log-id header.
     */
    @BridgeMethod("app.fetch")
    public void fetch(@BridgeContext IBridgeContext context
            , @BridgeParam("url") String url
            , @BridgeParam("method") String method
            , @BridgeParam("params") String paramsStr
            , @BridgeParam("data") String dataStr
            , @BridgeParam("header") String headers
            , @BridgeParam("needCommonParams") boolean needCommonParams) {
        try {
            // Each JSON string argument becomes an empty object when it is empty; malformed JSON
            // throws and falls to the outer catch as an error reply.
            JSONObject in = StringUtils.isEmpty(dataStr) ? new JSONObject() : new JSONObject(dataStr);
            JSONObject params = StringUtils.isEmpty(paramsStr) ? new JSONObject() : new JSONObject(paramsStr);
            JSONObject header = StringUtils.isEmpty(headers) ? new JSONObject() : new JSONObject(headers);
            // The tablet flag is added to the query on every call. For example params
            // "{\"page\":2}" on a phone puts page=2 and is_android_pad=0 into the built url.
            params.put("is_android_pad", TabletDetector.isTablet() ? "1" : "0");

            UrlBuilder builder = new UrlBuilder.Builder().addParamsFromJson(params).setBaseUrl(url).build();
            String need = builder.buildUrl(true, "UTF-8");

            Map<String, String> headMap = new HashMap<>();

            // Header values are read with getString, which turns a non-string value such as 5 into
            // "5".
            Iterator<String> keyIterator = header.keys();
            while (keyIterator.hasNext()) {
                String key = keyIterator.next();
                headMap.put(key, header.getString(key));
            }

            // A missing method means GET; the checks below ignore case, so "post" is treated as
            // POST.
            if (TextUtils.isEmpty(method)) method = "GET";

            Callback callback = new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, SsResponse<String> response) {
                    String res = response.body();
                    // Both branches send the body and status; only the success flag differs, 1 for
                    // a successful response and 0 otherwise.
                    if (response.isSuccessful()) {
                        replyFetchWithHeaders(context, res, 1, response.code(), buildResponseHeaders(response));
                    } else {
                        replyFetchWithHeaders(context, res, 0, response.code(), buildResponseHeaders(response));
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    // An HttpResponseException carries a status code, which is reported as a
                    // failed fetch with an empty response and no headers; any other failure
                    // becomes a plain error with its message.
                    if (t instanceof HttpResponseException) {
                        HttpResponseException responseException = (HttpResponseException) t;
                        replyFetch(context, "", 0, responseException.getStatusCode());
                    } else {
                        context.callback(BridgeResult.Companion.createErrorResult(t.getMessage()));
                    }
                }
            };

            // The form post is chosen only when some header value equals exactly
            // "application/x-www-form-urlencoded", whatever its key; a value with ";
            // charset=UTF-8" appended takes the JSON path. The form path sends the raw data
            // string, the JSON path the parsed object.
            if ("POST".equalsIgnoreCase(method)) {
                if (headMap.containsValue("application/x-www-form-urlencoded"))
                    ApiRequestHelper.postForm(need, dataStr, headMap, callback);
                else
                    ApiRequestHelper.postJson(need, in, headMap, callback);
            } else if ("GET".equalsIgnoreCase(method)) {
                // needCommonParams is passed on only for GET requests; POST calls ignore it.
                ApiRequestHelper.getWithFlag(need, needCommonParams, headMap, callback);
            } else {
                // Methods other than GET and POST, for example PUT, are rejected without any
                // request being sent.
                context.callback(BridgeResult.Companion.createErrorResult("method only support POST or GET"));
            }
        } catch (Exception e) {
            context.callback(BridgeResult.Companion.createErrorResult(e.getMessage(), null));
        }
    }

    /**
     * Applies the call's tracking, then hands the code to the push service as if it came from a
     * push. No reply is sent by this code.
     */
    @BridgeMethod("app.openCode")
    public void openCode(@BridgeContext IBridgeContext context, @BridgeParam("code") String code, @BridgeParam("__all_params__") JSONObject params) {
        applyTrack(params);
        CMC.getService(IPushService.class).handlePush(context.getActivity(), code, null);
    }

    @BridgeMethod("app.unregisterStart")
    public void unregisterStart(@BridgeContext IBridgeContext context, @BridgeParam("id_url_1") String idUrl1
            , @BridgeParam("id_url_2") String idUrl2
            , @BridgeParam("apply_url") String applyUrl
            , @BridgeParam("ticket") String ticket) {
        // Passes both id urls, the apply url and the ticket to AccountBridge.updateCredential; the
        // answer is mapped by replyUnregisterStart.
        accountHelper.updateCredential(context.getActivity(), idUrl1, idUrl2, applyUrl, ticket, (code, msg, json) -> {
            replyUnregisterStart(context, code, msg, json);
        });
    }

    private static void replyUnregisterStart(@BridgeContext IBridgeContext context, int code, String msg, JSONObject json) {
        context.callback(code == BridgeResult.CODE.SUCCESS.getValue()
                ? BridgeResult.Companion.createSuccessResult(json, msg)
                : BridgeResult.Companion.createErrorResult(msg, json));
    }

    @BridgeMethod("app.unregisterConfirm")
    public void unregisterConfirm(@BridgeContext IBridgeContext context, @BridgeParam("type") boolean type) {
        // Passes the boolean type to AccountBridge.logoutAccount; the answer is mapped by
        // replyUnregisterConfirm.
        accountHelper.logoutAccount(context.getActivity(), type, (code, msg, json) -> {
            replyUnregisterConfirm(context, code, msg, json);
        });
    }

    private static void replyUnregisterConfirm(@BridgeContext IBridgeContext context, int code, String msg, JSONObject json) {
        context.callback(code == BridgeResult.CODE.SUCCESS.getValue()
                ? BridgeResult.Companion.createSuccessResult(json, msg)
                : BridgeResult.Companion.createErrorResult(msg, json));
    }

    @BridgeMethod("app.getOpenId")
    public void getWechatOpenId(@BridgeContext IBridgeContext context) {
        // Only the first call of a pending flow builds an authorizer and attaches the listener;
        // each of the listener's outcomes sets the field back to null so a later call can start
        // again.
        if (wechatAuthorizer == null) {
            wechatAuthorizer = new WechatAuth(App.context());

            //执行微信登录
            Logger.i(TAG, "getWechatOpenId");
            wechatAuthorizer.setListener(new AuthListener() {
                @Override
                public void onAuthSuccess(AuthResult result) {
                    Logger.i(TAG, "authorize onSuccess " + result.getAuthCode());

                    // Exchanges the auth code for an openid, which is sent to the page as
                    // {"openid": id}.
                    WechatAuth.fetchAccessToken(result.getAuthCode(), new WechatAuth.TokenCallback() {
                        @Override
                        public void onSuccess(String openId) {
                            try {
                                JSONObject object = new JSONObject();
                                object.put("openid", openId);
                                context.callback(BridgeResult.Companion.createSuccessResult(object));
                                Logger.i(TAG, "getOpenId onSuccess " + openId);
                            } catch (Exception e) {
                                context.callback(BridgeResult.Companion.createErrorResult(e.getMessage()));
                                Logger.i(TAG, "getOpenId onFailure " + e.getMessage());
                            }
                        }

                        @Override
                        public void onFailure2(Throwable t) {
                            context.callback(BridgeResult.Companion.createErrorResult(t.getMessage()));
                            Logger.i(TAG, "getOpenId onFailure " + t.getMessage());
                        }
                    });
                    // Cleared as soon as the token exchange starts rather than when it ends, so a
                    // new app.getOpenId can begin while the exchange is still pending.
                    wechatAuthorizer = null;
                }

                @Override
                public void onAuthError(AuthError error) {
                    Logger.i(TAG, "authorize onError " + error.getMessage());
                    context.callback(BridgeResult.Companion.createErrorResult(error.getMessage()));
                    wechatAuthorizer = null;
                }

                @Override
                public void onAuthCancel() {
                    Logger.i(TAG, "authorize onCancel");
                    context.callback(BridgeResult.Companion.createErrorResult("canceled"));
                    wechatAuthorizer = null;
                }
            });
        }
    }

    /**
     * Used by the failure path, which has no response and therefore no headers to report.
     */
    private void replyFetch(IBridgeContext context, String res, int code, int statusCode) {
        replyFetchWithHeaders(context, res, code, statusCode, null);
    }

    /**
     * Builds the fetch reply. Code 0 sends an error whose data has an empty response and the
     * status; code 1 sends a success whose response is the body parsed as a JSON object. Any other
     * code sends nothing.
     */
    private void replyFetchWithHeaders(IBridgeContext context, String res, int code, int statusCode, JSONObject headers) {
        try {
            if (code == 0) {
                final JSONObject object = new JSONObject();
                object.put("response", "");
                object.put("status", statusCode);
                object.put("code", 0);
                // A null headers argument removes the key, so replies from replyFetch have no
                // "headers" entry.
                object.put("headers", headers);
                context.callback(BridgeResult.Companion.createErrorResult(null, object));
            } else if (code == 1) {
                final JSONObject object = new JSONObject();
                // A body that is not a JSON object, such as "[1]" or plain text, makes this throw,
                // and the catch answers with the parse error instead of the body.
                object.put("response", new JSONObject(res));
                object.put("status", statusCode);
                object.put("code", 1);
                object.put("headers", headers);
                context.callback(BridgeResult.Companion.createSuccessResult(object, null));
            }
        } catch (Exception e) {
            context.callback(BridgeResult.Companion.createErrorResult(e.getMessage(), null));
        }
    }

    /**
     * The reply headers hold only X-Tt-Logid, read from the response through NetUtils2; null is
     * returned if the put fails.
     */
    private JSONObject buildResponseHeaders(SsResponse<?> response) {
        try {
            final JSONObject headers = new JSONObject();
            headers.put("X-Tt-Logid", NetUtils2.getLogId(response));
            return headers;
        } catch (JSONException ignore) {
        }
        return null;
    }

    /**
     * Sets the entrance used by later tracking from the call's "track" object. For example
     * {"track":{"position":"home","request_id":"r1","k":"v"}} sets entrance "home", and each
     * handled event gets k=v plus a log object with request id "r1".
     */
    private void applyTrack(JSONObject params) {
        if (params != null) {
            try {
                // A missing or non-object "track" throws JSONException, which is printed and
                // leaves the entrance unchanged.
                final JSONObject track = params.getJSONObject("track");
                final String entrance = track.has("position") ? track.getString("position") : null;
                final String requestId = track.has("request_id") ? track.getString("request_id") : null;
                // Both keys are removed so they are not copied into event params; they go to the
                // entrance and the log object instead. The removal changes the caller's params
                // object as well.
                track.remove("position");
                track.remove("request_id");
                EntranceManager.getInstance().setEntrance(entrance, new TrackHandlerWrapper() {
                    @Override
                    public void handleTrackEvent(Event event) {
                        event.addParams(track);
                        event.addLogObj(LogPb.create().setRequestId(requestId));
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Prepares a third-party authorization for the named platform; the page is answered from the
     * listener with the auth code, token and the platform's numeric app id.
     */
    @BridgeMethod("app.thirdPartyAuth")
    public void thirdPartyAuth(@BridgeContext IBridgeContext context, @BridgeParam("__all_params__") JSONObject params) {
        authorizable = null;
        final String platform = params.optString("platform");
        // 获取对应platform code
        int appId = 0;
        AuthPlatform platformAuth = null;
        // Only "weixin", "qzone_sns" and "sina_weibo" are recognized; any other value, including a
        // missing one read as "", ends with "platform invalid".
        switch (platform) {
            case "weixin":
                platformAuth = AuthPlatform.PLAT_WECHAT;
                appId = 374;
                break;
            case "qzone_sns":
                platformAuth = AuthPlatform.PLAT_QQ;
                appId = 342;
                break;
            case "sina_weibo":
                platformAuth = AuthPlatform.PLAT_WEIBO;
                appId = 343;
                break;

        }
        if (platformAuth == null) {
            context.callback(BridgeResult.Companion.createErrorResult("platform invalid"));
            return;
        }

        // The lambda-free anonymous listener below needs effectively final copies of the values
        // chosen in the switch.
        final int platformAppId = appId;
        final AuthPlatform finalPlatformAuth = platformAuth;
        AuthListener authListener = new AuthListener() {
            @Override
            public void onAuthSuccess(AuthResult result) {
                JSONObject json = new JSONObject();
                try {
                    json.put("code", result.getAuthCode());
                    json.put("platform", platform);
                    json.put("access_token", result.getToken());
                    // expires_in is sent only when the expire time is positive, so a zero or
                    // negative value leaves the key out.
                    if (result.getExpireTime() > 0) {
                        json.put("expires_in", result.getExpireTime());
                    }
                    // The numeric id paired with the platform in the switch is sent as a string.
                    json.put("platform_app_id", String.valueOf(platformAppId));
                    context.callback(BridgeResult.Companion.createSuccessResult(json, null));
                    authorizable = null;
                } catch (JSONException e) {
                    context.callback(BridgeResult.Companion.createErrorResult(e.getLocalizedMessage()));
                    authorizable = null;
                }
            }

            @Override
            public void onAuthError(AuthError error) {
                context.callback(BridgeResult.Companion.createErrorResult(error.getReadableMessage()));
                authorizable = null;
            }

            @Override
            public void onAuthCancel() {
                context.callback(BridgeResult.Companion.createErrorResult("auth cancel"));
                authorizable = null;
            }
        };

        // The listener is attached only when the factory returns an authorizer; if it returns
        // null, this code sends no reply.
        authorizable = AuthPlatform.getAuthorizable(context.getActivity(), finalPlatformAuth);
        if (authorizable != null) {
            authorizable.setListener(authListener);
        }
    }

    /**
     * Stores, reads or deletes a string under a key in the KV namespace "kv_jsb", which all three
     * actions share.
     */
    @BridgeMethod("app.localStorage")
    public void localStorage(@BridgeContext IBridgeContext context, @BridgeParam("__all_params__") JSONObject params) {
        String action = params.optString("action");
        String key = params.optString("key");
        String value = params.optString("value");
        // The key is checked before the action, so an empty key is reported even when the action
        // is also invalid.
        if (TextUtils.isEmpty(key)) {
            context.callback(BridgeResult.Companion.createErrorResult("key is empty"));
            return;
        }

        switch (action) {
            case "set":
                // set rejects an empty value, so clearing an entry has to go through "delete".
                if (TextUtils.isEmpty(value)) {
                    context.callback(BridgeResult.Companion.createErrorResult("value is empty"));
                    return;
                }

                KV.withID("kv_jsb").put(key, value);
                context.callback(BridgeResult.Companion.createSuccessResult());
                break;
            case "get":
                String v = KV.withID("kv_jsb").getString(key);
                try {
                    JSONObject object = new JSONObject();
                    // The value read for the key is wrapped as {"value": v}.
                    object.put("value", v);
                    context.callback(BridgeResult.Companion.createSuccessResult(object));
                } catch (Exception e) {
                    context.callback(BridgeResult.Companion.createErrorResult(e.getMessage()));
                }
                break;
            case "delete":
                KV.withID("kv_jsb").remove(key);
                context.callback(BridgeResult.Companion.createSuccessResult());
                break;
            // A missing action arrives as "" from optString and lands here with "action invalid".
            default:
                context.callback(BridgeResult.Companion.createErrorResult("action invalid"));
                break;
        }
    }

    @BridgeMethod("app.realNameAuth")
    public void realNameAuth(@BridgeContext IBridgeContext context, @BridgeParam("__all_params__") JSONObject params) {
        // Any throw while starting verification is turned into an error reply by the task's
        // listener.
        TracedTask.create(() -> startRealNameAuth(params, context))
                .setExceptionListener(e -> replyRealNameError(context, e))
                .execute();
    }

    /**
     * Starts real-name verification for a scene and answers with the verifier's result wrapped as
     * {"result": ...}.
     */
    private void startRealNameAuth(@BridgeParam("__all_params__") JSONObject params, @BridgeContext IBridgeContext context) {
        final String scene = params.optString("scene");
        // The scene is required; an empty or missing one ends the call before any verifier starts.
        if (TextUtils.isEmpty(scene)) {
            context.callback(BridgeResult.Companion.createErrorResult("scene is empty", null));
            return;
        }

            loginCallback = new Function1<JSONObject, Unit>() {
                @Override
                public Unit invoke(JSONObject jsonObject) {
                    try {
                        JSONObject object = new JSONObject();
                        object.put("result", jsonObject);
                        context.callback(BridgeResult.Companion.createSuccessResult(object, null));
                    } catch (JSONException e) {
                        context.callback(BridgeResult.Companion.createErrorResult(e.getMessage(), null));
                    }
                    // The field is cleared after one delivery, so it holds a callback only while a
                    // verification is pending.
                    loginCallback = null;
                    return null;
                }
            };

        // The callback stored in the field above is the one handed to CertVerifier, so the reply
        // comes when it is invoked.
        CertVerifier.startVerify(scene, context.getActivity(), loginCallback);
    }

    private static void replyRealNameError(@BridgeContext IBridgeContext context, Throwable e) {
        context.callback(BridgeResult.Companion.createErrorResult(e.getMessage(), null));
    }

    /**
     * Tells the page how much bottom space native navigation takes: 0 inside WebActivity,
     * otherwise the default nav height converted from pixels through UIUtils.px2dip.
     */
    @BridgeMethod("app.getBottomNavInfo")
    public void getBottomNavInfo(@BridgeContext IBridgeContext context) {
        try {
            JSONObject json = new JSONObject();
            if (context.getActivity() instanceof WebActivity) {
                json.put("height", 0);
            } else {
                int height = App.context().getResources().getDimensionPixelSize(R.dimen.default_bottom_nav_height);
                json.put("height", UIUtils.px2dip(height, context.getActivity()));
            }

            context.callback(BridgeResult.Companion.createSuccessResult(json));
        } catch (Exception e) {
            context.callback(BridgeResult.Companion.createErrorResult(e.getMessage()));
        }
    }

}
