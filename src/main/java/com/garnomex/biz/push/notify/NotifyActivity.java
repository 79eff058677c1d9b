package com.garnomex.biz.push.notify;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.garnomex.biz.push.MessageHandler;
import com.garnomex.biz.push.R;
import com.garnomex.biz.push.route.PushRouter;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class NotifyActivity extends BaseActivity {
    public static ChangeQuickRedirect patchRedirect;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // If PatchProxy reports the call as supported, the rest of onCreate is skipped, including
        // super.onCreate and finish.
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, patchRedirect, false, 11883).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.push.notify.NotifyActivity", "onCreate", true);

        super.onCreate(savedInstanceState);
        Intent intent = getIntent();

        try {
            String url = "";

            if (intent.getData() != null) {
                url = intent.getData().toString();
            }

            // The extra is used only when the intent has no data URI or its string form is empty.
            if (TextUtils.isEmpty(url)) {
                url = intent.getStringExtra("open_url");
            }
            if (!TextUtils.isEmpty(url)) {
                if(url.contains("snssdk1250://")){
                    url = url.replace("snssdk1250://", "");
                }
                String msgId = intent.getStringExtra("msg_id");
                // The message id falls back to the last query parameter value of the url
                if (url.contains("?")) {
                    if (TextUtils.isEmpty(msgId)) {
                        // Example: for "detail?gid=7&id=42" the text after the last '=' is "42",
                        // and that becomes the message id.
                        msgId = url.substring(url.lastIndexOf("=") + 1, url.length());
                    }
                    // The query is cut off only after the message id has been read from it, so the
                    // router receives just "detail".
                    url = url.substring(0, url.indexOf("?"));
                }

                try {
                    // A null or non-numeric msgId makes Long.parseLong throw
                    // NumberFormatException. The catch lets routing still go ahead with the raw
                    // msgId.
                    MessageHandler.reportPushEvent(this, "news_notify_view", Long.parseLong(msgId), -1L);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                PushRouter.routePush(this, url, msgId, "none",null);
            }

            // Runs whether or not a URL was found, so the activity closes even when there is
            // nothing to route.
            overridePendingTransition(R.anim.fast_fade_in, R.anim.fast_fade_out);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sits outside the try, so the closing trace is recorded even when the body throws.
        ActivityAgent.onTrace("com.garnomex.biz.push.notify.NotifyActivity", "onCreate", false);
    }

    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 11885).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.push.notify.NotifyActivity", "onResume", true);

        super.onResume();
        ActivityAgent.onTrace("com.garnomex.biz.push.notify.NotifyActivity", "onResume", false);
    }

    @Override
    public void onStart() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 11884).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.push.notify.NotifyActivity", "onStart", true);

        super.onStart();
        ActivityAgent.onTrace("com.garnomex.biz.push.notify.NotifyActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (PatchProxy.proxy(new Object[]{new Byte(hasFocus ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 11886).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.push.notify.NotifyActivity", "onWindowFocusChanged", true);

        super.onWindowFocusChanged(hasFocus);
    }

}
