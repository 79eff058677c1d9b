package com.talralix.tfccsdk.TfccWeb;

import android.webkit.JsPromptResult;
import android.webkit.JsResult;

/**
 * The answer to a page's prompt(): what the bridge confirms or cancels reaches the web view's own prompt result.
 */
public class PromptResult extends JsPromptResult {
    public PromptResult(final JsPromptResult platformResult) {
        super(new JsResult.ResultReceiver() {
            @Override
            public void onJsResultComplete(JsResult result) {
                if (result.getResult()) {
                    platformResult.confirm(((JsPromptResult) result).getStringResult());
                } else {
                    platformResult.cancel();
                }
            }
        });
    }
}
