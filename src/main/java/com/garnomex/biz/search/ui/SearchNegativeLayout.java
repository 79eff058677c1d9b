/*
 * Container for the no-results message. After inflation it fills its child with id text from an
 * HTML string resource, and it consumes every touch that reaches it.
 */
package com.garnomex.biz.search.ui;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnomex.biz.search.R;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class SearchNegativeLayout extends RelativeLayout {

    public static ChangeQuickRedirect redirect;

    public SearchNegativeLayout(Context context) {
        super(context);
    }

    public SearchNegativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchNegativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SearchNegativeLayout(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onFinishInflate() {
        if (PatchProxy.proxy(new Object[0], this, redirect, false, 12026).isSupported) {
            return;
        }
        super.onFinishInflate();
        // Expects a TextView child with id text in the inflated layout; without one, result is
        // null and setText throws.
        TextView result = (TextView) this.findViewById(R.id.text);
        result.setText(Html.fromHtml(getResources().getString(
                        R.string.search_negative_text)));
    }

    /**
     * Returning true claims the whole gesture, so touches on this layout are not passed on to
     * views behind it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Eat ALL the touch events
        return true;
    }
}
