/*
 * Holds, in a lazily created singleton, the pending entry point for the next screen transition: a
 * name, a weakly held track handler, or both. Callers record it with a setEntrance overload.
 * getEntranceInfoAndClear then gathers the handler chain's parameters into an EntranceInfo and
 * empties the state, so each recorded entrance is consumed once.
 */
package com.garnomex.lib.base.track;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.lang.ref.WeakReference;

//维护当前入口，作为跳转的参数，由getEntranceInfoAndClear取出后清空。
public class EntranceManager {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static EntranceManager sInst;
    private String entranceName;
    private WeakReference<ITrackHandler> entrance;

    public static EntranceManager getInstance() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 23260);
        if (result.isSupported) {
            return (EntranceManager) result.result;
        }

        // The second check inside the lock ensures that callers racing past the first check still
        // construct only one instance.
        if (sInst == null) {
            synchronized (EntranceManager.class) {
                if (sInst == null) {
                    sInst = new EntranceManager();
                }
            }
        }

        return sInst;
    }


    private EntranceManager() {
    }

    /**
     * Every setter replaces both fields, so setting a handler drops an earlier name, and setting
     * only a name drops an earlier handler.
     */
    public void setEntrance(ITrackHandler entrance) {
        if (PatchProxy.proxy(new Object[]{entrance}, this, changeQuickRedirect, false, 23261).isSupported) {
            return;
        }
        this.entranceName = null;
        this.entrance = new WeakReference<>(entrance);
    }

    public void setEntrance(String entranceName) {
        this.entranceName = entranceName;
        this.entrance = null;
    }

    public void setEntrance(String entranceName, ITrackHandler entrance) {
        if (PatchProxy.proxy(new Object[]{entranceName, entrance}, this, changeQuickRedirect, false,
                23258).isSupported) {
            return;
        }
        this.entranceName = entranceName;
        this.entrance = new WeakReference<>(entrance);
    }


    public String getEntranceName() {
        return entranceName;
    }

    public ITrackHandler getEntranceTrackHandler() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23259);
        if (result.isSupported) {
            return (ITrackHandler) result.result;
        }
        return entrance != null ? entrance.get() : null;
    }

    public EntranceInfo getEntranceInfoAndClear() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23262);
        if (result.isSupported) {
            return (EntranceInfo) result.result;
        }
        try {
            // Returns null only when nothing was set. A reference whose handler has already been
            // collected still goes on and yields an EntranceInfo carrying just the name, which may
            // be null.
            if (entrance == null && StringUtils.isEmpty(entranceName)) {
                return null;
            }

            //从entrance中获得所有的参数
            Event e = Event.create();
            ITrackHandler handler = entrance != null ? entrance.get() : null;
            // Walks the getNextHandler links, letting each handler add to the Event, and stops
            // before the first IPage, which is never asked. Since Event keeps the first value per
            // key, in a chain A -> B -> page a key set by both A and B takes A's value.
            while (handler != null && !(handler instanceof IPage)) {
                handler.handleTrackEvent(e);
                handler = handler.getNextHandler();
            }
            EntranceInfo fi = EntranceInfo.create(entranceName).addParams(e.getParams());
            // The state is cleared only on success; if a handler throws, the stored entrance stays
            // set.
            this.entranceName = null;
            this.entrance = null;
            return fi;
        } catch (Throwable e) {
            if (HostContext.isLocalTestChannel())
                throw e;
            return null;
        }
    }


}
