package com.bytedance.dataplatform;

/**
 * Default of an experiment whose value is a config object: c() makes it; d() and e() give the value of the first and
 * second group of a client-side experiment.
 */
public abstract class i extends DefaultValueProvider {

    @Override
    public abstract Object c();

    public Object d() {
        return c();
    }

    public Object e() {
        return c();
    }
}
