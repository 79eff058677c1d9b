/*
 * Opens from a push notification tap and pulls a target URL from the intent data or the "open_url"
 * extra. It reduces that URL to a bare path and a message id, logs a view event, and hands both to
 * the push router. It then closes itself with a fast fade, so it stays open only for the span of
 * onCreate.
 */
package com.calvito.bcywebview.base.push.notify;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.garnomex.biz.push.route.PushRouter;
import com.calvito.bcywebview.base.push.MessageHandler;
import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class NotifyActivity extends BaseActivity {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // When PatchProxy finds a redirect registered on changeQuickRedirect for this method, the
        // call is passed to it and the normal body is skipped.
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 342, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 342, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        setContentView(R.layout.activity_notify);

        try {
            String url = "";
            if (intent.getData() != null) {
                url = intent.getData().toString();
            }
            // The data URI wins, and the extra is read only when the URI is absent or empty.
            if (TextUtils.isEmpty(url)) {
                url = intent.getStringExtra("open_url");
            }
            if (!TextUtils.isEmpty(url)) {
                // Strip the app scheme and the query; the message id falls back to the last query value
                if (url.contains("snssdk1250://")) {
                    url = url.replace("snssdk1250://", "");
                }
                String trueId = intent.getStringExtra("msg_id");
                if (url.contains("?")) {
                    if (TextUtils.isEmpty(trueId)) {
                        // Example: "news/detail?id=5&msg_id=123" gives trueId "123" and url
                        // "news/detail", while a msg_id extra, if present, is kept as is.
                        trueId = url.substring(url.lastIndexOf("=") + 1, url.length());
                    }
                    url = url.substring(0, url.indexOf("?"));
                }
                try {
                    // A null or non-numeric id throws NumberFormatException here, which only skips
                    // the event, and routing below still gets the raw string.
                    MessageHandler.sendUmengPush(this, "news_notify_view", Long.parseLong(trueId), -1L);
                } catch (NumberFormatException e1) {
                    e1.printStackTrace();
                }
                PushRouter.routePush(this, url, trueId, "none", null);
            }
            // Runs whether or not a URL was found, so the activity closes unless an exception was
            // thrown earlier in the try block.
            overridePendingTransition(R.anim.fast_fade_in, R.anim.fast_fade_out);
            finish();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
