package com.garnomex.lib.cmc.service;

/**
 * CMC 服务接口
 */
public interface ICMCService {
}
