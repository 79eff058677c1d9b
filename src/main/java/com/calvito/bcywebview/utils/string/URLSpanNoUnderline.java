/*
 * A clickable link span that draws in a theme color with no underline. On tap it first tries to
 * open its URL as an in-app deep link, and if that throws, it falls back to a web page that
 * receives the link as a query parameter. Callers must supply a Context through setContext before
 * the span is drawn or clicked, since both paths read that field.
 */
package com.calvito.bcywebview.utils.string;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;

import com.garnomex.biz.web.activity.WebActivity;
import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.deeplink.DeepLinkDispatcher2;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class URLSpanNoUnderline extends URLSpan {
    /**
     * Robust patch hook. In each method, when PatchProxy.isSupport reports a patch for that
     * method, accessDispatch runs it and the original body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private Context mContext;

    public URLSpanNoUnderline(String url) {
        super(url);
    }

    /**
     * A span rebuilt from a Parcel carries only its URL, so setContext has to be called again.
     */
    public URLSpanNoUnderline(Parcel p) {
        super(p);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        if (PatchProxy.isSupport(new Object[]{ds}, this, changeQuickRedirect, false, 5269, new Class[]{TextPaint.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{ds}, this, changeQuickRedirect, false, 5269, new Class[]{TextPaint.class}, void.class);
            return;
        }
        super.updateDrawState(ds);
        ds.setColor(mContext.getResources().getColor(R.color.D_B60));
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(View widget) {
        if (PatchProxy.isSupport(new Object[]{widget}, this, changeQuickRedirect, false, 5270, new Class[]{View.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{widget}, this, changeQuickRedirect, false, 5270, new Class[]{View.class}, void.class);
            return;
        }
        try {
            // Any exception thrown while parsing or dispatching the URL sends the click to goWeb.
            DeepLinkDispatcher2.openDeepLink(mContext, Uri.parse(getURL()), true);
        } catch (Exception e) {
            // Deep link could not be handled; fall back to the web page
            goWeb();
        }
    }

    private void goWeb() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5271, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5271, new Class[0], void.class);
            return;
        }
        try {
            // Strips the seven-character bcyapp_ prefix, so bcyapp_abc becomes abc. The remainder
            // is then URL-encoded so it survives as a single query value.
            String link = getURL().startsWith("bcyapp_") ? getURL().substring(7) : getURL();
            WebActivity.open(mContext, String.format("https://api.app.example/apiv3/common/checkOpenUrl/?link=%s", URLEncoder.encode(link, "UTF-8")));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public void setContext(Context mContext) {
        this.mContext = mContext;
    }
}
