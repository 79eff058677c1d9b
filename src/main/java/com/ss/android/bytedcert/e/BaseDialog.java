/*
 * AppCompatDialog that keeps its Activity and ignores show() while that Activity is finishing.
 * Subclasses inherit this check.
 */
package com.ss.android.bytedcert.e;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AppCompatDialog;

/**
 * 不借助 fragment 实现 appcompat dialog，
 * 仅在 activity 未结束时显示
 */
public class BaseDialog extends AppCompatDialog {

    protected Activity activity;

    public BaseDialog(Activity context) {
        super(context);
        activity = context;
    }

    public BaseDialog(Activity context, int themeResId) {
        super(context, themeResId);
        activity = context;
    }

    protected BaseDialog(Activity context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        activity = context;
    }

    public boolean isActivityAlive() {
        return !activity.isFinishing();
    }

    @Override
    public void show() {
        // When the activity is finishing, show returns without showing anything and without
        // throwing.
        if (isActivityAlive()) {
            super.show();
        }
    }
}
