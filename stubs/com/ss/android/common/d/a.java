// Stand-in for the vendor event-logging SDK (AppLog/Tea; not served by any registry): the debug
// event sender that mirrors events to a host on the developer's network. Plain stand-in: events
// are never sent anywhere, so the host and the switch change nothing.
package com.ss.android.common.d;

public class a {
    private static final a instance = new a();

    public static a a() {
        return instance;
    }

    public void a(String host) {
    }

    public void a(boolean enable) {
    }
}
