package com.bytedance.ttnet.b;

import com.bytedance.frameworks.baselib.network.http.cronet.ICronetDepend;

/**
 * Stand-in for TTNet (not served by any registry), kept under the renamed name its callers use: the base of the
 * app's Cronet adapter.
 */
public abstract class a_2 implements ICronetDepend {
}
