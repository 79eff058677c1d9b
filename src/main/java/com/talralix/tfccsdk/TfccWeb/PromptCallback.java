package com.talralix.tfccsdk.TfccWeb;

/**
 * Gets each prompt() the page calls, with the result that answers it.
 */
public interface PromptCallback {
    void onPrompt(String message, PromptResult result);
}
