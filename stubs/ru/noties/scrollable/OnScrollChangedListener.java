// Stand-in for the scrollable-layout library (ru.noties:scrollable, published only outside Maven Central): the
// layout's scroll moved from oldY to y, of at most maxY.
package ru.noties.scrollable;

public interface OnScrollChangedListener {
    void onScrollChanged(int y, int oldY, int maxY);
}
