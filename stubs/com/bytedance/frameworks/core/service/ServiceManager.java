package com.bytedance.frameworks.core.service;

import com.bytedance.news.common.service.manager.ServiceManager2;

/**
 * Stand-in for the vendor service manager (not served by any registry): the older entry
 * point, which looks a service up through {@link ServiceManager2}.
 */
public class ServiceManager {

    public static <T> T getService(Class<T> type) {
        return ServiceManager2.getService(type);
    }
}
