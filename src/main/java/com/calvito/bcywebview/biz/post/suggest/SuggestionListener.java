package com.calvito.bcywebview.biz.post.suggest;

/** The answer of a work lookup: the server's words, and whether the suggestions should drop down. */
public interface SuggestionListener {
    void onSuggestionsLoaded(String result, boolean showDropDown);
}
