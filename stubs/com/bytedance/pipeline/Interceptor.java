// Stand-in for the Gecko SDK's pipeline library (com.bytedance.pipeline, not served by any registry): one step of a
// chain; it filters its input and hands it on through the chain, or ends the chain with its own result. What each
// step handed on is its output, which the later steps read by the step's type.
package com.bytedance.pipeline;

import java.util.Map;

public abstract class Interceptor<T> {

    Map<Class<?>, Object> outputs;

    public abstract Object filterPackages(Chain<T> chain, T input);

    public Object getOutputForType(Class<?> type) {
        return outputs == null ? null : outputs.get(type);
    }
}
