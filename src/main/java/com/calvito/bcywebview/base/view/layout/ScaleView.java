/*
 * Measures a View as a 16:9 box taken from its width, less a height offset, and ignores the height
 * the parent offers. The offset starts at 2. The three constructors that take attributes replace
 * it with the height_offset styleable value when one is set, while the context-only constructor
 * keeps 2.
 */
package com.calvito.bcywebview.base.view.layout;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import android.util.AttributeSet;
import android.view.View;

import com.garnomex.biz.base.R;
import com.garnomex.lib.base.utils.UIUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * View to be a shape(ratio) that depends on its width
 */
public class ScaleView extends View {
    /**
     * Shared by every PatchProxy check in this class.
     */
    public static ChangeQuickRedirect patchRedirect;
    /**
     * Passed to UIUtils.dip2px in onMeasure, and that result is subtracted from the height; the
     * default 2 holds unless initAttrs finds a non-negative attribute.
     */
    private int heightOffset = 2;

    public ScaleView(@NonNull Context context) {
        super(context);
    }

    public ScaleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    public ScaleView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ScaleView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttrs(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // When PatchProxy reports support for this call, the call goes to accessDispatch with
        // boxed arguments and the measuring below is skipped.
        if (PatchProxy.isSupport(new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, this, patchRedirect, false, 633, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, this, patchRedirect, false, 633, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE);
            return;
        }
        // default ratio is 16:9
        int w = MeasureSpec.getSize(widthMeasureSpec);
        // Integer math truncates: width 100 gives 900 / 16 = 56, and width 1600 gives 900, before
        // the converted offset comes off; heightMeasureSpec is never read.
        int h = w * 9 / 16 - UIUtils.dip2px(heightOffset, getContext());
        setMeasuredDimension(w, h);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        if (PatchProxy.isSupport(new Object[]{context, attrs}, this, patchRedirect, false, 634, new Class[]{Context.class, AttributeSet.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs}, this, patchRedirect, false, 634, new Class[]{Context.class, AttributeSet.class}, Void.TYPE);
            return;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ScaleView);
        // The default of -1 marks the attribute as absent, so the check below keeps 2 unless a
        // value of zero or more is given; the int cast drops any fraction.
        float tmpOffset = a.getDimension(R.styleable.ScaleView_height_offset, -1);
        if (tmpOffset >= 0f) {
            this.heightOffset = (int) tmpOffset;
        }
        a.recycle();
    }
}
