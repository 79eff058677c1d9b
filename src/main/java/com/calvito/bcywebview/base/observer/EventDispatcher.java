/*
 * Routes events to listeners grouped by action string. The eagerly built singleton keeps a
 * concurrent map from each action to a list of listeners. addListener and removeListener edit one
 * action's list. notifyListeners calls every listener of that action with the operation code, an
 * optional result string and an optional payload.
 */
package com.calvito.bcywebview.base.observer;

import com.garnomex.lib.base.utils.CollectionUtils;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EventDispatcher {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final EventDispatcher instance = new EventDispatcher();
    private Map<String, List<EventListener>> listeners;

    private EventDispatcher() {
        listeners = new ConcurrentHashMap<>();
    }

    public static EventDispatcher getInstance() {
        return instance;
    }

    /**
     * A null listener still creates the action's empty list. The same listener added twice is
     * stored twice and notified twice.
     */
    public void addListener(String action, EventListener listener) {
        if (PatchProxy.proxy(new Object[]{action, listener}, this, changeQuickRedirect, false, 87).isSupported) {
            return;
        }
        List<EventListener> list = listeners.get(action);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(action, list);
        }
        if (listener != null) {
            list.add(listener);
        }
    }

    public void removeListener(String action, EventListener listener) {
        if (PatchProxy.proxy(new Object[]{action, listener}, this, changeQuickRedirect, false, 86).isSupported) {
            return;
        }
        List<EventListener> list = listeners.get(action);
        if (list != null) {
            // List.remove drops only the first equal entry, so a listener added twice needs two
            // removals.
            list.remove(listener);

        }
    }

    public void notifyListeners(String action, int operation) {
        if (PatchProxy.proxy(new Object[]{action, new Integer(operation)}, this, changeQuickRedirect, false, 88).isSupported) {
            return;
        }
        // Null resolves to the String overload, the more specific of the two three-argument forms.
        notifyListeners(action, operation, null);
    }

    public void notifyListeners(String action, int operation, String dataResult) {
        if (PatchProxy.proxy(new Object[]{action, new Integer(operation), dataResult}, this, changeQuickRedirect, false, 90).isSupported) {
            return;
        }
        notifyListeners(action, operation, dataResult, null);
    }

    public void notifyListeners(String action, int operation, Object data) {
        if (PatchProxy.proxy(new Object[]{action, new Integer(operation), data}, this, changeQuickRedirect, false, 89).isSupported) {
            return;
        }
        notifyListeners(action, operation, null, data);
    }

    public void notifyListeners(String action, int operation, String dataResult, Object data) {
        if (PatchProxy.proxy(new Object[]{action, new Integer(operation), dataResult, data}, this, changeQuickRedirect, false, 91).isSupported) {
            return;
        }
        // Returns early unless CollectionUtils.notEmpty accepts the action's list.
        if (!CollectionUtils.notEmpty(listeners.get(action))) return;
        // Iterates over a copy, so a listener that adds or removes listeners for this action
        // during its callback does not disturb this loop. Such changes take effect from the next
        // notification.
        for (EventListener listener : new ArrayList<>(listeners.get(action))) {
            listener.onEvent(operation, dataResult, data);
        }
    }
}
