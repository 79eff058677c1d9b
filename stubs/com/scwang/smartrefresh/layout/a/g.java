// Stand-in for the SmartRefreshLayout 1.x library (JCenter only, not served by any registry): a refresh header.
package com.scwang.smartrefresh.layout.a;

public interface g extends h {
}
