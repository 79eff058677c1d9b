/*
 * Bridges a web-based publish editor page to native code through @JavascriptInterface methods.
 * WebView calls these on its own background thread, not the UI thread. Callbacks from the page are
 * forwarded as BaseObserver notifications tagged with fixed integer codes, so watchers must listen
 * for the matching code. The provide methods give the page constant layout values or a
 * screen-based height. getClipboardData reads the clipboard through the privacy-gated
 * ClipboardHelper. Every method that has a patch-proxy guard returns early, or returns the proxy's
 * result, when the proxy reports the call as supported.
 */
package com.garnomex.biz.publish.rel;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.webkit.JavascriptInterface;

import com.calvito.bcywebview.base.observer.BaseObserver;
import com.garnomex.lib.base.utils.UIUtils;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class PublishJsBridge {
    /**
     * Checked by each PatchProxy.proxy call below. When the returned result has isSupported set,
     * it replaces the method's own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Used only to look up the clipboard service and the screen height, so it must be set before
     * the page calls getClipboardData or provideContentHeight.
     */
    private Context context;

    public PublishJsBridge(Context context) {
        this.context = context;
    }


    /**
     * This method and the other provide methods without a proxy guard return constants and keep no
     * state.
     */
    @JavascriptInterface
    public boolean isSharePostHolderVisible() {
        return true;
    }

    @JavascriptInterface
    public String provideContent() {
        return "";
    }

    @JavascriptInterface
    public void onMentionKeyUp() {
    }

    @JavascriptInterface
    public void onclickImage(String resource) {
        // Like each forwarding callback here, this only notifies watchers with a fixed code and
        // the page's argument. All handling happens in the registered watchers.
        if (PatchProxy.proxy(new Object[]{resource}, this, changeQuickRedirect, false, 11203).isSupported) {
            return;
        }

        BaseObserver.getInstance().notifyWatchers(711, resource);
    }

    @JavascriptInterface
    public void onClickBody() {
    }

    @JavascriptInterface
    public void onTextChanged(String content) {
        if (PatchProxy.proxy(new Object[]{content}, this, changeQuickRedirect, false, 11210).isSupported) {
            return;
        }

        BaseObserver.getInstance().notifyWatchers(707, content);
    }

    @JavascriptInterface
    public void onHtmlGenerated(String html, boolean isForInteraction) {
        // The boolean is packed as a Byte, 1 or 0, for the proxy's argument array, but it is
        // forwarded to watchers as a Boolean.
        if (PatchProxy.proxy(new Object[]{html, new Byte(isForInteraction ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 11205).isSupported) {
            return;
        }

        BaseObserver.getInstance().notifyWatchers(704, html, Boolean.valueOf(isForInteraction));
    }

    @JavascriptInterface
    public void onDocumentReady() {

    }

    @JavascriptInterface
    public void onCheckBack(String s) {
        if (PatchProxy.proxy(new Object[]{s}, this, changeQuickRedirect, false, 11211).isSupported) {
            return;
        }

        BaseObserver.getInstance().notifyWatchers(706, s);
    }

    @JavascriptInterface
    public int provideBodyFontSize() {
        // The constant layout values are a body font size of 16, padding of 16 on the top, left
        // and right, and 48 at the bottom.
        return 16;
    }

    @JavascriptInterface
    public int provideContentPaddingBottom() {
        return 48;
    }

    @JavascriptInterface
    public int provideContentPaddingLeft() {
        return 16;
    }

    @JavascriptInterface
    public int provideContentPaddingRight() {
        return 16;
    }

    @JavascriptInterface
    public int provideContentPaddingTop() {
        return 16;
    }


    @JavascriptInterface
    public int provideContentHeight() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 11206);
        if (proxyResult.isSupported) {
            return (int) proxyResult.result;
        }

        // The height is the screen height after px2dipOriginal, minus 128. For example, if that
        // call yields 780, the page receives 652.
        return UIUtils.px2dipOriginal(UIUtils.getScreenHeight(context), context) - 128;
    }

    @JavascriptInterface
    public String provideSharePostHtml() {
        return "";
    }

    @JavascriptInterface
    public void getHtmlStatus(String s) {
        if (PatchProxy.proxy(new Object[]{s}, this, changeQuickRedirect, false, 11207).isSupported) {
            return;
        }

        BaseObserver.getInstance().notifyWatchers(702, s);
    }

    @JavascriptInterface
    public void autoSave(String s) {
        if (PatchProxy.proxy(new Object[]{s}, this, changeQuickRedirect, false, 11201).isSupported) {
            return;
        }

        BaseObserver.getInstance().notifyWatchers(708, s);
    }

    @JavascriptInterface
    public void autoSaveFinish(String s) {
        if (PatchProxy.proxy(new Object[]{s}, this, changeQuickRedirect, false, 11202).isSupported) {
            return;
        }

        BaseObserver.getInstance().notifyWatchers(709, s);
    }

    @JavascriptInterface
    public String getClipboardData() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 11199);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }

        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // hasClipData runs first, so an empty clipboard never reaches readPrimaryClip. When
        // privacy or the switch-off flag blocks the read, the empty clip's text turns into "".
        if (hasClipData(clipboard)) {
            ClipData data = ClipboardHelper.readPrimaryClip(clipboard);
            // Guards against a null clip and zero items. Only the first item's text is used, and
            // an item whose getText is null falls through to "".
            if (data != null && data.getItemCount() > 0) {
                CharSequence text = data.getItemAt(0).getText();
                if (text != null) {
                    return text.toString();
                }
            }
        }
        return "";
    }

    @JavascriptInterface
    public void getImageCount(int imageCount) {
        if (PatchProxy.proxy(new Object[]{new Integer(imageCount)}, this, changeQuickRedirect, false, 11208).isSupported) {
            return;
        }

        // The count is autoboxed to an Integer for the notification.
        BaseObserver.getInstance().notifyWatchers(710, imageCount);
    }

    @JavascriptInterface
    public void isCanPost(boolean canPost) {
        if (PatchProxy.proxy(new Object[]{new Byte(canPost ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 11200).isSupported) {
            return;
        }

        BaseObserver.getInstance().notifyWatchers(705, canPost);
    }

    @JavascriptInterface
    public void editSay() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11204).isSupported) {
            return;
        }

        BaseObserver.getInstance().notifyWatchers(712);
    }

    @JavascriptInterface
    public void isFocus(boolean isFocus) {
        if (PatchProxy.proxy(new Object[]{new Byte(isFocus ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 11209).isSupported) {
            return;
        }

        // The flag is inverted. Gaining focus sends false under code 703, and losing focus sends
        // true.
        if (isFocus) {
            BaseObserver.getInstance().notifyWatchers(703, false);
        } else {
            BaseObserver.getInstance().notifyWatchers(703, true);
        }
    }

    private static boolean hasClipData(ClipboardManager clipboard){
        // Uses the same hook pattern as ClipboardHelper.hookPrimaryClip, but for hasPrimaryClip.
        // The hook's boxed value is unboxed to a boolean.
        com.bytedance.helios.statichook.a.d hookResult = new com.bytedance.helios.statichook.a.c().a(101805, "android/content/ClipboardManager", "hasPrimaryClip", clipboard, new Object[0], "boolean", new com.bytedance.helios.statichook.a.b(false, "()Z"));
        if (hookResult.a()) {
            return ((Boolean)hookResult.b()).booleanValue();
        }
        return clipboard.hasPrimaryClip();
    }
}
