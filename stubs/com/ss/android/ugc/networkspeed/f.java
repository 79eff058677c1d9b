/* Stand-in for the network speed library's model loader (vendor code no registry serves), under the renamed name the
   speed calculator starts: keeps the host's model config; no model is downloaded in this build. */
package com.ss.android.ugc.networkspeed;

import com.ss.android.ml.o;

public class f {
    private static final f INSTANCE = new f();
    private o config;

    public static f a() {
        return INSTANCE;
    }

    public f a(o modelConfig) {
        config = modelConfig;
        return this;
    }

    /** Start loading the model: there is none to load here. */
    public void d() {
    }
}
