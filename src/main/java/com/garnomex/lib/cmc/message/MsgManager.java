/*
 * Process-wide enum singleton that fans a Message2 out to every registered handler. Registration
 * and removal lock the shared handler list. sendMsg calls each handler synchronously on the
 * caller's thread, in registration order, outside the lock.
 */
package com.garnomex.lib.cmc.message;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.LinkedList;

public enum MsgManager {

    INSTANCE;

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Guarded by its own monitor. Duplicates are kept, so a handler registered twice receives each
     * message twice.
     */
    private LinkedList<MessageHandler2> handlerList = new LinkedList<>();

    public void register(MessageHandler2 messageHandler) {
        if (PatchProxy.proxy(new Object[]{messageHandler}, this, changeQuickRedirect, false, 23635).isSupported) {
            return;
        }
        synchronized (handlerList) {
            handlerList.add(messageHandler);
        }
    }

    public void unRegister(MessageHandler2 messageHandler) {
        if (PatchProxy.proxy(new Object[]{messageHandler}, this, changeQuickRedirect, false, 23638).isSupported) {
            return;
        }
        synchronized (handlerList) {
            // LinkedList.remove drops only the first matching entry, so a handler registered twice
            // stays registered once.
            handlerList.remove(messageHandler);
        }
    }

    public void sendMsg(Message2<?> message) {
        if (PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 23639).isSupported) {
            return;
        }
        // A snapshot of the list is iterated, so handlers may register or unregister from inside
        // onMessage.
        LinkedList<MessageHandler2> snapshot;
        synchronized (handlerList) {
            snapshot = new LinkedList<>(handlerList);
        }
        for (com.garnomex.lib.cmc.message.MessageHandler2 messageHandler : snapshot) {
            messageHandler.onMessage(message);
        }
    }
}
