package com.bytedance.bdp.bdpbase;

/**
 *
 * bdp-base library utils
 */
public final class BdpBaseUtils {

    //Utils No constructor
    private BdpBaseUtils() {
    }

}
