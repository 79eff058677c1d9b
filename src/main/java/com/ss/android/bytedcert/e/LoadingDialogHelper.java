/*
 * Loading indicator that holds its Activity through a weak reference and creates a BaseDialog
 * lazily. show() builds the dialog once, reapplies the cancel flags and window style, and inflates
 * a fresh layout. That layout shows the message, or without one hides the text and pads the
 * spinner. dismiss() acts only while the activity exists and is not finishing, and both methods
 * catch exceptions and print them.
 */
package com.ss.android.bytedcert.e;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.ss.android.bytedcert.R;
import com.ss.android.bytedcert.utils.DimenUtils;

import java.lang.ref.WeakReference;

public class LoadingDialogHelper implements LoadingController {

    /**
     * Weak so the helper does not keep a closed Activity alive. It stays null when constructed
     * with a null activity, which makes show and dismiss do nothing.
     */
    private WeakReference<Activity> activityRef;
    private BaseDialog dialog;
    private String message;
    /**
     * Defaults to true, so the back key can cancel. Touch-outside cancelling is turned off on
     * every show regardless of this flag.
     */
    private boolean cancelable = true;

    public LoadingDialogHelper(Activity activity, String msg) {
        if (activity != null) {
            activityRef = new WeakReference<>(activity);
        }
        message = msg;
    }

    public LoadingDialogHelper(Activity activity, String msg, boolean cancelable) {
        if (activity != null) {
            activityRef = new WeakReference<>(activity);
        }
        message = msg;
        this.cancelable = cancelable;
    }

    public static LoadingDialogHelper create(Activity activity, String msg) {
        return new LoadingDialogHelper(activity, msg);
    }

    /**
     * No message, so show hides the text and shows only the padded spinner.
     */
    public static LoadingDialogHelper create(Activity activity) {
        return new LoadingDialogHelper(activity, null);
    }

    public static LoadingDialogHelper create(Activity activity, boolean cancelable) {
        return new LoadingDialogHelper(activity, null, cancelable);
    }

    @Override
    public void show() {

        try {
            // Returns quietly when no activity was given or it has since been collected.
            if (activityRef == null || activityRef.get() == null) {
                return;
            }
            Activity activity = activityRef.get();
            // The dialog is reused across calls, but its content view is replaced on each show.
            if (dialog == null) {
                dialog = new BaseDialog(activity, R.style.byted_loading_dialog_style);
            }
            dialog.setCanceledOnTouchOutside(false);
            if (cancelable){
                dialog.setCancelable(true);
            }else {
                dialog.setCancelable(false); //禁用返回键
            }

            Window window = dialog.getWindow();
            if (window != null) {
                window.setGravity(Gravity.CENTER);
                window.setBackgroundDrawableResource(R.color.byted_transparent);
            }

            // A new view is inflated with no parent on each show.
            View view = LayoutInflater.from(activity).inflate(R.layout.byted_loading_dialog, null);
            // A message such as "Loading" fills the text view, while null or "" takes the else
            // branch.
            if (!TextUtils.isEmpty(message) && view != null) {
                TextView loadingDialogText = (TextView) view.findViewById(R.id.loading_dialog_text);
                if (loadingDialogText != null) {
                    loadingDialogText.setText(message);
                }
            } else if (view != null) {
                // Here the text view and progress bar are looked up without null checks. A failure
                // in this branch, including the LinearLayout cast below, is caught by the outer
                // catch and the dialog is not shown.
                TextView loadingDialogText = (TextView) view.findViewById(R.id.loading_dialog_text);
                loadingDialogText.setVisibility(View.GONE);
                ProgressBar pb_loading = (ProgressBar) view.findViewById(R.id.pb_loading);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) pb_loading.getLayoutParams();
                // Sets a 16dp margin on all four sides, converted for this activity's density, for
                // example 48 px at density 3.0.
                int lrTopBottomMargin = (int) DimenUtils.dpToPx(activity, 16f);
                params.setMargins(lrTopBottomMargin, lrTopBottomMargin, lrTopBottomMargin, lrTopBottomMargin);
                pb_loading.setLayoutParams(params);
            }

            dialog.setContentView(view);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null until show has run with a live activity.
     */
    public AppCompatDialog getDialog() {
        return dialog;
    }

    @Override
    public void dismiss() {
        try {
            // Nothing happens when the activity is gone or finishing, or when the dialog is not
            // showing.
            if (activityRef != null && activityRef.get() != null) {
                Activity activity = activityRef.get();
                if (activity != null && !activity.isFinishing()) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
