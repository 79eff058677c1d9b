/*
 * A plain WebView subclass that only passes the three standard constructors through, including the
 * attribute-based ones used by layout inflation.
 */
package com.ss.android.adlpwebview.web;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class AdLpWebView extends WebView {
    public AdLpWebView(Context context) {
        super(context);
    }

    public AdLpWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdLpWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
