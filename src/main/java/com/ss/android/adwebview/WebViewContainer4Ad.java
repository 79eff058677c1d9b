/*
 * Hosts a WebView4Ad inflated from a layout resource and acts as its intercept listener, turning
 * its state codes into a tip overlay. The tip layer is inflated from a ViewStub on first use. For
 * the message and loading states a snapshot of the page is shown behind the tip; the ready and
 * reset states hide it again.
 */
package com.ss.android.adwebview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ss.android.ad.utils.ViewUtils;
import com.ss.android.adwebview.ui.TipController;

public class WebViewContainer4Ad extends RelativeLayout implements WebView4Ad.InterceptListener {
    private WebView4Ad webView;
    private FrameLayout coverLayout;
    private FrameLayout tipLayout;
    private ImageView tipImage;
    private TextView hintTitle;
    private TextView hintContent;
    private TipController tipController;

    public WebViewContainer4Ad(Context context) {
        this(context, null);
    }

    public WebViewContainer4Ad(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WebViewContainer4Ad(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflateViews();
    }

    private void inflateViews() {
        // Inflating with this view as root attaches the layout's children directly to it; both
        // hint texts start hidden.
        inflate(getContext(), R.layout.webview_sdk_container, this);
        webView = (WebView4Ad) findViewById(R.id.webview);
        webView.setInterceptUIContainer(this);
        coverLayout = (FrameLayout) findViewById(R.id.hop_intercept_cover);
        hintTitle = (TextView) findViewById(R.id.hop_intercept_hint_title);
        ViewUtils.setVisibility(hintTitle, View.GONE);
        hintContent = (TextView) findViewById(R.id.hop_intercept_hint_content);
        ViewUtils.setVisibility(hintContent, View.GONE);
    }

    /**
     * Inserting at the cover's index moves the cover one place later in child order, so with the
     * default drawing order the cover is drawn after the new view.
     */
    public void addAboveCover(View view, ViewGroup.LayoutParams params) {
        int index = indexOfChild(coverLayout);
        addView(view, index, params);
    }

    /**
     * Releases the web view's client, then paints the cover with the browser background color.
     */
    public void resetCover() {
        webView.release();
        if (coverLayout != null) {
            coverLayout.setBackgroundDrawable(getContext().getResources().getDrawable(R.color.webview_sdk_browser_fragment_bg));
        }
    }

    public WebView4Ad getAdWebView() {
        return webView;
    }

    /**
     * Each branch does nothing if the tip stub cannot be inflated. States 1 and 3 capture the page
     * into tipImage only while it is hidden, so a repeated state keeps the first snapshot; states
     * 2 and 4 hide the snapshot. Other states are ignored.
     */
    @Override
    public void onStateChange(int state, String msg) {
        switch (state) {
            case 1:
                if (ensureTipCover()) {
                    tipController.reset();
                    tipController.setMessage(msg);
                    if (tipImage.getVisibility() == View.GONE) {
                        tipImage.setImageBitmap(TipController.captureBitmap(webView));
                        tipImage.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case 2:
                if (ensureTipCover()) {
                    tipController.showReady();
                    if (tipImage.getVisibility() == View.VISIBLE) {
                        tipImage.setVisibility(View.GONE);
                    }
                }
                break;
            case 3:
                if (ensureTipCover()) {
                    tipController.showLoading();
                    if (tipImage.getVisibility() == View.GONE) {
                        tipImage.setImageBitmap(TipController.captureBitmap(webView));
                        tipImage.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case 4:
                if (ensureTipCover()) {
                    tipController.reset();
                    if (tipImage.getVisibility() == View.VISIBLE) {
                        tipImage.setVisibility(View.GONE);
                    }
                }
                break;
        }
    }

    /**
     * Returns true once the tip layout exists. A ViewStub removes itself from the view tree when
     * inflated, so later lookups of its id return null; caching tipLayout is what keeps later
     * calls working.
     */
    private boolean ensureTipCover() {
        if (tipLayout != null) {
            return true;
        }
        ViewStub tipCoverStub = (ViewStub) findViewById(R.id.browser_tip_cover_stub);
        if (tipCoverStub != null) {
            tipLayout = (FrameLayout) tipCoverStub.inflate();
            tipController = new TipController(tipLayout);
            tipImage = (ImageView) tipLayout.findViewById(R.id.tip_cover_bg_img);
            return true;
        }
        return false;
    }
}
