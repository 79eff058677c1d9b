package com.ss.ttm.mm.editor;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the vendor media editor's notification message (not served by any registry): an operation type and
 * values by integer key.
 */
public class TTMap {

    private final int operationType;
    private final Map<Integer, Object> values = new HashMap<>();

    public TTMap(int operationType, Map<Integer, Object> values) {
        this.operationType = operationType;
        this.values.putAll(values);
    }

    public int getOperationType() {
        return operationType;
    }

    public Object get(int key) {
        return values.get(key);
    }
}
