// Stand-in for the SmartRefreshLayout 1.x library (JCenter only, not served by any registry): what a header or footer
// answers to, under the renamed name the tree uses.
package com.scwang.smartrefresh.layout.a;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public interface h {
    View getView();

    SpinnerStyle getSpinnerStyle();

    void setPrimaryColors(int... colors);

    /** Set on a layout: the kernel, its height and the furthest pull. */
    void a(i kernel, int height, int maxDragHeight);

    /** The pull moved. */
    void a(boolean isDragging, float percent, int offset, int height, int maxDragHeight);

    /** Released past its height: refreshing or loading starts. */
    void a(j refreshLayout, int height, int maxDragHeight);

    /** The spinner reached its place. */
    void b(j refreshLayout, int height, int maxDragHeight);

    /** Done; the answer is how long (ms) the finished state stays before the spinner goes back. */
    int a(j refreshLayout, boolean success);

    void a(float percentX, int offsetX, int offsetMax);

    /** Whether it follows a horizontal drag. */
    boolean b();

    void a(j refreshLayout, RefreshState oldState, RefreshState newState);
}
