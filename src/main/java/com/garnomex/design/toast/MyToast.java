/*
 * A static entry point that forwards to i and c. init passes the Application to i.a. Each show
 * variant picks a style, passing ToastDimStyle by default and ToastTopStyle for showTop.
 */
package com.garnomex.design.toast;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.garnomex.design.toast.style.ToastDimStyle;
import com.garnomex.design.toast.style.ToastTopStyle;
import com.garnomex.lib.base.handler.BcyHandlers;
import com.c.a.c;
import com.c.a.i;

public class MyToast {

    public static void init(Application application) {
        i.a(application);
    }

    public static void show(Context context, String message) {
        show(message);
    }

    public static void show(String message) {
        show(message, new ToastDimStyle());
    }

    /**
     * Null or empty messages return before the style is touched. The style goes to i.a on the
     * calling thread, while the message is posted to the BcyHandlers.main() handler, so the style
     * call always happens first.
     */
    public static void show(String message, c style) {
        if (TextUtils.isEmpty(message))
            return;
        i.a(style);
        BcyHandlers.main().post(() -> i.a(message));
    }

    public static void showTop(String message){
        show(message, new ToastTopStyle());
    }
}
