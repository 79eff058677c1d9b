/*
 * Declares image host lists, a cache eviction limit and web image domain lists, each read from its
 * own settings object. Lists are built from JSON arrays by parseValue and are null when absent.
 * The int limit reads -1 when absent.
 */
package com.garnomex.commonbiz.settings.remote;

import com.garnomex.commonbiz.settings.SettingPath;

import java.util.List;

public interface ImageSettings {

    //webp图片的host列表
    @SettingPath(path = {"bcy_app_settings", "webp_image_host_list"})
    List<String> getWebpImageHostList();

    //tos图片的host列表
    @SettingPath(path = {"bcy_app_settings", "tos_image_host_list"})
    List<String> getTosImageHostList();

    //缓存淘汰的最大大小
    @SettingPath(path = {"bcy_android_config", "max_cache_eviction_size"})
    int getMaxCacheEvictionSize();

    //web图片sdk的域名白名单
    @SettingPath(path = {"bcy_web_image_sdk_config", "domain_allow_list"})
    List<String> getDomainAllowList();

    //web图片sdk分享的域名黑名单
    @SettingPath(path = {"bcy_web_image_sdk_config", "share_domain_forbid_list"})
    List<String> getShareDomainForbidList();
}
