package com.bytedance.news.common.service.manager;

/**
 * Stand-in for the vendor service manager (not served by any registry), under the
 * renamed name its callers use: looks a service up through {@link ServiceManager2}.
 */
public class f {

    public static <T> T a(Class<T> type) {
        return ServiceManager2.getService(type);
    }
}
