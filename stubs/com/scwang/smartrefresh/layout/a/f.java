// Stand-in for the SmartRefreshLayout 1.x library (JCenter only, not served by any registry): a load-more footer.
package com.scwang.smartrefresh.layout.a;

public interface f extends h {
    /** There is no more data (or there is again); true when the footer shows it itself. */
    boolean a(boolean noMoreData);
}
