/*
 * Shows a centred dialog on a transparent window as the share fallback UI. It holds a message, a
 * close button and a continue button, and optionally a head image and a clickable text line.
 * Chained setters only store values: onCreate applies them to the layout, and onStart applies
 * window settings and cancelability, so they must be set before show. Every dismissal ends in
 * onDialogDismissed, which tells the callback whether the close button was used.
 */
package com.garnomex.commonbiz.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.garnomex.commbizwidget.R;
import com.garnomex.commonbiz.share.fallback.ShareFallback;
import com.garnomex.commonbiz.widget.text.MultiLineTextView;
import com.garnomex.lib.base.utils.UIUtils;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class SharePlatformDisabledDialog extends AppCompatDialog implements View.OnClickListener, ShareFallback.FallbackUI {
    public static ChangeQuickRedirect quickRedirect;

    private View closeButton;
    private ShareActionCallback callback;
    private String content;
    private boolean cancelable = true;
    private boolean singleLine = false;
    /**
     * Becomes true only when the close button is tapped; back presses and outside touches report
     * false.
     */
    private boolean closedByClose = false;
    /**
     * Zero keeps the continue button's text from the layout.
     */
    private int continueTextResId;
    private String clickableText;
    private TextView clickableTextView;
    private View.OnClickListener clickableListener;
    private ShareHeadConfig headConfig;

    public SharePlatformDisabledDialog(Context context, String content) {
        super(context);
        this.content = content;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, quickRedirect, false, 18229).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_share_platform_disabled);
        MultiLineTextView contentView = (MultiLineTextView) findViewById(R.id.content);
        closeButton = findViewById(R.id.close);
        TextView continueButton = (TextView) findViewById(R.id.continue_share);
        // The singleLine flag chooses MultiLineTextView's single-line setter; every looked-up view
        // is null-checked before use.
        if (contentView != null && content != null) {
            if (singleLine) {
                contentView.setSingleLineText(content);
            } else {
                contentView.setText(content);
            }
        }
        if (closeButton != null) {
            closeButton.setOnClickListener(this);
        }
        if (continueButton != null) {
            continueButton.setOnClickListener(this);
            if (continueTextResId != 0) {
                continueButton.setText(continueTextResId);
            }
        }

        ImageView head = (ImageView) findViewById(R.id.head);
        // Sizes the head in dp and pushes the container down by half the head height plus 15 dp.
        // At 3x density, an 80 dp head is 240 px, so the margin is 120 + 45 = 165 px.
        if (headConfig != null && head != null) {
            head.setImageResource(headConfig.imageRes);
            int heightPx = UIUtils.dip2px(headConfig.height, getContext());
            int widthPx = UIUtils.dip2px(headConfig.width, getContext());
            head.getLayoutParams().height = heightPx;
            head.getLayoutParams().width = widthPx;

            View container = findViewById(R.id.container);
            // Returning here also skips the clickable-text setup below.
            if (container == null) {
                return;
            }

            ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = heightPx / 2 + UIUtils.dip2px(15, getContext());
            }
        }

        clickableTextView = (TextView) findViewById(R.id.clickable_text_line);
        // The clickable line is shown only for non-empty text; otherwise it keeps its layout
        // visibility.
        if (!TextUtils.isEmpty(clickableText)) {
            clickableTextView.setVisibility(View.VISIBLE);
            clickableTextView.setText(clickableText);
            clickableTextView.setOnClickListener(this);
        }
    }

    @Override
    public void onStart() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 18230).isSupported) {
            return;
        }
        super.onStart();
        Window window = getWindow();
        if (window != null) {
            // These window settings are reapplied on every start, not once in onCreate.
            window.setWindowAnimations(R.style.menu_animation);
            window.setGravity(Gravity.CENTER);
            window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // One flag controls back-key cancel, outside-touch cancel and the close button's
        // visibility; INVISIBLE keeps the button's space in the layout.
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
        // Goes through super because this class's own setOnDismissListener does nothing; listeners
        // passed by callers are dropped, and dismissal is reported only through the callback.
        super.setOnDismissListener(this::onDialogDismissed);
        if (closeButton != null) {
            closeButton.setVisibility(cancelable ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    @Deprecated
    public void setOnDismissListener(OnDismissListener listener) {
    }

    private void onDialogDismissed(DialogInterface dialog) {
        if (PatchProxy.proxy(new Object[]{dialog}, this, quickRedirect, false, 18232).isSupported) {
            return;
        }
        if (callback != null) {
            callback.onDismiss(closedByClose);
        }
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, quickRedirect, false, 18233).isSupported) {
            return;
        }
        // Continue notifies the callback before dismissing, and the clickable line calls its
        // listener first. All three branches end in dismiss, which then triggers the callback's
        // onDismiss.
        int i = v.getId();
        if (i == R.id.close) {
            closedByClose = true;
            dismiss();
        } else if (i == R.id.continue_share) {
            if (callback != null) {
                callback.onContinue();
            }
            dismiss();
        } else if (i == R.id.clickable_text_line) {
            clickableListener.onClick(v);
            dismiss();
        }
    }

    public SharePlatformDisabledDialog setSingleLine(boolean singleLine) {
        this.singleLine = singleLine;
        return this;
    }

    @Override
    public void show(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, quickRedirect, false, 18231).isSupported) {
            return;
        }
        // The context argument is not used. A BadTokenException from an invalid window is
        // swallowed, so the dialog simply stays hidden.
        try {
            super.show();
        } catch (WindowManager.BadTokenException e) {
            // Avoid context invalid
        }
    }

    public SharePlatformDisabledDialog setContent(String content) {
        this.content = content;
        return this;
    }

    public SharePlatformDisabledDialog setCallback(ShareActionCallback callback) {
        this.callback = callback;
        return this;
    }

    public SharePlatformDisabledDialog setContinueTextResId(int continueTextResId) {
        this.continueTextResId = continueTextResId;
        return this;
    }

    public SharePlatformDisabledDialog setClickableText(String clickableText, View.OnClickListener listener) {
        this.clickableText = clickableText;
        this.clickableListener = listener;
        return this;
    }

    public SharePlatformDisabledDialog setHeadConfig(ShareHeadConfig headConfig) {
        this.headConfig = headConfig;
        return this;
    }

    public SharePlatformDisabledDialog setDialogCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    /**
     * Holds an image resource and its width and height in dp, which onCreate converts to pixels.
     */
    public static class ShareHeadConfig {

        public ShareHeadConfig(int imageRes, int width, int height) {
            this.imageRes = imageRes;
            this.width = width;
            this.height = height;
        }

        private int imageRes;
        private int width;
        private int height;
    }

    /**
     * A no-op callback for callers that need neither event.
     */
    public static class EmptyShareActionCallback implements ShareActionCallback {
        @Override
        public void onContinue() {
        }

        @Override
        public void onDismiss(boolean closeByClose) {
        }
    }

    public interface ShareActionCallback {
        void onContinue();

        void onDismiss(boolean closeByClose);
    }
}
