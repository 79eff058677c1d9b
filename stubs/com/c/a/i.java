package com.c.a;

import android.app.Application;
import android.widget.Toast;

import com.c.a.a.a_2;

/**
 * Stand-in for the toast library's entry point (a renamed third-party toast helper that no registry
 * serves): init with the application, set a style, show a text as a short toast in that style.
 */
public final class i {

    private static Application sApplication;
    private static c sStyle = new a_2();

    private i() {
    }

    public static void a(Application application) {
        sApplication = application;
    }

    public static void a(c style) {
        sStyle = style;
    }

    public static void a(CharSequence text) {
        if (sApplication == null) {
            throw new IllegalStateException("toast helper not initialised");
        }
        Toast toast = Toast.makeText(sApplication, text, Toast.LENGTH_SHORT);
        toast.setGravity(sStyle.b(), 0, 0);
        toast.show();
    }
}
