/*
 * Serves an article to a page in a WebView through methods the page calls from JavaScript. It
 * hands over the article body and a tag-stripped summary as a JSON string, along with font sizes
 * and paddings. It also passes page events back to native code. The host must set the Complex
 * before the page asks for content, and set the WebView and click listener before taps can reach
 * native code. Document-ready goes to the ContentLoadListener, body taps go to the click listener,
 * and the two charge events become BaseObserver notifications with codes 123 and 125.
 */
package com.garnomex.biz.item.detail.bridge;

import android.content.Context;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.calvito.bcywebview.base.observer.BaseObserver;
import com.garnomex.commonbiz.model.Complex;
import com.garnomex.commonbiz.text.TextUtils2;
import com.garnomex.lib.base.utils.UIUtils;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.google.gson.JsonObject;

public class ContentBridge {
    /**
     * Each proxied method first asks PatchProxy with this field and its own number; when the
     * answer is supported, the method returns that result, or just returns, and skips its body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private Complex complex;
    private Context context;
    private int bodyFontSize = 16;
    private View.OnClickListener clickListener;
    //仅作为点击事件的来源传给点击处理
    private WebView webView;
    /**
     * Only the three-argument constructor sets this, and onDocumentReady calls it unchecked, so it
     * must be set before the page reports ready.
     */
    private ContentLoadListener loadListener;
    private int topPadding;

    public ContentBridge(Context context) {
        this.context = context;
    }

    public ContentBridge(Context context, int topPadding, ContentLoadListener loadListener) {
        this.context = context;
        this.topPadding = topPadding;
        this.loadListener = loadListener;
    }

    public void setComplex(Complex complex) {
        this.complex = complex;
    }

    public void setBodyFontSize(int bodyFontSize) {
        this.bodyFontSize = bodyFontSize;
    }

    @JavascriptInterface
    public String provideContent() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 6535);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Gson escapes both strings, so the page gets valid JSON of the form {"content": ...,
        // "summary": ...}.
        JsonObject result = new JsonObject();
        result.addProperty("content", complex.getContent());
        result.addProperty("summary", TextUtils2.stripHtml(complex.getSummary()));
        return result.toString();
    }

    //文章
    @JavascriptInterface
    public int provideBodyFontSize() {
        return bodyFontSize;
    }

    @JavascriptInterface
    public int provideTitleFontSize() {
        // Fixed at 22, independent of setBodyFontSize.
        return 22;
    }

    //向webView提供文章所需要的在原生状态下的顶边
    @JavascriptInterface
    public int providePaddingTop() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 6531);
        if (proxyResult.isSupported) {
            return (int) proxyResult.result;
        }
        // The page gets 8 more than UIUtils.px2dipOriginal derives from topPadding; if that call
        // returns 48, the page gets 56.
        return 8 + UIUtils.px2dipOriginal(topPadding, context);
    }

    @JavascriptInterface
    public int providePaddingBottom() {
        return 0;
    }

    @JavascriptInterface
    public int providePaddingLeft() {
        return 16;
    }

    @JavascriptInterface
    public int providePaddingRight() {
        return 16;
    }

    @JavascriptInterface
    public void onDocumentReady() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 6532).isSupported) {
            return;
        }
        loadListener.onComplate();
    }

    @JavascriptInterface
    public void onCharge() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 6533).isSupported) {
            return;
        }
        // Watchers of the BaseObserver singleton receive 123 here and 125 from onChargeRank, which
        // is how they tell the two events apart.
        BaseObserver.getInstance().notifyWatchers(123);
    }

    @JavascriptInterface
    public void onClickBody() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 6534).isSupported) {
            return;
        }
        // A tap that arrives before both setters have run is dropped; the WebView serves only as
        // the click's source view.
        if (clickListener != null && webView != null) {
            clickListener.onClick(webView);
        }
    }


    @JavascriptInterface
    public void onChargeRank() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 6530).isSupported) {
            return;
        }
        BaseObserver.getInstance().notifyWatchers(125);
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    public void setTopPadding(int topPadding) {
        this.topPadding = topPadding;
    }

    public interface ContentLoadListener {
        void onComplate();
    }


}
