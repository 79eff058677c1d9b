/* Stand-in for the vendor service manager (not served by any registry): get().getService(type) finds the
   implementation of a service interface the way the other service manager stand-in does (META-INF/services). */
package com.ss.android.ugc.aweme.framework.services;

import com.bytedance.news.common.service.manager.ServiceManager2;

public class ServiceManager {
    private static final ServiceManager INSTANCE = new ServiceManager();

    public static ServiceManager get() {
        return INSTANCE;
    }

    public <T> T getService(Class<T> type) {
        return ServiceManager2.getService(type);
    }
}
