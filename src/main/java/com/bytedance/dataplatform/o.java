package com.bytedance.dataplatform;

/** Receives the version string (the joined group ids) of the experiments this client is in. */
public interface o {
    void a(String version);
}
