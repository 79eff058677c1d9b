// Stand-in for the CJPay payment SDK's JS prompt callback (not served by any registry).
package com.android.ttcjpaysdk.ttcjpayweb;

public interface PromptCallback {

    void onPrompt(String message, PromptResultWrapper result);
}
