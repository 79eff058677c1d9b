package com.calvito.bcywebview.base.applog.logobject.account;

import com.garnomex.lib.base.track.LogObject;

/**
 * The channel a sign-in succeeded through (e.g. "mobile", "qq").
 */
public class LoginSuccObject implements LogObject {
    private String channel;

    public LoginSuccObject(String channel) {
        this.channel = channel;
    }

    public String getChannel() {
        return channel;
    }
}
