/*
 * Declares read access to a string-keyed map of service implementation info, a list of BdpApp
 * subclasses and a list of service info entries.
 */
package com.bytedance.bdp.bdpbase.manager;

import com.bytedance.bdp.bdpbase.service.BdpServiceImplInfo;
import com.bytedance.bdp.bdpbase.service.BdpServiceInfo;
import com.bytedance.bdp.bdpbase.core.BdpApp;

import java.util.List;
import java.util.Map;

    public interface ServiceRegistry {
        Map<String, BdpServiceImplInfo> getServiceClassMap();
        List<Class<? extends BdpApp>> getBdpApps();
        List<BdpServiceInfo> getServiceList();
    }
