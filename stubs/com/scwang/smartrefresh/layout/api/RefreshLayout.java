// Stand-in for the SmartRefreshLayout 1.x library (JCenter only, not served by any registry): the refresh layout under
// its library name, as listeners written against that name receive it (a.j is the same layout under its renamed name).
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
}
