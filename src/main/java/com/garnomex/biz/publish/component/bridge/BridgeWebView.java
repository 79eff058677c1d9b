/*
 * A WebView subclass that hardens the standard WebView calls and adds a delete-key hook. Each
 * overridden method first passes its arguments and its own integer constant to PatchProxy together
 * with the static patchRedirect. If the returned result reports isSupported, the method returns at
 * once, and getters return the proxy's result cast to their type. Otherwise the method calls the
 * WebView implementation inside a try/catch that discards the failure, and getters then return a
 * fixed fallback. Below API 21 the input connection is wrapped so that delete key presses reach a
 * registered KeyDeleteListener.
 */
package com.garnomex.biz.publish.component.bridge;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.Map;

public class BridgeWebView extends WebView {
    /**
     * Static, so one value serves every instance and goes into every PatchProxy call here; the
     * anonymous wrapper below declares its own static field of the same name, and the two are
     * independent.
     */
    public static ChangeQuickRedirect patchRedirect;
    /**
     * Stays null until setOnKeyDeleteListener is called, and only the wrapper built below API 21
     * reads it.
     */
    private KeyDeleteListener keyDeleteListener;

    public BridgeWebView(Context paramContext) {
        super(paramContext);
    }

    public BridgeWebView(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
    }

    public BridgeWebView(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);
    }

    /**
     * The boolean goes into the proxy's argument array as a Byte of 1 or 0, as in clearCache. If
     * the WebView call throws, the exception is dropped and the call has no effect; the void
     * methods below follow the same pattern.
     */
    public void setNetworkAvailable(boolean paramBoolean) {
        if (PatchProxy.proxy(new Object[]{new Byte(paramBoolean ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 10256).isSupported)
            return;
        try {
            super.setNetworkAvailable(paramBoolean);
            return;
        } catch (Exception localException) {
        }
    }

    /**
     * The headers map reaches the WebView unchanged; a load that fails by throwing leaves the
     * current page in place with no error reported to the caller.
     */
    public void loadUrl(String paramString, Map<String, String> paramMap) {
        if (PatchProxy.proxy(new Object[]{paramString, paramMap}, this, patchRedirect, false, 10242).isSupported)
            return;
        try {
            super.loadUrl(paramString, paramMap);
            return;
        } catch (Exception localException) {
        }
    }

    public void loadUrl(String paramString) {
        if (PatchProxy.proxy(new Object[]{paramString}, this, patchRedirect, false, 10241).isSupported)
            return;
        try {
            super.loadUrl(paramString);
            return;
        } catch (Exception localException) {
        }
    }

    public void postUrl(String paramString, byte[] paramArrayOfByte) {
        if (PatchProxy.proxy(new Object[]{paramString, paramArrayOfByte}, this, patchRedirect, false, 10246).isSupported)
            return;
        try {
            super.postUrl(paramString, paramArrayOfByte);
            return;
        } catch (Exception localException) {
        }
    }

    public void loadData(String paramString1, String paramString2, String paramString3) {
        if (PatchProxy.proxy(new Object[]{paramString1, paramString2, paramString3}, this, patchRedirect, false, 10261).isSupported)
            return;
        try {
            super.loadData(paramString1, paramString2, paramString3);
            return;
        } catch (Exception localException) {
        }
    }

    public void loadDataWithBaseURL(String paramString1, String paramString2, String paramString3, String paramString4, String paramString5) {
        if (PatchProxy.proxy(new Object[]{paramString1, paramString2, paramString3, paramString4, paramString5}, this, patchRedirect, false, 10239).isSupported)
            return;
        try {
            super.loadDataWithBaseURL(paramString1, paramString2, paramString3, paramString4, paramString5);
            return;
        } catch (Exception localException) {
        }
    }

    public void stopLoading() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 10248).isSupported)
            return;
        try {
            super.stopLoading();
            return;
        } catch (Exception localException) {
        }
    }

    public void reload() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 10244).isSupported)
            return;
        try {
            super.reload();
            return;
        } catch (Exception localException) {
        }
    }

    /**
     * A throwing WebView reports false, so a caller's back handling treats the view as having no
     * history rather than failing.
     */
    public boolean canGoBack() {
        boolean bool = false;
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 10258);
        if (result.isSupported) return (Boolean) result.result;
        try {
            bool = super.canGoBack();
        } catch (Exception localException) { bool = false; }
        return bool;
    }

    public void goBack() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 10243).isSupported)
            return;
        try {
            super.goBack();
            return;
        } catch (Exception localException) {
        }
    }

    public boolean canGoForward() {
        boolean bool = false;
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 10253);
        if (result.isSupported) return (Boolean) result.result;
        try {
            bool = super.canGoForward();
        } catch (Exception localException) { bool = false; }
        return bool;
    }

    public void goForward() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 10255).isSupported)
            return;
        try {
            super.goForward();
            return;
        } catch (Exception localException) {
        }
    }

    /**
     * Falls back to false on failure, as canGoBack does, so a step count that cannot be checked is
     * treated as not possible.
     */
    public boolean canGoBackOrForward(int paramInt) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(paramInt)}, this, patchRedirect, false, 10257);
        if (result.isSupported) return (Boolean) result.result;
        try {
            return super.canGoBackOrForward(paramInt);
        } catch (Exception localException) {
        }
        return false;
    }

    public void goBackOrForward(int paramInt) {
        if (PatchProxy.proxy(new Object[]{new Integer(paramInt)}, this, patchRedirect, false, 10260).isSupported)
            return;
        try {
            super.goBackOrForward(paramInt);
            return;
        } catch (Exception localException) {
        }
    }

    /**
     * Null is the fallback on failure, which is also a normal result before any page loads, so
     * callers need a null check in both cases.
     */
    public String getUrl() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 10237);
        if (result.isSupported) return (String) result.result;
        try {
            return super.getUrl();
        } catch (Exception localException) {
        }
        return null;
    }

    public String getOriginalUrl() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 10262);
        if (result.isSupported) return (String) result.result;
        try {
            String originalUrl = super.getOriginalUrl();
            // For inline HTML content, report the local file URL instead when there is one
            if ((originalUrl != null) && (originalUrl.startsWith("data:text/html"))) {
                String url = super.getUrl();
                if ((url != null) && (url.startsWith("file://"))) {
                    return url;
                }
            }
            return originalUrl;
        } catch (Exception localException) {
        }
        return null;
    }

    /**
     * The fallback is 100, so when the WebView call throws, a caller that waits for progress to
     * reach 100 sees loading as finished rather than waiting forever.
     */
    public int getProgress() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 10249);
        if (result.isSupported) return (Integer) result.result;
        try {
            return super.getProgress();
        } catch (Exception localException) {
        }
        return 100;
    }

    /**
     * The fallback is 1, not 0, so a failure still reports a height above zero.
     */
    public int getContentHeight() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 10259);
        if (result.isSupported) return (Integer) result.result;
        try {
            return super.getContentHeight();
        } catch (Exception localException) {
        }
        return 1;
    }

    public void clearCache(boolean paramBoolean) {
        if (PatchProxy.proxy(new Object[]{new Byte(paramBoolean ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 10251).isSupported)
            return;
        try {
            super.clearCache(paramBoolean);
            return;
        } catch (Exception localException) {
        }
    }

    public void clearFormData() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 10252).isSupported)
            return;
        try {
            super.clearFormData();
            return;
        } catch (Exception localException) {
        }
    }

    public void clearHistory() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 10240).isSupported)
            return;
        try {
            super.clearHistory();
            return;
        } catch (Exception localException) {
        }
    }

    /**
     * If the proxy handles the call or the WebView throws, the client is never installed and its
     * callbacks will not arrive; the same holds for the download listener and chrome client below.
     */
    public void setWebViewClient(WebViewClient paramWebViewClient) {
        if (PatchProxy.proxy(new Object[]{paramWebViewClient}, this, patchRedirect, false, 10236).isSupported)
            return;
        try {
            super.setWebViewClient(paramWebViewClient);
            return;
        } catch (Exception localException) {
        }
    }

    public void setDownloadListener(DownloadListener paramDownloadListener) {
        if (PatchProxy.proxy(new Object[]{paramDownloadListener}, this, patchRedirect, false, 10250).isSupported)
            return;
        try {
            super.setDownloadListener(paramDownloadListener);
            return;
        } catch (Exception localException) {
        }
    }

    public void setWebChromeClient(WebChromeClient paramWebChromeClient) {
        if (PatchProxy.proxy(new Object[]{paramWebChromeClient}, this, patchRedirect, false, 10254).isSupported)
            return;
        try {
            super.setWebChromeClient(paramWebChromeClient);
            return;
        } catch (Exception localException) {
        }
    }

    public void setBackgroundColor(int paramInt) {
        if (PatchProxy.proxy(new Object[]{new Integer(paramInt)}, this, patchRedirect, false, 10238).isSupported)
            return;
        try {
            super.setBackgroundColor(paramInt);
            return;
        } catch (Exception localException) {
        }
    }

    /**
     * The framework calls this during scrolling and drawing, so a throw here is dropped rather
     * than passed up to the draw pass.
     */
    public void computeScroll() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 10247).isSupported)
            return;
        try {
            super.computeScroll();
            return;
        } catch (Exception localException) {
        }
    }

    /**
     * This catches Throwable, not just Exception as the other methods do, so Errors raised while
     * handling a touch are swallowed too and the event is reported as unhandled.
     */
    public boolean onTouchEvent(MotionEvent paramMotionEvent) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{paramMotionEvent}, this, patchRedirect, false, 10235);
        if (result.isSupported) return (Boolean) result.result;
        try {
            return super.onTouchEvent(paramMotionEvent);
        } catch (Throwable localThrowable) {
        }
        return false;
    }

    /**
     * On API 21 and up, the WebView's connection is returned unwrapped, so the key-delete listener
     * is never called there. Below that, a null connection is returned as it is, and any other
     * connection is wrapped.
     */
    public InputConnection onCreateInputConnection(final EditorInfo paramEditorInfo) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{paramEditorInfo}, this, patchRedirect, false, 10245);
        if (result.isSupported) return (InputConnection) result.result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return super.onCreateInputConnection(paramEditorInfo);
        }
        if (super.onCreateInputConnection(paramEditorInfo) == null) {
            return super.onCreateInputConnection(paramEditorInfo);
        }
        // Below API 21, wrap the connection so delete key presses reach the listener
        return new InputConnectionWrapper(super.onCreateInputConnection(paramEditorInfo), true) {
            public static ChangeQuickRedirect patchRedirect;

            // The listener runs before the event is forwarded, and the event is always forwarded,
            // so the listener cannot consume it. Checking for the down action only means one press
            // gives one callback, not two.
            public boolean sendKeyEvent(KeyEvent paramAnonymousKeyEvent) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{paramAnonymousKeyEvent}, this, patchRedirect, false, 10234);
                if (result.isSupported) return (Boolean) result.result;
                // ACTION_DOWN of KEYCODE_DEL
                if ((paramAnonymousKeyEvent.getAction() == KeyEvent.ACTION_DOWN) && (paramAnonymousKeyEvent.getKeyCode() == KeyEvent.KEYCODE_DEL) && (BridgeWebView.this.keyDeleteListener != null)) {
                    BridgeWebView.this.keyDeleteListener.onKeyDelete();
                }
                return super.sendKeyEvent(paramAnonymousKeyEvent);
            }
        };
    }

    /**
     * Replaces any earlier listener. Passing null turns the callback off, because the wrapper
     * checks for null on every key event. This method does not go through PatchProxy.
     */
    public void setOnKeyDeleteListener(KeyDeleteListener paramKeyDeleteListener) {
        this.keyDeleteListener = paramKeyDeleteListener;
    }

    /**
     * The callback gets no arguments, so a listener cannot tell which connection or event
     * triggered it.
     */
    public static abstract interface KeyDeleteListener {
        public abstract void onKeyDelete();
    }
}
