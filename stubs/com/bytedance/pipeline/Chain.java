// Stand-in for the Gecko SDK's pipeline library (com.bytedance.pipeline, not served by any registry): the rest of a
// chain of interceptors; proceed records what the step before handed on as its output and runs the next one, and
// past the last one the input is the chain's result.
package com.bytedance.pipeline;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Chain<T> {

    private final List<Interceptor<T>> interceptors;
    private final int index;
    private final Map<Class<?>, Object> outputs;

    public Chain(List<Interceptor<T>> interceptors, int index) {
        this(interceptors, index, new HashMap<>());
    }

    private Chain(List<Interceptor<T>> interceptors, int index, Map<Class<?>, Object> outputs) {
        this.interceptors = interceptors;
        this.index = index;
        this.outputs = outputs;
    }

    public Object proceed(T input) {
        if (index > 0) {
            outputs.put(interceptors.get(index - 1).getClass(), input);
        }
        if (index >= interceptors.size()) {
            return input;
        }
        Interceptor<T> next = interceptors.get(index);
        next.outputs = outputs;
        return next.filterPackages(new Chain<>(interceptors, index + 1, outputs), input);
    }
}
