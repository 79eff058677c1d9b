/*
 * Pairs one string key with one value of any type. The static create factory builds it, getters
 * read it back, and MsgManager passes it to its handlers.
 */
package com.garnomex.lib.cmc.message;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class Message2<T> {
 public static ChangeQuickRedirect changeQuickRedirect;
    private String key;
    private T value;

    public String getKey() {
        return key;
    }

    public T getValue() {
        return value;
    }

    /**
     * Each call builds a new instance unless a PatchProxy redirect supplies the result. A null key
     * or value is stored as given.
     */
    public static <T> Message2<T> create(String key, T value) {
        ChangeQuickRedirect patchRedirect = changeQuickRedirect;
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key, value}, null, patchRedirect, true, 23634);
        if (result.isSupported) {
            return (Message2<T>) result.result;
        }
        Message2<T> msg = new Message2<>();
        msg.key = key;
        msg.value = value;
        return msg;
    }
}
