package com.garnomex.commonbiz.video.components.danmaku.operation.input;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import com.garnomex.commonbiz.video.R;
import com.garnomex.design.toast.MyToast;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

/**
 * Shows a full-screen, transparent, undimmed dialog holding a SimpleInputBar, and forwards sent
 * text to an external SendListener. onCreate inflates the layout and registers this dialog as the
 * bar's send listener. onStart then opens the window to keyboard focus and focuses the input once
 * the bar's first layout is done and 350 ms have passed. Sent text is cleaned of control
 * characters and rejected with a toast when empty; otherwise it is forwarded before the keyboard
 * is hidden and the dialog dismissed. Clicking the root view outside the bar also hides the
 * keyboard and dismisses.
 */
public class InputDialog extends AlertDialog implements View.OnClickListener, SimpleInputBar.SendListener {

    public static ChangeQuickRedirect patchRedirect;

    /**
     * Null until onCreate runs, so getInputBar() returns null before the dialog is first shown.
     */
    protected SimpleInputBar inputBar;
    /**
     * A value of 0 from the caller selects the default danmaku input layout in the constructor.
     */
    private int layoutRes;
    private SimpleInputBar.SendListener sendListener;

    public InputDialog(Context context) {
        this(context, 0);
    }

    public InputDialog(Context context, int layoutRes) {
        super(context, R.style.Theme_AppCompat_Dialog);
        if (layoutRes != 0) {
            this.layoutRes = layoutRes;
        } else {
            this.layoutRes = R.layout.layout_player_danmaku_input;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, patchRedirect, false, 21153).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        View root = LayoutInflater.from(getContext()).inflate(layoutRes, null, false);
        inputBar = root.findViewById(R.id.input_bar);
        inputBar.setOnSendListener(this);

        setContentView(root);
        root.setOnClickListener(this);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void onStart() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 21154).isSupported) {
            return;
        }
        super.onStart();
        // Clearing these flags lets the window take focus and lets the soft keyboard attach to the
        // bar's EditText.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // ADJUST_NOTHING keeps the window from resizing or panning when the keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        getWindow().setDimAmount(0);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);

        inputBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 21151).isSupported) {
                    return;
                }
                // Removes itself, so focusing is scheduled only once per onStart.
                inputBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                inputBar.postDelayed(() -> {
                    focusInput();
                }, 350L);
            }

            private void focusInput() {
                if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 21152).isSupported) {
                    return;
                }
                inputBar.focusAndSelectEnd();
            }
        });

    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, patchRedirect, false, 21156).isSupported) {
            return;
        }
        KeyboardUtils.hideKeyboard(v.getContext(), v, 0);
        dismiss();
    }

    @Override
    public void onSend(CharSequence content) {
        if (PatchProxy.proxy(new Object[]{content}, this, patchRedirect, false, 21155).isSupported) {
            return;
        }
        // Without an external listener a send is ignored entirely: there is no sanitizing, toast
        // or dismissal.
        if (sendListener == null) {
            return;
        }
        content = InputSanitizer.stripControlChars(content);
        // Text that is empty after stripping, such as text made only of control characters, keeps
        // the dialog open and shows a toast.
        if (TextUtils.isEmpty(content)) {
            if (inputBar != null) {
                MyToast.show(inputBar.getContext().getString(R.string.danmaku_input_empty));
            }
            return;
        }
        sendListener.onSend(content);
        KeyboardUtils.hideKeyboard(inputBar.getContext(), inputBar, 0);
        dismiss();
    }

    public void setSendListener(SimpleInputBar.SendListener sendListener) {
        this.sendListener = sendListener;
    }

    public SimpleInputBar getInputBar() {
        return inputBar;
    }
}
