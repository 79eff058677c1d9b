// Stand-in for the vendor event-logging SDK (AppLog/Tea; not served by any registry): the debug
// switch that mirrors events to a verification server. Plain stand-in: events are never sent
// anywhere, so enabling it, its address and its login scheme change nothing.
package com.ss.android.common.applog;

import android.content.Context;

public class EventVerify {
    private static final EventVerify instance = new EventVerify();

    public static EventVerify inst() {
        return instance;
    }

    public void setEnable(boolean enable, Context context) {
    }

    public void setEventVerifyUrl(String url) {
    }

    public void loginEtWithScheme(String scheme, Context context) {
    }
}
