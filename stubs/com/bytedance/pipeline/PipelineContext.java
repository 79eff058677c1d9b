// Stand-in for the Gecko SDK's pipeline library (com.bytedance.pipeline, not served by any registry): the context of
// one update session, named by its key.
package com.bytedance.pipeline;

public class PipelineContext {

    private final long sessionKey;

    public PipelineContext(long sessionKey) {
        this.sessionKey = sessionKey;
    }

    public long getSessionKey() {
        return sessionKey;
    }
}
