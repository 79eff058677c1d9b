/*
 * Builds the popup's content once, in the constructor, from the parameter, and reuses it for every
 * show. show measures that content against the screen width less both edge spaces, centres it on
 * the anchor, clamps it to the edges, and places it above or below the anchor. It also schedules
 * the auto-dismiss on the anchor's message queue. dismiss acts only while the popup is showing, so
 * the delayed runnable, a tap on the text and callers can all call it.
 */
package com.garnomex.design.tips;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A tips bubble: a popup beside its anchor view (above it for position 0, below for 1) that shows
 * the parameter's text on its colour, or the parameter's custom layout, and hides itself after the
 * given time unless told not to.
 */
public class BcyTipsBubble {
    private final Context context;
    private final TipsBubbleParameter parameter;
    private final PopupWindow popupWindow;
    /**
     * The same runnable instance is used every time, so show can cancel the pending one with
     * removeCallbacks before posting again.
     */
    private final Runnable dismissRunnable = this::dismiss;

    public BcyTipsBubble(Context context, TipsBubbleParameter parameter) {
        this.context = context;
        this.parameter = parameter;
        popupWindow = new PopupWindow(createContentView(), ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(parameter.getOutsideTouchable());
    }

    private View createContentView() {
        // A custom layout takes the place of the text. It gets no background colour and no
        // tap-to-dismiss from this code.
        if (parameter.getCustomContentViewId() != 0) {
            return LayoutInflater.from(context).inflate(parameter.getCustomContentViewId(), null);
        }
        float density = context.getResources().getDisplayMetrics().density;
        TextView textView = new TextView(context);
        textView.setText(parameter.getText());
        textView.setTextColor(0xFFFFFFFF);
        // 8dp of padding at the top and bottom and 12dp at the sides: at density 2 that is 16px
        // and 24px.
        int padding = (int) (8 * density);
        textView.setPadding(padding * 3 / 2, padding, padding * 3 / 2, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(parameter.getBackgroundColor());
        background.setCornerRadius(4 * density);
        textView.setBackground(background);
        textView.setOnClickListener(v -> dismiss());
        return textView;
    }

    public BcyTipsBubble setOnDismissListener(PopupWindow.OnDismissListener listener) {
        popupWindow.setOnDismissListener(listener);
        return this;
    }

    public void show() {
        View anchor = parameter.getAnchorView();
        View content = popupWindow.getContentView();
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // The width is limited to the screen minus both edge spaces, so long text wraps; the
        // height is unbounded.
        content.measure(View.MeasureSpec.makeMeasureSpec(screenWidth - 2 * parameter.getEdgeSpace(), View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // Centred on the anchor, kept inside the screen less the edge space.
        int x = location[0] + (anchor.getWidth() - content.getMeasuredWidth()) / 2;
        // Example: screen 1080, edge 20, content 400, anchor at x=900 with width 100. Then x = 900
        // + (100-400)/2 = 750, the upper clamp 1080-20-400=660 gives 660, and max(20, 660) stays
        // 660.
        x = Math.max(parameter.getEdgeSpace(), Math.min(x, screenWidth - parameter.getEdgeSpace() - content.getMeasuredWidth()));
        // showAsDropDown starts the popup under the anchor's bottom-left, so a y of 0 puts it
        // below. Moving it up by the anchor's height plus its own height puts it above, and that
        // happens for any position other than 1.
        int y = parameter.getPosition() == 1 ? 0 : -anchor.getHeight() - content.getMeasuredHeight();
        // showAsDropDown offsets from the anchor's left edge, so the screen x is turned into an
        // offset from it.
        popupWindow.showAsDropDown(anchor, x - location[0], y);
        // An earlier pending hide is cancelled, so showing again gets the full duration.
        anchor.removeCallbacks(dismissRunnable);
        if (parameter.getAutoDismiss()) {
            anchor.postDelayed(dismissRunnable, parameter.getAutoDismissDuration());
        }
    }

    public void dismiss() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
