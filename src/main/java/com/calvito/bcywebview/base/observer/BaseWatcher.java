/*
 * Receives BaseObserver events: operation code, optional sender name, optional payload.
 */
package com.calvito.bcywebview.base.observer;

public interface BaseWatcher {

    void onEventHappen(int operation, String orginClassName, Object data);

    boolean isFinish();
}
