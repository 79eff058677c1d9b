// Stand-in for the SmartRefreshLayout 1.x library (JCenter only, not served by any registry): load-more listener.
package com.scwang.smartrefresh.layout.f;

import com.scwang.smartrefresh.layout.a.j;

public interface b {
    void a(j refreshLayout);
}
