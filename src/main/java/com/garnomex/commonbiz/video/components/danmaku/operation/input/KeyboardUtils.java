package com.garnomex.commonbiz.video.components.danmaku.operation.input;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

/**
 * Static helpers that show or hide the soft keyboard through the system InputMethodManager, each
 * returning quietly when the manager is unavailable.
 */
public class KeyboardUtils {

    public static ChangeQuickRedirect patchRedirect;

    public static void showKeyboard(Context context, View view, int flags) {
        if (PatchProxy.proxy(new Object[]{context, view, new Integer(flags)}, null, patchRedirect, true, 21161).isSupported) {
            return;
        }
        // flags are passed straight to showSoftInput; SimpleInputBar passes 0.
        InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager == null) {
            return;
        }
        inputManager.showSoftInput(view, flags);
    }

    public static void hideKeyboard(Context context, View view, int flags) {
        if (PatchProxy.proxy(new Object[]{context, view, new Integer(flags)}, null, patchRedirect, true, 21160).isSupported) {
            return;
        }
        // A view that is null or not attached to a window has no token to hide the keyboard from,
        // so nothing happens.
        if (null == view || null == view.getWindowToken()) {
            return;
        }
        InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager == null) {
            return;
        }
        inputManager.hideSoftInputFromWindow(view.getWindowToken(), flags);
    }

    public static void hideKeyboardFromActivity(Activity activity) {
        if (PatchProxy.proxy(new Object[]{activity}, null, patchRedirect, true, 21159).isSupported) {
            return;
        }
        // Uses the decor view as the source of the window token, so the keyboard is hidden for the
        // activity's window whichever view holds focus; any exception from hiding is swallowed.
        Window window = activity.getWindow();
        if (window == null || window.getDecorView() == null) {
            return;
        }
        try {
            KeyboardUtils.hideKeyboard(activity, window.getDecorView(), 0);
        } catch (Exception ignore) {
        }
    }
}
