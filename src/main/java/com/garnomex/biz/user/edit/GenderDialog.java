/*
 * Shows a three-option gender chooser dialog that marks the current choice with the one icon left
 * visible. GenderDialogBuilder creates the dialog with an initial gender and a listener. onCreate,
 * which runs when the dialog is first created, inflates the layout, sets the initial icon and
 * registers this class as the click handler for the three rows and the background. A row tap moves
 * the mark, calls the matching listener method and dismisses; a background tap only dismisses.
 */
package com.garnomex.biz.user.edit;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.garnomex.biz.user.R;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class GenderDialog extends Dialog implements View.OnClickListener {
    public static ChangeQuickRedirect patchRedirect;
    /**
     * These are the gender values; updateGenderViews treats any other value like GENDER_SECRET.
     */
    public static final int GENDER_BOY = 0;
    public static final int GENDER_GIRL = 1;
    public static final int GENDER_SECRET = 2;
    /**
     * The builder sets this before the dialog is shown, and it is read only in updateGenderViews
     * during onCreate.
     */
    private int gender;
    private OnGenderSelectedListener listener;

    private ImageView boyView;
    private ImageView girlView;
    private ImageView secreteView;

    /**
     * The constructors are private, so instances come only from GenderDialogBuilder.
     */
    private GenderDialog(Context context) {
        super(context);
    }

    private GenderDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    private GenderDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, patchRedirect, false, 14484).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_gender);
        updateGenderViews();
        setClickListeners();
    }

    /**
     * Looks up the three icons, which onClick later reuses, and leaves exactly one of them visible
     * according to gender. This must run after setContentView, because findViewById needs the
     * inflated layout.
     */
    private void updateGenderViews() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 14483).isSupported) {
            return;
        }
        boyView = (ImageView) findViewById(R.id.iv_boy);
        girlView = (ImageView) findViewById(R.id.iv_girl);
        secreteView = (ImageView) findViewById(R.id.iv_secrete);
        if (gender == GENDER_BOY) {
            girlView.setVisibility(View.VISIBLE);
            boyView.setVisibility(View.INVISIBLE);
            secreteView.setVisibility(View.INVISIBLE);
        } else if (gender == GENDER_GIRL) {
            girlView.setVisibility(View.INVISIBLE);
            boyView.setVisibility(View.VISIBLE);
            secreteView.setVisibility(View.INVISIBLE);
        } else {
            girlView.setVisibility(View.INVISIBLE);
            boyView.setVisibility(View.INVISIBLE);
            secreteView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The background is wired too, so a tap outside the option rows closes the dialog.
     */
    private void setClickListeners() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 14485).isSupported) {
            return;
        }
        findViewById(R.id.rl_boy).setOnClickListener(this);
        findViewById(R.id.rl_girl).setOnClickListener(this);
        findViewById(R.id.rl_secrete).setOnClickListener(this);
        findViewById(R.id.gender_dialog_background).setOnClickListener(this);
    }

    /**
     * Each row branch sets the icons before calling the listener. The listener is called without a
     * null check, so setListener must have been called before any row is tapped.
     */
    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, patchRedirect, false, 14486).isSupported) {
            return;
        }
        if (v.getId() == R.id.rl_boy) {
            boyView.setVisibility(View.VISIBLE);
            girlView.setVisibility(View.INVISIBLE);
            secreteView.setVisibility(View.INVISIBLE);
            listener.onBoySelected();
            dismiss();
        } else if (v.getId() == R.id.rl_girl) {
            boyView.setVisibility(View.INVISIBLE);
            girlView.setVisibility(View.VISIBLE);
            secreteView.setVisibility(View.INVISIBLE);
            listener.onGirlSelected();
            dismiss();
        } else if (v.getId() == R.id.rl_secrete) {
            boyView.setVisibility(View.INVISIBLE);
            girlView.setVisibility(View.INVISIBLE);
            secreteView.setVisibility(View.VISIBLE);
            listener.onSecreteSelected();
            dismiss();
        } else if (v.getId() == R.id.gender_dialog_background) {
            dismiss();
        }
    }

    /**
     * The dialog is built right away in the constructor. setListener and create act on that same
     * instance, so repeated create calls return one dialog.
     */
    public static class GenderDialogBuilder {
        public static ChangeQuickRedirect patchRedirect;
        private GenderDialog dialog;

        public GenderDialogBuilder(Context context, int gender) {
            dialog = new GenderDialog(context, R.style.PcHeadDialog);
            // The builder can assign the private field directly because it is nested inside
            // GenderDialog.
            dialog.gender = gender;
        }

        public GenderDialogBuilder setListener(OnGenderSelectedListener listener) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{listener}, this, patchRedirect, false, 14482);
            if (result.isSupported) {
                return (GenderDialogBuilder) result.result;
            }
            dialog.listener = listener;
            return this;
        }

        public GenderDialog create() {
            return dialog;
        }

    }

    /**
     * There is one callback per row, and the dialog dismisses itself right after each call.
     */
    public interface OnGenderSelectedListener {
        void onBoySelected();

        void onGirlSelected();

        void onSecreteSelected();
    }
}
