package com.calvito.bcywebview.base.applog.logobject.account;

import com.garnomex.lib.base.track.LogObject;

/**
 * The login channel the user clicked (e.g. "mobile", "phone"); an unset channel stays null.
 */
public class LoginClickObject implements LogObject {
    private String channel;

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }
}
