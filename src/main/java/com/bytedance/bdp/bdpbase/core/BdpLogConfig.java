package com.bytedance.bdp.bdpbase.core;

/**
 *
 * Log configuration type 
 */
public class BdpLogConfig {
    /**
     * Tag name prefix
     */
    public static final String TAG_PREFIX = "Bdp_";
}
