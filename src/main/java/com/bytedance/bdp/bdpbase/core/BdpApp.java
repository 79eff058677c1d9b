package com.bytedance.bdp.bdpbase.core;

/**
 *
 * marker interface for bdp apps
 */
public interface BdpApp {
}
