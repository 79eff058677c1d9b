/*
 * Builds tracking parameters for a reply, storing its ID under reply_id and its author's ID under
 * reply_author_id in the entity's own LogParams. Each method returns a PatchProxy result in place
 * of its body when that result reports isSupported, and both setters return this so calls chain.
 */
package com.garnomex.lib.base.track.entity;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class LogReply extends LogEntity {
    public static ChangeQuickRedirect changeQuickRedirect;

    public LogReply() {
    }

    public static LogReply create() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 23388);
        if (result.isSupported) {
            return (LogReply) result.result;
        }
        return new LogReply();
    }

    public LogReply setReplyID(String value) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{value}, this, changeQuickRedirect, false, 23387);
        if (result.isSupported) {
            return (LogReply) result.result;
        }
        put("reply_id", value);
        return this;
    }

    /**
     * Stores the value as passed, with no empty check, so a null replaces an earlier author ID
     * with a null entry.
     */
    public LogReply setReplyAuthorID(String value) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{value}, this, changeQuickRedirect, false, 23386);
        if (result.isSupported) {
            return (LogReply) result.result;
        }
        put("reply_author_id", value);
        return this;
    }
}
