// Stand-in for the CJPay payment SDK's JS prompt answer (not served by any registry): holds the page's prompt answer.
package com.android.ttcjpaysdk.ttcjpayweb;

import android.webkit.JsPromptResult;

public class PromptResultWrapper {

    final JsPromptResult result;

    public PromptResultWrapper(JsPromptResult result) {
        this.result = result;
    }
}
