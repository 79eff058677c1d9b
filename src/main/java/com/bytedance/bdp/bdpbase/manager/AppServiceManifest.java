/*
 * Holds sorted app and service name lists and a string-keyed map of ServiceInfo2, copying the map
 * into a TreeMap so its keys iterate in string order. The constructor records the three sizes in a
 * Summary before dropping from the service list any name that is also a map key, so toJson reports
 * the sizes as they were passed in. The enabled flag is transient and is read only through
 * getEnabled.
 */
package com.bytedance.bdp.bdpbase.manager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AppServiceManifest {
    private List<String> apps;
    private List<String> services;
    private Map<String, ServiceInfo2> serviceMap;
    private Summary summary;
    private transient boolean enabled;

    public AppServiceManifest(List<String> apps, List<String> services, Map<String, ServiceInfo2> serviceMap, boolean enabled) {
        if (apps == null) {
            apps = new ArrayList<>();
        }
        this.apps = apps;
        // The list passed in is kept and sorted in place, so the caller's own list is reordered.
        Collections.sort(this.apps);

        if (services == null) {
            services = new ArrayList<>();
        }
        this.services = services;
        Collections.sort(this.services);

        Map<String, ServiceInfo2> treeMap = new TreeMap<>(new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return o1.compareTo(o2);
            }
        });
        if (serviceMap != null) {
            // A null key makes putAll throw NullPointerException from the comparator's compareTo.
            treeMap.putAll(serviceMap);
        }
        this.serviceMap = treeMap;
        this.enabled = enabled;

        // Counts are taken before services present in the map are removed from the list
        Summary summary = new Summary();
        summary.appCount = this.apps.size();
        summary.serviceCount = this.services.size();
        summary.serviceMapCount = this.serviceMap.size();
        this.summary = summary;

        // With services [a, b, c] and map keys {b}, the list becomes [a, c] while serviceCount
        // stays 3, and the caller's list changes too.
        this.services.removeAll(this.serviceMap.keySet());
    }

    public boolean getEnabled() {
        return enabled;
    }

    private static class Summary {
        private int appCount;
        private int serviceCount;
        private int serviceMapCount;
    }

    public static class ServiceInfo2 {
        private String name;
        private int version;

        public ServiceInfo2(String name, int version) {
            this.name = name;
            this.version = version;
        }
    }

    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("bdpApp", summary.appCount);
            jsonObject.put("service", summary.serviceCount);
            jsonObject.put("serviceMap", summary.serviceMapCount);
        } catch (JSONException json) {
            json.printStackTrace();
        }
        return jsonObject;
    }
}
