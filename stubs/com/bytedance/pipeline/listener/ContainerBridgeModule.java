// Stand-in for the Gecko SDK's pipeline library (com.bytedance.pipeline, not served by any registry): a listener of a
// step's and the chain's start, end and failure; each callback does nothing unless overridden.
package com.bytedance.pipeline.listener;

import com.bytedance.pipeline.Interceptor;
import com.bytedance.pipeline.PipelineContext;

public abstract class ContainerBridgeModule {

    public <T> void onStart(Interceptor<T> interceptor, PipelineContext context) {
    }

    public <T> void onEnd(Interceptor<T> interceptor, PipelineContext context) {
    }

    public <T> void onError(Interceptor<T> interceptor, PipelineContext context, Throwable e) {
    }

    public <T> void onChainEnd(Interceptor<T> interceptor, PipelineContext context) {
    }

    public <T> void onChainError(Interceptor<T> interceptor, PipelineContext context, Throwable e) {
    }
}
