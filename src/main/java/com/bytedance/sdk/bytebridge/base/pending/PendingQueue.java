/*
 * Keeps two process-wide static lists, pending names and pending BridgeRegistry2 entries, in
 * CopyOnWriteArrayLists so threads can add and iterate without extra locking.
 */
package com.bytedance.sdk.bytebridge.base.pending;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PendingQueue {
    private static final List<String> names = new CopyOnWriteArrayList<>();
    private static final List<BridgeRegistry2> items = new CopyOnWriteArrayList<>();

    // Clears the shared list, refills it and returns the shared list itself
    public static List<String> drainNames() {
        List<String> result = names;
        result.clear();
        resetNames();
        return result;
    }

    public static void resetNames() {

    }

    /**
     * Same steps as drainNames: the caller gets the shared items list itself, not a copy, so later
     * additions appear in it.
     */
    public static List<BridgeRegistry2> drainItems() {
        List<BridgeRegistry2> result = items;
        result.clear();
        resetItems();
        return result;
    }

    public static void resetItems() {

    }
}
