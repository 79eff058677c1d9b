// Stand-in for the SmartRefreshLayout 1.x library (JCenter only, not served by any registry): a header or footer
// base on a RelativeLayout that answers every call with nothing; subclasses override what they show.
package com.scwang.smartrefresh.layout.e;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.scwang.smartrefresh.layout.a.h;
import com.scwang.smartrefresh.layout.a.i;
import com.scwang.smartrefresh.layout.a.j;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public abstract class b extends RelativeLayout implements h {
    protected SpinnerStyle B = SpinnerStyle.Translate;

    public b(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        return B;
    }

    @Override
    public void setPrimaryColors(int... colors) {
    }

    @Override
    public void a(i kernel, int height, int maxDragHeight) {
    }

    @Override
    public void a(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
    }

    @Override
    public void a(j refreshLayout, int height, int maxDragHeight) {
    }

    @Override
    public void b(j refreshLayout, int height, int maxDragHeight) {
    }

    @Override
    public int a(j refreshLayout, boolean success) {
        return 0;
    }

    @Override
    public void a(float percentX, int offsetX, int offsetMax) {
    }

    @Override
    public boolean b() {
        return false;
    }

    @Override
    public void a(j refreshLayout, RefreshState oldState, RefreshState newState) {
    }
}
