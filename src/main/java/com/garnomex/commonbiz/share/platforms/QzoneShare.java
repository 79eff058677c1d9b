/*
 * Shares to QZone through the Tencent SDK with the same flow as the QQ adapter: an install check
 * on the QQ package, an immediate onSuccess, then dispatch by parameter type. Text-with-image
 * shares go through shareToQzone with req_type 1, while link-only and image-only shares go through
 * publishToQzone with req_type 3. All bundles use literal string keys. Image sources are resolved
 * off the main thread, and the SDK is called back on it. Both dispatch methods store their new
 * listener in the listener field, which handleIntent hands to Tencent.handleResultData.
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
import com.garnomex.commonbiz.share.param.ShareImageOnlyParam;
import com.garnomex.commonbiz.share.param.ShareTextParam;
import com.garnomex.commonbiz.share.param.ShareTextWithImageParam;
import com.garnomex.commonbiz.share.util.ShareImageUtil;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

/**
 * An adapter for sharing to QZone.
 */
public class QzoneShare implements ShareAction {
    /**
     * Passed to each PatchProxy.proxy call in the outer class; while the proxy result reports
     * isSupported, the method body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Obtained from the factory for SharePlatforms.QZONE using the application context; release
     * nulls it.
     */
    private Tencent tencent;
    /**
     * Null until the first dispatch, then replaced by each later one.
     */
    private QzoneUiListener listener;

    public QzoneShare(Context context) {
        tencent = (Tencent) ShareApiFactory.getInstance().createApi(context.getApplicationContext(), SharePlatforms.QZONE);
    }

    /**
     * When QQ is absent, the callback gets the localized not-installed error and the method
     * returns before dispatch. The first matching instanceof wins, so ShareTextWithImageParam is
     * tried before the other two; any other parameter type is ignored after onSuccess has already
     * fired.
     */
    @Override
    public void share(Activity activity, IShareParam param, ShareCallback callback) {
        if (PatchProxy.proxy(new Object[]{activity, param, callback}, this, changeQuickRedirect, false, 20629).isSupported) {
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
                callback.onSuccess(new ShareResult(SharePlatforms.QZONE));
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

    @Override
    public void handleIntent(Intent intent) {
        if (PatchProxy.proxy(new Object[]{intent}, this, changeQuickRedirect, false, 20630).isSupported) {
            return;
        }
        Tencent.handleResultData(intent, listener);
    }

    /**
     * Checks the same package name as the QQ adapter, so QZone counts as installed exactly when QQ
     * does. A null PackageManager or a NameNotFoundException gives false.
     */
    @Override
    public boolean isInstalled(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 20627);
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
        return !(info == null);
    }

    /**
     * A second call does nothing because tencent is already null. It must follow the last
     * dispatch, since both dispatch methods call through tencent.
     */
    @Override
    public void release() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20640).isSupported) {
            return;
        }
        if (tencent != null) {
            tencent.releaseResource();
            tencent = null;
        }
    }

    /**
     * resolveImageSource runs on the io scheduler and the share call on the main thread. An
     * exception during resolution is reported through ShareError.imageError instead of reaching
     * the SDK.
     */
    private void shareImageText(Activity activity, ShareTextWithImageParam param, ShareCallback callback) {
        if (PatchProxy.proxy(new Object[]{activity, param, callback}, this, changeQuickRedirect, false, 20638).isSupported) {
            return;
        }
        Observable.create((ObservableOnSubscribe<String>) emitter -> {
                    emitter.onNext(ShareImageUtil.resolveImageSource(activity, param.getImage()));
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(path -> {
                    // Only the resolved path is forwarded, so QZone receives it rather than the
                    // source URL in every case.
                    shareLinkWithImage(activity, param.getTitle(), param.getContent(), param.getLink(), path, callback);
                }, throwable -> {
                    if (callback != null) {
                        callback.onError(ShareError.imageError(throwable));
                    }
                });
    }

    /**
     * Resolves getImageSource and sends the result as an image-only publish, with errors mapped as
     * in shareImageText.
     */
    private void shareImage(Activity activity, ShareImageOnlyParam param, ShareCallback callback) {
        if (PatchProxy.proxy(new Object[]{activity, param, callback}, this, changeQuickRedirect, false, 20628).isSupported) {
            return;
        }
        Observable.create((ObservableOnSubscribe<String>) emitter -> {
                    emitter.onNext(ShareImageUtil.resolveImageSource(activity, param.getImageSource()));
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(path -> {
                    shareLocalImage(activity, path, callback);
                }, throwable -> {
                    if (callback != null) {
                        callback.onError(ShareError.imageError(throwable));
                    }
                });
    }

    /**
     * No image list is put in the bundle, so publishToQzone receives title, summary and target URL
     * only.
     */
    private void shareLink(Activity activity, String title, String summary, String targetUrl, ShareCallback callback) {
        if (PatchProxy.proxy(new Object[]{activity, title, summary, targetUrl, callback}, this, changeQuickRedirect, false, 20639).isSupported) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("req_type", 3);
        bundle.putString("title", title);
        bundle.putString("summary", summary);
        bundle.putString("targetUrl", targetUrl);
        doPublishToQzone(activity, bundle, callback);
    }

    private void shareLinkWithImage(Activity activity, String title, String summary, String targetUrl, String imageUrl, ShareCallback callback) {
        if (PatchProxy.proxy(new Object[]{activity, title, summary, targetUrl, imageUrl, callback}, this, changeQuickRedirect, false, 20634).isSupported) {
            return;
        }
        Bundle bundle = new Bundle();
        // req_type 1 is paired with shareToQzone here; the other two builders use 3 with
        // publishToQzone.
        bundle.putInt("req_type", 1);
        bundle.putString("title", title);
        bundle.putString("summary", summary);
        bundle.putString("targetUrl", targetUrl);
        // The single path goes under imageUrl as a one-element ArrayList, because
        // putStringArrayList takes an ArrayList.
        ArrayList<String> imageUrlList = new ArrayList<>();
        imageUrlList.add(imageUrl);
        bundle.putStringArrayList("imageUrl", imageUrlList);
        doShareToQzone(activity, callback, bundle);
    }


    /**
     * Same req_type and dispatch as shareLink, but it carries only the local path list, with no
     * title, summary or link.
     */
    private void shareLocalImage(Activity activity, String localImagePath, ShareCallback callback) {
        if (PatchProxy.proxy(new Object[]{activity, localImagePath, callback}, this, changeQuickRedirect, false, 20625).isSupported) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("req_type", 3);
        ArrayList<String> imagePath = new ArrayList<>();
        imagePath.add(localImagePath);
        bundle.putStringArrayList("imageUrl", imagePath);
        doPublishToQzone(activity, bundle, callback);
    }

    /**
     * Parameter order (activity, callback, bundle) differs from doPublishToQzone. Both store the
     * new listener before calling the SDK, so handleIntent sends the returned result to this
     * callback.
     */
    private void doShareToQzone(Activity activity, ShareCallback callback, Bundle bundle) {
        if (PatchProxy.proxy(new Object[]{activity, callback, bundle}, this, changeQuickRedirect, false, 20635).isSupported) {
            return;
        }
        listener = new QzoneUiListener(callback);
        tencent.shareToQzone(activity, bundle, listener);
    }

    private void doPublishToQzone(Activity activity, Bundle bundle, ShareCallback callback) {
        if (PatchProxy.proxy(new Object[]{activity, bundle, callback}, this, changeQuickRedirect, false, 20624).isSupported) {
            return;
        }
        listener = new QzoneUiListener(callback);
        tencent.publishToQzone(activity, bundle, listener);
    }

    /**
     * Same lookup as the QQ adapter; a NameNotFoundException from the direct getPackageInfo call
     * is swallowed by isInstalled.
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
     * Maps SDK events to the callback and reports SharePlatforms.QZONE on completion; a null
     * callback makes every event a no-op. Unlike QqUiListener, onComplete reports directly without
     * a helper.
     */
    private static class QzoneUiListener implements IUiListener {
        public static ChangeQuickRedirect changeQuickRedirect;

        private ShareCallback callback;

        public QzoneUiListener(ShareCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onComplete(Object o) {
            if (PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false, 20622).isSupported) {
                return;
            }
            if (callback != null) {
                callback.onSuccess(new ShareResult(SharePlatforms.QZONE));
            }
        }

        @Override
        public void onError(UiError uiError) {
            if (PatchProxy.proxy(new Object[]{uiError}, this, changeQuickRedirect, false, 20621).isSupported) {
                return;
            }
            if (callback != null) {
                // The UiError's code and message are copied into ShareError, so the caller sees
                // the SDK's own failure reason.
                callback.onError(new ShareError(uiError.errorCode, uiError.errorMessage));
            }
        }

        @Override
        public void onCancel() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20623).isSupported) {
                return;
            }
            if (callback != null) {
                callback.onCancel();
            }
        }

        @Override
        public void onWarning(int i) {
            // do nothing
        }
    }
}
