package com.bytedance.awemeopen.common.service

/**
 * 业务领域的服务接口定义
 */
interface Service2
