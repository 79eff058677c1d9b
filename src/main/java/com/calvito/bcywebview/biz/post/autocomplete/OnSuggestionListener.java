/*
 * Callback receiving a selected suggestion string together with a boolean flag.
 */
package com.calvito.bcywebview.biz.post.autocomplete;

public interface OnSuggestionListener {
    void onSuggestionSelected(String suggestion, boolean flag);
}
