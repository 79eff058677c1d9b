/*
 * Abstract bridge result: subclasses must implement handle, and onComplete is an optional empty
 * hook.
 */
package com.bytedance.sdk.bytebridge.base.result;

public abstract class BaseBridgeResult extends BridgeResult {
    public void onComplete() {
    }

    public abstract void handle();
}
