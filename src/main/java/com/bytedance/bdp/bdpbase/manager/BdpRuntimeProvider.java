/*
 * Default provider whose four getters all return null. BdpServiceManager checks each result for
 * null, so merging this provider adds no apps, services or implementations and leaves no plugin
 * runtime providers pending.
 */
package com.bytedance.bdp.bdpbase.manager;

import com.bytedance.bdp.bdpbase.core.BdpApp;
import com.bytedance.bdp.bdpbase.service.BdpServiceImplInfo;
import com.bytedance.bdp.bdpbase.service.BdpServiceInfo;

import java.util.List;
import java.util.Map;

/*Host provider, registers nothing by default*/
public class BdpRuntimeProvider implements PluginRegistry {

    @Override
    public List<Class<? extends BdpApp>> getBdpApps() {
        return null;
    }

    @Override
    public List<BdpServiceInfo> getServiceList() {
        return null;
    }

    @Override
    public Map<String, String> getPluginRuntimeProvider() {
        return null;
    }

    @Override
    public Map<String, BdpServiceImplInfo> getServiceClassMap() {
        return null;
    }
}
