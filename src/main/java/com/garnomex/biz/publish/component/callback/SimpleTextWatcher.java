package com.garnomex.biz.publish.component.callback;

import com.calvito.bcywebview.biz.post.text.TextWatcherAdapter;

/**
 * The publish screens' name for the tree's do-nothing TextWatcher; they override only afterTextChanged.
 */
public class SimpleTextWatcher extends TextWatcherAdapter {
}
