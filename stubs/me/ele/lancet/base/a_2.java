package me.ele.lancet.base;

/**
 * Stand-in for Lancet's base library (me.ele:lancet-base, not served by Maven Central), under the
 * renamed name its callers use for the class that calls the hooked original method.
 *
 * <p>Only Lancet's build-time weaver can make {@link #e()} reach the original: it rewrites each call
 * inside a copied hook body. This build has no weaver, so the hooks are never woven in and a direct
 * call has no original to reach; {@link #e()} then throws rather than invent a value.
 */
public class a_2 {

    public static Object e() {
        throw new UnsupportedOperationException("the original method is reachable only through Lancet's weaver");
    }
}
