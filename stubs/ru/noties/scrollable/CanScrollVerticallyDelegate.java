// Stand-in for the scrollable-layout library (ru.noties:scrollable, published only outside Maven Central): whether
// the content under the header can still scroll in a direction (-1 up, 1 down).
package ru.noties.scrollable;

public interface CanScrollVerticallyDelegate {
    boolean canScrollVertically(int direction);
}
