// Stand-in for the SmartRefreshLayout 1.x library (JCenter only, not served by any registry): how a header or footer
// moves with the pull. Translate slides it in beside the content; MatchLayout lays it over the whole layout.
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    Translate, MatchLayout
}
