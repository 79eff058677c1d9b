/*
 * Makes ClickableSpan regions clickable through an OnTouchListener instead of a movement method.
 * setText caches the text when it is Spannable. The listener maps each DOWN or UP touch to a
 * character offset, looks up the spans at that offset and fires the first one on UP. Touches
 * outside any span, and text that is not Spannable, fall through to normal TextView handling.
 */
package com.garnomex.commonbiz.widget.text;

import android.content.Context;
import android.text.Layout;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

/**
 * 支持内部ClickableSpan的textview。可替代默认的textview
 */
public class ClickableSpanTextView extends AppCompatTextView {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Replaced whenever text is set. Plain text clears the previous reference to null.
     */
    private Spannable spannableText;

    /**
     * Every constructor installs the listener, so span handling works however the view is created.
     */
    public ClickableSpanTextView(Context context) {
        super(context);
        initTouchListener();
    }

    public ClickableSpanTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTouchListener();
    }

    public ClickableSpanTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTouchListener();
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        if (PatchProxy.proxy(new Object[]{text, type}, this, changeQuickRedirect, false, 22535).isSupported) {
            return;
        }
        super.setText(text, type);
        // The check is made on the argument; a null cache makes handleSpanTouch decline every
        // touch.
        spannableText = text instanceof Spannable ? (Spannable) text : null;
    }

    private void initTouchListener() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22536).isSupported) {
            return;
        }
        setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the event before the view's own onTouchEvent; false lets
                // normal handling go on.
                return ClickableSpanTextView.this.handleSpanTouch(v, event);
            }
        });

    }

    private boolean handleSpanTouch(View view, MotionEvent event) {
        PatchProxyResult proxyResult =
                PatchProxy.proxy(new Object[]{view, event}, this, changeQuickRedirect, false, 22534);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }

        if (spannableText == null) {
            return false;
        }

        try {
            int action = event.getAction();
            // DOWN over a span returns true without clicking, so the click itself fires only on
            // UP.
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                int x = (int) event.getX();
                int y = (int) event.getY();

                // Converts view coordinates to layout coordinates: a touch at x=50 with 10 px
                // total left padding and scrollX 20 gives x=60.
                x -= getTotalPaddingLeft();
                y -= getTotalPaddingTop();

                x += getScrollX();
                y += getScrollY();

                Layout layout = getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);
                // A zero-length range returns the spans covering that offset; if several overlap,
                // only the first is clicked.
                ClickableSpan[] links = spannableText.getSpans(off, off, ClickableSpan.class);
                if (links != null && links.length > 0) {
                    if (action == MotionEvent.ACTION_UP) {
                        links[0].onClick(this);
                    }
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

}
