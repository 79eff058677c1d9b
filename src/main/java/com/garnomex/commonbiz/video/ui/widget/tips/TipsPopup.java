/*
 * Owns a lazily built PopupWindow that shows a text tip centred above an anchor view. The first
 * show builds the window and its views; each show then optionally sets the text, measures the
 * content at its natural size and places the window so its bottom edge meets the top of the
 * anchor's visible area. Show and dismiss swallow their failures, and a show is skipped when the
 * context is an Activity that is finishing.
 */
package com.garnomex.commonbiz.video.ui.widget.tips;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garnomex.commonbiz.video.R;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class TipsPopup {
    public static ChangeQuickRedirect quickRedirect;
    private Context context;
    private PopupWindow popupWindow;
    private View contentView;
    private TextView tipsView;

    public TipsPopup(Context context) {
        this.context = context;
    }

    public boolean isShowing() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, quickRedirect, false, 21586);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }

        // False before the first show, since the window is only built then.
        return popupWindow != null && popupWindow.isShowing();
    }

    public void dismiss() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 21592).isSupported) {
            return;
        }

        if (!isShowing()) return;
        try {
            // An IllegalArgumentException from the window's dismiss is swallowed rather than
            // passed to the caller.
            popupWindow.dismiss();
        } catch (IllegalArgumentException e) {
            // ignore error
        }
    }

    public void show(View anchor) {
        if (PatchProxy.proxy(new Object[]{anchor}, this, quickRedirect, false, 21587).isSupported) {
            return;
        }

        // Null text keeps whatever text the view last had, or the layout's own text on first use.
        showWithText(anchor, null);
    }

    public void showWithResId(View anchor, int textId) {
        if (PatchProxy.proxy(new Object[]{anchor, new Integer(textId)}, this, quickRedirect, false, 21590).isSupported) {
            return;
        }

        String text = context.getString(textId);
        showWithText(anchor, text);
    }

    public void showWithText(View anchor, String text) {
        if (PatchProxy.proxy(new Object[]{anchor, text}, this, quickRedirect, false, 21588).isSupported) {
            return;
        }

        ensureInitialized();
        // Null or empty text leaves the current text unchanged.
        if (!TextUtils.isEmpty(text)) {
            try {
                tipsView.setText(text);
            } catch (Exception e) {
                // ignored
            }
        }
        // Measuring must come before computeAnchorPoint, which reads the measured size.
        measureContentHeight();
        Point p = computeAnchorPoint(anchor);
        // Checked after building and measuring, so a finishing Activity still gets its views
        // inflated but no window is shown.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        try {
            popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, p.x, p.y);
        } catch (Throwable t) {
            // ignore error
        }
    }

    private Point computeAnchorPoint(View anchor) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{anchor}, this, quickRedirect, false, 21591);
        if (proxy.isSupported) {
            return (Point) proxy.result;
        }

        Rect location = new Rect();
        anchor.getGlobalVisibleRect(location);
        // Example: an anchor visible from x 100 to 500 with a top of 800, and content measuring
        // 200 by 60, gives (300 - 100, 800 - 60) = (200, 740).
        int hSpace = (location.left + location.right) / 2;
        int w = contentView.getMeasuredWidth();
        int h = contentView.getMeasuredHeight();
        int xOffset = hSpace - w / 2;
        int yOffset = location.top - h;
        return new Point(xOffset, yOffset);
    }

    private void measureContentHeight() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 21585).isSupported) {
            return;
        }

        // UNSPECIFIED in both directions yields the content's natural size. Only the height is
        // copied to the window, whose width stays WRAP_CONTENT.
        contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int contentViewHeight = contentView.getMeasuredHeight();
        popupWindow.setHeight(contentViewHeight);
    }

    private void ensureInitialized() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 21589).isSupported) {
            return;
        }

        // tipsView serves as the initialised marker; all the views are created together below.
        if (tipsView != null) return;
        LayoutInflater inflater = LayoutInflater.from(context);
        contentView = inflater.inflate(R.layout.layout_tips_player_quality, null);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Style 0 shows and hides the window without animation.
        popupWindow.setAnimationStyle(0);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setContentView(contentView);
        tipsView = (TextView) contentView.findViewById(R.id.tips);
    }


}
