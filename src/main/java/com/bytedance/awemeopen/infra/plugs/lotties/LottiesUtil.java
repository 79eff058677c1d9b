/*
 * Holds no members; the private constructor stops anyone from creating an instance.
 */
package com.bytedance.awemeopen.infra.plugs.lotties;

public final class LottiesUtil {
    private LottiesUtil(){}
}
