/*
 * Callback run when a menu closes; ShareMenuBuilder passes it to the bottom dialog's setCallback.
 */
package com.garnomex.commonbiz.menu;

public interface OnMenuDismissListener {
    void onDismiss();
}
