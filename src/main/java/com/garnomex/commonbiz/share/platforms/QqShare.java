/*
 * Shares text links, text-with-image links and single images to the QQ app through the Tencent
 * SDK, and reports outcomes to a ShareCallback. share checks that the QQ package is present, then
 * picks a path by the parameter's runtime type. Image paths first resolve the image on an io
 * thread and continue on the main thread. Every path ends in doShare, which stores a fresh
 * QqUiListener in the listener field so that handleIntent can pass the SDK's returned result data
 * to the latest share's callback. release frees the Tencent instance and nulls it, so it must come
 * after the last share.
 */
package com.garnomex.commonbiz.share.platforms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.garnomex.commonbiz.share.R;
import com.garnomex.commonbiz.share.base.ShareAction;
import com.garnomex.commonbiz.share.base.ShareCallback;
import com.garnomex.commonbiz.share.base.ShareError;
import com.garnomex.commonbiz.share.base.ShareResult;
import com.garnomex.commonbiz.share.param.IShareParam;
import com.garnomex.commonbiz.share.param.ShareImage;
import com.garnomex.commonbiz.share.param.ShareImageOnlyParam;
import com.garnomex.commonbiz.share.param.ShareTextParam;
import com.garnomex.commonbiz.share.param.ShareTextWithImageParam;
import com.garnomex.commonbiz.share.util.ShareImageUtil;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.tencent.connect.share.QQShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * An adapter for sharing to QQ platform.
 */
public class QqShare implements ShareAction {
    /**
     * Passed to each PatchProxy.proxy call in the outer class; while the proxy result reports
     * isSupported, the method body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Built by the factory for SharePlatforms.QQ from the application context rather than the
     * passed context, and set to null by release.
     */
    private Tencent tencent;
    /**
     * Holds the listener of the most recent doShare call; a second share before the first result
     * arrives replaces it. Null until the first share reaches doShare.
     */
    private QqUiListener listener;

    /**
     * The cast assumes the factory returns a Tencent for SharePlatforms.QQ; any other type throws
     * ClassCastException here.
     */
    public QqShare(Context context) {
        tencent = (Tencent) ShareApiFactory.getInstance().createApi(context.getApplicationContext(), SharePlatforms.QQ);
    }

    /**
     * If QQ is missing, the callback gets an error with the localized not-installed message and
     * nothing is shared. Otherwise onSuccess fires at once, before dispatch, and the listener may
     * report again later. ShareTextWithImageParam is tested first, so a param matching more than
     * one type takes the image-text path; a param of none of the three types is dropped after
     * onSuccess.
     */
    @Override
    public void share(Activity activity, IShareParam param, ShareCallback callback) {
        if (PatchProxy.proxy(new Object[]{activity, param, callback}, this, changeQuickRedirect, false, 20610).isSupported) {
            return;
        }
        if (!isInstalled(activity)) {
            String message = activity.getString(R.string.share_platform_not_installed);
            if (callback != null) {
                callback.onError(new ShareError(message));
            }
            return;
        } else {
            if (callback != null) {
                callback.onSuccess(new ShareResult(SharePlatforms.QQ));
            }
        }
        if (param instanceof ShareTextWithImageParam) {
            shareImageText(activity, (ShareTextWithImageParam) param, callback);
        } else if (param instanceof ShareImageOnlyParam) {
            shareImage(activity, (ShareImageOnlyParam) param, callback);
        } else if (param instanceof ShareTextParam) {
            ShareTextParam textParam = (ShareTextParam) param;
            shareLink(activity, textParam.getTitle(), textParam.getContent(), textParam.getLink(), callback);
        }
    }

    /**
     * Must receive the Intent delivered back to the Activity after QQ returns;
     * Tencent.handleResultData gets the stored listener, which is null if no share has reached
     * doShare yet.
     */
    @Override
    public void handleIntent(Intent intent) {
        if (PatchProxy.proxy(new Object[]{intent}, this, changeQuickRedirect, false, 20611).isSupported) {
            return;
        }
        Tencent.handleResultData(intent, listener);
    }

    /**
     * Returns true only when the package lookup yields a non-null PackageInfo; a missing
     * PackageManager or a NameNotFoundException both give false.
     */
    @Override
    public boolean isInstalled(Context context) {
        // A patched result replaces the lookup and is unboxed directly.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 20608);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            return false;
        }
        PackageInfo info = null;
        try {
            info = getPackageInfoSafe(pm, "com.tencent.mobileqq", 256);
        } catch (PackageManager.NameNotFoundException e) {
            // not installed
        }
        // The PackageInfo contents are not read; only its presence matters.
        return !(info == null);
    }

    /**
     * A second call finds tencent null and does nothing.
     */
    @Override
    public void release() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20620).isSupported) {
            return;
        }
        if (tencent != null) {
            tencent.releaseResource();
            tencent = null;
        }
    }

    /**
     * Keeps resolveImageSource off the main thread and switches back to it before calling the SDK.
     * An exception thrown inside create, including one from resolution, reaches the error consumer
     * and becomes ShareError.imageError instead of reaching the SDK.
     */
    private void shareImageText(Activity activity, ShareTextWithImageParam param, ShareCallback callback) {
        if (PatchProxy.proxy(new Object[]{activity, param, callback}, this, changeQuickRedirect, false, 20618).isSupported) {
            return;
        }
        Observable.create((ObservableOnSubscribe<String>) e -> {
                    e.onNext(ShareImageUtil.resolveImageSource(activity, param.getImage()));
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(imagePath -> {
                    // Both the resolved local path and the original ShareImage are forwarded,
                    // because shareLinkWithImage may send the source URL instead of the local
                    // file.
                    shareLinkWithImage(activity, param.getTitle(), param.getContent(), param.getLink(), imagePath, param.getImage(), callback);
                }, throwable -> {
                    if (callback != null) {
                        callback.onError(ShareError.imageError(throwable));
                    }
                });
    }

    /**
     * Same io-then-main pattern as shareImageText, but it reads getImageSource and sends the
     * resolved path as an image-only share.
     */
    private void shareImage(Activity activity, ShareImageOnlyParam param, ShareCallback callback) {
        if (PatchProxy.proxy(new Object[]{activity, param, callback}, this, changeQuickRedirect, false, 20609).isSupported) {
            return;
        }
        Observable.create((ObservableOnSubscribe<String>) e -> {
                    e.onNext(ShareImageUtil.resolveImageSource(activity, param.getImageSource()));
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(imagePath -> {
                    shareLocalImage(activity, imagePath, callback);
                }, throwable -> {
                    if (callback != null) {
                        callback.onError(ShareError.imageError(throwable));
                    }
                });
    }

    /**
     * Builds a default-type share with only title, summary and target URL; no image key is set.
     */
    private void shareLink(Activity activity, String title, String summary, String targetUrl, ShareCallback callback) {
        if (PatchProxy.proxy(new Object[]{activity, title, summary, targetUrl, callback}, this, changeQuickRedirect, false, 20619).isSupported) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        bundle.putString(QQShare.SHARE_TO_QQ_TITLE, title);
        bundle.putString(QQShare.SHARE_TO_QQ_SUMMARY, summary);
        bundle.putString(QQShare.SHARE_TO_QQ_TARGET_URL, targetUrl);
        doShare(activity, bundle, callback);
    }


    /**
     * Sets the same four keys as shareLink plus exactly one image key.
     */
    private void shareLinkWithImage(Activity activity, String title, String summary, String targetUrl, String localImagePath, ShareImage imageSource, ShareCallback callback) {
        if (PatchProxy.proxy(new Object[]{activity, title, summary, targetUrl, localImagePath, imageSource, callback}, this, changeQuickRedirect, false, 20615).isSupported) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        bundle.putString(QQShare.SHARE_TO_QQ_TITLE, title);
        bundle.putString(QQShare.SHARE_TO_QQ_SUMMARY, summary);
        bundle.putString(QQShare.SHARE_TO_QQ_TARGET_URL, targetUrl);
        // The remote URL is used only when the source is a URL whose host the ShareImage reports
        // as non-whitelisted; every other case, including a null imageSource, falls back to the
        // resolved local path.
        if (imageSource != null && imageSource.isUrl() && imageSource.isNonWhitelistedHost()) {
            bundle.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, imageSource.getUrl());
        } else {
            bundle.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, localImagePath);
        }
        doShare(activity, bundle, callback);
    }

    /**
     * Uses SHARE_TO_QQ_TYPE_IMAGE and carries only the local image path, with no title, summary or
     * link.
     */
    private void shareLocalImage(Activity activity, String localImagePath, ShareCallback callback) {
        if (PatchProxy.proxy(new Object[]{activity, localImagePath, callback}, this, changeQuickRedirect, false, 20605).isSupported) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_IMAGE);
        bundle.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, localImagePath);
        doShare(activity, bundle, callback);
    }

    /**
     * The listener field is replaced before the SDK call so that a result arriving through
     * handleIntent reaches this call's callback.
     */
    private void doShare(Activity activity, Bundle bundle, ShareCallback callback) {
        if (PatchProxy.proxy(new Object[]{activity, bundle, callback}, this, changeQuickRedirect, false, 20606).isSupported) {
            return;
        }
        listener = new QqUiListener(callback);
        tencent.shareToQQ(activity, bundle, listener);
    }

    /**
     * Same signature and checked exception as PackageManager.getPackageInfo; a
     * NameNotFoundException from the direct call is caught by isInstalled.
     */
    private static PackageInfo getPackageInfoSafe(PackageManager manager, String packageName, int flags)
            throws PackageManager.NameNotFoundException {
        com.bytedance.helios.statichook.a.d hookResult = new com.bytedance.helios.statichook.a.c()
                .a(101312, "android/content/pm/PackageManager", "getPackageInfo", manager,
                        new Object[]{packageName, Integer.valueOf(flags)}, "android.content.pm.PackageInfo",
                        new com.bytedance.helios.statichook.a.b(false,
                                "(Ljava/lang/String;I)Landroid/content/pm/PackageInfo;"));
        // the static hook may supply the result instead of the system call
        if (hookResult.a()) {
            return (PackageInfo) hookResult.b();
        }
        return manager.getPackageInfo(packageName, flags);
    }

    /**
     * Binds one ShareCallback to the SDK's IUiListener events. Completion maps to onSuccess with
     * SharePlatforms.QQ, errors carry the UiError code and message into ShareError, cancel passes
     * straight through, and warnings are ignored. The callback may be null, and each reporting
     * method checks it.
     */
    private static class QqUiListener implements IUiListener {
        public static ChangeQuickRedirect changeQuickRedirect;

        private ShareCallback callback;

        public QqUiListener(ShareCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onComplete(Object o) {
            if (PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false, 20602).isSupported) {
                return;
            }
            // The SDK's response object o is not inspected; any completion counts as success.
            notifySuccess();
        }

        @Override
        public void onWarning(int i) {
            // do nothing
        }

        private void notifySuccess() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20604).isSupported) {
                return;
            }
            if (callback != null) {
                callback.onSuccess(new ShareResult(SharePlatforms.QQ));
            }
        }

        @Override
        public void onError(UiError uiError) {
            if (PatchProxy.proxy(new Object[]{uiError}, this, changeQuickRedirect, false, 20601).isSupported) {
                return;
            }
            if (callback != null) {
                callback.onError(new ShareError(uiError.errorCode, uiError.errorMessage));
            }
        }

        @Override
        public void onCancel() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20603).isSupported) {
                return;
            }
            if (callback != null) {
                callback.onCancel();
            }
        }
    }
}
