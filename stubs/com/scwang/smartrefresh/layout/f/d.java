// Stand-in for the SmartRefreshLayout 1.x library (JCenter only, not served by any registry): refresh listener.
package com.scwang.smartrefresh.layout.f;

import com.scwang.smartrefresh.layout.a.j;

public interface d {
    void a(j refreshLayout);
}
