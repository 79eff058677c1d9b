package com.calvito.bcywebview.base.refresh;

/**
 * A tab page that reloads when its tab is tapped again.
 */
public interface Refreshable {
    void refresh();
}
