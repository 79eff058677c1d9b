/*
 * Exposes methods that JavaScript in a web page calls to save an image, record page details, open
 * a share menu and set a bridge flag. The host sets default share parameters with setShareParams
 * before onShare runs. The ShareInfo stored by setPageInfo later decides whether a platform click
 * is logged as a game share. The Context is held weakly, so downloadImage, its success and failure
 * callbacks and onShare all stop once it has been collected. UI work in onShare and share is
 * posted to a main-looper Handler, and isNeedBridge and getPageInfo expose the stored state to the
 * host.
 */
package com.calvito.bcywebview.biz.detail.share.bridge;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import androidx.core.content.ContextCompat;

import com.calvito.bcywebview.base.applog.logger.AppLogger;
import com.calvito.bcywebview.base.applog.logobject.action.ShareObject;
import com.calvito.bcywebview.biz.menu.PostMenuBuilder;
import com.calvito.bcywebview.utils.storage.StoragePaths;
import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.dialog.DownloadProgressDialog;
import com.garnomex.commonbiz.menu.MenuDialogBuilder;
import com.garnomex.commonbiz.menu.share.ShareFallbackBuilder;
import com.garnomex.commonbiz.menu.share.ShareMenuBuilder;
import com.garnomex.commonbiz.menu.share.SharePlatformClickHandler;
import com.garnomex.commonbiz.service.web.IWebService;
import com.garnomex.commonbiz.share.ShareAssist;
import com.garnomex.commonbiz.share.base.ShareParamFactory;
import com.garnomex.commonbiz.share.param.ShareImage;
import com.garnomex.commonbiz.share.param.ShareTextWithImageParam;
import com.garnomex.commonbiz.share.platforms.SharePlatforms;
import com.garnomex.commonbiz.text.TextUtils2;
import com.garnomex.design.toast.MyToast;
import com.garnomex.imageloader.NoOpImageDownloadListener;
import com.garnomex.imageloader.XImageLoader;
import com.garnomex.lib.base.track.ITrackHandler;
import com.garnomex.lib.base.utils.BCYGson;
import com.garnomex.lib.base.utils.DialogUtils;
import com.garnomex.lib.cmc.CMC;
import com.bytedance.common.utility.Logger;
import com.bytedance.framwork.core.monitor.MonitorUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ShareWebBridge {
    private static final String MONITOR_TAG = "bcy_webview_monitor";
    private Handler handler;
    private static final String TAG = "a";
    /**
     * Weak, so this bridge does not itself keep the Context from being collected; every read must
     * allow get() to return null.
     */
    private WeakReference<Context> contextRef;
    /**
     * Recreated on each downloadImage call; the download listener reads this field to report
     * progress and to dismiss the dialog.
     */
    private DownloadProgressDialog loadingDialog;
    /**
     * Stays null until setPageInfo parses valid JSON; a later parse failure keeps the previous
     * value.
     */
    private ShareInfo pageInfo;
    /**
     * Defaults used by onShare; page JSON may override the link, title and image, but the content
     * always comes from here.
     */
    private ShareTextWithImageParam shareParams;
    /**
     * Written only by needBridge; stays false until a JSON object with a boolean "need" arrives.
     */
    private boolean needBridge;


    public ShareWebBridge(Context context) {
        contextRef = new WeakReference<Context>(context);
        handler = new Handler(Looper.getMainLooper());
    }

    public void setShareParams(ShareTextWithImageParam shareParams) {
        this.shareParams = shareParams;
    }


    /**
     * param1 must be a JSON object with a "url" key; param2 is ignored. Bad JSON or a missing key
     * throws before any dialog is shown, and the outer catch only prints it.
     */
    @JavascriptInterface
    public void downloadImage(String param1, String param2) {
        try {
            MonitorUtils.monitorStatusRate(MONITOR_TAG, 10001, null);
            final Context context = contextRef.get();
            if (context == null) {
                return;
            }
            // Without write permission it only shows a toast and returns; no permission request is
            // made here.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                MyToast.show(context, context.getString(R.string.vailed_permission));
                return;
            }
            JSONObject json = new JSONObject(param1);
            final String imageUrl = json.getString("url");
            loadingDialog = new DownloadProgressDialog(context, R.style.Dialog);
            DialogUtils.safeShow(loadingDialog);
            loadingDialog.setProgressPercent(0);
            // The target file is derived from the URL, and onSuccess derives the same path again
            // to tell the media scanner about it.
            XImageLoader.getInstance().downloadImage(imageUrl, StoragePaths.getImageFile(imageUrl), new NoOpImageDownloadListener() {
                @Override
                public void onSuccess(File file) {
                    Context context = contextRef.get();
                    if (context == null) {
                        return;
                    }
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    // Sends the saved file's URI to the media scanner so the image becomes visible
                    // to gallery apps.
                    Intent localIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                    Uri localUri = Uri.fromFile(StoragePaths.getImageFile(imageUrl));
                    localIntent.setData(localUri);
                    context.sendBroadcast(localIntent);
                    MyToast.show(context, context.getString(R.string.pic_saved));
                }

                @Override
                public void onProgress(float progress) {
                    // Multiplies by 99 and truncates, so 0.5 shows as 49 and 1.0 as 99; the bar
                    // never reaches 100 before onSuccess dismisses it.
                    loadingDialog.setProgressPercent((int) (progress * 99));
                }

                @Override
                public void onFailed(String uri, Throwable cause) {
                    super.onFailed(uri, cause);
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    Context context = contextRef.get();
                    if (context != null) {
                        MyToast.show(context, context.getString(R.string.fail_to_download));
                    }
                    Logger.e(TAG, "download image error -> " + uri + "," + cause.getMessage());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 此方法同步的
     */
    @JavascriptInterface
    public void setPageInfo(String param1, String param2) {
        MonitorUtils.monitorStatusRate(MONITOR_TAG, 10002, null);
        try {
            // Malformed JSON is only logged. Keys missing from the JSON leave their fields null,
            // so click logging needs shareType to be exactly "game".
            pageInfo = BCYGson.get().fromJson(param1, ShareInfo.class);
        } catch (Exception e) {
            Logger.d(TAG, "setPageInfo", e);
        }
    }

    /**
     * 此方法同步的
     */
    @JavascriptInterface
    public void onShare(final String param1, String param2) {
        MonitorUtils.monitorStatusRate(MONITOR_TAG, 10003, null);
        // Filled only when the page supplies weibo, qq and timeline texts; read later when a
        // platform is clicked.
        final Map<SharePlatforms.Plat, String> platformContents = new HashMap<SharePlatforms.Plat, String>();
        ShareTextWithImageParam share_ = null;
        try {
            JSONObject share = new JSONObject(param1);
            String url = shareParams.getLink();
            String title = shareParams.getTitle();
            String img = shareParams.getImageUrl();
            // Each of these keys is optional; a key whose value is not an object throws and sends
            // the whole call to the fallback.
            JSONObject common = share.has("common") ? share.getJSONObject("common") : null;
            JSONObject qq = share.has("qq") ? share.getJSONObject("qq") : null;
            JSONObject timeLine = share.has("timeline") ? share.getJSONObject("timeline") : null;
            JSONObject weibo = share.has("weibo") ? share.getJSONObject("weibo") : null;
            // Fields are overridden one by one: {"common":{"title":"T"}} uses title T but keeps
            // the default link and image.
            if (common != null) {
                url = common.has("link") ? common.getString("link") : shareParams.getLink();
                title = common.has("title") ? common.getString("title") : shareParams.getTitle();
                img = common.has("pic") ? common.getString("pic") : shareParams.getImageUrl();
            }
            // All three objects must be present; if only "qq" is given, no per-platform text is
            // used. An object without "content" throws, and the entries added before it stay in
            // the map.
            if (weibo != null && qq != null && timeLine != null) {
                platformContents.put(SharePlatforms.WEIBO, weibo.getString("content"));
                platformContents.put(SharePlatforms.QQ, qq.getString("content"));
                platformContents.put(SharePlatforms.MOMENT, timeLine.getString("content"));
            }
            share_ = new ShareTextWithImageParam(title, shareParams.getContent(), url, new ShareImage(img));
        } catch (Exception e) {
            // Any failure here, including a null shareParams, falls back to the unchanged
            // defaults.
            share_ = shareParams;
        }
        final ShareTextWithImageParam share = share_;
        final Context context = contextRef.get();
        // When shareParams is null, reading it above throws, the catch sets share to null, and the
        // method returns here without a menu.
        if (context == null || share == null) {
            return;
        }
        SharePlatformClickHandler clickHandler = new SharePlatformClickHandler() {
            @Override
            public boolean onPlatformClick(SharePlatforms.Plat plats) {
                // Logs a share event only on pages reported as "game", and never for copy-link.
                if (pageInfo != null && TextUtils2.isNonEmptyEqual("game", pageInfo.shareType)
                        && !SharePlatforms.COPY_LINK.equals(plats)) {
                    ShareObject object = new ShareObject("other", pageInfo.currentPage, "", "", "", plats.getName());
                    object.setGame_name(pageInfo.gameName);
                    AppLogger.logEvent("share", object);
                }
                // Builds a parameter for the clicked platform plus a Weibo variant that
                // ShareFallbackBuilder receives as the fallback.
                ShareTextWithImageParam shareObj = (ShareTextWithImageParam) ShareParamFactory.createShareParam(share.getTitle(), share.getContent(),
                        share.getLink(), share.getImageUrl(), plats);
                ShareTextWithImageParam shareWB = (ShareTextWithImageParam) ShareParamFactory.createShareParam(share.getTitle(), share.getContent(),
                        share.getLink(), share.getImageUrl(), SharePlatforms.WEIBO);
                String content = platformContents.get(plats);
                // Page text replaces the content only for platforms that have an entry; the others
                // keep the content from share.
                if (!TextUtils.isEmpty(content)) {
                    shareObj.setContent(content);
                    shareWB.setContent(content);
                }
                // The cast requires the bridge's Context to be an Activity; any other Context
                // throws here.
                ShareAssist.with((Activity) context)
                        .with(shareObj)
                        .fallback(ShareFallbackBuilder.build(context, plats, shareWB))
                        .platform(plats)
                        .share();
                return true;
            }
        };
        // JavascriptInterface methods are called off the main thread, so the menu is built and
        // shown on the main looper. It combines the click handler, the share platform items and
        // the post menu items.
        handler.post(() -> {
            MenuDialogBuilder.create(context)
                    .addItem(clickHandler)
                    .addItems(ShareMenuBuilder.create(context)
                            .build())
                    .addItems(PostMenuBuilder.create(context)
                            .build())
                    .show((ITrackHandler) null);
        });
    }

    @JavascriptInterface
    public void needBridge(String param1, String param2) {
        MonitorUtils.monitorStatusRate(MONITOR_TAG, 10004, null);
        try {
            JSONObject json = new JSONObject(param1);
            // Needs a boolean "need"; a missing key or a non-boolean value throws, is printed, and
            // leaves the previous flag.
            needBridge = json.getBoolean("need");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void share(final String param1, String param2) {
        MonitorUtils.monitorStatusRate(MONITOR_TAG, 10005, null);
        try {
            final Context context = getContext();
            // open the share page on the main thread
            handler.post(() -> {
                openShare(context);
            });
        } catch (Exception e) {
            Logger.d(TAG, "share", e);
        }
    }

    /**
     * Looks up IWebService through CMC and passes the Context on to goShare.
     */
    private static void openShare(Context context) {
        CMC.getService(IWebService.class).goShare(context);
    }

    /**
     * Returns null both when no reference exists and when the Context has been collected.
     */
    private Context getContext() {
        if (contextRef == null || contextRef.get() == null) {
            return null;
        }
        return contextRef.get();
    }

    public String getPlatformName() {
        // Fixed platform identifier returned to whoever asks for it.
        return "BcyAndroid";
    }

    public boolean isNeedBridge() {
        return needBridge;
    }

    public ShareInfo getPageInfo() {
        return pageInfo;
    }

}
