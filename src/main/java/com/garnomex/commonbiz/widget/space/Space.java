/*
 * Draws a filled block and paints a vertical gradient band over its top edge, with the fill color
 * and band height taken from the Space styleable attributes. Constructors read attributes before
 * building the paints, because initPaints hands the already-read spaceColor to the fill paint.
 * onMeasure stores the size left after padding, and onDraw sizes both rectangles from it. Each
 * method first asks PatchProxy whether a replacement handles the call, and returns early if one
 * does.
 */
package com.garnomex.commonbiz.widget.space;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.garnomex.commbizwidget.R;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class Space extends View {

    public static ChangeQuickRedirect changeQuickRedirect;

    private int contentWidth;

    private int contentHeight;

    private Paint fillPaint;

    private Paint shadowPaint;

    private int shadowHeight;

    private int shadowColor;

    private int spaceColor;

    /**
     * Without an AttributeSet, readAttributes is skipped, so shadowHeight and spaceColor keep
     * their int default of 0 when the paints are built.
     */
    public Space(Context context) {
        super(context);
        initPaints();
    }

    public Space(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context,attrs);
        initPaints();
    }

    public Space(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        initPaints();
    }

    public Space(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs);
        initPaints();
    }

    /**
     * Only the paint changes here and nothing requests a redraw, so the new color appears on the
     * next draw.
     */
    public void setSpaceColor(int color){
        if(PatchProxy.proxy(new Object[]{color},this,changeQuickRedirect,false,22502).isSupported){
            return;
        }
        fillPaint.setColor(color);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if(PatchProxy.proxy(new Object[]{widthMeasureSpec,heightMeasureSpec},this,changeQuickRedirect,false,22503).isSupported){
            return;
        }
        super.onMeasure(widthMeasureSpec,heightMeasureSpec);
        // Example: an exact 300 px width spec with 8 px padding on each side leaves contentWidth
        // at 284.
        this.contentWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingRight() - getPaddingLeft();
        this.contentHeight = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
    }

    private void initPaints() {
        if(PatchProxy.proxy(new Object[]{},this,changeQuickRedirect,false,22504).isSupported){
            return;
        }
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        setSpaceColor(spaceColor);
        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint.setStyle(Paint.Style.FILL);
        // Vertical gradient from the c_19000000 color at y=0 to color value 0 at y=4, mirrored
        // beyond that band.
        LinearGradient linearGradient = new LinearGradient(0,0,0,4,getResources().getColor(R.color.c_19000000),0, Shader.TileMode.MIRROR);
        shadowPaint.setShader(linearGradient);
    }


    @Override
    public void onDraw(Canvas canvas) {
        if(PatchProxy.proxy(new Object[]{canvas},this,changeQuickRedirect,false,22505).isSupported){
            return;
        }
        // The fill is drawn first so the shadow band lands on top of it; neither rectangle is
        // offset by padding.
        canvas.drawRect(0,0,contentWidth,contentHeight,fillPaint);
        canvas.drawRect(0,0,contentWidth,shadowHeight,shadowPaint);
    }



    private void readAttributes(Context context, AttributeSet attrs) {
        if(PatchProxy.proxy(new Object[]{context,attrs},this,changeQuickRedirect,false,22506).isSupported){
            return;
        }
        TypedArray types = context.obtainStyledAttributes(attrs,R.styleable.Space);
        // getDimension returns pixels and the cast truncates them; the fallback 4 is taken as 4
        // px.
        shadowHeight = (int) types.getDimension(R.styleable.Space_shadow_height,4);
        spaceColor = types.getColor(R.styleable.Space_space_color,getResources().getColor(R.color.D_CustomGray));
        shadowColor = types.getColor(R.styleable.Space_shadow_color,getResources().getColor(R.color.D_CustomGray));
        // Recycling returns the TypedArray for reuse, so it must follow the last read.
        types.recycle();
    }
}
