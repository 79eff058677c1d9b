/*
 * Callback that MsgManager invokes once for each message sent.
 */
package com.garnomex.lib.cmc.message;

public interface MessageHandler2 {

    void onMessage(Message2<?> message);
}
