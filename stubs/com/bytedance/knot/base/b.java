/* Stand-in for the vendor call-weaving runtime's "call the original" entry (not served by any registry), under the
   renamed name the hook bodies use. Only the build-time weaver can rewrite each call to the original it replaced;
   this build has no weaver, so there is no original to reach and a call throws rather than invent a value. */
package com.bytedance.knot.base;

public class b {
    public static Object a() {
        throw new UnsupportedOperationException("the original method is reachable only through the call weaver");
    }

    public static Object a(Object arg) {
        return a();
    }

    public static Object a(Object arg1, Object arg2) {
        return a();
    }
}
