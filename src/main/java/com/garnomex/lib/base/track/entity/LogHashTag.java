/*
 * Builds hashtag tracking parameters. The ID, wid, name and type are written as given under
 * hashtag_id, wid, hashtag_name and hashtag_type, and the official flag is written as a string.
 * Each method defers to a PatchProxy result that reports isSupported, and every setter returns
 * this for chaining.
 */
package com.garnomex.lib.base.track.entity;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class LogHashTag extends LogEntity {
    public static ChangeQuickRedirect changeQuickRedirect;

    public LogHashTag() {
    }

    public static LogHashTag create() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 23353);
        if (result.isSupported) {
            return (LogHashTag) result.result;
        }
        return new LogHashTag();
    }

    public LogHashTag setHashTagID(String value) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{value}, this, changeQuickRedirect, false, 23355);
        if (result.isSupported) {
            return (LogHashTag) result.result;
        }
        put("hashtag_id", value);
        return this;
    }

    /**
     * The key is the bare wid with no hashtag_ prefix, so readers must look it up under that name.
     */
    public LogHashTag setHashTagWID(String value) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{value}, this, changeQuickRedirect, false, 23350);
        if (result.isSupported) {
            return (LogHashTag) result.result;
        }
        put("wid", value);
        return this;
    }

    public LogHashTag setHashTagName(String value) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{value}, this, changeQuickRedirect, false, 23354);
        if (result.isSupported) {
            return (LogHashTag) result.result;
        }
        put("hashtag_name", value);
        return this;
    }

    public LogHashTag setHashTagType(String value) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{value}, this, changeQuickRedirect, false, 23351);
        if (result.isSupported) {
            return (LogHashTag) result.result;
        }
        put("hashtag_type", value);
        return this;
    }

    /**
     * Stores the string "1" for true and "0" for false rather than a Boolean.
     * getString("is_official") therefore reads it, while getBoolean returns false for either value
     * because the cast fails.
     */
    public LogHashTag setIsOfficial(boolean official) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Byte(official ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 23352);
        if (result.isSupported) {
            return (LogHashTag) result.result;
        }
        put("is_official", official ? "1" : "0");
        return this;
    }
}
