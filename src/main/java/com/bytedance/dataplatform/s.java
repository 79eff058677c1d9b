package com.bytedance.dataplatform;

/**
 * Default of an int experiment: b() when given, else 1 when a() is on and 0 when off.
 */
public abstract class s extends DefaultValueProvider {

    @Override
    public Integer b() {
        return null;
    }

    @Override
    public Object c() {
        Integer value = b();
        if (value != null) {
            return value;
        }
        return a() ? 1 : 0;
    }
}
