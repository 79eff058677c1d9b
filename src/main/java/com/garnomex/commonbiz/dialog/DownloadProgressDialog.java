/*
 * Shows a centered, spinning progress wheel whose label shows a download percentage. onCreate sets
 * up the window and starts spinning, and setProgressPercent only updates the label text.
 */
package com.garnomex.commonbiz.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;

import com.garnomex.commbizwidget.R;
import com.garnomex.commonbiz.widget.ProgressWheel;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class DownloadProgressDialog extends Dialog {
    public static ChangeQuickRedirect changeQuickRedirect;
    private ProgressWheel progressWheel;

    public DownloadProgressDialog(Context context) {
        super(context);
    }

    public DownloadProgressDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public DownloadProgressDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 18228).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_download_img_progress);

        progressWheel = findViewById(R.id.download_img_progress_wheel);
        // Wrap-content size and a transparent background leave only the wheel visible.
        if (getWindow() != null) {
            getWindow().setGravity(Gravity.CENTER);
            getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        progressWheel.startSpinning();
    }
    
    /**
     * Calls made before onCreate are ignored because the wheel is still null. Values are not
     * clamped, so 42 shows "42%" and 150 shows "150%".
     */
    public void setProgressPercent(int val) {
        if (PatchProxy.proxy(new Object[]{new Integer(val)}, this, changeQuickRedirect, false, 18227).isSupported) {
            return;
        }
        if (progressWheel != null) {
            progressWheel.setText(val + "%");
        }
    }
}
