/*
 * Keeps a static registry that maps a string id to a StayLinkManager, with add, remove and lookup
 * by id; getMap returns the live map itself.
 */
package com.calvito.bcywebview.base.applog.logobject.stay;

import java.util.HashMap;
import java.util.Map;

public class CircleStayLinkManager {
    private static Map<String, StayLinkManager> map = new HashMap<>();
    /**
     * Adding under an id that is already present replaces the earlier manager.
     */
    public static void addManager(String id,StayLinkManager stayLinkManager){
        map.put(id,stayLinkManager);
    }
    public static void removeManager(String id){
        map.remove(id);
    }

    public static Map<String, StayLinkManager> getMap() {
        return map;
    }

    public static StayLinkManager getManager(String id){
        return map.get(id);
    }
}
