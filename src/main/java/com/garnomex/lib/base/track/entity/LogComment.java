/*
 * Builds tracking parameters for a comment, storing its ID under comment_id and its author's ID
 * under comment_author_id in the entity's own LogParams. Each method returns a PatchProxy result
 * in place of its body when that result reports isSupported, and each setter returns this so calls
 * chain.
 */
package com.garnomex.lib.base.track.entity;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class LogComment extends LogEntity {
    public static ChangeQuickRedirect changeQuickRedirect;

    public LogComment() {
    }

    public static LogComment create() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 23339);
        if (result.isSupported) {
            return (LogComment) result.result;
        }
        return new LogComment();
    }

    public LogComment setCommentID(String value) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{value}, this, changeQuickRedirect, false, 23338);
        if (result.isSupported) {
            return (LogComment) result.result;
        }
        put("comment_id", value);
        return this;
    }

    /**
     * Stores the value as given, null and empty included, and replaces any earlier author ID.
     */
    public LogComment setCommentAuthorID(String value) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{value}, this, changeQuickRedirect, false, 23337);
        if (result.isSupported) {
            return (LogComment) result.result;
        }
        put("comment_author_id", value);
        return this;
    }
}
