package com.bytedance.bytewebview;

import android.content.Context;
import android.webkit.WebView;

import com.bytedance.bytewebview.event.StatInfo;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The kit's web view. It counts the instances made, so the stats can tell a first web view from a later one.
 */
public class InnerWebView extends WebView {

    private static final AtomicInteger sInstanceCount = new AtomicInteger();

    private StatInfo statInfo;

    public InnerWebView(Context context) {
        super(context);
        sInstanceCount.incrementAndGet();
    }

    public static InnerWebView newInstance(Context context) {
        return new InnerWebView(context);
    }

    public static int getsInstanceCount() {
        return sInstanceCount.get();
    }

    public StatInfo getStatInfo() {
        return statInfo;
    }
}
