/*
 * Builds tracking parameters for a channel, writing its ID and name under channel_id and
 * channel_name through the inherited put. As in the sibling entities, a PatchProxy result with
 * isSupported set replaces a method's own body, and each setter returns this for chaining.
 */
package com.garnomex.lib.base.track.entity;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class LogChannel extends LogEntity {
    public static ChangeQuickRedirect changeQuickRedirect;

    public LogChannel() {
    }

    public static LogChannel create() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 23328);
        if (result.isSupported) {
            return (LogChannel) result.result;
        }
        return new LogChannel();
    }

    public LogChannel setChannelID(String value) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{value}, this, changeQuickRedirect, false, 23329);
        if (result.isSupported) {
            return (LogChannel) result.result;
        }
        put("channel_id", value);
        return this;
    }

    /**
     * A later call replaces the earlier name, and no empty check is made here, unlike the setters
     * in LogItem.
     */
    public LogChannel setChannelName(String value) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{value}, this, changeQuickRedirect, false, 23327);
        if (result.isSupported) {
            return (LogChannel) result.result;
        }
        put("channel_name", value);
        return this;
    }
}
