/*
 * Forwards WebChromeClient events to a WebViewCallback host and a CustomViewListener. Every
 * progress step goes to host.setProgress, titles reach host.onUrlLoad only after
 * setSyncTitle(true), and fullscreen custom view show and hide events go to the listener after the
 * superclass call.
 */
package com.garnomex.biz.web.client;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.garnomex.biz.web.callback.WebViewCallback;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

/**
 * 用来作为网页中用到的当网页内容需要全屏播放时的 {@link WebChromeClient} 。
 */
public class FullscreenChromeClient extends FileChooserClient {

    public static ChangeQuickRedirect changeQuickRedirect;

    private WebViewCallback host;

    // 标志标题是否自动同步变化
    private boolean syncTitle = false;

    // 视频全屏播放监听器
    private CustomViewListener customViewListener;

    // 构造
    public FullscreenChromeClient(
            WebViewCallback layout,
            CustomViewListener customViewListener) {
        // The same callback is handed to the superclass and kept here for title and progress
        // updates.
        super(layout);
        this.host = layout;
        this.customViewListener = customViewListener;
    }

    // 是否同步网页标题
    public void setSyncTitle(boolean syncTitle) {
        // Defaults to false here, unlike BcyWebViewClient, so titles sync only after this is
        // enabled.
        this.syncTitle = syncTitle;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (PatchProxy.proxy(new Object[]{view, title}, this, changeQuickRedirect, false, 16745).isSupported) {
            return;
        }
        super.onReceivedTitle(view, title);
        // 标题需要同步就把当前的标题刷新上去
        if (syncTitle) {
            host.onUrlLoad(title);
        }
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (PatchProxy.proxy(new Object[]{view, new Integer(newProgress)}, this, changeQuickRedirect, false, 16743).isSupported) {
            return;
        }
        super.onProgressChanged(view, newProgress);
        // Every progress value is forwarded unfiltered, from 0 to 100.
        host.setProgress(newProgress);
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        if (PatchProxy.proxy(new Object[]{view, callback}, this, changeQuickRedirect, false, 16744).isSupported) {
            return;
        }
        // The listener is called without a null check, so a non-null listener is required whenever
        // fullscreen content can appear.
        super.onShowCustomView(view, callback);
        // 显示出来
        customViewListener.onShowCustomView2(view);
    }

    @Override
    public void onHideCustomView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16746).isSupported) {
            return;
        }
        // Runs after the superclass hides the view, so the listener sees the post-hide state.
        super.onHideCustomView();
        // 隐藏
        customViewListener.onHideCustomView2();
    }

    public interface CustomViewListener {
        // 显示当前播放的视频
        void onShowCustomView2(View view);

        // 隐藏当前播放的视频
        void onHideCustomView2();
    }
}
