package com.bytedance.news.common.service.manager;

/**
 * Stand-in for the vendor service manager (not served by any registry): marks a service
 * interface that {@link ServiceManager2} looks up.
 */
public interface IService {
}
