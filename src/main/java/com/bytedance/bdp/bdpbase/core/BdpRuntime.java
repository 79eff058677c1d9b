package com.bytedance.bdp.bdpbase.core;

/**
 * The runtime BdpManager hands out; it carries no state of its own.
 */
public class BdpRuntime {
}
