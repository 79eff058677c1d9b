package com.garnomex.biz.item.detail.bridge;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.calvito.bcywebview.utils.image.ImageCacheManager;
import com.calvito.bcywebview.utils.storage.StoragePaths;
import com.garnomex.commonbiz.model.Complex;
import com.garnomex.imageloader.CacheKeyProvider;
import com.garnomex.imageloader.NoOpImageDownloadListener;
import com.garnomex.lib.base.track.entity.LogParams;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.io.File;

public class ImageBridge {
    /**
     * Checked through PatchProxy at the start of each proxied method; a supported result replaces
     * the method body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private Complex complex;
    //点击图片的url
    private String imageUrl;
    //点击图片的位置
    private int imageIndex;
    private Context context;
    //点击处理
    private View.OnClickListener clickListener;
    //图片下载成功或失败时回调
    private ImageCallback callback;
    //仅作为点击事件的来源传给点击处理
    private WebView webView;

    public ImageBridge(Context context) {
        this.context = context;
    }

    public void setComplex(Complex complex) {
        this.complex = complex;
    }

    @JavascriptInterface
    public String readImageCache(String url) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 6526);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        File cacheFile = ImageCacheManager.getImageLoader().getDiskCacheFile(url, trackProvider);
        if (cacheFile != null && cacheFile.exists()) {
            return "file://" + cacheFile.getAbsolutePath();
        }
        return null;
    }

    @JavascriptInterface
    public void loadImage(final String url) {
        if (PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 6528).isSupported) {
            return;
        }
        // The outcome comes back through the listener, not as a return value; both branches use
        // callback without a null check, so setCallback must run before any download finishes.
        ImageCacheManager.getImageLoader().downloadImage(url,
                StoragePaths.getCacheFile(context, url),
                trackProvider,
                new NoOpImageDownloadListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onSuccess(File result) {
                        if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 6525)
                                .isSupported) {
                            return;
                        }
                        // A success with a null or missing file reports neither loaded nor failed,
                        // so the page gets no answer for that url.
                        if (result != null && result.exists()) {
                            callback.onImageLoaded(url, "file://" + result.getAbsolutePath());
                        }
                    }

                    @Override
                    public void onFailed(String url, Throwable failedReason) {
                        if (PatchProxy.proxy(new Object[]{url, failedReason}, this, changeQuickRedirect, false, 6524)
                                .isSupported) {
                            return;
                        }
                        callback.onImageFailed(url);
                    }
                });
    }

    @JavascriptInterface
    public boolean isAutoLoadImage() {
        // Returns true in every case; no field or setter changes it.
        return true;
    }

    @JavascriptInterface
    public void openImage(String url, int index) {
        if (PatchProxy.proxy(new Object[]{url, new Integer(index)}, this, changeQuickRedirect, false, 6529).isSupported) {
            return;
        }
        // Stored before the click fires because the listener gets only the WebView and must read
        // the tapped image from getImageUrl and getImageIndex.
        imageUrl = url;
        imageIndex = index;
        // Called on the WebView's JavaScript bridge thread, not the main thread, so the listener
        // runs there too.
        if (clickListener != null && webView != null) {
            clickListener.onClick(webView);
        }
    }

    @JavascriptInterface
    public void bridgeLog(String msg) {
        if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 6527).isSupported) {
            return;
        }
        // Page messages go to logcat at info level under the tag image===.
        Log.i("image===", msg);
    }

    public void setCallback(ImageCallback callback) {
        this.callback = callback;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getImageIndex() {
        return imageIndex;
    }

    /**
     * Used by readImageCache and loadImage; it returns null as the cache key, and each
     * getLogParams call builds new parameters tagging the image as detail_article_image on the
     * detail page.
     */
    private final CacheKeyProvider trackProvider = new CacheKeyProvider() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public String getCacheKey() {
            return null;
        }

        @Override
        public LogParams getLogParams() {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 6523);
            if (proxyResult.isSupported) {
                return (LogParams) proxyResult.result;
            }
            return LogParams.get().put("position", "detail_article_image").put("current_page", "detail");
        }
    };

    public interface ImageCallback {
        void onImageLoaded(String url, String localUrl);

        void onImageFailed(String url);
    }
}
