/*
 * Draws a fixed-size, two-state button entirely by itself. onMeasure reports a size taken from
 * attributes, and onDraw paints a rounded border with centered text. It uses the selected look
 * when isChecked is set or the view is selected, and the unselected look otherwise. readAttributes
 * fills the fields from XML, then init builds the paints from those fields and lays out the border
 * rectangle, so the two must run in that order. In the unselected look with useDrawable on, a
 * small plus-shaped mark drawn with linePaint sits left of the text, and the mark and text are
 * centered together.
 */
package com.garnomex.commonbiz.widget.text;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.garnomex.commbizwidget.R;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.utils.UIUtils;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class FocusButton extends AppCompatTextView {
    public static ChangeQuickRedirect quickRedirect;
    /**
     * Stroke width in pixels for outlined borders, default 1 dp; setUseLines reads it only at the
     * moment it runs.
     */
    private int borderWidth = UIUtils.dip2px(1, App.context());
    /**
     * True draws that state's border as a stroked outline; false fills the rounded rectangle
     * instead.
     */
    private boolean selectedUseLine;
    private boolean unselectedUseLine;
    private int selectedTextColor;
    private int unselectedTextColor;
    private String selectText;
    private String unselectText;
    private Paint selectedTextPaint;
    private Paint unselectedTextPaint;
    private Paint linePaint;
    /**
     * Recomputed on every draw from the current text and width, so any stored value is only what
     * the last frame used.
     */
    private int textX;
    private int textY;
    private int unselectedBorderColor;
    private int selectedBorderColor;
    private boolean isChecked;
    /**
     * Sizes in pixels from attributes; init truncates them into width and height, which
     * measurement and drawing use.
     */
    private float fixedWidth;
    private float fixedHeight;
    private int height;
    private int width;
    private Paint selectedBorderPaint;
    private Paint unselectedBorderPaint;
    /**
     * Inset by strokeInset on every side so a stroke centered on the edge stays inside the view
     * bounds.
     */
    private RectF borderRect = new RectF();
    private int imageGap;
    private int cornerRadius;
    private Path borderPath = new Path();
    private boolean useDrawable;
    private int strokeInset;

    public FocusButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        init();
    }

    public FocusButton(Context context) {
        super(context);
        init();
    }

    public FocusButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        init();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // When PatchProxy reports the call as supported, the method returns here without running
        // its own body; each method below starts with the same guard.
        if (PatchProxy.proxy(new Object[]{widthMeasureSpec, heightMeasureSpec}, this, quickRedirect, false, 22549).isSupported) {
            return;
        }
        // Ignores both measure specs, so the parent's constraints and layout params never change
        // this view's size.
        setMeasuredDimension(width, height);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (PatchProxy.proxy(new Object[]{canvas}, this, quickRedirect, false, 22558).isSupported) {
            return;
        }
        // The selected look wins if either flag is on: the isChecked field or the View's own
        // selected state.
        if ((!isChecked && !isSelected())) {
            float textStartPosition = 0;
            canvas.drawRoundRect(borderRect, cornerRadius, cornerRadius, unselectedBorderPaint);
            if (useDrawable) {
                textStartPosition = getImageWidth() + imageGap;

                // The mark plus gap and the text are centered as one block, e.g. width 100, text
                // 40 and mark-plus-gap 14 give textX (100 - 40 - 14) / 2 = 23.
                textX = (int) ((width - measureTextWidth(unselectText, unselectedTextPaint) - textStartPosition) / 2);
                textY = (int) (height - getTextHeight(unselectedTextPaint) / 2);

                borderPath.reset();
                // Vertical stroke through the middle of the mark's width; together with the
                // horizontal stroke at mid-height it forms a plus shape.
                borderPath.moveTo(textX + (getImageWidth() / 2), UIUtils.dip2px(9, getContext()) + 1);
                borderPath.lineTo(textX + (getImageWidth() / 2), UIUtils.dip2px(19, getContext()) + 1);

                // Horizontal stroke spanning the mark's full width at half the view height.
                borderPath.moveTo(textX, height / 2);
                borderPath.lineTo(textX + getImageWidth(), height / 2);
                canvas.drawPath(borderPath, linePaint);
            } else {
                textX = (int) ((width - measureTextWidth(unselectText, unselectedTextPaint)) / 2);
            }
            // Text starts after the mark and gap; without the drawable, textStartPosition stays 0
            // and the text is simply centered.
            canvas.drawText(unselectText, textX + textStartPosition, getTextBaseline(unselectedTextPaint), unselectedTextPaint);
        } else {
            canvas.drawRoundRect(borderRect, cornerRadius, cornerRadius, selectedBorderPaint);
            // The selected look never draws the mark, even when useDrawable is on.
            textX = (int) ((width - measureTextWidth(selectText, selectedTextPaint)) / 2);
            canvas.drawText(selectText, textX, getTextBaseline(selectedTextPaint), selectedTextPaint);
        }
    }

    private void init() {

        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 22548).isSupported) {
            return;
        }
        // Both text paints copy the TextView's text size at construction, so later setTextSize
        // calls do not reach them.
        selectedTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectedTextPaint.setTextSize(getTextSize());
        selectedTextPaint.setTypeface(Typeface.DEFAULT_BOLD);

        unselectedTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        unselectedTextPaint.setTextSize(getTextSize());
        unselectedTextPaint.setTypeface(Typeface.DEFAULT_BOLD);

        unselectedBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectedBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStrokeWidth(UIUtils.dip2px(1, getContext()));
        linePaint.setStyle(Paint.Style.STROKE);

        // These setters write into the paints, so they must come after the paints are created;
        // they pass in the values readAttributes stored.
        setUseLines(selectedUseLine, unselectedUseLine);
        setTextColors(selectedTextColor, unselectedTextColor);
        setBorderColors(selectedBorderColor, unselectedBorderColor);

        // The float sizes are cast to int, which drops any fraction of a pixel.
        height = (int) fixedHeight;
        width = (int) fixedWidth;

        strokeInset = UIUtils.dip2px(1, getContext());

        // Border geometry is fixed here from the size known at construction; nothing later updates
        // it.
        borderRect.top = strokeInset;
        borderRect.left = strokeInset;
        borderRect.right = width - strokeInset;
        borderRect.bottom = height - strokeInset;

        imageGap = UIUtils.dip2px(4, getContext());
        // Corner radius of 6 dp, used for both states' rounded rectangle.
        cornerRadius = UIUtils.dip2px(6, getContext());
    }

    public void setTextColors(int selectedTextColor, int unselectedTextColor) {
        if (PatchProxy.proxy(new Object[]{selectedTextColor, unselectedTextColor}, this, quickRedirect, false, 22555).isSupported) {
            return;
        }
        this.selectedTextColor = selectedTextColor;
        selectedTextPaint.setColor(this.selectedTextColor);

        this.unselectedTextColor = unselectedTextColor;
        unselectedTextPaint.setColor(this.unselectedTextColor);

        // The mark is drawn only in the unselected look, so linePaint takes the unselected text
        // color to match the text beside it.
        linePaint.setColor(this.unselectedTextColor);
    }

    public void setUseLines(boolean selectedUseLine, boolean unselectedUseLine) {
        if (PatchProxy.proxy(new Object[]{new Byte(selectedUseLine ? (byte) 1 : (byte) 0), new Byte(unselectedUseLine ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, 22551).isSupported) {
            return;
        }
        this.selectedUseLine = selectedUseLine;
        // Stroke width is set only in outline mode; a fill ignores it.
        if (this.selectedUseLine) {
            selectedBorderPaint.setStyle(Paint.Style.STROKE);
            selectedBorderPaint.setStrokeWidth(borderWidth);
        } else {
            selectedBorderPaint.setStyle(Paint.Style.FILL);
        }

        this.unselectedUseLine = unselectedUseLine;
        // Uses borderWidth as it stands now; a later setBorderWidth is picked up only when this
        // method runs again.
        if (this.unselectedUseLine) {
            unselectedBorderPaint.setStrokeWidth(borderWidth);
            unselectedBorderPaint.setStyle(Paint.Style.STROKE);
        } else {
            unselectedBorderPaint.setStyle(Paint.Style.FILL);
        }
    }

    public void setBorderColors(int selectedBorderColor, int unselectedBorderColor) {
        if (PatchProxy.proxy(new Object[]{selectedBorderColor, unselectedBorderColor}, this, quickRedirect, false, 22546).isSupported) {
            return;
        }
        this.selectedBorderColor = selectedBorderColor;
        selectedBorderPaint.setColor(this.selectedBorderColor);

        this.unselectedBorderColor = unselectedBorderColor;
        unselectedBorderPaint.setColor(this.unselectedBorderColor);
    }

    public void setBorderWidth(float borderWidth) {
        if (PatchProxy.proxy(new Object[]{borderWidth}, this, quickRedirect, false, 22556).isSupported) {
            return;
        }
        // Converts the dp argument to pixels and stores it; the paints keep their old width until
        // setUseLines is called again.
        this.borderWidth = UIUtils.dip2px(borderWidth, App.context());
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (PatchProxy.proxy(new Object[]{context, attrs}, this, quickRedirect, false, 22552).isSupported) {
            return;
        }
        // Attribute names are used as declared in the styleable, including their spelling.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.FocusButton);
        useDrawable = ta.getBoolean(R.styleable.FocusButton_useDrawable, false);
        selectedTextColor = ta.getColor(R.styleable.FocusButton_selectedColor, getResources().getColor(R.color.D_Gray));
        unselectedTextColor = ta.getColor(R.styleable.FocusButton_unselectedColor, getResources().getColor(R.color.D_P50));
        selectText = ta.getString(R.styleable.FocusButton_selectText);
        unselectText = ta.getString(R.styleable.FocusButton_unselectText);

        unselectedBorderColor = ta.getColor(R.styleable.FocusButton_boardColor, getResources().getColor(R.color.D_P50));
        selectedBorderColor = ta.getColor(R.styleable.FocusButton_selecedBoardColor, getResources().getColor(R.color.D_CustomGray));

        isChecked = ta.getBoolean(R.styleable.FocusButton_isCheck, false);
        // Without attributes the button is 69 by 29 dp.
        fixedWidth = ta.getDimension(R.styleable.FocusButton_fwidth, UIUtils.dip2px(69, getContext()));
        fixedHeight = ta.getDimension(R.styleable.FocusButton_fheight, UIUtils.dip2px(29, getContext()));
        selectedUseLine = ta.getBoolean(R.styleable.FocusButton_selectedUseLine, false);
        // By default the unselected state is outlined and the selected state is filled.
        unselectedUseLine = ta.getBoolean(R.styleable.FocusButton_unselectedUseLine, true);
        // Absent text attributes become empty strings, so the draw calls always get a non-null
        // string.
        if (selectText == null) {
            selectText = "";
        }
        if (unselectText == null) {
            unselectText = "";
        }

        // A TypedArray must be recycled after reading, and no value is read from it past this
        // point.
        ta.recycle();
    }

    private float measureTextWidth(String text, Paint paint) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{text, paint}, this, quickRedirect, false, 22553);
        if (proxy.isSupported) return (float) proxy.result;
        float width = 0;
        // Null or empty text counts as width 0, so the centering math gives width / 2.
        if (!TextUtils.isEmpty(text)) {
            width = paint.measureText(text);
        }
        return width;
    }

    private float getImageWidth() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{}, this, quickRedirect, false, 22547);
        if (proxy.isSupported) return (float) proxy.result;
        // Fixed 10 dp width of the plus mark, used both for centering and for placing its strokes.
        return UIUtils.dip2px(10, getContext());
    }

    private float getTextHeight(Paint paint) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{paint}, this, quickRedirect, false, 22557);
        if (proxy.isSupported) return (float) proxy.result;
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Full line height from top to bottom; only the unused-by-draw textY calculation calls it.
        return fm.bottom - fm.top;
    }

    private float getTextBaseline(Paint paint) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{paint}, this, quickRedirect, false, 22554);
        if (proxy.isSupported) return (float) proxy.result;
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Puts the middle of the font box at half the view height, e.g. height 58, top -30, bottom
        // 8 give a baseline of (58 + 30 - 8) / 2 = 40.
        return (height - fm.top - fm.bottom) / 2;
    }

    public void setCheck(boolean isChecked) {
        if (PatchProxy.proxy(new Object[]{new Byte(isChecked ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, 22550).isSupported) {
            return;
        }
        this.isChecked = isChecked;
        // Only a redraw is needed because the size does not depend on the state.
        invalidate();
    }

    public void setOnUnselectedText(String text) {
        if (PatchProxy.proxy(new Object[]{text}, this, quickRedirect, false, 22544).isSupported) {
            return;
        }
        unselectText = text;
        // Measurement ignores the text, so the redraw is what shows the new string.
        requestLayout();
        invalidate();
    }

    public void setUseDrawable(boolean useDrawable) {
        if (PatchProxy.proxy(new Object[]{new Byte(useDrawable ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, 22545).isSupported) {
            return;
        }
        this.useDrawable = useDrawable;
        // Only a layout is requested; the mark appears or disappears on the next draw.
        requestLayout();
    }
}
