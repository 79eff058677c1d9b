/*
 * Receives EventDispatcher notifications: operation code, optional result string, optional
 * payload.
 */
package com.calvito.bcywebview.base.observer;

public interface EventListener {
    void onEvent(int operation, String dataResult, Object data);
}
