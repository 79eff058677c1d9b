/*
 * Describes one parameter of a bridge method: its position in the call, Java type, name, default
 * value and whether it is required.
 */
package com.bytedance.sdk.bytebridge.base.model;

public class BridgeParam2 {
    private int index;
    private Class<?> type;
    private String paramName;
    private Object defaultValue;
    private boolean required;

    /**
     * Sets only the position; type, name and default stay null and required stays false.
     */
    public BridgeParam2(int index) {
        this.index = index;
    }

    public BridgeParam2(int index, Class<?> type, String paramName, Object defaultValue, boolean required) {
        this.index = index;
        this.type = type;
        this.paramName = paramName;
        this.defaultValue = defaultValue;
        this.required = required;
    }

    public int getIndex() {
        return index;
    }

    public Class<?> getType() {
        return type;
    }

    public String getParamName() {
        return paramName;
    }

    public Object getDefaultValue() {
        return defaultValue;
    }

    public boolean isRequired() {
        return required;
    }
}
