/* Stand-in for the growth SDK's service bus under its clear name (not served by any registry): the same bus as the
   renamed com.ss.android.ug.bus.b, which holds the registered services; this hands on to it. */
package com.ss.android.ug.bus;

public final class ServiceBus {
    public static <T> T getService(Class<T> type) {
        return b.b(type);
    }
}
