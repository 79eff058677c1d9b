package com.bytedance.bdp.bdpbase.service;

/**
 *
 * marker interface for bdp services
 */
public interface BdpService {
}
