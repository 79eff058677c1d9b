package com.bytedance.dataplatform;

/**
 * The default of one experiment value, read by ExperimentFlags: a() whether the switch is on by default, b() an explicit
 * int default, c() the default object, f() the value the manager falls back to, g() whether a hit is reported.
 */
public abstract class DefaultValueProvider {

    public Object getDefaultValue() {
        return null;
    }

    public Object getDefaultObject() {
        return c();
    }

    public boolean a() {
        return false;
    }

    public Object b() {
        return null;
    }

    public Object c() {
        return getDefaultValue();
    }

    public Object f() {
        return getDefaultObject();
    }

    public boolean g() {
        return true;
    }
}
