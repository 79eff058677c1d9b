/*
 * Callback that DetailWebView fires on each overScrollBy pass.
 */
package com.garnomex.biz.item.detail.view.detailscroll;

public interface OnScrollBarShowListener {
    void onShow();
}
