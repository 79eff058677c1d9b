package com.bytedance.dataplatform;

/**
 * Default of a Boolean experiment: a().
 */
public abstract class c_2 extends DefaultValueProvider {

    @Override
    public Object c() {
        return a();
    }
}
