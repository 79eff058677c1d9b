/*
 * Callback with no arguments, used as emit's fallback action.
 */
package com.garnomex.lib.list;

public interface Runner {
    void run();
}
