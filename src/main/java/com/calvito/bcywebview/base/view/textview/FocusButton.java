/*
 * Draws a fixed-size follow button itself instead of relying on TextView's text rendering: a
 * rounded rectangle with centered text, and in the unselected state an optional "+" icon. Its size
 * comes from attributes, defaulting to 69×29 dp, and onMeasure reports that size whatever the
 * parent allows. The attribute constructors read attributes before initPaints, so paints, size and
 * bounds use those values. The one-argument constructor reads none, so fields keep their Java
 * defaults, including zero width and height. setCheck or the view's selected state switches
 * between the two looks.
 */
package com.calvito.bcywebview.base.view.textview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import androidx.appcompat.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.calvito.bcywebview.R;
import com.garnomex.lib.base.utils.UIUtils;

/**
 * 类描述：关注按钮，未选中时显示未选中文字（可带“+”图标），
 * 选中时显示选中文字
 */
public class FocusButton extends AppCompatTextView {

    private int selectedTextColor;
    private int unselectedTextColor;
    private String selectedText;
    private String unselectedText;
    private int borderColor;

    private int fillColor;


    /**
     * Recomputed on every draw from the current text width.
     */
    private int textX;

    private int textY;

    /**
     * Read from attribute index 10 and copied into width by initPaints.
     */
    private float configuredWidth;
    private float configuredHeight;

    //默认图片与字之间的padding
    private int imagePadding;

    private boolean showIcon;

    private Paint selectedTextPaint;
    private Paint unselectedTextPaint;
    /**
     * Reused on every draw and cleared with reset() before the "+" is rebuilt.
     */
    private Path iconPath = new Path();

    private Paint borderPaint;

    private Paint selectedBackgroundPaint;

    private Paint iconPaint;

    /**
     * Inset by borderWidth on every side, so a 1 dp stroke drawn on it stays inside the view.
     */
    private RectF bounds = new RectF();

    private int cornerRadius;

    public FocusButton(Context context) {
        super(context);
        initPaints();
    }

    public FocusButton(Context context, AttributeSet attrs){
        super(context,attrs);
        readAttributes(context, attrs);
        initPaints();
    }

    public FocusButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        readAttributes(context, attrs);
        initPaints();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored. The view is always exactly width × height as set in
        // initPaints.
        setMeasuredDimension(width, height);
    }

    /**
     * Assigned only in initPaints. Changing the configured size later does not resize the view.
     */
    private int width;
    private int height;

    private int borderWidth;

    private boolean strokeBorder;

    @Override
    protected void onDraw(Canvas canvas) {
        // Either the checked flag or View selection shows the selected look.
        if(checked || isSelected()){
            canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, selectedBackgroundPaint);
            // Centers the text horizontally. For example, a width of 200 px and text measuring 80
            // px gives textX 60.
            textX = (int) ((width - measureTextWidth(selectedText, selectedTextPaint)) / 2);

            canvas.drawText(selectedText, textX, getTextBaseline(selectedTextPaint), selectedTextPaint);

        }else{
            canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, borderPaint);
            float imageWidth = 0;
            if(showIcon){
                // The icon and its padding are centered together with the text. For example, width
                // 200 px, text 80 px and icon plus padding 28 px give textX 46: the icon spans 46
                // to 66 and the text starts at 74.
                imageWidth = getImageWidth() + imagePadding;
                textX = (int) ((width - measureTextWidth(unselectedText, unselectedTextPaint) - imageWidth) / 2);
                textY = (int)(height - getTextHeight(unselectedTextPaint) / 2);
                iconPath.reset();
                // The vertical stroke of the "+" spans fixed offsets of 9 to 19 dp (plus 1 px),
                // while the horizontal stroke sits at half the height.
                iconPath.moveTo(textX + getImageWidth() / 2, UIUtils.dip2px(9, getContext()) + 1);
                iconPath.lineTo(textX + getImageWidth() / 2, UIUtils.dip2px(19, getContext()) + 1);
                iconPath.moveTo(textX, height / 2);
                iconPath.lineTo(textX + getImageWidth(), height / 2);
                canvas.drawPath(iconPath, iconPaint);
            }else{
                textX = (int) ((width - measureTextWidth(unselectedText, unselectedTextPaint)) / 2);
            }
            // imageWidth is 0 without the icon, so the text then starts exactly at textX.
            canvas.drawText(unselectedText, textX + imageWidth, getTextBaseline(unselectedTextPaint), unselectedTextPaint);
        }

    }




    /**
     * Called after readAttributes, so every paint takes the colors and flags already read. Both
     * text paints use the TextView text size at construction time.
     */
    private void initPaints(){
            selectedTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            selectedTextPaint.setColor(selectedTextColor);
            selectedTextPaint.setTextSize(getTextSize());

            unselectedTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            unselectedTextPaint.setColor(unselectedTextColor);
            unselectedTextPaint.setTextSize(getTextSize());


            borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            borderPaint.setColor(borderColor);
            // strokeBorder defaults to true, so the unselected look is a 1 dp outline unless
            // attribute 7 turns it off.
            if(strokeBorder){
                borderPaint.setStrokeWidth(UIUtils.dip2px(1, getContext()));
                borderPaint.setStyle(Paint.Style.STROKE);
            }else{
                borderPaint.setStyle(Paint.Style.FILL);
            }

            selectedBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            selectedBackgroundPaint.setColor(fillColor);
            if(strokeSelected){
                selectedBackgroundPaint.setStyle(Paint.Style.STROKE);
                selectedBackgroundPaint.setStrokeWidth(UIUtils.dip2px(1, getContext()));
            }else{
                selectedBackgroundPaint.setStyle(Paint.Style.FILL);
            }

            iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // The "+" uses the unselected text color so it matches the unselected text.
            iconPaint.setColor(unselectedTextColor);
            iconPaint.setStrokeWidth(UIUtils.dip2px(1, getContext()));
            iconPaint.setStyle(Paint.Style.STROKE);

            height = (int)configuredHeight;
            width = (int)configuredWidth;
            borderWidth = UIUtils.dip2px(1, getContext());
            bounds.top = (float)borderWidth;
            bounds.left = (float)borderWidth;
            bounds.right = (float)(width - borderWidth);
            bounds.bottom = (float)(height - borderWidth);
            //默认图片与字之间的padding
            imagePadding = UIUtils.dip2px(4, getContext());
            //默认圆角半径
            cornerRadius = UIUtils.dip2px(3,getContext());


    }

    private boolean checked;

    private boolean strokeSelected;

    /**
     * Uses raw indexes into the FocusButton styleable, so they follow its declared attribute
     * order: 0–1 text colors, 2–3 texts, 4 border color, 5 fill color, 6 showIcon, 7 strokeBorder,
     * 8 strokeSelected, 9 checked, 10–11 width and height.
     */
    private void readAttributes(Context context, AttributeSet attrs){
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.FocusButton);
        showIcon = array.getBoolean(6, false);
        selectedTextColor = array.getColor(0, getResources().getColor(R.color.down_warn));
        unselectedTextColor = array.getColor(1, getResources().getColor(R.color.pink));
        selectedText = array.getString(2);
        unselectedText = array.getString(3);
        borderColor = array.getColor(4, getResources().getColor(R.color.pink));
        fillColor = array.getColor(5, getResources().getColor(R.color.grey_one_level));
        checked = array.getBoolean(9, false);
        configuredWidth = array.getDimension(10, UIUtils.dip2px(69, getContext()));
        configuredHeight = array.getDimension(11, UIUtils.dip2px(29, getContext()));
        strokeSelected = array.getBoolean(8, false);
        strokeBorder = array.getBoolean(7,true);

        // Missing texts become "" so that drawing and measuring always get a String.
        if(selectedText == null){
            selectedText = "";
        }

        if(unselectedText == null){
            unselectedText = "";
        }

        // The TypedArray must be recycled after the last read.
        array.recycle();
    }

    /**
     * An empty label measures as 0, which centers nothing but the icon.
     */
    private float measureTextWidth(String label, Paint paint) {
        float width = 0;
        if (!TextUtils.isEmpty(label)) {
            width = paint.measureText(label);
        }
        return width;
    }

    private float getImageWidth(){
        return UIUtils.dip2px(10, getContext());
    }

    private float getTextHeight(Paint paint){
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        return (fontMetrics.bottom - fontMetrics.top);

    }

    /**
     * FontMetrics top is negative and bottom is positive, so this centers the glyph box
     * vertically. For example, height 58, top −30 and bottom 8 give a baseline of (58 + 30 − 8) /
     * 2 = 40.
     */
    private float getTextBaseline(Paint paint){
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        return ((height - fontMetrics.top - fontMetrics.bottom) / 2);

    }

    /**
     * 设置是否选中
     * @param checked
     */
    public void setCheck(boolean checked){
        this.checked = checked;
        invalidate();
    }

    /**
     * 设置未选中的文字内容
     */
    public void setOnUnselectedText(String unselectedText){
        this.unselectedText = unselectedText;
        requestLayout();
        invalidate();
    }






}
