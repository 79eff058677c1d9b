/*
 * Draws a fixed-size follow button. onMeasure reports the width and height read from attributes.
 * onDraw paints a filled rounded rectangle with centered text in the followed colors when followed
 * is set or the view is selected, and in the unfollowed colors otherwise. readAttributes stores
 * texts, colors and size in fields, then init builds the four paints from those fields and sizes
 * buttonRect, so attributes must be read first. Setters switch the state or texts and ask for a
 * redraw.
 */
package com.garnomex.commonbiz.widget.text;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.garnomex.commbizwidget.R;
import com.garnomex.lib.base.utils.UIUtils;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class FollowButton extends AppCompatTextView {
    public static ChangeQuickRedirect quickRedirect;
    private boolean followed;
    private String followText;
    private String unfollowText;
    private float fixedWidth;
    private float fixedHeight;
    private int height;
    private int width;
    private Paint followedTextPaint;
    private Paint unfollowedTextPaint;
    private int textX;
    /**
     * Background rectangle, inset by strokeInset and set once in init from the fixed size.
     */
    private RectF buttonRect;
    private int followedTextColor;
    private int unfollowedTextColor;
    private int followedBackgroundColor;
    private int unfollowedBackgroundColor;
    private Paint followedBackgroundPaint;
    private Paint unfollowedBackgroundPaint;
    private int cornerRadius;
    private int strokeInset;

    public FollowButton(Context context) {
        super(context);
        // The rectangle must exist before init, because init writes its edges.
        buttonRect = new RectF();
        init();
    }

    public FollowButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        buttonRect = new RectF();
        readAttributes(context, attrs);
        init();
    }

    public FollowButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        buttonRect = new RectF();
        readAttributes(context, attrs);
        init();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (PatchProxy.proxy(new Object[]{widthMeasureSpec, heightMeasureSpec}, this, quickRedirect, false, 22562).isSupported) {
            return;
        }
        // Measure specs are ignored; the size is always the one from attributes.
        setMeasuredDimension(width, height);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (PatchProxy.proxy(new Object[]{canvas}, this, quickRedirect, false, 22567).isSupported) {
            return;
        }
        // The inherited TextView content is drawn first, and the custom background and text are
        // painted on top of it.
        super.onDraw(canvas);
        // The followed look applies if either the followed field or the View's selected state is
        // set.
        if ((!followed && !isSelected())) {
            canvas.drawRoundRect(buttonRect, cornerRadius, cornerRadius, unfollowedBackgroundPaint);
            // Text is centered horizontally, e.g. width 136 and text width 56 give textX (136 -
            // 56) / 2 = 40.
            textX = (int) ((width - measureTextWidth(unfollowText, unfollowedTextPaint)) / 2);
            canvas.drawText(unfollowText, textX, getTextBaseline(unfollowedTextPaint), unfollowedTextPaint);
        } else {
            canvas.drawRoundRect(buttonRect, cornerRadius, cornerRadius, followedBackgroundPaint);
            textX = (int) ((width - measureTextWidth(followText, followedTextPaint)) / 2);
            canvas.drawText(followText, textX, getTextBaseline(followedTextPaint), followedTextPaint);
        }
    }

    private void init() {
        if (PatchProxy.proxy(new Object[]{}, this, quickRedirect, false, 22560).isSupported) {
            return;
        }
        followedTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        followedTextPaint.setTextSize(getTextSize());
        // Colors are copied from the fields read earlier; there is no setter to change them later.
        followedTextPaint.setColor(followedTextColor);

        unfollowedTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        unfollowedTextPaint.setTextSize(getTextSize());
        unfollowedTextPaint.setColor(unfollowedTextColor);

        followedBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        followedBackgroundPaint.setColor(followedBackgroundColor);
        // Both backgrounds are always filled; this button has no outlined mode.
        followedBackgroundPaint.setStyle(Paint.Style.FILL);

        unfollowedBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        unfollowedBackgroundPaint.setColor(unfollowedBackgroundColor);
        unfollowedBackgroundPaint.setStyle(Paint.Style.FILL);

        cornerRadius = UIUtils.dip2px(6, getContext());

        strokeInset = UIUtils.dip2px(1, getContext());

        // The same 1 dp inset is kept on every side, using the width and height that
        // readAttributes has already set.
        buttonRect.top = strokeInset;
        buttonRect.left = strokeInset;
        buttonRect.right = width - strokeInset;
        buttonRect.bottom = height - strokeInset;
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (PatchProxy.proxy(new Object[]{context, attrs}, this, quickRedirect, false, 22568).isSupported) {
            return;
        }
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.FollowButton);
        followText = ta.getString(R.styleable.FollowButton_followText);
        unfollowText = ta.getString(R.styleable.FollowButton_unfollowText);
        followed = ta.getBoolean(R.styleable.FollowButton_isFollowed, false);
        // Without attributes the button is 68 by 28 dp.
        fixedWidth = ta.getDimension(R.styleable.FollowButton_fWidth, UIUtils.dip2px(68, getContext()));
        fixedHeight = ta.getDimension(R.styleable.FollowButton_fHeight, UIUtils.dip2px(28, getContext()));


        followedTextColor = ta.getColor(R.styleable.FollowButton_followedTextColor, getResources().getColor(R.color.D_Gray));
        unfollowedTextColor = ta.getColor(R.styleable.FollowButton_unfollowedTextColor, getResources().getColor(R.color.white));

        followedBackgroundColor = ta.getColor(R.styleable.FollowButton_followedBackColor, getResources().getColor(R.color.D_CustomGray));
        unfollowedBackgroundColor = ta.getColor(R.styleable.FollowButton_unfollowedBackColor, getResources().getColor(R.color.D_P50));

        // Width and height are fixed here, before init uses them to lay out the rectangle.
        height = (int) fixedHeight;
        width = (int) fixedWidth;
        // Missing text attributes become empty strings so that drawText gets a non-null value.
        if (followText == null) {
            followText = "";
        }
        if (unfollowText == null) {
            unfollowText = "";
        }

        ta.recycle();
    }

    public void setFollowed(boolean followed) {
        if (PatchProxy.proxy(new Object[]{new Byte(followed ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, 22565).isSupported) {
            return;
        }
        this.followed = followed;
        invalidate();
    }

    public void applyFakeBold() {
        if (PatchProxy.proxy(new Object[]{}, this, quickRedirect, false, 22563).isSupported) {
            return;
        }
        // Both text paints get synthetic bold; no redraw is requested, so the change shows on the
        // next draw.
        if (followedTextPaint != null) {
            followedTextPaint.setFakeBoldText(true);
        }
        if (unfollowedTextPaint != null) {
            unfollowedTextPaint.setFakeBoldText(true);
        }
    }

    private float getTextBaseline(Paint paint) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{paint}, this, quickRedirect, false, 22561);
        if (proxy.isSupported) return (float) proxy.result;
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Centers the font box vertically, e.g. height 56, top -28, bottom 6 give a baseline of
        // (56 + 28 - 6) / 2 = 39.
        return (height - fm.top - fm.bottom) / 2;
    }

    private float measureTextWidth(String text, Paint paint) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{text, paint}, this, quickRedirect, false, 22559);
        if (proxy.isSupported) return (float) proxy.result;
        float width = 0;
        // Null or empty text measures as 0, so it is centered at width / 2.
        if (!TextUtils.isEmpty(text)) {
            width = paint.measureText(text);
        }
        return width;
    }

    public void setOnFollowedText(String followedText) {
        if (PatchProxy.proxy(new Object[]{followedText}, this, quickRedirect, false, 22564).isSupported) {
            return;
        }
        followText = followedText;
        // The size is fixed, so the redraw is what actually shows the new text.
        requestLayout();
        invalidate();
    }

    public void setOnUnfollowedText(String unfollowedText) {
        if (PatchProxy.proxy(new Object[]{unfollowedText}, this, quickRedirect, false, 22566).isSupported) {
            return;
        }
        unfollowText = unfollowedText;
        requestLayout();
        invalidate();
    }
}
