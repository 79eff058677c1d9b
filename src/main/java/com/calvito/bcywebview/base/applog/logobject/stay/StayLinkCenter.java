/*
 * Static registry that maps a source page name to its StayLinkManager, so code that only knows the
 * page name can reach that page's manager. Every method shares one HashMap. Adding under an
 * existing name replaces the old manager, removing an unknown name does nothing, and looking one
 * up returns null.
 */
package com.calvito.bcywebview.base.applog.logobject.stay;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.HashMap;
import java.util.Map;

public class StayLinkCenter {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Plain HashMap with no synchronization; getMap returns this same live map, so changes made
     * through it affect every caller.
     */
    private static Map<String, StayLinkManager> map = new HashMap<>();

    public static void addManager(String source_page, StayLinkManager manager) {
        // Each method first lets PatchProxy dispatch to an installed redirect, and skips its own
        // body when it does.
        if (PatchProxy.isSupport(new Object[]{source_page, manager}, null, changeQuickRedirect, true, 146, new Class[]{String.class, StayLinkManager.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{source_page, manager}, null, changeQuickRedirect, true, 146, new Class[]{String.class, StayLinkManager.class}, Void.TYPE);
            return;
        }
        map.put(source_page, manager);
    }

    public static void removeManager(String source_page) {
        if (PatchProxy.isSupport(new Object[]{source_page}, null, changeQuickRedirect, true, 147, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{source_page}, null, changeQuickRedirect, true, 147, new Class[]{String.class}, Void.TYPE);
            return;
        }
        map.remove(source_page);
    }

    public static Map<String, StayLinkManager> getMap() {
        return map;
    }

    public static StayLinkManager getManager(String source_page) {
        if (PatchProxy.isSupport(new Object[]{source_page}, null, changeQuickRedirect, true, 148, new Class[]{String.class}, StayLinkManager.class)) {
            return (StayLinkManager) PatchProxy.accessDispatch(new Object[]{source_page}, null, changeQuickRedirect, true, 148, new Class[]{String.class}, StayLinkManager.class);
        }
        return map.get(source_page);
    }

}
