/*
 * A URLSpan that draws its link in the D_B60 color with no underline. On tap it tries to open the
 * URL as a deep link and falls back to the web service's WebView if that throws. Both drawing and
 * clicking read mContext, which only setContext assigns, so setContext must run before the span is
 * drawn or tapped.
 */
package com.garnomex.commonbiz.text;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;

import com.garnomex.commbizwidget.R;
import com.garnomex.commonbiz.deeplink.DeepLinkDispatcher2;
import com.garnomex.commonbiz.service.web.IWebService;
import com.garnomex.lib.cmc.CMC;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class URLSpanNoUnderline extends URLSpan {
    public static ChangeQuickRedirect changeQuickRedirect;
    private Context mContext;

    public URLSpanNoUnderline(String url) {
        super(url);
    }

    public URLSpanNoUnderline(Parcel src) {
        super(src);
    }

    /**
     * The super call applies the base link styling first, then the color and underline are
     * overridden.
     */
    @Override
    public void updateDrawState(TextPaint ds) {
        if (!PatchProxy.proxy(new Object[]{ds}, this, changeQuickRedirect, false, 20787).isSupported) {
            super.updateDrawState(ds);
            ds.setColor(this.mContext.getResources().getColor(R.color.D_B60));
            ds.setUnderlineText(false);
        }
    }

    /**
     * Any exception from parsing or dispatching the deep link sends the URL to goWeb instead.
     */
    @Override
    public void onClick(View widget) {
        if (!PatchProxy.proxy(new Object[]{widget}, this, changeQuickRedirect, false, 20785).isSupported) {
            try {
                DeepLinkDispatcher2.openDeepLink(this.mContext, Uri.parse(getURL()), true);
            } catch (Exception e) {
                goWeb();
            }
        }
    }

    /**
     * Strips a leading "bcyapp_" prefix, which is 7 characters long, so "bcyapp_abc" becomes
     * "abc". Other URLs pass through unchanged.
     */
    private void goWeb() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20786).isSupported) {
            String url;
            if (getURL().startsWith("bcyapp_")) {
                url = getURL().substring(7);
            } else {
                url = getURL();
            }
            CMC.getService(IWebService.class).startWebView(this.mContext, url);
        }
    }

    /**
     * Neither constructor sets a context, so this is the only way mContext gets a value.
     */
    public void setContext(Context context) {
        this.mContext = context;
    }
}
