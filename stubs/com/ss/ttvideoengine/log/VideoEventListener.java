/*
 * Stand-in for the vendor video engine's event log (not served by any registry): the host's
 * listener, told when play-quality events are waiting (onEvent) or when a v2 event line comes.
 */
package com.ss.ttvideoengine.log;

public interface VideoEventListener {
    void onEvent();

    void onEventV2(String event);
}
