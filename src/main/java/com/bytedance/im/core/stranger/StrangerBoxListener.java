/*
 * Callback that receives the current StrangerBox each time it changes.
 */
package com.bytedance.im.core.stranger;

public interface StrangerBoxListener {
    void onStrangerBoxChanged(StrangerBox strangerBox);
}
