// Stand-in for the SmartRefreshLayout 1.x library (JCenter only, not served by any registry): what a layout hands
// its header and footer.
package com.scwang.smartrefresh.layout.a;

public interface i {
    j a();

    /** Whether the layout draws the background of the given header or footer. */
    i b(h internal, boolean draw);
}
