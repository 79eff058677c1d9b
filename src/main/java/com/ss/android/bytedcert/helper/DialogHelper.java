/*
 * Builds and shows modal dialogs: a loading dialog, and a message dialog with up to two buttons.
 * showDialog gets a non-cancelable AlertDialog from createDialog, replaces its title and body with
 * centered TextViews, shows it, and only then restyles the buttons, because the buttons exist only
 * once the dialog is shown.
 */
package com.ss.android.bytedcert.helper;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ss.android.bytedcert.R;
import com.ss.android.bytedcert.dialog.LoadingDialog;

public class DialogHelper {
    // Loading Dialog
    public static void showLoading(final Activity context) {
        if (context != null) {
            LoadingDialog progressDialog = new LoadingDialog(context);
            progressDialog.show();
        }
    }

    // Message Dialog
    public static void showDialog(final Context mContext, String positiveStr, String nigativeStr,
                                  String title, String message,
                                  DialogInterface.OnClickListener posiClick, DialogInterface.OnClickListener negiClick) {
        if (mContext != null) {
            AlertDialog dialog = createDialog(mContext, positiveStr, nigativeStr, title, message, posiClick, negiClick);
            if (dialog == null) {
                return;
            }

            TextView titleView = new TextView(mContext);
            titleView.setText(title);
            // Padding values are raw pixels, unlike the text sizes, which are set in sp.
            titleView.setPadding(0, 30, 0, 0);
            titleView.setGravity(Gravity.CENTER);

            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f);
            titleView.setTextColor(Color.BLACK);
            dialog.setCustomTitle(titleView);

            TextView content = new TextView(mContext);
            content.setVisibility(View.VISIBLE);
            content.setText(message);
            content.setTextColor(Color.BLACK);
            content.setGravity(Gravity.CENTER);
            content.setPadding(40, 20, 40, 0);
            content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
            dialog.setView(content);

            // Must run before getButton: AlertDialog creates its button views when it is shown, so
            // earlier lookups return null.
            dialog.show();



            Button positiveBtn = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            // Null when the matching label was empty and createDialog added no button; the
            // negative button below has the same case.
            if (positiveBtn != null) {
                // Opaque ARGB colour; the leading ff is full alpha.
                positiveBtn.setTextColor(0xff2a90d7);
                positiveBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f);
            }
            Button negitiveBtn = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            if (negitiveBtn != null) {
                negitiveBtn.setTextColor(0xff2a90d7);
                negitiveBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f);
            }
        }
    }

    /**
     * Returns null only for a null context. Cancelable is false, so back presses and outside taps
     * don't dismiss the dialog, and a button is added only when its label is non-empty, e.g. an
     * empty negative label gives a single-button dialog.
     */
    private static AlertDialog createDialog(final Context mContext, String positiveStr, String nigativeStr,
                                            String title, String message,
                                            DialogInterface.OnClickListener posiClick, DialogInterface.OnClickListener negiClick) {
        if (mContext != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.byted_alert_dialog);

            builder.setCancelable(false);
            if (!TextUtils.isEmpty(positiveStr)) {
                builder.setPositiveButton(positiveStr, posiClick);
            }

            if (!TextUtils.isEmpty(nigativeStr)) {
                builder.setNegativeButton(nigativeStr, negiClick);
            }
            return builder.create();
        }

        return null;
    }
}
